/*
 * Swing action that asks the owning main window to export its items each time it fires and ignores
 * the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class UpdateAction extends AbstractAction {

	UpdateAction(MainWindow2 owner, String name) {
		super (name);
		this.owner = owner;
	}

	final MainWindow2 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.exportItems();
	}
}
