package unnamed;

/** How a property or control may be used. */
public enum EditState {
	ENABLED, READ_ONLY, DISABLED, HIDDEN;

	public boolean isVisible() {
		return this != HIDDEN;
	}
}
