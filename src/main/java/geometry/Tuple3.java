package geometry;

/** Three coordinates as the geometry helpers take them; every {@link Plane} is one. */
public interface Tuple3 {

	double getX();

	double getY();

	double getZ();
}
