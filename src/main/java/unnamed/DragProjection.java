package unnamed;

import geometry.Vector33;

import org.jogamp.vecmath.Tuple2d;

/** The pick ray of a feature view through the cursor ({@link ScreenRay}): its near and its far point. */
public class DragProjection {

	private final ScreenRay ray;

	public DragProjection(final CaptureArea area, final Tuple2d cursor, final Tuple2d press, final Object context) {
		ray = new ScreenRay(area != null ? new ViewHandle(area, area.getName()) : null, cursor, press, context);
	}

	public Vector33 from() {
		return new Vector33(ray.getNear());
	}

	public Vector33 to() {
		return new Vector33(ray.getFar());
	}
}
