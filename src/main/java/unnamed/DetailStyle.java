package unnamed;

/** How the detail lines of a written data file look: a marked line of name=value. */
public enum DetailStyle {
	DEFAULT("# ", "=");

	private final String prefix;
	private final String separator;

	DetailStyle(final String prefix, final String separator) {
		this.prefix = prefix;
		this.separator = separator;
	}

	public String prefix() {
		return prefix;
	}

	/** The detail line of the name and its value (without the prefix). */
	public String format(final String name, final String value) {
		return name + separator + (value == null ? "" : value);
	}
}
