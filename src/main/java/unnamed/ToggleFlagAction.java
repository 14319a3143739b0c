/*
 * Swing action that inverts the owner window's show-selection setting. It then calls
 * updateSelection with false, after the new value is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ToggleFlagAction extends AbstractAction {

	ToggleFlagAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {

		owner.setShowSelection(! owner.isShowSelection());
		owner.updateSelection(false);
	}
}
