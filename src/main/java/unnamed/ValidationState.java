package unnamed;

/** The marks that tag texts carry for documents waiting for validation or validated. */
public enum ValidationState {
	Pending, Validated
}
