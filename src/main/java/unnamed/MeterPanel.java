package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A meter of a statistics window: a title, a bar of 0 to 100 % and the value it stands for. Past the warning level the
 * bar turns orange, past the critical level red; with lowIsBad the levels count from the top down (a low level is bad).
 */
public class MeterPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JLabel valueLabel = new JLabel("0");
	private final int warning;
	private final int critical;
	private final boolean lowIsBad;

	public MeterPanel(final String title, final int warning, final int critical, final boolean lowIsBad) {
		super(new BorderLayout(5, 0));
		this.warning = warning;
		this.critical = critical;
		this.lowIsBad = lowIsBad;
		add(new JLabel(title), BorderLayout.WEST);
		add(bar, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		bar.setStringPainted(true);
	}

	public JProgressBar getProgressBar() {
		return bar;
	}

	public void setValue(final long value) {
		valueLabel.setText(Long.toString(value));
	}

	/** Shows the level (0 to 100 %); the bar stops waiting for a first value. */
	public void setLevel(final int percent) {
		final int level = Math.max(0, Math.min(100, percent));
		bar.setIndeterminate(false);
		bar.setValue(level);
		final int measure = lowIsBad ? 100 - level : level;
		final int warn = lowIsBad ? 100 - critical : warning;
		final int crit = lowIsBad ? 100 - warning : critical;
		bar.setForeground(measure >= crit ? Color.RED : measure >= warn ? Color.ORANGE : Palette.ACCENT);
	}
}
