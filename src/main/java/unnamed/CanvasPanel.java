package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * The canvas of the screenshot editor: the shot with the marks of the editor's tools over it. The pointer draws
 * with the tool in use; a finished tool is followed by a new one of its kind.
 */
@SuppressWarnings("serial")
public class CanvasPanel extends CanvasBase {

	private final ScreenshotEditor editor;

	public CanvasPanel(final ScreenshotEditor editor, final BufferedImage image, final String title, final String text) {
		super(image, title, text);
		this.editor = editor;
		final MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				Tool tool = editor.currentTool;
				if (tool != null && tool.isComplete()) {
					tool = editor.selectTool(tool.getType());
				}
				if (tool instanceof MarkTool m) {
					m.mousePressed(toImage(e));
					repaint();
				}
			}

			@Override
			public void mouseDragged(final MouseEvent e) {
				if (editor.currentTool instanceof MarkTool m) {
					m.mouseDragged(toImage(e));
					repaint();
				}
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				if (editor.currentTool instanceof MarkTool m) {
					m.mouseReleased(toImage(e));
					editor.updateControls();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** The point of the image under the pointer. */
	private Point2D toImage(final MouseEvent e) {
		try {
			return imageTransform().inverseTransform(e.getPoint(), null);
		} catch (NoninvertibleTransformException ex) {
			return e.getPoint();
		}
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (getImage() == null) {
			return;
		}
		final AffineTransform t = imageTransform();
		for (Tool tool : editor.toolStack) {
			tool.paint(g, t, tool == editor.currentTool);
		}
	}
}
