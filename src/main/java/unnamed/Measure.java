package unnamed;

/** A {@link Quantity} under the name the preferences give it. */
public class Measure<U> extends Quantity<U> {

	public Measure(final U unit, final Number value) {
		super(unit, value);
	}
}
