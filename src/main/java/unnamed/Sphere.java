package unnamed;

import annot.NotNull;
import annot.Nullable;

import fitting.ConstraintMode;
import fitting.ItemConstraint;

import geometry.Atmosphere;
import geometry.Coord;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Plane;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class Sphere extends RadialItem {
    public static final int TYPE_ID = 3408;

    @Deprecated
    public static final String LEGACY_A;
    @Deprecated
    public static final String LEGACY_B;
    @Deprecated
    public static final String LEGACY_C;
    @Deprecated
    public static final String LEGACY_D;
    @Deprecated
    public static final String LEGACY_E;
    @Deprecated
    public static final String LEGACY_F;

    private static final int CODE_2 = 2;
    private static final int CODE_32 = 32;
    private static final int CODE_2112 = 2112;
    private static final int CODE_2048 = 2048;
    private static final String EXTRA_KEY;
    private static final String EDITING_MODE;
    private static final String CONTENT_KEY;

    protected RadiusGizmo editor;
    private GizmoListener listener;
    protected AWTEventListener awtListener;
    Map<Transform, Transform> transforms = new HashMap<>();
    private String mode;
    private static final String[] strings;

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public Stream<ItemType> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(SphereProperty.values()));
    }

    @Override
    public Map<ItemType, String> getPropertyLabels() {
        Map<ItemType, String> labels = super.getPropertyLabels();
        labels.put(ShapeProperty.AREA, Messages.format(strings[45], new Object[0]));
        labels.put(SphereProperty.AREA, Messages.format(strings[27], new Object[0]));
        labels.put(SphereProperty.VOLUME, Messages.format(strings[44], new Object[0]));
        return labels;
    }

    @Override
    public Map<ItemType, String> getPropertyUnitLabels() {
        Map<ItemType, String> units = super.getPropertyUnitLabels();
        addUnitLabels(units, new ItemType[]{ShapeProperty.AREA, SphereProperty.VOLUME});
        addUnitLabel(SphereProperty.VOLUME, units);
        return units;
    }

    private void onScaleChanged(double scale) {
        refresh();
        notifyChange(ChangeKind.APPEARANCE_MODIFIED, true);
    }

    private void updateFromShape(BoxItem shape) {
        String[] l = FlowGuard.state();
        if (shape == null || !shape.isValid()) {
            return;
        }
        Handle handle = shape.getTransformForHandle();
        double width = shape.getWidth(false);
        double height = shape.getHeight(false);
        double depth = shape.getSize(false);
        if (RadiusGizmo.debug) {
            DebugConsole.INSTANCE.print(
                    Sphere.strings[5] + width + strings[56] + height +
                            strings[55] + depth);
        }
        Handle frame = new Handle();
        frame.setTranslation((Tuple3f) handle.getTranslation());
        Atmosphere scale = handle.getScale();
        Atmosphere invScale = handle.getShift();
        invScale.negate();
        frame.orient(scale, invScale, false, false);
        BranchItem container;
        if (getChild(Sphere.strings[30]) instanceof BranchItem) {
            container = (BranchItem) getChild(Sphere.strings[30]);
        } else {
            container = BoxItem.create(frame, getContext(), width, height, depth, "",
                    getGroup(), false, false, getFillStyle(), getLineStyle(), getShading());
            container.complete();
            putChild(Sphere.strings[30], container, false);
        }
        if (container instanceof BoxItem) {
            BoxItem box = (BoxItem) container;
            box.setBounds(frame, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 *
                    width, 0.5 * height, 0.5 * depth);
            if (l == null) {
                Log.logger.debug(Sphere.strings[48]);
            }
        } else {
            Log.logger.debug(Sphere.strings[48]);
        }
        container.updateBounds();
        container.refresh();
        notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
    }

    @Override
    public int getStage() {
        return this.step;
    }

    private int step = 0;

    public Sphere() {
    }

    public Sphere(AppContext appContext,
                  CacheStats cacheStats) {
        super(appContext, cacheStats);
    }

    @Override
    public boolean isValid() {
        return this.initialized && this.radius != 0;
    }

    @Override
    public void updateBounds() {
        updateFromShape(getBox());
        this.minBounds = new Bounds2();
        this.maxBounds = new Bounds2();
        if (this.radius == 0) {
            this.radius = (float) Tolerances.minSize;
        }
        this.boundingRadius = 1.1F * getUnitScale() * this.radius;
        if (!isValid()) {
            return;
        }
        this.minBounds.include(-this.radius, -this.radius, -this.radius);
        this.minBounds.include(this.radius, this.radius, this.radius);
        Vector34 pos = getPivot();
        double x = pos.x;
        double y = pos.y;
        double z = pos.z;
        float size = getSize(false);
        this.maxBounds.include(x - size, y - size, z - size);
        this.maxBounds.include(x + size, y + size, z + size);
        if (this.maxBounds.isDefined()) {
            this.boundingRadius = 1.1F * getUnitScale() * (float) Math.min(this.minBounds.getSizeX(),
                    Math.max(this.minBounds.getSizeY(), this.minBounds.getSizeZ()));
        }
        boundsChanged();
    }

    @Override
    @Deprecated
    public boolean parseProperties(String properties) {
        boolean r$ = true;
        String[] l = FlowGuard.state();
        if (properties == null || "".equals(properties)) {
            return r$;
        }
        ValueMap pv = Lines.parse(properties);
        if (pv != null) {
            Iterator<Map.Entry<String, String>> iterator =
                    pv.toMap().entrySet().iterator();
            if (l == null || iterator.hasNext()) {
                do {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String vStr = entry.getValue();
                    String lowerKey = key.toLowerCase();
                    lookup:
                    {
                        angles:
                        {
                            if (lowerKey.equals(strings[47])) {
                                radius = Float.parseFloat(vStr);
                                if (l != null) {
                                    continue;
                                }
                            } else if (lowerKey.equals(strings[49])) {
                                break angles;
                            } else if (!lowerKey.equals(strings[24])) {
                                break lookup;
                            }
                            String[] vStrParts = vStr.split(" ");
                            setOrientation(-Float.parseFloat(vStrParts[0].trim()),
                                    Float.parseFloat(vStrParts[2].trim()),
                                    Float.parseFloat(vStrParts[1].trim()));
                            if (l != null) {
                                continue;
                            }
                        }
                        this.mode = vStr;
                        if (l != null) {
                            continue;
                        }
                    }
                    r$ = false;
                } while (iterator.hasNext());
            }
            refresh();
            updateBounds();
        }
        return r$;
    }

    @Override
    public ItemState2 getPropertyState(ItemType key, Object item) {
        SphereProperty type =
                (SphereProperty) key.unwrap(SphereProperty.class);
        if (type == null) {
            return super.getPropertyState(key, item);
        }
        ItemState2 dynamicState = isLocked() ? ItemState2.READ_ONLY : ItemState2.ENABLED;
        switch (type) {
            case VOLUME:
                return dynamicState;
            case AREA:
                return ItemState2.READ_ONLY;
        }
        Log.logger.error(
                Sphere.strings[42] +
                        getClass().getSimpleName() + Sphere.strings[37] + key +
                        "");
        return ItemState2.READ_ONLY;
    }

    @Override
    public Object getPropertyValue(ItemType key) {
        SphereProperty type =
                (SphereProperty) key.unwrap(SphereProperty.class);
        if (type == null) {
            return super.getPropertyValue(key);
        }
        switch (type) {
            case VOLUME:
                return new Threshold(VolumeKind.PIVOT,
                        getVolume(false));
            case AREA:
                return new Threshold(AreaKind.PIVOT,
                        getArea(false));
        }
        Log.logger.error(
                Sphere.strings[46] +
                        getClass().getSimpleName() + Sphere.strings[52] +
                        key + "");
        return null;
    }

    @Override
    public boolean setPropertyValue(ItemType key,
                                    Object value,
                                    boolean enableCallbacks) {
        boolean flag = false;
        String[] l = FlowGuard.state();
        SphereProperty type =
                (SphereProperty) key.unwrap(SphereProperty.class);
        if (type == null) {
            return super.setPropertyValue(key, value, enableCallbacks);
        }
        Object oldValue = getPropertyValue(key);
        switch (type) {
            case AREA:
                return flag;
            case VOLUME:
                if (value instanceof Threshold) {
                    Threshold thr = (Threshold) value;
                    if (thr.hasQuantity(Quantity.VOLUME)) {
                        double v = thr.to(VolumeKind.METRE3).doubleValue();
                        double r = Math.pow(v / 4.1887902047863905, 0.3333333333333333);
                        setSize(r, enableCallbacks);
                        if (l != null) {
                            commitPropertyChange(key, oldValue, true, enableCallbacks, enableCallbacks);
                            flag = true;
                        }
                    }
                }
                return flag;
        }
        Log.logger.error(
                Sphere.strings[46] +
                        getClass().getSimpleName() + Sphere.strings[14] +
                        key + "");
        return flag;
    }

    @Override
    public void setSize(double radius,
                        boolean enableCallbacks) {
        if (radius < 0d) {
            radius = -radius;
        }
        if (radius < Tolerances.minSize / 2d) {
            radius = Tolerances.minSize / 2d;
        }
        Threshold oldArea = new Threshold(AreaKind.METRE2,
                getArea(false));
        Threshold oldVolume = new Threshold(VolumeKind.METRE3,
                getVolume(false));
        super.setSize(radius, enableCallbacks);
        firePropertyChanged(SphereProperty.AREA, oldArea);
        firePropertyChanged(SphereProperty.VOLUME, oldVolume);
    }

    public double getArea(boolean useWorldCS) {
        if (!isValid()) {
            return 0d;
        }
        double result = computeArea();
        if (useWorldCS) {
            result /= getUnitScale() * getUnitScale();
        }
        return result;
    }

    public double computeArea() {
        if (!isValid()) {
            return -1d;
        }
        double radius = getSize(false);
        return 4d * 3.141592653589793 * radius * radius;
    }

    public double getVolume(boolean useWorldCS) {
        if (!isValid()) {
            return 0d;
        }
        double result = computeVolume();
        result /= getUnitScale() * getUnitScale() * getUnitScale();
        return result;
    }

    @Override
    public double computeVolume() {
        if (!isValid()) {
            return -1d;
        }
        double radius = getSize(false);
        return 4d * 3.141592653589793 * radius * radius * radius / 3d;
    }

    public boolean setCenter(Vector33 center) {
        if (center == null) {
            return false;
        }
        Vector34 oldValue = getPivot();
        setPivot(center);
        firePropertyChanged(Coordinate.CENTER, oldValue);
        return true;
    }

    @Override
    public void addPoint(ActiveTool tool,
                         ViewHandle theme,
                         Vector33 localStart,
                         Vector3 viewDir,
                         BaseItem itemUnderPointer,
                         boolean orthographicCamera) {
        Vector33 worldStart = Camera.toModel(localStart, getContext());
        String[] l = FlowGuard.state();
        Log.logger.debug(Sphere.strings[54]);
        if (this.step == 0) {
            setCenter(worldStart);
            this.step++;
            if (l != null) {
                return;
            }
        }
        if (this.step == 1) {
            Point2 screenStart = theme.project((Coord) localStart);
            dragRadius(theme, (int) screenStart.x, (int) screenStart.y);
            this.step++;
            refresh();
        }
    }

    @Override
    public void movePoint(ActiveTool tool,
                          ViewHandle theme,
                          Vector33 localPosition,
                          int stage,
                          BaseItem itemUnderPointer,
                          boolean orthographicCamera) {
        boolean r = true;
        String[] l = FlowGuard.state();
        if (stage == -1 || stage >= getStage() ||
                localPosition == null) {
            return;
        }
        Vector33 worldPoint = Camera.toModel(localPosition, getContext());
        boolean repaint = false;
        if (stage == 0) {
            setCenter(worldPoint);
            repaint = r;
        }
        if (stage == 1) {
            Point2 screenPoint = theme.project((Coord) localPosition);
            dragRadius(theme, (int) screenPoint.x, (int) screenPoint.y);
            repaint = r;
        }
        if (repaint) {
            refresh();
            if (strings[17].equals(this.mode) && isValid()) {
                startEditing(false);
            }
        }
    }

    final void startEditing(boolean playbackMode) {
        ConverterBase nodeToBeEdited =
                getContext().getNodeEditor();
        if ((nodeToBeEdited != null ? nodeToBeEdited.getEditedNode() : null) == null || !isValid()) {
            return;
        }
        MainWindow tf =
                Application.getInstance().getMainWindow();
        if (this.editor == null) {
            this.editor = new RadiusGizmo();
            Consumer<Double> onScaleChanged = d -> onScaleChanged(d);
            Consumer<BoxItem> onHandleChanged =
                    nd -> updateFromShape(nd);
            this.listener = new GizmoListener(this,
                    onScaleChanged, onHandleChanged);
            ActiveTool.current().addListener(this.listener);
            this.editor.attach(this.listener);
            ActiveTool.current().setEditing(true);
            ActiveTool.current().setCapturing(true);
            if (AppContext.getActive() != null) {
                AppContext.getActive().fire(ActionType.EDIT_CONSTRAINTS_CHANGED,
                        null);
            }
            this.awtListener = new EditorEventListener(this, tf);
            Toolkit.getDefaultToolkit().addAWTEventListener(this.awtListener,
                    131120L);
        }
        System.out.println(Sphere.strings[4]);
        Vector33 center = new Vector33(getPivot());
        this.editor.show(center, getSize(false),
                RadiusGizmo.handleSize(getSize(false)), Tolerances.editorStep, getContext(), tf,
                ActiveTool.current().getModifiers(), this.transforms, playbackMode);
    }

    @Override
    public void onParentChanged(Object expectedParent,
                                NodeIndex customIndex) {
        stopEditing();
    }

    @Override
    public boolean delete() {
        stopEditing();
        return super.delete();
    }

    private void stopEditing() {
        if (!strings[17].equals(this.mode)) {
            return;
        }
        if (AppContext.getActive() != null) {
            AppContext.getActive().fire(ActionType.RELEASE_EDIT_CONSTRAINTS,
                    null);
        }
        Transform.restoreAll(this.transforms);
        if (this.editor != null) {
            ActiveTool.current().removeListener(this.listener);
            this.editor.detach();
            Toolkit.getDefaultToolkit().removeAWTEventListener(this.awtListener);
            this.listener = null;
        }
    }

    @Override
    public Vector34 getPoint(int pointIndex, boolean useLocalCS) {
        if (!isValid()) {
            return null;
        }
        if (pointIndex == 0) {
            return useLocalCS ? new Vector34() :
                    getPivot();
        }
        if (pointIndex == 1) {
            return null;
        }
        return getCornerPoint(pointIndex - 2,
                useLocalCS);
    }

    private Vector34 getCornerPoint(int vertexID,
                                    boolean localCS) {
        Matrix42 mat = getTransform();
        String[] l = FlowGuard.state();
        float radius = this.radius;
        Vector34 result = new Vector34();
        if (vertexID == 0) {
            result.set(-radius, -radius, -radius);
        }
        if (vertexID == 1) {
            result.set(radius, -radius, -radius);
        }
        if (vertexID == 2) {
            result.set(radius, radius, -radius);
        }
        if (vertexID == 3) {
            result.set(-radius, radius, -radius);
        }
        if (vertexID == 4) {
            result.set(-radius, -radius, radius);
        }
        if (vertexID == 5) {
            result.set(radius, -radius, radius);
        }
        if (vertexID == 6) {
            result.set(radius, radius, radius);
        }
        if (vertexID == 7) {
            result.set(-radius, radius, radius);
        }
        if (localCS || mat == null) {
            return result;
        }
        mat.transform(result);
        return result;
    }

    private List<Vector34> getCornerPoints(int vertexID,
                                           boolean localCS) {
        Matrix42 mat = getTransform();
        float r = this.radius;
        float pm = ((vertexID == 0) ? -1 : 1);
        Vector34 v0 = new Vector34();
        List<Vector34> result = new ArrayList<>();
        v0 = new Vector34(-r, -r, pm * r);
        if (!localCS && mat != null) {
            mat.transform(v0);
        }
        result.add(v0);
        v0 = new Vector34(r, -r, pm * r);
        if (!localCS && mat != null) {
            mat.transform(v0);
        }
        result.add(v0);
        v0 = new Vector34(r, r, pm * r);
        if (!localCS && mat != null) {
            mat.transform(v0);
        }
        result.add(v0);
        v0 = new Vector34(-r, r, pm * r);
        if (!localCS && mat != null) {
            mat.transform(v0);
        }
        result.add(v0);
        return result;
    }

    @Override
    public float getNominalSize() {
        return getSize(true);
    }

    @Override
    public Object getRequirements() {
        List result = new ArrayList<>();
        if (!strings[17]
                .equals(this.mode)) {
            result = SceneNodes.append(result,
                    SceneNodes.requirement(Sphere.strings[50]));
        }
        return result;
    }

    @Override
    public BranchGroup createNode(ViewHandle theme) {
        String[] l = FlowGuard.state();
        Object content;
        if (theme == null || !((content = getChild(strings[30])) instanceof BranchItem) || l == null) {
            return null;
        }
        BranchItem branchItem = (BranchItem) content;
        Matrix42 itemTxfInItemCS = branchItem.getItemTransform();
        Matrix42 itemCSToWS = Angles.invert(getItemTransform());
        Matrix42 txf = Angles.multiply(new Matrix42[]{itemCSToWS, itemTxfInItemCS});
        BranchGroup bg = new BranchGroup();
        TransformGroup node = BranchLookup.createTransformGroup(txf, false);
        node.setUserData(this);
        bg.addChild(node);
        Object nodeForContent = branchItem.createGeometry();
        if (nodeForContent != null) {
            Shape3D shape3D = new Shape3D();
            SceneNodes.setGeometry(shape3D, nodeForContent);
            shape3D.setCapability(13);
            shape3D.setCapability(15);
            shape3D.setUserData(this);
            shape3D.setPickable(isPickable());
            shape3D.setAppearance(getAppearance(theme));
            node.addChild(shape3D);
        }
        return bg;
    }

    @Override
    public void paint(ViewHandle theme, Graphics2D g) {
        boolean r = true;
        Application app = Application.getInstance();
        boolean isItemSelected = isSelected(theme.getCanvas(), false, r);
        Color vertColor = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX, "",
                getColor(), null, theme);
        Color edgeColor = Color.DARK_GRAY;
        Color fcColor =
                ViewHandle.colorFor(SelectionState.UNSELECTED, "",
                        getColor(), null, theme);
        ActiveTool nt = ActiveTool.current();
        String[] l = FlowGuard.state();
        CacheStats ts = getContext();
        shape:
        {
            if (isVisible() && isValid()) {
                if (strings[17]
                        .equals(this.mode)) {
                    Point2D selectionPoint = theme.getCursorPoint();
                    if (!(getChild(Sphere.strings[30]) instanceof BranchItem) || selectionPoint == null) {
                        break shape;
                    }
                    Vector33 trackPoint =
                            Defaults.intersect((Coord) theme.getEyePoint(null),
                                    (Plane) theme.getRayDirection((int) selectionPoint.getX(),
                                            (int) selectionPoint.getY(), null));
                    Vector33 center =
                            Camera.toDisplay(getPivot(), getContext());
                    BasicStroke stroke = new BasicStroke(2f, 0, 0, 5f,
                            new float[]{5f}, 0f);
                    Icons.drawLine(center.x, center.y, center.z, trackPoint.x,
                            trackPoint.y, trackPoint.z, false, false, 0d, false,
                            r, Color.ORANGE, Color.ORANGE, null, stroke, null,
                            null, theme, g);
                    if (this.editor == null || !this.editor.isDragging() || this.listener == null) {
                        break shape;
                    }
                    Icons.drawArc(selectionPoint, 20d, 2d *
                                    3.141592653589793 * this.editor.angleFraction(this.listener.getTarget()
                            ), Color.GREEN, theme,
                            g);
                    if (l != null) {
                        break shape;
                    }
                }
                Color fillColor = Color.WHITE;
                Color edgeOverlayColor = edgeColor;
                if (isItemSelected) {
                    fillColor = getColor();
                    edgeOverlayColor = vertColor;
                }
                if (!nt.minimal) {
                    for (int ie = 0; ie < 2; ie++) {
                        int offset = 4 * ie;
                        for (int i = 0; i < 4; i++) {
                            Vector33 point =
                                    Camera.toDisplay(getCornerPoint(offset + i, false),
                                            ts);
                            if (2 + i + offset != getActiveVertex()) {
                                Icons.drawMarker(point, 6, theme, g, fillColor,
                                        edgeOverlayColor, r, r,
                                        AppearanceFactory.halfAlphaComposite);
                                if (l == null) {
                                    Icons.drawMarker(point, 12, theme, g, fillColor,
                                            edgeOverlayColor, r, r,
                                            AppearanceFactory.fifthAlphaComposite);
                                }
                            } else {
                                Icons.drawMarker(point, 12, theme, g, fillColor,
                                        edgeOverlayColor, r, r,
                                        AppearanceFactory.fifthAlphaComposite);
                            }
                        }
                    }
                }
                Vector33 center =
                        Camera.toDisplay(getPivot(), ts);
                Icons.drawMarker(center, 3, theme, g, edgeColor, fcColor, r,
                        r, AppearanceFactory.halfAlphaComposite);
                if (getActiveVertex() > 1) {
                    String label =
                            Icons.formatPoint(center, null, app.getMainWindow());
                    label = strings[40] + label + strings[51];
                    String dimensions =
                            CollectionUtils.formatNumber((double) (2f * getSize(false)), 3, 0);
                    label += strings[32] + dimensions;
                    Icons.drawLabel(center, label, r, r, null, null, 0, 0, 5, null,
                            theme, g, true);
                }
            }
        }
        if (BranchItem.drawDebug) {
            paintDebug(theme, g);
        }
        paintDecorations(theme, g);
    }

    @Override
    public void readLines(List<String> dataList,
                          NodeIndex customIndex) {
        String[] l = FlowGuard.state();
        setTransform(Angles.identity());
        boolean noParent = false;
        Iterator<String> iterator = dataList.iterator();
        if (l == null || iterator.hasNext()) {
            do {
                String dataLine = iterator.next();
                String[] dataLineParts = dataLine.split(strings[20]);
                String k = dataLineParts[0];
                String string;
                if (dataLineParts.length == 2) {
                    string = dataLineParts[1];
                    if (l == null) {
                        string = "";
                    }
                } else {
                    string = "";
                }
                size:
                {
                    if (k.equals(strings[6])) {
                        noParent = "".equals(string.trim());
                        if (l != null) {
                            continue;
                        }
                    } else if (k.equals(strings[29])) {
                        break size;
                    } else if (!k.equals(strings[19])) {
                        continue;
                    }
                    this.radius = Float.parseFloat(string.trim());
                    if (l != null) {
                        continue;
                    }
                }
                setPivot(ModelSerializer.readPoint(string,
                        noParent ? null : customIndex.lookup(indexKey)));
            } while (iterator.hasNext());
        }
        updateBounds();
        setModified(true);
    }

    @Override
    public List<String> toLines() {
        List<String> result = new ArrayList<>();
        result.add(Sphere.strings[8]);
        float realRadius = getSize(false);
        result.add(Sphere.strings[2] + realRadius);
        Vector34 pivotW = getPivot();
        if (pivotW == null) {
            pivotW = new Vector34();
        }
        String posStr =
                ModelSerializer.writePoint(pivotW);
        result.add(Sphere.strings[12] + posStr);
        return result;
    }

    @Override
    public void onCreated() {
        Object content;
        super.onCreated();
        if (!((content = getChild(Sphere.strings[26])) instanceof BranchItem)) {
            return;
        }
        BranchItem newBranch = (BranchItem) content;
        removeChild(Sphere.strings[25], false);
        removeChild(Sphere.strings[30], false);
        newBranch.setCreationDate(new Date());
        newBranch.applySettings(newBranch.getDefaults(), false);
        newBranch.setKey(Sphere.strings[30], false);
        AppContext context =
                getAppContext();
        if (context != null) {
            newBranch.setOwner(context.getOwner());
        }
        newBranch.setGroup(getGroup(), false);
        if (getContext() != null && getScene() != null) {
            newBranch.setStyle(getScene().getDefaultStyle(true), null,
                    getFillStyle(), getLineStyle(), getShading(), false);
        }
        newBranch.setProductId(getProductId());
        newBranch.applySettings(getSettings(), false);
        if (getAttributes() != null) {
            newBranch.setAttributes(getAttributes(), true, false);
        }
        Document3 doc =
                getOwnerDocument();
        if (doc == null) {
            doc = getScene().getDocument();
        }
        newBranch.complete();
        newBranch.refresh();
        doc.getRoot().getEventBus().post(ChangeKind.ITEM_ADDED,
                doc.getRoot(), false, newBranch);
        Application.getInstance().register(newBranch);
        if (context != null) {
            context.fire(ActionType.CREATE_ITEM, newBranch);
        }
        if (context != null) {
            context.release(this);
        }
    }

    @Override
    public boolean isFixed() {
        if (strings[17].equals(this.mode) && isValid()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean needsInput(ActiveTool tool, ViewHandle theme) {
        return !this.initialized;
    }

    @Override
    public boolean onClick(String itemId,
                           ActiveTool tool,
                           ViewHandle theme,
                           Cursor2 cursor,
                           int screenX,
                           int screenY,
                           Vector33 pickRay,
                           boolean viewDir,
                           BaseItem itemUnderPointer) {
        boolean handled = false;
        if (this.clickCount == 2) {
            handled = true;
            if (strings[17].equals(this.mode) && isValid()) {
                startEditing(false);
            }
        }
        return handled;
    }

    @Override
    public boolean onPress(ActiveTool tool,
                           ViewHandle theme,
                           Cursor2 cursor,
                           int screenX,
                           int screenY,
                           Vector33 pickRay,
                           boolean viewDir,
                           BaseItem itemUnderPointer) {
        boolean r;
        r = false;
        Vector3 viewDirW = theme.getRayDirection(cursor.pressX,
                cursor.pressY, null);
        theme.getRayDirection(screenX, screenY, null);
        addPoint(tool, theme, pickRay, viewDirW, itemUnderPointer, r);
        r = true;
        updateBounds();
        return r;
    }

    @Override
    public boolean onDrag(ActiveTool tool,
                          ViewHandle theme,
                          Cursor2 cursor,
                          int screenX,
                          int screenY,
                          Vector33 pickRay,
                          boolean viewDir,
                          BaseItem itemUnderPointer) {
        boolean r = false;
        if (getStage() <= 1) {
            return r;
        }
        dragRadius(theme, cursor.pressX, cursor.pressY);
        r = true;
        updateBounds();
        refresh();
        if (strings[1].equals(this.mode) && isValid()) {
            startEditing(false);
        }
        return r;
    }

    @Override
    public boolean onHandleDrag(ActiveTool tool,
                                ViewHandle theme,
                                Cursor2 cursor,
                                int screenX,
                                int screenY,
                                Vector33 pickRay,
                                boolean viewDir,
                                BaseItem itemUnderPointer) {
        boolean r = false;
        if (getActiveVertex() == -1) {
            return r;
        }
        if (getActiveVertex() == 1) {
            return r;
        }
        if (getActiveVertex() == 0 && pickRay != null) {
            Vector33 start = Camera.toModel(pickRay, getContext());
            setPivot(start);
            r = true;
            updateBounds();
            return r;
        }
        if (getActiveVertex() >= 2) {
            return dragCorner(tool, theme, cursor, screenX,
                    screenY, getActiveVertex() - 2);
        }
        return dragCorner(tool, theme, cursor, screenX,
                screenY, 0);
    }

    private boolean dragCorner(ActiveTool tool,
                               ViewHandle theme,
                               Cursor2 cursor,
                               int startX,
                               int startY,
                               int vertexID) {
        ValueMap paramName2Value = tool != null ? tool.getParameters() : null;
        if (paramName2Value == null) {
            return false;
        }
        CacheStats context = getContext();
        String PARAM_NAME_P0 = strings[38];
        String PARAM_NAME_DELTA = strings[36];
        Vector33 p0 = (Vector33) paramName2Value
                .get(PARAM_NAME_P0);
        float delta0 = paramName2Value
                .getFloat(PARAM_NAME_DELTA, 0f);
        if (p0 == null) {
            p0 = new Vector33(getCornerPoint(vertexID, false));
            paramName2Value.put(strings[10], p0);
            delta0 = getSize(true);
            paramName2Value.put(strings[34], Float.valueOf(delta0));
        }
        Vector33 center = new Vector33(getPivot());
        double s = Lines.scaleFactor(cursor.pressX, cursor.pressY, startX,
                startY, theme, p0, center,
                context);
        boolean r = false;
        if (s > 0f) {
            setSize(s * delta0, false);
            r = true;
            commitPropertyChange(ShapeProperty.RADIUS, delta0, true, false, false);
        }
        return r;
    }

    private boolean dragRadius(ViewHandle theme, int startX, int startY) {
        boolean r;
        CacheStats context = getContext();
        Vector33 startW = new Vector33();
        Vector33 endW = new Vector33();
        Vector3 y0 = new Vector3();
        Vector3 y1 = new Vector3();
        theme.getProjector(context).unproject(startX, startY, 0, 0,
                context, startW, endW, y0, y1);
        Vector3 viewPlane = new Vector3();
        Vector3 fixedPlane = new Vector3();
        theme.getViewPlane(viewPlane, new Vector33(), fixedPlane,
                context);
        Vector33 center = new Vector33(getPivot());
        Vector33 pt =
                Defaults.intersectLine(center, viewPlane, startW, y0);
        r = false;
        if (pt != null) {
            double start = getSize(true);
            setSize(Defaults.distance((Coord) center, (Coord) pt), false);
            r = true;
            commitPropertyChange(ShapeProperty.RADIUS, start, true, false, false);
        }
        return r;
    }

    @Override
    public boolean contains(double targetX,
                            double targetY,
                            double targetZ) {
        if (!isValid()) {
            return false;
        }
        Vector34 centerW = getPivot();
        return SphereSurface.contains(centerW.x, centerW.y, centerW.z,
                getSize(false), targetX, targetY, targetZ);
    }

    @Override
    public double distanceTo(double targetX,
                             double targetY,
                             double targetZ) {
        if (!isValid()) {
            return Double.MAX_VALUE;
        }
        Matrix42 invMat = getInverseTransform();
        double x1 = Angles.transformX(targetX, targetY, targetZ,
                1d, invMat);
        double y1 = Angles.transformY(targetX, targetY, targetZ,
                1d, invMat);
        double z1 = Angles.transformZ(targetX, targetY, targetZ,
                1d, invMat);
        double adjustedRadius = radius;
        double d = Defaults.pointDistance(x1, y1, z1, 0.0, 0.0, 0.0) -
                adjustedRadius;
        return getUnitScale() * d;
    }

    @Override
    public Hit raycast(Vector33 pivotW,
                       Vector3 dirW) {
        if (!isValid()) {
            return null;
        }
        Hit result = SphereSurface.raycast(pivotW, dirW, getWorldPivot(),
                getSize(false));
        if (result == null) {
            return null;
        }
        result.setColor(getColor() != null ? getColor().getRGB() : 0);
        return result;
    }

    @Override
    public boolean intersects(Bounds2 box) {
        if (!isValid()) {
            return false;
        }
        Vector34 pivot = getPivot();
        return SphereSurface.intersects(box, pivot.getX(), pivot.getY(),
                pivot.getZ(), getSize(false));
    }

    @Override
    public Containment classify(Bounds2 box) {
        if (!isValid()) {
            return Containment.EXCLUDED;
        }
        Vector34 pivot = getPivot();
        return SphereSurface.classify(pivot.getX(), pivot.getY(),
                pivot.getZ(), getSize(false), box);
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public String getTypeName() {
        return Sphere.strings[41];
    }

    @Override
    public List<String> reportLines(Matrix4 mFix2World,
                                    String movingPartUnit,
                                    String fixedPartUnit) {
        List<String> lines = new ArrayList<>();
        String diam =
                ReportExporter2.formatLength(2f * getSize(false),
                        mFix2World);
        String r =
                ReportExporter2.formatLength(getSize(false),
                        mFix2World);
        String reportName =
                "" + CollectionUtils.nullToEmpty(CollectionUtils.isEmpty(getReportName()) ? (CollectionUtils.isEmpty(fixedPartUnit) ? "" :
                        fixedPartUnit) : getReportName());
        lines.add(
                strings[39] +
                        movingPartUnit + " " + reportName);
        if (!CollectionUtils.isEmpty(getProductId())) {
            String productID =
                    ReportExporter2.cleanText(getProductId());
            lines.add(strings[7] +
                    productID + "");
        }
        lines.add(strings[15]);
        String centerPtStr =
                describePoint(getPivot(), mFix2World, null);
        lines.add(strings[11] + centerPtStr);
        lines.add(strings[0] + diam);
        lines.add(strings[33] + r);
        lines.add(strings[16]);
        centerPtStr =
                describePoint(getPivot(), mFix2World, null);
        lines.add(strings[9] + centerPtStr);
        lines.add(strings[23]);
        lines.add(strings[13] + diam);
        lines.add(strings[31] + r);
        lines.add(strings[18]);
        return lines;
    }

    @Override
    public int getPointCount() {
        return 9;
    }

    @Override
    public int findPoint(int psx,
                         int psy,
                         ViewHandle theme,
                         Vector33 startPos,
                         double tol) {
        if (!isValid()) {
            return -1;
        }
        int result = -1;
        double dist;
        double closestDist = Double.POSITIVE_INFINITY;
        Pair<Integer, Double> lowHit = PickUtil
                .nearestPoint(psx, psy, getCornerPoints(0,
                        false), null, theme, tol);
        if (lowHit != null) {
            dist = (Double) lowHit.getValue();
            if (dist < closestDist) {
                closestDist = dist;
                result = 2 + (Integer) lowHit.getKey();
            }
        }
        Pair<Integer, Double> upHit = PickUtil
                .nearestPoint(psx, psy, getCornerPoints(1,
                        false), null, theme, tol);
        if (upHit != null) {
            dist = (Double) upHit.getValue();
            if (dist < closestDist) {
                closestDist = dist;
                result = 2 + (Integer) upHit.getKey() +
                        4;
            }
        }
        return result;
    }

    @Override
    public MeshData getHandle() {
        return createHandle(3);
    }

    public MeshData createHandle(int type) {
        MeshData result = MeshFactory.sphere(type, this.radius);
        result.applyTransform(new Matrix4(getTransform()));
        return result;
    }

    @Override
    public MeshData createMesh(boolean limit,
                               boolean flatten,
                               double tolerance,
                               int mtlToBeApplied,
                               double toBeOffset,
                               boolean tiler,
                               boolean forFile) {
        return getHandle();
    }

    @Override
    public boolean isConvex() {
        return true;
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public boolean isScalable() {
        return true;
    }

    @Override
    public boolean isRotatable() {
        return true;
    }

    @Override
    public Surface fitSurface(List<FitParameter> userParams,
                              List<FitConstraint> constraints,
                              boolean facesNormalInside,
                              int orderIn) {
        boolean r = false;
        Sphere maxSphere = new Sphere((AppContext) null, getContext());
        Vector34 center = getPivot();
        double radius = getSize(r);
        double maxR = radius + Tolerances.shellGap;
        maxSphere.placeAt(center);
        maxSphere.setSize(maxR, r);
        maxSphere.complete();
        List constraints1 = new ArrayList<>();
        constraints1.add(new ItemConstraint(maxSphere));
        List allConstraints = new ArrayList<>();
        if (constraints != null) {
            allConstraints.addAll(constraints);
        }
        Sphere minSphere = new Sphere((AppContext) null, getContext());
        double minR = Math.max(Tolerances.minSize, radius
                - Tolerances.shellGap);
        minSphere.placeAt(center);
        minSphere.setSize(minR, r);
        minSphere.complete();
        allConstraints.add(new ItemConstraint(minSphere,
                ConstraintMode.EXCLUDE));
        double[] parameters =
                SphereSurface.parameters(center.x, center.y, center.z, radius);
        Surface surface = new SphereSurface();
        surface.setParameters(parameters);
        surface.fit(userParams, constraints1, allConstraints, facesNormalInside,
                orderIn, SphereSurface.stepFor(radius));
        return surface;
    }

    public Sphere offset(double coef) {
        double c_t = coef * getUnitScale();
        Sphere result = new Sphere((AppContext) null, getContext());
        result.resize(this.radius + c_t, true);
        result.setTransform(getTransform());
        result.complete();
        return result;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    /**
     * Generate random points near the surface of the shape.
     *
     * @param field          the field where to store new random points at.
     * @param progressPanel  the progress panel to show for the computational
     *                       process.
     * @param progressWeight share of the overall progress taken by this shape.
     */
    @Override
    public void scatterPoints(@NotNull PointField field,
                              @Nullable ProgressPanel progressPanel,
                              double progressWeight) {
        int count;
        double area;
        double size;
        String[] l = FlowGuard.state();
        if (!isValid()) {
            return;
        }
        double minSize = field.getSpacing();
        double depth = field.getThickness();
        Random random = field.getRandom();
        area = computeArea();
        count = (int) (area / (minSize * minSize));
        if (count == 0) {
            return;
        }
        size = progressWeight / count;
        double progress = 0d;
        if (progressPanel != null) {
            progress = progressPanel.getProgress();
        }
        int progPercentage = (int) (100d * progress);
        double r = getSize(false);
        Vector33 center = getWorldPivot();
        Vector33 scaleP = new Vector33();
        for (int i = 0; i < count; i++) {
            double aAngle =
                    random.nextDouble() * 2d * 3.141592653589793;
            double bAngle = 3.141592653589793 *
                    (random.nextDouble() - 0.5d);
            double dist = r +
                    (random.nextDouble() - 0.5d) * depth;
            Point2 sphericalCoords = new Point2(aAngle,
                    bAngle);
            Angles.toCartesian(sphericalCoords, scaleP);
            Atmosphere nn = new Atmosphere(scaleP);
            nn.normalize();
            double noisyX = center.x + dist * nn.x;
            double noisyY = center.y + dist * nn.y;
            double noisyZ = center.z + dist * nn.z;
            Hit hit = new SurfacePoint();
            hit.set((float) noisyX, (float) noisyY,
                    (float) noisyZ, getColor() !=
                            null ? getColor().getRGB() : 0);
            hit.setNormal(Normals.encode(nn.x, nn.y, nn.z, 10));
            field.add(hit);
            if (progressPanel == null) continue;
            progress += size;
            if ((int) (100d * progress) > progPercentage) {
                progPercentage = (int) (100d * progress);
                ProgressPanel.setProgress(progressPanel,
                        progress);
            }
        }
    }

    @Override
    public int getCapabilities() {
        return 2112;
    }

    @Override
    public int getDefaultCapabilities() {
        return 2048;
    }

    @Override
    public int getSelectionCapabilities() {
        return 2112;
    }

    @Override
    public int getDefaultSelectionCapabilities() {
        return 2048;
    }

    static {
        // decodes the string table: two tables, each chunk prefixed by its length
        String[] decoded = new String[57];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        int key = 34;
        boolean lastBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 95;
                        break;
                    case 1:
                        salt = 86;
                        break;
                    case 2:
                        salt = 77;
                        break;
                    case 3:
                        salt = 96;
                        break;
                    case 4:
                        salt = 77;
                        break;
                    case 5:
                        salt = 13;
                        break;
                    default:
                        salt = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0002';
            offset = -1;
            key = 19;
            lastBlob = true;
        }
        strings = decoded;
        CONTENT_KEY = strings[30];
        EDITING_MODE = strings[17];
        LEGACY_A = strings[35];
        LEGACY_E = strings[43];
        LEGACY_B = strings[3];
        LEGACY_F = strings[53];
        EXTRA_KEY = strings[28];
        LEGACY_D = strings[22];
        LEGACY_C = strings[21];
    }
}
