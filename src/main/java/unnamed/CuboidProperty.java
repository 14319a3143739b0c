package unnamed;

/** The properties a cuboid offers beyond those of every shape. */
public enum CuboidProperty implements ItemType {
	DIMENSIONS(ValueType.POSITION3),
	CENTER_AND_DIMS(ValueType.STRING),
	LENGTH_U(ValueType.LENGTH),
	LENGTH_V(ValueType.LENGTH),
	LENGTH_W(ValueType.LENGTH),
	AREAUV(ValueType.SCALAR_GENERIC),
	VOLUME(ValueType.SCALAR_GENERIC);

	private final ValueType valueType;

	CuboidProperty(final ValueType valueType) {
		this.valueType = valueType;
	}

	@Override
	public ValueType getValueType() {
		return valueType;
	}
}
