package unnamed;

/** The options of the shape fitting that the settings page offers, with the type of their values. */
public enum FitOption implements ItemType {
	RATIO_TOLERANCE_DELTA_RADIUS(ValueType.SCALAR_GENERIC),
	SEARCH_VOL_SIZE(ValueType.SCALAR_GENERIC),
	ACCEPT_FIT_DIST(ValueType.LENGTH),
	CYL_RADIUS_ALLOWED_MAX(ValueType.LENGTH),
	CYL_RADIUS_ALLOWED_MIN(ValueType.LENGTH),
	CYL_ENABLE_RADIUS_CONSTRAINT(ValueType.BOOLEAN),
	SPHERE_RADIUS_ALLOWED_MAX(ValueType.LENGTH),
	SPHERE_RADIUS_ALLOWED_MIN(ValueType.LENGTH),
	SPHERE_ENABLE_RADIUS_CONSTRAINT(ValueType.BOOLEAN),
	RATIO_TOLERANCE_AXIS(ValueType.SCALAR_GENERIC),
	SEARCH_HALF_THICK_DEFAULT(ValueType.LENGTH),
	PRECISION_LOW_QUALITY(ValueType.SCALAR_GENERIC),
	PRECISION_HIGH_QUALITY(ValueType.SCALAR_GENERIC),
	PLANE_WITH_TEXTURE_HQ(ValueType.BOOLEAN);

	private final ValueType valueType;

	FitOption(final ValueType valueType) {
		this.valueType = valueType;
	}

	@Override
	public ValueType getValueType() {
		return valueType;
	}
}
