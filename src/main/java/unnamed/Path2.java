package unnamed;

/**
 * The values of an object reached along a path of the model (a part of a document, a linked file): a set of named
 * values whose options a panel edits; the object it stands for is its underlying one.
 */
public class Path2 extends Environment implements Bindings {

	private final Path2 underlying;

	public Path2(final Path2 underlying) {
		this.underlying = underlying;
	}

	/** @return the object this path leads to, or this one when it leads to nothing else */
	public Path2 getUnderlying() {
		return underlying != null ? underlying.getUnderlying() : this;
	}

	@Override
	public Object getValue(final ItemType item) {
		return get(item.name());
	}

	@Override
	public boolean setValue(final ItemType item, final Object value, final boolean commit) {
		if (isReadOnly()) {
			return false;
		}
		put(item.name(), value, false);
		return true;
	}
}
