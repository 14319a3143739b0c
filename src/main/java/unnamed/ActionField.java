package unnamed;

import error.Point3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Tuple3d;

/**
 * An editor of one value of a kind of {@link ActionType}: three fields for a position, one for any other value.
 * A hidden field does not show, a read-only one shows its value; an edit is passed to the listener.
 */
public class ActionField extends JPanel {

	private final ActionType type;
	private final JTextField[] fields;
	private final ActionListener listener;

	public ActionField(final Messages label, final boolean showLabel, final ActionType type,
			final Visibility visibility, final ActionListener listener) {
		super(new MigLayout("insets 0"));
		this.type = type;
		this.listener = listener;
		if (showLabel) {
			add(new JLabel(label.toString()));
		}
		fields = new JTextField[type == ActionType.POSITION3 ? 3 : 1];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(fields.length == 1 ? 15 : 7);
			fields[i].addActionListener(this::edited);
			add(fields[i], "growx");
		}
		setVisibility(visibility);
	}

	public void setVisibility(final Visibility visibility) {
		setVisible(visibility != Visibility.HIDDEN);
		for (final JTextField f : fields) {
			f.setEditable(visibility == Visibility.ENABLED);
		}
	}

	/** Shows a position (a value of three fields). */
	public void setValue(final Tuple3d p) {
		fields[0].setText(Double.toString(p.x));
		if (fields.length == 3) {
			fields[1].setText(Double.toString(p.y));
			fields[2].setText(Double.toString(p.z));
		}
	}

	/** The position shown; fields that hold no number count as 0. */
	public Point3d getValue() {
		return new Point3d(number(0), fields.length == 3 ? number(1) : 0.0, fields.length == 3 ? number(2) : 0.0);
	}

	private double number(final int i) {
		try {
			return Double.parseDouble(fields[i].getText().trim());
		} catch (final NumberFormatException e) {
			return 0.0;
		}
	}

	private void edited(final ActionEvent e) {
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, type.name()));
		}
	}
}
