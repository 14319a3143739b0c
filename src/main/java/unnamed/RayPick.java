package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Tuple2d;

/**
 * The pick ray of a view ({@link ScreenRay}) under the names the solid shapes read it by: its origin, its direction
 * through the cursor and, as dragDirection, through the pixel where the drag was pressed.
 */
public class RayPick {

	public final Vector33 origin;
	public final Vector3 direction;
	public final Vector3 dragDirection;
	private final ScreenRay ray;

	public RayPick(final ViewHandle view, final Tuple2d cursor, final Tuple2d press, final Object context) {
		ray = new ScreenRay(view, cursor, press, context);
		origin = new Vector33(ray.origin);
		direction = new Vector3(ray.direction);
		dragDirection = new Vector3(ray.extra);
	}

	public Vector33 getOrigin() {
		return new Vector33(origin);
	}

	/** The direction of the ray (a unit vector). */
	public Vector33 getDirection() {
		return new Vector33(direction);
	}

	public Vector33 getNear() {
		return new Vector33(ray.getNear());
	}

	public Vector33 getFar() {
		return new Vector33(ray.getFar());
	}

	public Vector33 getStart() {
		return getNear();
	}

	public Vector33 getEnd() {
		return getFar();
	}
}
