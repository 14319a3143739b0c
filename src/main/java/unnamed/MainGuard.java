package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Gives the page list of a page-pair project its buttons: go through all pages, and save the checked ones. */
public class MainGuard implements ActionGuard {

	private final MainDockable dockable;
	private final DefaultDockActionSource source;

	public MainGuard(final MainDockable dockable, final ProjectModel project) {
		this.dockable = dockable;
		final SimpleButtonAction process = new SimpleButtonAction();
		process.setText("Process");
		process.addActionListener(e -> project.showFirstPage());
		final SimpleButtonAction save = new SimpleButtonAction();
		save.setText("Save");
		save.addActionListener(e -> project.save(project.listPath));
		source = new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT), process, save);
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
