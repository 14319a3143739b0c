package unnamed;

/** The run mark that the vector editor tests as it lays out its panels. No step of this program records it, so it stays unset (null). */
final class LookupTable {

	private LookupTable() {
	}

	static int[] getTable() {
		return null;
	}
}
