package geometry;

/** A point given by its three coordinates, as the features pass points; every {@link Coord} is one. */
public interface Coordinate3 {

	double getX();

	double getY();

	double getZ();
}
