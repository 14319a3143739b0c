package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** What a view of the scene sees, and so which points are sampled for it; points are placed by its transform. */
public abstract class View implements SamplingStrategy {
	private final Matrix4d transform;
	private final double scale;

	/** @param transform the place of the scene's points in the view; null for where they are */
	protected View(final Matrix4d transform, final double scale) {
		this.transform = transform != null ? new Matrix4d(transform) : null;
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	protected Point3d place(final Tuple3d p) {
		final Point3d q = new Point3d(p);
		if (transform != null) {
			transform.transform(q);
		}
		return q;
	}
}
