package unnamed;

/** How a renderer shades the points of a view. */
public enum RenderStyle {
	STANDARD, ESON
}
