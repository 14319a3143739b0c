package unnamed;

import java.util.List;

/** Makes the entries of the context menus of the views. */
public final class EntryFactory {

    private EntryFactory() {
    }

    /** A sub menu of the label, with the tooltip. */
    public static MenuEntry a(final Messages label, final String tooltip) {
        return new SubMenuEntry(label, tooltip);
    }

    /** A sub menu of the label key, with the tooltip. */
    public static MenuEntry a(final String labelKey, final String tooltip) {
        return a(new Messages(labelKey), tooltip);
    }

    /** Adds the entries (those of another menu) to the entries of a menu. */
    public static void a(final List<MenuItem> entries, final List<MenuItem> more) {
        entries.addAll(more);
    }
}
