package unnamed;

/**
 * The file formats of point clouds: text with x y z per line (XYZ), the same with a count first (PTS), E57, and PTX
 * (text the converter reads as PTS; the cloud nodes do not offer it).
 */
public enum CloudFormat {
	PTS("pts"), XYZ("xyz"), E57("e57"), PTX("ptx");

	private final String extension;

	CloudFormat(final String extension) {
		this.extension = extension;
	}

	/** The name the user sees. */
	public String getLabel() {
		return name();
	}

	public NamedFileFilter getFilter() {
		return new NamedFileFilter(extension);
	}

	/** The format of the filter's extension, or null. */
	public static CloudFormat of(final NamedFileFilter filter) {
		for (final CloudFormat f : values()) {
			if (filter != null && f.getFilter().equals(filter)) {
				return f;
			}
		}
		return null;
	}
}
