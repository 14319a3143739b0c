package unnamed;

/** Units of a span of time; the factor gives its size in milliseconds. */
public enum DistanceUnit implements Quantity.Scale {
    MILLISECONDS(1.0, "ms"),
    SECONDS(1000.0, "s"),
    MINUTES(60_000.0, "min"),
    HOURS(3_600_000.0, "h"),
    DAY(86_400_000.0, "d");

    private final double factor;
    private final String symbol;

    DistanceUnit(final double factor, final String symbol) {
        this.factor = factor;
        this.symbol = symbol;
    }

    /** the value given in the unit, in milliseconds */
    public static double convert(final double value, final DistanceUnit unit) {
        return value * unit.factor;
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
}
