package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import geometry.Matrix;

/**
 * The running application as the views and tools see it: the open project, document and event, the camera and
 * converters of the scene, the selected layer and branch, the tool that runs, and the views and tables shown.
 */
public class Application {

    private static Application instance = new Application();

    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final List<Object> views = new CopyOnWriteArrayList<>();
    private final List<Object> tables = new CopyOnWriteArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private Project project;
    private Document3 document;
    private Output output;
    private Event currentEvent;
    private java.awt.Frame activeView;
    private Object selectedItem;
    private Object currentNode;
    private Layer selectedLayer;
    private BranchItem selectedBranch;
    private Camera camera = new Camera();
    private Converter converter;
    private CoordinateConverter coordinateConverter;
    private Projection projection;
    private Matrix matrix;
    private CacheStats context;
    private NodeIndex nodeIndex;
    private AppContext settings;
    private Object mainWindow;
    private Object activeTool;
    private Function<Object, ?> toolHandler;
    private Object selectionMarker;
    private Locale locale = Locale.getDefault();
    private boolean unlocked;
    private boolean smartMode;

    private static final ScanChecks scanChecks = new ScanChecks();

    /** The checks the scans of the open project pass. */
    public static ScanChecks getScanChecks() {
        return scanChecks;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Application current() {
        return instance;
    }

    public static Application getCurrent() {
        return instance;
    }

    public static Application instance() {
        return instance;
    }

    public static void setInstance(final Application application) {
        instance = application;
    }

    /** The application whose edit matrix the dialogs read. */
    public static Application a() {
        return instance;
    }

    /** The edit matrix of the scene. */
    public Matrix g() {
        return getMatrix();
    }

    // the open work

    public static Project getProject() {
        return instance.project;
    }

    public static Project getCurrentProject() {
        return instance.project;
    }

    public void setProject(final Project project) {
        this.project = project;
    }

    public static Document3 getDocument() {
        return instance.document;
    }

    public void setDocument(final Document3 document) {
        this.document = document;
    }

    public static Output getOutput() {
        return instance.output != null ? instance.output : instance.document;
    }

    public void setOutput(final Output output) {
        this.output = output;
    }

    public static Event getCurrentEvent() {
        return instance.currentEvent;
    }

    /** The window of the view in use, or null. */
    public static java.awt.Frame getActiveView() {
        return instance.activeView;
    }

    public static Object getSelectedItem() {
        return instance.selectedItem;
    }

    public static CacheStats context() {
        return instance.context;
    }

    public void setContext(final CacheStats context) {
        this.context = context;
    }

    public static NodeIndex nodeIndex() {
        return instance.nodeIndex;
    }

    /** Makes sure a project is open: an empty one when none was. */
    public static void ensureLoaded() {
        if (instance.project == null) {
            instance.project = new Project();
        }
    }

    // the layers

    /** The layers of the project; with visibleOnly only those shown. */
    public static Layer[] loadLayers(final boolean visibleOnly) {
        final List<Layer> list = new ArrayList<>();
        for (final Layer l : instance.layers) {
            if (!visibleOnly || l.isVisible()) {
                list.add(l);
            }
        }
        return list.toArray(new Layer[0]);
    }

    public void addLayer(final Layer layer) {
        layers.add(layer);
    }

    /** The application state that gives the default layer. */
    public static Application getState() {
        return instance;
    }

    public Layer defaultLayer() {
        return selectedLayer != null ? selectedLayer : layers.isEmpty() ? null : layers.get(0);
    }

    public static BranchItem selectedBranch() {
        return instance.selectedBranch;
    }

    public void selectLayer(final Layer layer) {
        this.selectedLayer = layer;
        this.selectedItem = layer;
    }

    private Document3 selectedDocument;

    /** Selects a layer of the model tree (a document). */
    public void selectLayer(final Document3 layer) {
        this.selectedDocument = layer;
        this.selectedItem = layer;
    }

    public void selectBranch(final BranchItem branch) {
        this.selectedBranch = branch;
        this.selectedItem = branch;
    }

    public void select(final Object item) {
        this.selectedItem = item;
    }

    public void setCurrentNode(final Object node) {
        this.currentNode = node;
    }

    public Object getCurrentNode() {
        return currentNode;
    }

    // views and tables

    public static Application getRegistry() {
        return instance;
    }

    /** The services of the running program (the user signed in, the host...). */
    public static AppRegistry getServices() {
        return AppRegistry.getInstance();
    }

    public void registerView(final Object view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void registerTable(final Object table) {
        if (!tables.contains(table)) {
            tables.add(table);
        }
    }

    public void register(final Object o) {
        if (!registered.contains(o)) {
            registered.add(o);
        }
    }

    public MainWindow getMainWindow() {
        return mainWindow instanceof MainWindow w ? w : null;
    }

    public void setMainWindow(final Object mainWindow) {
        this.mainWindow = mainWindow;
    }

    // the scene

    public Camera getCamera() {
        return camera;
    }

    public Converter getConverter() {
        return converter;
    }

    public void setConverter(final Converter converter) {
        this.converter = converter;
    }

    public CoordinateConverter getCoordinateConverter() {
        return coordinateConverter;
    }

    public static CoordinateConverter getReferenceSystem() {
        return instance.coordinateConverter;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(final Projection projection) {
        this.projection = projection;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(final Matrix matrix) {
        this.matrix = matrix;
    }

    /** The display units of the scene: those of the reference system. */
    public CoordinateConverter getUnits() {
        return coordinateConverter;
    }

    public Object getSelectionMarker() {
        return selectionMarker;
    }

    public AppContext getSettings() {
        return settings != null ? settings : AppContext.getInstance();
    }

    public Locale locale() {
        return locale;
    }

    // the running tool

    public Object getActiveTool() {
        return activeTool;
    }

    /** Starts the tool at the anchor; the handler gets what the tool delivers. */
    public void startTool(final Object tool, final Object anchor, final Function<Object, ?> handler) {
        this.activeTool = tool;
        this.toolHandler = handler;
    }

    /** Stops the running tool; with deliver its last result goes to the handler. */
    public void stopTool(final boolean deliver) {
        if (deliver && toolHandler != null && activeTool != null) {
            toolHandler.apply(null);
        }
        activeTool = null;
        toolHandler = null;
    }

    // the edition

    /** Whether the features of the full edition are open: only an activated licence opens them. */
    public boolean isUnlocked() {
        return unlocked;
    }

    public void toggleSmartMode() {
        smartMode = !smartMode;
    }

    public boolean isSmartMode() {
        return smartMode;
    }

    /** How the views draw: the settings registered with the program, else the defaults. */
    public DisplaySettings getDisplaySettings() {
        return DisplaySettings.get();
    }

    /** The running application. */
    public static Application j() {
        return instance;
    }

    /** The project open in the application, or null. */
    public Project aw() {
        return project;
    }
}
