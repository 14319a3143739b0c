package unnamed;

/** The run mark that the bevelled label tests as it paints. No step of this program records it, so it stays unset (null). */
final class BevelSupport {

	private BevelSupport() {
	}

	static String state() {
		return null;
	}
}
