package unnamed;

/** The properties that a box adds to those of every shape. */
public enum BoxProperty implements OptionItem {
	/** The three sizes. */
	DIMENSIONS,
	/** The center and the three sizes, as six numbers. */
	CENTER_AND_DIMS,
	/** The area of the base. */
	AREAUV,
	VOLUME,
	LENGTH_U,
	LENGTH_V,
	LENGTH_W;

	@Override
	public ValueType getValueType() {
		return switch (this) {
			case LENGTH_U, LENGTH_V, LENGTH_W -> ValueType.LENGTH;
			default -> ValueType.STRING;
		};
	}
}
