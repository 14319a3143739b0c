package unnamed;

/** Where a coordinate format of the import comes from: made by the program, or defined by the user. */
public enum FormatKind {
	BUILT_IN, USER_DEFINED
}
