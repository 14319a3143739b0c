package unnamed;

/** Modes of a scan view or of an indexing run. */
public enum ScanMode {
	AUTOMATIC, SCAN, UHD, SCANUHD, MULTI_SOURCE, LOCATORS
}
