package unnamed;

/** A request to show the state of the application again, with its values by name. */
public class RefreshEvent extends FrameEvent {

	public RefreshEvent() {
	}

	public RefreshEvent(final Object source) {
		super(source);
	}
}
