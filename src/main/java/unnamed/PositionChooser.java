package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.Vector33;
import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Vector3d;

/** Shows and takes a position: a label and fields for x, y and z, editable as the state says, with an extra panel. */
public class PositionChooser extends JPanel {
    private static final long serialVersionUID = 1L;
    protected final int columnCount = 3;
    protected final ValueType kind;
    protected final ItemState2 state;
    private final JTextField[] fields = new JTextField[3];
    protected LayoutFactory layoutBuilder;
    /** The panel the buttons of the tools go in (the extra panel; the chooser itself when none). */
    protected JPanel buttonPanel;
    /** The direction that the tools of the chooser set. */
    protected final Vector3d direction = new Vector3d();
    private boolean active;

    public PositionChooser(final Messages label, final boolean editable, final ValueType kind, final ItemState2 state, final JPanel extra) {
        this.kind = kind;
        this.state = state;
        this.buttonPanel = extra;
        buildLayout();
        add(new JLabel(label == null ? "" : label.toString()));
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JTextField(10);
            fields[i].setEditable(editable && state == ItemState2.ENABLED);
            add(fields[i]);
        }
        if (extra != null) {
            add(extra, "newline, span");
        }
    }

    /** sets the layout of the panel */
    protected void buildLayout() {
        setLayout(new MigLayout("insets 0", "[][grow,fill][grow,fill][grow,fill]"));
    }

    public void setPosition(final Vector33 p) {
        fields[0].setText(String.valueOf(p.x));
        fields[1].setText(String.valueOf(p.y));
        fields[2].setText(String.valueOf(p.z));
    }

    public void setValue(final geometry.Positionable p) {
        setPosition(new Vector33(p.getX(), p.getY(), p.getZ()));
    }

    /** the position entered; a field that holds no number counts as 0 */
    public Vector33 getValue() {
        final double[] v = new double[3];
        for (int i = 0; i < 3; i++) {
            try {
                v[i] = Double.parseDouble(fields[i].getText().trim());
            } catch (NumberFormatException e) {
                v[i] = 0.0;
            }
        }
        return new Vector33(v[0], v[1], v[2]);
    }

    /** Whether a tool of the chooser runs. */
    public boolean isActive() {
        return active;
    }

    /** Starts or ends the tool of the chooser; the buttons follow. */
    protected synchronized void setActive(final boolean active) {
        this.active = active;
        updateButtonStates();
    }

    /** Empties the button panel, for the buttons to be made again. */
    protected void refreshButtons() {
        if (buttonPanel != null) {
            buttonPanel.removeAll();
            buttonPanel.revalidate();
        }
    }

    /** Enables the fields as the state says. */
    public void updateButtonStates() {
        for (final JTextField f : fields) {
            f.setEnabled(state != ItemState2.DISABLED);
        }
    }

    /** Ends the running tool and drops what it took. */
    protected void cancel(final boolean interactive) {
        setActive(false);
    }

    /** Starts taking a direction as the line between two picked points. */
    public void startLineMode() {
        setActive(true);
    }

    /** Ends the running tool, keeping what it took. */
    public void finish() {
        setActive(false);
    }

    /** Shows the vector in the fields; a direction is kept as the chooser's direction. With notify, listeners hear of it. */
    public void setAxisValue(final Axes axes, final org.jogamp.vecmath.Tuple3d value, final boolean notify) {
        if (axes == Axes.DIR3) {
            direction.set(value);
        }
        setPosition(new Vector33(value));
        if (notify) {
            firePropertyChange("value", null, getValue());
        }
    }

    /** A click of the pointer in a view while a tool runs; true when the chooser took it. */
    protected boolean handleClick(final PointerInput input) {
        return false;
    }

    /** A drag of the pointer in a view while a tool runs; true when the chooser took it. */
    protected boolean handleDrag(final PointerInput input) {
        return false;
    }
}
