package geometry;

/** A direction (a plane's normal, an axis, an offset) in double precision; {@link Vector3} and its names are one. */
public interface Plane {

	double getX();

	double getY();

	double getZ();
}
