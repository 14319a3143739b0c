package unnamed;

/** A place in a slice's own coordinates: {@link geometry.Coord2} under the shape builder's name. */
public class Coord2 extends geometry.Coord2 {

	public Coord2(final double x, final double y) {
		super(x, y);
	}
}
