package unnamed;

/** Marks that a document of a library may carry. */
public enum DocumentFlag {
	PROMOTED, FEATURED, COUNTED
}
