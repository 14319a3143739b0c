package unnamed;

/** Whether files of the workspace pass a validation before they are taken in. */
public enum ValidationMode {
	DEFAULT, VALIDATION, MANDATORYVALIDATION;

	/** True when files are validated at all. */
	public boolean isEnabled() {
		return this != DEFAULT;
	}
}
