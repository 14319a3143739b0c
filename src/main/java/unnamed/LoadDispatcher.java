package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector33;

/** Loads the view at a point: the display origin of the context's camera moves there. */
final class LoadDispatcher {
	static final String SUCCESS = "success";
	static final String MESSAGE = "message";

	private LoadDispatcher() {
	}

	/** @return the outcome: whether the view moved (under SUCCESS) and a message (under MESSAGE) */
	static CompletionCallback load(final Vector33 point, final AppContext2 context) {
		final CompletionCallback result = new CompletionCallback();
		final Camera camera = context == null ? null : context.getCamera();
		if (camera == null || point == null) {
			result.put(SUCCESS, Boolean.FALSE);
			result.put(MESSAGE, "No view to move to " + point);
			return result;
		}
		final Matrix4d m = new Matrix4d(camera.getTransform(false));
		m.setTranslation(new Vector3d(point));
		camera.setTransform(m);
		result.put(SUCCESS, Boolean.TRUE);
		result.put(MESSAGE, "");
		return result;
	}
}
