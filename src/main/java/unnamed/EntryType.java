package unnamed;

/** The entries of an archive a walk lists: its files, its folders, or both. */
public enum EntryType {
	FILES, FOLDERS, ALL
}
