package unnamed;

/** How the header lines of a written table are marked, so that readers can skip them. */
public enum HeaderStyle {
	DEFAULT("# "), NONE("");

	private final String prefix;

	HeaderStyle(final String prefix) {
		this.prefix = prefix;
	}

	/** The text a header line starts with. */
	public String prefix() {
		return prefix;
	}
}
