package unnamed;

/** The counts a selection shows as read-only properties: the elements it touches and the elements selected. */
public enum CountAttribute implements OptionItem {
	COUNTIMPACTED, COUNTSELECTED;

	@Override
	public ValueType getValueType() {
		return ValueType.INTEGER;
	}
}
