package geometry;

/** A displacement given by its three components, as the features pass offsets; every {@link Plane} is one. */
public interface Offset3 {

	double getX();

	double getY();

	double getZ();
}
