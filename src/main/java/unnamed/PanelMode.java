package unnamed;

/** Where an entry of the notification panel is drawn: in the list of the panel, or in a popup on hover. */
public enum PanelMode {
	LIST(400), HOVER(320);

	private final int width;

	PanelMode(final int width) {
		this.width = width;
	}

	/** The width in pixels that entries are drawn in. */
	public int getWidth() {
		return width;
	}
}
