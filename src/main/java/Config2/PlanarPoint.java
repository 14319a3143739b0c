package Config2;

/** A point of a plane of the shapes' package; every {@link geometry.Point2} is one. */
public interface PlanarPoint {

	double getX();

	double getY();
}
