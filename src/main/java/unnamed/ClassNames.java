package unnamed;

/** Class names as model files store them. */
public final class ClassNames {

	private ClassNames() {
	}

	/** The binary name (as Class.forName takes it) of a class name stored with slashes or dots. */
	public static String toBinaryName(final String name) {
		return name == null ? "" : name.replace('/', '.');
	}
}
