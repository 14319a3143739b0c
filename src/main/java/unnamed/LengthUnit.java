package unnamed;

/** Units of length (base: metre) that the dialogs offer; the factor gives the size in metres. */
public enum LengthUnit implements Quantity.Scale, ActionHandler4 {
	METRE(Quantity.Kind.LENGTH, 1.0, "m"),
	DECIMETER(Quantity.Kind.LENGTH, 0.1, "dm"),
	CENTIMETER(Quantity.Kind.LENGTH, 0.01, "cm"),
	MILLIMETER(Quantity.Kind.LENGTH, 0.001, "mm"),
	KILOMETER(Quantity.Kind.LENGTH, 1000.0, "km"),
	INCH(Quantity.Kind.LENGTH, 0.0254, "in"),
	FOOT(Quantity.Kind.LENGTH, 0.3048, "ft");

	private static LengthUnit preferred = METRE;

	private final Quantity.Kind kind;
	private final double factor;
	private final String symbol;

	LengthUnit(final Quantity.Kind kind, final double factor, final String symbol) {
		this.kind = kind;
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public double factor() {
		return factor;
	}

	public double getScale() {
		return factor;
	}

	@Override
	public Quantity.Kind kind() {
		return kind;
	}

	@Override
	public String symbol() {
		return symbol;
	}

	/** @return value measured in this unit */
	public Threshold<LengthUnit> of(final Number value) {
		return new Threshold<>(this, value);
	}

	/** The length unit values are shown in. */
	public static LengthUnit preferred() {
		return preferred;
	}

	public static LengthUnit defaultUnit() {
		return preferred;
	}

	public static LengthUnit getDefault() {
		return preferred;
	}

	/** A value given in the unit, in metres. */
	public static double toBaseUnits(final Number value, final LengthUnit unit) {
		return value.doubleValue() * unit.factor;
	}

	public static double convert(final Number value, final LengthUnit unit) {
		return toBaseUnits(value, unit);
	}

	/** A number typed by the user (comma or point as decimal mark), or null when the text holds none. */
	public static Double parse(final String text) {
		return Unit.parse(text);
	}

	@Override
	public String toString() {
		return symbol;
	}

	/** The factor that turns a value in this unit into one in the target unit, as text. */
	public String conversionFor(final LengthUnit target) {
		return Double.toString(target == null ? 1.0 : factor / target.factor);
	}
}
