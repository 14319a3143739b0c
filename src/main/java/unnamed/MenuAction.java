package unnamed;

import javax.swing.Icon;

/** A menu entry that runs an action. */
public class MenuAction extends MenuEntry {

    public MenuAction(final Messages label, final boolean checkable, final Icon icon, final Runnable action) {
        super(label);
        this.checkable = checkable;
        this.icon = icon;
        this.action = action;
    }

    @Deprecated
    public MenuAction(final String label, final boolean checkable, final Icon icon, final Runnable action) {
        this(new Messages(label), checkable, icon, action);
    }

    /** an entry shown as selected (the default choice, or the current one) when selected is true */
    public MenuAction(final Messages label, final boolean selected, final String tooltip, final Runnable action) {
        super(label);
        this.selected = selected;
        this.tooltip = tooltip;
        this.action = action;
    }

    public MenuAction(final Messages label, final String tooltip, final Runnable action) {
        this(label, false, tooltip, action);
    }

    public MenuAction(final String label, final String tooltip, final Runnable action) {
        this(new Messages(label), false, tooltip, action);
    }
}
