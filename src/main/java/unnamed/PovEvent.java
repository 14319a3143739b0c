package unnamed;

/** An event of a point-of-view panel: its image is ready, its work finished, or its history of nodes changed. */
public class PovEvent {

	public enum Type {
		EVT_TYPE_IMAGE_OK, EVT_TYPE_FINISHED, EVT_TYPE_HISTORY_CHANGE
	}

	private final Type type;

	public PovEvent(final Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
