package unnamed;

/** How the points of an indexed cloud are stored: one file a node, or the nodes' records in one data file behind a table. */
public enum StorageMode {
	FLAT, INDEXED
}
