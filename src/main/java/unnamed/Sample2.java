package unnamed;

import java.util.List;

/** One record read from a scan archive: a value for each named field. */
public class Sample2 {
	private final List<String> names;
	private final double[] values;

	public Sample2(final List<String> names, final double[] values) {
		this.names = names;
		this.values = values;
	}

	/** A sample of two coordinates, x and y. */
	public Sample2(final double x, final double y) {
		this(List.of("x", "y"), new double[] { x, y });
	}

	public Number get(final String name) {
		final int i = names.indexOf(name);
		return i < 0 ? null : values[i];
	}

	public Number get(final int field) {
		return values[field];
	}

	public Number value(final String name) {
		return get(name);
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			b.append(i == 0 ? "" : " ").append(names.get(i)).append('=').append(values[i]);
		return b.toString();
	}
}
