package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The check action of a point-of-view dockable that switches the rotation about the point of view. */
public class RotateListener implements SelectableDockActionListener {

	private final PovDockable owner;

	public RotateListener(final PovDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updatingUi) {
			owner.setRotate(owner.rotateCheckAction.isSelected());
		}
	}
}
