package unnamed;

/** Units of volume; PIVOT is the cube of the preferred length unit. */
public enum VolumeKind implements Quantity.Scale {
	METRE3, PIVOT;

	@Override
	public double factor() {
		final double f = this == PIVOT ? LengthUnit.preferred().factor() : 1.0;
		return f * f * f;
	}

	@Override
	public Quantity.Kind kind() {
		return Quantity.Kind.VOLUME;
	}

	@Override
	public String symbol() {
		return (this == PIVOT ? LengthUnit.preferred().symbol() : "m") + "³";
	}
}
