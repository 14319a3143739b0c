/*
 * Models a shape element that carries an optional handle and draws both as tessellated tubes with
 * small marker spheres. rebuildGeometry turns the shape into basePoints and the handle into
 * selectedPoints, and places selectedTube at the handle; attach builds defaultTube, which stands
 * in when there is no handle. Rendering, hit tests, bounds and near-point queries all read these
 * two spheres and point lists. The handle changes through moveHandle, applyPick, snapToSurface,
 * resetToSource, parseLines and readData, and each of these ends by rebuilding geometry so the
 * spheres and lists follow the handle.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Coord;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Plane;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import annot.Localized;
import annot.NotNull;

import app.image.LineStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

public class ShapeElement extends BaseElement {

    /**
     * Returned by getTypeId to identify this element kind.
     */
    public static final int TYPE_ID = 3503;
    /**
     * Segment count passed to Tessellator for both the shape and the handle point lists.
     */
    public static final int SEGMENTS = 32;
    /**
     * Shared radius for both tessellations and for both marker spheres, which are also scaled by
     * 0.5 when built.
     */
    public static final double RADIUS = 0.05;

    /**
     * Built only in attach, and only when getBase is non-null; drawn by renderGeometry when there
     * is no handle, and queried by every hit test.
     */
    private Sphere defaultTube;
    /**
     * Created lazily by rebuildGeometry once a handle exists and then reused; reset sets it back
     * to null.
     */
    private Sphere selectedTube;

    /**
     * Filled by tessellating the handle in rebuildGeometry; reset sets it to null, so callers see
     * null until the next rebuild with a handle.
     */
    private List<Vector34> selectedPoints = new ArrayList<>();
    /**
     * Filled by tessellating the shape in rebuildGeometry; it stays an empty list until a shape is
     * present.
     */
    private List<Vector34> basePoints = new ArrayList<>();

    /**
     * Filled once by the static block below; every label, key and message in the class is looked
     * up here by index.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the class's string table from its packed form
        String[] decoded = new String[60];
        // Next free slot in decoded; each processed chunk fills exactly one slot.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; each later chunk's length is read from the character that
        // follows the previous chunk in the packed text.
        char chunkLength = '\n';
        int offset = -1;
        int key = 45;
        boolean lastBlock = false;
        // Walks two packed blocks in turn; once the first is used up, the block, key and first
        // chunk length are swapped, and lastBlock ends the loop after the second.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with a period of seven over the character position inside a
                // chunk, and each character is XORed with the key XORed with that mask.
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern makes equal decoded strings share one instance with the JVM string pool.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0017';
            offset = -1;
            key = 51;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Returns the field itself; after a rebuild this is a fixed-size list from Arrays.asList, so
     * callers cannot add or remove entries.
     */
    @Override public List<Vector34> getBasePoints() { return basePoints; }
    @Override public List<Vector34> getSelectedPoints() { return selectedPoints; }

    /**
     * Both constructors set dimension to 1; resetToSource later copies it into lastDimension.
     */
    public ShapeElement() {
        dimension = 1;
    }

    public ShapeElement(AppContext appContext, CacheStats cacheStats) {
        super(appContext, cacheStats);
        dimension = 1;
    }

    @Override public int getTypeId() { return TYPE_ID; }
    @Override public @Localized String getTypeName() { return STRINGS[32]; }
    @Override public @Localized String getDisplayName() {
        return Messages.format(STRINGS[36], new Object[0]);
    }

    /**
     * Starts from the superclass properties and overwrites the style entry stored under STRINGS[5]
     * with material values from ConfigLoader, plus zero opacity, no fill, visible, three lines and
     * the standard line style.
     */
    @Override
    public ValueMap createProperties(String defaultName, ValueMap initialProperties) {
        ValueMap props = super.createProperties(defaultName, initialProperties);
        StyleSettings style = (StyleSettings) props.get(STRINGS[5]);
        style.setAmbient(ConfigLoader.defaultAmbient);
        style.setDiffuse(ConfigLoader.defaultDiffuse);
        style.setSpecular(ConfigLoader.defaultSpecular);
        style.setShininess(ConfigLoader.defaultShininess);
        style.opacity = 0.0;
        style.filled = false;
        style.visible = true;
        style.lineCount = 3;
        style.lineStyle = LineStyle.STANDARD;
        // Outlining follows the config only when hasOutline is true; otherwise it is forced off.
        style.outlined = hasOutline() ? ConfigLoader.outlineEnabled : false;
        style.outlineColor = ConfigLoader.outlineColor;
        style.outlineWidth = ConfigLoader.outlineWidth;
        style.outlineStyle = ConfigLoader.outlineStyle;
        return props;
    }

    /**
     * Runs the superclass attach, then fills in a missing or empty label from the properties and
     * builds defaultTube around the switch map.
     */
    @Override
    public void attach(Attachment source) {
        super.attach(source);
        // Without properties neither the label nor defaultTube is set up, so later rendering
        // without a handle has no default sphere to draw.
        if (props == null) return;
        String defaultLabel = (String) props.get(STRINGS[49]);
        if (getLabel() == null || getLabel().isEmpty()) setLabelName(defaultLabel, false);
        if (getBase() == null) return;
        // The sphere is configured through setters and only then built, so build sees the final
        // radius, center and scale.
        defaultTube = new Sphere(null, getStats());
        defaultTube.setRadius(RADIUS, false);
        defaultTube.setCenter(getSwitchMap(), false);
        defaultTube.setScale(0.5f, false);
        defaultTube.build();
    }

    /**
     * Builds a fresh state map from the anchor, shape, size and handle each time, rather than
     * returning stored state.
     */
    @Override
    public ValueMap buildState() {
        ValueMap result = new ValueMap();
        fillState(result, -1, getAnchor(), shape, width, height, handle, getStats());
        return result;
    }

    /**
     * Drags the handle along its starting axis from a screen pick. Returns false and leaves the
     * handle untouched when there is no handle, no tool state, or either axis intersection fails.
     */
    @Override
    public boolean moveHandle(ActiveTool options, ViewHandle theme, Cursor2 handlePos, int x, int y, Vector33 anchorPoint, boolean instantBuild, BaseItem anchor) {
        boolean result = false;
        if (handle == null) return result;
        ValueMap state = options != null ? options.getState() : null;
        if (state == null) return result;

        PickContext selection = new PickContext(theme);
        // The starting handle comes from the pick context when it is enabled, otherwise from the
        // tool state under STRINGS[39], which applyPick also reads.
        Handle startingHandle = selection.isEnabled() ? selection.resolve(this) : (Handle) state.get(STRINGS[39]);
        if (startingHandle == null) {
            // On the first drag step, a Handle built from the current one is stored in the tool
            // state, so later steps in the same drag reuse that start instead of making another.
            startingHandle = new Handle(handle);
            state.put(STRINGS[39], startingHandle);
        }

        // Builds the pick ray from the current cursor position and the handle's screen position.
        RayPick2 pick = new RayPick2(theme, new Point2(x, y), new Point2(handlePos.x, handlePos.y), getStats());

        Vector33 lower = pick.getNear();
        Vector33 upper = pick.getFar();

        Vector33 startPosition = startingHandle.getPosition();
        Vector33 startDirection = new Vector33(startingHandle.getDirection());

        // The start point uses the far point with the near plane, and the end point uses the near
        // point with the far plane; either being null ends the drag with false.
        Vector33 start = Defaults.intersectAxis(startPosition, startDirection, upper, pick.nearPlane);
        if (start == null) return result;
        Vector33 end = Defaults.intersectAxis(startPosition, startDirection, lower, pick.farPlane);
        if (end == null) return result;

        // The offset between the two axis hits is applied to the end point, and the result becomes
        // the new handle origin.
        Plane offset = (Plane) Defaults.subtract((Coord) end, (Coord) start);
        handle.setOrigin((Tuple3d) Defaults.translate((Coord) end, offset));

        result = true;

        // Layout, cache and geometry are refreshed in this order so the rebuilt tubes read the
        // updated handle.
        if (result) {
            updateLayout();
            clearCache();
            rebuildGeometry();
        }
        return result;
    }

    /**
     * Extends the superclass rebuild with this element's tessellations, marker sphere and bounds.
     * Each early return keeps whatever was built before for the parts after it.
     */
    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        if (shape == null) return;
        // With no shape nothing below runs, so the handle's points and sphere keep their old
        // values.
        basePoints = Arrays.asList(Tessellator.tessellate(shape, RADIUS, SEGMENTS));

        if (handle == null) return;
        // The cached points hold only the handle center, and dirty marks them for consumers.
        cachedPoints = new ArrayList<>();
        cachedPoints.add(handle.getCenter());
        dirty = true;

        selectedPoints = Arrays.asList(Tessellator.tessellate(handle, RADIUS, SEGMENTS));

        // The sphere object is reused across rebuilds and only its parameters change.
        if (selectedTube == null) {
            selectedTube = new Sphere(null, getStats());
        }
        selectedTube.setRadius(RADIUS, false);
        selectedTube.setCenter((Coord) handle.getPosition(), false);
        selectedTube.setScale(0.5f, false);
        selectedTube.build();
        // Bounds are padded by 10 percent over the larger side; for example width 2 and height 3
        // give 1.1 times 3, which is 3.3.
        boundingRadius = 1.1f * (float) Math.max(width, height);

        // Runs last so it sees the new boundingRadius and sphere.
        refreshBounds();
    }

    @Override
    public void render(BranchGroup group, ViewHandle theme, BranchRef mode) {
        // Draws the shape only when the showShapes config is on, with tapes and overlay appearance
        // enabled and selection and label handling active.
        renderGeometry(group, theme, ConfigLoader.showShapes, true, true, true, false, false, true);
        renderOverlay(group, theme);
    }

    /**
     * Adds the handle markers and the shape curve to the group and returns true when at least one
     * node was added. skipSelection turns both selected and hovered off, and skipLabel or a null
     * theme gives an empty label.
     */
    private boolean renderGeometry(BranchGroup group, ViewHandle theme, boolean renderShape,
                                    boolean renderTapes,
                                    boolean selectionFilled, boolean renderVerts,
                                    boolean skipSelection, boolean skipLabel, boolean overlay) {
        boolean result = false;
        Environment[] environments = Settings3.getEnvironments();
        boolean selected = skipSelection ? false : isSelected();
        boolean hovered = skipSelection ? false : isHovered();
        String labelText = skipLabel || theme == null ? "" : getLabelFor(theme.getViewName());

        if (shape == null) return result;

        SelectionState bannerState = SelectionState.UNSELECTED;
        if (selected) bannerState = SelectionState.SELECTED;
        // Hover wins over selection only when the element is not selected or there are no
        // environments. For example, selected and hovered with environments present stays
        // SELECTED, and with no environments it becomes HOVERED.
        if (hovered && (!selected || environments == null)) bannerState = SelectionState.HOVERED;
        String label = STRINGS[3];
        // When getMode(true) returns 1, a different style key is used for every appearance lookup
        // below.
        if (getMode(true) == 1) label = STRINGS[51];
        Color baseTone = AppearanceFactory.toColor(ViewHandle.baseColor(SelectionState.UNSELECTED, false, label, null, theme));

        // Relies on rebuildGeometry having created selectedTube after the handle was set, since
        // both branches read its mesh.
        if (handle != null) {
            if (selected) {
                Appearance appearance = ViewHandle.appearance(bannerState, label, labelText, false, null, getColor(), theme, false);
                LineAttributes selectionAttrs = appearance.getLineAttributes();
                // Falls back to a width of 3 when the appearance has no line attributes.
                float selectionWidth = selectionAttrs != null ? selectionAttrs.getLineWidth() : 3;
                Shape3D connector = Lines.createStrip(selectedPoints, true, getSceneTransform(), 0, AppearanceFactory.toVector(baseTone), selectionWidth, 0);
                // The marker sphere for a selected handle is added only after a connector strip
                // was made, and only when there are no environments.
                if (connector != null) {
                    connector.setCapability(12);
                    group.addChild(connector);
                    result = true;
                    if (environments == null) {
                        appearance = ViewHandle.appearance(bannerState, label, labelText, false, null, getColor(), theme, overlay);
                        group.addChild(SceneNodes.createShape(selectedTube.getMesh(), selectedTube.getMeshIndices(false), appearance, getSceneTransform(), null));
                        result = true;
                    }
                }
            }
            else {
                // An unselected handle always shows its sphere, using the overlay appearance.
                Appearance appearance = ViewHandle.appearance(bannerState, label, labelText, false, null, getColor(), theme, overlay);
                group.addChild(SceneNodes.createShape(selectedTube.getMesh(), selectedTube.getMeshIndices(false), appearance, getSceneTransform(), null));
                result = true;
            }
        }

        if (renderShape) {
            if (renderTapes) {
                Settings3.addTapes(group, theme, shape, 0.03,
                        1, STRINGS[34], getColor(), selected, hovered, labelText);
            }
            // Without a handle, defaultTube stands in for the marker, so attach must have built
            // it.
            if (handle == null) {
                Appearance renderedPair = ViewHandle.appearance(bannerState, STRINGS[54], labelText, false, null, getColor(), theme, overlay);
                group.addChild(SceneNodes.createShape(defaultTube.getMesh(), defaultTube.getMeshIndices(false), renderedPair, getSceneTransform(), null));
            }
            String result2 = STRINGS[9];
            boolean bannerLabelEnabled = false;
            // Selection or hover switches the curve style key and turns on its banner label.
            if (selected || hovered) {
                result2 = STRINGS[31];
                bannerLabelEnabled = true;
            }
            Lines.addCurve(group, basePoints, getColor(), result2, true, true, 0, bannerLabelEnabled, theme, selected, hovered, false, labelText);
            result = true;
        }
        return result;
    }


    /**
     * Paints base content first, then the element icon, then decorations so they sit on top. The
     * icon is filled white with a dark gray border normally, and filled with the element color and
     * bordered in the selected-vertex tone when hitTestFlag is true.
     */
    @Override
    public void drawOverlay(ViewHandle theme, Graphics2D g) {
        drawBase(theme, g);
        ActiveTool current = ActiveTool.current();
        Color vertexTone = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), null, theme);
        Color activeColor = Color.DARK_GRAY;
        ViewHandle.colorFor(SelectionState.UNSELECTED, "", getColor(), null, theme);
        PickContext context = new PickContext(theme);

        boolean hit = hitTestFlag(theme.getViewName(), false, true);
        context.isEnabled();
        Color borderColor = activeColor;
        Color fillColor = Color.WHITE;
        if (hit) {
            fillColor = getColor();
            borderColor = vertexTone;
        }
        if (!current.hideOverlay) {
            // Icon size is 12 when the icon style is 0 and 6 otherwise; nothing is drawn while the
            // active tool hides overlays.
            Icons.draw(getIcon(), getIconStyle() == 0 ? 12 : 6,
                    theme, g, fillColor, borderColor, true, true, AppearanceFactory.halfAlphaComposite);
        }
        drawDecorations(theme, g);
    }

    @Override
    public List<String> getInfoLines() {
        // Appends the handle's name, after the STRINGS[58] prefix, to the superclass lines when a
        // handle exists.
        List<String> infoLines = super.getInfoLines();
        if (handle != null) {
            String handleStr = handle.getName();
            infoLines.add(STRINGS[58] + handleStr);
        }
        return infoLines;
    }

    /**
     * Reads the superclass lines, then scans each entry for the handle key, then reattaches,
     * rebuilds and commits in the same order readData uses.
     */
    @Override
    public void parseLines(List<String> info, Formatter format) {
        Environment[] env = Settings3.getEnvironments();
        super.parseLines(info, format);
        Iterator<String> iterator = info.iterator();
        // Without environments the first entry is read before any hasNext check
        boolean checkNext = env != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            // Each entry is split on STRINGS[59], and the first piece is the key.
            String[] lines = iterator.next().split(STRINGS[59]);
            String key = lines[0];
            // A value is taken only when the split gives exactly two pieces and environments
            // exist; an entry that splits into three pieces yields an empty name.
            String valueStr = lines.length == 2 ? (env != null ? lines[1] : "") : "";
            // Each matching entry replaces the handle with a new one, so the last match wins.
            if (key.equals(STRINGS[30])) {
                handle = new Handle();
                handle.setName(valueStr.trim());
            }
        }
        attach((Attachment) null);
        rebuildGeometry();
        commit();
    }

    /**
     * Returns the signed sphere distance that is smallest in absolute value, keeping its sign. For
     * example, -0.2 and 0.1 give 0.1, and with no spheres the result is positive infinity.
     */
    @Override
    public double distanceTo(double x, double y, double z) {
        double result = Double.POSITIVE_INFINITY;

        if (defaultTube != null) {
            double d = defaultTube.distanceTo(x, y, z);
            if (Math.abs(d) < Math.abs(result)) result = d;
        }

        if (selectedTube != null) {
            double d = selectedTube.distanceTo(x, y, z);
            if (Math.abs(d) < Math.abs(result)) result = d;
        }

        return result;
    }

    @Override
    public Bounds2 getBoundingBox() {
        // Merges only valid sphere bounds, so with no spheres or only invalid bounds the fresh
        // Bounds2 is returned unchanged.
        Bounds2 result = new Bounds2();
        if (defaultTube != null) {
            Bounds2 bounds = defaultTube.getBounds();
            if (Bounds2.isValidBounds(bounds)) result.include(bounds);
        }
        if (selectedTube != null) {
            Bounds2 bounds = selectedTube.getBounds();
            if (Bounds2.isValidBounds(bounds)) result.include(bounds);
        }
        return result;
    }

    @Override
    public List<Vector33> getPointsNear(Vector33 point) {
        // selectedTube takes precedence over defaultTube; null is returned when neither exists.
        if (selectedTube != null) {
            return selectedTube.getPointsNear(point);
        }
        if (defaultTube != null) {
            return defaultTube.getPointsNear(point);
        }
        return null;
    }

    /**
     * Tries seven texture keys in a fixed order and returns the first priority that differs from
     * 1. For example, if the first two give 1 and the third gives 4, the result is 4; when all
     * give 1, the result is 1.
     */
    @Override
    public int getPriority() {
        int result = priorityOf(TextureKey.toKeyName(STRINGS[56]));
        if (result != 1) return result;
        result = priorityOf(TextureKey.toKeyName(STRINGS[19]));
        if (result != 1) return result;
        result = priorityOf(TextureKey.toKeyName(STRINGS[44]));
        if (result != 1) return result;
        result = priorityOf(TextureKey.toKeyName(STRINGS[13]));
        if (result != 1) return result;
        result = priorityOf(TextureKey.toKeyName(STRINGS[38]));
        if (result != 1) return result;
        result = priorityOf(TextureKey.toKeyName(STRINGS[43]));
        if (result != 1) return result;
        result = priorityOf(TextureKey.toKeyName(STRINGS[40]));
        return result != 1 ? result : 1;
    }

    @Override
    public boolean resetToSource() {
        // Uses the stored handle when properties exist, otherwise the shape; when there is no
        // source, nothing changes and false is returned.
        Handle source = props != null ? getStoredHandle() : shape;
        if (source == null) return false;
        handle = new Handle(source);
        dirty = true;
        rebuildGeometry();
        // Keeps lastDimension equal to dimension after the reset.
        lastDimension = dimension; // Sync
        setDirty(true);
        return true;
    }

    /**
     * Returns 0 when the handle origin, transformed by the stats, projects to a finite screen
     * distance from (x, y), and -1 otherwise or when there is no handle or stats.
     */
    @Override
    public int intersectRay(int x, int y, ViewHandle theme, Vector33 eye, double scale) {
        if (handle == null || getStats() == null) return -1;
        Vector33 elevation = new Vector33(handle.getOrigin());
        getStats().transformPoint(elevation, false);
        double hit = PickUtil.pointDistance(x, y, elevation.x, elevation.y, elevation.z, theme, scale);
        int result = hit != Double.POSITIVE_INFINITY ? 0 : -1;
        return result;
    }

    @Override
    public ValueMap captureState() {
        ValueMap result = super.captureState();
        // Stores a Handle built from the current handle in the superclass snapshot under
        // STRINGS[25].
        result.put(STRINGS[25], new Handle(handle));
        return result;
    }

    /**
     * Sets the handle origin from the drag-start handle stored under STRINGS[39] by moveHandle.
     * The transform is applied to that start each time, so repeated calls do not add up.
     */
    @Override
    public void applyPick(Selection selection, Matrix4 modelTransform) {
        if (modelTransform == null || selection == null) return;
        if (handle == null) return;
        Handle prev = (Handle) selection.get(STRINGS[39]);
        if (prev == null) return;

        // A selection without a target leaves the handle as it is.
        if (selection.getTarget() == null) return;

        boolean applied = false;

        handle.setOrigin((Tuple3d) Converter.transform(prev.getOrigin(), modelTransform));
        applied = true;

        if (applied) {
            clearCache();
            rebuildGeometry();
            updateLayout();
        }
    }

    @Override
    public void writeData(@NotNull Writer output) {
        // Writes a boolean flag and then, only when a handle exists, its transform; readData reads
        // them back in the same order.
        super.writeData(output);

        try {
            DataOutputStream stream = output.getStream();
            boolean hasHandle = handle != null;
            stream.writeBoolean(hasHandle);
            if (hasHandle) Angles.write(handle.getTransform(), stream);
        } catch (Exception x) {
            Log.logger.error(Log.describe(x));
        }
    }

    @Override
    public boolean readData(DataInputStream input, String label, String objectName) {
        // Mirrors writeData: it reads the flag and, when it is set, the transform matrix, and only
        // then replaces the handle.
        super.readData(input, label, objectName);

        label = label != null ? label : STRINGS[8];
        objectName = label.trim().toLowerCase();

        try {
            boolean hasHandle = input.readBoolean();
            if (hasHandle) {
                Matrix42 value = Angles.read(input, false);
                handle = new Handle(value);
            }
            // Attach, rebuild and commit run only when reading succeeded.
            attach((Attachment) null);
            rebuildGeometry();
            commit();
        } catch (Exception x) {
            Log.logger.debug(Log.describe(x));
            return false;
        }
        return true;
    }

    /**
     * Returns null when there is no handle.
     */
    @Override public Vector34 getCenter() { return handle == null ? null : handle.getCenter(); }

    /**
     * Adds display labels for the three center coordinates and the nine direction components, one
     * per axis and component.
     */
    @Override
    public Map<Option, String> getLabels() {
        Map<Option, String> result = super.getLabels();
        result.put(Coordinate.CENTER_X, STRINGS[12]);
        result.put(Coordinate.CENTER_Y, STRINGS[23]);
        result.put(Coordinate.CENTER_Z, STRINGS[17]);

        result.put(Kinds.DIR_X_X, STRINGS[26]);
        result.put(Kinds.DIR_X_Y, STRINGS[55]);
        result.put(Kinds.DIR_X_Z, STRINGS[6]);

        result.put(Kinds.DIR_Y_X, STRINGS[7]);
        result.put(Kinds.DIR_Y_Y, STRINGS[27]);
        result.put(Kinds.DIR_Y_Z, STRINGS[37]);

        result.put(Kinds.DIR_Z_X, STRINGS[52]);
        result.put(Kinds.DIR_Z_Y, STRINGS[22]);
        result.put(Kinds.DIR_Z_Z, STRINGS[48]);
        return result;
    }

    /**
     * Fills the same twelve options as getLabels with the handle center and its three axes in
     * display coordinates; nothing is added without a handle.
     */
    @Override
    public Map<Option, String> getValues() {
        Map<Option, String> result = super.getValues();
        if (handle != null) {
            Vector34 pos = handle.getCenter();
            CacheStats cache = getStats();
            // The center is converted as a point and the axes as vectors through the same stats
            // and camera projection.
            Projection camera = Application.getInstance().getProjection();
            Vector33 loc = Camera.toDisplayPoint(pos.toPoint(), cache, camera);
            Atmosphere xAxis = handle.getXAxis();
            Atmosphere yAxis = handle.getYAxis();
            Atmosphere zAxis = handle.getZAxis();
            Vector3 x = Camera.toDisplayVector(xAxis.toVector(), cache, camera);
            Vector3 y = Camera.toDisplayVector(yAxis.toVector(), cache, camera);
            Vector3 z = Camera.toDisplayVector(zAxis.toVector(), cache, camera);
            ReportExporter2.putValue(Coordinate.CENTER_X, loc.x, result);
            ReportExporter2.putValue(Coordinate.CENTER_Y, loc.y, result);
            ReportExporter2.putValue(Coordinate.CENTER_Z, loc.z, result);

            ReportExporter2.putValue(Kinds.DIR_X_X, x.x, result);
            ReportExporter2.putValue(Kinds.DIR_X_Y, x.y, result);
            ReportExporter2.putValue(Kinds.DIR_X_Z, x.z, result);

            ReportExporter2.putValue(Kinds.DIR_Y_X, y.x, result);
            ReportExporter2.putValue(Kinds.DIR_Y_Y, y.y, result);
            ReportExporter2.putValue(Kinds.DIR_Y_Z, y.z, result);

            ReportExporter2.putValue(Kinds.DIR_Z_X, z.x, result);
            ReportExporter2.putValue(Kinds.DIR_Z_Y, z.y, result);
            ReportExporter2.putValue(Kinds.DIR_Z_Z, z.z, result);
        }
        return result;
    }

    /**
     * Returns false, leaving the handle unchanged, when the element is not ready, has no handle,
     * finds no surface point, or the hit is not within 0.01.
     */
    @Override
    public boolean snapToSurface() {
        if (!isReady()) return false;
        if (handle == null) return false;
        boolean result = false;
        Intersection snapIntersection = Intersection.find(handle.getOrigin(),
                getStats(), 0.1, App.getScene(),
                2, null, false, 0, true, true);
        // Re-anchor the handle on the surface that was hit
        if (snapIntersection != null && snapIntersection.getPoint() != null) {
            if (snapIntersection.distance < 0.01) {
                // The handle is first turned from its origin toward the hit point, and then its
                // origin is moved to the reoriented handle's point at (0, 0, distA).
                handle = handle.reorient(handle.getOrigin(),
                        snapIntersection.getPoint());

                double distA = handle.distanceAt(snapIntersection.param);
                handle.setOrigin((Tuple3d) handle.pointAt(0.0, 0.0, distA));
                result = true;
            }
        }
        // Cache and geometry are refreshed only after a successful snap.
        if (result) {
            clearCache();
            rebuildGeometry();
        }
        return result;
    }

    @Override
    public Stream<Option> streamProperties() {
        // Appends every Kinds value after the superclass properties.
        return Stream.concat(super.streamProperties(),
                Stream.of(Kinds.values()));
    }

    @Override
    public Object getAttribute(Option element) {
        // Options that are not Kinds go to the superclass; a Kinds option passes through the
        // switch and ends in the error log and a null result.
        Kinds direction = element.asType(Kinds.class);
        if (direction == null) return super.getAttribute(element);
        switch (direction) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
                break;
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
                break;
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
                break;
        }
        Log.logger.error(STRINGS[4] + getClass().getSimpleName()
                + STRINGS[16] + element + "");
        return null;
    }

    @Override
    public boolean setAttribute(Option element, Object value, boolean exists) {
        // Options that are not Kinds go to the superclass; a Kinds option passes through the
        // switch and ends in the error log and a false result.
        Kinds direction = element.asType(Kinds.class);
        if (direction == null) return super.setAttribute(element, value, exists);

        switch (direction) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
                break;
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
                break;
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
                break;
        }
        Log.logger.error(STRINGS[11] + getClass().getSimpleName()
                + STRINGS[42] + element + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getInfoPairs(String locale) {
        Settings3.getEnvironments();
        // Builds pairs in a fixed order: the name, two option texts with null shown as empty, the
        // two counts, then eight formatted entries.
        List<Pair<String, String>> info = new ArrayList<>();
        info.add(new Pair<>(STRINGS[46], getName()));
        List<String> modeProps = new ArrayList<>();
        modeProps.add(STRINGS[33]);
        modeProps.add(STRINGS[20]);
        for (String key : modeProps) {
            String value = getOptionText(key);
            info.add(new Pair<>(key, value != null ? value : ""));
        }
        info.add(new Pair<>(STRINGS[1], getCountText()));
        info.add(new Pair<>(STRINGS[18], getTCountText()));
        info.add(new Pair<>(STRINGS[14], format(STRINGS[10])));
        info.add(new Pair<>(STRINGS[29], format(STRINGS[57])));
        info.add(new Pair<>(STRINGS[15], format(STRINGS[24])));
        info.add(new Pair<>(STRINGS[28], format(STRINGS[41])));
        info.add(new Pair<>(STRINGS[21], format(STRINGS[45])));
        info.add(new Pair<>(STRINGS[50], format(STRINGS[47])));
        info.add(new Pair<>(STRINGS[53], format(STRINGS[35])));
        info.add(new Pair<>(STRINGS[0], format(STRINGS[2])));
        return info;
    }

    /**
     * Returns the sphere hit nearest to location, or null when the element is invalid or neither
     * sphere is hit. A strict comparison keeps the defaultTube hit on a tie.
     */
    @Override
    public Hit intersect(Vector33 location, Vector3 direction) {
        if (!isValid()) return null;
        Hit result = null;

        if (defaultTube != null) {
            Hit t = defaultTube.intersect(location, direction);
            if (t != null && (result == null || Defaults.distance((Coord) location, (Coord) t.getPoint())
                    < Defaults.distance((Coord) location, (Coord) result.getPoint()))) result = t;
        }

        if (selectedTube != null) {
            Hit t = selectedTube.intersect(location, direction);
            if (t != null && (result == null || Defaults.distance((Coord) location, (Coord) t.getPoint())
                    < Defaults.distance((Coord) location, (Coord) result.getPoint()))) result = t;
        }
        return result;
    }

    @Override
    public void reset(boolean clean) {
        // Clears only the handle state before the superclass reset; defaultTube and basePoints are
        // kept.
        selectedTube = null;
        selectedPoints = null;
        handle = null;
        super.reset(clean);
    }
}
