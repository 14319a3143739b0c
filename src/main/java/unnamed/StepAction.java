/*
 * Swing action that asks its menu host to move one step forward each time it fires and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class StepAction extends AbstractAction {
	private static final long serialVersionUID = 5985846817791362477L;
	StepAction(MenuHost host, String name) {
		super (name);
		this.owner = host;
	}
	final MenuHost owner;
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.step();
	}
}
