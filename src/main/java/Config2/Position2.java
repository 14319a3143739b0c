package Config2;

/** A position of the shapes' package; every {@link geometry.Coord} is one. */
public interface Position2 {

	double getX();

	double getY();

	double getZ();
}
