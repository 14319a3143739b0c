package unnamed;

import java.util.List;

/** The entries of the context menus that locate outputs in the top view (the map). */
final class EntryRules {

    private static final String LOCATE_IN_TOP_VIEW = "Locate in top view";

    private EntryRules() {
    }

    /** Adds the entry that runs the locating action (shown first when primary); true when one was added. */
    static boolean a(final boolean primary, final List<MenuItem> entries, final Runnable action) {
        entries.add(new MenuAction(new Messages(LOCATE_IN_TOP_VIEW), primary, (String) null, action));
        return true;
    }

    /** Adds the entry that shows the output in the top view and marks it as the one located. */
    static boolean a(final Output node, final boolean primary, final List<MenuItem> entries) {
        return a(primary, entries, () -> {
            node.e(true, true);
            node.dK();
        });
    }
}
