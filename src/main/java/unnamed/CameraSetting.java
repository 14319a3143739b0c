package unnamed;

/** How the camera of a scan view is set up: as the user left it, or looking at the scan from its scanner. */
public enum CameraSetting {
	DEFAULT, ESON;

	/** The number the tables keep the setting under. */
	public int getValue() {
		return ordinal();
	}
}
