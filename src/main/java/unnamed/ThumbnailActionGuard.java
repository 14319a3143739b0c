package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Gives the page list of a photo browser its buttons: go through all pages, and save the marked ones. */
public class ThumbnailActionGuard implements ActionGuard {

    private final ThumbnailDockable dockable;
    private final DefaultDockActionSource source;

    public ThumbnailActionGuard(final ThumbnailDockable dockable, final PhotoBrowser browser) {
        this.dockable = dockable;
        final SimpleButtonAction process = new SimpleButtonAction();
        process.setText("Process");
        process.addActionListener(e -> browser.processPages());
        final SimpleButtonAction save = new SimpleButtonAction();
        save.setText("Save");
        save.addActionListener(e -> browser.saveMarked(browser.listPath));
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
