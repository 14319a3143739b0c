package unnamed;

import javax.swing.JProgressBar;

/** A gauge of a converter window's progress (see {@link ProgressBar}). */
public class ProgressGauge extends ProgressBar {

	private static final long serialVersionUID = 1L;

	public JProgressBar getBar() {
		return getProgressBar();
	}
}
