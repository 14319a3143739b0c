package rendering;

/** How a shape is rendered in an export: as it is shown, or flat without shading. */
public enum RenderStyle {
	STANDARD, FLAT
}
