package geometry;

/** A point of the shapes given by its three coordinates; every {@link Coord} is one. */
public interface FeatureType {

	double getX();

	double getY();

	double getZ();
}
