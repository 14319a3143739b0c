package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Makes the actions of context menus and the title-bar buttons of dockables. */
public final class ActionFactory {

	private ActionFactory() {
	}

	/** The click with its menu entries taken now, so that the menu shows what was there when it was asked for. */
	public static ClickContext create(final ClickContext context) {
		final Collection<ActionItem> found = context.resolveItems();
		final List<ActionItem> items = found == null ? new ArrayList<>() : new ArrayList<>(found);
		return context.withProvider(new ListUtils() {
			@Override
			public List<ActionItem> buildMenu(final ClickContext c) {
				return new ArrayList<>(items);
			}
		});
	}

	/** A menu entry that opens a menu of further entries. */
	public static ActionMenu createMenu(final Messages text, final String icon) {
		return new ActionMenu(text, icon);
	}

	/** Adds a title-bar button to the dockable's source of actions. */
	public static SimpleButtonAction create(final DefaultDockActionSource source, final String text, final String icon,
			final int size, final ActionListener listener) {
		return ButtonFactory.create(source, text, icon, size, listener);
	}

	public static SimpleButtonAction addButton(final DefaultDockActionSource source, final String text, final String icon,
			final int size, final ActionListener listener) {
		return create(source, text, icon, size, listener);
	}
}
