package unnamed;

import java.awt.Color;

/** The colours of the converter windows: the accent of gauges and pressed toggles, the warning of a bad path. */
public final class Palette {

	public static final Color ACCENT = Colors.progressBar;
	public static final Color accent = ACCENT;
	public static final Color warning = Colors.WARNING_FOREGROUND;

	private Palette() {
	}
}
