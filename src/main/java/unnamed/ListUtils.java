package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gives the entries of a context menu for a click. Its makers name the method differently: each overrides one of
 * these, and the others pass the call down to it.
 */
public interface ListUtils {

	default Collection<ActionItem> itemsFor(final ClickContext context) {
		return getMatches(context);
	}

	default Collection<ActionItem> getMatches(final ClickContext context) {
		return collectActions(context);
	}

	default Collection<ActionItem> collectActions(final ClickContext context) {
		return buildMenuItems(context);
	}

	default List<ActionItem> buildMenuItems(final ClickContext context) {
		return buildMenu(context);
	}

	default List<ActionItem> buildMenu(final ClickContext context) {
		return new ArrayList<>();
	}

	/** The entries of the buttons, whatever the click. */
	static ListUtils asProvider(final List<ButtonFactory> buttons) {
		final List<ActionItem> items = new ArrayList<>();
		for (final ButtonFactory b : buttons) {
			items.add(new ActionItem(b.getLabel(), null, null, b, null));
		}
		return new ListUtils() {
			@Override
			public List<ActionItem> buildMenu(final ClickContext context) {
				return new ArrayList<>(items);
			}
		};
	}
}
