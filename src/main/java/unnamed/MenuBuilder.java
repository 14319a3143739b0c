/*
 * Builds context-menu entries by appending MenuAction, MenuSeparator and MenuGroup items to a list
 * the caller passes in, so the order of the calls decides the order of the menu. The drawn, map,
 * 3D and visibility methods each add a batch of actions. Each action is a lambda that captures the
 * data object when the menu is built and runs only when the entry is chosen. Most labels and icon
 * paths come from the strings table, which the static initializer fills once. addObjectItem and
 * addPanelItem nest a submenu: addTitledItem has the data object fill a fresh MenuModel, then
 * reorderItems moves deferred entries after a separator and a footer toggle.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class MenuBuilder {
    /**
     * Public alias of table entry 22, assigned at the end of the static initializer after the
     * table exists.
     */
    public static final String label;
    /**
     * Table of 27 texts, addressed by fixed index throughout the class, so reordering the
     * initializer's output would change every label and icon.
     */
    private static final String[] strings;

    /**
     * Adds two setState entries for DRAWN, an editor entry and a separator; with no registry
     * instance it adds nothing at all.
     */
    public static void addDrawnItems(List<MenuItem> items, ChangeEvent2 data) {
        AppRegistry registry = AppRegistry.getInstance();
        if (registry == null)
            return;

        final ChangeEvent2 entry = data;
        items.add(new MenuAction(
                new Messages(MenuBuilder.strings[1]),
                false,
                strings[17],
                () -> entry.setState(ItemKind.DRAWN, true, true)));

        final ChangeEvent2 entry1 = data;
        items.add(new MenuAction(
                new Messages(MenuBuilder.strings[13]),
                false,
                strings[19],
                () -> entry1.setState(ItemKind.DRAWN, false, true)));

        // Settings.lowPower is read when the entry runs, not when the menu is built.
        final ChangeEvent2 entry2 = data;
        items.add(new MenuAction(
                new Messages(MenuBuilder.strings[21]),
                true,
                strings[5],
                () -> registry.openEditor(entry2, null, false, Settings.lowPower)));

        items.add(new MenuSeparator());
    }

    /**
     * Unlike addDrawnItems there is no registry check; the two DRAWN_IN_MAP entries come first,
     * then whatever ItemFilter adds, then the separator.
     */
    public static void addDrawnInMapItems(List<MenuItem> items, ChangeEvent2 data) {
        String[] flags = Flags.current();
        final ChangeEvent2 entry = data;
        items.add(new MenuAction(
                new Messages(strings[20]),
                false,
                strings[18],
                () -> entry.setState(ItemKind.DRAWN_IN_MAP, true, true)));

        final ChangeEvent2 entry1 = data;
        items.add(new MenuAction(
                new Messages(strings[23]),
                false,
                strings[14],
                () -> entry1.setState(ItemKind.DRAWN_IN_MAP, false, true)));

        ItemFilter.addItems(data, false, items);
        items.add(new MenuSeparator());
        // Flags are sampled before the items are built; only when that sample is non-null does
        // FlagStore receive a new five-element array of nulls.
        if (flags != null) {
            FlagStore.store(new String[5]);
        }
    }

    /**
     * Adds nothing unless a registry exists and reports itself active.
     */
    public static void addDrawn3DItems(List<MenuItem> items, FolderItem data) {
        AppRegistry registry = AppRegistry.getInstance();

        if (registry != null && registry.isActive()) {
            Messages targetText = new Messages(MenuBuilder.strings[11]);
            Target target = registry.getCurrentTarget();
            // The target is read once at build time; if it is null the assign entry is left out,
            // and otherwise the captured target is used even if it changes before the click.
            if (target != null) {
                final FolderItem entry = data;
                items.add(new MenuAction(
                        targetText,
                        false,
                        strings[7],
                        () -> registry.assignTarget(entry, target, null)));
            }

            final FolderItem entry1 = data;
            items.add(new MenuAction(
                    new Messages(strings[2]),
                    false,
                    strings[9],
                    () -> entry1.setState(ItemKind.DRAWN_IN_3D, true, true)));

            final FolderItem entry2 = data;
            items.add(new MenuAction(
                    new Messages(MenuBuilder.strings[26]),
                    false,
                    strings[6],
                    () -> entry2.setState(ItemKind.DRAWN_IN_3D, false, true)));

            items.add(new MenuSeparator());
        }
    }

    /**
     * Adds three entries that set every element's category to strings[15], strings[24] or the
     * empty string, followed by a separator; a null data object adds nothing.
     */
    public static void addVisibilityItems(List<MenuItem> items, FolderItem data) {
        AppRegistry registry = AppRegistry.getInstance();

        if (registry != null && data != null) {
            // These five flags are captured at build time, so the restore step inside each action
            // writes these values back even if they changed before the click.
            Boolean autoUpdate = data.getAutoUpdate();
            Boolean autoRepaint = data.getAutoRepaint();
            Boolean autoSave = data.getAutoSave();
            Boolean locked = data.getLocked();
            Boolean synced = data.getSynced();

            final FolderItem entry = data;
            items.add(new MenuAction(
                    new Messages(MenuBuilder.strings[25]),
                    strings[10],
                    () -> {
                        // Auto update, repaint and save are switched off around the per-element
                        // loop, with locked and synced kept, and then restored, so each
                        // setCategory call does not set those off one by one.
                        entry.setOptions(false, false, false, locked, synced, true);
                        entry.forEachElement((item) -> { item.setCategory(strings[15]); });
                        entry.setOptions(autoUpdate, autoRepaint, autoSave, locked, synced, true);
                    }));

            final FolderItem entry1 = data;
            items.add(new MenuAction(
                    new Messages(strings[12]),
                    strings[22],
                    () -> {
                        entry1.setOptions(false, false, false, locked, synced, true);
                        entry1.forEachElement((item) -> { item.setCategory(strings[24]); });
                        entry1.setOptions(autoUpdate, autoRepaint, autoSave, locked, synced, true);
                    }));

            final FolderItem entry2 = data;
            items.add(new MenuAction(
                    new Messages(MenuBuilder.strings[0]),
                    strings[22],
                    () -> {
                        entry2.setOptions(false, false, false, locked, synced, true);
                        entry2.forEachElement((item) -> { item.setCategory(""); });
                        entry2.setOptions(autoUpdate, autoRepaint, autoSave, locked, synced, true);
                    }));

            items.add(new MenuSeparator());
        }
    }

    /** adds an entry titled with the item's label, showing its summary, selected when asked */
    public static void addTo(Item2 item, boolean selected, List<MenuItem> items) {
        items.add(new MenuAction(new Messages(item.getLabel()), selected, item.getSummary(), null));
    }

    /**
     * Returns the registry's translation of the element's type name, with strings[16] mapped to
     * strings[4] first, or the empty string when no registry exists.
     */
    @NonNull
    private static String localizedName(@NonNull Element3 entry) {
        String type = NodeEvent.typeName(entry.getType());
        if (type.equals(strings[16])) {
            type = strings[4];
        }

        AppRegistry registry = AppRegistry.getInstance();
        return registry == null ? "" : (String)registry.getTranslations().lookup(type);
    }

    @Nullable
    public static ImageIcon getItemIcon(@NonNull Element3 item) {
        // Loads a 16-pixel icon whose path is the localized type name; the result may be null.
        return IconLoader.load("", localizedName(item), 16);
    }

    public static void addObjectItem(Element3 item, List<MenuItem> items) {
        String name = item.getName();
        // strings[8] is a format pattern that receives the name and then the identifier.
        String text = String.format(strings[8], name, item.getIdentifier());
        ImageIcon icon = getItemIcon(item);

        addTitledItem(item, items, text, icon);
    }

    public static void addPanelItem(FolderItem data, List<MenuItem> items) {
        addTitledItem(data, items, data.getName(), null);
    }

    /**
     * The group is added to the list before it is filled, so it keeps its position even though its
     * items are attached afterwards.
     */
    private static void addTitledItem(ChangeEvent2 data, List<MenuItem> items, String title, ImageIcon icon) {
        MenuGroup group = MenuUtils.newGroup(new ProgressConstants(title), icon);
        items.add(group);

        MenuModel menu = new MenuModel();
        menu.setCompact(false);
        // The data object fills the menu model and is also passed as the argument of that call.
        data.populateMenu(menu, data);

        List<MenuItem> newItems = reorderItems(menu.getItems());
        group.withItemList(newItems);
    }

    /**
     * Keeps non-deferred items in order, adds a separator if the input was non-empty, then the
     * footer toggle, then the deferred items in order; for example [A, D, B] with D deferred
     * becomes [A, B, separator, toggle, D], and an empty input gives just [toggle].
     */
    @NonNull
    private static List<MenuItem> reorderItems(@NonNull List<MenuItem> items) {
        List<MenuItem> deferred = new ArrayList();
        List<MenuItem> ordered = new ArrayList();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            MenuItem item = (MenuItem)iterator.next();
            if (item.isDeferred()) {
                deferred.add(item);
            } else {
                ordered.add(item);
            }
        }

        if (!items.isEmpty()) {
            ordered.add(new MenuSeparator());
        }

        addFooterItem(ordered);
        ordered.addAll(deferred);
        return ordered;
    }

    private static void addFooterItem(@NonNull List<MenuItem> items) {
        Messages text = new Messages(MenuBuilder.strings[3]);
        // The toggle's getter ignores its argument and reads MenuTheme.isEnabled, and the setter
        // writes through MenuTheme.setEnabled, so the toggle reflects global theme state rather
        // than its own.
        ToggleItem toggle = ToggleItem.create(text, text, (value) -> MenuTheme.isEnabled(), MenuTheme::setEnabled);
        // withStyle returns the item to keep, so its result replaces the local reference.
        toggle = toggle.withStyle(ItemStyle.DEFAULT);
        toggle.withSelected(true);
        items.add(toggle);
    }

    // Decodes the string table from two encoded segments.
    static {
        String[] table = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '+';
        // Starting at -1 lets the pre-increment at the top of the loop land on index 0 for the
        // first chunk; later chunks skip over the length character.
        int pos = -1;
        int seed = 63;
        boolean lastPart = false;

        while (true) {
            ++pos;
            // Each chunk is the next chunkLength characters; the first length comes from the
            // initial value, each later one from the character just after the previous chunk.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int key;
                switch (idx % 7) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 101;
                }

                // Each character is XORed with the segment seed combined with a key chosen by the
                // character's position in the chunk, cycling through seven keys.
                chars[idx] = (char)(chars[idx] ^ (seed ^ key));
                ++idx;
            } while (idx < chars.length);

            // Decoded chunks fill the table in order, so a chunk's position in the data is its
            // index in strings.
            table[count++] = (new String(chars)).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (lastPart) {
                break;
            } else {
                // When the first segment runs out, this switches to the second segment with its
                // own first length and seed, and marks it as the last one so that exhausting it
                // ends the loop.
                data = "";
                dataLength = "".length();
                chunkLength = '.';
                pos = -1;
                seed = 81;
                lastPart = true;
            }
        }

        strings = table;
        label = strings[22];
    }
}
