/*
 * Swing action that calls execute on the owning secondary controller each time it fires and
 * ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ReloadAction extends AbstractAction {

	final SecondaryController owner;

	ReloadAction (SecondaryController owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.execute();
	}
}
