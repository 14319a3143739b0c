package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Run marks recorded by the command-line tools (unset, null, until a step records one) and the switches of a run;
 * an instance holds the processing preferences of a project: which pending entries to take and the queue of
 * entries to process.
 */
public class Preferences {

    private static volatile Object args;
    private static volatile boolean batchMode = Boolean.getBoolean("batch");
    private static volatile boolean fastMode = Boolean.parseBoolean(System.getProperty("fast", "true"));
    private static volatile boolean first, second;

    private PendingFilter filter;
    private final Deque<FileEntry> queue = new ArrayDeque<>();

    // ---- run marks

    public static void setArgs(final Object value) { args = value; }
    public static void init(final Object value) { args = value; }
    public static void store(final Object value) { args = value; }
    public static void save(final Object value) { args = value; }

    @SuppressWarnings("unchecked")
    public static <T> T getValue() {
        return (T) args;
    }

    public static <T> T getFlags() { return getValue(); }

    public static boolean isBatchMode() { return batchMode; }
    public static boolean isFastMode() { return fastMode; }
    public static boolean i() { return first; }
    public static boolean j() { return second; }

    // ---- processing preferences

    public PendingFilter getFilter() {
        return filter;
    }

    public void setFilter(final PendingFilter filter) {
        this.filter = filter;
    }

    /** Puts an entry in the processing queue, in front when first. */
    public synchronized void queue(final FileEntry entry, final boolean inFront) {
        if (!queue.contains(entry)) {
            if (inFront) {
                queue.addFirst(entry);
            } else {
                queue.addLast(entry);
            }
        }
    }

    public synchronized FileEntry next() {
        return queue.pollFirst();
    }

    // ---- the views of the context menus

    /** The view the component lies in: the 3D view, the map (top view), else none known. */
    public static ViewType b(final java.awt.Component component) {
        for (java.awt.Component c = component; c != null; c = c.getParent()) {
            if (c instanceof ViewerPanel) {
                return ViewType.VIEW3D;
            }
            if (c instanceof GraphPane) {
                return ViewType.TOP_VIEW;
            }
        }
        return ViewType.UNKNOWN;
    }

    /**
     * The entries that the popups of the component offer for a single output, held by an entry of its name; null
     * for several outputs or when none are offered.
     */
    public static MenuEntry a(final java.util.List<Output> elements, final java.awt.Component invoker) {
        if (elements.size() != 1) {
            return null;
        }
        final java.util.List<MenuItem> items = new PopupContext(invoker, elements.get(0), 0, 0).getItems();
        if (items.isEmpty()) {
            return null;
        }
        return new SubMenuEntry(new Messages(elements.get(0).getName()), null).addItems(items);
    }
}
