package unnamed;

import java.util.function.Supplier;

/**
 * A {@link Supplier} of numbers that delegates to another supplier
 */
public class NumberSupplier implements Supplier<Number> {
	private final Supplier<Number> source;
	protected int priority;
	long total = 0l;
	int count = 0;
	
	/**
	 * Create a new NumberSupplier with the specified source and priority
	 * @param source The source {@link Supplier} to grab values from
	 * @param priority The priority to set in this instance
	 */
	NumberSupplier(final Supplier<Number> source, final int priority) {
		this.source = source;
		this.priority = priority;
	}
	/**
	 * Get the next value of the backing supplier
	 * @return The number
	 */
	@Override
	public Number get() {
		return source.get();
	}
}
