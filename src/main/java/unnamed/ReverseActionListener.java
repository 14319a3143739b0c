package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Switches the compact view of the document of a dockable as its reverse action is checked. */
class ReverseActionListener implements SelectableDockActionListener {

	final DocumentDockable owner;

	ReverseActionListener(final DocumentDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updating) {
			owner.setCompact(!action.isSelected(owner));
		}
	}
}
