package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** What the report of tracked files shows: its filters, the folders chosen for it, tags, keywords, archive. */
public class ReportSettings {
	public List<String> filters = new ArrayList<>();
	/** The folders chosen for the report. */
	public List<String> table = new ArrayList<>();
	public boolean showKeywords;
	public boolean showTags;
	public Path archiveDir;
}
