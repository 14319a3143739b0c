package unnamed;

import annotations.Localized;

import geometry.Coordinate;
import geometry.Point32;
import geometry.Position2;
import geometry.Range;
import geometry.Reference;
import geometry.Transform;
import geometry.Vector3;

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

public class ShapeEntity extends BaseRegion {
    public static final int TYPE_CODE = 3504;
    private static final float RADIUS_SCALE = 0.15f;
    public static final int SEGMENT_COUNT = 32;
    private static final String defaultKind;
    private static final Map<String, String> hiddenKeys;
    private static final Map<String, String> renamedKeys;
    public static final String kindB;
    public static final String kindA;
    private List<Coordinate> points = new ArrayList<>();
    private List<Coordinate> polygonPoints = new ArrayList<>();
    private PolygonSurface plane;
    private double width;
    private double height;
    private NodeEvent shape = null;
    private String label = null;
    private static volatile int[] fieldOrdinals;
    private static final String[] strings;

    @Override
    public List<Coordinate> getBasePoints() {
        return points;
    }

    @Override
    public List<Coordinate> getPolygonPoints() {
        return polygonPoints;
    }

    public ShapeEntity() {
    }

    public ShapeEntity(final Workspace Workspace, final DataSource DataSource) {
        super(Workspace, DataSource);
    }

    @Override
    public void initialize(final Workspace Workspace, final DataSource DataSource) {
        super.initialize(Workspace, DataSource);
    }

    @Override
    public void refresh(final Details details) {
        final boolean flag = RenderUtil.isLegacyMode();
        super.refresh(details);
        if (sourceProperties == null) {
            return;
        }
        shape = null;
        final Point32 start = baseFrame.toWorld(0.0, 0.0, -depth);
        final Point32 end = baseFrame.toWorld(0.0, 0.0, 0.0);
        final ShapeEntity self = this;
    createShape:
        {
            if (getProperty(strings[106]).equals(strings[20])) {
                shape = new RoundNode(this, null, this.getCoordinateSystem(), self);
                ((BoundedNode) this.shape).setBounds(this.baseFrame, -this.sizeX / 2.0, -this.sizeY / 2.0, -this.depth, this.sizeX / 2.0, this.sizeY / 2.0, 0.0);
                ((BoundedNode) this.shape).setOpenFaces(new boolean[] { false, false, true, true, true, true });
                this.shape.setEditable(true);
                this.points = this.baseFrame.rectangle(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
                this.plane = new BoundingBox(this.points.get(0), this.points.get(1), this.points.get(2));
                if (!flag) {
                    break createShape;
                }
            }
            this.shape = new ArcNode(this, null, this.getCoordinateSystem(), self);
            ((ArcNode) this.shape).setAxis(start, end, 0.5 * this.sizeX);
            ((ArcNode) this.shape).setCaps(new boolean[] { false, false });
            this.shape.recalculate();
            this.shape.setEditable(true);
            this.points = Arrays.asList(ShapeFactory.circlePoints(this.baseFrame, 0.5 * this.sizeX, 32));
            this.plane = new PolygonSurface(this.points, false);
        }
        if (this.shape != null) {
            this.shape.setStyle(strings[55], false);
            this.shape.setColor(Color.YELLOW, false, false);
            this.shape.setName(strings[80]);
        }
        final String s = (String) sourceProperties.getValue(strings[1]);
        if (this.getName() == null || this.getName().isEmpty()) {
            setName(s, false);
        }
        label = s;
    }

    @Override
    public PropertyMap buildMeasurements() {
        final PropertyMap propertyMap = new PropertyMap();
        addFrameMeasurements(propertyMap, -1, getTypeName(), baseFrame, sizeX, sizeY, currentFrame, getCoordinateSystem());
        final BaseRegion region = Config2.findOther(this);
        final AxisFrame partnerFrame = (region != null) ? region.getFrame(1) : null;
        if (partnerFrame != null && currentFrame != null) {
            final Point32 from = isPrimary() ? currentFrame.getOrigin() : partnerFrame.getOrigin();
            final Point32 to = isPrimary() ? partnerFrame.getOrigin() : currentFrame.getOrigin();
            final AxisFrame axisFrame = isPrimary() ? baseFrame : region.baseFrame;
            final Vector3 offset = GeometryUtil.vectorBetween(from, to);
            final Vector3 local = axisFrame.toLocal(offset.x, offset.y, offset.z);
            final double abs = Math.abs(local.x);
            final double abs2 = Math.abs(local.y);
            propertyMap.put(PropertyKey.of(strings[40], -1, -1, false, false, false, false, false), abs);
            propertyMap.put(PropertyKey.of(strings[35], -1, -1, false, false, false, false, false), abs2);
        }
        return propertyMap;
    }

    @Override
    public double getValue() {
        if (currentFrame != null && baseFrame != null) {
            final BaseRegion partner = Config2.findOther(this);
            if (partner == null) {
                return 0.0;
            }
            final AxisFrame partnerFrame = (partner != null) ? partner.getFrame(1) : null;
            if (partnerFrame == null) {
                return 0.0;
            }
            final Point32 from = isPrimary() ? currentFrame.getOrigin() : partnerFrame.getOrigin();
            final Point32 to = isPrimary() ? partnerFrame.getOrigin() : currentFrame.getOrigin();
            final AxisFrame axisFrame = isPrimary() ? baseFrame : partner.baseFrame;
            final Vector3 offset = GeometryUtil.vectorBetween(from, to);
            final double abs = Math.abs(axisFrame.toLocal(offset.x, offset.y, offset.z).z);
            return Math.min(Config2.measureScale * abs, Config2.measureLimit);
        }
        return 0.0;
    }

    @Override
    public boolean canEdit(final ManipulatorState manipulatorState, final ViewHandle container) {
        return !this.isLocked();
    }

    @Override
    public boolean handleDrag(final ManipulatorState manipulatorState, final ViewHandle container, final HandleState handleState, final int x, final int y, final Point32 point32, final boolean snap, final Record creationState) {
        boolean moved = false;
        final boolean flag = RenderUtil.isStandardMode();
        final FrameBuilder frameBuilder = new FrameBuilder(container);
        final int mode = frameBuilder.mode;
        final AxisFrame target = frameBuilder.isEditing() ? frameBuilder.frameFor(this) : currentFrame;
        final ScreenRay pickRay = new ScreenRay(container, new Range(x, y), new Range(handleState.startX, handleState.startY), getCoordinateSystem());
        final Point32 near = pickRay.getNear();
        final Point32 far = pickRay.getFar();
    move:
        {
            if (mode == 2) {
                if (getProperty(strings[106]).equals(strings[20])) {
                    moved = moveVertex(manipulatorState, target, near, far, false);
                }
                if (flag) {
                    break move;
                }
            }
            if (getProperty(strings[106]).equals(strings[20])) {
                moved = moveVertex(manipulatorState, target, near, far, manipulatorState.getHandle() != null && manipulatorState.getHandle().constrained);
                if (!flag) {
                    moved = moveHandle(manipulatorState, target, near, far);
                }
            } else {
                moved = moveHandle(manipulatorState, target, near, far);
            }
        }
        if (moved) {
            notifyChanged();
            invalidate();
            updateGeometry();
        }
        return moved;
    }

    @Override
    public ManipulationMode[] getModes(final ViewHandle container) {
        if (getProperty(strings[106]).equals(strings[20])) {
            return super.getModes(container);
        }
        return ModeFlags.NONE;
    }

    @Override
    public void rebuildGeometry() {
        final boolean flag = RenderUtil.isStandardMode();
        super.rebuildGeometry();
        currentFrame = null;
        polygonPoints = null;
        if (controlPoints != null && fitted) {
            final Vector3 normal = PlaneFitter.computeNormal(controlPoints);
            Coordinate center;
            Vector3 xAxis;
            Vector3 yAxis;
            if (getProperty(strings[106]).equals(strings[20])) {
                if (controlPoints.size() != 4) {
                    return;
                }
                width = GeometryUtil.distance(controlPoints.get(0), controlPoints.get(1));
                height = GeometryUtil.distance(controlPoints.get(1), controlPoints.get(2));
                center = new Coordinate(GeometryUtil.midpoint(controlPoints.get(0), controlPoints.get(2)));
                final Vector3 reference = GeometryUtil.direction(controlPoints.get(0), controlPoints.get(1));
                final Vector3 reference2 = GeometryUtil.direction(controlPoints.get(1), controlPoints.get(2));
                xAxis = GeometryUtil.orthogonalize(reference, normal, false);
                xAxis.normalize();
                yAxis = GeometryUtil.orthogonalize(reference2, normal, false);
                yAxis.normalize();
            } else {
                if (controlPoints.size() <= 2) {
                    return;
                }
                center = new Coordinate(CircleMath.circumcenter(controlPoints.get(0), controlPoints.get(1), controlPoints.get(2)));
                width = 2.0 * GeometryUtil.distance(center, controlPoints.get(0));
                height = width;
                xAxis = GeometryUtil.orthogonalize(baseFrame.getXAxis(), normal, false);
                xAxis.normalize();
                yAxis = GeometryUtil.orthogonalize(baseFrame.getYAxis(), normal, false);
                yAxis.normalize();
            }
            currentFrame = new AxisFrame();
            currentFrame.setOrigin((Tuple3d) center);
            currentFrame.setAxes(xAxis, yAxis, false, false);
            if (getProperty(strings[106]).equals(strings[20])) {
                polygonPoints = controlPoints;
                if (!flag) {
                    polygonPoints = Arrays.asList(ShapeFactory.circlePoints(currentFrame, getWidth() / 2.0, 32));
                }
            } else {
                polygonPoints = Arrays.asList(ShapeFactory.circlePoints(currentFrame, getWidth() / 2.0, 32));
            }
            pickRadius = ShapeEntity.RADIUS_SCALE * (float) Math.max(width, height);
            updateBounds();
        }
    }

    @Override
    public NodeEvent getShape() {
        return shape;
    }

    @Override
    public void addToScene(final BranchGroup branchGroup, final ViewHandle container, final RenderContext options) {
        final int highlight = this.getHighlightLevel(true);
        final String layer = this.resolveLayer(container.getStyleKey());
        final FrameBuilder frameBuilder = new FrameBuilder(container);
        final boolean standard = RenderUtil.isStandardMode();
        final boolean dimmed = this.isDimmed();
        final boolean flag = standard;
        final boolean ghosted = this.isGhosted();
        if (frameBuilder.isEditing()) {
            Settings3.addOutline(branchGroup, this.getPolygonPoints(), this.getBasePoints(), this.baseFrame, container, Config2.showShapes, false, false, true, this.getAppearance(), "", true, dimmed, ghosted, highlight, this.getColor(), -1);
            if (flag) {
                this.addDecorations(branchGroup, container);
                return;
            }
        }
        final String styleKey = (highlight == 1) ? strings[52] : ((highlight == 0) ? strings[107] : strings[30]);
        final Color color = AppearanceFactory.vectorToColor(ViewHandle.baseColor(SelectionState.UNSELECTED, false, styleKey, null, container));
        if (Config2.showShapes && this.shape != null) {
            final SceneNode branch = this.shape.render(container, this).node;
            if (branch != null) {
                branchGroup.addChild(branch);
            }
            ArrowRenderer.drawPolyline(branchGroup, this.getBasePoints(), color, strings[137], true, false, 0.0f, false, container, dimmed, ghosted, false, layer);
            Settings3.addAxes(branchGroup, container, this.baseFrame, 0.3 * Math.min(this.getLengthX(), this.getLengthY()), 1, strings[22], this.getColor(), dimmed, ghosted, layer);
        }
        if (this.fitted && this.getPolygonPoints() != null && this.getPolygonPoints().size() >= 3) {
            SelectionState changeType = SelectionState.UNSELECTED;
        selection:
            {
                if (this.isSelected()) {
                    changeType = SelectionState.SELECTED;
                    if (flag) {
                        break selection;
                    }
                }
                if (this.isHovered()) {
                    changeType = SelectionState.HOVERED;
                }
            }
            final Appearance appearance = ViewHandle.appearance(changeType, styleKey, layer, false, null, this.getColor(), container, false);
            Appearances.applyColor(appearance, color);
            final Shape3D polygon = Tessellator.surface(this.getPolygonPoints(), 0.0, 0.0, 0.0, true, color, 0.0f, appearance, false);
            if (polygon != null) {
                branchGroup.addChild(polygon);
            }
        }
        this.addDecorations(branchGroup, container);
    }

    @Override
    public void drawOverlay(final ViewHandle container, final Graphics2D graphics2D) {
        final boolean flag = RenderUtil.isStandardMode();
        this.drawUnderlay(container, graphics2D);
        final Color color = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX, "", this.getColor(), null, container);
        final List displayPoints = this.toDisplayPoints(this.controlPoints);
        if (!CollectionUtils.isEmpty(displayPoints) && this.baseFrame != null && this.getPointCount() > 1) {
            if (new FrameBuilder(container).isEditing() || this.isSelected()) {
                for (int i = 0; i < displayPoints.size(); ++i) {
                    final int size = (i != this.getSelectedIndex()) ? 6 : 12;
                    final Composite composite = (i != this.getSelectedIndex()) ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                    ImageUtil.drawMarker((Point32) displayPoints.get(i), size, container, graphics2D, this.getColor(), color, true, true, composite, false);
                }
            }
            this.drawDecorations(container, graphics2D);
            return;
        }
        this.drawDecorations(container, graphics2D);
    }

    @Override
    public List<String> getInfoLines() {
        final List<String> tags = super.getInfoLines();
        return tags;
    }

    @Override
    public void applyLines(final List<String> list, final Album record) {
        super.applyLines(list, record);
        this.refresh((Details) null);
        this.updateGeometry();
        this.fireChanged();
    }

    @Override
    public int getTypeCode() {
        return 3504;
    }

    @Override
    public double distanceTo(final double x, final double y, final double z) {
        final boolean flag = RenderUtil.isStandardMode();
        final AxisFrame axisFrame = fitted ? currentFrame : baseFrame;
        double distance = Double.POSITIVE_INFINITY;
        if (getProperty(strings[106]).equals(strings[20])) {
            final PolygonSurface surface = (this.fitted && this.editSurface != null) ? this.editSurface : this.plane;
            if (surface != null && surface.isValid()) {
                distance = surface.signedDistance(x, y, z);
                if (!flag) {
                    distance = Math.abs(CircleMath.distanceToCircle(axisFrame.localX(x, y, z), axisFrame.localY(x, y, z), 0.0, 0.0, this.getWidth() / 2.0));
                }
            }
        } else {
            distance = Math.abs(CircleMath.distanceToCircle(axisFrame.localX(x, y, z), axisFrame.localY(x, y, z), 0.0, 0.0, this.getWidth() / 2.0));
        }
        if (this.shape != null) {
            final double shapeDistance = this.shape.distanceTo(x, y, z);
            if (Math.abs(shapeDistance) < Math.abs(distance)) {
                distance = shapeDistance;
            }
        }
        return distance;
    }

    @Override
    public Builder getBounds() {
        final Builder bounds = new Builder();
        if (this.shape != null) {
            bounds.include(this.shape.getExtents());
        }
        final List outline = this.getPolygonPoints();
        if (!CollectionUtils.isEmpty(outline)) {
            bounds.include(BoundsUtil.boundsOf(outline));
        }
        return bounds;
    }

    @Override
    public List<Point32> sampleOutline(final Point32 point32) {
        return null;
    }

    @Override
    public String getName() {
        return CollectionUtils.isEmpty(names) ? ((label != null) ? label : "") : names.get(0);
    }

    @Override
    public int getPriority() {
        int level = this.getLevel(PropertyKey.parse(strings[133]));
        if (level != 1) {
            return level;
        }
        level = this.getLevel(PropertyKey.parse(strings[62]));
        if (level != 1) {
            return level;
        }
        level = this.getLevel(PropertyKey.parse(strings[12]));
        if (level != 1) {
            return level;
        }
        level = this.getLevel(PropertyKey.parse(strings[31]));
        if (level != 1) {
            return level;
        }
        level = this.getLevel(PropertyKey.parse(strings[77]));
        if (level != 1) {
            return level;
        }
        level = this.getLevel(PropertyKey.parse(strings[23]));
        if (level != 1) {
            return level;
        }
        level = this.getLevel(PropertyKey.parse(strings[94]));
        if (level != 1) {
            return level;
        }
        return 1;
    }

    @Override
    public String getSummary() {
        return super.getSummary();
    }

    @Override
    @Deprecated
    public String getVariant() {
        final String style = this.getValue(strings[103]);
        if (style != null && strings[76].equalsIgnoreCase(style)) {
            return strings[63];
        }
        final String kind = this.getValue(strings[106]);
        if (strings[131].equalsIgnoreCase(kind)) {
            return strings[79];
        }
        if (strings[20].equalsIgnoreCase(kind)) {
            return strings[20];
        }
        return this.getTypeName();
    }

    @Override
    public Date getStartDate() {
        return this.isLinked() && this.isPrimary() ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return this.isLinked() && !this.isPrimary() ? new Date() : null;
    }

    public boolean isPrimary() {
        return this.getCode().endsWith(strings[8]);
    }

    @Override
    protected PropertyKey mapKey(final PropertyKey key) {
        if (key == null) {
            return null;
        }
        PropertyKey result;
        final boolean primary = this.isPrimary();
        final String renamed = ShapeEntity.renamedKeys.get(key.name());
        if (renamed != null) {
            result = (primary ? null : PropertyKey.named(renamed));
        }
        else if (ShapeEntity.hiddenKeys.containsKey(key.name())) {
            result = (primary ? key : null);
        }
        else {
            result = key;
        }
        return (result == null) ? null : result;
    }

    @Override
    public String getDisplayName() {
        final BaseRegion partner = Config2.findOther(this);
        return joinOrdered(this.getTitle(), (partner != null) ? partner.getTitle() : null, this.isPrimary(), strings[105]);
    }

    @Override
    public String getNotes() {
        final boolean legacy = RenderUtil.isLegacyMode();
        final boolean primary = this.isPrimary();
        final BaseRegion partner = Config2.findOther(this);
        final boolean flag = legacy;
        String first;
        String second;
        if (primary) {
            first = this.getNote();
            second = (partner != null) ? partner.getNote() : null;
        }
        else {
            first = (partner != null) ? partner.getNote() : null;
            second = this.getNote();
        }
        if (first == null && second == null) {
            return null;
        }
        if ("".equals(first) && "".equals(second)) {
            return "";
        }
        String s = CollectionUtils.isBlank(first) ? "" : first;
        if (!CollectionUtils.isBlank(second)) {
            if (!CollectionUtils.isBlank(s)) {
                s = s + "\n" + second;
                if (!flag) {
                    return s;
                }
            }
            s = second;
        }
        return s;
    }

    @Override
    public String getDescription() {
        final BaseRegion partner = Config2.findOther(this);
        return joinOrdered(this.getComment(), (partner != null) ? partner.getComment() : null, this.isPrimary(), "");
    }

    /**
     * Joins the own and the partner's text with the separator, the own text first when ownFirst is set.
     */
    private static String joinOrdered(final String own, final String other, final boolean ownFirst, final String separator) {
        String first;
        String second;
        if (ownFirst) {
            first = own;
            second = other;
        }
        else {
            first = other;
            second = own;
        }
        if (first == null && second == null) {
            return null;
        }
        if ("".equals(first) && "".equals(second)) {
            return "";
        }
        final String s3 = CollectionUtils.isBlank(first) ? "" : first;
        final String s4 = CollectionUtils.isBlank(second) ? "" : second;
        return String.valueOf(s3) + separator + s4;
    }

    @Override
    @Localized
    public String getKind() {
        return strings[58];
    }

    @Override
    @Localized
    public String getIconName() {
        final String variant = getVariant();
        if (variant.equals(strings[37])) {
            return Messages.format(strings[70], new Object[0]);
        }
        if (variant.equals(strings[79])) {
            return Messages.format(strings[128], new Object[0]);
        }
        if (variant.equals(strings[20])) {
            return Messages.format(strings[115], new Object[0]);
        }
        return Messages.format(strings[104], new Object[0]);
    }

    @Override
    public PropertyMap exportProperties(final String exportName, final PropertyMap propertyMap) {
        if (baseFrame == null) {
            return null;
        }
        final PropertyMap result = super.exportProperties(exportName, propertyMap);
        final ExportSettings settings = (ExportSettings) result.get(strings[81]);
        settings.enabled = true;
        final Path path = Paths.get(AppPaths.getInstance().getExportDir(), Long.toString(this.getUid()));
        settings.outputPath = path;
        settings.format = strings[38];
        settings.sourcePath = path;
        final AxisFrame axisFrame = new AxisFrame(baseFrame);
        axisFrame.setPosition((Tuple3d) baseFrame.toWorld(0.0, 0.0, -0.5 * depth));
        settings.setFrame(axisFrame);
        settings.setFrameInSystem(axisFrame, this.getCoordinateSystem());
        settings.setOffsetX(Config2.offsetX);
        settings.setOffsetY(Config2.offsetY);
        settings.setOffsetZ(Config2.offsetZ);
        settings.setRotation(Config2.rotation);
        settings.exportSurface = true;
        settings.exportTexture = (this.hasImage() ? Config2.exportTextures : false);
        settings.exportNormals = Config2.exportNormals;
        settings.exportColors = Config2.exportColors;
        settings.exportLabels = Config2.exportLabels;
        settings.precision = 2;
        return result;
    }

    @Override
    public boolean resetFromSource() {
        final boolean flag = RenderUtil.isStandardMode();
        if (baseFrame == null) {
            return false;
        }
        final AxisFrame anchor = this.getSourceFrame();
        if (anchor == null) {
            return false;
        }
    buildPoints:
        {
            if (getProperty(strings[14]).equals(strings[124])) {
                this.controlPoints = anchor.rectangle(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
                if (flag) {
                    break buildPoints;
                }
            }
            // three points evenly spaced on the circle
            final double radius = 0.5 * this.sizeX;
            this.controlPoints = new ArrayList<>();
            final double angle0 = 0.0;
            this.controlPoints.add(new Coordinate(anchor.toWorld(radius * Math.cos(angle0), radius * Math.sin(angle0), 0.0)));
            final double angle1 = 2.0943951023931953;
            this.controlPoints.add(new Coordinate(anchor.toWorld(radius * Math.cos(angle1), radius * Math.sin(angle1), 0.0)));
            final double angle2 = 4.1887902047863905;
            this.controlPoints.add(new Coordinate(anchor.toWorld(radius * Math.cos(angle2), radius * Math.sin(angle2), 0.0)));
        }
        this.fitted = true;
        this.updateGeometry();
        this.applyImageFit();
        this.updateGeometry();
        this.savedRevision = this.revision;
        this.fitted = true;
        this.setModified(true);
        return true;
    }

    @Override
    public boolean applyImageFit() {
        final boolean flag = RenderUtil.isStandardMode();
        if (!this.isLinked()) {
            return false;
        }
        if (this.currentFrame == null) {
            return false;
        }
        final ImageSettings imageInfo = this.getImageSettings();
        if (imageInfo == null) {
            return false;
        }
        final AxisFrame anchor = this.getSourceFrame();
        final BufferedImage image = this.getImageLayer(0).getImage();
        if (image == null) {
            return false;
        }
        final double scale = imageInfo.physicalWidth / image.getWidth();
        List edges;
        if (getProperty(strings[106]).equals(strings[20])) {
            final Range range = new Range(this.sizeX + 2.0 * Config2.searchMargin, this.sizeY + 2.0 * Config2.searchMargin);
            edges = ContourTracer.traceRectangle(image, scale, anchor, Config2.edgeThreshold, null, range, null);
        } else {
            final double radius = 0.5 * this.sizeX + Config2.searchMargin;
            edges = ContourTracer.traceCircle(image, scale, anchor, Config2.edgeThreshold, null, radius, 0.0);
        }
        if (CollectionUtils.isEmpty(edges)) {
            return false;
        }
        final PlaneFitResult fit = PlaneFitResult.fit(edges, Config2.fitOptions, true);
        if (fit.residual > 1.0E-5 || fit.normal == null) {
            return false;
        }
        final List<Coordinate> projected = new ArrayList<>();
        for (final Coordinate coordinate : this.controlPoints) {
            final Point32 onPlane = GeometryUtil.projectOnPlane(fit.origin, fit.normal, coordinate, fit.normal);
            if (onPlane == null) {
                return false;
            }
            projected.add(new Coordinate(onPlane));
        }
        this.controlPoints = projected;
        this.updateGeometry();
        this.savedRevision = this.revision;
        this.fitted = true;
        this.setModified(true);
        this.invalidate();
        return true;
    }

    @Override
    public int pickVertex(final int x, final int y, final ViewHandle container, final Point32 point32, final double tolerance) {
        if (CollectionUtils.isEmpty(this.controlPoints)) {
            return -1;
        }
        return PickUtil.nearestIndex(x, y, this.toDisplayPoints(this.controlPoints), null, container, tolerance);
    }

    @Override
    public PropertyMap saveState() {
        final PropertyMap state = super.saveState();
        final boolean legacy = RenderUtil.isLegacyMode();
        final List<Coordinate> list = new ArrayList<>(this.controlPoints.size());
        for (final Coordinate coordinate : this.controlPoints) {
            list.add(new Coordinate(coordinate));
        }
        state.putValue(strings[18], list);
        final GroupRef history = this.getGroup();
        if (history != null) {
            state.putValue(strings[118], this.indexOfGroup(history.getKey()));
        }
        return state;
    }

    @Override
    public void restoreState(final Selection context, final Transform transform) {
        if (transform == null || context == null) {
            return;
        }
        final ArrayList list = (ArrayList) context.get(strings[113]);
        if (list == null) {
            return;
        }
        final int index = context.getInt(strings[84], -1);
        final HandleState handleState = context.getHandleState();
        final boolean all = (handleState == null) || !handleState.constrained;
        if (context.getTarget() == null) {
            return;
        }
        if (transformPoints(list, transform, index, -1, all, null, this.controlPoints)) {
            this.invalidate();
            this.updateGeometry();
            this.notifyChanged();
        }
    }

    private static boolean transformPoints(final List<Coordinate> list, final Transform transform, final int index, final int edge, final boolean all, final PointListener listener, final List<Coordinate> target) {
        final boolean flag = RenderUtil.isLegacyMode();
        if (listener == null && target == null) {
            return false;
        }
        boolean hasSelection = false;
        if (index != -1 || edge != -1) {
            hasSelection = true;
        }
        final List<Integer> indices = new ArrayList<>();
    collect:
        {
            if (all || !hasSelection) {
                for (int i = 0; i < list.size(); ++i) {
                    indices.add(i);
                }
                if (!flag) {
                    break collect;
                }
            }
            if (index != -1) {
                indices.add(index);
                if (!flag) {
                    break collect;
                }
            }
            if (edge != -1) {
                indices.add(edge);
                indices.add((edge + 1) % list.size());
            }
        }
        if (CollectionUtils.isEmpty(indices)) {
            return false;
        }
        for (final int i : indices) {
            final Point32 moved = TransformFactory.apply(list.get(i), transform);
            if (listener != null) {
                listener.pointMoved(i, moved);
            }
            if (target != null) {
                target.set(i, new Coordinate(moved));
            }
        }
        return true;
    }

    @Override
    public boolean readData(final DataInputStream dataInputStream, final String version, final String variant) {
        try {
            String normalized;
            try {
                super.readData(dataInputStream, version, variant);
                normalized = (version != null) ? version : strings[26];
            }
            catch (Exception ex) {
                throw wrap(ex);
            }
            normalized.trim().toLowerCase();
            try {
                this.refresh((Details) null);
                this.updateGeometry();
                this.fireChanged();
                return true;
            }
            catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
                return false;
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Map<OptionItem, String> getAttributeNames() {
        final Map<OptionItem, String> titles = super.getAttributeNames();
        titles.put(RegionColumn.CENTER_X, strings[109]);
        titles.put(RegionColumn.CENTER_Y, strings[48]);
        titles.put(RegionColumn.CENTER_Z, strings[47]);
        titles.put(RegionColumn.LENGTH_U, strings[69]);
        titles.put(RegionColumn.LENGTH_V, strings[90]);
        titles.put(RegionColumn.DIR_X_X, strings[27]);
        titles.put(RegionColumn.DIR_X_Y, strings[92]);
        titles.put(RegionColumn.DIR_X_Z, strings[102]);
        titles.put(RegionColumn.DIR_Y_X, strings[134]);
        titles.put(RegionColumn.DIR_Y_Y, strings[5]);
        titles.put(RegionColumn.DIR_Y_Z, strings[51]);
        titles.put(RegionColumn.DIR_Z_X, strings[101]);
        titles.put(RegionColumn.DIR_Z_Y, strings[16]);
        titles.put(RegionColumn.DIR_Z_Z, strings[78]);
        return titles;
    }

    @Override
    public Map<OptionItem, String> getAttributeValues() {
        final Map<OptionItem, String> values = super.getAttributeValues();
        final AxisFrame current = this.getFrame(1);
        if (current != null) {
            final Point32 center = Converter.toDisplayPoint(current.getOrigin(), this.getCoordinateSystem(), AppContext3.get().getDisplaySystem());
            final Vector3 xAxis = current.getXAxis();
            final Vector3 yAxis = current.getYAxis();
            final Vector3 zAxis = current.getZAxis();
            final Vector3 xDirection = Converter.toDisplayVector(xAxis, this.getCoordinateSystem(), AppContext3.get().getDisplaySystem());
            final Vector3 yDirection = Converter.toDisplayVector(yAxis, this.getCoordinateSystem(), AppContext3.get().getDisplaySystem());
            final Vector3 zDirection = Converter.toDisplayVector(zAxis, this.getCoordinateSystem(), AppContext3.get().getDisplaySystem());
            ReportExporter.putValue(RegionColumn.CENTER_X, center.x, values);
            ReportExporter.putValue(RegionColumn.CENTER_Y, center.y, values);
            ReportExporter.putValue(RegionColumn.CENTER_Z, center.z, values);
            ReportExporter.putValue(RegionColumn.LENGTH_U, this.width, values);
            ReportExporter.putValue(RegionColumn.LENGTH_V, this.height, values);
            ReportExporter.putValue(RegionColumn.DIR_X_X, xDirection.x, values);
            ReportExporter.putValue(RegionColumn.DIR_X_Y, xDirection.y, values);
            ReportExporter.putValue(RegionColumn.DIR_X_Z, xDirection.z, values);
            ReportExporter.putValue(RegionColumn.DIR_Y_X, yDirection.x, values);
            ReportExporter.putValue(RegionColumn.DIR_Y_Y, yDirection.y, values);
            ReportExporter.putValue(RegionColumn.DIR_Y_Z, yDirection.z, values);
            ReportExporter.putValue(RegionColumn.DIR_Z_X, zDirection.x, values);
            ReportExporter.putValue(RegionColumn.DIR_Z_Y, zDirection.y, values);
            ReportExporter.putValue(RegionColumn.DIR_Z_Z, zDirection.z, values);
        }
        return values;
    }

    @Override
    public Stream<OptionItem> streamProperties() {
        return Stream.concat(super.streamProperties(), Stream.of(RegionColumn.values()));
    }

    @Override
    public Object getProperty(final OptionItem columnSpec) {
        final RegionColumn column = columnSpec.unwrap(RegionColumn.class);
        if (column == null) {
            return super.getProperty(columnSpec);
        }
        final int index = columnOrdinals()[column.ordinal()];
        Log.logger.error(strings[112] + this.getClass().getSimpleName() + strings[75] + String.valueOf(columnSpec) + "");
        return null;
    }

    @Override
    public boolean setProperty(final OptionItem columnSpec, final Object value, final boolean commit) {
        final RegionColumn column = columnSpec.unwrap(RegionColumn.class);
        if (column == null) {
            return super.setProperty(columnSpec, value, commit);
        }
        final int index = columnOrdinals()[column.ordinal()];
        Log.logger.error(strings[136] + this.getClass().getSimpleName() + strings[36] + String.valueOf(columnSpec) + "");
        return false;
    }

    @Override
    public PickShape buildOutline(final boolean solid, final boolean closed, final double tolerance, final int segments, final double offset, final boolean capStart, final boolean capEnd) {
        return PickShapes.fromOutline((this.getPolygonPoints() != null) ? this.getPolygonPoints() : this.getBasePoints(), null);
    }

    public PickShape buildVolume() {
        final AxisFrame axisFrame = this.isLinked() ? this.getFrame(0) : this.getDefaultFrame();
        if (getProperty(strings[106]).equals(strings[20])) {
            return PickShapes.rectangle(axisFrame, this.getWidth(), this.getHeight());
        }
        return PickShapes.disc(axisFrame, this.getWidth() / 2.0);
    }

    public PickShape buildConnection() {
        final BaseRegion partner = Config2.findOther(this);
        if (!(partner instanceof ShapeEntity)) {
            return null;
        }
        final AxisFrame axisFrame = new AxisFrame((this.currentFrame != null) ? this.currentFrame : this.baseFrame);
        final ShapeEntity shapeEntity = (ShapeEntity) partner;
        final AxisFrame axisFrame2 = new AxisFrame((shapeEntity.currentFrame != null) ? shapeEntity.currentFrame : shapeEntity.baseFrame);
        axisFrame2.invert();
        if (getProperty(strings[106]).equals(strings[20])) {
            return PickShapes.rectanglePair(axisFrame, this.getWidth(), this.getHeight(), axisFrame2, shapeEntity.getWidth(), shapeEntity.getHeight(), false);
        }
        return PickShapes.discPair(axisFrame, this.getWidth() / 2.0, axisFrame2, shapeEntity.getWidth() / 2.0, false);
    }

    public double getWidth() {
        return this.fitted ? this.width : this.sizeX;
    }

    public double getHeight() {
        return this.fitted ? this.height : this.sizeY;
    }

    @Override
    public List<Pair<String, String>> getInfoPairs(final String section) {
        final boolean standard = RenderUtil.isStandardMode();
        final BaseRegion partner = Config2.findOther(this);
        final List list = new ArrayList();
        final boolean flag = standard;
        list.add(new Pair(strings[87], this.getCategory()));
        final String kindKey = strings[106];
        list.add(new Pair(kindKey, this.getProperty(kindKey)));
        final String detailKey = strings[116];
        list.add(new Pair(detailKey, this.getProperty(detailKey)));
        list.add(new Pair(strings[123], this.getNotes()));
        list.add(new Pair(strings[33], (int) (1000.0 * this.depth) + "" + (int) (1000.0 * this.sizeX)));
        String s2 = this.getValue(strings[56]);
        if ((!this.fitted && section.equals("")) || (partner != null && !partner.isLinked() && section.equals(strings[13]))) {
            s2 = "";
        }
        list.add(new Pair(strings[138], s2));
    sections:
        {
            if (section.equals("")) {
                list.add(new Pair(strings[54], this.getTitle()));
                list.add(new Pair(strings[99], this.getAttribute(strings[17])));
                list.add(new Pair(strings[46], this.getAttribute(strings[129])));
                list.add(new Pair(strings[24], this.getAttribute(strings[100])));
                list.add(new Pair(strings[95], this.getAttribute(strings[85])));
                list.add(new Pair(strings[68], this.getAttribute(strings[25])));
                list.add(new Pair(strings[108], this.getAttribute(strings[50])));
                if (flag) {
                    return list;
                }
            } else if (section.equals(strings[9])) {
                break sections;
            } else if (!section.equals(strings[61])) {
                return list;
            }
            list.add(new Pair(strings[41], (partner != null) ? partner.getTitle() : ""));
            list.add(new Pair(strings[44], (partner != null) ? partner.getAttribute(strings[67]) : ""));
            list.add(new Pair(strings[21], (partner != null) ? partner.getAttribute(strings[119]) : ""));
            list.add(new Pair(strings[93], (partner != null) ? partner.getAttribute(strings[2]) : ""));
            list.add(new Pair(strings[49], (partner != null) ? partner.getAttribute(strings[121]) : ""));
            list.add(new Pair(strings[88], (partner != null) ? partner.getAttribute(strings[72]) : ""));
            list.add(new Pair(strings[126], (partner != null) ? partner.getAttribute(strings[122]) : ""));
            if (flag) {
                return list;
            }
        }
        if (Config2.isAllowedFor(strings[43], this) || Config2.isAllowedFor(strings[42], this)) {
            list.add(new Pair(strings[41], this.getDisplayName()));
            if (Config2.isAllowedFor(strings[43], this)) {
                list.add(new Pair(strings[120], this.getAttribute(strings[110])));
            }
            if (Config2.isAllowedFor(strings[42], this)) {
                list.add(new Pair(strings[71], this.getAttribute(strings[66])));
            }
        }
        return list;
    }

    @Override
    public HitResult pick(final Point32 origin, final Vector3 direction) {
        if (!this.isPickable()) {
            return null;
        }
        HitResult result = null;
        if (this.shape != null) {
            result = this.shape.hitTest(new error.Point3d(origin), new error.Vector3(direction));
        }
        return result;
    }

    /**
     * Maps each column constant to its switch index, built once and cached.
     */
    static int[] columnOrdinals() {
        final int[] cached = ShapeEntity.fieldOrdinals;
        if (cached != null) {
            return ShapeEntity.fieldOrdinals;
        }
        final int[] ordinals = new int[RegionColumn.values().length];
        try {
            ordinals[RegionColumn.CENTER_X.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.CENTER_Y.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.CENTER_Z.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_X_X.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_X_Y.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_X_Z.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_Y_X.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_Y_Y.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_Y_Z.ordinal()] = 11;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_Z_X.ordinal()] = 12;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_Z_Y.ordinal()] = 13;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.DIR_Z_Z.ordinal()] = 14;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.LENGTH_U.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinals[RegionColumn.LENGTH_V.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        return ShapeEntity.fieldOrdinals = ordinals;
    }

    private static Throwable wrap(final Throwable throwable) {
        return throwable;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the string table in two parts, each chunk prefixed by its length.
    static {
        final String[] decoded = new String[141];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 19;
        boolean secondPart = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            key = 11;
            secondPart = true;
        }
        strings = decoded;
        defaultKind = strings[140];
        kindB = strings[79];
        kindA = strings[20];
        hiddenKeys = new HashMap<String, String>();
        ShapeEntity.hiddenKeys.put(strings[53], strings[29]);
        ShapeEntity.hiddenKeys.put(strings[57], strings[34]);
        ShapeEntity.hiddenKeys.put(strings[60], strings[65]);
        ShapeEntity.hiddenKeys.put(strings[39], strings[132]);
        ShapeEntity.hiddenKeys.put(strings[91], strings[59]);
        ShapeEntity.hiddenKeys.put(strings[45], strings[135]);
        ShapeEntity.hiddenKeys.put(strings[117], strings[89]);
        ShapeEntity.hiddenKeys.put(strings[4], strings[73]);
        ShapeEntity.hiddenKeys.put(strings[130], strings[19]);
        ShapeEntity.hiddenKeys.put(strings[86], strings[6]);
        renamedKeys = new HashMap<String, String>();
        ShapeEntity.renamedKeys.put(strings[0], strings[114]);
        ShapeEntity.renamedKeys.put(strings[32], strings[83]);
        ShapeEntity.renamedKeys.put(strings[139], strings[64]);
        ShapeEntity.renamedKeys.put(strings[82], strings[125]);
        ShapeEntity.renamedKeys.put(strings[98], strings[28]);
        ShapeEntity.renamedKeys.put(strings[15], strings[74]);
        ShapeEntity.renamedKeys.put(strings[96], strings[97]);
        ShapeEntity.renamedKeys.put(strings[10], strings[111]);
        ShapeEntity.renamedKeys.put(strings[7], strings[11]);
        ShapeEntity.renamedKeys.put(strings[3], strings[127]);
    }
}
