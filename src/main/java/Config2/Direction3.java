package Config2;

/** A direction of the shapes' package; every {@link geometry.Plane} is one. */
public interface Direction3 {

	double getX();

	double getY();

	double getZ();
}
