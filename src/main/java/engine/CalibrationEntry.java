package engine;

/** The resolutions a panorama is calibrated and worked at: its width, from 1K to 8K pixels. */
public enum CalibrationEntry {
	_1K(1024), _2K(2048), _4K(4096), _8K(8192);

	private final int width;

	CalibrationEntry(final int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	/** The name shown for the resolution ("2K"). */
	public String getLabel() {
		return name().substring(1);
	}

	/** The names of all resolutions, in their order. */
	public static String[] getAll() {
		final CalibrationEntry[] all = values();
		final String[] labels = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			labels[i] = all[i].getLabel();
		}
		return labels;
	}

	/** The resolution of that name, or null. */
	public static CalibrationEntry fromLabel(final String label) {
		for (final CalibrationEntry e : values()) {
			if (e.getLabel().equalsIgnoreCase(label)) {
				return e;
			}
		}
		return null;
	}
}
