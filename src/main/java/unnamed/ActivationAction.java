package unnamed;

/** What the action button of the product licence dialog does: nothing, activate or deactivate the licence. */
public enum ActivationAction {
	NONE, ACTIVATE_LICENSE, DEACTIVATE_LICENSE;

	/** The action of that name (as kept in a button's action command); NONE for any other. */
	public static ActivationAction fromName(final String name) {
		for (final ActivationAction a : values()) {
			if (a.name().equals(name)) {
				return a;
			}
		}
		return NONE;
	}
}
