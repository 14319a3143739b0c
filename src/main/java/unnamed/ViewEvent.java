package unnamed;

/** The opening or closing of a view, with its values by name. */
public class ViewEvent extends FrameEvent {

	public ViewEvent() {
	}

	public ViewEvent(final Object source) {
		super(source);
	}
}
