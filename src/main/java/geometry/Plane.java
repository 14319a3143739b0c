package geometry;

/** A direction (a plane's normal, an axis, an offset) in double precision; {@link Vector3} and its names are one. */
public interface Plane extends Config2.Line, Config2.Direction3, Tuple3, Offset3 {

	double getX();

	double getY();

	double getZ();
}
