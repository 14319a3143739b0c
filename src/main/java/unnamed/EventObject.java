package unnamed;

/** The event of a model to its listeners: {@link EventArgs} under the names the models use. */
public class EventObject extends EventArgs {

	public void putProperty(final String name, final Object value) {
		put(name, value);
	}

	public Object getProperty(final String name) {
		return get(name);
	}
}
