package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The check action of a point-of-view dockable that hides or shows the limits of the point of view (checked hides them). */
public class LimitListener implements SelectableDockActionListener {

	private final PovDockable owner;

	public LimitListener(final PovDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updatingUi) {
			owner.setLimit(!owner.limitCheckAction.isSelected());
		}
	}
}
