/*
 * Swing action that calls execute on the owning controller each time it fires and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ResetAction extends AbstractAction {

	final Controller2 owner;

	ResetAction (Controller2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.execute();
	}
}
