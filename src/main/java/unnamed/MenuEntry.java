package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * An entry of a popup menu or of a property panel: a label with a tooltip, an icon, an action and the states the
 * menu shows; it may hold entries of its own (a sub menu, a group of rows).
 */
public abstract class MenuEntry implements MenuItem {
    private static final Runnable NO_ACTION = () -> {
    };

    protected Messages label;
    protected String tooltip;
    protected Icon icon;
    protected boolean selected;
    protected boolean checkable;
    protected boolean visible = true;
    protected boolean enabled = true;
    protected Runnable action;
    protected ItemFactory metadata;
    protected final List<MenuItem> items = new ArrayList<>();

    protected MenuEntry(final Messages label) {
        this.label = label;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public MenuItem withSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public MenuItem withIcon(final Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public MenuItem withVisible(final boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public MenuItem withEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public MenuItem withLabel(final Messages label) {
        this.label = label;
        return this;
    }

    public Messages getLabel() {
        return label;
    }

    @Override
    public String getText() {
        return label == null ? "" : label.toString();
    }

    public String getTooltip() {
        return tooltip;
    }

    @Override
    public Runnable getAction() {
        return action == null ? NO_ACTION : action;
    }

    public boolean hasAction() {
        return action != null;
    }

    @Override
    public ItemFactory getMetadata() {
        return metadata;
    }

    @Override
    public MenuItem withMetadata(final ItemFactory metadata) {
        this.metadata = metadata;
        return this;
    }

    /** the entries held by this one */
    public List<MenuItem> getItems() {
        return items;
    }

    public MenuEntry addItems(final Collection<? extends MenuItem> more) {
        for (MenuItem i : more) {
            if (i != null) {
                items.add(i);
            }
        }
        return this;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** adds the text of this entry and of the entries it holds, indented by depth */
    public void appendText(final List<String> lines, final int depth) {
        final String text = getText();
        if (!text.isEmpty()) {
            lines.add("  ".repeat(depth) + text);
        }
        for (MenuItem i : items) {
            if (i instanceof MenuEntry) {
                ((MenuEntry) i).appendText(lines, depth + 1);
            } else if (i != null) {
                lines.add("  ".repeat(depth + 1) + i.getText());
            }
        }
    }

    /** the component that shows this entry in a property panel */
    public JComponent createPanelComponent() {
        final JLabel l = new JLabel(getText(), icon, JLabel.LEADING);
        l.setToolTipText(tooltip);
        l.setEnabled(enabled);
        return l;
    }

    @Override
    public String toString() {
        return getText();
    }

    /** Adds the entries to those held by this one. */
    public MenuEntry a(final List<MenuItem> more) {
        return addItems(more);
    }

    /** The entries held by this one. */
    public List<MenuItem> o() {
        return getItems();
    }

    /** Whether it holds no entries. */
    public boolean r() {
        return isEmpty();
    }
}
