/*
 * Clears the window's action manager, then seeds its view with the controller's current x, y and
 * scale and repaints, so the manager restarts from the controller's view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction extends AbstractAction {
	ResetViewAction(MainFrame4 window, String name) {
		super(name);
		this.window = window;
	}

	public void actionPerformed(ActionEvent event) {
		this.window.actionManager.reset();
		this.window.actionManager.setView(this.window.getController().getViewX(), this.window.getController().getViewY(), this.window.getController().getScale());
		this.window.repaint();
	}

	final MainFrame4 window;
}
