package unnamed;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/** Draws an arrow from the point where the drag began to the point it ends at, with a head there. */
public class ArrowTool extends MarkTool {

	public ArrowTool(final ScreenshotEditor editor) {
		super(editor);
	}

	@Override
	protected Shape outline(final Point2D a, final Point2D b) {
		final Path2D.Double p = new Path2D.Double();
		p.moveTo(a.getX(), a.getY());
		p.lineTo(b.getX(), b.getY());
		final double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
		final double head = 6 + 3 * thickness;
		for (double side : new double[] { Math.PI * 5 / 6, -Math.PI * 5 / 6 }) {
			p.moveTo(b.getX(), b.getY());
			p.lineTo(b.getX() + head * Math.cos(angle + side), b.getY() + head * Math.sin(angle + side));
		}
		return p;
	}

	@Override
	public ToolType getType() {
		return ToolType.ARROWS;
	}
}
