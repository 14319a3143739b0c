package unnamed;

/** Where a bar or a tab row sits along the side of a view. */
public enum Alignment {
	TOP, CENTER, BOTTOM
}
