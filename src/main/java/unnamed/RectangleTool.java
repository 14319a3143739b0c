package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Draws a box between the two corners dragged. */
public class RectangleTool extends MarkTool {

	public RectangleTool(final ScreenshotEditor editor) {
		super(editor);
	}

	@Override
	protected Shape outline(final Point2D a, final Point2D b) {
		final Rectangle2D r = new Rectangle2D.Double();
		r.setFrameFromDiagonal(a, b);
		return r;
	}

	@Override
	public ToolType getType() {
		return ToolType.RECTANGLES;
	}
}
