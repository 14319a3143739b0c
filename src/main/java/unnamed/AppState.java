package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * The state of the running application: its code (for reports), the window and the recent entries that the
 * popup of recent files shows, the values kept by name and the messages posted to the user; and the shared
 * arrays that a run leaves set for later steps.
 */
public class AppState {

    /** The state before the application started. */
    public static final AppState UNDEFINED = new AppState("undefined");
    /** The size of the recent-files popup, computed when the popup opens. */
    public static Dimension popupSize = new Dimension(300, 200);

    private static final AppState instance = new AppState("running");
    private static AppState current;
    private static String[] args;
    private static String[] cachedStrings;
    private static String[] sharedStrings;
    private static String[] values;
    private static String[] lastSearch;
    private static String[] savedPath;
    private static String[] currentDocument;

    public JFrame frame;
    public Component window;
    /** The recent entries by name, newest last. */
    public final Map<String, Object> recent = new LinkedHashMap<>();
    public String selected;

    private final String code;
    private final Map<String, String> named = new LinkedHashMap<>();
    private Messages message;

    public AppState(final String code) {
        this.code = code;
    }

    public static AppState getInstance() {
        return instance;
    }

    /** The state set by a step that is running now; null when none is. */
    public static AppState current() {
        return current;
    }

    public static AppState getCurrent() {
        return current;
    }

    public static AppState getActive() {
        return current;
    }

    public static void setCurrent(final AppState state) {
        current = state;
    }

    public static Object cG() {
        return current;
    }

    // the shared arrays

    public static String[] getArgs() {
        return args;
    }

    public static void setArgs(final String[] a) {
        args = a;
    }

    public static void setArguments(final String[] a) {
        args = a;
    }

    public static void init(final String[] a) {
        args = a;
    }

    public static void start(final String[] a) {
        args = a;
    }

    public static void launch(final String[] a) {
        args = a;
    }

    public static void process(final String[] a) {
        args = a;
    }

    public static void apply(final String[] a) {
        values = a;
    }

    public static void b(final String[] a) {
        values = a;
    }

    public static void setValues(final String[] a) {
        values = a;
    }

    public static void updateSettings(final String[] a) {
        lastSearch = a;
    }

    public static String[] getLastSearch() {
        return lastSearch;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    public static void setCachedStrings(final String[] a) {
        cachedStrings = a;
    }

    public static void setSharedStrings(final String[] a) {
        sharedStrings = a;
    }

    public static void setStrings(final String[] a) {
        savedPath = a;
    }

    public static String[] getSavedPath() {
        return savedPath;
    }

    public static String[] getCurrentDocument() {
        return currentDocument;
    }

    /** A property of the node: its text when it has one under the name. */
    public static Object resolveProperty(final String name, final DrawableNode node) {
        if (node == null) {
            return null;
        }
        final Object a = node.getAttribute(name);
        return a != null ? a : node.getProperties().get(name);
    }

    // the instance

    public String getCode() {
        return code;
    }

    public String getValue(final String key) {
        return named.get(key);
    }

    /** Keeps the value as the selected one. */
    public void setValue(final String value) {
        this.selected = value;
    }

    public void putValue(final String key, final String value) {
        named.put(key, value);
    }

    public Messages createMessage(final String text) {
        return new Messages(text);
    }

    public void postMessage(final Messages message) {
        this.message = message;
        Log.info("{}", message);
    }

    public Messages getMessage() {
        return message;
    }

    /** The popup size: a third of the frame's width and height, at least 200 by 120. */
    public Dimension computePopupSize() {
        final Dimension d = frame == null ? new Dimension(600, 360) : frame.getSize();
        return new Dimension(Math.max(200, d.width / 3), Math.max(120, d.height / 3));
    }

    /** Drops the recent entries whose value is gone. */
    public void refresh() {
        recent.values().removeIf(v -> v == null);
    }

    public void activate() {
        current = this;
    }

    @Override
    public String toString() {
        return code;
    }
}
