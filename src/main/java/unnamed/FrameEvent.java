package unnamed;

import java.util.HashMap;
import java.util.Map;

/** An event of a frame or of what a frame shows, with named properties. */
public class FrameEvent {
	private final Object source;
	private final Map<String, Object> properties = new HashMap<>();

	public FrameEvent() {
		this(null);
	}

	public FrameEvent(final Object source) {
		this.source = source;
	}

	/** What the event comes from, or null. */
	public Object getSource() {
		return source;
	}

	public Object getProperty(final String name) {
		return properties.get(name);
	}

	public Object get(final String name) {
		return properties.get(name);
	}

	public Object getValue(final String name) {
		return properties.get(name);
	}

	public void put(final String name, final Object value) {
		properties.put(name, value);
	}
}
