package unnamed;

import java.nio.file.Path;

/** Shapes and checks the names of files: the suffix of a kind of file, names safe on every file system, empty paths. */
public final class PathCheck {
	/** Pages the program writes and the templates they are made from. */
	public static final PathCheck CURRENT = new PathCheck(".html");
	/** Native libraries of the running platform. */
	public static final PathCheck DEFAULT_UNIT_SYSTEM = new PathCheck(System.mapLibraryName("").replaceFirst("^lib", ""));
	/** Names of files made from the user's text. */
	public static final PathCheck SANITIZER = new PathCheck("");

	/** The kinds of CAD files the exchange SDK reads, by suffix. */
	public static final ErrorMessage RULE_1 = new ErrorMessage(".step");
	public static final ErrorMessage RULE_2 = new ErrorMessage(".stp");
	public static final ErrorMessage RULE_3 = new ErrorMessage(".ifc");
	public static final ErrorMessage RULE_4 = new ErrorMessage(".stl");
	public static final ErrorMessage RULE_5 = new ErrorMessage(".wrl");
	public static final ErrorMessage RULE_6 = new ErrorMessage(".dae");
	public static final ErrorMessage RULE_7 = new ErrorMessage(".x_t");
	public static final ErrorMessage RULE_8 = new ErrorMessage(".x_b");
	public static final ErrorMessage RULE_9 = new ErrorMessage(".sldprt");
	public static final ErrorMessage RULE_10 = new ErrorMessage(".sldasm");
	public static final ErrorMessage RULE_11 = new ErrorMessage(".fbx");
	public static final ErrorMessage RULE_12 = new ErrorMessage(".dxf");

	private final String suffix;

	private PathCheck(final String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * The name with every character that some file system refuses (and control characters) turned into '_';
	 * with keepSeparators the path separators '/' and '\' stay.
	 */
	public String sanitize(final String name, final boolean keepSeparators) {
		if (name == null) {
			return "";
		}
		final StringBuilder b = new StringBuilder(name.length());
		for (final char c : name.trim().toCharArray()) {
			final boolean separator = c == '/' || c == '\\';
			b.append(c < 32 || "<>:\"|?*".indexOf(c) >= 0 || separator && !keepSeparators ? '_' : c);
		}
		return b.toString();
	}

	public static boolean isEmpty(final Path path) {
		return path == null || path.toString().isEmpty();
	}
}
