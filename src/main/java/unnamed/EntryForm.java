package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A row of inputs of a form: a text with the category it is filed under, or a position (x, y, z) with hints of
 * its difference to a base position.
 */
public class EntryForm {
	public JTextField textField;
	public model.Category category;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xHint;
	public JLabel yHint;
	public JLabel zHint;

	private JTextField[] fields() {
		return new JTextField[] { textField, xField, yField, zField };
	}

	/** Empties the inputs and the hints. */
	public void clear() {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setText("");
			}
		}
		for (final JLabel l : new JLabel[] { xHint, yHint, zHint }) {
			if (l != null) {
				l.setText("");
			}
		}
	}

	public void reset() {
		clear();
	}

	public void setEditable(final boolean editable) {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setEditable(editable);
			}
		}
	}

	public void setEnabled(final boolean enabled) {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setEnabled(enabled);
			}
		}
	}

	public void setVisible(final boolean visible) {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setVisible(visible);
			}
		}
	}

	/** A required text may not be left empty: its field says so in its tooltip. */
	public void setRequired(final boolean required) {
		if (textField != null) {
			textField.setToolTipText(required ? Messages.get("form.required") : null);
		}
	}

	/** Keeps the other row's position with this one: what is typed here is copied there. */
	public void link(final EntryForm other) {
		for (final JTextField[] pair : new JTextField[][] { { xField, other.xField }, { yField, other.yField },
				{ zField, other.zField } }) {
			if (pair[0] != null && pair[1] != null) {
				pair[0].addActionListener(e -> pair[1].setText(pair[0].getText()));
			}
		}
	}
}
