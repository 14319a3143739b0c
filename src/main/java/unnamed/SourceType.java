package unnamed;

/** Where the points of an indexing run come from: an E57 file, the scans of locators, or several sources. */
public enum SourceType {
	E57, LOCATORS, MULTI_SOURCE
}
