package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Gives an image dockable of a photo browser its button: show the current page again, clearing the marks
 * drawn over it when clear is set.
 */
public class ImageActionGuard implements ActionGuard {

    private final SideDockable dockable;
    private final DefaultDockActionSource source;

    public ImageActionGuard(final SideDockable dockable, final PhotoBrowser browser, final boolean clear) {
        this.dockable = dockable;
        final SimpleButtonAction reload = new SimpleButtonAction();
        reload.setText("Reload");
        reload.addActionListener(e -> {
            if (browser.current != null) {
                browser.showPage(browser.current, clear);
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
