package unnamed;

import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

/**
 * Moves or turns an output along an axis of the handle, step by step within an edit session; the steps are
 * committed to the output's placement, kept among its values under {@link #TRANSFORM}.
 */
public class TransformController {

	/** The key of an output's placement among its values. */
	public static final String TRANSFORM = "transform";

	private final Handle handle;
	private ToolMode mode = ToolMode.DEFAULT;
	private Object settings;

	public TransformController(final Handle handle) {
		this.handle = handle;
	}

	public Handle getHandle() {
		return handle;
	}

	public Object getSettings() {
		return settings;
	}

	/** Gets ready to act on output with the tool's mode and settings. */
	public void prepare(final Output output, final ToolMode mode, final Object settings) {
		this.mode = mode;
		this.settings = settings;
	}

	/** Adds a step to the session: a move by amount along axis, or a turn by amount (radians) about it. */
	public void apply(final Output output, final Vector3 axis, final double amount, final EditSession session) {
		final Matrix4d step = new Matrix4d();
		step.setIdentity();
		if (mode == ToolMode.ROTATE) {
			step.set(new AxisAngle4d(axis, amount));
		} else if (mode == ToolMode.TRANSLATE) {
			final Vector3d move = new Vector3d(axis);
			move.normalize();
			move.scale(amount);
			step.setTranslation(move);
		}
		session.getChanges().add(step);
	}

	/** Applies the steps to the output's placement; endSession closes the edit session. */
	public static void commit(final Output output, final List<Object> changes, final boolean endSession) {
		final Matrix4d placement = new Matrix4d();
		placement.setIdentity();
		final Object old = output.getValues().get(TRANSFORM);
		if (old instanceof Matrix4d m) {
			placement.set(m);
		}
		for (final Object step : changes) {
			if (step instanceof Matrix4d m) {
				placement.mul(m, placement);
			}
		}
		output.getValues().put(TRANSFORM, placement);
		changes.clear();
		if (endSession) {
			EditSession.get().end();
		}
	}
}
