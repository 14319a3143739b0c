package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The check action of a document dock that sets whether the view keeps its document when another is selected. */
public class StickyListener implements SelectableDockActionListener {

	private final ViewDockable owner;

	public StickyListener(final ViewDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updating) {
			owner.setSticky(owner.stickAction.isSelected());
		}
	}
}
