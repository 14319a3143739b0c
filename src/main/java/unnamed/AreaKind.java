package unnamed;

/** Units of surface; PIVOT is the square of the preferred length unit. */
public enum AreaKind implements Quantity.Scale {
	METRE2, PIVOT;

	@Override
	public double factor() {
		final double f = this == PIVOT ? LengthUnit.preferred().factor() : 1.0;
		return f * f;
	}

	@Override
	public Quantity.Kind kind() {
		return Quantity.Kind.SURFACE;
	}

	@Override
	public String symbol() {
		return (this == PIVOT ? LengthUnit.preferred().symbol() : "m") + "²";
	}
}
