package unnamed;

/** A press of the mouse in a 3D canvas: where, and the canvas it came from (which knows its view). */
public class MouseEvent {

	/** A canvas that shows a view. */
	public interface ViewCanvas {
		ViewHandle getViewHandle();

		default ViewHandle theme() {
			return getViewHandle();
		}
	}

	public final int x;
	public final int y;
	public final ViewCanvas canvas;

	public MouseEvent(final int x, final int y, final ViewCanvas canvas) {
		this.x = x;
		this.y = y;
		this.canvas = canvas;
	}
}
