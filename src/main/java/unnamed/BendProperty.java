package unnamed;

/** The properties that a bend adds to those of every shape. */
public enum BendProperty implements OptionItem {
	/** The thickness of the bend, a length. */
	HEIGHT;

	@Override
	public ValueType getValueType() {
		return ValueType.LENGTH;
	}
}
