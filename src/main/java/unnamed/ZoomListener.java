package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The check action of a point-of-view dockable that switches the zoom of the point of view. */
public class ZoomListener implements SelectableDockActionListener {

	private final PovDockable owner;

	public ZoomListener(final PovDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables) {
		if (!owner.updatingUi) {
			owner.setZoom(owner.zoomCheckAction.isSelected());
		}
	}
}
