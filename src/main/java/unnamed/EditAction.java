/*
 * Swing action that passes each trigger on to the edit method of the owning toolbar's context and
 * ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class EditAction extends AbstractAction {

	EditAction(MainToolBar owner, String name) {
		super (name);
		this.owner = owner;
	}

	final MainToolBar owner;

	@Override
	public void actionPerformed (ActionEvent event) {
		owner.context.edit();
	}
}
