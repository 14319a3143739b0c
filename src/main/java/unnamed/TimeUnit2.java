package unnamed;

/** Units of time that durations are entered in; the factor gives the size in milliseconds. */
public enum TimeUnit2 implements DistanceUnit, Quantity.Scale {
	MILLISECONDS(1.0, "ms"),
	SECONDS(1000.0, "s"),
	MINUTES(60_000.0, "min"),
	HOURS(3_600_000.0, "h"),
	DAY(86_400_000.0, "d");

	private final double factor;
	private final String symbol;

	TimeUnit2(final double factor, final String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public double factor() {
		return factor;
	}

	@Override
	public Quantity.Kind kind() {
		return Quantity.Kind.TIME;
	}

	@Override
	public String symbol() {
		return symbol;
	}

	/** A value given in the unit, in milliseconds. */
	public static double scale(final Number value, final DurationUnit unit) {
		return value.doubleValue() * ((TimeUnit2) unit).factor;
	}

	public static double toAbsolute(final Number value, final DurationUnit unit) {
		return scale(value, unit);
	}

	public static double convert(final Number value, final DurationUnit unit) {
		return scale(value, unit);
	}
}
