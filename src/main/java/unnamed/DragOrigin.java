package unnamed;

/** The press that began a drag of a feature ({@link PointerEvent}), under the name the features use. */
public class DragOrigin extends PointerEvent {

	public DragOrigin(final int x, final int y, final boolean modifier) {
		super(x, y, modifier);
	}
}
