package unnamed;

/** The press that began a drag in a view ({@link Cursor2}) under the names the planar shapes read it by. */
public class PointerEvent extends Cursor2 {

	public final int screenX;
	public final int screenY;
	public final int startX;
	public final int startY;
	public final boolean modifierDown;

	public PointerEvent(final int x, final int y, final boolean modifier) {
		super(x, y, modifier);
		this.screenX = x;
		this.screenY = y;
		this.startX = x;
		this.startY = y;
		this.modifierDown = modifier;
	}
}
