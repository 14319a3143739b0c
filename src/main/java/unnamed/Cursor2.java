package unnamed;

/**
 * Where a drag began: the mouse position when the button went down (kept under each name its readers use) and
 * whether a modifier key was held.
 */
public class Cursor2 {

	public final int x;
	public final int y;
	public final int cursorX;
	public final int cursorY;
	public final int pressX;
	public final int pressY;
	public final boolean modifier;
	/** The canvas the drag is made in; null when not known. */
	public final MouseEvent.ViewCanvas canvas;

	public Cursor2(final int x, final int y, final boolean modifier) {
		this(x, y, modifier, null);
	}

	public Cursor2(final int x, final int y, final boolean modifier, final MouseEvent.ViewCanvas canvas) {
		this.canvas = canvas;
		this.x = x;
		this.y = y;
		this.cursorX = x;
		this.cursorY = y;
		this.pressX = x;
		this.pressY = y;
		this.modifier = modifier;
	}
}
