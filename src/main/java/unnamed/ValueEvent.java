package unnamed;

import java.util.EventObject;

/** A change of the value of a unit panel; its source is the panel. */
public class ValueEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ValueEvent(final Object source) {
		super(source);
	}
}
