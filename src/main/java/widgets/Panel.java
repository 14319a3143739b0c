package widgets;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.CaptureSource;

/** An overlay bar drawn over a view: a rounded box holding a column of items. */
public abstract class Panel extends Item {

	private static final int PAD = 4;

	protected CaptureSource context;
	/** Fill of the box. */
	protected Paint patch;
	/** Fill of the box while the pointer is over it. */
	protected Paint geometry;
	/** Border of the box. */
	protected Paint outline;
	/** Drawing style shared by copies of the bar. */
	protected Object engine;
	protected final List<Item> items = new ArrayList<>();
	private boolean hover;

	protected Panel(CaptureSource context) {
		this.context = context;
	}

	public CaptureSource getSource() {
		return context;
	}

	protected boolean isFocusable() {
		return true;
	}

	/** The mask of the event types that the bar handles. */
	protected int getEventMask() {
		return 0;
	}

	public void addItem(Item item) {
		items.add(item);
		layout();
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	/** Sizes the bar to a column of its visible items. */
	protected void layout() {
		int width = 0;
		int height = PAD;
		for (Item item : items) {
			if (item.isVisible()) {
				item.setLocation(bounds.x + PAD, bounds.y + height);
				width = Math.max(width, item.getWidth());
				height += item.getHeight() + PAD;
			}
		}
		bounds.setSize(width + 2 * PAD, height);
	}

	/** The box of the bar inside a view of the given size. */
	public abstract RoundRectangle2D createShape(Dimension viewportSize);

	@Override
	public Item itemAt(int x, int y) {
		if (!isVisible()) {
			return null;
		}
		for (Item item : items) {
			Item hit = item.itemAt(x, y);
			if (hit != null) {
				return hit;
			}
		}
		return super.itemAt(x, y);
	}

	/** Paints the bar and its items inside a view of the given size. */
	public void paint(Graphics2D g, Dimension viewportSize) {
		RoundRectangle2D shape = createShape(viewportSize);
		bounds.setLocation((int) shape.getX(), (int) shape.getY());
		layout();
		if (isVisible()) {
			paintShape(g, shape);
		}
	}

	@Override
	public void paint(Graphics2D g) {
		paintShape(g, new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10));
	}

	private void paintShape(Graphics2D g, RoundRectangle2D shape) {
		if (!isVisible()) {
			return;
		}
		Paint fill = hover && geometry != null ? geometry : patch;
		if (fill != null) {
			g.setPaint(fill);
			g.fill(shape);
		}
		if (outline != null) {
			g.setPaint(outline);
			g.setStroke(new BasicStroke(1f));
			g.draw(shape);
		}
		for (Item item : items) {
			item.paint(g);
		}
	}
}
