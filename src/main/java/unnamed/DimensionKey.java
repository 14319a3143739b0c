package unnamed;

/** The coordinates of a feature's centre as setting keys. */
public enum DimensionKey implements SettingItem {
	CENTER_X, CENTER_Y, CENTER_Z;

	@Override
	public ValueType getValueType() {
		return ValueType.LENGTH;
	}
}
