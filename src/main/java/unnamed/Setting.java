package unnamed;

/** A named, typed setting of the things of type T, shown with a label and read and written through them. */
public interface Setting<T> {

	String name();

	ValueType getValueType();

	Messages getMessages();

	ItemState2 getAccessMode(T target);

	/** @return the value target holds for the setting, or null */
	Object read(T target);

	/** Writes the value to target; linked tells that it follows its source. @return whether it was taken */
	boolean write(T target, Object value, boolean linked);

	default ItemState2 getState(final T target) {
		return getAccessMode(target);
	}

	default boolean hasName(final String name) {
		return name().equalsIgnoreCase(name);
	}
}
