package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The check action of a document dock that sets whether the view hides its document. */
public class VisibleListener implements SelectableDockActionListener {

	private final ViewDockable owner;

	public VisibleListener(final ViewDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updating) {
			owner.setShown(!owner.visibleAction.isSelected());
		}
	}
}
