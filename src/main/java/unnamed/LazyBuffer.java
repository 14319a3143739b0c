package unnamed;

import java.util.function.Supplier;

/** The values of one field in one data packet of a scan file, decoded one by one as they are taken. */
class LazyBuffer {

	private final Supplier<? extends Number> source;
	final int capacity;
	int taken;

	LazyBuffer(final Supplier<? extends Number> source, final int capacity) {
		this.source = source;
		this.capacity = capacity;
	}

	boolean hasNext() {
		return taken < capacity;
	}

	Number next() {
		taken++;
		return source.get();
	}
}
