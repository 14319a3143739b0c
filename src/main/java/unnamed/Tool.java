package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/**
 * A tool of the screenshot editor: it draws one mark (an arrow, a circle, a box, a text) on the shot with the
 * pointer; a tool whose mark was never finished is dropped when the tools are cleaned up.
 */
public abstract class Tool {

	protected final ScreenshotEditor editor;

	protected Tool(final ScreenshotEditor editor) {
		this.editor = editor;
	}

	/** Whether the mark is done. */
	public abstract boolean isComplete();

	/** The kind of tool; selecting the kind again gives a new tool of it. */
	public abstract ToolType getType();

	/** Draws the mark through the transform; selected when it is the tool in use. */
	public abstract void paint(Graphics g, AffineTransform transform, boolean selected);

	/** The cursor shown while the tool is selected. */
	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}
}
