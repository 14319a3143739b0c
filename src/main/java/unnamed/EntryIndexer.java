package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Takes the entries of an incremental load in place of the pages they belong to. */
public interface EntryIndexer {

	/**
	 * Indexes the entry read for the page of the options, laid out with the layout; size is the size of the entry,
	 * workDir the folder to work in, and zipEntryGroups the files of the archive by the folder they lie under.
	 */
	void index(NodeEvent entry, RefactorOptions options, Layout layout, boolean targetPageOnly, int size, File workDir,
			Map<String, List<ZipEntryRef>> zipEntryGroups);
}
