package geometry;

/** A position in double precision, as the shapes pass points around; {@link Point3} and its names are one. */
public interface Coord extends FeatureType, Config2.Placeable, Config2.Position2, Coordinate3 {

	double getX();

	double getY();

	double getZ();
}
