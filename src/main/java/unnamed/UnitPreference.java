package unnamed;

/** Units the user chose for kinds of values beyond the preferred one: small lengths (thicknesses). */
public enum UnitPreference {
	LENGTH_SMALL(LengthUnit.MILLIMETER);

	private volatile LengthUnit unit;

	UnitPreference(final LengthUnit unit) {
		this.unit = unit;
	}

	public LengthUnit getUnit() {
		return unit;
	}

	/** Chooses the unit and tells the observers of lengths on the {@link LocaleBus}. */
	public void setUnit(final LengthUnit unit) {
		this.unit = unit;
		LocaleBus.publish(QuantityKind.LENGTH.getTopic(), unit);
	}
}
