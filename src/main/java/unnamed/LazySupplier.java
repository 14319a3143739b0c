package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Supplier;

/** The values of a field of an E57 compressed vector, read one at a time from their buffer when asked for. */
class LazySupplier implements Iterator<Number> {

	private final Supplier<Number> source;
	private int remaining;

	LazySupplier(final Supplier<Number> source, final int count) {
		this.source = source;
		this.remaining = count;
	}

	@Override
	public boolean hasNext() {
		return remaining > 0;
	}

	@Override
	public Number next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		remaining--;
		return read();
	}

	/** The next value of the buffer. */
	protected Number read() {
		return source.get();
	}

	/** The values not read yet. */
	public int remaining() {
		return remaining;
	}
}
