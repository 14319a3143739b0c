package unnamed;

/** A message about an item of the main frame's data, with values that tell what changed. */
public class Message2 {

	private final Object source;
	private final PropertyMap payload;

	public Message2(final Object source, final PropertyMap payload) {
		this.source = source;
		this.payload = payload != null ? payload : new PropertyMap();
	}

	public Object getSource() {
		return source;
	}

	public PropertyMap getPayload() {
		return payload;
	}
}
