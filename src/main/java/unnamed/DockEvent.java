package unnamed;

/** An event of a document view: its image is ready, its work finished, or its history of documents changed. */
public class DockEvent extends PovEvent {

	public DockEvent(final Type type) {
		super(type);
	}
}
