package unnamed;

/** How a box is drawn: filled, or filled and edged (the drawing looks for FILL and EDGE in the name). */
public enum FillStyle {
	FILLED, FILLED_AND_HEDGE
}
