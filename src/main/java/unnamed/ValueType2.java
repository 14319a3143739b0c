package unnamed;

/** The type of the values of a point attribute. */
public enum ValueType2 {
	/** Coordinates as signed integers of millimetres. */
	XYZ_MM_SIGNED,
	/** Coordinates as floating point numbers. */
	XYZ_FLOAT_MOTOR,
	UNSIGNED,
	GENERIC
}
