package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Recomputes the selected item and redraws it in the views. */
@SuppressWarnings("serial")
class RenderButtonAction extends AbstractAction {

	RenderButtonAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		Document3 selected = owner.getSelectedObject();
		if (selected != null) {
			owner.updateItem(selected, true, true);
		}
	}
}
