package unnamed;

/** What a file is to be opened for. */
public enum AccessMode {
	READ, WRITE
}
