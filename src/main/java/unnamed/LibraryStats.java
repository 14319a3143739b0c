package unnamed;

/** What the classification of a library found: the sum of the counted flags, and the size of the files there. */
public class LibraryStats {
	public long total;
	public long existingSize;
}
