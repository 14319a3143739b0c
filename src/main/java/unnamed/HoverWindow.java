package unnamed;

import java.awt.Component;

import javax.swing.JWindow;

/** A window without decorations that shows a panel over the other windows, as large as the panel wants. */
public class HoverWindow extends JWindow {
	private static final long serialVersionUID = 1L;

	/** Shows the panel in the window (in place of the one shown before) at its size now. */
	public void update(final Component panel) {
		if (panel.getParent() != getContentPane()) {
			getContentPane().removeAll();
			getContentPane().add(panel);
		}
		pack();
		setVisible(panel.isVisible());
	}
}
