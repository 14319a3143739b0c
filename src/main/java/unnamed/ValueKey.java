package unnamed;

/** The keys of the values a document or a node keeps about where it comes from: its file and its title. */
public enum ValueKey implements Target {
	FILE_PATH, TITLE_INFO
}
