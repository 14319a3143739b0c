package app.image;

/** How the outline of a shape's label or region is stroked. */
public enum LineStyle {
	/** A plain solid line. */
	STANDARD
}
