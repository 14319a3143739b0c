/*
 * Opens a new RouteEditor bound to the window's controller, packs it after showing it, and then
 * repaints the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDialogAction2 extends AbstractAction {
	ShowDialogAction2(MainFrame4 window, String name) {
		super(name);
		this.window = window;
	}

	public void actionPerformed(ActionEvent event) {
		RouteEditor editor = new RouteEditor(this.window.controller, null);
		editor.setVisible(true);
		editor.pack();
		this.window.repaint();
	}

	final MainFrame4 window;
}
