package unnamed;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

import org.w3c.dom.Element;

import error.ErrorInfo;

/**
 * The workspace of the running program: the data sources and album in use, the cameras (stations) of the scene,
 * the selected model and node, the open windows and documents, the display settings of the tools, and the
 * options of the running import.
 */
public class AppContext3 {

    /** The context that the program runs with; the first made. */
    public static AppContext3 instance;

    private static final Picked selection = new Picked();
    private static DataSource dataSource;
    private static DataSource primaryData;
    private static Album album;
    private static Converter converter;
    private static AppContext2 app;
    private static ChangeNotifier active;

    private final List<Window> windows = new CopyOnWriteArrayList<>();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Camera> stations = new CopyOnWriteArrayList<>();
    private final List<Camera> hiddenStations = new CopyOnWriteArrayList<>();
    private final List<Object> attached = new CopyOnWriteArrayList<>();
    private final List<Object> selected = new CopyOnWriteArrayList<>();
    private final List<Stage> stages = new ArrayList<>();
    private final List<Object> layers = new ArrayList<>();
    private final AppContext4.Documents documents = new AppContext4.Documents();
    private final PropertyMap preferences = new PropertyMap();
    private final PropertyMap settings = new PropertyMap();
    private final PropertyMap properties = new PropertyMap();
    private Camera master;
    private Camera currentCamera;
    private JFrame frame;
    private DockContext dockContext;
    private ItemActions2 itemActions;
    private ViewState viewState;
    private Session session;
    private File file;
    private ErrorInfo result;
    private Object handler;
    private Object options;
    private boolean busy;
    // options of the running import
    private boolean flatten;
    private boolean overwrite;
    private boolean dryRun;
    private boolean preview;
    private boolean strict;
    private boolean skipExisting;
    private boolean enabled;
    private boolean locked;
    private boolean autoFix;
    private boolean replaceExisting;
    private boolean caseMismatch;
    private Boolean allowDuplicate;

    public AppContext3() {
        if (instance == null) {
            instance = this;
        }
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

    public static void setApp(final AppContext2 shell) {
        app = shell;
    }

    public static Album getAlbum() {
        return album;
    }

    public static void setAlbum(final Album value) {
        album = value;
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

    public static Converter getConverter() {
        return converter;
    }

    public static Converter getCurrentConverter() {
        return converter;
    }

    public static void setConverter(final Converter value) {
        converter = value;
    }

    public static Picked getSelection() {
        return selection;
    }

    public static DataModel current() {
        return selection.getModel();
    }

    public static DataModel getSelectedModel() {
        return selection.getModel();
    }

    public static Node3 getSelectedNode() {
        return selection.getNode();
    }

    /** The node whose changes are shown; with fallback the selected node when none is set. */
    public static ChangeNotifier resolveActive(final boolean fallback) {
        if (active == null && fallback) {
            return selection.getNode();
        }
        return active;
    }

    public static ChangeNotifier getActive() {
        return resolveActive(true);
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

    public void addStation(final Camera camera, final boolean hidden) {
        (hidden ? hiddenStations : stations).add(camera);
        if (master == null) {
            master = camera;
        }
    }

    public Camera getMaster() {
        return master;
    }

    public Camera getCurrentCamera() {
        return currentCamera != null ? currentCamera : master;
    }

    public void setCurrentCamera(final Camera camera) {
        this.currentCamera = camera;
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

    public void addListener(final Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final Object listener) {
        listeners.remove(listener);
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

    public JFrame getFrame() {
        return frame;
    }

    public JFrame getMainWindow() {
        return frame;
    }

    public void setFrame(final JFrame frame) {
        this.frame = frame;
    }

    public DockContext getDockContext() {
        return dockContext;
    }

    public void setDockContext(final DockContext dockContext) {
        this.dockContext = dockContext;
    }

    public ItemActions2 getItemActions() {
        return itemActions;
    }

    public void setItemActions(final ItemActions2 itemActions) {
        this.itemActions = itemActions;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(final ViewState viewState) {
        this.viewState = viewState;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(final Session session) {
        this.session = session;
    }

    public AppContext4.Documents getDocuments() {
        return documents;
    }

    public PropertyMap getPreferences() {
        return preferences;
    }

    public PropertyMap getSettings() {
        return settings;
    }

    public PropertyMap getProperties() {
        return properties;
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
                element.getAttribute("page"));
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
        return preferences.getFloat("adjustment", 0f);
    }

    public void setAdjustment(final double v, final boolean notify) {
        preferences.put("adjustment", (float) v);
    }

    public void restoreSetting(final double adjustment, final boolean notify) {
        setAdjustment(adjustment, notify);
    }

    public float getAlpha() {
        return preferences.getFloat("alpha", 1f);
    }

    public void setAlpha(final double v, final boolean notify) {
        preferences.put("alpha", (float) v);
    }

    public int getSize() {
        return preferences.getInt("size", 1);
    }

    public void setSize(final double v, final boolean notify) {
        preferences.put("size", (int) Math.round(v));
    }

    public boolean isFlag() {
        return preferences.getInt("flag", 0) != 0;
    }

    public void setFlag(final int v, final boolean notify) {
        preferences.put("flag", v);
    }

    public boolean isEnabledFlag() {
        return preferences.getInt("enabled", 1) != 0;
    }

    public void setEnabledFlag(final int v, final boolean notify) {
        preferences.put("enabled", v);
    }

    public int getThreads() {
        return preferences.getInt("threads", Runtime.getRuntime().availableProcessors());
    }

    public void setThreads(final int v, final boolean notify) {
        preferences.put("threads", v);
    }

    public int getTile() {
        return preferences.getInt("tile", 256);
    }

    public void setTile(final int v, final boolean notify) {
        preferences.put("tile", v);
    }

    public double getFeather() {
        return preferences.getDouble("feather", 0.0);
    }

    public double getFeatherValue() {
        return getFeather();
    }

    public void setFeather(final double v, final boolean notify) {
        preferences.put("feather", v);
    }

    public int getCount() {
        return preferences.getInt("count", 1);
    }

    public void setCount(final int v, final boolean notify) {
        preferences.put("count", v);
    }

    public int getSpread() {
        return preferences.getInt("spread", 0);
    }

    public void setSpread(final int v, final boolean notify) {
        preferences.put("spread", v);
    }

    public double getStrength() {
        return preferences.getDouble("strength", 0.0);
    }

    public double getPresetStrength() {
        return getStrength();
    }

    public void setStrength(final double v, final boolean notify) {
        preferences.put("strength", v);
    }

    public void setRotation(final double v, final boolean notify) {
        properties.put("rotation", v);
    }

    // the options of the running import

    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    public Object getHandler() {
        return handler;
    }

    public void setHandler(final Object handler) {
        this.handler = handler;
    }

    public Object getOptions() {
        return options;
    }

    public void setOptions(final Object options) {
        this.options = options;
    }

    public ErrorInfo getResult() {
        return result;
    }

    public void setResult(final ErrorInfo result) {
        this.result = result;
    }

    public void setFlatten(final boolean flatten) {
        this.flatten = flatten;
    }

    public boolean isFlatten() {
        return flatten;
    }

    public void setOverwrite(final boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /** Sets overwrite, dry run and preview at once. */
    public void setFlags(final boolean overwrite, final boolean dryRun, final boolean preview) {
        this.overwrite = overwrite;
        this.dryRun = dryRun;
        this.preview = preview;
    }

    public void setDryRun(final boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public void setPreview(final boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setStrict(final boolean strict) {
        this.strict = strict;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setSkipExisting(final boolean skipExisting) {
        this.skipExisting = skipExisting;
    }

    public boolean isSkipExisting() {
        return skipExisting;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAutoFix(final boolean autoFix) {
        this.autoFix = autoFix;
    }

    public boolean isAutoFix() {
        return autoFix;
    }

    public void setReplaceExisting(final boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public boolean isReplaceExisting() {
        return replaceExisting;
    }

    public void setCaseMismatch(final boolean caseMismatch) {
        this.caseMismatch = caseMismatch;
    }

    public boolean isCaseMismatch() {
        return caseMismatch;
    }

    public void setAllowDuplicate(final Boolean allowDuplicate) {
        this.allowDuplicate = allowDuplicate;
    }

    public boolean isAllowDuplicate() {
        return Boolean.TRUE.equals(allowDuplicate);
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
}
