package unnamed;

/** Where a handle or point of a shape comes from: the shape's structure, or the user. */
public enum ItemOrigin {
	STRUCTURE, USER_DEFINED
}
