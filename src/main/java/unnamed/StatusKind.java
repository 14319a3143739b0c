package unnamed;

/** The validation states a project file's status names. */
public enum StatusKind {
	Pending, Validated
}
