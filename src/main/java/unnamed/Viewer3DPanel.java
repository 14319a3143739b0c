package unnamed;

import rendering.BoundaryMode;

import geometry.Coordinate;
import error.ErrorInfo;
import geometry.Point32;
import geometry.Range;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * 3D viewer panel that shows the selected region with a Java3D
 * {@link RegionRenderer} and keeps the view in sync with the
 * selection events of {@link MainWindow2 MainWindow2}.
 */
public class Viewer3DPanel extends
        SceneDevice implements
        ActionListener, SceneListener, PayloadListener {

    // ------------------------------------------------------------------
    //  STATIC STRING TABLE
    // ------------------------------------------------------------------

    private static final String[] strings;

    // ------------------------------------------------------------------
    //  INITIALIZATION BLOCK (XOR obfuscation)
    // ------------------------------------------------------------------

    static
    {
        String[] decodedStrings = new String[21];
        int stringIndex = 0;
        String src = "";
        int srcLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 25;
        boolean secondPart = false;

        // each chunk is prefixed by its length; two encoded parts are read
        while (true)
        {
            position++;
            char[] chars = src.substring(position, position + chunkLength).toCharArray();
            int j = 0;

            do
            {
                int mask;

                switch (j % 7)
                {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 30;
                        break;
                }

                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);

            decodedStrings[stringIndex++] = new String(chars).intern();

            if ((position += chunkLength) < srcLength)
            {
                chunkLength = src.charAt(position);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            src = "";
            srcLength = "".length();
            chunkLength = '\f';
            position = -1;
            key = 23;
            secondPart = true;
        }

        strings = decodedStrings;
        APP_TAG = strings[11];
        STYLE_ID = strings[10];
    }

    // ------------------------------------------------------------------
    //  VIEW MODE CODES
    // ------------------------------------------------------------------

    public static final int VIEW_PRIMARY = 1;

    public static final int VIEW_SECONDARY = 2;

    public static final int SHAPE_SINGLE = 1;

    public static final int SHAPE_MULTI = 2;

    public static final int LABEL_OTHER = 5;

    // ------------------------------------------------------------------
    //  SCALE / DEFAULT CONSTANTS
    // ------------------------------------------------------------------

    /** Default screen scale. */
    public static final double SCREEN_SCALE = 0.25;

    public static final String APP_TAG;

    public static final String STYLE_ID;

    private static final double DEFAULT_STEP = 10.0;

    // ------------------------------------------------------------------
    //  UI STATE
    // ------------------------------------------------------------------

    /** Window bounds [x, y]. */
    private int[] bounds = new int[2];

    /** Preferred width in pixels. */
    private int width = 500;

    /** Preferred height in pixels. */
    private int height = 500;

    /** Root transform group. */
    private TransformGroup vpOrientation;

    /** Root branch group. */
    private BranchGroup sceneGroup;

    /** Main renderer instance. */
    private RegionRenderer renderer;

    /** Optional property/info panel. */
    RegionView listener;

    /** Toolbar manager for this panel. */
    private MainToolBar toolBarManager;

    /** Parent main window controller. */
    private RegionController controller;

    /** Selection/scene event handler. */
    private ViewerEventHandler eventHandler;

    // ------------------------------------------------------------------
    //  CONTROLLER STATE
    // ------------------------------------------------------------------

    /** Currently selected object, if any. */
    private BaseRegion selectedObject = null;

    /** Current shape mode. */
    private int shapeMode = SHAPE_SINGLE;

    /** Current display mode. */
    private int displayMode = SHAPE_SINGLE;

    /** Current view mode. */
    private int viewMode = VIEW_SECONDARY;

    /** Whether grid is displayed. */
    private boolean showGrid = true;

    /** Whether axes are displayed. */
    private boolean showAxes = true;

    /** Whether labels are displayed. */
    private boolean showLabels = false;

    /** Whether normals are displayed. */
    private boolean showNormals = false;

    /** Lock flag passed to the frame builder and the renderer. */
    private boolean locked = false;

    // ------------------------------------------------------------------
    //  PUBLIC API
    // ------------------------------------------------------------------

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Updates the lock flag and refreshes the view if it changed.
     * @param locked the new lock flag
     */
    public void setLocked(boolean locked)
    {
        if (this.locked == locked)
        {
            return;
        }

        this.locked = locked;

        updateRenderer(true);
        updateHandle();
    }

    /**
     * Returns the currently selected object, if any.
     * @return the selected object, or null
     */
    public BaseRegion getSelectedObject()
    {
        return selectedObject;
    }

    /**
     * @return whether perspective view is enabled
     */
    public boolean isPerspectiveEnabled()
    {
        return Config2.perspectiveEnabled;
    }

    /**
     * @return whether the grid is shown
     */
    public boolean isShowGrid()
    {
        return showGrid;
    }

    /**
     * @return whether the axes are shown
     */
    public boolean isShowAxes()
    {
        return showAxes;
    }

    /**
     * @return whether labels are shown
     */
    public boolean isShowLabels()
    {
        return showLabels;
    }

    /**
     * @return whether normals are shown
     */
    public boolean isShowNormals()
    {
        return showNormals;
    }

    /**
     * @return the current shape mode
     */
    public int getShapeMode()
    {
        return shapeMode;
    }

    /**
     * @return the current display mode
     */
    public int getDisplayMode()
    {
        return displayMode;
    }

    /**
     * @return the current view mode
     */
    public int getViewMode()
    {
        return viewMode;
    }

    /**
     * Updates whether the grid is shown.
     * @param showGrid whether the grid shall be shown
     */
    public void setShowGrid(boolean showGrid)
    {
        this.showGrid = showGrid;
    }

    /**
     * Updates whether the axes are shown.
     * @param showAxes whether the axes shall be shown
     */
    public void setShowAxes(boolean showAxes)
    {
        this.showAxes = showAxes;
    }

    /**
     * Updates whether the labels are shown.
     * @param showLabels whether the labels shall be shown
     */
    public void setShowLabels(boolean showLabels)
    {
        this.showLabels = showLabels;
    }

    /**
     * Updates whether the normals are shown.
     * @param showNormals whether the normals shall be shown
     */
    public void setShowNormals(boolean showNormals)
    {
        this.showNormals = showNormals;
    }

    /**
     * Updates the current shape mode.
     * @param shapeMode the shape mode
     */
    public void setShapeMode(int shapeMode)
    {
        this.shapeMode = shapeMode;
    }

    /**
     * Updates the current display mode.
     * @param displayMode the display mode
     */
    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * Updates the current view mode.
     * @param viewMode the view mode
     */
    public void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
    }

    /**
     * Sets the property list listener.
     * @param listener the property list listener
     */
    public void setListener(RegionView listener)
    {
        this.listener = listener;
    }

    /**
     * Enables or disables perspective view.
     * @param enabled whether perspective view is enabled
     */
    public void setPerspectiveEnabled(boolean enabled)
    {
        Config2.perspectiveEnabled = enabled;

        if (selectedObject != null)
        {
            selectedObject.invalidate();
        }

        controller.lookAtItem(selectedObject);
    }

    public boolean isRendererReady()
    {
        return renderer != null && renderer.isReady();
    }

    /**
     * @return the main Java3D-based renderer
     */
    public RegionRenderer getRenderer()
    {
        return renderer;
    }

    // ------------------------------------------------------------------
    //  CONSTRUCTOR / INITIALIZATION
    // ------------------------------------------------------------------

    /**
     * Constructs a new 3D viewer panel.
     *
     * @param controller the main window controller
     * @param workspace the workspace
     * @param showToolBar whether a toolbar should be shown
     */
    public Viewer3DPanel(RegionController controller,
                         Workspace workspace,
                         boolean showToolBar)
    {
        super(workspace, false, true, ArrowStyle.VIEW3D);

        Item[] items = MainToolBar.getItems();

        getCanvas().setAxesVisible(false);
        getCanvas().setGridVisible(false);

        setSelectionEnabled(false);
        hoverEnabled = false;
        setContextMenuEnabled(false);
        setStatusBarVisible(false);
        setToolTipsEnabled(false);

        refreshMode = RefreshMode.MANUAL;

        setViewId(strings[12]);
        setTitleKey(strings[11]);

        this.controller = controller;

        PropertyMap settings = getContext().getSettings();

        bounds = settings.getAs(strings[17], int[].class);
        width = settings.getInt(strings[15], 500);
        height = settings.getInt(strings[7], 500);

        this.getCanvas().setCanvasMode(CanvasMode.ESON);
        this.getCanvas().setFrameRateVisible(false);

        setPanEnabled(true);
        setRotateEnabled(false);
        setZoomEnabled(true);
        setOrbitEnabled(false);

        setZoomStrategy(ZoomStrategy.CHANGE_SCREEN_SCALE);

        eventHandler = new ViewerEventHandler(this);

        Workspace.getEventBus().addListener(eventHandler);

        initScene(showToolBar);

        this.setBounds(
                bounds[0], bounds[1],
                width, height
                      );

        this.setCameraPreset(CameraPreset.BIRDS_EYE);

        if (AccessToken.getCurrent() != null)
        {
            MainToolBar.setItems(new Item[2]);
        }
    }

    private void initScene(boolean showToolBar)
    {
        TransformGroup tg = viewer.getViewPlatformGroup();

        vpOrientation = SceneNodes.createTransformGroup(strings[6], true);

        Item[] items = MainToolBar.getItems();

        vpOrientation.setCapability(0x12);

        tg.addChild(vpOrientation);

        // add a branch-group
        sceneGroup = new BranchGroup();
        sceneGroup.setPickable(true);

        sceneGroup.setCapability(0x11);
        sceneGroup.setCapability(0xd);
        sceneGroup.setCapability(0xe);

        vpOrientation.addChild(sceneGroup);

        // add the renderer to the branch group
        renderer = new RegionRenderer();

        sceneGroup.addChild(renderer);

        viewer.setFrontClipDistance(0.01);
        viewer.setBackClipDistance(1000.0D);

        viewer.setBackgroundColors(
                Config2.accentColor,
                Config2.accentColor
           );
        viewer.setHeadlightEnabled(false);

        viewer.setProjection(Projection.ORTHOGRAPHIC);
        viewer.getView().setScreenScale(0.25D);

        getCanvas().setAutoFocus(false);
        getCanvas().initialize();

        toolBarManager = new MainToolBar(this);

        if (showToolBar)
        {
            BorderLayout bl = new BorderLayout();

            setLayout(bl);

            JToolBar bar = toolBarManager.getToolBar();

            add(strings[20], bar);
            add(strings[0], getCanvas());

            toolBarManager.refresh();
        }

        if (!showToolBar || items != null)
        {
            setLayout(new BorderLayout());
            add(strings[3], getCanvas());
        }

        if (getNavigationPanel() != null)
        {
            getNavigationPanel().setVisible(false);
        }

        toolBarManager.refresh();

        AxisFrame transform = new AxisFrame();

        transform.setAxes(
                new Vector3(1.0D, 0.0D, 0.0D),
                new Vector3(0.0D, 0.0D, -1D),
                false, false
               );

        viewer.setViewTransform(transform.getTransform(), null, false);

        Point32 pt = new Point32();

        Vector3 n = new Vector3();
        Vector3 pl = new Vector3();

        viewer.getViewVectors(pl, pt, n, null);

        Point32 ptL = new Point32(pt);

        ptL.add(pl);

        n.z = 1.0D;

        viewer.lookAt(
                pt, null,
                ptL, null,
                n, null, true, true
           );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ToolMode getDefaultMode()
    {
        return ToolMode.TRANSLATE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ToolMode getToolAt(HandleState state)
    {
        if (state == null)
        {
            return null;
        }

        return ToolMode.TRANSLATE;
    }

    // ------------------------------------------------------------------
    //  Actions
    // ------------------------------------------------------------------

    /**
     * Performs the action associated with this component.
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    /**
     * Passes the selected object as a list to the controller.
     */
    public void addSelectedToGroup()
    {
        if (selectedObject == null)
        {
            return;
        }

        if (controller == null)
        {
            return;
        }

        if (!selectedObject.hasAccess((byte) 2))
        {
            return;
        }

        List<BaseRegion> items = new ArrayList<BaseRegion>();

        items.add(selectedObject);

        controller.analyzeItems(items);
    }

    /**
     * Passes the selected object to the controller for a refresh.
     */
    public void addSelectedObject()
    {
        if (selectedObject == null)
        {
            return;
        }

        if (controller == null)
        {
            return;
        }

        if (!selectedObject.hasAccess((byte) 2))
        {
            return;
        }

        controller.refreshItem(selectedObject);
    }

    /**
     * Passes the selected object to the controller for an update.
     */
    public void removeSelected()
    {
        if (selectedObject == null)
        {
            return;
        }

        if (controller == null)
        {
            return;
        }

        if (!selectedObject.hasAccess((byte) 2))
        {
            return;
        }

        controller.updateItem(selectedObject);
    }

    /**
     * Starts editing the selected object if it may be changed.
     */
    public void edit()
    {
        if (selectedObject != null && selectedObject.hasAccess((byte) 2) && !selectedObject.isEditing())
        {
            selectedObject.startEditing();
        }
    }

    /**
     * Stops editing the selected object if it is being edited.
     */
    public void stopEditing()
    {
        if (selectedObject == null)
        {
            return;
        }

        if (selectedObject.isEditing())
        {
            selectedObject.stopEditing();
        }
    }

    /**
     * Asks for confirmation and marks the selected object as deleted.
     */
    public void confirmDelete()
    {
        if (selectedObject == null)
        {
            return;
        }

        Messages msg1 = new Messages(
                strings[16]
        );

        Messages msg2 = new Messages(strings[9]);

        int result = JOptionPane.showConfirmDialog(
                this,
                msg1.toString(),
                msg2.toString(),
                JOptionPane.OK_CANCEL_OPTION
        );

        if (result == JOptionPane.OK_OPTION)
        {
            selectedObject.setDeleted(true);
        }
    }

    public void resetView()
    {
        viewer.setProjection(Projection.ORTHOGRAPHIC);

        updateRenderer(false);
        updateHandle();

        if (listener != null)
        {
            listener.setItem(selectedObject);
        }

        viewer.requestRender();
    }

    /**
     * Updates the 3D view.
     * @param force whether to force a renderer rebuild
     * @param updateHandle whether to update the handle
     */
    public void update(boolean force, boolean updateHandle)
    {
        updateRenderer(force);

        if (updateHandle)
        {
            updateHandle();
        }
    }

    /**
     * Renews the 3D view.
     * @param force whether to force an update
     */
    public void updateRenderer(boolean force)
    {
        viewer.getLayers().forEach(
                (Consumer<RenderLayer>) layer -> layer.clear()
               );

        if (selectedObject != null)
        {
            String modeKey = getModeKey();

            // only two mode keys show the detected regions
            if (!modeKey.equals(strings[4]) && !modeKey.equals(strings[1]))
            {
                renderer.rebuild(
                        selectedObject, getModeKey(),
                        isShowAxes(), isShowNormals(), isShowLabels(),
                        isLocked(), force
                          );

                return;
            }

            NodeInfo detectionInfo = selectedObject.getDetectionInfo();

            if (detectionInfo != null && detectionInfo.isDetected())
            {
                final DataSource dataSource =
                        selectedObject.getDataSource();

                final RenderTarget target = selectedObject.getDataSource().getRenderTarget();

                if (target != null)
                {
                    AxisFrame frame =
                            FrameBuilder.computeFrame(selectedObject,
                                    getModeKey(), locked);

                    Vector3 normal = (frame != null) ? frame.getNormal() : null;

                    ErrorInfo coordinates = null;

                    if (normal != null)
                    {
                        double d = -100.0D;
                        coordinates = Clipboard2.createTransform();
                        coordinates.setTranslation(new Vector3(
                                d * normal.x, d * normal.y,
                                d * normal.z
                        ));
                    }

                    if (coordinates != null)
                    {
                        String ctxKey = getModeKey();

                        PassStep context =
                                new PassStep(
                                        target,
                                        coordinates, true,
                                        strings[18] + ctxKey);

                        context.addRegion(detectionInfo,
                                BoundaryMode.ISOLATE);

                        viewer.getLayers().getLayer(dataSource).
                                addPass(context, true);
                    }
                }
            }
        }

        renderer.rebuild(
                selectedObject, getModeKey(),
                isShowAxes(), isShowNormals(), isShowLabels(),
                isLocked(), force
                  );
    }

    /**
     * Refreshes the 3D view.
     */
    public void refreshView()
    {
        renderer.update(
                selectedObject, getModeKey(),
                isShowAxes(), isShowNormals(), isShowLabels(),
                isLocked()
                  );

        toolBarManager.refresh();

        if (listener != null)
        {
            listener.setItem(selectedObject);
        }

        if (selectedObject != null)
        {
            ChangeNotifier.getInstance().notifyChanged(selectedObject);
        }
    }

    public String getModeKey()
    {
        if (displayMode == SHAPE_SINGLE)
        {
            if (shapeMode == SHAPE_SINGLE)
            {
                return strings[14];
            }

            return strings[2];
        }

        if (viewMode == VIEW_SECONDARY)
        {
            return strings[13];
        }

        return strings[5];
    }

    private void positionBetween(Point32 ptA, Point32 ptD)
    {
        if (selectedObject == null)
        {
            return;
        }

        AxisFrame frame = FrameBuilder.computeFrame(selectedObject, getModeKey(), isLocked());

        if (frame == null)
        {
            return;
        }

        Vector3 axis = frame.getUpAxis();

        ErrorInfo transform = viewer.computeLookAt(ptA, null, ptD, null,
                new Vector3(axis), selectedObject.getDataSource());

        if (transform == null)
        {
            return;
        }

        viewer.setViewTransform(transform, null, false);
    }

    public void updateHandle()
    {
        // update handle
        if (selectedObject == null)
        {
            return;
        }

        AxisFrame frame = FrameBuilder.computeFrame(
                selectedObject, getModeKey(),
                isLocked()
        );

        if (frame == null)
        {
            return;
        }

        // create handle
        Point32 org = frame.getOrigin();
        Vector3 direction = frame.getDirection();

        Point32 start = new Point32(org);

        Point32 target = Converter.toWorld(org, selectedObject.getDataSource());

        Point32 handle = Converter.toWorldPoint(start, selectedObject.getDataSource());

        Vector3 nrmX = Converter.toWorldVector(direction, selectedObject.getDataSource());

        handle.x += DEFAULT_STEP * nrmX.x;
        handle.y += DEFAULT_STEP * nrmX.y;
        handle.z += DEFAULT_STEP * nrmX.z;

        positionBetween(handle, new Point32(target));
    }

    @Override
    public void onSceneEvent(ModelEvent e)
    {
    }

    // ------------------------------------------------------------------
    //  Picking and selection
    // ------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public PickResult pickAt(int x,
                             int y,
                             PickOptions options,
                             boolean pickSubtree,
                             boolean hitAll,
                             int flags,
                             boolean ignoreHidden)
    {
        PickResult result = null;

        if (!(new FrameBuilder(viewer)).hasDetails())
        {
            return null;
        }

        new Range(x, y);

        if (renderer != null && selectedObject != null)
        {
            PropertyMap properties =
                    renderer.pick(getCanvas(), x, y);

            boolean hasProperty = (properties != null)
                    ? properties.getBoolean(strings[8], false)
                    : false;

            if (!hasProperty)
            {
                return null;
            }

            Point32 ptPick = (Point32) properties
                    .get(strings[19]);

            Converter.toWorldPoint(ptPick, selectedObject.getDataSource());

            result = new PickResult(
                    new PickPoint(ptPick)
            );
        }

        return result;
    }

    /**
     * Called when the panel is opened.
     */
    @Override
    public void onOpened()
    {
        super.onOpened();

        SwingUtilities.invokeLater(new ViewerStartupTask(this));
    }

    @Override
    public void onSelectionEvent(SelectionEvent event)
    {
        SelectionEventType eventType = event.getType();

        switch (eventType)
        {
            case SELECTION_CHANGED:
            {
                selectedObject = null;

                Set col = event.getSelection();

                if (!CollectionUtils.isEmpty((Collection) col))
                {
                    if (col.size() == 1)
                    {
                        Object obj = CollectionUtils.first(col);

                        selectedObject = (obj instanceof BaseRegion)
                                ? (BaseRegion) obj : null;
                    }
                }

                updateRenderer(false);
                updateHandle();
                toolBarManager.refresh();

                if (listener != null)
                {
                    listener.setItem(selectedObject);
                }

                controller.updateSelectionActions();

                break;
            }

            default:
            {
            }
        }
    }

    /**
     * Handles payload events for the selected object and refreshes the
     * view when detection has finished.
     * @param event the payload event
     */
    @Override
    public void onEvent(Payload2 event)
    {
        BaseRegion item = event.getOwner();

        if (selectedObject != item)
        {
            return;
        }

        switch (event.getContext())
        {
            case DETECTION_FINISHED:
            {
                renderer.update(
                        selectedObject, getModeKey(),
                        isShowAxes(), isShowNormals(), isShowLabels(),
                        isLocked()
                          );

                updateHandle();

                break;
            }

            default:
            {
            }
        }
    }

}
