package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

/** The outline of a panel: the parallelogram of three consecutive corners (the fourth follows). */
public class OutlineImpl extends Outline {

	public OutlineImpl(final Tuple3f a, final Tuple3f b, final Tuple3f c) {
		super(corners(new Point3d(a), new Point3d(b), new Point3d(c)));
	}

	private static List<Point3d> corners(final Point3d a, final Point3d b, final Point3d c) {
		return List.of(a, b, c, new Point3d(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z));
	}
}
