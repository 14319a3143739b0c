package unnamed;

/** The lookup table that shape builders read as they start; empty until one is set. */
public final class Lookup {

	private static int[] table = new int[0];

	private Lookup() {
	}

	public static int[] get() {
		return table;
	}
}
