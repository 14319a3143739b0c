package unnamed;

import java.util.List;
import java.util.function.Supplier;

/** A value made by its supplier on first use. */
public class Lazy<T> implements Supplier<T> {

	private final Supplier<? extends T> supplier;
	private T value;
	private boolean made;

	public Lazy(final Supplier<? extends T> supplier) {
		this.supplier = supplier;
	}

	@Override
	public synchronized T get() {
		if (!made) {
			value = supplier.get();
			made = true;
		}
		return value;
	}

	/** The value once it has been made (and is not null); none before. */
	public synchronized List<T> values() {
		return made && value != null ? List.of(value) : List.of();
	}
}
