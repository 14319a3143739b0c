package unnamed;

/** The coordinates of a shape's centre as properties, under the name the contour regions use ({@link Coordinate}). */
public interface CenterProperty {

	Coordinate CENTER_X = Coordinate.CENTER_X;
	Coordinate CENTER_Y = Coordinate.CENTER_Y;
	Coordinate CENTER_Z = Coordinate.CENTER_Z;
}
