package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Gives the page dockable of a page editor its buttons: show the current page again, and save the pages. */
public class ActionGuard implements bibliothek.gui.dock.action.ActionGuard {

    private final SideDockable dockable;
    private final DefaultDockActionSource source;

    public ActionGuard(final SideDockable dockable, final PageEditor editor) {
        this.dockable = dockable;
        final SimpleButtonAction reload = new SimpleButtonAction();
        reload.setText("Reload");
        reload.addActionListener(e -> {
            if (editor.currentPage != null) {
                editor.showPage(editor.currentPage, false);
            }
        });
        final SimpleButtonAction save = new SimpleButtonAction();
        save.setText("Save");
        save.addActionListener(e -> editor.savePages(editor.filePath));
        source = new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT), reload, save);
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
