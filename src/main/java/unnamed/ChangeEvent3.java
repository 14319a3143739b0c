package unnamed;

import java.util.EventObject;

/** A change of an element of a model: what kind of change it is, and the object it concerns. */
public class ChangeEvent3 extends EventObject {

	private static final long serialVersionUID = 1L;

	private final ChangeType type;
	private final transient Object item;

	public ChangeEvent3(final Element3 source, final ChangeType type, final Object item) {
		super(source);
		this.type = type;
		this.item = item;
	}

	/** The element that changed. */
	@Override
	public Element3 getSource() {
		return (Element3) super.getSource();
	}

	public ChangeType getType() {
		return type;
	}

	/** The object the change concerns. */
	public Object getItem() {
		return item;
	}
}
