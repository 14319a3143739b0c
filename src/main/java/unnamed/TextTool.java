package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Writes a text on the shot: a click places it, typed keys write it (backspace takes the last one back), Enter ends
 * it. The text may have a background colour of a given width.
 */
public class TextTool extends MarkTool {

	private final StringBuilder text = new StringBuilder();
	private Color background;
	private int width;
	private int fontSize = 14;
	private boolean done;

	public TextTool(final ScreenshotEditor editor) {
		super(editor);
	}

	/** Places a finished text at the position, in the colour, over the background (none for null). */
	public void setText(final String value, final Point2D position, final Color foreground, final Color background) {
		text.setLength(0);
		text.append(value == null ? "" : value);
		start = position;
		end = position;
		color = foreground;
		this.background = background;
		done = true;
	}

	/** The width of the text's background; 0 for the width of the text itself. */
	public void setWidth(final int width) {
		this.width = width;
	}

	@Override
	public void mousePressed(final Point2D p) {
		if (!done) {
			start = p;
			end = p;
			color = editor.getTextColor();
			fontSize = editor.getFontSize();
			editor.needsCommit = true;
		}
	}

	@Override
	public void mouseDragged(final Point2D p) {
	}

	@Override
	public void mouseReleased(final Point2D p) {
	}

	/** Writes the typed key into the text; true when the key was taken. */
	public boolean handleKey(final KeyEvent e) {
		if (start == null || done) {
			return false;
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			done = text.length() > 0;
			editor.needsCommit = !done;
		} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
		} else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
			text.append(e.getKeyChar());
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean isComplete() {
		return done;
	}

	@Override
	protected java.awt.Shape outline(final Point2D a, final Point2D b) {
		return new java.awt.geom.Line2D.Double(a, b);
	}

	@Override
	public void paint(final Graphics g, final AffineTransform transform, final boolean selected) {
		if (start == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(g2.getFont().deriveFont(Font.PLAIN, fontSize));
		final FontMetrics fm = g2.getFontMetrics();
		final String shown = text + (selected && !done ? "|" : "");
		final int w = width > 0 ? width : fm.stringWidth(shown);
		final int x = (int) start.getX(), y = (int) start.getY();
		if (background != null) {
			g2.setColor(background);
			g2.fillRect(x - 2, y - 2, w + 4, fm.getHeight() + 4);
		}
		g2.setColor(color);
		g2.drawString(shown, x, y + fm.getAscent());
		g2.dispose();
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	@Override
	public ToolType getType() {
		return ToolType.TEXTS;
	}
}
