package unnamed;

import geometry.Atmosphere;
import geometry.Coord;
import geometry.Vector33;
import geometry.Vector34;
import geometry.Vector3;
import geometry.Point2;
import geometry.Matrix4;

import annot.Localized;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Cylinder or box shaped solid, optionally fitted to a custom frame
 */
public class SolidShape extends BaseElement {
    public static final int TYPE_ID = 3504;
    private static final float HANDLE_RATIO = 0.15f;
    public static final int CIRCLE_SEGMENTS = 32;
    private static final String DEFAULT_KIND;
    /**
     * Keys kept only for the mirrored piece
     */
    private static final Map<String, String> FLIP_KEYS;
    /**
     * Keys renamed for the unmirrored piece
     */
    private static final Map<String, String> RENAME_MAP;
    public static final String KIND_PRIMARY;
    public static final String KIND_SECONDARY;
    private static final String[] stringTable;

    private List<Vector34> vertices = new ArrayList<>();
    private List<Vector34> outlinePoints = new ArrayList<>();

    /**
     * 3D shape node
     */
    private BranchItem shape = null;
    /**
     * Cached shape surface
     */
    private SurfaceField surface;
    /**
     * Size along the first custom axis
     */
    private double lengthU;
    /**
     * Size along the second custom axis
     */
    private double lengthV;
    /**
     * Name read from the properties, used when no names are set
     */
    private String name = null;

    static {
        // Decodes the string table
        String[] table = new String[141];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u001a';
        int key = 85;
        boolean lastBlob = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0004';
            key = 54;
            lastBlob = true;
            position = -1;
        }
        stringTable = table;
        KIND_PRIMARY = stringTable[33];
        KIND_SECONDARY = stringTable[90];
        DEFAULT_KIND = stringTable[100];
        FLIP_KEYS = new HashMap<>();
        FLIP_KEYS.put(stringTable[3], stringTable[38]);
        FLIP_KEYS.put(stringTable[50], stringTable[139]);
        FLIP_KEYS.put(stringTable[88], stringTable[37]);
        FLIP_KEYS.put(stringTable[137], stringTable[121]);
        FLIP_KEYS.put(stringTable[48], stringTable[93]);
        FLIP_KEYS.put(stringTable[14], stringTable[43]);
        FLIP_KEYS.put(stringTable[22], stringTable[136]);
        FLIP_KEYS.put(stringTable[40], stringTable[71]);
        FLIP_KEYS.put(stringTable[19], stringTable[99]);
        FLIP_KEYS.put(stringTable[42], stringTable[77]);
        RENAME_MAP = new HashMap<>();
        RENAME_MAP.put(stringTable[29], stringTable[55]);
        RENAME_MAP.put(stringTable[15], stringTable[7]);
        RENAME_MAP.put(stringTable[44], stringTable[21]);
        RENAME_MAP.put(stringTable[124], stringTable[32]);
        RENAME_MAP.put(stringTable[46], stringTable[65]);
        RENAME_MAP.put(stringTable[20], stringTable[24]);
        RENAME_MAP.put(stringTable[81], stringTable[119]);
        RENAME_MAP.put(stringTable[63], stringTable[53]);
        RENAME_MAP.put(stringTable[39], stringTable[110]);
        RENAME_MAP.put(stringTable[98], stringTable[107]);
    }

    @Override
    public List<Vector34> getVertices() {
        return vertices;
    }

    @Override
    public List<Vector34> getOutline() {
        return outlinePoints;
    }

    public SolidShape() {
    }

    public SolidShape(AppContext context, CacheStats stats) {
        super(context, stats);
    }

    @Override
    public void attach(AppContext context, CacheStats stats) {
        super.attach(context, stats);
    }

    @Override
    public void rebuild(ExportConfig config) {
        super.rebuild(config);
        if (props == null) {
            return;
        }
        // Recreate basic shape
        shape = null;
        // End points along the height
        Vector33 bottom = frame.toWorldPoint(0.0, 0.0, -depth);
        Vector33 top = frame.toWorldPoint(0.0, 0.0, 0.0);
        String shapeKind = getString(SolidShape.stringTable[45]);
        switch (shapeKind.hashCode()) {
            case 2223296:
                if (shapeKind.equals(SolidShape.stringTable[90])) {
                    // Box
                    BoxBranch box = new BoxNode(this, null, getStyleSettings(), this);
                    shape = box;
                    box.setBounds(frame, -width / 2, -height / 2, -depth, width / 2, height / 2, 0);
                    box.setFaceFlags(new boolean[] { false, false, true, true, true, true });
                    box.setActive(true);
                    vertices = frame.cornerPoints(0, 0, 0, width, height);
                    surface = new Plane(vertices.get(0), vertices.get(1), vertices.get(2));
                    break;
                }
            default:
                // Cylinder
                CylinderBranch cylinder = new CylinderNode(this, null, getStyleSettings(), this);
                shape = cylinder;
                cylinder.setAxis(bottom, top, 0.5 * width);
                cylinder.setCapFlags(new boolean[] { false, false });
                cylinder.rebuildGeometry();
                cylinder.setActive(true);
                vertices = Arrays.asList(Tessellator.circle(frame, 0.5 * width, CIRCLE_SEGMENTS));
                surface = new PolygonSurface(vertices, false);
                break;
        } // end switch
        // Style of the shape
        if (shape != null) {
            shape.setStyle(SolidShape.stringTable[135], false);
            shape.setColor(Color.YELLOW, false, false);
            shape.setLabel(SolidShape.stringTable[2]);
        }
        String storedName = (String) props.getValue(SolidShape.stringTable[68]);
        if (getName() == null || getName().isEmpty()) {
            setName(storedName, false);
        }
        name = storedName;
    }

    @Override
    public ValueMap getProperties() {
        ValueMap map = new ValueMap();
        putFrameProperties(map, -1, getDefaultKind(), frame, width, height, customFrame, getStyleSettings());
        BaseElement sibling = ConfigLoader.findSibling(this);
        Handle siblingHandle = sibling != null ? sibling.getHandle(1) : null;
        if (siblingHandle != null && customFrame != null) {
            Vector33 from = isMirrored() ? customFrame.getPosition() : siblingHandle.getPosition();
            Vector33 to = isMirrored() ? siblingHandle.getPosition() : customFrame.getPosition();
            Handle reference = isMirrored() ? frame : sibling.frame;
            Vector3 difference = GeoMath.difference((Coord) from, (Coord) to);
            Vector3 offset = reference.toWorld(difference.x, difference.y, difference.z);
            double offsetX = Math.abs(offset.x);
            double offsetY = Math.abs(offset.y);
            map.putValue(TextureKey.create(SolidShape.stringTable[52], -1, -1, false, false, false, false, false), Double.valueOf(offsetX));
            map.putValue(TextureKey.create(SolidShape.stringTable[134], -1, -1, false, false, false, false, false), Double.valueOf(offsetY));
        } // end if
        return map;
    }

    @Override
    public double getSnapDistance() {
        if (customFrame != null && frame != null) {
            BaseElement sibling = ConfigLoader.findSibling(this);
            if (sibling == null)
                return 0.0;
            // Compute relative distance to other handle for snapping to align them
            Handle siblingHandle = sibling != null ? sibling.getHandle(1) : null;
            if (siblingHandle == null)
                return 0.0;
            Vector33 from = isMirrored() ? customFrame.getPosition() : siblingHandle.getPosition();
            Vector33 to = isMirrored() ? siblingHandle.getPosition() : customFrame.getPosition();
            Handle reference = isMirrored() ? frame : sibling.frame;
            Vector3 difference = GeoMath.difference((Coord) from, (Coord) to);
            Vector3 offset = reference.toWorld(difference.x, difference.y, difference.z);
            double offsetZ = Math.abs(offset.z);
            double distance = Math.min(ConfigLoader.distanceFactor * offsetZ, ConfigLoader.distanceLimit);
            return distance;
        } else
            return 0.0;
    }

    /**
     * Disallows selection when locked
     *
     * @param activeTool
     * @param theme
     * @return false when locked
     */
    @Override
    public boolean canSelect(ActiveTool activeTool, ViewHandle theme) {
        if (isLocked())
            return false;
        return true;
    }

    @Override
    public boolean pick(ActiveTool activeTool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 hitPoint, boolean initial, BaseItem item) {
        boolean moved = false;
        PickContext context = new PickContext(theme);
        int mode = context.mode;
        Handle handle = context.isActive() ? context.resolveHandle(this) : customFrame;
        RayPick ray = new RayPick(theme, new Point2(x, y), new Point2(cursor.x, cursor.y), getStyleSettings());
        Vector33 origin = ray.getOrigin();
        Vector33 direction = ray.getDirection();
        String shapeKind = getString(SolidShape.stringTable[45]);
        boolean isBox = shapeKind.hashCode() == 2223296 && shapeKind.equals(SolidShape.stringTable[90]);
        switch (mode) {
            case 2:
                // Only a box reacts in this mode
                if (isBox)
                    moved = remapBoxHit(activeTool, handle, origin, direction, false);
                break;
            default:
                if (isBox)
                    moved = remapBoxHit(activeTool, handle, origin, direction,
                            activeTool.getCurrentCursor() != null && activeTool.getCurrentCursor().modifier);
                else
                    // Remap outline onto polygon and project onto that
                    moved = remapHit(activeTool, handle, origin, direction);
                break;
        } // end switch
        if (moved) {
            markDirty();
            refreshOutline();
            updateGeometry();
        }
        return moved;
    }

    /**
     * Handles are only offered in box mode
     *
     * @param theme
     * @return handles of the box, none otherwise
     */
    @Override
    public Handle[] getHandles(ViewHandle theme) {
        String shapeKind = getString(SolidShape.stringTable[45]);
        if (shapeKind.hashCode() == 2223296 && shapeKind.equals(SolidShape.stringTable[90])) {
            return super.getHandles(theme);
        }
        return Handles.EMPTY;
    }

    /**
     * Recalculates the custom frame and outline from the source points
     */
    @Override
    public void updateGeometry() {
        super.updateGeometry();
        customFrame = null;
        outlinePoints = null;
        if (sourcePoints != null && useCustomFrame) {
            Vector3 normal = VectorUtil.averageNormal(sourcePoints);
            Vector34 center = null;
            Vector3 axisX = null;
            Vector3 axisY = null;
            String shapeKind = getString(SolidShape.stringTable[45]);
            switch (shapeKind.hashCode()) {
                case 2223296:
                    if (shapeKind.equals(SolidShape.stringTable[90])) {
                        // Box needs exactly 4 points
                        if (sourcePoints.size() != 4)
                            return;
                        lengthU = GeoMath.distance(sourcePoints.get(0), sourcePoints.get(1));
                        lengthV = GeoMath.distance(sourcePoints.get(1), sourcePoints.get(2));
                        // Center between opposite corners
                        center = GeoMath.midpoint(sourcePoints.get(0), sourcePoints.get(2));
                        Atmosphere edgeU = GeoMath.normalAt(sourcePoints.get(0), sourcePoints.get(1));
                        Atmosphere edgeV = GeoMath.normalAt(sourcePoints.get(1), sourcePoints.get(2));
                        // Axes from the edge directions, projected on the plane
                        axisX = GeoMath.projectOn(edgeU, normal, false);
                        axisX.normalize();
                        axisY = GeoMath.projectOn(edgeV, normal, false);
                        axisY.normalize();
                        break;
                    }
                default:
                    if (sourcePoints.size() <= 2)
                        return;
                    // Circle through the first three points
                    center = new Vector34(CircleMath.center(sourcePoints.get(0), sourcePoints.get(1), sourcePoints.get(2)));
                    lengthU = 2 * GeoMath.distance(center, sourcePoints.get(0));
                    lengthV = lengthU;
                    axisX = GeoMath.projectOn(frame.axisX(), normal, false);
                    axisX.normalize();
                    axisY = GeoMath.projectOn(frame.axisY(), normal, false);
                    axisY.normalize();
            } // end switch
            // Custom frame from the center and axes
            customFrame = new Handle();
            customFrame.setOrigin((Tuple3f) center);
            customFrame.setAxes(axisX, axisY, false, false);
            // Compute outline from fixed points
            shapeKind = getString(SolidShape.stringTable[45]);
            switch (shapeKind.hashCode()) {
                case 2223296:
                    if (shapeKind.equals(SolidShape.stringTable[90])) {
                        // Outline is final
                        outlinePoints = sourcePoints;
                        break;
                    }
                default:
                    // Create outline from circle in the custom frame
                    outlinePoints = Arrays.asList(Tessellator.circle(customFrame, getLengthU() / 2, CIRCLE_SEGMENTS));
                    break;
            } // end switch
            scale = HANDLE_RATIO * (float) Math.max(lengthU, lengthV);
            refreshFrame();
            return;
        } // end if
    }

    @Override
    public BranchItem getShape() {
        return shape;
    }

    @Override
    public void render3D(BranchGroup group, ViewHandle theme, BranchRef ref) {
        int renderMode = getRenderMode(true);
        String description = describe(theme.getView());
        PickContext context = new PickContext(theme);
        boolean focused = isFocused();
        boolean highlighted = isHighlighted();
        if (context.isActive()) {
            Settings3.render(group, getOutline(), getVertices(), frame, theme, ConfigLoader.showLabels, false, false,
                    true, getRenderFlag(), "", true, focused, highlighted, renderMode, getStyleFlags(), -1);
            renderDecorations(group, theme);
            return;
        }
        // Draw actual pieces, no underline
        String styleKey = renderMode == 1 ? SolidShape.stringTable[34] : renderMode == 0 ? SolidShape.stringTable[27] : SolidShape.stringTable[57];
        Color color = Composites.toColor(ViewHandle.baseColor(SelectionState.UNSELECTED, false, styleKey, null, theme));
        if (ConfigLoader.showLabels && shape != null) {
            ShapeNode node = shape.buildNode(theme, this).node;
            if (node != null)
                group.addChild(node);
            Lines.drawPolyline(group, getVertices(), color, SolidShape.stringTable[28], true, false, 0, false, theme,
                    focused, highlighted, false, description);
            double handleSize = 0.3 * Math.min(getWidthOrHeight(), getHeightOrWidth());
            Settings3.renderHandle(group, theme, frame, handleSize, 1, SolidShape.stringTable[118], getStyleFlags(), focused,
                    highlighted, description);
        } // end if
        if (useCustomFrame && getOutline() != null && getOutline().size() >= 3) {
            // Show outline
            SelectionState state = SelectionState.UNSELECTED;
            if (isSelected())
                state = SelectionState.SELECTED;
            else if (isHovered())
                state = SelectionState.HOVERED;
            Appearance appearance = ViewHandle.appearance(state, styleKey, description, false, null, getStyleFlags(), theme, false);
            Appearances.applyColor(appearance, color);
            Shape3D outline = Tessellator.shape(getOutline(), 0, 0, 0, true, color, 0.0f, appearance, false);
            if (outline != null)
                group.addChild(outline);
        } // end if
        renderDecorations(group, theme);
    }

    @Override
    public void render2D(ViewHandle theme, Graphics2D graphics) {
        drawBase(theme, graphics);
        Color color = ViewHandle.handleColor(SelectionState.SELECTED_VERTEX, "", getStyleFlags(), null, theme);
        List points = projectPoints(sourcePoints);
        if (!CollectionUtils.isEmpty(points) && frame != null && getCount() > 1) {
            // Vertices are drawn while picking or when selected
            if (new PickContext(theme).isActive() || isSelected()) {
                for (int index = 0; index < points.size(); index++) {
                    int size = index != getActiveIndex() ? 6 : 12;
                    Composite composite = index != getActiveIndex() ? ColorPalette.HALF_ALPHA_COMPOSITE : ColorPalette.FIFTH_ALPHA_COMPOSITE;
                    Icons.drawVertex((Vector33) points.get(index), size, theme, graphics, getStyleFlags(), color, true, true, composite, false);
                } // end for
            } // end if
            drawOverlays(theme, graphics);
            return;
        } // end if
        drawOverlays(theme, graphics);
    }

    @Override
    public List<String> getParameterNames() {
        return super.getParameterNames();
    }

    /**
     * Rebuilds the shape once loaded
     *
     * @param parameters
     * @param index
     */
    @Override
    public void onLoaded(List<String> parameters, NodeIndex index) {
        super.onLoaded(parameters, index);
        rebuild(null);
        updateGeometry();
        refreshLabels();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        Handle handle = useCustomFrame ? customFrame : frame;
        double distance = Double.POSITIVE_INFINITY;
        String shapeKind = getString(SolidShape.stringTable[45]);
        switch (shapeKind.hashCode()) {
            case 2223296:
                if (shapeKind.equals(SolidShape.stringTable[90])) {
                    SurfaceField boxSurface = useCustomFrame && customSurface != null ? customSurface : surface;
                    if (boxSurface != null && boxSurface.isDefined())
                        distance = boxSurface.distance(x, y, z);
                    break;
                }
            default:
                // Outside wall
                distance = Math.abs(CircleMath.distanceToCircle(handle.localX(x, y, z), handle.localY(x, y, z), 0, 0, getLengthU() / 2));
                break;
        } // end switch
        // Check inside if on or inside 3D shape
        if (shape != null) {
            double shapeDistance = shape.surfaceDistance(x, y, z);
            if (Math.abs(shapeDistance) < Math.abs(distance))
                distance = shapeDistance;
        } // end if
        return distance;
    }

    @Override
    public Bounds2 getBoundingBox() {
        Bounds2 bounds = new Bounds2();
        if (shape != null)
            bounds.include(shape.getBounds());
        List outline = getOutline();
        if (!CollectionUtils.isEmpty(outline))
            bounds.include(BoundsUtil.of(outline));
        return bounds;
    }

    @Override
    public List<Vector33> getSnapPoints(Vector33 point) {
        return null;
    }

    @Override
    public String getName() {
        return CollectionUtils.isEmpty(names) ? name != null ? name : "" : names.get(0);
    }

    @Override
    public int getSortOrder() {
        int order = countMatches(TextureKey.fromName(SolidShape.stringTable[17]));
        if (order != 1)
            return order;
        order = countMatches(TextureKey.fromName(SolidShape.stringTable[89]));
        if (order != 1)
            return order;
        order = countMatches(TextureKey.fromName(SolidShape.stringTable[114]));
        if (order != 1)
            return order;
        order = countMatches(TextureKey.fromName(SolidShape.stringTable[127]));
        if (order != 1)
            return order;
        order = countMatches(TextureKey.fromName(SolidShape.stringTable[104]));
        if (order != 1)
            return order;
        order = countMatches(TextureKey.fromName(SolidShape.stringTable[108]));
        if (order != 1)
            return order;
        order = countMatches(TextureKey.fromName(SolidShape.stringTable[67]));
        if (order != 1)
            return order;
        return 1;
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    /**
     * Kind of the piece from its properties, else the default kind
     *
     * @return kind name
     */
    @Override
    @Deprecated
    public String getKind() {
        String value = getString(SolidShape.stringTable[76]);
        if (value != null && SolidShape.stringTable[128].equalsIgnoreCase(value)) {
            return SolidShape.stringTable[86];
        }
        String shapeKind = getString(SolidShape.stringTable[45]);
        if (SolidShape.stringTable[33].equalsIgnoreCase(shapeKind))
            return SolidShape.stringTable[33];
        if (SolidShape.stringTable[90].equalsIgnoreCase(shapeKind))
            return SolidShape.stringTable[90];
        // fall back to defaults
        return getDefaultKind();
    }

    @Override
    public Date getStartDate() {
        return isValid() && isMirrored() ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return isValid() && !isMirrored() ? new Date() : null;
    }

    /**
     * True if instance is mirrored
     *
     * @return
     */
    public boolean isMirrored() {
        return getKindName().endsWith(SolidShape.stringTable[97]);
    }

    /**
     * Renames or drops a key depending on whether the piece is mirrored
     *
     * @param key
     * @return key to use, null if dropped
     */
    @Override
    protected TextureKey remap(TextureKey key) {
        if (key == null)
            return null;
        boolean mirrored = isMirrored();
        TextureKey result = null;
        // Map based solely on the base name
        String renamed = RENAME_MAP.get(key.baseName);
        if (renamed != null)
            result = mirrored ? null : new TextureKey(key.rawName.replace(key.baseName, renamed));
        else if (FLIP_KEYS.containsKey(key.baseName))
            result = mirrored ? key : null;
        else
            result = key;
        return result != null ? result : null;
    }

    @Override
    public String getJointName() {
        BaseElement sibling = ConfigLoader.findSibling(this);
        return joinStrings(getPrimaryLabel(), sibling != null ? sibling.getPrimaryLabel() : null, isMirrored(), SolidShape.stringTable[75]);
    }

    @Override
    public String getCombinedComments() {
        boolean mirrored = isMirrored();
        BaseElement sibling = ConfigLoader.findSibling(this);
        String first = null;
        String second = null;
        if (mirrored) {
            first = getComments();
            second = sibling != null ? sibling.getComments() : null;
        } else {
            first = sibling != null ? sibling.getComments() : null;
            second = getComments();
        } // end if
        if (first == null && second == null)
            return null;
        if ("".equals(first) && "".equals(second))
            return "";
        String combined = !CollectionUtils.isBlank(first) ? first : "";
        if (!CollectionUtils.isBlank(second)) {
            if (!CollectionUtils.isBlank(combined)) {
                combined = combined + "\n" + second;
                return combined;
            }
            combined = second;
        } // end if
        return combined;
    }

    /**
     * Returns secondary labels of both components
     *
     * @return of both joined components
     */
    @Override
    public String getCombinedLabel() {
        BaseElement sibling = ConfigLoader.findSibling(this);
        return joinStrings(getSecondaryLabel(), sibling != null ? sibling.getSecondaryLabel() : null, isMirrored(),
                "");
    }

    /**
     * Joins strings from related names
     *
     * @param own
     * @param other
     * @param keepOrder keeps the order, otherwise the strings are swapped
     * @param separator to use between the strings
     * @return joined string
     */
    private static String joinStrings(String own, String other, boolean keepOrder, String separator) {
        String first = null;
        String second = null;
        if (keepOrder) {
            first = own;
            second = other;
        } else {
            first = other;
            second = own;
        } // end if
        if (first == null && second == null)
            return null;
        if ("".equals(first) && "".equals(second))
            return "";
        if (CollectionUtils.isBlank(first))
            first = "";
        if (CollectionUtils.isBlank(second))
            second = "";
        return first + separator + second;
    }

    @Override
    @Localized
    public String getFormatName() {
        return SolidShape.stringTable[6];
    }

    @Override
    @Localized
    public String getTitle() {
        String kind = getKind();
        switch (kind.hashCode()) {
            case 2223296:
                if (kind.equals(SolidShape.stringTable[90]))
                    return Messages.format(SolidShape.stringTable[31]);
                break;
            case 2196294:
                if (kind.equals(SolidShape.stringTable[30]))
                    return Messages.format(SolidShape.stringTable[115]);
                break;
            case -966519004:
                if (kind.equals(SolidShape.stringTable[105]))
                    return Messages.format(SolidShape.stringTable[5]);
                break;
            default:
                break;
        } // end switch
        return Messages.format(SolidShape.stringTable[72]);
    }

    @Override
    public ValueMap configureExport(String format, ValueMap defaults) {
        if (frame == null)
            return null;
        ValueMap exportMap = super.configureExport(format, defaults);
        ExportSettings settings = (ExportSettings) exportMap.get(SolidShape.stringTable[122]);
        settings.enabled = true;
        // Use workspace path and id of this element
        Path path = Paths.get(Workspace.current().getPath(), getId());
        settings.outputPath = path;
        settings.namePattern = SolidShape.stringTable[25];
        settings.texturePath = path;
        // Place origin at the center
        Handle origin = new Handle(frame);
        origin.setOriginPoint((Tuple3d) frame.toWorldPoint(0.0, 0.0, -0.5 * depth));
        settings.setFrame(origin);
        settings.setFrameStyle(origin, getStyleSettings());
        settings.setIncludedTypes(ConfigLoader.includedTypes);
        settings.setExcludedTypes(ConfigLoader.excludedTypes);
        settings.setIncludedLayers(ConfigLoader.includedLayers);
        settings.setExcludedLayers(ConfigLoader.excludedLayers);
        settings.solid = true;
        settings.flipped = isFlipped() ? ConfigLoader.flipExports : false;
        settings.exportNormals = ConfigLoader.exportNormals;
        settings.exportColors = ConfigLoader.exportColors;
        settings.exportTextures = ConfigLoader.exportTextures;
        settings.exportMode = 2;
        return exportMap;
    }

    /**
     * Creates default set of vertices accordingly
     *
     * @return
     */
    @Override
    public boolean createVertices() {
        if (frame == null)
            return false;
        Handle base = getFallbackFrame();
        if (base == null)
            return false;
        String shapeKind = getString(SolidShape.stringTable[45]);
        switch (shapeKind.hashCode()) {
            case 2223296:
                if (shapeKind.equals(SolidShape.stringTable[90])) {
                    // Corners of the box
                    sourcePoints = base.cornerPoints(0, 0, 0, width, height);
                    break;
                }
            default:
                // Three points on the outline of the disk
                double radius = 0.5 * width;
                double angle = 0;
                sourcePoints = new ArrayList<>();
                sourcePoints.add(new Vector34(base.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0)));
                angle = 2 * Math.PI / 3;
                sourcePoints.add(new Vector34(base.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0)));
                angle = 4 * Math.PI / 3;
                sourcePoints.add(new Vector34(base.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0)));
                break;
        } // end switch
        useCustomFrame = true;
        updateGeometry();
        snapToImage();
        updateGeometry();
        outlineState = lastOutlineState;
        useCustomFrame = true;
        updateShapeNode(true);
        return true;
    }

    /**
     * Fits the points to the contour found in the image
     *
     * @return true if snap was successful
     */
    @Override
    public boolean snapToImage() {
        if (!isValid())
            return false;
        if (customFrame == null)
            return false;
        TextureInfo imageScale = getTextureInfo();
        if (imageScale == null)
            return false;
        Handle base = getFallbackFrame();
        BufferedImage image = getLayer(0).getImage();
        if (image == null)
            return false;
        int imageWidth = image.getWidth();
        double pixelSize = imageScale.width / imageWidth;
        // Find the contour just outside of the piece
        List contour = null;
        String shapeKind = getString(SolidShape.stringTable[45]);
        switch (shapeKind.hashCode()) {
            case 2223296:
                if (shapeKind.equals(SolidShape.stringTable[90])) {
                    // adjacent to box
                    Point2 size = new Point2(width + 2 * ConfigLoader.scanMargin, height + 2 * ConfigLoader.scanMargin);
                    contour = ContourTracer.traceRectangle(image, pixelSize, base, ConfigLoader.scanThreshold, null, size, null);
                    break;
                }
            default:
                // adjacent to shape
                contour = ContourTracer.traceCircle(image, pixelSize, base, ConfigLoader.scanThreshold, null, 0.5 * width + ConfigLoader.scanMargin, 0);
                break;
        } // end switch
        if (CollectionUtils.isEmpty(contour))
            return false;
        Intersection fit = Intersection.fitPlane(contour, Axis.Z, true);
        if (!(fit.length > 1e-05) && fit.normal != null) {
            // Project each point onto the fitted plane
            List<Vector34> projected = new ArrayList<>();
            for (Vector34 point : sourcePoints) {
                Vector33 hit = GeoMath.intersect(fit.origin, fit.normal, point, fit.normal);
                if (hit == null)
                    return false;
                projected.add(new Vector34(hit));
            } // end for
            sourcePoints = projected;
            updateGeometry();
            outlineState = lastOutlineState;
            useCustomFrame = true;
            updateShapeNode(true);
            refreshOutline();
            return true;
        } // end if
        return false;
    }

    /**
     * Custom outline check
     *
     * @param x
     * @param y
     * @param theme
     * @param point
     * @param tolerance
     * @return index of the hit vertex, -1 if none
     */
    @Override
    public int hitTest(int x, int y, ViewHandle theme, Vector33 point, double tolerance) {
        if (CollectionUtils.isEmpty(sourcePoints))
            return -1;
        return Intersector.findVertex(x, y, projectPoints(sourcePoints), null, theme, tolerance);
    }

    /**
     * Exports the source points as well
     *
     * @return
     */
    @Override
    public ValueMap getExportProperties() {
        ValueMap map = super.getExportProperties();
        List<Vector34> points = new ArrayList<>(sourcePoints.size());
        for (Vector34 point : sourcePoints) {
            points.add(new Vector34(point));
        } // end for
        map.put(SolidShape.stringTable[113], points);
        GroupRef item = findItem();
        if (item != null)
            map.put(SolidShape.stringTable[74], Integer.valueOf(indexOf(item.getKey())));
        return map;
    }

    /**
     * Applies the transform of an edit to the source points
     *
     * @param command
     * @param transform
     */
    @Override
    @SuppressWarnings("unchecked")
    public void applyEdit(EditCommand command, Matrix4 transform) {
        if (transform == null || command == null)
            return;
        ArrayList<Vector34> original = (ArrayList<Vector34>) command.get(SolidShape.stringTable[59]);
        if (original == null)
            return;
        int selected = command.getInt(SolidShape.stringTable[0], -1);
        Cursor2 cursor = command.getCursor();
        boolean moveAll = cursor == null ? true : !cursor.modifier;
        if (command.getTarget() == null)
            return;
        if (moveVertices(original, transform, selected, -1, moveAll, null, sourcePoints)) {
            refreshOutline();
            updateGeometry();
            markDirty();
        } // end if
    }

    /**
     * Moves points by a transform
     *
     * @param points    original points
     * @param transform transform to apply
     * @param vertex    index of the selected vertex, -1 if none
     * @param segment   index of the selected segment, -1 if none
     * @param moveAll   moves all points
     * @param callback  notified of each moved point, may be null
     * @param target    receives the moved points, may be null
     * @return true if any point was moved
     */
    private static boolean moveVertices(List<Vector34> points, Matrix4 transform, int vertex, int segment, boolean moveAll, VertexCallback callback, List<Vector34> target) {
        if (callback == null && target == null)
            return false;
        // Are there vertices highlighted ?
        boolean selected = vertex == -1 && segment == -1 ? false : true;
        List<Integer> indices = new ArrayList<>();
        // Decide vertex indices to manipulate
        if (moveAll || !selected) {
            for (int index = 0; index < points.size(); index++) {
                indices.add(index);
            } // end for
        } else if (vertex != -1) {
            indices.add(vertex);
        } else if (segment != -1) {
            // segment
            indices.add(segment);
            indices.add((segment + 1) % points.size());
        } // end if
        if (CollectionUtils.isEmpty(indices))
            return false;
        for (int index : indices) {
            Vector33 moved = Converter.transform(points.get(index), transform);
            // Visual callback
            if (callback != null)
                callback.onMoved(index, moved);
            // Persistent callback
            if (target != null)
                target.set(index, new Vector34(moved));
        } // end for
        return true;
    }

    /**
     * Loads from model content and rebuilds the shape
     *
     * @param stream
     * @param format
     * @param source
     * @return false if the shape could not be rebuilt
     */
    @Override
    public boolean readFrom(DataInputStream stream, String format, String source) {
        super.readFrom(stream, format, source);
        String kind = format != null ? format : SolidShape.stringTable[116];
        kind.trim().toLowerCase();
        try {
            rebuild(null);
            updateGeometry();
            refreshLabels();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

    /**
     * Labels of the geometry properties
     *
     * @return
     */
    @Override
    public Map<Option, String> getDefaultLabels() {
        Map<Option, String> labels = super.getDefaultLabels();
        labels.put(GeometryProperty.CENTER_X, SolidShape.stringTable[78]);
        labels.put(GeometryProperty.CENTER_Y, SolidShape.stringTable[84]);
        labels.put(GeometryProperty.CENTER_Z, SolidShape.stringTable[47]);
        labels.put(GeometryProperty.LENGTH_U, SolidShape.stringTable[61]);
        labels.put(GeometryProperty.LENGTH_V, SolidShape.stringTable[51]);
        labels.put(GeometryProperty.DIR_X_X, SolidShape.stringTable[103]);
        labels.put(GeometryProperty.DIR_X_Y, SolidShape.stringTable[102]);
        labels.put(GeometryProperty.DIR_X_Z, SolidShape.stringTable[117]);
        labels.put(GeometryProperty.DIR_Y_X, SolidShape.stringTable[131]);
        labels.put(GeometryProperty.DIR_Y_Y, SolidShape.stringTable[35]);
        labels.put(GeometryProperty.DIR_Y_Z, SolidShape.stringTable[94]);
        labels.put(GeometryProperty.DIR_Z_X, SolidShape.stringTable[36]);
        labels.put(GeometryProperty.DIR_Z_Y, SolidShape.stringTable[9]);
        labels.put(GeometryProperty.DIR_Z_Z, SolidShape.stringTable[80]);
        return labels;
    }

    @Override
    public Map<Option, String> getDerivedValues() {
        Map<Option, String> values = super.getDerivedValues();
        Handle handle = getHandle(1);
        if (handle != null) {
            // Origin and axis directions in display units
            Vector33 center = GeoMath.transformPoint(handle.getTransform().getTranslation(), getStyleSettings(), Application.current().getUnits());
            Atmosphere xAxis = handle.axisX();
            Atmosphere yAxis = handle.axisY();
            Atmosphere zAxis = handle.axisZ();
            Vector3 xDirection = GeoMath.transformDirection(xAxis.direction(), getStyleSettings(), Application.current().getUnits());
            Vector3 yDirection = GeoMath.transformDirection(yAxis.direction(), getStyleSettings(), Application.current().getUnits());
            Vector3 zDirection = GeoMath.transformDirection(zAxis.direction(), getStyleSettings(), Application.current().getUnits());
            ReportExporter2.putFormattedValue(Coordinate.CENTER_X, center.x, values);
            ReportExporter2.putFormattedValue(Coordinate.CENTER_Y, center.y, values);
            ReportExporter2.putFormattedValue(Coordinate.CENTER_Z, center.z, values);
            ReportExporter2.putFormattedValue(GeometryProperty.LENGTH_U, lengthU, values);
            ReportExporter2.putFormattedValue(GeometryProperty.LENGTH_V, lengthV, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_X_X, xDirection.x, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_X_Y, xDirection.y, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_X_Z, xDirection.z, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_Y_X, yDirection.x, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_Y_Y, yDirection.y, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_Y_Z, yDirection.z, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_Z_X, zDirection.x, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_Z_Y, zDirection.y, values);
            ReportExporter2.putFormattedValue(GeometryProperty.DIR_Z_Z, zDirection.z, values);
        } // end if
        return values;
    }

    /**
     * Adds the geometry properties to the inherited ones
     *
     * @return
     */
    @Override
    public Stream<Option> getPropertyStream() {
        return Stream.concat(super.getPropertyStream(), Stream.of(GeometryProperty.values()));
    }

    /**
     * Looks up a property value
     *
     * @param property
     * @return
     */
    @Override
    public Object getProperty(Option property) {
        GeometryProperty geometryProperty = property.as(GeometryProperty.class);
        if (geometryProperty == null)
            return super.getProperty(property);
        // Geometry properties cannot be read directly
        Log.logger.error(SolidShape.stringTable[133] + getClass().getSimpleName() + SolidShape.stringTable[54] + property + "");
        return null;
    }

    @Override
    public boolean setProperty(Option property, Object value, boolean notify) {
        GeometryProperty geometryProperty = property.as(GeometryProperty.class);
        if (geometryProperty == null)
            return super.setProperty(property, value, notify);
        // Geometry properties cannot be written directly
        Log.logger.error(SolidShape.stringTable[129] + getClass().getSimpleName() + SolidShape.stringTable[125] + property + "");
        return false;
    }

    /**
     * @return node to visually represent geometry if any
     */
    @Override
    public PickShape getSelectionGeometry(boolean filled, boolean highlighted, double offset, int segments, double tolerance, boolean closed, boolean local) {
        return PickShapes.fromOutline(getOutline() != null ? getOutline() : getVertices(), null);
    }

    /**
     * @return node of the box or disk at the base handle
     */
    public PickShape getBaseGeometry() {
        Handle base = isValid() ? getHandle(0) : getFrame();
        String shapeKind = getString(SolidShape.stringTable[140]);
        if (shapeKind.hashCode() == 2223296 && shapeKind.equals(SolidShape.stringTable[69]))
            return PickShapes.rectangle(base, getLengthU(), getLengthV());
        return PickShapes.disc(base, getLengthU() / 2);
    }

    /**
     * @return node connecting this piece to its sibling if that is a solid shape
     */
    public PickShape getConnectionGeometry() {
        BaseElement element = ConfigLoader.findSibling(this);
        SolidShape sibling = null;
        if (element instanceof SolidShape)
            sibling = (SolidShape) element;
        else
            return null;
        Handle own = new Handle(customFrame != null ? customFrame : frame);
        Handle other = new Handle(sibling.customFrame != null ? sibling.customFrame : sibling.frame);
        // Other shape has to connect from the opposite side
        other.flip();
        String shapeKind = getString(SolidShape.stringTable[45]);
        if (shapeKind.hashCode() == 2223296 && shapeKind.equals(SolidShape.stringTable[90])) {
            return PickShapes.rectanglePair(own, getLengthU(), getLengthV(), other, sibling.getLengthU(), sibling.getLengthV(), false);
        }
        return PickShapes.discPair(own, getLengthU() / 2, other, sibling.getLengthU() / 2, false);
    }

    /**
     * @return length along the first axis, from the custom frame when used
     */
    public double getLengthU() {
        return useCustomFrame ? lengthU : width;
    }

    /**
     * @return length along the second axis, from the custom frame when used
     */
    public double getLengthV() {
        return useCustomFrame ? lengthV : height;
    }

    @Override
    public List<Pair<String, String>> getPropertyPairs(String kind) {
        BaseElement sibling = ConfigLoader.findSibling(this);
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>(SolidShape.stringTable[130], getTypeName()));
        pairs.add(new Pair<>(SolidShape.stringTable[45], getString(SolidShape.stringTable[45])));
        pairs.add(new Pair<>(SolidShape.stringTable[70], getString(SolidShape.stringTable[70])));
        pairs.add(new Pair<>(SolidShape.stringTable[56], getCombinedComments()));
        pairs.add(new Pair<>(SolidShape.stringTable[1], (int) (1000 * depth) + "" + (int) (1000 * width)));
        String formatted = getFormatted(SolidShape.stringTable[49]);
        // Treat as empty until frame adjusted
        if (!useCustomFrame && kind.equals("") ||
                sibling != null && !sibling.isValid() && kind.equals(SolidShape.stringTable[91])) {
            formatted = "";
        } // end if
        pairs.add(new Pair<>(SolidShape.stringTable[126], formatted));
        switch (kind.hashCode()) {
            case 80:
                if (!kind.equals(""))
                    return pairs;
                pairs.add(new Pair<>(SolidShape.stringTable[11], getPrimaryLabel()));
                pairs.add(new Pair<>(SolidShape.stringTable[18], getFormatted(SolidShape.stringTable[101])));
                pairs.add(new Pair<>(SolidShape.stringTable[83], getFormatted(SolidShape.stringTable[85])));
                pairs.add(new Pair<>(SolidShape.stringTable[111], getFormatted(SolidShape.stringTable[66])));
                pairs.add(new Pair<>(SolidShape.stringTable[10], getFormatted(SolidShape.stringTable[8])));
                pairs.add(new Pair<>(SolidShape.stringTable[106], getFormatted(SolidShape.stringTable[82])));
                pairs.add(new Pair<>(SolidShape.stringTable[112], getFormatted(SolidShape.stringTable[26])));
                return pairs;
            case 2622:
                if (!kind.equals(SolidShape.stringTable[41]))
                    return pairs;
                // Values of the sibling
                pairs.add(new Pair<>(SolidShape.stringTable[23], sibling != null ? sibling.getPrimaryLabel() : ""));
                pairs.add(new Pair<>(SolidShape.stringTable[138], sibling != null ? sibling.getFormatted(SolidShape.stringTable[64]) : ""));
                pairs.add(new Pair<>(SolidShape.stringTable[13], sibling != null ? sibling.getFormatted(SolidShape.stringTable[92]) : ""));
                pairs.add(new Pair<>(SolidShape.stringTable[123], sibling != null ? sibling.getFormatted(SolidShape.stringTable[95]) : ""));
                pairs.add(new Pair<>(SolidShape.stringTable[79], sibling != null ? sibling.getFormatted(SolidShape.stringTable[58]) : ""));
                pairs.add(new Pair<>(SolidShape.stringTable[109], sibling != null ? sibling.getFormatted(SolidShape.stringTable[120]) : ""));
                pairs.add(new Pair<>(SolidShape.stringTable[16], sibling != null ? sibling.getFormatted(SolidShape.stringTable[4]) : ""));
                return pairs;
            case 2044322:
                if (!kind.equals(SolidShape.stringTable[12]))
                    return pairs;
                if (ConfigLoader.hasProperty(SolidShape.stringTable[62], this) || ConfigLoader.hasProperty(SolidShape.stringTable[87], this)) {
                    pairs.add(new Pair<>(SolidShape.stringTable[23], getJointName()));
                    if (ConfigLoader.hasProperty(SolidShape.stringTable[52], this))
                        pairs.add(new Pair<>(SolidShape.stringTable[132], getFormatted(SolidShape.stringTable[60])));
                    if (ConfigLoader.hasProperty(SolidShape.stringTable[134], this))
                        pairs.add(new Pair<>(SolidShape.stringTable[73], getFormatted(SolidShape.stringTable[96])));
                } // end if
                return pairs;
            default:
                return pairs;
        } // end switch
    }

    /**
     * Hit on the 3D shape, if enabled
     *
     * @param point
     * @param direction
     * @return
     */
    @Override
    public Hit getHitInfo(Vector33 point, Vector3 direction) {
        if (!isEnabled())
            return null;
        Hit hit = null;
        if (shape != null)
            hit = shape.intersect(point, direction);
        return hit;
    }

}
