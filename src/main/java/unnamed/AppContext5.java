package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.swing.JFrame;

/**
 * The context of the tool bars and mode panels of a view: the tool modes and toggles, the views of the window,
 * the session shown and the actions dispatched to the tools.
 */
public class AppContext5 {

    private static AppContext5 instance;
    private static String probe;

    private final List<Object> views = new ArrayList<>();
    private final Map<ActionType, Object> lastActions = new EnumMap<>(ActionType.class);
    private final PropertyMap properties = new PropertyMap();
    private BiPredicate<Integer, String> commandHandler = (code, cmd) -> false;
    private AppContext2 settings;
    private AppContext profile;
    private Session session;
    private JFrame frame;
    private Application application;
    private DataModel currentEntity;
    private DataModel selectedNode;
    private ToolMode toolMode;
    private ToolMode defaultToolMode;
    private Object owner;
    private boolean readOnly;
    private boolean ready;
    private boolean busy;
    private boolean preview;
    private boolean autoEnabled;
    private boolean snapEnabled = true;
    private boolean snapUnavailable;
    private boolean flipEnabled;
    private boolean optionEnabled;
    private boolean smartMode;
    private boolean creationMode;
    private boolean extendedMode;
    private boolean modeSelected;
    private boolean splitLayout;
    private boolean displayMode;
    private boolean displayState;

    public AppContext5() {
        if (instance == null) {
            instance = this;
        }
    }

    public static AppContext5 getInstance() {
        return instance;
    }

    private Cell cell;

    /** The cell of the layout worked on, or null. */
    public Cell getCell() {
        return cell;
    }

    public void setCell(final Cell cell) {
        this.cell = cell;
    }

    /** The check value of the running session; null while no check is pending. */
    public static String probe() {
        return probe;
    }

    /** The model of the view: the application shell's settings. */
    public AppContext2 getModel() {
        return settings != null ? settings : AppContext2.getInstance();
    }

    public AppContext2 getSettings() {
        return getModel();
    }

    public void setSettings(final AppContext2 settings) {
        this.settings = settings;
    }

    public AppContext getProfile() {
        return profile != null ? profile : AppContext.getInstance();
    }

    public void setProfile(final AppContext profile) {
        this.profile = profile;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(final Session session) {
        this.session = session;
    }

    public JFrame getFrame() {
        return frame;
    }

    /** The main view: refreshing it lays out and repaints the main window. */
    public MainView getMainView() {
        return () -> {
            final JFrame f = getFrame();
            if (f != null) {
                f.revalidate();
                f.repaint();
            }
        };
    }

    public JFrame getMainWindow() {
        return frame;
    }

    public void setFrame(final JFrame frame) {
        this.frame = frame;
    }

    public Application getApplication() {
        return application != null ? application : Application.getInstance();
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(final Object owner) {
        this.owner = owner;
    }

    public List<Object> getViews() {
        return views;
    }

    public Object getView(final int index) {
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    public void addView(final Object view) {
        views.add(view);
    }

    private final List<ViewerListener> viewerListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Set<Object> loadedViewers = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private ViewSettingsDialog settingsDialog;

    /** The 3D views of the window are its views too. */
    public void addViewer(final Object viewer) {
        addView(viewer);
    }

    public void removeViewer(final Object viewer) {
        views.remove(viewer);
        loadedViewers.remove(viewer);
    }

    /** Hears the 3D view updates the window dispatches. */
    public void addViewerListener(final ViewerListener listener) {
        viewerListeners.add(listener);
    }

    public void removeViewerListener(final ViewerListener listener) {
        viewerListeners.remove(listener);
    }

    /** Notes that a viewer has loaded its view, or let it go; its listeners hear of it. */
    public void setViewerLoaded(final Object viewer, final boolean loaded) {
        if (loaded && loadedViewers.add(viewer)) {
            viewerListeners.forEach(l -> l.viewerLoaded(viewer));
        } else if (!loaded) {
            loadedViewers.remove(viewer);
        }
    }

    /** The view settings of the window (made on first use). */
    public ViewSettingsDialog getSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new ViewSettingsDialog(frame, this);
        }
        return settingsDialog;
    }

    /** Whether the licensed edition offers the window's tools: only while an edition is active. */
    public boolean isEnabled() {
        return EditionNotifier.isActive();
    }

    /** Starts the processing of the data shown: the window counts as busy and its views update. */
    public void startProcessing() {
        setBusy(true);
        dispatch(ActionType.UPDATE, this);
    }

    public DataModel getCurrentEntity() {
        return currentEntity;
    }

    public void setCurrentEntity(final DataModel entity) {
        this.currentEntity = entity;
    }

    public DataModel getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(final DataModel node) {
        this.selectedNode = node;
    }

    public ToolMode getToolMode() {
        return toolMode;
    }

    public void setToolMode(final ToolMode mode) {
        this.toolMode = mode;
    }

    public ToolMode getDefaultToolMode() {
        return defaultToolMode;
    }

    public void setDefaultToolMode(final ToolMode mode) {
        this.defaultToolMode = mode;
    }

    /** Hands a tool command to the handler of the view; false when no handler takes it. */
    public boolean apply(final int code, final String command) {
        return !readOnly && commandHandler.test(code, command);
    }

    public void setCommandHandler(final BiPredicate<Integer, String> handler) {
        this.commandHandler = handler;
    }

    public void execute(final ActionType type, final Object argument) {
        lastActions.put(type, argument);
    }

    public void dispatch(final ActionType type, final Object argument) {
        execute(type, argument);
    }

    /** What the views of the window keep about themselves: their icons, paths and tooltips. */
    public PropertyMap getProperties() {
        return properties;
    }

    /** Selects a point-of-view node: with reveal the views locate it, with notify they are told to redraw. */
    public void selectNode(final Record node, final boolean reveal, final boolean notify) {
        if (reveal) {
            execute(ActionType.LOCATE, node);
        }
        if (notify) {
            fireAction(ActionType.UPDATE_3DVIEW, node);
        }
    }

    public void fireAction(final ActionType type, final Object source) {
        dispatch(type, source);
        if (type == ActionType.UPDATE_3DVIEW) {
            viewerListeners.forEach(l -> l.viewChanged(source));
        }
    }

    public void handleAction(final Object action) {
        execute(ActionType.UPDATE_3DVIEW, action);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(final boolean ready) {
        this.ready = ready;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(final boolean busy) {
        this.busy = busy;
    }

    public void setPreview(final boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isAutoEnabled() {
        return autoEnabled;
    }

    public void setAutoEnabled(final boolean autoEnabled) {
        this.autoEnabled = autoEnabled;
    }

    public boolean isSnapEnabled() {
        return snapEnabled && !snapUnavailable;
    }

    public void setSnapEnabled(final boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    public boolean isSnapUnavailable() {
        return snapUnavailable;
    }

    public void setSnapUnavailable(final boolean snapUnavailable) {
        this.snapUnavailable = snapUnavailable;
    }

    public boolean isFlipEnabled() {
        return flipEnabled;
    }

    public void setFlipEnabled(final boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(final boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public boolean isSmartMode() {
        return smartMode;
    }

    public void setSmartMode(final boolean smartMode) {
        this.smartMode = smartMode;
    }

    public boolean isCreationMode() {
        return creationMode;
    }

    public void setCreationMode(final boolean creationMode) {
        this.creationMode = creationMode;
    }

    public boolean isExtendedMode() {
        return extendedMode;
    }

    public void setExtendedMode(final boolean extendedMode) {
        this.extendedMode = extendedMode;
    }

    private boolean docked = true;
    private DetailLevel detailLevel = DetailLevel.MEDIUM;

    public void setModeSelected(final boolean selected) {
        this.modeSelected = selected;
    }

    public boolean isModeSelected() {
        return modeSelected;
    }

    /** Switches the window between the split and the single layout. */
    public void toggleLayout() {
        splitLayout = !splitLayout;
    }

    public boolean isSplitLayout() {
        return splitLayout;
    }

    /** Whether the 3D view is docked in the main window. */
    public boolean getDockState() {
        return docked;
    }

    public void applyDockState(final boolean docked) {
        this.docked = docked;
    }

    /** The level of detail the views are drawn at; below LOW they offer no technology preview. */
    public DetailLevel getDetailLevel() {
        return detailLevel;
    }

    public void setDetailLevel(final DetailLevel detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void updateDisplayMode(final boolean preview) {
        this.displayMode = preview;
    }

    public void updateDisplayState(final boolean preview) {
        this.displayState = preview;
    }

    /** Takes the settings again from the shell, as after a licence or language change. */
    public void reload() {
        settings = AppContext2.getInstance();
        profile = AppContext.getInstance();
    }

    private Tree2 fileTree;

    /** The tree of the files the program shows (made when first asked for). */
    public synchronized Tree2 getFileTree() {
        if (fileTree == null) {
            fileTree = new Tree2(new javax.swing.tree.DefaultMutableTreeNode());
        }
        return fileTree;
    }

    /** The filters the search panel of the file tree offers. */
    public String[] getFilterModel() {
        return Tree2.DEFAULT_FILTER.clone();
    }
}
