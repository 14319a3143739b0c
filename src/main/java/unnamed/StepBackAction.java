/*
 * Swing action that asks its menu host to move one step back each time it fires and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class StepBackAction extends AbstractAction {
	private static final long serialVersionUID = 4477947459317147515L;
	StepBackAction(MenuHost host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuHost owner;
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.stepBack();
	}
}
