package unnamed;

/**
 * The key of an option or property that an element or a settings page offers (mostly enum constants). It can
 * be unwrapped to the enum that defines it and describes the type of its value.
 */
public interface OptionItem {

	/** Stands for all options at once. */
	OptionItem ALL = Special.ALL;

	String name();

	default String label() {
		return name();
	}

	default String getLabel() {
		return label();
	}

	/** @return the description of this option's value */
	default OptionItem getDescriptor() {
		return this;
	}

	default ValueType getValueType() {
		return ValueType.STRING;
	}

	/** @return what the option's value links to, which chooses its editor */
	default LinkKind linkKind() {
		final ValueType t = getValueType();
		for (final LinkKind k : LinkKind.values()) {
			if (k.name().equals(t.name())) {
				return k;
			}
		}
		return null;
	}

	default ValueType getType() {
		return getValueType();
	}

	/** @return this option as the given type, or null when it is of another */
	default <T> T unwrap(final Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	default <T> T getKey(final Class<T> type) {
		return unwrap(type);
	}

	default <T> T getOption(final Class<T> type) {
		return unwrap(type);
	}

	default <T> T getAttribute(final Class<T> type) {
		return unwrap(type);
	}

	default <T> T as(final Class<T> type) {
		return unwrap(type);
	}

	default <T> T asKind(final Class<T> type) {
		return unwrap(type);
	}

	default <T> T asType(final Class<T> type) {
		return unwrap(type);
	}

	default <T> T getAs(final Class<T> type) {
		return unwrap(type);
	}

	/** @return whether text is this option's name (ignoring case) */
	default boolean matches(final String text) {
		return name().equalsIgnoreCase(text);
	}

	enum Special implements OptionItem, ItemType, SettingItem {
		ALL, NONE, NO_PROPERTY, NATIVE, STRUCTURE, USER_DEFINED
	}
}
