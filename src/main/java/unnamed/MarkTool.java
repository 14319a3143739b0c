package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A tool of the screenshot editor that draws its mark between two points dragged with the pointer, in the stroke
 * colour and thickness chosen when the mark was begun.
 */
public abstract class MarkTool extends Tool {

	protected Point2D start;
	protected Point2D end;
	protected Color color = Color.RED;
	protected int thickness = 2;
	private boolean complete;

	protected MarkTool(final ScreenshotEditor editor) {
		super(editor);
	}

	/** The outline of the mark from a to b. */
	protected abstract Shape outline(Point2D a, Point2D b);

	public void mousePressed(final Point2D p) {
		start = p;
		end = p;
		color = editor.getStrokeColor();
		thickness = editor.getThickness();
		editor.needsCommit = true;
	}

	public void mouseDragged(final Point2D p) {
		if (start != null) {
			end = p;
		}
	}

	public void mouseReleased(final Point2D p) {
		if (start != null) {
			end = p;
			complete = !start.equals(end);
			editor.needsCommit = false;
		}
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public void paint(final Graphics g, final AffineTransform transform, final boolean selected) {
		if (start == null || end == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.draw(outline(start, end));
		g2.dispose();
	}
}
