package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

/** Writes points to the data streams of shapes. */
public final class PointIO {

	private PointIO() {
	}

	/** Writes x, y and z of the point, placed by transform first unless it is null. */
	public static void write(final Tuple3f point, final Matrix4f transform, final DataOutputStream out)
			throws IOException {
		final Point3f p = new Point3f(point);
		if (transform != null) {
			transform.transform(p);
		}
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}
}
