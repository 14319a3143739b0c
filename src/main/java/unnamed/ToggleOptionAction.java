/*
 * Swing action that inverts the owner window's show-parent setting. It then calls updateSelection
 * with false, after the new value is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ToggleOptionAction extends AbstractAction {

	ToggleOptionAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {

		owner.setShowParent(! owner.isShowParent());
		owner.updateSelection(false);
	}
}
