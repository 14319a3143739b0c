package unnamed;

/** How the file of a document is named: the name with the kind's suffix. */
public enum FileNameFormat {
	DEFAULT(".txt");

	private final String suffix;

	FileNameFormat(final String suffix) {
		this.suffix = suffix;
	}

	/** The file name of the name: the suffix added when missing; with replace, in place of its extension. */
	public String format(final String name, final boolean replace) {
		return new ErrorMessage(suffix).resolve(name, replace);
	}
}
