package unnamed;

import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

/**
 * The nudge tool of the selected element: the axes it moves the element along or turns it about. The steps of a
 * nudge are kept in the edit session and committed to the element's placement (a Matrix4d kept under
 * {@link #TRANSFORM}). The store also keeps, in the settings, whether the nudge panel works on the defaults.
 */
public class ToggleStore {

    public static final String TRANSFORM = "transform";
    static final String DEFAULTS_KEY = "nudge.defaults";

    private UnitValues values = new UnitValues();
    private ToolMode mode = ToolMode.DEFAULT;
    private ValueMap settings;

    public UnitValues getValues() {
        return values;
    }

    public void setValues(final UnitValues values) {
        this.values = values;
    }

    /** Gets ready to change target in the mode with the tool's settings. */
    public void beginChange(final ChangeEvent2 target, final ToolMode mode, final ValueMap settings) {
        this.mode = mode;
        this.settings = settings;
    }

    public ValueMap getSettings() {
        return settings;
    }

    /** Adds a step to the session: a move by amount along axis, or a turn by amount (radians) about it. */
    public void offset(final ChangeEvent2 target, final Vector3 axis, final double amount, final EditSession session) {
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

    /** Applies the steps to the placement of target (told if notify) and closes the edit session. */
    public static void commit(final ChangeEvent2 target, final List<Object> changes, final boolean notify) {
        final Matrix4d placement = new Matrix4d();
        placement.setIdentity();
        if (target.getProperty(TRANSFORM) instanceof Matrix4d m) {
            placement.set(m);
        }
        for (final Object step : changes) {
            if (step instanceof Matrix4d m) {
                placement.mul(m, placement);
            }
        }
        changes.clear();
        target.setProperty(TRANSFORM, placement, notify);
        EditSession.get().end();
    }

    /** Keeps whether the nudge panel works on the defaults. */
    public static void save(final boolean defaults) {
        Settings.set(DEFAULTS_KEY, String.valueOf(defaults));
    }
}
