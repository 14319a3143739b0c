package unnamed;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Keeps the settings of the manipulator tools in the user's preferences, and the moves the manipulator makes. */
public class PreferenceWriter {

    private static final String SNAP_ENABLED = "snapEnabled";
    private static final String LAST_CENTER = "lastCenter";

    private static Preferences node() {
        return Preferences.userNodeForPackage(PreferenceWriter.class);
    }

    /** Whether the steps of the manipulator snap, as last saved (off when never saved). */
    public static boolean loadSnapEnabled() {
        return node().getBoolean(SNAP_ENABLED, false);
    }

    public static void saveSnapEnabled(final boolean enabled) {
        node().putBoolean(SNAP_ENABLED, enabled);
    }

    // the moves of the working card

    private static final Map<Card, Matrix4d> PLACEMENTS = new WeakHashMap<>();
    private final AxisFrame axisFrame = new AxisFrame();
    private ManipulationMode mode = ManipulationMode.DEFAULT;
    private Object handle;

    /** The axes the cards are moved along. */
    public AxisFrame getAxisFrame() {
        return axisFrame;
    }

    /** Gets ready to move the card in the mode with the handle. */
    public void setMode(final Card card, final ManipulationMode mode, final Object handle) {
        this.mode = mode;
        this.handle = handle;
    }

    /** Moves the card by amount along axis, or turns it by amount (radians) about the axis through the centre. */
    public void moveAlong(final Card card, final Tuple3d axis, final double amount, final CardCenter center) {
        final Matrix4d step = new Matrix4d();
        step.setIdentity();
        if (mode == ManipulationMode.ROTATE) {
            final Vector3d c = new Vector3d(center.getPosition());
            final Matrix4d turn = new Matrix4d();
            turn.set(new AxisAngle4d(new Vector3d(axis), amount));
            step.setTranslation(c);
            step.mul(turn);
            final Matrix4d back = new Matrix4d();
            back.setIdentity();
            c.negate();
            back.setTranslation(c);
            step.mul(back);
        } else if (mode == ManipulationMode.TRANSLATE) {
            final Vector3d move = new Vector3d(axis);
            move.normalize();
            move.scale(amount);
            step.setTranslation(move);
        }
        final Matrix4d placement = placementOf(card);
        placement.mul(step, placement);
    }

    /** The placement the moves gave the card (the identity before any). */
    public static synchronized Matrix4d placementOf(final Card card) {
        return PLACEMENTS.computeIfAbsent(card, k -> {
            final Matrix4d m = new Matrix4d();
            m.setIdentity();
            return m;
        });
    }

    /** Keeps the centre the card was moved about as the last one; with save it goes to the preferences now. */
    public static void update(final Card card, final Tuple3d position, final boolean save) {
        node().put(LAST_CENTER, position.x + " " + position.y + " " + position.z);
        if (save) {
            try {
                node().flush();
            } catch (final java.util.prefs.BackingStoreException e) {
                Log.logger.warn(e.toString());
            }
        }
    }
}
