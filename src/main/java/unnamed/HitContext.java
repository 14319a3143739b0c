package unnamed;

import geometry.Vector3;

import org.jogamp.vecmath.Tuple2d;

/**
 * The pick rays of a view ({@link ScreenRay}) through two pixels, under the names the bonds read them by: the first
 * through the cursor, the second through where the drag was pressed; both start at the eye.
 */
public class HitContext extends ScreenRay {

	public final Vector3 firstDirection;
	public final Vector3 secondDirection;

	public HitContext(final ViewHandle view, final Tuple2d cursor, final Tuple2d press, final Object context) {
		super(view, cursor, press, context);
		firstDirection = direction;
		secondDirection = extra;
	}

	public error.Point3d firstPoint() {
		return getNear();
	}

	public error.Point3d secondPoint() {
		return getNear();
	}
}
