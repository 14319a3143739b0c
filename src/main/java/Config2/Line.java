package Config2;

/** A line of the shapes' package by its direction; every {@link geometry.Plane} is one. */
public interface Line {

	double getX();

	double getY();

	double getZ();
}
