package geometry;

/** A place in a plane's own coordinates. */
public class Coord2 extends Point2d {

	public Coord2(final double x, final double y) {
		super(x, y);
	}
}
