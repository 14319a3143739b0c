/*
 * Models a planar feature that is either a rectangle (the cornered kind) or a circle. It keeps a
 * nominal frame with width, height and depth next to a shape fitted through control points the
 * user places. rebuild creates the editing node, nominal vertices and distance surface from the
 * nominal frame. recalculate then derives fittedFrame, outline and the fitted lengths from
 * controlPoints, and drawing, picking, distance and property code read those results. Each shape
 * is paired with a peer item, and whether its path marks it secondary decides text order, the
 * measuring frame and which property keys survive.
 */
package unnamed;

import error.AngleRange;
import error.Coordinate;
import error.Direction;
import error.ErrorInfo;
import error.Point3;
import error.Vector3;

import annotations.Experimental;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
 * Every branch compares the kind read from the property at table position 73 with CORNER_KIND. A
 * match takes the rectangle path, and any other kind, including an unrecognised one, takes the
 * circle path, so each kind-dependent method has exactly these two cases.
 */
public class PlanarShape extends Document3 {

    /** TYPE_CODE = 0xDB0 */
    public static final int TYPE_CODE = 3504;

    // ---- Static constants ----

    private static final float HANDLE_SCALE = 0.15f;
    public static final int SEGMENT_COUNT = 32;
    private static final String SHAPE_LABEL;
    private static final Map<String, String> RETAINED_KEYS;
    private static final Map<String, String> RENAMED_KEYS;
    public static final String OTHER_KIND;
    public static final String CORNER_KIND;
    /**
     * Filled once by the static initializer; keys, labels and kinds elsewhere are read from fixed
     * positions in it.
     */
    private static final String[] stringTable;

    // ---- Instance fields ----

    /** Boundary points of the nominal shape */
    private List<Point3> vertices = new ArrayList<>();

    /** Outline of the fitted shape */
    private List<Point3> outline = new ArrayList<>();

    /** Surface of the nominal shape, used for distance queries */
    private SurfaceField surface;

    /** Fitted extent along U */
    private double edgeLength1;

    /** Fitted extent along V */
    private double edgeLength2;

    /** Editing node of the shape */
    private NodeEvent shapeNode = null;

    /** Label read when the shape was last rebuilt */
    private String cachedLabel = null;

    // ---- Accessors ----

    @Override
    public List<Point3> getVertices() { return this.vertices; }

    /**
     * Null after any recalculate that produced no fit, so callers test it before use. For the
     * cornered kind it is the same list object as controlPoints, not a copy.
     */
    @Override
    public List<Point3> getOutline() { return this.outline; }

    // ---- Constructor ----
    public PlanarShape() { }

    /**
     * The no-argument form leaves context and project to initialize, which forwards both to
     * Document3.
     */
    public PlanarShape(final AppContext2 context, final Project project) {
        super(context, project);
    }

    // ---- Initialization ----
    @Override
    public void initialize(final AppContext2 context, final Project project) {
        super.initialize(context, project);
    }

    // ---- Rebuild coordinate frame and geometry ----
    @Override
    public void rebuild(final ActionInfo info) {
        // The superclass runs first so the frame and sizes are current. Without a window holder
        // the method stops here, and shapeNode, vertices and surface from the previous rebuild
        // stay in place.
        super.rebuild(info);
        if (this.windowHolder == null) {
            return;
        }
        this.shapeNode = null;
        // These are the end points of the circle node's axis: the bottom lies depth below the
        // origin along local z and the top at the origin, so depth 0.2 gives z -0.2 and z 0.
        final error.Point3d bottom = this.frame.toWorld(0.0, 0.0, -this.depth);
        final error.Point3d top = this.frame.toWorld(0.0, 0.0, 0.0);
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            // The cornered kind gets a box node centred on the origin across width and height and
            // running from -depth up to 0 in z. For example, width 4, height 2 and depth 1 span x
            // -2..2, y -1..1 and z -1..0.
            this.shapeNode = new RoundNode(this, null, this.getOwnerFrame(), this);
            ((BoundedNode)this.shapeNode).setBounds(this.frame, -this.width / 2.0, -this.height / 2.0, -this.depth, this.width / 2.0, this.height / 2.0, 0.0);
            ((BoundedNode)this.shapeNode).setOpenFaces(new boolean[] { false, false, true, true, true, true });
            this.shapeNode.setEditable(true);
            this.vertices = this.frame.corners(0.0, 0.0, 0.0, this.width, this.height);
            // BoundingBox is given only the first three of the frame's corners.
            this.surface = new BoundingBox(this.vertices.get(0), this.vertices.get(1), this.vertices.get(2));
        }
        else {
            // The circle kind gets an arc node whose radius is half the width along the
            // bottom-to-top axis, with both cap flags false.
            this.shapeNode = new ArcNode(this, null, this.getOwnerFrame(), this);
            ((ArcNode)this.shapeNode).setAxis(bottom, top, 0.5 * this.width);
            ((ArcNode)this.shapeNode).setCaps(new boolean[2]);
            this.shapeNode.recalculate();
            this.shapeNode.setEditable(true);
            // The nominal vertices are 32 points on a circle of radius width/2 in the nominal
            // frame, and the distance surface is a polygon through them.
            this.vertices = Arrays.asList(Tessellator.circle(this.frame, 0.5 * this.width, 32));
            this.surface = new PolygonSurface(this.vertices, false);
        }
        if (this.shapeNode != null) {
            this.shapeNode.setStyle(PlanarShape.stringTable[72], false);
            this.shapeNode.setColor(Color.YELLOW, false, false);
            this.shapeNode.setName(PlanarShape.stringTable[6]);
        }
        // The label from the window holder is adopted only when no label is set. getLabel still
        // falls back to the old cachedLabel at this point, so a label cached by an earlier rebuild
        // also keeps setLabel from being called.
        final String label = (String)this.windowHolder.get(PlanarShape.stringTable[22]);
        if (this.getLabel() == null || this.getLabel().isEmpty()) {
            this.setLabel(label, false);
        }
        // The label is cached in every case, so getLabel returns it whenever labelList is empty.
        this.cachedLabel = label;
    }

    /**
     * Adds the nominal frame properties, and, when both this fitted frame and the partner's frame
     * 1 exist, the offset between their origins. The offset is expressed in this shape's nominal
     * frame when it is secondary and in the partner's frame otherwise. Only absolute values are
     * kept: a local offset of (-0.3, 0.4, 1.2) yields X 0.3 and Y 0.4, while computeMaxLoad uses
     * the 1.2.
     */
    @Override
    public PropertyMap computeMeasurements() {
        final PropertyMap properties = new PropertyMap();
        this.addFrameProperties(properties, -1, this.getDefaultKind(), this.frame, this.width, this.height, this.fittedFrame, this.getOwnerFrame());
        final Document3 partner = SceneGlobals.findPeerItem(this);
        final ProjectionFrame partnerFrame = (partner != null) ? partner.getFrame(1) : null;
        if (partnerFrame != null && this.fittedFrame != null) {
            final error.Point3d from = this.isSecondary() ? this.fittedFrame.getOrigin() : partnerFrame.getOrigin();
            final error.Point3d to = this.isSecondary() ? partnerFrame.getOrigin() : this.fittedFrame.getOrigin();
            final ProjectionFrame reference = this.isSecondary() ? this.frame : partner.frame;
            final Vector3 offset = VectorMath.difference((Coordinate)from, (Coordinate)to);
            final Vector3 localOffset = reference.toLocal(offset.x, offset.y, offset.z);
            final double offsetX = Math.abs(localOffset.x);
            final double offsetY = Math.abs(localOffset.y);
            properties.putProperty(PropertyFactory.create(PlanarShape.stringTable[14], -1, -1, false, false, false, false, false), offsetX);
            properties.putProperty(PropertyFactory.create(PlanarShape.stringTable[101], -1, -1, false, false, false, false, false), offsetY);
        }
        return properties;
    }

    /**
     * Returns 0 unless both of this shape's frames exist and a partner with a frame 1 is found.
     * Otherwise the offset measured as in computeMeasurements is taken along local z, scaled by
     * loadFactor and capped at maxLoad. With loadFactor 2 and a gap of 0.5 the result is 1.0,
     * unless maxLoad is lower.
     */
    @Override
    public double computeMaxLoad() {
        if (this.fittedFrame != null && this.frame != null) {
            final Document3 partner = SceneGlobals.findPeerItem(this);
            if (partner == null) {
                return 0.0;
            }
            final ProjectionFrame partnerFrame = (partner != null) ? partner.getFrame(1) : null;
            if (partnerFrame == null) {
                return 0.0;
            }
            final error.Point3d from = this.isSecondary() ? this.fittedFrame.getOrigin() : partnerFrame.getOrigin();
            final error.Point3d to = this.isSecondary() ? partnerFrame.getOrigin() : this.fittedFrame.getOrigin();
            final ProjectionFrame reference = this.isSecondary() ? this.frame : partner.frame;
            final Vector3 offset = VectorMath.difference((Coordinate)from, (Coordinate)to);
            final Vector3 localOffset = reference.toLocal(offset.x, offset.y, offset.z);
            final double gap = Math.abs(localOffset.z);
            return Math.min(SceneGlobals.loadFactor * gap, SceneGlobals.maxLoad);
        }
        return 0.0;
    }

    // ---- Editability checks ----
    @Override
    public boolean isEditable(final RenderContext context, final ViewHandle view) {
        // Only the lock state decides the result; context and view are not consulted.
        if (this.isLocked()) {
            return false;
        }
        return true;
    }

    // ---- Drag / hit handling ----
    @Override
    public boolean handleDrag(final RenderContext context, final ViewHandle view, final PointerEvent event, final int x, final int y, final error.Point3d point, final boolean flag, final ImageSource source) {
        // The drag uses the frame the view mode assigns to this shape when that mode is active,
        // and otherwise the fitted frame, which is null until a fit succeeds. The ray runs from
        // the current pointer position and the event's start position.
        boolean changed = false;
        final ViewMode viewMode = new ViewMode(view);
        final int mode = viewMode.mode;
        final ProjectionFrame dragFrame = viewMode.isActive() ? viewMode.frameOf(this) : this.fittedFrame;
        final ScreenRay ray = new ScreenRay(view, new AngleRange(x, y), new AngleRange(event.startX, event.startY), this.getOwnerFrame());
        final error.Point3d start = ray.getStart();
        final error.Point3d end = ray.getEnd();
        switch (mode) {
            case 2: {
                // in this mode only the cornered kind can be dragged
                if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
                    // Mode 2 never asks for a constrained corner drag.
                    changed = this.dragCorner(context, dragFrame, start, end, false);
                }
                break;
            }
            default: {
                if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
                    // Outside mode 2, the corner drag is constrained only when input exists and
                    // reports itself constrained. Circles take the point drag instead.
                    changed = this.dragCorner(context, dragFrame, start, end, context.getInput() != null && context.getInput().constrained);
                }
                else {
                    changed = this.dragPoint(context, dragFrame, start, end);
                }
                break;
            }
        }
        // Only a real change marks the shape modified, notifies listeners and refits, so a drag
        // that changes nothing leaves the fitted state alone.
        if (changed) {
            this.markModified();
            this.fireChanged();
            this.recalculate();
        }
        return changed;
    }

    @Override
    public Handle[] createHandles(final ViewHandle view) {
        // Only the cornered kind exposes the inherited handles; circles get Handles.NONE.
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            return super.createHandles(view);
        }
        return Handles.NONE;
    }

    @Override
    public void recalculate() {
        // fittedFrame and outline are reset before any check, so every early return below leaves
        // the shape without a fit result. edgeLength1 and edgeLength2 keep their previous values
        // in that case. Nothing is computed until controlPoints exist and fitted is set.
        super.recalculate();
        this.fittedFrame = null;
        this.outline = null;
        if (this.controlPoints != null && this.fitted) {
            // The plane normal comes from all control points. Both axes are then projected into
            // that plane and normalised, so the fitted frame lies in it.
            final Vector3 normal = PlaneFitter.computeNormal(this.controlPoints);
            Point3 center = null;
            Vector3 xAxis = null;
            Vector3 yAxis = null;
            if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
                // The cornered fit needs exactly four points in order around the rectangle. The
                // lengths are |p0p1| and |p1p2|, and the centre is the midpoint of the diagonal
                // p0-p2. For (0,0,0), (4,0,0), (4,3,0) and (0,3,0) this gives lengths 4 and 3 and
                // centre (2,1.5,0).
                if (this.controlPoints.size() != 4) {
                    return;
                }
                this.edgeLength1 = VectorMath.distance((Coordinate)this.controlPoints.get(0), (Coordinate)this.controlPoints.get(1));
                this.edgeLength2 = VectorMath.distance((Coordinate)this.controlPoints.get(1), (Coordinate)this.controlPoints.get(2));
                center = VectorMath.midpoint(this.controlPoints.get(0), this.controlPoints.get(2));
                final Direction firstEdge = VectorMath.direction(this.controlPoints.get(0), this.controlPoints.get(1));
                final Direction secondEdge = VectorMath.direction(this.controlPoints.get(1), this.controlPoints.get(2));
                // X follows edge p0p1 and Y follows edge p1p2, so the fitted axes track the order
                // in which the user placed the points.
                xAxis = VectorMath.projectOnPlane(firstEdge, normal, false);
                xAxis.normalize();
                yAxis = VectorMath.projectOnPlane(secondEdge, normal, false);
                yAxis.normalize();
            }
            else {
                // The circle fit needs at least three points and uses only the first three. The
                // centre is their circumcentre and the diameter is twice its distance to p0. For
                // (1,0,0), (0,1,0) and (-1,0,0) the centre is the origin and both lengths are 2.
                if (this.controlPoints.size() <= 2) {
                    return;
                }
                center = new Point3(PlaneFitter.circumcenter(this.controlPoints.get(0), this.controlPoints.get(1), this.controlPoints.get(2)));
                this.edgeLength1 = 2.0 * VectorMath.distance(center, (Coordinate)this.controlPoints.get(0));
                this.edgeLength2 = this.edgeLength1;
                // Circles have no edge direction, so their axes are the nominal frame axes
                // projected into the fitted plane.
                xAxis = VectorMath.projectOnPlane(this.frame.getXAxis(), normal, false);
                xAxis.normalize();
                yAxis = VectorMath.projectOnPlane(this.frame.getYAxis(), normal, false);
                yAxis.normalize();
            }
            this.fittedFrame = new ProjectionFrame();
            this.fittedFrame.setOrigin((Tuple3d)center);
            this.fittedFrame.setAxes(xAxis, yAxis, false, false);
            if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
                // The outline shares the controlPoints list, so in-place edits made through
                // transformPoints show in the outline at once.
                this.outline = this.controlPoints;
            }
            else {
                // fitted is set here, so getLengthU returns edgeLength1 and the outline has the
                // fitted radius.
                this.outline = Arrays.asList(Tessellator.circle(this.fittedFrame, this.getLengthU() / 2.0, 32));
            }
            // Label size scales with the larger fitted extent: lengths 4 and 3 give 0.15 × 4 =
            // 0.6.
            this.labelSize = HANDLE_SCALE * (float)Math.max(this.edgeLength1, this.edgeLength2);
            this.updateBounds();
        }
    }

    @Override
    public NodeEvent getShapeNode() {
        // Null until rebuild has run with a window holder.
        return this.shapeNode;
    }
    // ---- Scene building ----

    @Override
    public void buildScene(final BranchGroup branchGroup, final ViewHandle view, final RenderOptions options) {
        // When the view mode is active, only the outline and the labels are drawn; colour,
        // construction geometry and the filled surface are skipped.
        final int displayState = this.getDisplayState(true);
        final String style = this.resolveStyle(view.getStyleKey());
        final ViewMode viewMode = new ViewMode(view);
        final boolean emphasized = this.isEmphasized();
        final boolean dimmed = this.isDimmed();
        if (viewMode.isActive()) {
            Settings3.addOutline(branchGroup, this.getOutline(), this.getVertices(), this.frame, view, SceneGlobals.showConstruction, false, false, true, this.getRenderStyle(), "", true, emphasized, dimmed, displayState, this.getColorScheme(), -1);
            this.addLabels(branchGroup, view);
            return;
        }
        String colorKey;
        // Display states 1 and 0 each pick their own colour key; every other state shares a third
        // key.
        if (displayState == 1) {
            colorKey = PlanarShape.stringTable[24];
        }
        else if (displayState == 0) {
            colorKey = PlanarShape.stringTable[64];
        }
        else {
            colorKey = PlanarShape.stringTable[56];
        }
        final Color color = Composites.toColor(ViewHandle.baseColor(SelectionState.UNSELECTED, false, colorKey, null, view));
        // Construction geometry (node, vertex markers and nominal axes) appears only when the
        // global construction flag is on and rebuild produced a node.
        if (SceneGlobals.showConstruction && this.shapeNode != null) {
            final SceneNode node = this.shapeNode.render(view, this).node;
            if (node != null) {
                branchGroup.addChild(node);
            }
            MarkerRenderer.addMarkers(branchGroup, this.getVertices(), color, PlanarShape.stringTable[8], true, false, 0.0f, false, view, emphasized, dimmed, false, style);
            // The axes are 30% of the smaller nominal size, so sizes 2 and 5 give a length of 0.6.
            final double axisLength = 0.3 * Math.min(this.getSizeU(), this.getSizeV());
            Settings3.addAxes(branchGroup, view, this.frame, axisLength, 1, PlanarShape.stringTable[139], this.getColorScheme(), emphasized, dimmed, style);
        }
        // A filled surface needs a fit and at least three outline points. Selection takes
        // precedence over hover for its highlight.
        if (this.fitted && this.getOutline() != null && this.getOutline().size() >= 3) {
            SelectionState highlight = SelectionState.UNSELECTED;
            if (this.isSelected()) {
                highlight = SelectionState.SELECTED;
            }
            else if (this.isHovered()) {
                highlight = SelectionState.HOVERED;
            }
            final Appearance appearance = ViewHandle.appearance(highlight, colorKey, style, false, null, this.getColorScheme(), view, false);
            Appearances.applyColor(appearance, color);
            final Shape3D surfaceShape = Tessellator.surface(this.getOutline(), 0.0, 0.0, 0.0, true, color, 0.0f, appearance, false);
            if (surfaceShape != null) {
                branchGroup.addChild(surfaceShape);
            }
        }
        this.addLabels(branchGroup, view);
    }

    // ---- 2D painting ----

    @Override
    public void paint2D(final ViewHandle view, final Graphics2D graphics2D) {
        // The background is painted first and the overlay last on every path, so the handles sit
        // between them. Handles are skipped when there are no display points, no frame or an edit
        // level of 1 or lower. They are also skipped when the view mode is inactive and the shape
        // is not selected.
        this.paintBackground(view, graphics2D);
        final Color handleColor = ViewHandle.handleColor(SelectionState.SELECTED_VERTEX, "", this.getColorScheme(), null, view);
        final List<error.Point3d> points = this.toDisplayPoints(this.controlPoints);
        if (CollectionUtil.isEmpty((Collection)points) || this.frame == null || this.getEditLevel() <= 1) {
            this.paintOverlay(view, graphics2D);
            return;
        }
        if (!new ViewMode(view).isActive() && !this.isSelected()) {
            this.paintOverlay(view, graphics2D);
            return;
        }
        for (int i = 0; i < points.size(); ++i) {
            // The active handle is drawn at size 12 instead of 6 and uses the active composite.
            final int size = (i != this.getActiveHandle()) ? 6 : 12;
            final Composite composite = (i != this.getActiveHandle()) ? Composites.NORMAL : Composites.ACTIVE;
            Icons.drawHandleFilled(points.get(i), size, view, graphics2D, this.getColorScheme(), handleColor, true, true, composite, false);
        }
        this.paintOverlay(view, graphics2D);
    }

    @Override
    public List<String> getNames() {
        return super.getNames();
    }

    // ---- Refresh ----

    @Override
    public void refresh(final List<String> list, final ScanChecks checks) {
        // The order matters. rebuild recreates the node, vertices and surface from the refreshed
        // data, recalculate then refits the control points, and updateView shows the result.
        super.refresh(list, checks);
        this.rebuild(null);
        this.recalculate();
        this.updateView();
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    // ---- Distance queries ----

    @Override
    public double distanceTo(final double x, final double y, final double z) {
        // A cornered shape measures against the fitted surface when it is fitted and has one, else
        // against the nominal surface, and stays at positive infinity when neither is valid. A
        // circle takes the absolute distance, in the plane's local x and y, to a circle of radius
        // lengthU/2 at the origin. That branch uses the fitted frame when fitted.
        final ProjectionFrame projection = this.fitted ? this.fittedFrame : this.frame;
        double distance = Double.POSITIVE_INFINITY;
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            final SurfaceField field = (this.fitted && this.fittedSurface != null) ? this.fittedSurface : this.surface;
            if (field != null && field.isValid()) {
                distance = field.distanceTo(x, y, z);
            }
        }
        else {
            distance = Math.abs(PlaneFitter.circleDistance(projection.localX(x, y, z), projection.localY(x, y, z), 0.0, 0.0, this.getLengthU() / 2.0));
        }
        // The node's distance replaces the result when its magnitude is smaller, and its sign is
        // kept: a shape distance of 0.5 and a node distance of -0.2 return -0.2.
        if (this.shapeNode != null) {
            final double nodeDistance = this.shapeNode.distanceTo(x, y, z);
            if (Math.abs(nodeDistance) < Math.abs(distance)) {
                distance = nodeDistance;
            }
        }
        return distance;
    }

    @Override
    public Box2 getExtents() {
        // The box is the union of the node extents and the outline bounds; with neither, it stays
        // as constructed.
        final Box2 box = new Box2();
        if (this.shapeNode != null) {
            box.include(this.shapeNode.getExtents());
        }
        final List<Point3> outlinePoints = this.getOutline();
        if (!CollectionUtil.isEmpty((Collection)outlinePoints)) {
            box.include(BoundsUtil.of(outlinePoints));
        }
        return box;
    }

    @Override
    public List<error.Point3d> findSnapPoints(final error.Point3d point) {
        // Returns null rather than an empty list, so callers must test for null.
        return null;
    }

    // ---- Label ----

    @Override
    public String getLabel() {
        // The first entry of labelList wins. With no entries, the label cached by rebuild is used,
        // or an empty string if none was cached.
        if (CollectionUtil.isEmpty((Collection)this.labelList)) {
            return (this.cachedLabel != null) ? this.cachedLabel : "";
        }
        return this.labelList.get(0);
    }

    // ---- Display ordering ----

    @Override
    public int getDisplayOrder() {
        // Seven property keys are checked in a fixed sequence, and the first order that differs
        // from 1 is returned; 1 is the fall-through value. If the first key gives 1 and the second
        // gives 3, the result is 3 and the rest are not read.
        int order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[70]));
        if (order != 1) {
            return order;
        }
        order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[119]));
        if (order != 1) {
            return order;
        }
        order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[62]));
        if (order != 1) {
            return order;
        }
        order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[59]));
        if (order != 1) {
            return order;
        }
        order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[107]));
        if (order != 1) {
            return order;
        }
        order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[88]));
        if (order != 1) {
            return order;
        }
        order = this.getPropertyOrder(PropertyFactory.forKey(PlanarShape.stringTable[42]));
        if (order != 1) {
            return order;
        }
        return 1;
    }

    // ---- Type name / shape kind ----

    @Override
    public String getTypeName() {
        return super.getTypeName();
    }

    @Override
    @Deprecated
    public String getShapeKind() {
        // The property at position 39 comes first: a case-insensitive match maps to the entry at
        // 58. Otherwise the property at 57 selects OTHER_KIND or CORNER_KIND, again ignoring case,
        // and anything else falls back to the default kind. A null value never matches, because
        // equalsIgnoreCase returns false for null.
        String value = this.readString(PlanarShape.stringTable[39]);
        if (value != null && PlanarShape.stringTable[86].equalsIgnoreCase(value)) {
            return PlanarShape.stringTable[58];
        }
        value = this.readString(PlanarShape.stringTable[57]);
        if (PlanarShape.stringTable[104].equalsIgnoreCase(value)) {
            return PlanarShape.stringTable[25];
        }
        if (PlanarShape.stringTable[45].equalsIgnoreCase(value)) {
            return PlanarShape.stringTable[4];
        }
        return this.getDefaultKind();
    }

    // ---- Temporal ----

    @Override
    public Date getStartTime() {
        // An attached secondary shape reports the current time as its start, and an attached
        // primary reports it as its end. Each call creates a new Date, and unattached shapes
        // report null for both.
        if (this.isAttached() && this.isSecondary()) {
            return new Date();
        }
        return null;
    }

    @Override
    public Date getEndTime() {
        if (this.isAttached() && !this.isSecondary()) {
            return new Date();
        }
        return null;
    }

    public boolean isSecondary() {
        // A shape is secondary when its path ends with the suffix at table position 115. This flag
        // decides text order, the measuring frame and key mapping for the pair.
        return this.getPath().endsWith(PlanarShape.stringTable[115]);
    }

    @Override
    protected PropertyFactory mapProperty(final PropertyFactory property) {
        // Keys in RENAMED_KEYS are renamed for the primary and dropped for the secondary. Keys in
        // RETAINED_KEYS are kept as they are for the secondary and dropped for the primary; only
        // their key set is consulted. All other keys pass through. Renaming replaces every
        // occurrence of the key in the path, so group/x with x mapped to y becomes group/y.
        if (property == null) {
            return null;
        }
        PropertyFactory mapped = null;
        final boolean secondary = this.isSecondary();
        final String value = PlanarShape.RENAMED_KEYS.get(property.key);
        if (value != null) {
            mapped = (secondary ? null : new PropertyFactory(property.path.replace(property.key, value)));
        }
        else if (PlanarShape.RETAINED_KEYS.containsKey(property.key)) {
            mapped = (secondary ? property : null);
        }
        else {
            mapped = property;
        }
        if (mapped == null) {
            return null;
        }
        return mapped;
    }

    // ---- Surface description ----

    @Override
    public String getCombinedTitle() {
        final Document3 partner = SceneGlobals.findPeerItem(this);
        // Joins this shape's title with the partner's, putting this shape first when it is
        // secondary, using the separator at table position 94. Comments use an empty separator
        // instead.
        return join(this.getTitle(), (partner != null) ? partner.getTitle() : null, this.isSecondary(), PlanarShape.stringTable[94]);
    }

    @Override
    public String getCombinedNote() {
        // Unlike join, the newline goes in only when both notes are non-blank. Notes a and b give
        // a, a newline, then b, while a and a blank note give just a. Both null gives null, and
        // both empty gives an empty string.
        final boolean secondary = this.isSecondary();
        String first = null;
        String second = null;
        final Document3 partner = SceneGlobals.findPeerItem(this);
        if (secondary) {
            first = this.getNote();
            second = ((partner != null) ? partner.getNote() : null);
        }
        else {
            first = ((partner != null) ? partner.getNote() : null);
            second = this.getNote();
        }
        if (first == null && second == null) {
            return null;
        }
        if ("".equals(first) && "".equals(second)) {
            return "";
        }
        String combined = !CollectionUtil.isBlank(first) ? first : "";
        if (!CollectionUtil.isBlank(second)) {
            if (!CollectionUtil.isBlank(combined)) {
                return combined + "\n" + second;
            }
            combined = second;
        }
        return combined;
    }

    @Override
    public String getCombinedComment() {
        final Document3 partner = SceneGlobals.findPeerItem(this);
        return join(this.getComment(), (partner != null) ? partner.getComment() : null, this.isSecondary(), "");
    }

    /**
     * Own text comes first when ownFirst is true. The result is null only when both parts are
     * null, and empty only when both are empty strings. Otherwise blank parts become empty and the
     * separator is always inserted: own A, other empty, separator - and ownFirst true give A-.
     */
    private static String join(String own, String other, final boolean ownFirst, final String separator) {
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
        if (CollectionUtil.isBlank(first)) {
            first = "";
        }
        if (CollectionUtil.isBlank(second)) {
            second = "";
        }
        own = first + separator + second;
        return own;
    }

    @Override
    @Experimental
    public String getCategory() {
        return PlanarShape.stringTable[53];
    }

    @Override
    @Experimental
    public String getDisplayName() {
        // Each recognised kind gets its own message, and any other kind gets the message at
        // position 82; every message is formatted without arguments.
        final String kind = this.getShapeKind();
        if (kind.equals(PlanarShape.stringTable[133])) {
            return Messages.format(PlanarShape.stringTable[38], new Object[0]);
        }
        if (kind.equals(PlanarShape.stringTable[25])) {
            return Messages.format(PlanarShape.stringTable[23], new Object[0]);
        }
        if (kind.equals(PlanarShape.stringTable[4])) {
            return Messages.format(PlanarShape.stringTable[46], new Object[0]);
        }
        return Messages.format(PlanarShape.stringTable[82], new Object[0]);
    }

    @Override
    public PropertyMap configureExport(final String name, final PropertyMap properties) {
        // Returns null when there is no nominal frame. Each shape gets its own work and output
        // directory, named by its id under the workspace cache directory.
        if (this.frame == null) {
            return null;
        }
        final PropertyMap configureExport = super.configureExport(name, properties);
        final ShapeProps props = (ShapeProps)configureExport.get(PlanarShape.stringTable[43]);
        props.active = true;
        final Path directory = Paths.get(Workspace.getInstance().getCacheDir(), Long.toString(this.getId()));
        props.workDir = directory;
        props.fileName = PlanarShape.stringTable[26];
        props.outputDir = directory;
        // The export frame is a copy of the nominal frame moved to half depth along local z, so
        // depth 0.2 puts its origin at z -0.1.
        final ProjectionFrame exportFrame = new ProjectionFrame(this.frame);
        exportFrame.setPosition((Tuple3d)this.frame.toWorld(0.0, 0.0, -0.5 * this.depth));
        props.setFrame(exportFrame);
        props.setFrameInOwner(exportFrame, this.getOwnerFrame());
        props.setScale(SceneGlobals.exportScale);
        props.setOffset(SceneGlobals.exportOffset);
        props.setTolerance(SceneGlobals.exportTolerance);
        props.setUnits(SceneGlobals.exportUnits);
        props.closed = true;
        // Textures are exported only when the shape is textured and the global texture flag is
        // also on.
        props.textured = (this.isTextured() ? SceneGlobals.exportTextures : false);
        props.smooth = SceneGlobals.exportSmooth;
        props.normals = SceneGlobals.exportNormals;
        props.colors = SceneGlobals.exportColors;
        props.mode = 2;
        return configureExport;
    }

    @Override
    public boolean initializeFromPlacement() {
        // Returns false without a nominal frame or a placement frame. Otherwise it seeds the
        // control points from the nominal size in the placement frame, and it returns true even
        // when the image fit fails.
        if (this.frame == null) {
            return false;
        }
        final ProjectionFrame placement = this.getPlacementFrame();
        if (placement == null) {
            return false;
        }
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            // The cornered kind starts from the placement frame's four corners for the nominal
            // width and height.
            this.controlPoints = placement.corners(0.0, 0.0, 0.0, this.width, this.height);
        }
        else {
            // three points 120 degrees apart on the nominal circle
            final double radius = 0.5 * this.width;
            // For example, width 10 gives radius 5 and local points (5, 0), (-2.5, 4.33) and
            // (-2.5, -4.33).
            this.controlPoints = new ArrayList<>();
            this.controlPoints.add(new Point3(placement.toWorld(radius * Math.cos(0.0), radius * Math.sin(0.0), 0.0)));
            this.controlPoints.add(new Point3(placement.toWorld(radius * Math.cos(2.0943951023931953), radius * Math.sin(2.0943951023931953), 0.0)));
            this.controlPoints.add(new Point3(placement.toWorld(radius * Math.cos(4.1887902047863905), radius * Math.sin(4.1887902047863905), 0.0)));
        }
        // The first recalculate builds the fittedFrame that fitToImage requires. The second refits
        // whatever fitToImage returned, and the baseline is then taken from the current state.
        this.fitted = true;
        this.recalculate();
        this.fitToImage();
        this.recalculate();
        this.baselineState = this.currentState;
        this.fitted = true;
        this.setPlaced(true);
        return true;
    }

    @Override
    public boolean fitToImage() {
        // The method gives up, leaving the control points unchanged, unless the shape is attached
        // and has a fitted frame, texture info and an image.
        if (!this.isAttached()) {
            return false;
        }
        if (this.fittedFrame == null) {
            return false;
        }
        final TextureInfo textureInfo = this.getTextureInfo();
        if (textureInfo == null) {
            return false;
        }
        final ProjectionFrame placement = this.getPlacementFrame();
        final BufferedImage image = this.getTexture(0).getImage();
        if (image == null) {
            return false;
        }
        final int imageWidth = image.getWidth();
        // The tracer's scale is the ratio of the texture info's width to the image width in
        // pixels.
        final double scale = textureInfo.width / imageWidth;
        List traced = null;
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            // The rectangle search area is the nominal size widened by the margin on each side, so
            // width 10, height 6 and margin 1 give 12 by 8.
            final AngleRange searchSize = new AngleRange(this.width + 2.0 * SceneGlobals.traceMargin, this.height + 2.0 * SceneGlobals.traceMargin);
            traced = ContourTracer.traceRectangle(image, scale, placement, SceneGlobals.traceThreshold, null, searchSize, null);
        }
        else {
            // The circle's search radius adds the margin once, so width 10 and margin 1 give 6.
            final double searchRadius = 0.5 * this.width + SceneGlobals.traceMargin;
            traced = ContourTracer.traceCircle(image, scale, placement, SceneGlobals.traceThreshold, null, searchRadius, 0.0);
        }
        if (CollectionUtil.isEmpty((Collection)traced)) {
            return false;
        }
        final FitResult fit = FitResult.fit(traced, FitResult.DEFAULT_SETTINGS, true);
        // A fit with a residual above 1e-5, or one without a target, is rejected.
        if (fit.residual > 1.0E-5 || fit.target == null) {
            return false;
        }
        // Moved points go into a new list, so if any single transfer fails the method returns
        // false with controlPoints untouched.
        final List<Point3> moved = new ArrayList<>();
        for (final Point3 controlPoint : this.controlPoints) {
            final error.Point3d transferred = VectorMath.transfer(fit.source, fit.target, controlPoint, fit.target);
            if (transferred == null) {
                return false;
            }
            moved.add(new Point3(transferred));
        }
        // On success the new points are refitted, the baseline is taken from the current state and
        // listeners are notified.
        this.controlPoints = moved;
        this.recalculate();
        this.baselineState = this.currentState;
        this.fitted = true;
        this.setPlaced(true);
        this.fireChanged();
        return true;
    }

    @Override
    public int findHandleAt(final int x, final int y, final ViewHandle view, final error.Point3d point, final double tolerance) {
        // Returns -1 when there are no control points. Otherwise it picks the handle nearest the
        // given position within the tolerance, among the control points in display coordinates.
        if (CollectionUtil.isEmpty((Collection)this.controlPoints)) {
            return -1;
        }
        return PickUtil.nearestHandle(x, y, this.toDisplayPoints(this.controlPoints), null, view, tolerance);
    }

    @Override
    public PropertyMap toProperties() {
        final PropertyMap properties = super.toProperties();
        // Control points are stored as a new list of new Point3 objects. The group index is added
        // only when a group is set.
        final List<Point3> copies = new ArrayList<>(this.controlPoints.size());
        for (final Point3 controlPoint : this.controlPoints) {
            copies.add(new Point3(controlPoint));
        }
        properties.put(PlanarShape.stringTable[21], copies);
        final GroupRef group = this.getGroup();
        if (group != null) {
            properties.put(PlanarShape.stringTable[92], this.indexOfGroup(group.getKey()));
        }
        return properties;
    }

    @Override
    public void moveVertices(final DragState state, final ErrorInfo transform) {
        // Nothing happens without a transform, a state, the original point list in the state or a
        // source. The index defaults to -1. Without an event, or with the modifier up, every point
        // moves; holding the modifier moves only the indexed point.
        if (transform == null || state == null) {
            return;
        }
        final ArrayList<Point3> points = (ArrayList<Point3>)state.get(PlanarShape.stringTable[130]);
        if (points == null) {
            return;
        }
        final int index = state.getInt(PlanarShape.stringTable[19], -1);
        final PointerEvent event = state.getEvent();
        boolean all = true;
        if (event == null) {
            all = true;
        }
        else {
            all = !event.modifierDown;
        }
        if (state.getSource() == null) {
            return;
        }
        // Points are read from the state's list and written into controlPoints, so each call
        // applies the transform to that stored list rather than to control points already moved.
        if (transformPoints(points, transform, index, -1, all, null, this.controlPoints)) {
            this.fireChanged();
            this.recalculate();
            this.markModified();
        }
    }

    private static boolean transformPoints(final List<Point3> points, final ErrorInfo transform, final int index, final int edge, final boolean all, final PointListener listener, final List<Point3> target) {
        // Returns false when there is neither a listener nor a target to receive the moved points.
        if (listener == null && target == null) {
            return false;
        }
        // Every point moves when all is set or no index or edge is given. Otherwise one index
        // moves, or an edge and the point after it, wrapping around: edge 3 of four points moves
        // points 3 and 0.
        final boolean hasIndex = index != -1 || edge != -1;
        final List<Integer> indices = new ArrayList<>();
        if (all || !hasIndex) {
            for (int i = 0; i < points.size(); ++i) {
                indices.add(i);
            }
        }
        else if (index != -1) {
            indices.add(index);
        }
        else if (edge != -1) {
            indices.add(edge);
            indices.add((edge + 1) % points.size());
        }
        // The list can be empty only when points is empty.
        if (CollectionUtil.isEmpty((Collection)indices)) {
            return false;
        }
        // Each point is transformed from points and written to the same index in target, so target
        // must hold at least as many entries as points or set throws.
        for (final int i : indices) {
            final error.Point3d moved = PointFactory.transform(points.get(i), transform);
            if (listener != null) {
                listener.pointMoved(i, moved);
            }
            if (target != null) {
                target.set(i, new Point3(moved));
            }
        }
        return true;
    }

    @Override
    public boolean readFromStream(final DataInputStream dataInputStream, String format, final String source) {
        // The superclass result is not checked. The shape is then rebuilt, refitted and shown, and
        // any exception there is logged at debug level and reported as false.
        super.readFromStream(dataInputStream, format, source);
        if (format == null) {
            format = PlanarShape.stringTable[78];
        }
        format.trim().toLowerCase();
        try {
            this.rebuild(null);
            this.recalculate();
            this.updateView();
            return true;
        }
        catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            return false;
        }
    }

    @Override
    public Map<Target, String> getPropertyKeys() {
        // Adds keys for the centre, both fitted lengths and the nine components of the three frame
        // axes.
        final Map<Target, String> propertyKeys = super.getPropertyKeys();
        propertyKeys.put(PropertyKey.CENTER_X, PlanarShape.stringTable[106]);
        propertyKeys.put(PropertyKey.CENTER_Y, PlanarShape.stringTable[13]);
        propertyKeys.put(PropertyKey.CENTER_Z, PlanarShape.stringTable[108]);
        propertyKeys.put(PropertyKey.LENGTH_U, PlanarShape.stringTable[76]);
        propertyKeys.put(PropertyKey.LENGTH_V, PlanarShape.stringTable[123]);
        propertyKeys.put(PropertyKey.DIR_X_X, PlanarShape.stringTable[51]);
        propertyKeys.put(PropertyKey.DIR_X_Y, PlanarShape.stringTable[134]);
        propertyKeys.put(PropertyKey.DIR_X_Z, PlanarShape.stringTable[44]);
        propertyKeys.put(PropertyKey.DIR_Y_X, PlanarShape.stringTable[136]);
        propertyKeys.put(PropertyKey.DIR_Y_Y, PlanarShape.stringTable[47]);
        propertyKeys.put(PropertyKey.DIR_Y_Z, PlanarShape.stringTable[137]);
        propertyKeys.put(PropertyKey.DIR_Z_X, PlanarShape.stringTable[99]);
        propertyKeys.put(PropertyKey.DIR_Z_Y, PlanarShape.stringTable[103]);
        propertyKeys.put(PropertyKey.DIR_Z_Z, PlanarShape.stringTable[49]);
        return propertyKeys;
    }

    @Override
    public Map<Target, String> getPropertyValues() {
        final Map<Target, String> propertyValues = super.getPropertyValues();
        // Values come from frame 1 and are skipped entirely when it is null. The centre and axes
        // are converted to display units relative to the owner frame. The lengths are the raw
        // fitted fields, which stay 0 until a fit has set them.
        final ProjectionFrame current = this.getFrame(1);
        if (current != null) {
            final error.Point3d center = CoordinateConverter.toDisplayPoint(current.getCenter().toPoint(), this.getOwnerFrame(), Application.getInstance().getUnits());
            final Direction xDirection = current.getXAxis();
            final Direction yDirection = current.getYAxis();
            final Direction zDirection = current.getZAxis();
            final Vector3 xAxis = CoordinateConverter.toDisplayVector(xDirection.toVector(), this.getOwnerFrame(), Application.getInstance().getUnits());
            final Vector3 yAxis = CoordinateConverter.toDisplayVector(yDirection.toVector(), this.getOwnerFrame(), Application.getInstance().getUnits());
            final Vector3 zAxis = CoordinateConverter.toDisplayVector(zDirection.toVector(), this.getOwnerFrame(), Application.getInstance().getUnits());
            Config.putValue(PositionKey.CENTER_X, center.x, propertyValues);
            Config.putValue(PositionKey.CENTER_Y, center.y, propertyValues);
            Config.putValue(PositionKey.CENTER_Z, center.z, propertyValues);
            Config.putValue(PropertyKey.LENGTH_U, this.edgeLength1, propertyValues);
            Config.putValue(PropertyKey.LENGTH_V, this.edgeLength2, propertyValues);
            Config.putValue(PropertyKey.DIR_X_X, xAxis.x, propertyValues);
            Config.putValue(PropertyKey.DIR_X_Y, xAxis.y, propertyValues);
            Config.putValue(PropertyKey.DIR_X_Z, xAxis.z, propertyValues);
            Config.putValue(PropertyKey.DIR_Y_X, yAxis.x, propertyValues);
            Config.putValue(PropertyKey.DIR_Y_Y, yAxis.y, propertyValues);
            Config.putValue(PropertyKey.DIR_Y_Z, yAxis.z, propertyValues);
            Config.putValue(PropertyKey.DIR_Z_X, zAxis.x, propertyValues);
            Config.putValue(PropertyKey.DIR_Z_Y, zAxis.y, propertyValues);
            Config.putValue(PropertyKey.DIR_Z_Z, zAxis.z, propertyValues);
        }
        return propertyValues;
    }

    @Override
    public Stream<Target> streamProperties() {
        // Exposes every PropertyKey value in addition to the inherited targets.
        return Stream.concat(super.streamProperties(), Stream.<Target>of(PropertyKey.values()));
    }

    @Override
    public Object getProperty(final Target target) {
        // Targets that are not PropertyKeys go to the superclass; a PropertyKey target is logged
        // as an error and yields null.
        final PropertyKey key = target.as(PropertyKey.class);
        if (key == null) {
            return super.getProperty(target);
        }
        switch (key) { default: }
        Log.logger.error(String.valueOf(PlanarShape.stringTable[77]) + this.getClass().getSimpleName() + PlanarShape.stringTable[17] + String.valueOf(target) + "");
        return null;
    }

    @Override
    public boolean setProperty(final Target target, final Object value, final boolean flag) {
        // Targets that are not PropertyKeys go to the superclass; a PropertyKey target is logged
        // as an error and yields false.
        final PropertyKey key = target.as(PropertyKey.class);
        if (key == null) {
            return super.setProperty(target, value, flag);
        }
        switch (key) { default: }
        Log.logger.error(String.valueOf(PlanarShape.stringTable[114]) + this.getClass().getSimpleName() + PlanarShape.stringTable[65] + String.valueOf(target) + "");
        return false;
    }

    @Override
    public PickShape createPickShape(final boolean b, final boolean b2, final double n, final int n2, final double n3, final boolean b3, final boolean b4) {
        // Picking uses the outline, or the nominal vertices when no fit produced an outline.
        final List<Point3> points = (this.getOutline() != null) ? this.getOutline() : this.getVertices();
        return PickShapes.fromOutline(points, null);
    }

    public PickShape createHitShape() {
        // Attached shapes use frame 0 and other shapes the base frame. The rectangle uses both
        // lengths and the disc uses half of lengthU, fitted or nominal as getLengthU decides.
        final ProjectionFrame base = this.isAttached() ? this.getFrame(0) : this.getBaseFrame();
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            return PickShapes.rectangle(base, this.getLengthU(), this.getLengthV());
        }
        return PickShapes.disc(base, this.getLengthU() / 2.0);
    }

    public PickShape createPairShape() {
        // Returns null unless the peer is a PlanarShape. Each side uses its fitted frame when
        // present and its nominal frame otherwise, copied into a new object, and only the
        // partner's copy is inverted. The pair type follows this shape's kind and is applied to
        // both sides.
        final Document3 partner = SceneGlobals.findPeerItem(this);
        if (!(partner instanceof PlanarShape)) {
            return null;
        }
        final PlanarShape other = (PlanarShape)partner;
        final ProjectionFrame ownFrame = new ProjectionFrame((this.fittedFrame != null) ? this.fittedFrame : this.frame);
        final ProjectionFrame otherFrame = new ProjectionFrame((other.fittedFrame != null) ? other.fittedFrame : other.frame);
        otherFrame.invert();
        if (this.readString(PlanarShape.stringTable[73]).equals(PlanarShape.stringTable[4])) {
            return PickShapes.rectanglePair(ownFrame, this.getLengthU(), this.getLengthV(), otherFrame, other.getLengthU(), other.getLengthV(), false);
        }
        return PickShapes.discPair(ownFrame, this.getLengthU() / 2.0, otherFrame, other.getLengthU() / 2.0, false);
    }

    public double getLengthU() {
        // Returns the fitted length when fitted, otherwise the nominal width; for circles this is
        // the diameter.
        return this.fitted ? this.edgeLength1 : this.width;
    }

    /**
     * For circles edgeLength2 equals edgeLength1 after a fit, so both lengths agree.
     */
    public double getLengthV() {
        return this.fitted ? this.edgeLength2 : this.height;
    }

    @Override
    public List<Pair<String, String>> getDisplayFields(final String section) {
        // Six common fields come first, followed by a set that depends on the section. The empty
        // section adds seven own fields, and the section at position 2 adds the partner's title
        // and six partner fields, or empty values when there is no partner. The section at 111
        // adds the combined title and up to two fields when this item matches either entry; any
        // other section adds nothing.
        final Document3 partner = SceneGlobals.findPeerItem(this);
        final List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair(PlanarShape.stringTable[35], this.getIdentifier()));
        fields.add(new Pair(PlanarShape.stringTable[73], this.readString(PlanarShape.stringTable[73])));
        fields.add(new Pair(PlanarShape.stringTable[100], this.readString(PlanarShape.stringTable[100])));
        fields.add(new Pair(PlanarShape.stringTable[125], this.getCombinedNote()));
        final int scaledDepth = (int)(1000.0 * this.depth);
        final int scaledWidth = (int)(1000.0 * this.width);
        final String size = scaledDepth + "" + scaledWidth;
        fields.add(new Pair(PlanarShape.stringTable[140], size));
        String fieldValue = this.getField(PlanarShape.stringTable[102]);
        // The field value is blanked for an unfitted shape in the empty section. It is also
        // blanked in section 16 when a partner exists but is not attached; && binds tighter than
        // || here.
        if (!this.fitted && section.equals("") || partner != null && !partner.isAttached() && section.equals(PlanarShape.stringTable[16])) {
            fieldValue = "";
        }
        fields.add(new Pair(PlanarShape.stringTable[79], fieldValue));
        if (section.equals("")) {
            fields.add(new Pair(PlanarShape.stringTable[54], this.getTitle()));
            fields.add(new Pair(PlanarShape.stringTable[126], this.getField(PlanarShape.stringTable[89])));
            fields.add(new Pair(PlanarShape.stringTable[120], this.getField(PlanarShape.stringTable[29])));
            fields.add(new Pair(PlanarShape.stringTable[118], this.getField(PlanarShape.stringTable[9])));
            fields.add(new Pair(PlanarShape.stringTable[20], this.getField(PlanarShape.stringTable[84])));
            fields.add(new Pair(PlanarShape.stringTable[52], this.getField(PlanarShape.stringTable[37])));
            fields.add(new Pair(PlanarShape.stringTable[121], this.getField(PlanarShape.stringTable[127])));
            return fields;
        }
        if (section.equals(PlanarShape.stringTable[2])) {
            fields.add(new Pair(PlanarShape.stringTable[117], (partner != null) ? partner.getTitle() : ""));
            fields.add(new Pair(PlanarShape.stringTable[105], (partner != null) ? partner.getField(PlanarShape.stringTable[7]) : ""));
            fields.add(new Pair(PlanarShape.stringTable[81], (partner != null) ? partner.getField(PlanarShape.stringTable[112]) : ""));
            fields.add(new Pair(PlanarShape.stringTable[18], (partner != null) ? partner.getField(PlanarShape.stringTable[135]) : ""));
            fields.add(new Pair(PlanarShape.stringTable[90], (partner != null) ? partner.getField(PlanarShape.stringTable[98]) : ""));
            fields.add(new Pair(PlanarShape.stringTable[63], (partner != null) ? partner.getField(PlanarShape.stringTable[91]) : ""));
            fields.add(new Pair(PlanarShape.stringTable[3], (partner != null) ? partner.getField(PlanarShape.stringTable[61]) : ""));
            return fields;
        }
        if (section.equals(PlanarShape.stringTable[111])) {
            if (SceneGlobals.matchesItem(PlanarShape.stringTable[122], this) || SceneGlobals.matchesItem(PlanarShape.stringTable[12], this)) {
                fields.add(new Pair(PlanarShape.stringTable[117], this.getCombinedTitle()));
                if (SceneGlobals.matchesItem(PlanarShape.stringTable[122], this)) {
                    fields.add(new Pair(PlanarShape.stringTable[69], this.getField(PlanarShape.stringTable[48])));
                }
                if (SceneGlobals.matchesItem(PlanarShape.stringTable[12], this)) {
                    fields.add(new Pair(PlanarShape.stringTable[10], this.getField(PlanarShape.stringTable[11])));
                }
            }
        }
        return fields;
    }

    @Override
    public HitResult hitTest(final error.Point3d point, final Vector3 direction) {
        // Only the editing node is hit-tested, so an unpickable shape or one without a node
        // returns null.
        if (!this.isPickable()) {
            return null;
        }
        HitResult hit = null;
        if (this.shapeNode != null) {
            hit = this.shapeNode.hitTest(point, direction);
        }
        return hit;
    }

    // ---- String table ----
    static {
        // Fills the 141-entry table once when the class loads. Each chunk of the data string is
        // XOR-transformed, and the character after each chunk gives the length of the next chunk.
        final String[] table = new String[141];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 4;
        int position = -1;
    decode:
        while (true) {
            int key = 46;
            String chunk = data.substring(++position, position + chunkLength);
            int pass = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                // a chunk of at most one character is transformed before the bounds check
                boolean first = chars.length <= 1;
                for (int i = 0; first || i < chars.length; ++i) {
                    first = false;
                    chars[i] = (char)(chars[i] ^ (key ^ new int[] { 84, 22, 4, 23, 77, 70, 64 }[i % 7]));
                }
                final String value = new String(chars).intern();
                table[count++] = value;
                if (pass == 0) {
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                    }
                    else {
                        break decode;
                    }
                }
                else {
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decode;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = 15;
                    position = -1;
                }
                key = 107;
                chunk = data.substring(++position, position + chunkLength);
                pass = 0;
            }
        }
        // The kind constants and both key maps come from fixed table positions, so CORNER_KIND and
        // OTHER_KIND equal entries 4 and 25, the values the branches compare against.
        stringTable = table;
        CORNER_KIND = PlanarShape.stringTable[4];
        SHAPE_LABEL = PlanarShape.stringTable[83];
        OTHER_KIND = PlanarShape.stringTable[25];
        (RETAINED_KEYS = new HashMap<String, String>()).put(PlanarShape.stringTable[40], PlanarShape.stringTable[110]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[67], PlanarShape.stringTable[32]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[5], PlanarShape.stringTable[34]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[128], PlanarShape.stringTable[0]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[27], PlanarShape.stringTable[74]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[66], PlanarShape.stringTable[116]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[28], PlanarShape.stringTable[60]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[1], PlanarShape.stringTable[132]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[80], PlanarShape.stringTable[97]);
        PlanarShape.RETAINED_KEYS.put(PlanarShape.stringTable[71], PlanarShape.stringTable[113]);
        (RENAMED_KEYS = new HashMap<String, String>()).put(PlanarShape.stringTable[68], PlanarShape.stringTable[109]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[33], PlanarShape.stringTable[138]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[41], PlanarShape.stringTable[131]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[36], PlanarShape.stringTable[75]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[15], PlanarShape.stringTable[95]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[50], PlanarShape.stringTable[93]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[96], PlanarShape.stringTable[87]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[85], PlanarShape.stringTable[129]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[31], PlanarShape.stringTable[55]);
        PlanarShape.RENAMED_KEYS.put(PlanarShape.stringTable[30], PlanarShape.stringTable[124]);
    }
}
