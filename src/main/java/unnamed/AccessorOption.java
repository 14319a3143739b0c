package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/** An option read, set and judged on its owner through accessors (see {@link Entity#of}). */
public class AccessorOption<T, V> implements OptionItem {

	private final LinkKind kind;
	private final String name;
	private final Function<T, V> getter;
	private final BiFunction<T, V, Boolean> setter;
	private final Function<T, EditState> state;

	public AccessorOption(final LinkKind kind, final String name, final Function<T, V> getter,
			final BiFunction<T, V, Boolean> setter, final Function<T, EditState> state) {
		this.kind = kind;
		this.name = name;
		this.getter = getter;
		this.setter = setter;
		this.state = state;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public LinkKind linkKind() {
		return kind;
	}

	@SuppressWarnings("unchecked")
	public V get(final Object owner) {
		return getter.apply((T) owner);
	}

	/** Sets the value on the owner (for a button: presses it); returns whether it was taken. */
	@SuppressWarnings("unchecked")
	public boolean set(final Object owner, final Object value) {
		return Boolean.TRUE.equals(setter.apply((T) owner, (V) value));
	}

	@SuppressWarnings("unchecked")
	public EditState getState(final Object owner) {
		return state.apply((T) owner);
	}
}
