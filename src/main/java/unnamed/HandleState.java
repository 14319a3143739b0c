package unnamed;

/**
 * The state of the handle being dragged: where the drag started (also kept as its origin), where the mouse is
 * now, and how the drag is constrained.
 */
public class HandleState {

	public int startX;
	public int startY;
	public int originX;
	public int originY;
	public int x;
	public int y;
	public int currentX;
	public int currentY;
	/** Moves only the picked vertex or edge, not the whole shape. */
	public boolean constrained;
	/** Grows the shape instead of moving it. */
	public boolean extend;
	private boolean selected;
	private boolean locked;
	private boolean hidden;

	/** Starts a drag at the given mouse position. */
	public void start(final int px, final int py) {
		startX = originX = x = currentX = px;
		startY = originY = y = currentY = py;
	}

	/** Follows the mouse. */
	public void moveTo(final int px, final int py) {
		currentX = px;
		currentY = py;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}
}
