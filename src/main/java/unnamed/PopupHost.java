package unnamed;

import java.awt.Component;
import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Shows the entries of a click's context menu as a popup menu. */
public final class PopupHost {

	private PopupHost() {
	}

	/** Shows the menu at x, y of the component; nothing when there are no entries. */
	public static JPopupMenu show(final ClickContext context, final Component component, final int x, final int y) {
		final JPopupMenu menu = new JPopupMenu();
		addItems(menu::add, menu::addSeparator, context.resolveItems());
		if (menu.getComponentCount() > 0 && component != null && component.isShowing()) {
			menu.show(component, x, y);
		}
		return menu;
	}

	private static void addItems(final Consumer<JMenuItem> add, final Runnable separator,
			final Collection<ActionItem> items) {
		if (items == null) {
			return;
		}
		for (final ActionItem item : items) {
			if (item instanceof SeparatorAction) {
				separator.run();
			} else if (item instanceof ActionMenu m) {
				final JMenu sub = new JMenu(m.getLabel());
				if (m.getIcon() != null) {
					sub.setIcon(IconLoader.load("", m.getIcon(), 16));
				}
				addItems(sub::add, sub::addSeparator, m.getItems());
				add.accept(sub);
			} else if (item instanceof MenuCommand c) {
				final JMenuItem mi = c.isFilled() ? new JCheckBoxMenuItem(c.getLabel(), true) : new JMenuItem(c.getLabel());
				if (c.getIcon() != null) {
					mi.setIcon(IconLoader.load("", c.getIcon(), 16));
				}
				mi.setEnabled(c.isEnabled());
				mi.addActionListener(e -> c.getAction().run());
				add.accept(mi);
			} else if (item.getButton() != null) {
				add.accept(new JMenuItem(item.getButton().getAction()));
			}
		}
	}
}
