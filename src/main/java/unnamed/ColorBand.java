package unnamed;

import java.awt.Component;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/** A popup window at its source component; it closes when the pointer leaves it, unless the pointer is back on the source. */
class ColorBand extends JWindow {
	private static final long serialVersionUID = 1L;
	final Component source;

	ColorBand(final Component source) {
		super(SwingUtilities.getWindowAncestor(source));
		this.source = source;
		addMouseListener(new HideOnExitListener(this));
	}

	/** Whether the pointer is over the source, so that the popup stays. */
	static boolean isStillActive(final Component source) {
		return source.isShowing() && source.getMousePosition() != null;
	}
}
