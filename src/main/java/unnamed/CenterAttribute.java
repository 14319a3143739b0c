package unnamed;

/** The coordinates of a feature's centre as setting keys, under the name the cylinders use ({@link DimensionKey}). */
public interface CenterAttribute {

	DimensionKey CENTER_X = DimensionKey.CENTER_X;
	DimensionKey CENTER_Y = DimensionKey.CENTER_Y;
	DimensionKey CENTER_Z = DimensionKey.CENTER_Z;
}
