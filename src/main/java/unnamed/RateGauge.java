package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** Shows a duration of a converter window's job (elapsed or remaining) as hours, minutes and seconds. */
public class RateGauge extends JLabel {

	private static final long serialVersionUID = 1L;

	public RateGauge(final Component owner) {
		super("0:00:00", SwingConstants.RIGHT);
		setFont(getFont().deriveFont(Font.BOLD));
	}

	/** Shows the milliseconds; a negative or unknown duration shows as dashes. */
	public void setValue(final long millis) {
		if (millis < 0 || millis > 1000L * 3600 * 24 * 365) {
			setText("-:--:--");
			return;
		}
		final long s = millis / 1000;
		setText(String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
	}
}
