package unnamed;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * A group of entries: a sub menu in a popup menu, or in a property panel a titled block of rows laid out as its
 * {@link Description} says; a group bound to a flag can be folded, and the flag keeps the state.
 */
public class MenuGroup extends MenuEntry {
    private int level;
    private Description layout;
    private AtomicBoolean expanded;

    public MenuGroup(final Messages label, final Icon icon) {
        super(label);
        this.icon = icon;
    }

    public MenuGroup(final Messages label, final String iconSrc) {
        this(label, iconSrc == null || iconSrc.isEmpty() ? null : IconLoader.loadIcon("", iconSrc, 16));
    }

    public MenuGroup(final Messages label, final MenuEntry[] entries) {
        this(label, 0, null, entries);
    }

    public MenuGroup(final Messages label, final List<? extends MenuEntry> entries) {
        this(label, 0, null, entries.toArray(new MenuEntry[0]));
    }

    public MenuGroup(final Messages label, final int level, final MenuEntry... entries) {
        this(label, level, null, entries);
    }

    /** a group of the given nesting level (0 for the top) laid out as the description says */
    public MenuGroup(final Messages label, final int level, final Description layout, final MenuEntry... entries) {
        super(label);
        this.level = level;
        this.layout = layout;
        addItems(Arrays.asList(entries));
    }

    public MenuGroup withItems(final MenuItem... more) {
        addItems(Arrays.asList(more));
        return this;
    }

    public MenuGroup withItemList(final List<MenuItem> more) {
        addItems(more);
        return this;
    }

    /** binds the folded state to the flag */
    public MenuGroup withExpansion(final AtomicBoolean flag) {
        this.expanded = flag;
        return this;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public JComponent createPanelComponent() {
        final JPanel body = new JPanel(layout != null ? layout : new MigLayout("wrap 1, insets 0", "[grow,fill]"));
        for (MenuItem i : items) {
            if (i instanceof MenuEntry && i.isVisible()) {
                final MenuEntry e = (MenuEntry) i;
                final String c = e instanceof MenuGroup && ((MenuGroup) e).layout != null ? ((MenuGroup) e).layout.getConstraints() : "";
                body.add(e.createPanelComponent(), c);
            }
        }
        if (getText().isEmpty()) {
            return body;
        }
        final JPanel panel = new JPanel(new MigLayout("wrap 1, insets 0", "[grow,fill]"));
        if (expanded == null) {
            body.setBorder(BorderFactory.createTitledBorder(getText()));
            panel.add(body);
            return panel;
        }
        final JToggleButton header = new JToggleButton(getText(), expanded.get());
        body.setVisible(expanded.get());
        header.addActionListener(e -> {
            expanded.set(header.isSelected());
            body.setVisible(header.isSelected());
            final Component top = panel.getParent();
            if (top != null) {
                top.revalidate();
            }
        });
        panel.add(header);
        panel.add(body);
        return panel;
    }
}
