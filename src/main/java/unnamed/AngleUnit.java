package unnamed;

/** Units of angle (base: radian); the factor gives the size in radians. */
public enum AngleUnit implements Monitor {
	RADIAN(1.0, "rad"),
	DEGREE(Math.PI / 180.0, "\u00b0"),
	GRADIAN(Math.PI / 200.0, "gon");

	private static AngleUnit preferred = DEGREE;

	private final double factor;
	private final String symbol;

	AngleUnit(final double factor, final String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public double factor() {
		return factor;
	}

	@Override
	public Quantity.Kind kind() {
		return Quantity.Kind.ANGLE;
	}

	@Override
	public String symbol() {
		return symbol;
	}

	/** The angle unit values are shown in. */
	public static AngleUnit preferred() {
		return preferred;
	}

	public static AngleUnit defaultUnit() {
		return preferred;
	}

	public static AngleUnit getDefault() {
		return preferred;
	}

	public static void setPreferred(final AngleUnit unit) {
		preferred = unit;
	}

	@Override
	public String toString() {
		return symbol;
	}
}
