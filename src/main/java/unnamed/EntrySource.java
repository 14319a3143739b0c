package unnamed;

import java.util.List;

/** A labelled source of project entries, newest first. */
public interface EntrySource {

	String getLabel();

	String getKey();

	List<ProjectEntry> sortedEntries();
}
