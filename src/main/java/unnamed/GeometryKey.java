package unnamed;

/** The axes and sizes of a feature's frame as setting keys (the panels' {@link Kinds}). */
public enum GeometryKey implements DirectionAttribute {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, WIDTH, HEIGHT, DEPTH;

	@Override
	public ValueType getValueType() {
		return name().startsWith("DIR") ? ValueType.SCALAR_GENERIC : ValueType.LENGTH;
	}
}
