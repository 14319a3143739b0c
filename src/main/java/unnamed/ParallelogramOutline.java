package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** A parallelogram given by three consecutive corners (the fourth follows), split into triangles. */
public class ParallelogramOutline extends TriangleIndex {

	public ParallelogramOutline(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		super(corners(a, b, c), true);
	}

	private static List<Point3f> corners(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		final Point3f d = new Point3f((float) (a.x + c.x - b.x), (float) (a.y + c.y - b.y), (float) (a.z + c.z - b.z));
		return List.of(new Point3f(a), new Point3f(b), new Point3f(c), d);
	}
}
