package unnamed;

/** Where a new child goes among its siblings: where the list puts it by default, or at the end. */
public enum InsertMode {
	DEFAULT, APPEND
}
