package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reference systems (anchors) of the open project, one of them current, and the background work of the
 * project; leads to the application context.
 */
public final class App2 {

    private static final App2 INSTANCE = new App2();
    private static volatile boolean showingOwner;

    private final List<Anchor> anchors = new CopyOnWriteArrayList<>();
    private final Map<Object, Anchor> placed = new ConcurrentHashMap<>();
    private volatile Anchor current;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "project work");
        t.setDaemon(true);
        return t;
    });

    private App2() {
    }

    private final PropertyMap iconMap = new PropertyMap();
    private Controller controller;

    /** The icon files of the program's views, by their key. */
    public PropertyMap getIconMap() { return iconMap; }

    public Controller getController() { return controller; }

    public void setController(final Controller controller) { this.controller = controller; }

    private static final List<Object> SNAP_TARGETS = new CopyOnWriteArrayList<>();

    /** The surfaces features snap to (flat outlines). */
    public static List<Object> getSnapTargets() {
        return SNAP_TARGETS;
    }

    private static final EventBus EVENT_BUS = new EventBus();

    /** The bus that hands the program's events to the subscribers. */
    public static EventBus getEventBus() { return EVENT_BUS; }

    public static App2 getInstance() { return INSTANCE; }
    public static App2 current() { return INSTANCE; }
    public static App2 get() { return INSTANCE; }
    public static App2 getSession() { return INSTANCE; }

    public static AppContext2 getContext() {
        return AppContext2.getInstance();
    }

    /** A registered part of the type (see {@link App#find}). */
    public static <T> T lookup(final Object node, final Class<T> type) {
        return type.isInstance(node) ? type.cast(node) : App.getInstance().find(type);
    }

    // ---- anchors

    /** The current anchor: the one chosen, else the first. */
    public Anchor getAnchor() {
        final Anchor a = current;
        return a != null ? a : anchors.isEmpty() ? null : anchors.get(0);
    }

    public Anchor getActiveAnchor() { return getAnchor(); }
    public Anchor getCurrent() { return getAnchor(); }
    public Anchor anchor() { return getAnchor(); }

    public void setAnchor(final Anchor anchor) {
        if (anchor != null && !anchors.contains(anchor)) {
            anchors.add(anchor);
        }
        current = anchor;
    }

    /** Records that an item (an element, a record) lies in the anchor's reference system. */
    public void place(final Object item, final Anchor anchor) {
        placed.put(item, anchor);
    }

    /** The anchor of an item: the one it was placed in, else the current one. */
    public static Anchor getAnchor(final Object item) {
        final Anchor a = item == null ? null : INSTANCE.placed.get(item);
        return a != null ? a : INSTANCE.getAnchor();
    }

    public static Anchor findAnchor(final Object item) {
        return getAnchor(item);
    }

    public List<Anchor> getAnchors() {
        return new ArrayList<>(anchors);
    }

    /** The anchors; with current, the current one first. */
    public List<Anchor> getAnchors(final boolean currentFirst) {
        final List<Anchor> list = getAnchors();
        final Anchor a = getAnchor();
        if (currentFirst && a != null && list.remove(a)) {
            list.add(0, a);
        }
        return list;
    }

    // ---- work and display

    /** Runs project work in the background, one piece after the other (a task is executed, a runnable run). */
    public void submit(final Object work) {
        if (work instanceof Task t) {
            t.execute();
        } else if (work instanceof Runnable r) {
            worker.execute(r);
        } else {
            throw new IllegalArgumentException("not work: " + work);
        }
    }

    /** Whether titles show the owner of what they show. */
    public static boolean isShowingOwner() {
        return showingOwner;
    }

    /** A direction given in the display coordinates of one context, in those of another (as is without contexts). */
    public static geometry.Vector3 resolveNormal(final geometry.Vector3 v, final AppContext2 from, final AppContext2 to) {
        final geometry.Vector3 d = new geometry.Vector3(v);
        if (from != null && to != null && from != to) {
            from.getTransform(false).transform(d);
            to.getTransform(true).transform(d);
        }
        return d;
    }

    private final List<Loader> loaders = new CopyOnWriteArrayList<>();

    /** The point clouds loaded in the application. */
    public static List<Loader> getLoaders() {
        return INSTANCE.loaders;
    }

    /** Whether the scene holds stations of other projects than the master's. */
    public static boolean isEnabled() {
        return AppContext3.hasForeignStations();
    }

    /** The stations shown in the scene; with master, the master's own among them. */
    public List<Camera> getLayers(final boolean master) {
        final AppContext3 c = AppContext3.getInstance();
        return c == null ? new ArrayList<>() : c.getVisibleStations(master);
    }

    /** The configuration of the project open now. */
    public static AppConfig2 getProject() {
        return AppConfig2.getInstance();
    }

    /** Whether a load for the application context can go into the project: it belongs to no other context. */
    public static boolean isCompatible(final Project2 project, final AppContext2 context) {
        return project != null && (project.context() == null || project.context() == context);
    }
}
