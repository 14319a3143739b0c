package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Tuple2d;

/** The pick rays of a feature view through the cursor now and where the drag was pressed ({@link ScreenRay}). */
public class DragRays {

	public final Vector3 currentDirection;
	public final Vector3 startDirection;
	private final Vector33 currentOrigin;
	private final Vector33 startOrigin;

	public DragRays(final CaptureArea area, final Tuple2d current, final Tuple2d start, final Object context) {
		final ViewHandle view = area != null ? new ViewHandle(area, area.getName()) : null;
		final ScreenRay now = new ScreenRay(view, current, null, context);
		final ScreenRay then = new ScreenRay(view, start, null, context);
		currentOrigin = new Vector33(now.origin);
		currentDirection = new Vector3(now.direction);
		startOrigin = new Vector33(then.origin);
		startDirection = new Vector3(then.direction);
	}

	public Vector33 getCurrentOrigin() {
		return new Vector33(currentOrigin);
	}

	public Vector33 getStartOrigin() {
		return new Vector33(startOrigin);
	}
}
