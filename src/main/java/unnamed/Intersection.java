package unnamed;

import error.Direction;
import error.Point3d;

import org.jogamp.vecmath.Tuple3d;

/** The {@link Hit} of a ray on a shape under the names the extruded shapes use. */
public class Intersection extends Hit {

	public Intersection() {
	}

	public Intersection(final Tuple3d point, final Tuple3d normal) {
		super(point, normal);
	}

	public Direction getNormal() {
		return normal() != null ? new Direction(normal()) : null;
	}

	public void setNormalCode(final int code) {
		setNormalKey(code);
	}

	/** The point hit: in world coordinates once a transform is set. */
	public Point3d getHitPoint() {
		return position();
	}

	public void setHitPoint(final Tuple3d p) {
		setLocalPoint(p);
	}
}
