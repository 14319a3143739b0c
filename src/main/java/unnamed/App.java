package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The running application as its parts see it: the live parts register here (views, tables, models, the current
 * anchor and element) and others find them by type; it hosts the one interactive tool of the 3D view at a time,
 * and leads to the application context.
 */
public final class App {

    private static final App INSTANCE = new App();

    private final List<Object> parts = new CopyOnWriteArrayList<>();
    private volatile Object tool;
    private volatile Object toolOrigin;
    private volatile Function<Object, ?> toolDone;

    private App() {
    }

    public static App getInstance() {
        return INSTANCE;
    }

    public static App instance() {
        return INSTANCE;
    }

    // ---- parts

    /** Registers a live part (the newest of a type is found first). */
    public void register(final Object part) {
        if (part != null) {
            parts.remove(part);
            parts.add(0, part);
        }
    }

    public void registerTable(final Object table) {
        register(table);
    }

    public void unregister(final Object part) {
        parts.remove(part);
    }

    /** The newest registered part of the type, or null. */
    public <T> T find(final Class<T> type) {
        for (final Object p : parts) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }

    /** Repaints the registered parts that are components. */
    public void refresh() {
        for (final Object p : parts) {
            if (p instanceof Component c) {
                c.repaint();
            }
        }
    }

    /** Shows a window over its owner (or the main window). */
    public void show(final Window window, final Component owner) {
        window.setLocationRelativeTo(owner != null ? owner : find(java.awt.Frame.class));
        window.setVisible(true);
    }

    /** Opens the item in its registry, selected. */
    public void open(final Item2 item) {
        item.getRegistry().open(item, true, true);
    }

    // ---- the current parts

    /** The project open now, or null. */
    public Project getProject() { return Application.getProject(); }

    /** Where an import goes when no scene is given: the folder of the project open now, or null. */
    public java.nio.file.Path getDefaultScene() {
        final Project project = getProject();
        return project != null ? project.getFolder() : null;
    }

    public static AppContext2 context() { return AppContext2.getInstance(); }
    public static AppContext2 getContext() { return AppContext2.getInstance(); }
    public static AppContext2 getCurrent() { return AppContext2.getInstance(); }
    public static AppContext2 current() { return AppContext2.getInstance(); }
    public static AppContext2 getSession() { return AppContext2.getInstance(); }
    public static AppContext currentContext() { return AppContext.getInstance(); }
    public static Anchor currentAnchor() { return INSTANCE.find(Anchor.class); }
    /** The 3D scene of the main view, when one is registered. */
    public static org.jogamp.java3d.BranchGroup getScene() { return INSTANCE.find(org.jogamp.java3d.BranchGroup.class); }
    public static Anchor getAnchor() { return currentAnchor(); }
    public static Element3 currentElement() { return INSTANCE.find(Element3.class); }
    /** The element the tools work on now (the current element), or null. */
    public static Element3 getBrick() { return currentElement(); }
    public static ChangeEvent2 getActiveEvent() { return INSTANCE.find(ChangeEvent2.class); }
    public static Environment getEnvironment() { return INSTANCE.find(Environment.class); }

    /** The coordinate systems registered, those in the trash only if withTrash. */
    public static FileItem[] listItems(final boolean withTrash) {
        return INSTANCE.parts.stream().filter(p -> p instanceof FileItem f && (withTrash || !f.isInTrash()))
                .toArray(FileItem[]::new);
    }

    public static FileItem[] getItems(final boolean withTrash) { return listItems(withTrash); }
    public static PictureStore getPictureStore() { return INSTANCE.find(PictureStore.class); }
    public static PictureStore pictures() { return getPictureStore(); }
    public UnitSystem getUnitSystem() { return find(UnitSystem.class); }
    public DisplayMode getDisplayMode() { return find(DisplayMode.class); }
    public DisplaySettings displaySettings() { return find(DisplaySettings.class); }

    // ---- the tool of the 3D view

    /** Starts a tool at origin (may be null); done receives its result when it ends. */
    public synchronized void start(final Object newTool, final Object origin, final Function<Object, ?> done) {
        this.tool = newTool;
        this.toolOrigin = origin;
        this.toolDone = done;
    }

    public Object getTool() {
        return tool;
    }

    /** Ends the tool with its result and hands the result on. */
    public void complete(final Object result) {
        final Function<Object, ?> done;
        synchronized (this) {
            done = toolDone;
            tool = toolOrigin = toolDone = null;
        }
        if (done != null) {
            done.apply(result);
        }
    }

    /** Drops the tool without a result (interrupt: also while it works). */
    public synchronized void cancel(final boolean interrupt) {
        tool = toolOrigin = toolDone = null;
    }

    private final Selected selected = new Selected();

    /** What is selected in the project. */
    public static Selected selection() {
        return INSTANCE.selected;
    }

    /** What is selected in the project: an element, a folder, and the elements shown as layers. */
    public static final class Selected {
        private volatile Element3 element;
        private volatile FolderItem folder;
        private final List<Element2> layers = new CopyOnWriteArrayList<>();

        public void selectElement(final Element3 element) {
            this.element = element;
        }

        public void selectFolder(final FolderItem folder) {
            this.folder = folder;
        }

        /** Shows the element as a layer too (once). */
        public void add(final Element2 element) {
            if (element != null && !layers.contains(element)) {
                layers.add(element);
            }
        }

        public Element3 getElement() {
            return element;
        }

        public FolderItem getFolder() {
            return folder;
        }

        public List<Element2> getLayers() {
            return layers;
        }
    }
}
