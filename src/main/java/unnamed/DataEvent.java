package unnamed;

import java.util.EventObject;

/** Tells that the value a component edits changed, and whether the user is still changing it. */
public class DataEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Object value;
	private final boolean valueIsAdjusting;

	public DataEvent(final Object source) {
		this(source, null, false);
	}

	public DataEvent(final Object source, final Object value, final boolean valueIsAdjusting) {
		super(source);
		this.value = value;
		this.valueIsAdjusting = valueIsAdjusting;
	}

	public Object getValue() {
		return value;
	}

	public boolean getValueIsAdjusting() {
		return valueIsAdjusting;
	}
}
