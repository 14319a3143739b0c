package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jogamp.vecmath.Matrix4d;

/**
 * A row of three text fields for the translation of a matrix, each with a label that shows how far the typed
 * value lies from the matrix.
 */
public class FieldRow {
	public JLabel label;
	public String prefix;
	public boolean showDiff;
	public Matrix4d matrix;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xDiffLabel;
	public JLabel yDiffLabel;
	public JLabel zDiffLabel;

	private boolean autoCompute;
	private boolean listening;
	private FieldRow linked;
	private final Float[] last = new Float[3];

	public void clear() {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setText("");
			}
		}
		for (final JLabel l : diffLabels()) {
			if (l != null) {
				l.setText("");
			}
		}
	}

	/** Narrow fields for a form with little room. */
	public void setCompact(final boolean compact) {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setColumns(compact ? 6 : 10);
			}
		}
	}

	/** Updates the difference labels (and a linked row) as values are typed. */
	public void setAutoCompute(final boolean autoCompute) {
		this.autoCompute = autoCompute;
		if (autoCompute) {
			attachListeners();
		}
	}

	/** A row whose values move by as much as the values of this row. */
	public void linkTo(final FieldRow other) {
		linked = other;
		attachListeners();
	}

	public void attachListeners() {
		if (listening) {
			return;
		}
		listening = true;
		final JTextField[] f = fields();
		for (int i = 0; i < 3; i++) {
			if (f[i] == null) {
				continue;
			}
			final int axis = i;
			last[i] = parse(f[i]);
			f[i].getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(final DocumentEvent e) {
					changed(axis);
				}

				@Override
				public void removeUpdate(final DocumentEvent e) {
					changed(axis);
				}

				@Override
				public void changedUpdate(final DocumentEvent e) {
					changed(axis);
				}
			});
		}
	}

	public void setVisibleAll(final boolean visible) {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setVisible(visible);
			}
		}
		for (final JLabel l : labels()) {
			if (l != null) {
				l.setVisible(visible);
			}
		}
	}

	public void setEnabledAll(final boolean enabled) {
		for (final JTextField f : fields()) {
			if (f != null) {
				f.setEnabled(enabled);
			}
		}
		for (final JLabel l : labels()) {
			if (l != null) {
				l.setEnabled(enabled);
			}
		}
	}

	private void changed(final int axis) {
		final Float value = parse(fields()[axis]);
		if (value == null) {
			return;
		}
		final JLabel diff = diffLabels()[axis];
		if (autoCompute && showDiff && matrix != null && diff != null) {
			final double[] m = { matrix.m03, matrix.m13, matrix.m23 };
			final float d = (float) (value - m[axis]);
			diff.setText((prefix != null ? prefix : "") + (d >= 0 ? "+" : "") + FormUtil.truncate3(d));
		}
		if (linked != null && last[axis] != null) {
			final JTextField other = linked.fields()[axis];
			final Float o = other != null ? parse(other) : null;
			if (o != null) {
				final String text = "" + FormUtil.truncate3(o + (value - last[axis]));
				javax.swing.SwingUtilities.invokeLater(() -> other.setText(text));
			}
		}
		last[axis] = value;
	}

	private static Float parse(final JTextField f) {
		try {
			return Float.parseFloat(f.getText().trim());
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	private JTextField[] fields() {
		return new JTextField[] { xField, yField, zField };
	}

	private JLabel[] diffLabels() {
		return new JLabel[] { xDiffLabel, yDiffLabel, zDiffLabel };
	}

	private JLabel[] labels() {
		return new JLabel[] { label, xDiffLabel, yDiffLabel, zDiffLabel };
	}
}
