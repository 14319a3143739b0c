package unnamed;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;

import Config2.Vector3;

/**
 * The context of the open work: the coordinate converters, the documents and the project, the services kept by
 * type, and the component that hosts the search fields.
 */
public class AppContext4 {

    private static AppContext4 instance;
    private static final Documents documents = new Documents();
    private static final List<Preset> presets = new CopyOnWriteArrayList<>();
    private static final List<TexCoord2f> textureMappings = new ArrayList<>();
    private static final Map<Object, AppContext> contexts = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        final Thread t = new Thread(r, "context-job");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Object, Double> scales = new ConcurrentHashMap<>();
    private static double tolerance = 1.0e-6;
    private static boolean sourceNamesShown = true;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    protected final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Converter> converters = new CopyOnWriteArrayList<>();
    private final List<Object> items = new CopyOnWriteArrayList<>();
    private Converter converter;
    private Converter activeConverter;
    private Object activeDocument;
    private Project project;
    private Session session;
    private Path defaultPath;
    private Component component;
    private AxisFrame axisFrame = new AxisFrame();
    private boolean optionVisible = true;
    private boolean viewerOnly;
    private boolean secondOptionOn;
    private Record defaultNode;

    public AppContext4() {
        if (instance == null) {
            instance = this;
        }
    }

    /** An axis given in the display coordinates of one source, in those of another (as is without sources). */
    public static Vector3 resolveAxis(final Tuple3d axis, final DataSource from, final DataSource to) {
        final Vector3 d = new Vector3(axis);
        if (from != null && to != null && from != to) {
            from.getTransform(true).transform(d);
            to.getTransform(false).transform(d);
        }
        return d;
    }

    public static AppContext4 getInstance() {
        return instance;
    }

    public static AppContext4 getCurrent() {
        return instance;
    }

    public static AppContext4 current() {
        return instance;
    }

    public static AppContext4 context() {
        return instance;
    }

    public static boolean isReady() {
        return instance != null && instance.converter != null;
    }

    /** The content the renders share: their steps and the views they render. */
    public static ObjectHolder getEngine() {
        return ObjectHolder.getInstance();
    }

    public static Documents getDocuments() {
        return documents;
    }

    /** The registry of the running program. */
    public static AppRegistry getRegistry() {
        return AppRegistry.getInstance();
    }

    public static List<Preset> getPresets() {
        return presets;
    }

    public static List<TexCoord2f> getTextureMappings() {
        return textureMappings;
    }

    public static double tolerance() {
        return tolerance;
    }

    public static void setTolerance(final double value) {
        tolerance = value;
    }

    public static boolean showsSourceNames() {
        return sourceNamesShown;
    }

    /** The application context that a node was loaded in. */
    public static AppContext find(final Object node) {
        final AppContext c = node == null ? null : contexts.get(node);
        return c != null ? c : AppContext.getInstance();
    }

    /** The application context that a document was loaded in. */
    public static AppContext getSourceOf(final Document2 document) {
        return find(document);
    }

    public static void bind(final Object node, final AppContext context) {
        contexts.put(node, context);
    }

    /** The converter of an element: its own when it is one, else that of the context. */
    public static Converter getConverter(final Object element) {
        if (element instanceof Converter c) {
            return c;
        }
        return instance == null ? null : instance.getConverter();
    }

    /** The scale from a data source's units to those of the owner (1 when they share units). */
    public static double rate(final DataSource source, final Object owner) {
        final double from = source == null ? 1.0 : scales.getOrDefault(source, 1.0);
        final double to = owner == null ? 1.0 : scales.getOrDefault(owner, 1.0);
        return to == 0.0 ? 1.0 : from / to;
    }

    /** Sets the size of one unit of a source or owner, in metres. */
    public static void setScale(final Object sourceOrOwner, final double metresPerUnit) {
        scales.put(sourceOrOwner, metresPerUnit);
    }

    /** The cache as the type asked for, or null when it is not one. */
    public static <T> T resolve(final Object cache, final Class<T> type) {
        return type.isInstance(cache) ? type.cast(cache) : null;
    }

    /** Whether refactoring options can run in a project: they belong to no other project. */
    public static boolean isCompatible(final RefactorOptions refactorOptions, final Project project) {
        return refactorOptions != null && (refactorOptions.project() == null || refactorOptions.project() == project);
    }

    public void addListener(final Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final Object listener) {
        listeners.remove(listener);
    }

    /** Hands a change of options to the listeners that hear of such changes (see {@link OptionEvents#fire}). */
    public void fireOptionsChanged(final ModelEventType type, final RefactorOptions options) {
        for (final Object l : listeners) {
            if (l instanceof OptionEvents.Listener o) {
                o.optionsChanged(type, options);
            }
        }
    }

    /** The service of that type that the context keeps. */
    public <T> T get(final Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> void put(final Class<T> type, final T service) {
        services.put(type, service);
    }

    /** Runs a job of the context in the background. */
    public void submit(final Runnable job) {
        executor.execute(job);
    }

    public Converter getConverter() {
        return converter;
    }

    public Converter converter() {
        return converter;
    }

    public void setConverter(final Converter converter) {
        this.converter = converter;
        if (converter != null && !converters.contains(converter)) {
            converters.add(converter);
        }
    }

    public List<Converter> getConverters() {
        return converters;
    }

    public Converter getActiveConverter() {
        return activeConverter != null ? activeConverter : converter;
    }

    public Object getActiveDocument() {
        return activeDocument;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(final Project project) {
        this.project = project;
    }

    public Session getSession() {
        return session;
    }

    public Path getDefaultPath() {
        return defaultPath != null ? defaultPath : PathResolver.getInstance().getDataPath();
    }

    /** The items of the context; with visibleOnly only those shown. */
    public List<Object> getItems(final boolean visibleOnly) {
        return items;
    }

    public Record getDefaultNode(final boolean load) {
        return defaultNode;
    }

    public AxisFrame getAxisFrame() {
        return axisFrame;
    }

    public boolean isOptionVisible() {
        return optionVisible;
    }

    public boolean isViewerOnly() {
        return viewerOnly;
    }

    public boolean isSecondOptionOn() {
        return secondOptionOn;
    }

    public void setSecondOptionOn(final boolean on) {
        this.secondOptionOn = on;
    }

    // the host of the search fields

    protected Component getComponent() {
        return component;
    }

    public void setComponent(final Component component) {
        this.component = component;
    }

    /** The frame the host lies in, which owns its options dialogs; null when it has none. */
    public DialogOwner getDialogOwner() {
        return component instanceof DialogOwner o ? o
                : (DialogOwner) javax.swing.SwingUtilities.getAncestorOfClass(DialogOwner.class, component);
    }

    private final PreferenceWriter preferenceWriter = new PreferenceWriter();

    /** The store of the manipulator: its axes, the moves it makes and its settings. */
    public PreferenceWriter getPreferenceWriter() {
        return preferenceWriter;
    }

    /** The scene the host shows. */
    public AppContext2 getScene() {
        return AppContext2.getInstance();
    }

    /** Escape in a search field drops the focus back to the host. */
    public void handleEscape() {
        if (component != null) {
            component.requestFocusInWindow();
        }
    }

    public void update() {
        update(null);
    }

    /** The search text changed: the host repaints with the new filter. */
    public void update(final Object filter) {
        if (component != null) {
            component.repaint();
        }
    }

    // the tools of the view

    private final Map<Object, CoordinateConverter> coordinateConverters = new ConcurrentHashMap<>();
    private final Map<Integer, String> values = new ConcurrentHashMap<>();
    private final Map<Object, Object> performed = new ConcurrentHashMap<>();
    private final List<Dockable> dockables = new CopyOnWriteArrayList<>();
    private PerformanceLevel performanceLevel;
    private ViewState viewState;
    private BranchItem selectedBranch;
    private Object selected;
    private String command = "";
    private boolean readOnlyMode;
    private boolean firstOption;
    private boolean thirdOptionOn;
    private boolean fieldFocused;

    /** The coordinate system the node is placed in, or that of the context. */
    public static CoordinateConverter converterFor(final Object node) {
        if (instance == null) {
            return null;
        }
        final CoordinateConverter c = node == null ? null : instance.coordinateConverters.get(node);
        return c != null ? c : instance.getActiveProject();
    }

    public Project getActiveProject() {
        return project;
    }

    public Project getCurrentProject() {
        return project;
    }

    public List<Dockable> getDockables() {
        return dockables;
    }

    public Dockable getDockable(final int index) {
        return index >= 0 && index < dockables.size() ? dockables.get(index) : null;
    }

    public PerformanceLevel getPerformanceLevel() {
        return performanceLevel;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(final ViewState viewState) {
        this.viewState = viewState;
    }

    public BranchItem getSelectedBranch() {
        return selectedBranch;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public boolean hasSelection() {
        return selected != null || selectedBranch != null;
    }

    public void select(final Object item) {
        this.selected = item;
    }

    public String getCommand() {
        return command;
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    /** Runs the action of the key with the argument; the last argument of each key is kept. */
    public void perform(final Object key, final Object argument) {
        performed.put(key, argument == null ? "" : argument);
        if (argument instanceof String s) {
            command = s;
        }
    }

    /** Sets the value of a type; false when it is the one already set. */
    public boolean setValue(final int type, final String data) {
        return !java.util.Objects.equals(values.put(type, data), data);
    }

    public void setFirstOption(final boolean on) {
        this.firstOption = on;
    }

    public boolean isFirstOption() {
        return firstOption;
    }

    public void toggleSecondOption() {
        setSecondOptionOn(!isSecondOptionOn());
    }

    public boolean isThirdOptionOn() {
        return thirdOptionOn;
    }

    public void toggleThirdOption() {
        thirdOptionOn = !thirdOptionOn;
    }

    private boolean view3D = true;

    /** Whether the 3D view is docked in the main window. */
    public boolean get3DState() {
        return view3D;
    }

    public void set3DState(final boolean docked) {
        view3D = docked;
    }

    /** What the action buttons of the bars act on: the active document. */
    public Object getActionSource() {
        return activeDocument;
    }

    /** The application the bars belong to: this context. */
    public AppContext4 getDocument() {
        return this;
    }

    /** Whether the program runs with an activated licence. */
    public boolean isUnlocked() {
        final AppContext app = AppContext.getInstance();
        final ConfigLoader licence = app == null ? null : app.getAccount();
        return licence != null && licence.isActivated();
    }

    public void onFieldFocusGained() {
        fieldFocused = true;
    }

    public void onFieldFocusLost() {
        fieldFocused = false;
    }

    // the views the context menus locate outputs in

    /** The panel of the scene that shows the map (the top view), or null while there is none. */
    public HtmlDocumentPanel an() {
        final AppContext2 scene = getScene();
        return scene != null ? scene.getPanel() : null;
    }

    /** The 3D viewer shown in a window of the program, or null when none is shown. */
    public ViewerPanel ak() {
        return findShown(ViewerPanel.class);
    }

    /** The browser of the groups shown in a window of the program, or null when none is shown. */
    public ViewHandler ag() {
        return findShown(ViewHandler.class);
    }

    /** Turns the 3D viewer to the output: to the location given, else to the centre of the output's box. */
    public void a(final Output node, final ViewerPanel viewer, final geometry.Vector33 at) {
        viewer.moveTo(null, node, at != null ? at : node.E().af(), node.cS(), true, true);
    }

    /** Turns the 3D viewer to the item: to the location given (in the world), else to the item's centre. */
    public void a(final BranchItem node, final ViewerPanel viewer, final geometry.Vector33 at) {
        viewer.moveTo(null, node, at != null ? at : new geometry.Vector33(node.getCenter()), null, true, true);
    }

    /** Turns the 3D viewer to the outputs: to the centre of their boxes, in the world. */
    public void a(final ViewerPanel viewer, final List<Output> nodes) {
        final Bounds2 box = new Bounds2();
        for (final Output node : nodes) {
            box.e(Camera.a(node.E().af(), node.cS()));
        }
        viewer.moveTo(null, nodes, box.af(), null, true, true);
    }

    /** Moves the point of view to the outputs: to the centre of their boxes, given in the reference system. */
    public void a(final List<Output> nodes, final Camera system) {
        final Bounds2 box = new Bounds2();
        for (final Output node : nodes) {
            box.e(node.E().af());
        }
        movePointOfView(nodes, box.af(), system, true, CameraMode.LOOKAT);
    }

    /** Moves the point of view to the output: to the location given, else to the centre of the output's box. */
    public void a(final Output node, final geometry.Vector33 at, final boolean animate, final CameraMode mode) {
        movePointOfView(node, at != null ? at : node.E().af(), node.cS(), animate, mode);
    }

    /** Moves the point of view to the item: to the location given (in the world), else to the item's centre. */
    public void a(final BranchItem node, final geometry.Vector33 at, final boolean animate, final CameraMode mode) {
        movePointOfView(node, at != null ? at : new geometry.Vector33(node.getCenter()), null, animate, mode);
    }

    /** Moves the camera of the viewer shown to the point; in mode NOP it keeps the angles it looks at. */
    private void movePointOfView(final Object target, final Tuple3d point, final Camera system, final boolean animate,
            final CameraMode mode) {
        final ViewerPanel viewer = ak();
        if (viewer != null) {
            viewer.moveTo(null, target, point, system, animate, mode == CameraMode.NOP);
        }
    }

    /** The first component of the type that a window of the program shows, or null. */
    private static <T> T findShown(final Class<T> type) {
        for (final java.awt.Window window : java.awt.Window.getWindows()) {
            final T found = window.isShowing() ? findShown(window, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T findShown(final Component c, final Class<T> type) {
        if (type.isInstance(c) && c.isShowing()) {
            return type.cast(c);
        }
        if (c instanceof java.awt.Container container) {
            for (final Component child : container.getComponents()) {
                final T found = findShown(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The documents open in the program. */
    public static class Documents extends CopyOnWriteArrayList<Document2> {

        /** The first document, or with modifiedFirst the first modified one when there is one. */
        public Document2 findAny(final boolean modifiedFirst) {
            if (modifiedFirst) {
                for (final Document2 d : this) {
                    if (d.isModified()) {
                        return d;
                    }
                }
            }
            return isEmpty() ? null : get(0);
        }

        public Document2 find(final Path path) {
            for (final Document2 d : this) {
                if (path != null && path.equals(d.getPath())) {
                    return d;
                }
            }
            return null;
        }

        /** Keeps the document among the open ones. */
        public void persist(final Document2 document) {
            if (document != null && !contains(document)) {
                add(document);
            }
        }

        public void store(final Document2 document) {
            persist(document);
        }
    }
}
