package unnamed;

import bibliothek.util.Path;

/** A dockable panel whose context is the main window's {@link AppContext5}. */
public abstract class DockableBase extends DockPanel<AppContext5> {

	protected DockableBase(final AppContext5 context, final Path id) {
		super(context, id);
	}

	/** What manages the docks of the window: its context. */
	public AppContext5 getDockManager() {
		return getContext();
	}
}
