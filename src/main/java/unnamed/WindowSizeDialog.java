package unnamed;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/** Asks for a few whole numbers, each between its bounds, with a spinner each. */
public class WindowSizeDialog {
	private final String title;
	private final String text;
	private final Frame owner;

	public WindowSizeDialog(final String title, final boolean modal, final String text, final Frame owner) {
		this.title = title;
		this.text = text;
		this.owner = owner;
	}

	/** @return the numbers chosen, or null when the user cancels */
	public Integer[] prompt(final String[] labels, final Integer[] values, final Integer[] min, final Integer[] max) {
		final JPanel panel = new JPanel(new MigLayout("wrap 2"));
		if (!text.isEmpty()) {
			panel.add(new JLabel(text), "span 2");
		}
		final JSpinner[] spinners = new JSpinner[labels.length];
		for (int i = 0; i < labels.length; i++) {
			final int v = Math.max(min[i], Math.min(max[i], values[i]));
			spinners[i] = new JSpinner(new SpinnerNumberModel(v, (int) min[i], (int) max[i], 1));
			panel.add(new JLabel(labels[i]));
			panel.add(spinners[i]);
		}
		if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		final Integer[] result = new Integer[labels.length];
		for (int i = 0; i < labels.length; i++) {
			result[i] = (Integer) spinners[i].getValue();
		}
		return result;
	}
}
