package unnamed;

/** Whether files of the workspace pass a validation before they are taken in. */
public enum ValidationMode {
	DEFAULT, VALIDATION, MANDATORYVALIDATION;

	/** The mode the properties of the node name (under "validation"); DEFAULT when they name none. */
	public static ValidationMode forNode(final DrawableNode node) {
		final Object name = node == null ? null : node.getProperties().get("validation");
		for (final ValidationMode m : values()) {
			if (m.name().equalsIgnoreCase(String.valueOf(name))) {
				return m;
			}
		}
		return DEFAULT;
	}

	/** True when files are validated at all. */
	public boolean isEnabled() {
		return this != DEFAULT;
	}
}
