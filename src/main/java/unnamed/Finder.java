package unnamed;

import java.util.Collection;

/** Finds the menu entries that match a click. */
@FunctionalInterface
public interface Finder {

	Collection<ActionItem> findMatches(ClickContext context);
}
