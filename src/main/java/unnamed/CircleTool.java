package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/** Draws an ellipse in the box between the two corners dragged. */
public class CircleTool extends MarkTool {

	public CircleTool(final ScreenshotEditor editor) {
		super(editor);
	}

	@Override
	protected Shape outline(final Point2D a, final Point2D b) {
		final Ellipse2D e = new Ellipse2D.Double();
		e.setFrameFromDiagonal(a, b);
		return e;
	}

	@Override
	public ToolType getType() {
		return ToolType.CIRCLES;
	}
}
