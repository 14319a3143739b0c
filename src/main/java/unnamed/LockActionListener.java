package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Switches the scrolling of the document of a dockable as its lock action is checked. */
class LockActionListener implements SelectableDockActionListener {

	final DocumentDockable owner;

	LockActionListener(final DocumentDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updating) {
			owner.setAutoScroll(!action.isSelected(owner));
		}
	}
}
