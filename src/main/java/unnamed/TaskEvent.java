package unnamed;

import java.util.EventObject;

/** A change in the life of a task; its properties name the task and what happened. */
public class TaskEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final PropertyMap properties;

	public TaskEvent(Object source, PropertyMap properties) {
		super(source);
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
