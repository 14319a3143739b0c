package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/** Where a pick ray meets a shape: the point (in the shape's coordinates), the distance along the ray, the shape's
 * transform into the scene and its color. */
public class HitInfo {
	private final Point3d point;
	private final double distance;
	private Matrix4d transform;
	private int color;

	public HitInfo(final Point3d point, final double distance) {
		this.point = point;
		this.distance = distance;
	}

	public Point3d getPoint() {
		return point;
	}

	public double getDistance() {
		return distance;
	}

	public void setTransform(final Matrix4d transform) {
		this.transform = transform;
	}

	public Matrix4d getTransform() {
		return transform;
	}

	public void setColor(final int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
