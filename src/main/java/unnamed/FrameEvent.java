package unnamed;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/** An event of a frame or of what a frame shows, with named properties. */
public class FrameEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final transient Map<String, Object> properties = new HashMap<>();

	public FrameEvent(final Object source) {
		super(source);
	}

	public Object getProperty(final String name) {
		return properties.get(name);
	}

	public void put(final String name, final Object value) {
		properties.put(name, value);
	}
}
