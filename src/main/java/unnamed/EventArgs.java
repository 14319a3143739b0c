package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The arguments of an event handed to listeners: named values (the sender, the workspace, what changed). */
public class EventArgs {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void put(final String name, final Object value) {
		values.put(name, value);
	}

	public Object get(final String name) {
		return values.get(name);
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
