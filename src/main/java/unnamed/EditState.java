package unnamed;

/** How a property or control may be used. */
public enum EditState {
	ENABLED, READ_ONLY, DISABLED, HIDDEN;

	public boolean isVisible() {
		return this != HIDDEN;
	}

	/** The state in words, as a table shows it. */
	public String getText() {
		return name().toLowerCase().replace('_', ' ');
	}
}
