package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.AffineMatrix;

/**
 * Formats the numbers of the object and export windows and builds their position rows and slider inputs.
 * It also keeps the export marks that the export loops test (set unless a step clears them).
 */
public final class TimeFormat {
	private static volatile int[] flags = new int[0];

	private TimeFormat() {
	}

	public static int[] getFlags() {
		return flags;
	}

	/** @return the value with three decimals */
	public static String format(final double value) {
		return Components.format(value);
	}

	public static String format(final long value) {
		return Long.toString(value);
	}

	/** The scale of a time axis (milliseconds a pixel) that shows a span of that many seconds over 200 pixels; a second a pixel for no span. */
	public static int a(final long seconds) {
		return seconds <= 0 ? 1000 : (int) Math.max(1, Math.min(Integer.MAX_VALUE, seconds * 1000 / 200));
	}

	/** Adds a labelled row of x, y and z inputs filled from the translation of transform; hints show differences. */
	public static EntryForm createEntryForm(final JPanel panel, final String label, final String prefix,
			final AffineMatrix transform, final AtomicInteger row, final boolean hints) {
		final EntryForm form = new EntryForm();
		panel.add(new JLabel(label), "cell 0 " + row.get());
		final double[] values = transform == null ? null : new double[] { transform.m03, transform.m13, transform.m23 };
		final JTextField[] fields = new JTextField[3];
		final JLabel[] labels = new JLabel[3];
		for (int i = 0; i < 3; i++) {
			fields[i] = new JTextField(values == null ? "" : format(values[i]), 8);
			panel.add(fields[i], "cell " + (i + 1) + " " + row.get());
			if (hints) {
				labels[i] = new JLabel(prefix);
				panel.add(labels[i], "cell " + (i + 1) + " " + (row.get() + 1));
			}
		}
		form.xField = fields[0];
		form.yField = fields[1];
		form.zField = fields[2];
		form.xHint = labels[0];
		form.yHint = labels[1];
		form.zHint = labels[2];
		row.addAndGet(hints ? 2 : 1);
		return form;
	}

	/** Adds the inputs of one slider (used, smallest, largest, step) to the panel at the row. */
	public static InputField createInputField(final JPanel panel, final String label, final int row, final String min,
			final String max, final String step, final boolean used, final boolean enabled) {
		final InputField field = new InputField();
		field.enabled.setText(label);
		field.enabled.setSelected(used);
		field.minField.setText(min);
		field.maxField.setText(max);
		field.stepField.setText(step);
		panel.add(field.enabled, "cell 0 " + row);
		panel.add(field.minField, "cell 1 " + row);
		panel.add(field.maxField, "cell 2 " + row);
		panel.add(field.stepField, "cell 3 " + row);
		field.enabled.setEnabled(enabled);
		field.minField.setEnabled(enabled);
		field.maxField.setEnabled(enabled);
		field.stepField.setEnabled(enabled);
		return field;
	}

	/** Shows the slider's settings in its inputs. */
	public static void bind(final SliderSpec spec, final InputField field) {
		field.enabled.setSelected(spec.enabled);
		field.minField.setText(format(spec.min));
		field.maxField.setText(format(spec.max));
		field.stepField.setText(format(spec.step));
	}

	/** Takes the inputs into the slider's settings; numbers that cannot be read leave the old value. */
	public static void readInto(final InputField field, final SliderSpec spec) {
		spec.enabled = field.enabled.isSelected();
		spec.min = parse(field.minField.getText(), spec.min);
		spec.max = parse(field.maxField.getText(), spec.max);
		spec.step = parse(field.stepField.getText(), spec.step);
	}

	private static double parse(final String text, final double old) {
		try {
			return Double.parseDouble(text.trim());
		} catch (final NumberFormatException e) {
			return old;
		}
	}
}
