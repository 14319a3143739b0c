/*
 * Each time the action fires, it registers the target window given at construction with the owning
 * window's controller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunCommandAction extends AbstractAction {
	RunCommandAction(MainFrame4 window, String name, MainFrame4 target) {
		super(name);
		this.window = window;
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		this.window.controller.registerWindow(this.target);
	}

	final MainFrame4 window;
	private final MainFrame4 target;
}
