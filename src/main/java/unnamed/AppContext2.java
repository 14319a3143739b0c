package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The running application shell: the main window, the registered windows, dialogs and key handlers, the
 * display flags, the preferences of the effect tools and the commands sent to the program.
 */
public class AppContext2 extends AppContext4 {

    // display flags, read and written by AppSettings
    public static boolean showFps;
    public static boolean showGrid = true;
    public static boolean showBounds;
    public static boolean smoothCamera = true;
    public static boolean showLabels = true;
    public static boolean useVsync = true;
    public static boolean fullscreen;
    public static boolean enableShadows = true;
    public static boolean showMinimap;
    public static boolean enableSound = true;
    public static boolean showTooltips = true;
    public static boolean pauseOnFocusLoss;
    public static boolean showCompass = true;
    public static boolean hideHud;
    public static boolean showNames = true;
    public static boolean lockAspect = true;
    public static boolean autoSizeWindow = true;
    public static boolean invertY;
    public static boolean showDebugText;
    public static boolean animateSprites = true;
    public static boolean showHealth = true;
    /** Item types that a page load keeps; null keeps every type. */
    public static Set<Object> selectedTypes;

    private static AppContext2 instance;
    private static MainWindow3 mainWindow;
    private static final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    /** Set while an item is edited in the view: shapes then skip their overlays. */
    public boolean editing;
    public boolean overlayHidden;

    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final PropertyMap preferences = new PropertyMap();
    private final PropertyMap properties = new PropertyMap();
    private final PropertyMap settings = new PropertyMap();
    private String name = "";
    private String version = "";
    private String firstName = "";
    private String lastName = "";
    private JFrame frame;
    private boolean active;
    private boolean wireframe;
    private boolean alternate;
    private boolean advancedMode;
    private boolean interactive = true;
    private boolean option1;
    private boolean option2;
    private int progress;
    private Path projectDir;
    private Path scanPath;
    private FileTable fileTable;
    private Workspace2 workspace;
    private ItemTable exporter;
    private Entity entity;
    private Event activeEvent;
    private Icons icons;
    private Config config;

    public AppContext2() {
        if (instance == null) {
            instance = this;
        }
    }

    public static AppContext2 getInstance() {
        return instance;
    }

    /** The system of units the program shows values in. */
    public static UnitSystem getUnitSystem() {
        final UnitSystem system = App.getInstance().getUnitSystem();
        return system != null ? system : UnitSystem.METRIC;
    }

    // the steps of the manipulator on the elements of the scene

    private final ProjectionFrame projection = new ProjectionFrame();
    private final Map<Object, org.jogamp.vecmath.Matrix4d> placements = new java.util.WeakHashMap<>();
    private ManipulationMode stepMode = ManipulationMode.DEFAULT;

    /** The axes the manipulator steps along. */
    public ProjectionFrame getProjection() {
        return projection;
    }

    /** The placement the manipulator gave the element (the identity before any step). */
    public org.jogamp.vecmath.Matrix4d getPlacement(final Object element) {
        return placements.computeIfAbsent(element, k -> {
            final org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
            m.setIdentity();
            return m;
        });
    }

    /** Gets ready to step the element in the mode, with the tool's defaults. */
    public void apply(final Event element, final ManipulationMode mode, final ValueMap defaults) {
        stepMode = mode;
    }

    /** Adds a step to the snapshot: a move by amount along axis, or a turn by amount (radians) about it. */
    public void apply(final Event element, final org.jogamp.vecmath.Tuple3f axis, final double amount, final Snapshot snapshot) {
        final org.jogamp.vecmath.Vector3d a = new org.jogamp.vecmath.Vector3d(axis.x, axis.y, axis.z);
        final org.jogamp.vecmath.Matrix4d step = new org.jogamp.vecmath.Matrix4d();
        step.setIdentity();
        if (stepMode == ManipulationMode.ROTATE) {
            step.set(new org.jogamp.vecmath.AxisAngle4d(a, amount));
        } else if (stepMode == ManipulationMode.TRANSLATE) {
            a.normalize();
            a.scale(amount);
            step.setTranslation(a);
        }
        snapshot.getCommand().add(step);
    }

    /** Applies the steps to the element's placement and empties them; with done the element's edit ends. */
    public static void apply(final Event element, final List<org.jogamp.vecmath.Matrix4d> steps, final boolean done) {
        final org.jogamp.vecmath.Matrix4d placement = getInstance().getPlacement(element);
        for (final org.jogamp.vecmath.Matrix4d step : steps) {
            placement.mul(step, placement);
        }
        steps.clear();
        if (done) {
            element.setEndDate(new Date());
        }
    }

    public static AppContext2 current() {
        return instance;
    }

    public static AppContext2 getCurrent() {
        return instance;
    }

    public static AppContext2 getActive() {
        return instance;
    }

    public static AppContext2 ba() {
        return instance;
    }

    public static void setInstance(final AppContext2 context) {
        instance = context;
    }

    /** Key handlers, dialogs, windows and event subscribers are all registered with the shell. */
    public static AppContext2 getKeyDispatcher() {
        return instance;
    }

    public static AppContext2 getDialogs() {
        return instance;
    }

    public static AppContext2 getEventBus() {
        return instance;
    }

    public static AppContext2 getWindowRegistry() {
        return instance;
    }

    public static MainWindow3 getMainWindow() {
        return mainWindow;
    }

    public static void setMainWindow(final MainWindow3 window) {
        mainWindow = window;
    }

    /** The value read from the current shell, or the default while there is none. */
    public static <T> T getOrDefault(final Function<AppContext2, T> getter, final T def) {
        final AppContext2 c = instance;
        final T v = c == null ? null : getter.apply(c);
        return v == null ? def : v;
    }

    public static boolean isDebugMode() {
        return Boolean.getBoolean("debug");
    }

    public static boolean isReleaseMode() {
        return !isDebugMode();
    }

    /** The window read from the current shell, or the default while there is none. */
    public static Component getWindowOf(final Function<AppContext2, ? extends Component> getter, final Component def) {
        final AppContext2 c = instance;
        final Component w = c == null ? null : getter.apply(c);
        return w == null ? def : w;
    }

    /** Calls the consumer with the shell each time the message is published. */
    public static void subscribe(final Consumer<AppContext2> consumer, final Object message) {
        subscriptions.add(new Subscription(consumer, message));
    }

    /** Publishes the message that goes with the data (no subscriber reads the data). */
    public static void publish(final Object message, final Object data) {
        publish(message);
    }

    public static void publish(final Object message) {
        for (final Subscription s : subscriptions) {
            if (s.message == null || s.message.equals(message)) {
                s.consumer.accept(instance);
            }
        }
    }

    private record Subscription(Consumer<AppContext2> consumer, Object message) {
    }

    // the model: where placed items are filed, and who is told of its changes

    private final ItemController controller = new ItemController();
    private final ModelEvents events = new ModelEvents();

    public ItemController controller() {
        return controller;
    }

    public ModelEvents events() {
        return events;
    }

    // registration of windows, dialogs and views

    /** Closes the popup menus and tool tips that are open. */
    public void hidePopups() {
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        javax.swing.ToolTipManager.sharedInstance().setEnabled(false);
        javax.swing.ToolTipManager.sharedInstance().setEnabled(true);
    }

    /** A window shown is registered with the shell while it is open. */
    public void registerWindow(final java.awt.Window window) {
        register(window);
    }

    public void unregisterWindow(final java.awt.Window window) {
        unregister(window);
    }

    public void register(final Object o) {
        if (o != null && !registered.contains(o)) {
            registered.add(o);
        }
    }

    public void unregister(final Object o) {
        registered.remove(o);
    }

    /** Key handlers are offered the keys by the program's registry. */
    public void addKeyHandler(final Object handler) {
        if (handler != null) {
            AppRegistry.getInstance().addKeyHandler(handler);
        }
    }

    public void removeKeyHandler(final Object handler) {
        AppRegistry.getInstance().removeKeyHandler(handler);
    }

    // the shell

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return version.isEmpty() ? name : name + " " + version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocaleName() {
        return Locale.getDefault().getDisplayName();
    }

    public String formatDate(final DateFormat format) {
        return format.format(new Date());
    }

    /** The list of the tasks and messages: that of the current workspace. */
    public Controller3 getTaskView() {
        return Workspace.applyToCurrent(Workspace::getController, new Controller3());
    }

    public JFrame getFrame() {
        return frame;
    }

    public void setFrame(final JFrame frame) {
        this.frame = frame;
        setComponent(frame);
    }

    public JFrame getMainFrame() {
        return frame;
    }

    public JFrame getWindow() {
        return frame;
    }

    protected Component getParentComponent() {
        return frame;
    }

    public void close() {
        if (frame != null) {
            frame.dispose();
        }
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public boolean isAlternate() {
        return alternate;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    /** A scene position in the display coordinates of this context, as the display (a unit system) shows it. */
    public geometry.Vector33 toDisplayPosition(final double x, final double y, final double z, final Object display) {
        return new geometry.Vector33(Anchor.toDisplay(new org.jogamp.vecmath.Point3d(x, y, z), this, display));
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setOption1(final boolean option1) {
        this.option1 = option1;
    }

    public void setOption2(final boolean option2) {
        this.option2 = option2;
    }

    public PropertyMap getPreferences() {
        return preferences;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public PropertyMap getSettings() {
        return settings;
    }

    // ---- the pictures, coordinate systems, content and models of the project

    private FileItem selectedSystem;
    private final ItemContainerModel source = new ItemContainerModel();
    private final ConfigOption contentOption = new ConfigOption("contentFolder", "content");
    private final List<ModelItem> models = new CopyOnWriteArrayList<>();

    /** The pictures of the project (made and registered on first use). */
    public PictureStore getPictureStore() {
        PictureStore store = App.getPictureStore();
        if (store == null) {
            store = new PictureStore();
            App.getInstance().register(store);
        }
        return store;
    }

    public PictureStore pictures() {
        return getPictureStore();
    }

    /** The coordinate system chosen: as set, else the first not in the trash (null when there is none). */
    public FileItem getSelected() {
        if (selectedSystem != null) {
            return selectedSystem;
        }
        final FileItem[] items = App.listItems(false);
        return items.length > 0 ? items[0] : null;
    }

    public void setSelected(final FileItem system) {
        this.selectedSystem = system;
    }

    /** The coordinate system that imports and exports start from: the one chosen. */
    public FileItem getFormat() {
        return getSelected();
    }

    /** The content items the preview strips offer. */
    protected ItemContainerModel getSource() {
        return source;
    }

    /** The folder of the content, relative to the workspace. */
    public ConfigOption getOption() {
        return contentOption;
    }

    /** The manager of the models the preview strips offer: this context. */
    public AppContext2 getModelManager() {
        return this;
    }

    public List<ModelItem> getModels() {
        return models;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(final Config config) {
        this.config = config;
    }

    public Icons getIcons() {
        return icons;
    }

    /** The watcher of the current workspace's tracked files, which validates them; null when it did not start. */
    public FileValidationWatcher getValidationWatcher() {
        return Workspace.current().getValidationService().getWatcher();
    }

    public FileTable getFileTable() {
        return fileTable;
    }

    public void setFileTable(final FileTable fileTable) {
        this.fileTable = fileTable;
    }

    public Workspace2 getWorkspace() {
        return workspace;
    }

    /** The table of the folder scan dialog (made when first asked for). */
    public synchronized ItemTable getExporter() {
        if (exporter == null) {
            exporter = new ItemTable();
        }
        return exporter;
    }

    private javax.swing.table.DefaultTableModel tableData;
    private final ScanRegistry scanRegistry = new ScanRegistry();

    /** The rows the folder scan dialog's table shows, a column for their name (made when first asked for). */
    public synchronized javax.swing.table.TableModel getTableData() {
        if (tableData == null) {
            tableData = new javax.swing.table.DefaultTableModel(new Object[] { "name" }, 0);
        }
        return tableData;
    }

    /** Tells the folder scan dialogs of the scans loaded, changed and cleared. */
    public ScanRegistry getScanRegistry() {
        return scanRegistry;
    }

    /** Opens the point of interest kept after its import: it becomes the item shown, selected. */
    public void open(final PoiItem poi) {
        AppRegistry.getInstance().open(poi, true, true);
    }

    // the commands on the items of the views

    private HtmlDocumentPanel panel;

    /** The panel that shows the documents of the nodes, or null while there is none. */
    public HtmlDocumentPanel getPanel() {
        return panel;
    }

    /** Runs the step on the program's context in the background; a failure is logged under the title. */
    public void runTask(final Consumer<AppContext> step, final Messages title) {
        submit(() -> {
            try {
                step.accept(AppContext.getInstance());
            } catch (final RuntimeException e) {
                Log.logger.error("{} failed: {}", title, Log.stackTrace(e));
            }
        });
    }

    /**
     * Opens the branch in the views (selected when asked); gives the item of the open node index under the branch's
     * key, or null.
     */
    public BaseItem applyNode(final BranchItem branch, final Object owner, final boolean select, final boolean edit) {
        final Application application = Application.instance();
        if (application == null || branch == null) {
            return null;
        }
        if (select) {
            application.selectBranch(branch);
        }
        final NodeIndex index = Application.nodeIndex();
        return index != null ? index.findItem(branch.getKey()) : null;
    }

    /** Makes the item the one shown now (see {@link Engine#getCurrentItem()}), selected when asked. */
    public void focusItem(final BaseItem item, final boolean select, final boolean zoom) {
        Engine.setCurrentItem(item);
        if (select && Application.instance() != null) {
            Application.instance().select(item);
        }
    }

    /** Publishes the parameters of a request to the subscribers of the mode. */
    public void post(final ValueMap parameters, final CopyMode mode) {
        publish(mode, parameters);
    }

    /** Publishes the parameters of a request to the subscribers of the mode (see {@link #post}). */
    public void openView(final PropertyMap parameters, final DownloadMode mode) {
        publish(mode, parameters);
    }

    /** Runs the step on the workspace in the background; a failure is logged under the title (see {@link #runTask}). */
    public void runAction(final Consumer<Workspace> step, final IconKey title) {
        runTask(context -> step.accept(Workspace.getInstance()), new Messages(String.valueOf(title)));
    }

    /** Selects the model when asked; gives the scan the album open now files under the model's name, or null. */
    public BaseScanItem findScanItem(final DataModel model, final Object owner, final boolean select, final boolean edit) {
        if (select) {
            AppContext3.getSelection().selectModel(model);
        }
        final Album album = Engine.getCurrentAlbum();
        return album != null ? album.getItem(model.getName()) : null;
    }

    /** Shows the scan in the view of the main window (see {@link Controller#displayItem}), selected when asked. */
    public void selectItem(final BaseScanItem item, final boolean select, final boolean zoom) {
        final Controller controller = getController();
        if (controller != null) {
            controller.displayItem(item, item.getBounds(), item.getScale(), select);
        }
    }

    /** The controller of the documents of the main window, or null before the window is made. */
    public Controller getController() {
        final MainWindow2 window = MainWindow2.getInstance();
        return window != null ? window.getController() : null;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity entities() {
        return entity;
    }

    public void setEntity(final Entity entity) {
        this.entity = entity;
    }

    public Event getActiveEvent() {
        return activeEvent;
    }

    /** Keeps the event as the active one of the shell and of the program (see {@link App#getActiveEvent()}). */
    public void record(final Event event) {
        this.activeEvent = event;
        App.getInstance().register(event);
    }

    public Path getProjectDir() {
        return projectDir;
    }

    public Path getDefaultDir() {
        return projectDir != null ? projectDir : new File(System.getProperty("user.home")).toPath();
    }

    public void setScanPath(final Path scanPath) {
        this.scanPath = scanPath;
    }

    public String getDisplayPath(final Path path) {
        if (path == null) {
            return "";
        }
        final Path base = getDefaultDir();
        return base != null && path.startsWith(base) ? base.relativize(path).toString() : path.toString();
    }

    // progress of the running step

    public void begin(final int start) {
        progress = start;
    }

    public void step() {
        progress++;
    }

    public int getProgress() {
        return progress;
    }

    // the effect tool preferences

    public double getRadius() {
        return preferences.getDouble("radius", 10.0);
    }

    public void setRadius(final double radius, final boolean notify) {
        setPreference("radius", radius, notify);
    }

    /** The size setting, a whole number of steps. */
    public int getSize() {
        return (int) Math.round(preferences.getDouble("size", 1.0));
    }

    public void setSize(final double size, final boolean notify) {
        setPreference("size", size, notify);
    }

    public boolean isInvert() {
        return preferences.getInt("invert", 0) != 0;
    }

    public void setInvert(final int invert, final boolean notify) {
        setPreference("invert", invert, notify);
    }

    public int getCount() {
        return preferences.getInt("count", 1);
    }

    public void setCount(final int count, final boolean notify) {
        setPreference("count", count, notify);
    }

    public int getIntensity() {
        return preferences.getInt("intensity", 50);
    }

    public void setIntensity(final int intensity, final boolean notify) {
        setPreference("intensity", intensity, notify);
    }

    public int getSpread() {
        return preferences.getInt("spread", 0);
    }

    public int getSpreadValue() {
        return getSpread();
    }

    public void setSpread(final int spread, final boolean notify) {
        setPreference("spread", spread, notify);
    }

    /** Scales the radius by the factor. */
    public void setFactor(final double factor, final boolean notify) {
        setRadius(getRadius() * factor, notify);
    }

    public void setXScale(final double v, final boolean notify) {
        setPreference("xScale", v, notify);
    }

    public void setYScale(final double v, final boolean notify) {
        setPreference("yScale", v, notify);
    }

    public void setXStep(final double v, final boolean notify) {
        setPreference("xStep", v, notify);
    }

    public void setYStep(final double v, final boolean notify) {
        setPreference("yStep", v, notify);
    }

    public float getPointSize() {
        return preferences.getFloat("pointSize", 1.0f);
    }

    private void setPreference(final String key, final Object value, final boolean notify) {
        preferences.put(key, value);
        if (notify) {
            publish(key);
        }
    }

    // tasks and commands

    public void attach(final Task task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public List<Task> getTasks() {
        return new ArrayList<>(tasks);
    }

    public void start2(final Task task) {
        attach(task);
    }

    public void stopWorkers() {
        tasks.clear();
    }

    public boolean checkReady() {
        return instance != null;
    }

    public boolean prepareEnvironment() {
        return true;
    }

    /** Shows a message over the shell's window: the intro as its title, the message as its text. */
    public void showMessage(final Messages intro, final Messages msg, final MessageLevel status, final javax.swing.Icon icon) {
        javax.swing.JOptionPane.showMessageDialog(frame, msg == null ? "" : msg.toString(),
                intro == null ? "" : intro.toString(), messageType(status), icon);
    }

    public void showDialog(final Messages intro, final Messages msg, final MessageLevel status, final javax.swing.Icon icon) {
        showMessage(intro, msg, status, icon);
    }

    /** Asks the question (the message below it); true when the user answers yes. */
    public boolean promptForAnswer(final Messages question, final Messages msg, final MessageLevel status) {
        return javax.swing.JOptionPane.showConfirmDialog(frame, msg == null ? "" : msg.toString(),
                question == null ? "" : question.toString(), javax.swing.JOptionPane.YES_NO_OPTION,
                messageType(status)) == javax.swing.JOptionPane.YES_OPTION;
    }

    private static int messageType(final MessageLevel status) {
        if (status == MessageLevel.ERROR) {
            return javax.swing.JOptionPane.ERROR_MESSAGE;
        }
        return status == MessageLevel.WARN ? javax.swing.JOptionPane.WARNING_MESSAGE
                : javax.swing.JOptionPane.INFORMATION_MESSAGE;
    }

    public void initialize(final Item index) {
        active = true;
    }

    /** Handles a command sent to the program; a command that no shell knows is not handled. */
    public boolean handleCommand(final Map<String, String> params, final PropertyMap p) {
        if (params == null) {
            return false;
        }
        if (p != null) {
            properties.putAll(p);
        }
        return false;
    }

    public boolean execute(final Map<String, String> cmdMap, final ValueMap parameters) {
        return handleCommand(cmdMap, null);
    }

    /** The view that follows a long task of the shell. */
    protected DialogView createHandler(final AppContext ap, final String context, final AppInfo appInfo) {
        final javax.swing.ProgressMonitor monitor = new javax.swing.ProgressMonitor(frame, context, "", 0, 100);
        return new DialogView() {
            @Override
            public void setStatus(final String status) {
                monitor.setNote(status);
            }

            @Override
            public void setProgress(final double amount) {
                monitor.setProgress((int) Math.round(amount * 100));
            }

            @Override
            public void close() {
                monitor.close();
            }
        };
    }

    /** The entry to open at start; a shell with a window keeps the main entry (its project dialog chooses). */
    protected AppInfo chooseFile(final AppContext app, final ReportContext handler, final AppInfo mainEntry) {
        return mainEntry;
    }

    // the scene shown by the shell

    private final List<Object> views = new CopyOnWriteArrayList<>();
    private final List<Object> groups = new CopyOnWriteArrayList<>();
    private final List<AudioDevice> audioDevices = new CopyOnWriteArrayList<>();
    private final List<java.beans.PropertyChangeListener> eventHandlers = new CopyOnWriteArrayList<>();
    private final List<ItemSelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
    private final List<Object> reports = new CopyOnWriteArrayList<>();
    private Camera camera = new Camera();
    private Workspace activeWorkspace;
    private TreePanel treeView;
    private String status = "";

    public void addView(final Object view) {
        views.add(view);
    }

    public List<Object> getViews() {
        return views;
    }

    public void addGroup(final Object group) {
        groups.add(group);
    }

    public List<Object> getItems() {
        return groups;
    }

    public void addEventHandler(final java.beans.PropertyChangeListener handler) {
        eventHandlers.add(handler);
    }

    public void addSelectionListener(final ItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    private DetailLevel detailSetting = DetailLevel.MEDIUM;
    private EffectQuality effectQuality = EffectQuality.MEDIUM;

    /** The level of detail the 3D view is drawn at. */
    public DetailLevel getDetailSetting() {
        return detailSetting;
    }

    /** The quality of the 3D view's effects. */
    public EffectQuality getEffectQuality() {
        return effectQuality;
    }

    public List<AudioDevice> getAudioDevices() {
        return audioDevices;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The reference system of the context (its camera's), as an anchor. */
    public Anchor getAnchor() {
        final Anchor anchor = new Anchor();
        if (camera != null) {
            anchor.setTransform(camera.getTransform(false));
        }
        return anchor;
    }

    /** The same as {@link #getAnchor()}. */
    public Anchor registry() {
        return getAnchor();
    }

    /** A point of the scene from display coordinates. */
    public geometry.Vector33 createPoint(final double x, final double y, final double z, final boolean position) {
        final error.Point3d p = camera.toWorld(x, y, z, position);
        return new geometry.Vector33(p.x, p.y, p.z);
    }

    /** Moves the scene point into the display (world) coordinates of the views, or back with inverse. */
    public void toWorld(final org.jogamp.vecmath.Point3d p, final boolean inverse) {
        getTransform(!inverse).transform(p);
    }

    /** The transform from display to scene coordinates, or back with inverse. */
    public geometry.Matrix getTransform(final boolean inverse) {
        final geometry.Matrix m = new geometry.Matrix();
        m.set(camera.getTransform(inverse));
        return m;
    }

    public Workspace getActiveWorkspace() {
        return activeWorkspace;
    }

    public void setTreeView(final TreePanel treeView) {
        this.treeView = treeView;
    }

    /** Hands a node to the active shell: the program's observers hear of its placement (see MainFrame4.routeEvent). */
    public void dispatch(final Object node, final AppContext2 target, final Object options) {
        final AppContext app = AppContext.getInstance();
        if (app != null) {
            app.notifyObservers(new ItemChangeEvent(ChangeType.MATRIX_MODIFIED, node));
        }
    }

    public void showStatus(final Messages message, final int level, final Messages style) {
        status = String.valueOf(message);
    }

    public String getStatus() {
        return status;
    }

    /** Keeps a report of a run for the user: the sender, its title, its text and details. */
    public void showReport(final Object sender, final Messages title, final Messages body, final String details) {
        reports.add(new Object[] {sender, title, body, details});
    }

    public void showReport(final Messages title, final Messages body, final List<String[]> entries) {
        reports.add(new Object[] {title, body, entries});
    }

    /** The dialog is shown by the shell: it is registered. */
    public void a(final Object dialog) {
        register(dialog);
    }

    public void b(final Object dialog) {
        unregister(dialog);
    }

    public Component z() {
        return frame;
    }

    // the view settings

    public void applyBaseValue(final double v, final boolean user) {
        setPreference("baseValue", v, user);
    }

    public void applyDistance(final double v, final boolean user) {
        setPreference("distance", v, user);
    }

    public void applyHeight(final double v, final boolean user) {
        setPreference("height", v, user);
    }

    public void applyScale(final double v, final boolean user) {
        setPreference("scale", v, user);
    }

    public void applyWidth(final double v, final boolean user) {
        setPreference("width", v, user);
    }

    public void setZoomInverted(final boolean inverted) {
        preferences.put("zoomInverted", inverted);
    }

    public void setZoomInverted3D(final boolean inverted) {
        preferences.put("zoomInverted3D", inverted);
    }

    public void setZoomSpeed(final int speed) {
        preferences.put("zoomSpeed", speed);
    }

    public void setZoomSpeed3D(final int speed) {
        preferences.put("zoomSpeed3D", speed);
    }

    /** Large images open only with the memory for them: a heap of 2 GB or more. */
    public boolean canOpenLargeImages() {
        return Runtime.getRuntime().maxMemory() >= 2L * 1024 * 1024 * 1024;
    }

    // the search fields of the shell

    /** The search was cleared: the views show everything again. */
    public void notifyReset() {
        properties.remove("search");
    }

    public void onSearch(final String text) {
        if (text == null) {
            properties.remove("search");
        } else {
            properties.put("search", text);
        }
    }

    public String[] getFilterTexts() {
        final Object s = properties.get("search");
        return s == null ? new String[0] : new String[] {s.toString()};
    }

    public String getIdentifier() {
        return name + (version.isEmpty() ? "" : "-" + version);
    }

    public String getFileName() {
        return PathResolver.sanitizeName(name);
    }

    public Path getBaseDirectory() {
        return PathResolver.getInstance().getDataPath();
    }

    public Path getProjectFile() {
        return projectDir;
    }

    private final ProjectTree projects = new ProjectTree();

    /** What files folders and items in the folder trees of the projects. */
    public ProjectTree getProjects() {
        return projects;
    }

    /** The project tree of the session: that of the project open now (a new one of the shell's name when none is). */
    public Timing timing() {
        if (projects.getCurrent() == null) {
            projects.setCurrent(new Project2(getName(), this));
        }
        return new Timing(projects.getCurrent());
    }

    private ElementImporter importer;

    /** What files the elements of a page load into the project; null: they are added to its folder. */
    public ElementImporter getImporter() {
        return importer;
    }

    /** The context of the views of the shell. */
    public AppContext5 getContext() {
        return AppContext5.getInstance();
    }

    private final PropertyMap tableSettings = new PropertyMap();
    private final EntryTree entries = new EntryTree();

    /** The entries of the projects the shell offers. */
    public EntryTree getEntries() {
        return entries;
    }

    /** The column widths of the tables (column name to width). */
    public PropertyMap getTableSettings() {
        return tableSettings;
    }
}
