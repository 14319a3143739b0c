package unnamed;

/** The mark of a vertex drawn over a view: small for a vertex, large for the selected one. */
public enum MarkerStyle {
	SMALL, LARGE
}
