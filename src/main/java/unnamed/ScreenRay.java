package unnamed;

import error.Point3d;
import error.Vector3;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Tuple2d;

/**
 * The ray of a view through a pixel: from the eye through the pixel at the cursor (or, without one, at the press),
 * in world coordinates; extra is the direction of the ray through the pixel where the drag was pressed. The
 * context (the project or frame the caller works in) does not change the ray.
 */
public class ScreenRay {

	/** How far the far point of the ray lies from its origin (metres). */
	public static final double LENGTH = 1000.0;

	public final Point3d origin;
	public final Vector3 direction;
	public final Vector3 extra;

	public ScreenRay(final ViewHandle view, final Tuple2d cursor, final Tuple2d press, final Object context) {
		final Canvas3D canvas = view != null ? view.getCanvas() : null;
		final Tuple2d at = cursor != null ? cursor : press;
		final Point3d[] ray = rayThrough(canvas, at);
		this.origin = ray[0];
		this.direction = new Vector3(ray[1]);
		this.extra = press != null ? new Vector3(rayThrough(canvas, press)[1]) : new Vector3(direction);
	}

	/** The eye and the unit direction through the pixel in world coordinates; along -z from the origin without a canvas. */
	private static Point3d[] rayThrough(final Canvas3D canvas, final Tuple2d pixel) {
		if (canvas == null || pixel == null) {
			return new Point3d[] { new Point3d(), new Point3d(0.0, 0.0, -1.0) };
		}
		final Point3d eye = new Point3d();
		final Point3d onPlate = new Point3d();
		canvas.getCenterEyeInImagePlate(eye);
		canvas.getPixelLocationInImagePlate((int) Math.round(pixel.x), (int) Math.round(pixel.y), onPlate);
		final Transform3D toWorld = new Transform3D();
		canvas.getImagePlateToVworld(toWorld);
		toWorld.transform(eye);
		toWorld.transform(onPlate);
		final Vector3 d = new Vector3(onPlate.x - eye.x, onPlate.y - eye.y, onPlate.z - eye.z);
		d.normalize();
		return new Point3d[] { eye, new Point3d(d) };
	}

	public Point3d getNear() {
		return new Point3d(origin);
	}

	public Point3d getFar() {
		return new Point3d(origin.x + LENGTH * direction.x, origin.y + LENGTH * direction.y,
				origin.z + LENGTH * direction.z);
	}

	public Point3d getStart() {
		return getNear();
	}

	public Point3d getEnd() {
		return getFar();
	}
}
