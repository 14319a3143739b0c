package unnamed;

import java.awt.Window;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * The workspace of the running program: the data sources and album in use, the cameras (stations) of the scene,
 * the selected model and node, the open windows and documents, and the display settings of the tools.
 */
public class AppContext3 extends AppContext2 {

    /** The context that the program runs with; the first made. */
    public static AppContext3 instance;

    private static final Picked selection = new Picked();
    private static DataSource dataSource;
    private static DataSource primaryData;
    private static Album album;
    private static AppContext2 app;
    private static ChangeNotifier active;

    private final List<Window> windows = new CopyOnWriteArrayList<>();
    private final List<Camera> stations = new CopyOnWriteArrayList<>();
    private final List<Camera> hiddenStations = new CopyOnWriteArrayList<>();
    private final List<Object> attached = new CopyOnWriteArrayList<>();
    private final List<Object> selected = new CopyOnWriteArrayList<>();
    private final List<Stage> stages = new ArrayList<>();
    private final List<Object> layers = new ArrayList<>();
    private Camera master;
    private Camera currentCamera;
    private DockContext dockContext;
    private ItemActions2 itemActions;
    private ViewState viewState;
    private boolean busy;

    public AppContext3() {
        if (instance == null) {
            instance = this;
        }
        ALL.add(this);
    }

    private static final List<AppContext3> ALL = new CopyOnWriteArrayList<>();

    /** Runs action on each scene made so far. */
    public static void forEachNode(final java.util.function.Consumer<? super AppContext3> action) {
        ALL.forEach(action);
    }

    /** How far the scene has come: initialized once it is shown in a window. */
    public LifecycleState getState() {
        return getFrame() != null ? LifecycleState.INITIALIZED : LifecycleState.CREATED;
    }

    /** The view of the scene: the window it is shown in. */
    public final class View {
        public java.awt.Component getComponent() {
            return getFrame();
        }
    }

    public View getView() {
        return new View();
    }

    public static AppContext3 getInstance() {
        return instance;
    }

    public static AppContext3 instance() {
        return instance;
    }

    public static AppContext3 getCurrent() {
        return instance;
    }

    public static AppContext3 get() {
        return instance;
    }

    public static AppContext3 q() {
        return instance;
    }

    public static AppContext2 getApp() {
        return app != null ? app : AppContext2.getInstance();
    }

    /** The sources among the devices of the program. */
    public List<AudioSource> getSources() {
        return getAudioDevices().stream().filter(AudioSource.class::isInstance).map(AudioSource.class::cast).toList();
    }

    /** The site views of the workspace open now, or null. */
    public Viewport getActiveViewport() {
        final Workspace ws = Workspace.getInstance();
        return ws == null ? null : ws.getViewport();
    }

    /** What installs the program's helper files. */
    public Installer getInstaller() {
        return Installer.getInstance();
    }

    public static Album getAlbum() {
        return album;
    }

    public static DataSource getDataSource() {
        return dataSource;
    }

    public static void setDataSource(final DataSource source) {
        dataSource = source;
        if (primaryData == null) {
            primaryData = source;
        }
    }

    /** The first data source opened: the cloud the others are placed against. */
    public static DataSource getPrimaryData() {
        return primaryData;
    }

    public static Picked getSelection() {
        return selection;
    }

    public static DataModel getSelectedModel() {
        return selection.getModel();
    }

    public static Node3 getSelectedNode() {
        return selection.getNode();
    }

    /** Where the context keeps the records of the project tree. */
    public static final class Storage {
        private final RecordCache cache = new RecordCache();

        public RecordCache getCache() {
            return cache;
        }
    }

    /** The records of the project tree in use. */
    public static final class RecordCache {
        /** The record of the node selected now; null when no group is selected. */
        public CacheRecord currentRecord() {
            return getSelectedNode() instanceof ChangeNotifier n ? n.getRecord() : null;
        }
    }

    private final Storage storage = new Storage();

    public Storage getStorage() {
        return storage;
    }

    private ItemKey displaySystem;

    /** The coordinate system positions are shown in; the world's when none is chosen (null). */
    public ItemKey getDisplaySystem() {
        return displaySystem;
    }

    /** The selected node as the manipulator acts on it. */
    public static Card getCurrentCard() {
        return getSelectedNode();
    }

    /** The node whose changes are shown; with fallback the selected node when none is set. */
    public static ChangeNotifier resolveActive(final boolean fallback) {
        if (active == null && fallback) {
            return selection.getNode();
        }
        return active;
    }

    public static void setActive(final ChangeNotifier node) {
        active = node;
    }

    public static boolean hasMultipleCameras() {
        return instance != null && instance.stations.size() > 1;
    }

    /** Whether some stations of the scene belong to another project than the master's. */
    public static boolean hasForeignStations() {
        return instance != null && !instance.hiddenStations.isEmpty();
    }

    /** The camera whose scene holds the node: the current one while a single camera is open. */
    public static Camera findCamera(final Object node) {
        if (instance == null) {
            return null;
        }
        for (final Camera c : instance.stations) {
            if (c == node) {
                return c;
            }
        }
        return instance.getCurrentCamera();
    }

    public static Camera getCamera(final Object document) {
        return findCamera(document);
    }

    public static boolean contains(final Camera camera, final Object node) {
        return camera != null && node != null && (findCamera(node) == camera);
    }

    /** The options as the type asked for, or null when they are not one. */
    public static <T> T convert(final Object options, final Class<T> type) {
        return type.isInstance(options) ? type.cast(options) : null;
    }

    /** Whether import options can run on a cache: both are given and the cache has a file. */
    public static boolean isValid(final ImportOptions options, final CacheStats cache) {
        return options != null && cache != null && cache.getFilePath() != null;
    }

    /** The axes of a converter's coordinate system (the standard axes without one). */
    public static AxisFrame getAxisFrame(final Object converter) {
        final AppContext4 c = AppContext4.getInstance();
        return c != null && c.getAxisFrame() != null ? c.getAxisFrame() : new AxisFrame();
    }

    // the stations and cameras

    public List<Camera> getStations(final boolean includeHidden) {
        final List<Camera> all = new ArrayList<>(stations);
        if (includeHidden) {
            all.addAll(hiddenStations);
        }
        return all;
    }

    public List<Camera> getVisibleStations(final boolean includeMaster) {
        final List<Camera> visible = new ArrayList<>(stations);
        if (!includeMaster) {
            visible.remove(master);
        }
        return visible;
    }

    public Camera getMaster() {
        return master;
    }

    public Camera getCurrentCamera() {
        return currentCamera != null ? currentCamera : master;
    }

    /** The collection of selected items; with all also the attached shapes. */
    public Collection<Object> d(final boolean all) {
        final List<Object> items = new ArrayList<>(selected);
        if (all) {
            items.addAll(attached);
        }
        return items;
    }

    public void select(final Object item) {
        selected.clear();
        if (item != null) {
            selected.add(item);
        }
    }

    /** The coordinate system selected last, else the one of the current reference system, or null. */
    public Choice getSelectedChoice() {
        for (final Object o : selected) {
            if (o instanceof Choice c) {
                return c;
            }
        }
        final Anchor anchor = App.getAnchor();
        return anchor == null ? null : anchor.getItem() != null ? anchor.getItem() : anchor.getFallback();
    }

    /** Selects the rows, adding them to the selection or replacing it, and moves the focus to the target. */
    public void select(final Collection<?> rows, final boolean add, final Object target) {
        if (!add) {
            selected.clear();
        }
        selected.addAll(rows);
        if (target instanceof java.awt.Component c) {
            c.requestFocusInWindow();
        }
    }

    public void attach(final Object shape) {
        attached.add(shape);
    }

    public void detach(final Object shape) {
        attached.remove(shape);
    }

    /** The sessions of the program: the current one, and the commands its dialogs run on it. */
    public static final class Sessions {
        /** 0 forgets the file the session imports from, 1 lets the user choose it. */
        private final List<Command2> commands = List.of(() -> getCurrent().setImportPath(null), () -> {
            final javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
            if (chooser.showOpenDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION) {
                getCurrent().setImportPath(chooser.getSelectedFile().toPath());
            }
        });

        public AppContext getCurrent() {
            return AppContext.getInstance();
        }

        public List<Command2> getCommands() {
            return commands;
        }
    }

    private final Sessions sessions = new Sessions();
    private ImportModel importModel;

    public Sessions getSessionManager() {
        return sessions;
    }

    /** The table of the files of the session's import (made on first use). */
    public ImportModel getImportModel() {
        if (importModel == null) {
            importModel = new ImportModel(Workspace.current(), AppDirs.getInstance());
        }
        return importModel;
    }

    public List<Object> getLayers() {
        return layers;
    }

    public List<Stage> getStages() {
        return stages;
    }

    // the windows

    public void addWindow(final Window w) {
        if (!windows.contains(w)) {
            windows.add(w);
        }
    }

    public void removeWindow(final Window w) {
        windows.remove(w);
    }

    public List<Window> getWindows() {
        return windows;
    }

    public void addContextListener(final ContextListener listener) {
        addListener(listener);
    }

    public void register(final Object o) {
        addListener(o);
    }

    public void unregister(final Object o) {
        removeListener(o);
    }

    private final ProgressPanelHost panelBuilder = new ProgressPanelHost(this::getFrame);

    /** Where the progress of long work is shown: over the frame of this context. */
    public ProgressPanelHost getPanelBuilder() {
        return panelBuilder;
    }

    public DockContext getDockContext() {
        return dockContext;
    }

    public ItemActions2 getItemActions() {
        return itemActions;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(final ViewState viewState) {
        this.viewState = viewState;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(final boolean busy) {
        this.busy = busy;
    }

    /** Reads the content node saved under the element: its name, folder and page. */
    public ContentNode readNode(final Element element) {
        if (element == null || !element.hasAttribute("name")) {
            return null;
        }
        final String dir = element.getAttribute("dir");
        return new ContentNode(element.getAttribute("name"), dir.isEmpty() ? null : Paths.get(dir),
                element.hasAttribute("page") ? element.getAttribute("page") : null);
    }

    public void writeNode(final Element element, final ContentNode node) {
        if (element == null || node == null) {
            return;
        }
        element.setAttribute("name", node.getName());
        if (node.getBaseDir() != null) {
            element.setAttribute("dir", node.getBaseDir().toString());
        }
        if (node.getPagePath() != null) {
            element.setAttribute("page", node.getPagePath());
        }
    }

    // the display settings of the tools, kept in the preferences

    public float getAdjustment() {
        return getPreferences().getFloat("adjustment", 0f);
    }

    public void setAdjustment(final double v, final boolean notify) {
        getPreferences().put("adjustment", (float) v);
    }

    public void restoreSetting(final double adjustment, final boolean notify) {
        setAdjustment(adjustment, notify);
    }

    public float getAlpha() {
        return getPreferences().getFloat("alpha", 1f);
    }

    public void setAlpha(final double v, final boolean notify) {
        getPreferences().put("alpha", (float) v);
    }

    public boolean isFlag() {
        return getPreferences().getInt("flag", 0) != 0;
    }

    public void setFlag(final int v, final boolean notify) {
        getPreferences().put("flag", v);
    }

    public boolean isEnabledFlag() {
        return getPreferences().getInt("enabled", 1) != 0;
    }

    public void setEnabledFlag(final int v, final boolean notify) {
        getPreferences().put("enabled", v);
    }

    public int getThreads() {
        return getPreferences().getInt("threads", Runtime.getRuntime().availableProcessors());
    }

    public void setThreads(final int v, final boolean notify) {
        getPreferences().put("threads", v);
    }

    public int getTile() {
        return getPreferences().getInt("tile", 256);
    }

    public void setTile(final int v, final boolean notify) {
        getPreferences().put("tile", v);
    }

    public double getFeather() {
        return getPreferences().getDouble("feather", 0.0);
    }

    public double getFeatherValue() {
        return getFeather();
    }

    public void setFeather(final double v, final boolean notify) {
        getPreferences().put("feather", v);
    }

    public double getStrength() {
        return getPreferences().getDouble("strength", 0.0);
    }

    public double getPresetStrength() {
        return getStrength();
    }

    public void setStrength(final double v, final boolean notify) {
        getPreferences().put("strength", v);
    }

    public void setRotation(final double v, final boolean notify) {
        getProperties().put("rotation", v);
    }

    // the values of the preferences dialog and the zoom of the views

    public void setValue(final double v, final boolean notify) {
        getPreferences().put("value", v);
    }

    public void applyStoredValue(final double v, final boolean notify) {
        setValue(v, notify);
    }

    public void setLimit(final double v, final boolean notify) {
        getPreferences().put("limit", v);
    }

    public void setScale(final double v, final boolean notify) {
        getPreferences().put("scale", v);
    }

    public void setOffset(final double v, final boolean notify) {
        getPreferences().put("offset", v);
    }

    public void setZoomInverted2D(final boolean inverted) {
        getPreferences().put("zoomInverted2D", inverted);
    }

    public void setZoomSpeed2D(final int speed) {
        getPreferences().put("zoomSpeed2D", speed);
    }

    // the items shown on demand

    /** Shows the region of the item in the views: it becomes the selected item. */
    public void showItem(final BaseRegion region) {
        select(region);
    }

    /** Shows the form of a detection; with an owner the form is kept with it. */
    public void showForm(final DetectionForm form, final Object owner) {
        register(form);
    }

    /** Asks for a folder; the one chosen is kept under "browse" in the properties. */
    public void onBrowse() {
        final javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(getFrame()) == javax.swing.JFileChooser.APPROVE_OPTION) {
            getProperties().put("browse", chooser.getSelectedFile().toPath());
        }
    }

    /** What is selected in the scene: a model, a node and the photos shown as layers. */
    public static class Picked {
        private DataModel model;
        private ChangeNotifier node;
        private final List<Photo> photos = new CopyOnWriteArrayList<>();

        public void selectModel(final DataModel model) {
            this.model = model;
        }

        public void selectNode(final ChangeNotifier node) {
            this.node = node;
        }

        public void addPhoto(final Photo photo) {
            if (photo != null && !photos.contains(photo)) {
                photos.add(photo);
            }
        }

        public DataModel getModel() {
            return model;
        }

        public ChangeNotifier getNode() {
            return node;
        }

        public List<Photo> getPhotos() {
            return photos;
        }
    }

    private HoverWindow hoverWindow;

    /** The window that shows notifications over the others (made when first asked for). */
    public synchronized HoverWindow getHoverWindow() {
        if (hoverWindow == null) {
            hoverWindow = new HoverWindow();
        }
        return hoverWindow;
    }

    /** The audio sources among the objects registered with the scene. */
    public List<AudioSource> getAudioSources() {
        final List<AudioSource> sources = new ArrayList<>();
        for (final Object o : listeners) {
            if (o instanceof AudioSource a) {
                sources.add(a);
            }
        }
        return sources;
    }
}
