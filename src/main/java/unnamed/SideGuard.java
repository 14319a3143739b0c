package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Gives an image dockable of a page-pair project its button: show the current page again (fitted when fit). */
public class SideGuard implements ActionGuard {

	private final SideDockable dockable;
	private final DefaultDockActionSource source;

	public SideGuard(final SideDockable dockable, final ProjectModel project, final boolean fit) {
		this.dockable = dockable;
		final SimpleButtonAction reload = new SimpleButtonAction();
		reload.setText("Reload");
		reload.addActionListener(e -> {
			if (project.currentPage != null) {
				project.showPage(project.currentPage, fit);
			}
		});
		source = new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT), reload);
	}

	@Override
	public boolean react(final Dockable d) {
		return d == dockable;
	}

	@Override
	public DockActionSource getSource(final Dockable d) {
		return source;
	}
}
