/*
 * Static helpers that turn a MenuContext into a MenuModel with nulls removed and run the action of
 * the one selected visible item. They also append batches of items followed by a separator and
 * create groups and separators. The private constructor keeps the class from being instantiated.
 */
package unnamed;

import annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

public class MenuUtils {
    private static final String warningMessage;

    private MenuUtils() {
    }

    public static MenuModel buildMenu(@NonNull MenuContext context) {
        MenuModel menu = new MenuModel();
        menu.setCompact(false);
        menu.setInvoker(context.getInvoker());
        Collection<MenuItem> newCollection = context.getItems();
        // Null entries are dropped from the context's collection before it becomes the menu's
        // items.
        CollectionUtils.filter(newCollection, (item) -> {
            return item != null;
        });
        menu.setItems(newCollection);
        return menu;
    }

    /**
     * An empty or missing collection starts nothing; otherwise exactly one thread is started,
     * running either the chosen action or the NO_OP fallback, so the caller never waits for the
     * action.
     */
    public static void runSelected(@NonNull MenuContext context) {
        Collection<MenuItem> newCollection = context.getItems();
        if (!CollectionUtils.isEmpty(newCollection)) {
            MenuItem selectedItem = null;
            Iterator<MenuItem> iterator = newCollection.iterator();

            while(iterator.hasNext()) {
                MenuItem item = (MenuItem)iterator.next();
                if (item != null && item.isSelected() && item.isVisible()) {
                    // The first selected visible item wins; each later match only logs a warning,
                    // and only in debug mode, naming the context.
                    if (selectedItem != null) {
                        if (Env.isDebug()) {
                            Log2.LOGGER.warn(MessageFormat.format(warningMessage, context.getName()));
                        }
                    } else {
                        selectedItem = item;
                    }
                }
            }

            Optional<Runnable> optional = Optional.ofNullable(selectedItem).map((item) -> {
                return (item).getAction();
            });
            Runnable runnable = optional.orElse(CollectionUtils.NO_OP);
            (new Thread(runnable)).start();
        }
    }

    /**
     * Null items are skipped, and a separator follows only if at least one item was added; for
     * example (null, A) with A checkable gives A then a separator built with true.
     */
    public static void appendItems(List<MenuItem> existingList, MenuItem... newItems) {
        Boolean added = false;
        Boolean hasCheckable = false;
        for (int i = 0; i < newItems.length; ++i) {
            MenuItem newItem = newItems[i];
            if (newItem != null) {
                existingList.add(newItem);
                added = true;
                if (newItem.isCheckable()) {
                    hasCheckable = true;
                }
            }
        }

        if (added) {
            existingList.add(new MenuSeparator(hasCheckable));
        }
    }

    /**
     * Like appendItems, but a null iterable is allowed and the separator is always the plain kind.
     */
    public static void appendIterable(List<MenuItem> list, Iterable<MenuItem> newItems) {
        Boolean isAdded = false;
        if (newItems != null) {
            Iterator<MenuItem> iterator = newItems.iterator();
            while(iterator.hasNext()) {
                MenuItem menuItem = iterator.next();
                if (menuItem != null) {
                    list.add(menuItem);
                    isAdded = true;
                }
            }
        }

        if (isAdded) {
            list.add(MenuUtils.newSeparator());
        }
    }

    public static MenuGroup newGroup(Messages label, Icon icon, MenuItem... items) {
        return (new MenuGroup(label, icon)).withItems(items);
    }

    public static MenuGroup newGroupLabeled(Messages label, String iconSrc, MenuItem... items) {
        return (new MenuGroup(label, iconSrc)).withItems(items);
    }

    public static MenuSeparator newSeparator() {
        return new MenuSeparator();
    }

    // Decodes the warning message.
    static {
        char[] chars = "".toCharArray();
        int idx = 0;
        do {
            int key;
            switch (idx % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 31;
            }

            // Each character is XORed with 120 combined with one of seven keys chosen by its
            // position, giving the text formatted by runSelected's warning.
            chars[idx] = (char)(chars[idx] ^ (120 ^ key));
            ++idx;
        } while (idx < chars.length);

        warningMessage = (new String(chars)).intern();
    }
}
