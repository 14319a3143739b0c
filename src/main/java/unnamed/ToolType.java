package unnamed;

/** The drawing tools of the screenshot editor; NOTHING while none is chosen. */
public enum ToolType {
	NOTHING, ARROWS, RECTANGLES, CIRCLES, TEXTS
}
