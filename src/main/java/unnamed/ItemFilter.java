package unnamed;

import java.util.List;

/** The menu entry that puts an element into the filter of its view or takes it out. */
public final class ItemFilter {
    /** the property that holds whether an element is filtered */
    public static final String FILTERED = "filtered";

    private ItemFilter() {
    }

    /** adds the checkable entry; with notify the views hear of each switch */
    public static void addItems(final ChangeEvent2 data, final boolean notify, final List<MenuItem> items) {
        final boolean filtered = Boolean.TRUE.equals(data.getProperty(FILTERED));
        final MenuAction item = new MenuAction(new Messages(FILTERED), true, (javax.swing.Icon) null,
                () -> data.setProperty(FILTERED, !filtered, notify));
        item.withSelected(filtered);
        items.add(item);
    }
}
