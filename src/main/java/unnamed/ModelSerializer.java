package unnamed;

import geometry.Matrix4;
import geometry.Vector33;
import geometry.Vector34;

/** Writes and reads the values of a model's items as text. */
public final class ModelSerializer {

	private ModelSerializer() {
	}

	/** A point as "x y z". */
	public static String writePoint(final Vector34 p) {
		return p.x + " " + p.y + " " + p.z;
	}

	/** Reads "x y z"; with a parent, the point is given in the parent's frame and comes back in the model's. */
	public static Vector33 readPoint(final String text, final BaseItem parent) {
		final String[] v = text.trim().split("[\\s,;]+");
		final Vector33 p = new Vector33(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
		final Matrix4 pose = parent != null ? parent.getPose() : null;
		if (pose != null) {
			pose.transform(p);
		}
		return p;
	}
}
