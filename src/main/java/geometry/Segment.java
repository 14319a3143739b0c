package geometry;

/** A run of columns from x to y with a weight z. */
public class Segment {

	public int x;
	public int y;
	public int z;

	public Segment(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
