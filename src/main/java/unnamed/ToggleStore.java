package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

/**
 * The nudge tool of the selected element: the axes it moves the element along or turns it about, and the change under
 * way. An element keeps its placement (a Matrix4d) under {@link #TRANSFORM}. The store also keeps, in the settings,
 * whether the nudge panel works on the defaults.
 */
public class ToggleStore {

    public static final String TRANSFORM = "transform";
    static final String DEFAULTS_KEY = "nudge.defaults";

    private UnitValues values = new UnitValues();
    private UnitType type = UnitType.DEFAULT;
    private boolean[] heldAxes = new boolean[3];

    public UnitValues getValues() {
        return values;
    }

    public void setValues(final UnitValues values) {
        this.values = values;
    }

    /** Starts a change of target of the kind; the options tell which of the three axes the change keeps to. */
    public void beginChange(final ChangeEvent2 target, final UnitType type, final boolean[] options) {
        this.type = type;
        this.heldAxes = options != null ? options.clone() : new boolean[3];
    }

    /** Moves target by amount along axis (kept to the held axes, if any), or turns it by amount (radians) about axis through its origin. */
    public void offset(final ChangeEvent2 target, final Vector3 axis, final double amount, final EditSession session) {
        final Matrix4d placement = placementOf(target);
        final Matrix4d step = new Matrix4d();
        step.setIdentity();
        if (type == UnitType.ROTATE) {
            final Vector3d origin = new Vector3d();
            placement.get(origin);
            step.set(new AxisAngle4d(axis.x, axis.y, axis.z, amount));
            final Vector3d back = new Vector3d(origin);
            step.transform(back);
            origin.sub(back);
            step.setTranslation(origin);
        } else {
            final Vector3d move = new Vector3d(axis.x, axis.y, axis.z);
            move.scale(amount);
            if (heldAxes[0] || heldAxes[1] || heldAxes[2]) {
                move.set(heldAxes[0] ? move.x : 0, heldAxes[1] ? move.y : 0, heldAxes[2] ? move.z : 0);
            }
            step.setTranslation(move);
        }
        placement.mul(step, placement);
        target.setProperty(TRANSFORM, placement, false);
        session.getChanges().add(step);
    }

    private static Matrix4d placementOf(final ChangeEvent2 target) {
        if (target.getProperty(TRANSFORM) instanceof Matrix4d m) {
            return new Matrix4d(m);
        }
        final Matrix4d m = new Matrix4d();
        m.setIdentity();
        return m;
    }

    /** Ends the change of target: its placement is kept in state (the state of the edit) and told if notify. */
    public static void commit(final ChangeEvent2 target, final ValueMap state, final boolean notify) {
        final Object placement = target.getProperty(TRANSFORM);
        if (state != null) {
            state.put(TRANSFORM, placement);
        }
        target.setProperty(TRANSFORM, placement, notify);
        final EditSession session = EditSession.current();
        if (session != null) {
            session.end();
        }
    }

    /** Keeps whether the nudge panel works on the defaults. */
    public static void save(final boolean defaults) {
        Settings.set(DEFAULTS_KEY, String.valueOf(defaults));
    }
}
