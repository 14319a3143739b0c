package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A whole number that loops and tasks count with; safe to count from several threads. */
public class Counter {
	private final AtomicInteger value;

	public Counter() {
		this(0);
	}

	public Counter(final int start) {
		value = new AtomicInteger(start);
	}

	public int getValue() {
		return value.get();
	}

	public void setValue(final int newValue) {
		value.set(newValue);
	}

	public void increment() {
		value.incrementAndGet();
	}

	public int count() {
		return value.get();
	}
}
