package unnamed;

/** What an attribute of a point record holds; its code is the byte a layout stores. */
public enum AttributeKind {
	COORDS, COLOR_INTENSITY, COLOR_RGB, COLOR_IRGB, SOURCE_ID, QUALITY_V1, NORMAL;

	public byte code() {
		return (byte) (ordinal() + 1);
	}
}
