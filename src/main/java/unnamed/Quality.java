package unnamed;

/** The level of detail the 3D views are drawn at; VERY_LOW leaves out what costs most. */
public enum Quality {
	VERY_LOW, LOW, MEDIUM, HIGH;

	/** Whether the level asked for is this one. */
	public boolean matches(final Quality quality) {
		return this == quality;
	}
}
