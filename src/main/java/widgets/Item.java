package widgets;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** An element of an overlay bar that is drawn over a view. */
public abstract class Item {

	protected final Rectangle bounds = new Rectangle();
	private boolean visible = true;
	private boolean enabled = true;

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** A disabled item is drawn but takes no clicks. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLocation(int x, int y) {
		bounds.setLocation(x, y);
	}

	/** The visible, enabled item at the given point: this one or one of its children. */
	public Item itemAt(int x, int y) {
		return visible && enabled && bounds.contains(x, y) ? this : null;
	}

	public abstract void paint(Graphics2D g);
}
