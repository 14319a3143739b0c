package unnamed;

import geometry.Point32;
import geometry.Vector3;

import annotations.Marker;
import annotations.NonNull;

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

public class Bond extends BaseRegion {
    public static final int TYPE_CODE = 3503;
    public static final int SLICES = 32;
    public static final double RADIUS = 0.05;

    private Sphere startCap;
    private Sphere endCap;
    private List<geometry.Coordinate> outlinePoints = new ArrayList<>();
    private List<geometry.Coordinate> hullPoints = new ArrayList<>();

    @Override
    public List<geometry.Coordinate> getBasePoints() {
        return hullPoints;
    }

    @Override
    public List<geometry.Coordinate> getPolygonPoints() {
        return outlinePoints;
    }

    public Bond() {
        revision = 1;
    }

    public Bond(Workspace workspace, DataSource dataSource) {
        super(workspace, dataSource);
        revision = 1;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    @Marker
    public String getKindName() {
        return strings[58];
    }

    @Override
    @Marker
    public String getDescription() {
        return Messages.format(strings[11], new Object[0]);
    }

    @Override
    public PropertyMap initProperties(String s, PropertyMap props) {
        PropertyMap result = super.initProperties(s, props);
        ShapeStyle item = (ShapeStyle)result.get(strings[48]);
        item.setMinY(Config2.minY);
        item.setMaxY(Config2.maxY);
        item.setMinX(Config2.minX);
        item.setMaxX(Config2.maxX);
        item.offset = 0.0;
        item.locked = false;
        item.visible = true;
        item.precision = 3;
        item.sampling = image.ColorSampler.STANDARD;
        item.snapEnabled = isSmoothingEnabled() ? Config2.snapEnabled : false;
        item.snapToGrid = Config2.snapToGrid;
        item.snapToPoints = Config2.snapToPoints;
        item.snapToEdges = Config2.snapToEdges;
        return result;
    }

    @Override
    public void refresh(Details details) {
        super.refresh(details);
        if (sourceProperties == null) {
            return;
        }
        String s = (String)sourceProperties.get(strings[53]);
        if (getName() == null || getName().isEmpty()) {
            setName(s, false);
        }
        if (baseFrame == null) {
            return;
        }
        startCap = new Sphere(null, getDataSource());
        startCap.setRadius(RADIUS, false);
        startCap.setCenter(baseFrame.getOrigin(), false);
        startCap.setScale(0.5f, false);
        startCap.build();
    }

    @Override
    public PropertyMap buildMeasurements() {
        PropertyMap state = new PropertyMap();
        addFrameMeasurements(state, -1, getType(), baseFrame, sizeX, sizeY, currentFrame, getDataSource());
        return state;
    }

    @Override
    public boolean handleDrag(ManipulatorState manipulator, ViewHandle node, HandleState handleState,
                        int startX, int startY, Point32 origin, boolean snap, Record record) {
        boolean result = false;
        if (currentFrame == null) return result;

        PropertyMap properties = manipulator != null ? manipulator.getAttributes() : null;
        if (properties == null) return result;

        FrameBuilder frameBuilder = new FrameBuilder(node);
        AxisFrame axisFrame = frameBuilder.hasDetails()
                ? frameBuilder.getFrame(this)
                : (AxisFrame)properties.get(strings[57]);

        if (axisFrame == null) {
            axisFrame = new AxisFrame(currentFrame);
            properties.put(strings[57], axisFrame);
        }

        HitContext hit = new HitContext(node,
                new geometry.Range(startX, startY),
                new geometry.Range(handleState.x, handleState.y),
                getDataSource());

        Point32 p1 = hit.secondPoint();
        Point32 p2 = hit.firstPoint();

        Point32 pA = GeometryUtil.intersectPlane(
                axisFrame.origin(), axisFrame.normal(),
                p2, hit.firstDirection);
        if (pA == null) return result;

        Point32 pB = GeometryUtil.intersectPlane(
                axisFrame.origin(), axisFrame.normal(),
                p1, hit.secondDirection);
        if (pB == null) return result;

        Vector3 midLine = GeometryUtil.delta(pB, pA);

        currentFrame.moveTo(GeometryUtil.offset(pB, midLine));

        boolean changed = true;
        if (changed) {
            notifyChanged();
            invalidate();
            rebuild();
        }
        return changed;
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        if (baseFrame == null) return;

        hullPoints = Arrays.asList(ShapeFactory.circlePoints(baseFrame, RADIUS, SLICES));

        if (currentFrame == null) return;

        controlPoints = new ArrayList<>();
        controlPoints.add(new geometry.Coordinate(currentFrame.getOrigin()));
        fitted = true;

        outlinePoints = Arrays.asList(ShapeFactory.circlePoints(currentFrame, RADIUS, SLICES));

        if (endCap == null) {
            endCap = new Sphere(null, getDataSource());
        }
        endCap.setRadius(RADIUS, false);
        endCap.setCenter(currentFrame.getOrigin(), false);
        endCap.setScale(0.5f, false);
        endCap.build();

        pickRadius = (float)Math.max(sizeX, sizeY) * 1.1f;
        updateBounds();
    }

    @Override
    public void addToScene(BranchGroup group, ViewHandle node, RenderContext context) {
        drawInto(group, node, Config2.showRegions, true, true, true, false, false, true);
        addDecorations(group, node);
    }

    private boolean drawInto(BranchGroup group, ViewHandle node,
                             boolean drawMain, boolean drawCap, boolean showLabel,
                             boolean showLabelText, boolean noHighlight, boolean noLabel,
                             boolean forceOpaque) {
        boolean paranoid = ViewHelper.compactMode();
        boolean drawn = false;
        boolean selected = noHighlight ? false : isSelected();
        boolean hovered = noHighlight ? false : isHovered();
        String labelText = !noLabel && node != null ? labelFor(node.getViewName()) : "";

        if (baseFrame == null) return false;

        SelectionState state = SelectionState.UNSELECTED;
        if (selected) {
            state = SelectionState.SELECTED;
            if (!paranoid) {
                if (hovered) state = SelectionState.HOVERED;
            }
        } else if (hovered) {
            state = SelectionState.HOVERED;
        }

        String colorName = strings[18];
        if (countSelected(true) == 1) {
            colorName = strings[5];
        }
        Color baseColor = AppearanceFactory.vectorToColor(
                ViewHandle.baseColor(SelectionState.UNSELECTED, false, colorName, null, node));

        if (currentFrame != null) {
            if (selected) {
                Appearance outlineAp = ViewHandle.appearance(state, colorName, labelText, false, null, getColor(), node, false);
                LineAttributes la = outlineAp.getLineAttributes();
                float lineWidth = (la != null) ? la.getLineWidth() : 3.0f;

                Color c = baseColor;
                Shape3D outline = ArrowRenderer.createLine(outlinePoints, true,
                        getSceneTransform(), 0.0f,
                        AppearanceFactory.colorToVector(c),
                        lineWidth, 0);
                if (outline != null) {
                    outline.setCapability(12);
                    group.addChild(outline);
                    drawn = true;

                    if (!paranoid) {
                        Appearance capAp = ViewHandle.appearance(state, colorName, labelText, false, null, getColor(), node, forceOpaque);
                        group.addChild(SceneNodes.createShape(endCap.getMesh(), endCap.getMeshIndices(false), capAp, getSceneTransform(), null));
                        drawn = true;
                    }
                }
            } else {
                Appearance capAp = ViewHandle.appearance(state, colorName, labelText, false, null, getColor(), node, forceOpaque);
                group.addChild(SceneNodes.createShape(endCap.getMesh(), endCap.getMeshIndices(false), capAp, getSceneTransform(), null));
                drawn = true;
            }
        }

        if (drawMain) {
            if (drawCap) {
                Settings3.addAxes(group, node, baseFrame, 0.03, 1,
                        strings[0], getColor(), selected, hovered, labelText);
            }

            if (currentFrame == null) {
                Appearance startAp = ViewHandle.appearance(state, strings[49], labelText, false, null, getColor(), node, forceOpaque);
                group.addChild(SceneNodes.createShape(startCap.getMesh(), startCap.getMeshIndices(false), startAp, getSceneTransform(), null));
            }

            {
                String coneColor = strings[16];
                boolean hasSpecial = false;

                if (selected || hovered) {
                    coneColor = strings[23];
                    hasSpecial = true;
                }
                ArrowRenderer.drawPolyline(group, hullPoints, getColor(),
                        coneColor, true, true, 0.0f, hasSpecial,
                        node, selected, hovered, false, labelText);
                drawn = true;
            }
        }

        return drawn;
    }

    @Override
    public void drawOverlay(ViewHandle node, Graphics2D g2d) {
        drawUnderlay(node, g2d);
        ManipulatorState manipulator = ManipulatorState.getInstance();

        Color directionColor = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX,
                "", getColor(), null, node);
        Color uncheckedColor = Color.DARK_GRAY;
        ViewHandle.colorFor(SelectionState.UNSELECTED,
                "", getColor(), null, node);

        FrameBuilder frameBuilder = new FrameBuilder(node);
        boolean isSelected = isActiveIn(node.getViewName(), false, true);
        frameBuilder.hasDetails();

        Color fillColor = uncheckedColor;
        Color strokeColor = Color.WHITE;
        if (isSelected) {
            strokeColor = getColor();
            fillColor = directionColor;
        }

        if (!manipulator.pickable) {
            ImageUtil.draw(getAnchor(),
                    getMarkerType() == 0 ? 12 : 6,
                    node, g2d, strokeColor, fillColor,
                    true, true, AppearanceFactory.fifthAlphaComposite);
        }

        drawDecorations(node, g2d);
    }

    @Override
    public List<String> getInfoLines() {
        List lines = super.getInfoLines();
        if (currentFrame != null) {
            String text = currentFrame.serialize();
            lines.add(strings[44] + text);
        }
        return lines;
    }

    @Override
    public void applyLines(List<String> lines, Album album) {
        boolean debug = ViewHelper.compactMode();
        super.applyLines(lines, album);

        Iterator<String> iterator = lines.iterator();
        // Unless the flag is set, the first line is taken without checking
        boolean checkNext = debug;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            String line = iterator.next();
            String[] parts = line.split(strings[51]);
            String key = parts[0];
            String value = (parts.length == 2) ? parts[1] : "";
            if (debug) value = "";

            if (key.equals(strings[6])) {
                currentFrame = new AxisFrame();
                currentFrame.parse(value.trim());
            }
        }

        refresh((Details) null);
        rebuild();
        fireChanged();
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        double best = Double.POSITIVE_INFINITY;

        if (startCap != null) {
            double d = startCap.distanceTo(x, y, z);
            if (Math.abs(d) < Math.abs(best)) best = d;
        }
        if (endCap != null) {
            double d = endCap.distanceTo(x, y, z);
            if (Math.abs(d) < Math.abs(best)) best = d;
        }

        return best;
    }

    @Override
    public Builder getBounds() {
        Builder bounds = new Builder();

        if (startCap != null) {
            Bounds2 capBounds = startCap.getBounds();
            if (Bounds2.isValid(capBounds)) {
                bounds.include(capBounds);
            }
        }
        if (endCap != null) {
            Bounds2 capBounds = endCap.getBounds();
            if (Bounds2.isValid(capBounds)) {
                bounds.include(capBounds);
            }
        }

        return bounds;
    }

    @Override
    public List<Point32> sampleOutline(Point32 point) {
        if (endCap != null) return toDisplayPoints(endCap.getPointsNear(point));
        if (startCap != null) return toDisplayPoints(startCap.getPointsNear(point));
        return null;
    }

    @Override
    public int getPriority() {
        int dim = dimensionOf(Settings.get(strings[1]));
        if (dim != 1) return dim;

        dim = dimensionOf(Settings.get(strings[59]));
        if (dim != 1) return dim;

        dim = dimensionOf(Settings.get(strings[33]));
        if (dim != 1) return dim;

        dim = dimensionOf(Settings.get(strings[22]));
        if (dim != 1) return dim;

        dim = dimensionOf(Settings.get(strings[4]));
        if (dim != 1) return dim;

        dim = dimensionOf(Settings.get(strings[56]));
        if (dim != 1) return dim;

        dim = dimensionOf(Settings.get(strings[37]));
        if (dim != 1) return dim;

        return 1;
    }

    @Override
    public boolean resetFromSource() {
        AxisFrame source = (sourceProperties != null) ? getSourceFrame() : baseFrame;
        if (source == null) return false;

        currentFrame = new AxisFrame(source);
        fitted = true;
        rebuild();
        savedRevision = revision;
        setModified(true);
        return true;
    }

    @Override
    public int pickVertex(int screenX, int screenY, ViewHandle node, Point32 point, double tolerance) {
        if (currentFrame == null || getDataSource() == null) return -1;

        Point32 copy = new Point32(currentFrame.origin());
        getDataSource().transformPoint(copy, false);

        double result = PickUtil.pointDistance(screenX, screenY,
                copy.x, copy.y, copy.z,
                node, tolerance);

        return (result != Double.POSITIVE_INFINITY) ? 0 : -1;
    }

    @Override
    public PropertyMap saveState() {
        PropertyMap state = super.saveState();
        state.put(strings[57], new AxisFrame(currentFrame));
        return state;
    }

    @Override
    public void restoreState(Selection snapshot, geometry.Transform transform) {
        if (transform == null || snapshot == null) return;
        if (currentFrame == null) return;

        AxisFrame saved = (AxisFrame)snapshot.get(strings[25]);
        if (saved == null) return;

        int unused = 0;
        if (snapshot.getAttributes() == null) return;

        currentFrame.moveTo((Tuple3d)TransformFactory.apply(saved.origin(), transform));

        if (1 != 0) {
            invalidate();
            rebuild();
            notifyChanged();
        }
    }

    @Override
    public void writeData(@NonNull BinaryWriter writer) {
        super.writeData(writer);
        try {
            DataOutputStream dos = writer.getStream();
            boolean hasAxis = currentFrame != null;
            dos.writeBoolean(hasAxis);

            if (hasAxis) {
                Clipboard2.write(currentFrame.toMatrix(), dos);
            }

        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    @Override
    public boolean readData(DataInputStream dis, String input, String label) {
        geometry.Transform diskTransform;
        super.readData(dis, input, label);
        String name = (input != null) ? input : strings[43];
        name.trim().toLowerCase();

        try {
            boolean hasAxis = dis.readBoolean();
            if (hasAxis) {
                diskTransform = Clipboard2.read(dis, false);
                currentFrame = new AxisFrame(diskTransform);
            }

            refresh((Details) null);
            rebuild();

            fireChanged();

            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

    @Override
    public geometry.Coordinate getPosition() {
        if (currentFrame == null) return null;
        return new geometry.Coordinate(currentFrame.getOrigin());
    }

    @Override
    public Map<OptionItem, String> getAttributeNames() {
        Map result = super.getAttributeNames();
        result.put(CenterProperty.CENTER_X, strings[26]);
        result.put(CenterProperty.CENTER_Y, strings[12]);
        result.put(CenterProperty.CENTER_Z, strings[32]);
        result.put(DirectionProperty.DIR_X_X, strings[31]);
        result.put(DirectionProperty.DIR_X_Y, strings[30]);
        result.put(DirectionProperty.DIR_X_Z, strings[47]);
        result.put(DirectionProperty.DIR_Y_X, strings[19]);
        result.put(DirectionProperty.DIR_Y_Y, strings[13]);
        result.put(DirectionProperty.DIR_Y_Z, strings[40]);
        result.put(DirectionProperty.DIR_Z_X, strings[7]);
        result.put(DirectionProperty.DIR_Z_Y, strings[41]);
        result.put(DirectionProperty.DIR_Z_Z, strings[52]);
        return result;
    }

    @Override
    public Map<OptionItem, String> getAttributeValues() {
        Map result = super.getAttributeValues();

        if (currentFrame != null) {
            geometry.Coordinate coord = new geometry.Coordinate(currentFrame.getOrigin());
            DataSource dataSource = getDataSource();
            ItemKey itemKey = AppContext3.getInstance().getDisplaySystem();

            Point32 point = Converter.toDisplayPoint(coord, dataSource, itemKey);

            Vector3 dirX = currentFrame.getXAxis();
            Vector3 dirY = currentFrame.getYAxis();
            Vector3 dirZ = currentFrame.getZAxis();

            Vector3 dirXVec = Converter.toDisplayVector(dirX, dataSource, itemKey);
            Vector3 dirYVec = Converter.toDisplayVector(dirY, dataSource, itemKey);
            Vector3 dirZVec = Converter.toDisplayVector(dirZ, dataSource, itemKey);

            ReportExporter.putValue(CenterProperty.CENTER_X, (double)point.x, result);
            ReportExporter.putValue(CenterProperty.CENTER_Y, (double)point.y, result);
            ReportExporter.putValue(CenterProperty.CENTER_Z, (double)point.z, result);

            ReportExporter.putValue(DirectionProperty.DIR_X_X, dirXVec.x, result);
            ReportExporter.putValue(DirectionProperty.DIR_X_Y, dirXVec.y, result);
            ReportExporter.putValue(DirectionProperty.DIR_X_Z, dirXVec.z, result);

            ReportExporter.putValue(DirectionProperty.DIR_Y_X, dirYVec.x, result);
            ReportExporter.putValue(DirectionProperty.DIR_Y_Y, dirYVec.y, result);
            ReportExporter.putValue(DirectionProperty.DIR_Y_Z, dirYVec.z, result);

            ReportExporter.putValue(DirectionProperty.DIR_Z_X, dirZVec.x, result);
            ReportExporter.putValue(DirectionProperty.DIR_Z_Y, dirZVec.y, result);
            ReportExporter.putValue(DirectionProperty.DIR_Z_Z, dirZVec.z, result);
        }

        return result;
    }

    @Override
    public boolean applyImageFit() {
        if (!hasImage()) return false;
        if (currentFrame == null) return false;

        boolean changed = false;
        double targetScale = 0.1;

        SurfaceHit hit = SurfaceHit.find(
                currentFrame.origin(),
                getDataSource(),
                targetScale,
                AppContext4.tolerance(),
                2,
                null,
                false,
                0,
                true,
                true
        );

        if (hit != null && hit.direction != null && hit.error < 0.01) {
            currentFrame = currentFrame.withDirection(currentFrame.origin(), hit.direction);
            double dist = currentFrame.distanceTo(hit.point);
            currentFrame.moveTo((Tuple3d)currentFrame.toWorld(0.0, 0.0, dist));
            changed = true;
        }

        if (!changed) return false;

        invalidate();
        rebuild();
        return true;
    }

    @Override
    public Stream<OptionItem> streamProperties() {
        return Stream.concat(super.streamProperties(), Stream.of(FrameProperty.values()));
    }

    @Override
    public Object getProperty(OptionItem prop) {
        DirectionProperty direction = prop.as(DirectionProperty.class);
        if (direction == null) return super.getProperty(prop);

        int unused = directionIndexMap()[direction.ordinal()];

        Log.logger.error(strings[8] + this.getClass().getSimpleName() +
                strings[28] + (Object)prop + "");

        return null;
    }

    @Override
    public boolean setProperty(OptionItem prop, Object value, boolean flag) {
        DirectionProperty direction = prop.as(DirectionProperty.class);
        if (direction == null) return super.setProperty(prop, value, flag);

        int unused = directionIndexMap()[direction.ordinal()];

        Log.logger.error(strings[35] + this.getClass().getSimpleName() +
                strings[17] + (Object)prop + "");

        return false;
    }

    @Override
    public List<Pair<String, String>> getInfoPairs(String s) {
        boolean paranoid = ViewHelper.briefMode();
        List summary = new ArrayList();
        summary.add(new Pair(strings[45], getDisplayName()));

        List keys = new ArrayList();
        keys.add(strings[20]);
        keys.add(strings[54]);

        Iterator iterator = keys.iterator();
        // When the flag is set, the first key is taken without checking
        boolean checkNext = !paranoid;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Object key = iterator.next();
            String formatted = getValue((String)key);
            summary.add(new Pair((String)key, formatted != null ? formatted : ""));
        }

        summary.add(new Pair(strings[15], getCategory()));
        summary.add(new Pair(strings[27], getSubcategory()));
        summary.add(new Pair(strings[36], formatProperty(strings[42])));
        summary.add(new Pair(strings[29], formatProperty(strings[21])));
        summary.add(new Pair(strings[50], formatProperty(strings[46])));
        summary.add(new Pair(strings[55], formatProperty(strings[10])));
        summary.add(new Pair(strings[39], formatProperty(strings[14])));
        summary.add(new Pair(strings[3], formatProperty(strings[2])));
        summary.add(new Pair(strings[38], formatProperty(strings[9])));
        summary.add(new Pair(strings[34], formatProperty(strings[24])));

        return summary;
    }

    @Override
    public Hit findHit(Point32 point, Vector3 vec) {
        if (!isPickable()) return null;

        Hit best = null;

        if (startCap != null) {
            Hit hit = startCap.raycast(point, vec);
            if (hit != null) {
                if (best == null ||
                        GeometryUtil.distance(point, hit.getPoint()) <
                                GeometryUtil.distance(point, best.getPoint())) {
                    best = hit;
                }
            }
        }

        if (endCap != null) {
            Hit hit = endCap.raycast(point, vec);
            if (hit != null) {
                if (best == null ||
                        GeometryUtil.distance(point, hit.getPoint()) <
                                GeometryUtil.distance(point, best.getPoint())) {
                    best = hit;
                }
            }
        }

        return best;
    }

    @Override
    public void clear(boolean keepId) {
        endCap = null;
        outlinePoints = null;
        currentFrame = null;
        super.clear(keepId);
    }

    private static volatile int[] directionOrdinals;

    // Lazily built lookup from direction property ordinals to switch indices
    static int[] directionIndexMap() {
        if (directionOrdinals != null) return directionOrdinals;
        int[] map = new int[DirectionProperty.values().length];
        try { map[DirectionProperty.DIR_X_X.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_X_Y.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_X_Z.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_Y_X.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_Y_Y.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_Y_Z.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_Z_X.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_Z_Y.ordinal()] = 8; } catch (NoSuchFieldError ignored) {}
        try { map[DirectionProperty.DIR_Z_Z.ordinal()] = 9; } catch (NoSuchFieldError ignored) {}

        return directionOrdinals = map;
    }

    private static final String[] strings;

    // Decodes the string table from two length-prefixed blocks
    static {
        String[] decoded = new String[60];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 45;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0011';
            position = -1;
            key = 5;
            secondBlock = true;
        }
        strings = decoded;
    }

}
