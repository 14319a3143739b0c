package unnamed;

/** A length: a {@link Quantity} whose unit is a {@link LengthUnit}. */
public class Length<U> extends Quantity<U> {

	public Length(final U unit, final Number value) {
		super(unit, value);
	}

	public Length(final U unit, final double value) {
		super(unit, value);
	}
}
