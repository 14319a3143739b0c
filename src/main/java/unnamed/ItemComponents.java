package unnamed;

import java.awt.Font;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Turns menu entries into Swing menu components. */
public final class ItemComponents {
    private ItemComponents() {
    }

    public static JComponent createComponent(final MenuItem item) {
        if (item instanceof MenuSeparator) {
            return new JPopupMenu.Separator();
        }
        final MenuEntry entry = item instanceof MenuEntry ? (MenuEntry) item : null;
        final JMenuItem c;
        if (entry != null && !entry.isEmpty()) {
            final JMenu menu = new JMenu(item.getText());
            for (MenuItem child : entry.getItems()) {
                if (child.isVisible()) {
                    menu.add(child.asComponent());
                }
            }
            c = menu;
        } else {
            c = item.isCheckable() ? new JCheckBoxMenuItem(item.getText(), item.isSelected()) : new JMenuItem(item.getText());
            c.addActionListener(e -> item.getAction().run());
            if (!item.isCheckable() && item.isSelected()) {
                c.setFont(c.getFont().deriveFont(Font.BOLD));
            }
        }
        c.setIcon(item.getIcon());
        if (entry != null) {
            c.setToolTipText(entry.getTooltip());
            c.setEnabled(entry.isEnabled());
        }
        return c;
    }
}
