package unnamed;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Hides a component shown in a popup once the popup closes, so that it lets go of what it holds. */
public class PopupCloser implements PopupMenuListener {

	private final Component content;

	public PopupCloser(final Component content) {
		this.content = content;
	}

	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
		SwingUtilities.invokeLater(() -> content.setVisible(false));
	}

	@Override
	public void popupMenuCanceled(final PopupMenuEvent e) {
	}
}
