package geometry;

/** Something with a position: its three coordinates. */
public interface Positionable {

    double getX();

    double getY();

    double getZ();
}
