package imaging;

/** The sizes a panorama can be rendered in, by the width of the image in pixels. */
public enum ImageSize {
	_2K(2048), _4K(4096), _8K(8192), _16K(16384);

	private final int width;

	ImageSize(final int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	/** The name shown for the size: "2K", "8K". */
	public String getLabel() {
		return name().substring(1);
	}

	public static String[] labels() {
		final ImageSize[] v = values();
		final String[] labels = new String[v.length];
		for (int i = 0; i < v.length; i++)
			labels[i] = v[i].getLabel();
		return labels;
	}
}
