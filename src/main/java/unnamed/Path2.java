package unnamed;

/**
 * The values of an object reached along a path of the model (a part of a document, a linked file): a set of named
 * values whose options a panel edits; the object it stands for is its underlying one.
 */
public class Path2 extends Environment implements Bindings {

	private final Bindings underlying;

	/** A path to underlying: a document, or another path. */
	public Path2(final Bindings underlying) {
		this.underlying = underlying;
	}

	/** @return the object this path leads to, or this one when it leads to nothing else */
	public Bindings getUnderlying() {
		return underlying instanceof Path2 p ? p.getUnderlying() : underlying != null ? underlying : this;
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
