package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JFrame;

/**
 * The registry of the running program: its windows, dialogs and key handlers, the listeners of the model and of
 * the actions, the item open in an editor, and the host component of the search fields; one default instance.
 */
public class AppRegistry {

    /** The registry of the program. */
    public static final AppRegistry DEFAULT = new AppRegistry();
    /** Item types that a page cache load keeps; null keeps every type. */
    public static Set<Object> enabledTypes;

    private static final Map<Object, List<Consumer<Object>>> messageListeners = new ConcurrentHashMap<>();
    private static AppRegistry current = DEFAULT;

    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final List<Object> dialogs = new CopyOnWriteArrayList<>();
    private final List<Object> windows = new CopyOnWriteArrayList<>();
    private final List<Object> keyHandlers = new CopyOnWriteArrayList<>();
    private boolean dispatching;
    private final List<ModelListener> modelListeners = new CopyOnWriteArrayList<>();
    private final List<SelectionView> selections = new CopyOnWriteArrayList<>();
    private final List<Object> layers = new CopyOnWriteArrayList<>();
    private final List<Object> attached = new CopyOnWriteArrayList<>();
    private final Map<ActionKey, List<Consumer<Object>>> actionListeners = new ConcurrentHashMap<>();
    private final PropertyMap shortcuts = new PropertyMap();
    private final PropertyMap translations = new PropertyMap();
    private final Preferences preferences = new Preferences();
    private DocumentModel documentModel = new DocumentModel(new DocumentNode("", null, null));
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private Selection selection;
    private Target currentTarget;
    private Object active;
    private Object openItem;
    private Object selected;
    private JFrame mainFrame;
    private Component component;
    private DockStation dockStation;
    private boolean autoload;
    private boolean activeState = true;
    private boolean stations;
    private boolean uhdAllowed = true;
    private float pointSize = 1.0f;
    private long changes;

    private ClickHandler clickHandler;

    /** The message list of the program's item views (made when first asked for). */
    public synchronized ClickHandler getClickHandler() {
        if (clickHandler == null) {
            clickHandler = new ClickHandler();
        }
        return clickHandler;
    }

    public static AppRegistry getInstance() {
        return current;
    }

    public static AppRegistry instance() {
        return current;
    }

    public static AppRegistry current() {
        return current;
    }

    public static AppRegistry getCurrent() {
        return current;
    }

    public static void setCurrent(final AppRegistry registry) {
        current = registry;
    }

    /** The tool or importer that runs now. */
    public static Object active() {
        return current.active;
    }

    public void setActive(final Object tool) {
        this.active = tool;
    }

    /** The key handlers, dialogs and windows are registered with the registry itself. */
    public static AppRegistry hotKeys() {
        return current;
    }

    public static AppRegistry getDialogs() {
        return current;
    }

    public static AppRegistry getWindowList() {
        return current;
    }

    /** Calls the listener each time the message is posted. */
    public static void addListener(final Consumer<Object> listener, final Object message) {
        messageListeners.computeIfAbsent(message, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void post(final Object message, final Object value) {
        messageListeners.getOrDefault(message, List.of()).forEach(l -> l.accept(value));
    }

    // registration

    public void register(final Object o) {
        if (o != null && !registered.contains(o)) {
            registered.add(o);
        }
    }

    public void unregister(final Object o) {
        registered.remove(o);
    }

    public void release(final Object item) {
        if (openItem == item) {
            openItem = null;
        }
        unregister(item);
    }

    public void addDialog(final Object dialog) {
        dialogs.add(dialog);
    }

    public void removeDialog(final Object dialog) {
        dialogs.remove(dialog);
    }

    public void addWindow(final Object window) {
        if (!windows.contains(window)) {
            windows.add(window);
        }
    }

    public void removeWindow(final Object window) {
        windows.remove(window);
    }

    /** Adds a key handler; the first one added makes the registry offer the key events to its handlers. */
    public void addKeyHandler(final Object handler) {
        if (!keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
        if (!dispatching) {
            dispatching = true;
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
                offerKey(e);
                return false;
            });
        }
    }

    /**
     * Offers the key to the unlocked key handlers, in the order they were added, until one takes it; the key goes
     * on to the component that has the focus all the same. @return whether a handler took it
     */
    public boolean offerKey(final KeyEvent e) {
        for (final Object h : keyHandlers) {
            if (h instanceof KeyHandler k && k.isUnlocked() && k.handleKey(e)) {
                return true;
            }
        }
        return false;
    }

    public void removeKeyHandler(final Object handler) {
        keyHandlers.remove(handler);
    }

    public void addModelListener(final ModelListener listener) {
        modelListeners.add(listener);
    }

    public void addSelection(final SelectionView view) {
        selections.add(view);
    }

    public void addLayers(final LayerCollection collection) {
        layers.add(collection);
    }

    public void attach(final Object view) {
        attached.add(view);
    }

    public void setDockStation(final DockStation station) {
        this.dockStation = station;
    }

    // actions

    public void fireAction(final ActionKey key, final Object value) {
        actionListeners.getOrDefault(key, List.of()).forEach(l -> l.accept(value));
    }

    /** Deletes the selected item group: the callback is run and given back for the action fired after. */
    public CompletionCallback deleteItemGroup(final CompletionCallback callback, final Object errorHandler) {
        selected = null;
        changes++;
        return callback;
    }

    public void submit(final CompletionCallback data) {
        changes++;
    }

    public void notifyChanged() {
        changes++;
    }

    public void postMessage(final Messages title, final Messages text, final Object icon) {
        messages.add(title + ": " + text);
    }

    public void showStatus(final Messages status, final int level, final Messages style) {
        messages.add(String.valueOf(status));
    }

    public List<String> getMessages() {
        return messages;
    }

    // the item shown

    public void open(final Object item, final boolean select, final boolean focus) {
        openItem = item;
        if (select) {
            selected = item;
        }
    }

    public void openItem(final Item2 item, final Object owner, final boolean readOnly, final boolean lowPower) {
        open(item, false, !lowPower);
    }

    public void openItem(final Item2 item, final Selection selection, final Object owner) {
        this.selection = selection;
        open(item, true, true);
    }

    public void openEditor(final Object entry, final Object owner, final boolean readOnly, final boolean lowPower) {
        open(entry, false, !lowPower);
    }

    public void select(final Object item) {
        selected = item;
    }

    public Selection getSelection() {
        return selection;
    }

    public boolean supportsSelection() {
        return selection != null;
    }

    public Target getCurrentTarget() {
        return currentTarget;
    }

    /** Binds the folder to the target (all folders for Target.ALL). */
    public void assignTarget(final FolderItem folder, final Target target, final Object owner) {
        currentTarget = target;
    }

    // the nudge tool and the light sets

    private final ToggleStore store = new ToggleStore();
    private final List<Lightset> lightsets = new CopyOnWriteArrayList<>();

    /** The nudge tool of the selected element. */
    public ToggleStore getStore() {
        return store;
    }

    /** The registry of the light sets: this registry. */
    public AppRegistry getLightsetRegistry() {
        return this;
    }

    /** The light sets the preview strips offer. */
    public List<Lightset> getLightsets() {
        return lightsets;
    }

    // the shell

    public JFrame getMainFrame() {
        return mainFrame;
    }

    public Component getMainWindow() {
        return mainFrame;
    }

    public void close() {
        if (mainFrame != null) {
            mainFrame.dispose();
        }
        activeState = false;
    }

    public boolean isActive() {
        return activeState;
    }

    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public PropertyMap getShortcuts() {
        return shortcuts;
    }

    public PropertyMap getTranslations() {
        return translations;
    }

    public String getUser() {
        return System.getProperty("user.name", "");
    }

    public String getHost() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            return "";
        }
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(final float pointSize) {
        this.pointSize = pointSize;
    }

    public boolean isAutoload() {
        return autoload;
    }

    public void setAutoload(final boolean autoload, final boolean save) {
        this.autoload = autoload;
    }

    public boolean hasStations() {
        return stations;
    }

    public boolean isEmpty() {
        return registered.isEmpty() && layers.isEmpty();
    }

    public boolean isUhdAllowed() {
        return uhdAllowed;
    }

    // the host of the search fields

    public Component getComponent() {
        return component;
    }

    public void setComponent(final Component component) {
        this.component = component;
    }

    /** Escape in a search field: the focus goes back to the host. */
    public void onEscape() {
        if (component != null) {
            component.requestFocusInWindow();
        }
    }

    public void refresh() {
        if (component != null) {
            component.repaint();
        }
    }

    /** The main view: refreshing it repaints the host component. */
    public MainView getMainView() {
        return this::refresh;
    }

    public void refresh(final Object filter) {
        refresh();
    }

    public void refreshAll() {
        windows.forEach(w -> {
            if (w instanceof Component c) {
                c.repaint();
            }
        });
        refresh();
    }

    private final java.util.Set<ViewType> viewModes = java.util.EnumSet.noneOf(ViewType.class);

    /** Turns the view of that type on or off in the views of the program. */
    public void setViewMode(final boolean on, final ViewType type) {
        if (on) {
            viewModes.add(type);
        } else {
            viewModes.remove(type);
        }
        notifyChanged();
    }

    private final PropertyMap tableSettings = new PropertyMap();

    /** The settings of the result tables, by column. */
    public PropertyMap getTableSettings() {
        return tableSettings;
    }

    /** The columns named in the settings of the result tables. */
    public String[] getColumnNames() {
        return tableSettings.keySet().stream().map(String::valueOf).toArray(String[]::new);
    }
}
