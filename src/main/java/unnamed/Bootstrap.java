package unnamed;

/** The run mark that the vector editor panel records as it is built, a mark of its own: no step of this program reads it. */
final class Bootstrap {

	private static volatile String[] mark;

	private Bootstrap() {
	}

	static void launch(final String[] value) {
		mark = value;
	}
}
