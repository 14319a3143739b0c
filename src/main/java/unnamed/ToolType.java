package unnamed;

/** The drawing tools of the screenshot editor; NOTHING while none is chosen. */
public enum ToolType {
	NOTHING, ARROWS, RECTANGLES, CIRCLES, TEXTS;

	/** Whether the tool draws lines in the stroke colour. */
	public boolean usesStrokeColor() {
		return this == ARROWS || this == RECTANGLES || this == CIRCLES;
	}

	public boolean usesTextColor() {
		return this == TEXTS;
	}

	public boolean usesThickness() {
		return usesStrokeColor();
	}

	public boolean usesFontSize() {
		return this == TEXTS;
	}

	/** Whether the editor shows its menu with the tool: with every tool but none. */
	public boolean usesMenu() {
		return this != NOTHING;
	}
}
