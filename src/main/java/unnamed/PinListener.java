package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The check action of a document dock that locks the view to its document. */
public class PinListener implements SelectableDockActionListener {

	private final ViewDockable owner;

	public PinListener(final ViewDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updating) {
			owner.setFollowing(owner.pinAction.isSelected());
		}
	}
}
