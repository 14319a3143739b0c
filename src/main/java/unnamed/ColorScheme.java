package unnamed;

/** How a viewer shades the points of a view. */
public enum ColorScheme {
	STANDARD, ESON
}
