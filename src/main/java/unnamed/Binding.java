package unnamed;

/** A row of a property panel bound to a value: the key names it, the target holds it. */
public class Binding extends ItemDescriptor2 {

	public Binding(final Messages label, final Object key, final Object target, final IconSpec layout) {
		super(label, key, target, layout);
	}

	public Object getTarget() {
		return target;
	}
}
