package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

/** A border with a component (mostly a label) as its title, drawn over the top edge of the border it wraps. */
public class LabelledBorder implements Border {
	private static final int OFFSET = 5;

	private final JComponent title;
	private final JComponent container;
	private final Border border;
	private final CellRendererPane renderer = new CellRendererPane();

	public LabelledBorder(final JComponent title, final JComponent container, final Border border) {
		this.title = title;
		this.container = container;
		this.border = border;
		container.add(renderer);
	}

	@Override
	public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
		final Dimension size = title.getPreferredSize();
		final int top = (size.height - border.getBorderInsets(c).top) / 2;
		border.paintBorder(c, g, x, y + Math.max(top, 0), width, height - Math.max(top, 0));
		renderer.paintComponent(g, title, container, x + OFFSET, y, Math.min(size.width, width - 2 * OFFSET), size.height, true);
	}

	@Override
	public Insets getBorderInsets(final Component c) {
		final Insets insets = border.getBorderInsets(c);
		return new Insets(Math.max(insets.top, title.getPreferredSize().height), insets.left, insets.bottom, insets.right);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
