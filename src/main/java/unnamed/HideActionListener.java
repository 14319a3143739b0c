package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Shows or hides the document of a dockable as its hide action is checked. */
class HideActionListener implements SelectableDockActionListener {

	final DocumentDockable owner;

	HideActionListener(final DocumentDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updating) {
			owner.applyVisibility(action.isSelected(owner));
		}
	}
}
