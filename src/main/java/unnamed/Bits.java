package unnamed;

import java.awt.GridLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The settings of the object construction (how the sketch placer probes the cloud and lays out its rows) with their
 * defaults, a form that edits them, and the run marks of the plugin loading.
 */
public final class Bits {

    /** Whether the depth of the placed objects is kept between a lower and an upper bound (metres). */
    public static boolean constraintEnabled = false;
    public static double constraintLower = 0.0;
    public static double constraintUpper = 2.0;
    /** The radius (metres) that placing starts with. */
    public static double defaultRadius = 0.1;
    /** The fewest steps a row of probes takes. */
    public static int minSteps = 3;
    /** How much two probes of a row overlap (0 to 1). */
    public static double overlapRatio = 0.5;
    /** The depth step (metres) of a probe. */
    public static double depthStep = 0.005;
    /** How far (cosine) a sampled direction may turn away from the base direction. */
    public static double dotTolerance = 0.1;
    /** The fewest probes that must agree on a pattern. */
    public static int minSupport = 3;
    /** The directions a ring around a centre is traced in. */
    public static int ringAngles = 36;
    /** The margin of a probe, in radii. */
    public static double probeScale = 1.5;
    /** How a probe evaluates its samples: 0 nearest hit, 1 mean of the hits. */
    public static int probeMode = 0;

    private Bits() {
    }

    /** The run marks of the plugin loading; null until a step records some. */
    public static int[] getFlags() {
        return RuntimeFlags.get();
    }

    /** A form that edits the settings: a field for each of them. */
    public static JComponent current() {
        final JPanel form = new JPanel(new GridLayout(0, 2, 4, 2));
        for (final Field f : Bits.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                form.add(new JLabel(f.getName()));
                form.add(editorOf(f));
            }
        }
        return form;
    }

    private static JComponent editorOf(final Field f) {
        try {
            if (f.getType() == boolean.class) {
                final JCheckBox box = new JCheckBox("", f.getBoolean(null));
                box.addActionListener(e -> set(f, box.isSelected()));
                return box;
            }
            final boolean whole = f.getType() == int.class;
            final SpinnerNumberModel model = whole ? new SpinnerNumberModel(f.getInt(null), 0, 10000, 1)
                    : new SpinnerNumberModel(f.getDouble(null), -1000.0, 1000.0, 0.001);
            final JSpinner spinner = new JSpinner(model);
            spinner.addChangeListener(e -> set(f, model.getNumber()));
            return spinner;
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(final Field f, final Object value) {
        try {
            if (value instanceof Number n) {
                if (f.getType() == int.class) {
                    f.setInt(null, n.intValue());
                } else {
                    f.setDouble(null, n.doubleValue());
                }
            } else {
                f.set(null, value);
            }
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
