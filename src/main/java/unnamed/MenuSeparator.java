package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** A line between groups of menu entries; it takes the width of a check box when the group above has one. */
public class MenuSeparator extends MenuEntry {
    private final boolean afterCheckable;

    public MenuSeparator() {
        this(false);
    }

    public MenuSeparator(final boolean afterCheckable) {
        super(Messages.EMPTY);
        this.afterCheckable = afterCheckable;
    }

    public boolean isAfterCheckable() {
        return afterCheckable;
    }

    @Override
    public JComponent asComponent() {
        return new JPopupMenu.Separator();
    }

    @Override
    public void appendText(final java.util.List<String> lines, final int depth) {
        lines.add("  ".repeat(depth) + "-");
    }
}
