package unnamed;

/** The reach of a hit test around a point: its width and height (radians) and the angle to the point. */
public class HitRange {

	public double width;
	public double height;
	public double angle;

	public HitRange(final double width, final double height, final double angle) {
		this.width = width;
		this.height = height;
		this.angle = angle;
	}
}
