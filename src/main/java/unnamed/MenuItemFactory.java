/*
 * Abstract base for classes that build item lists for a context, each subclass holding a non-null
 * AppRegistry. The static helpers create a MenuAction, optionally loading a 16-pixel icon from a
 * path first, and set its visibility before returning it.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public abstract class MenuItemFactory {
    @NonNull
    private AppRegistry context;

    @NonNull
    protected AppRegistry getContext() {
        return this.context;
    }

    public MenuItemFactory(@NonNull AppRegistry context) {
        // A null registry fails here with NullPointerException, so getContext can never return
        // null.
        this.context = Objects.requireNonNull(context);
    }

    @Deprecated
    public static MenuAction createLegacyItemFromPath(String label, String text, boolean visible, boolean checkable, Runnable action) {
        ImageIcon icon = null;
        // A null or empty path leaves the icon null instead of calling the loader.
        if (text != null && !text.equals("")) {
            icon = IconLoader.load("", text, 16);
        }

        return createLegacyItem(label, icon, visible, checkable, action);
    }

    public static MenuAction createItemFromPath(Messages label, String path, boolean visible, boolean checkable, Runnable action) {
        ImageIcon icon = null;
        if (path != null && !path.equals("")) {
            icon = IconLoader.load("", path, 16);
        }

        return createItem(label, icon, visible, checkable, action);
    }

    @Deprecated
    public static MenuAction createLegacyItem(String label, ImageIcon icon, boolean visible, boolean checkable, Runnable action) {
        // The constructor takes checkable before the icon, while the helper's parameters list
        // visible before checkable.
        MenuAction menuAction = new MenuAction(label, checkable, icon, action);
        menuAction.withVisible(visible);
        return menuAction;
    }

    public static MenuAction createItem(Messages label, ImageIcon icon, boolean visible, boolean checkable, Runnable action) {
        MenuAction menuAction = new MenuAction(label, checkable, icon, action);
        menuAction.withVisible(visible);
        return menuAction;
    }

    public abstract List<MenuItem> createItemsFor(MenuContext context);

    public abstract List<MenuItem> createMapItems(MenuContext context);

    public abstract List<MenuItem> createPanelItems(MenuContext context);

    public abstract List<MenuItem> createTreeItems(MenuContext context);
}
