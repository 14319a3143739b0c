package unnamed;

/** Length units for import and transform dialogs; the factor gives the size in metres. */
public enum Unit implements Quantity.Scale {
	METRE(1.0, "m"),
	DECIMETER(0.1, "dm"),
	CENTIMETER(0.01, "cm"),
	MILLIMETER(0.001, "mm"),
	KILOMETER(1000.0, "km"),
	INCH(0.0254, "in"),
	FOOT(0.3048, "ft"),
	YARD(0.9144, "yd"),
	US_SURVEY_FOOT(1200.0 / 3937.0, "ft US");

	/** The unit data are read in when nothing else is said. */
	public static final Unit DEFAULT = METRE;

	private final double factor;
	private final String symbol;

	Unit(final double factor, final String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public double factor() {
		return factor;
	}

	public double getFactor() {
		return factor;
	}

	@Override
	public Quantity.Kind kind() {
		return Quantity.Kind.LENGTH;
	}

	@Override
	public String symbol() {
		return symbol;
	}

	/** A number typed by the user (comma or point as decimal mark), or null when the text holds none. */
	public static Double parse(final String text) {
		if (text == null || text.isBlank()) {
			return null;
		}
		try {
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return symbol;
	}
}
