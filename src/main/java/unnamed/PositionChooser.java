package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.Vector33;
import net.miginfocom.swing.MigLayout;

/** Shows and takes a position: a label and fields for x, y and z, editable as the state says, with an extra panel. */
public class PositionChooser extends JPanel {
    private static final long serialVersionUID = 1L;
    protected final int columnCount = 3;
    protected final ValueType kind;
    protected final ItemState2 state;
    private final JTextField[] fields = new JTextField[3];

    public PositionChooser(final Messages label, final boolean editable, final ValueType kind, final ItemState2 state, final JPanel extra) {
        this.kind = kind;
        this.state = state;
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
}
