package Config2;

/** A position given by its three coordinates, as a point editor takes it; every {@link geometry.Coord} is one. */
public interface Placeable {

	double getX();

	double getY();

	double getZ();
}
