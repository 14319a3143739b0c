package unnamed;

/** How a property or an entry of a menu shows: hidden, shown but not to be edited, or open to edit. */
public enum Visibility {
	HIDDEN, READ_ONLY, ENABLED
}
