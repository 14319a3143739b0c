package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A flat outline in space (with holes) as an item of a model; the prisms are built on it. It keeps its vertices in
 * its own coordinates, their plane and polygon, its transform, selection and hover, its look and its properties.
 * The kinds of outline shapes override what changes for them.
 */
public class PolygonItem extends BranchItem implements LinkedNode {

	/** The vertices as edits keep them, in the shape's own coordinates. */
	protected VertexTable vertexTable = new VertexTable();
	/** The plane of the outline (origin at its first vertex, z its normal) and the outline as rays meet it. */
	protected Handle basePlane;
	protected VertexRing basePolygon;
	/** The shift of the centre of the local box to the origin, the placement of that centre, and its inverse. */
	protected Matrix42 baseFrame = identity();
	protected Matrix42 orientation = identity();
	protected Matrix42 inverseOrientation = identity();
	protected boolean closed = true;
	protected boolean solid;
	protected boolean hasArea = true;
	protected boolean hasVolume;
	protected boolean opaque = true;
	/** Whether the outline is kept a rectangle, and whether it cannot be edited at all. */
	protected boolean rectangular;
	protected boolean fixedShape;

	private List<Ring> rings = new ArrayList<>();
	private LinkedNode linked;
	private HoverInfo hover;
	private int selection = -1;
	private double sizeX;
	private double sizeY;
	private float transparency;
	private boolean locked;
	private boolean sceneDirty = true;
	private boolean invalid = true;

	public PolygonItem() {
	}

	public PolygonItem(final AppContext context, final CacheStats view) {
		super(context, view);
	}

	// ---- what a kind of outline offers

	public boolean disintegratesToArea() {
		return hasArea;
	}

	public boolean disintegratesToLines() {
		return true;
	}

	public boolean disintegratesToPoints() {
		return true;
	}

	public boolean disintegratesToComponents() {
		return true;
	}

	public boolean isClosedVolume() {
		return false;
	}

	public boolean isGroupable() {
		return true;
	}

	public boolean supportsExport() {
		return false;
	}

	public boolean supportsTexture() {
		return false;
	}

	public boolean supportsSolid() {
		return false;
	}

	public int typeId() {
		return getTypeId();
	}

	public String typeName() {
		return getTypeName();
	}

	public String displayName() {
		return typeName();
	}

	public String localizedName() {
		return nameForType(typeId());
	}

	public String nameForType(final int type) {
		return BranchItem.typeName(type);
	}

	/** A vertex index of the shape as an index of its handles, and of its vertex list. */
	public int handleIndexOf(final int index) {
		return index;
	}

	public int listIndexOf(final int index) {
		return index;
	}

	// ---- outline

	public float scale() {
		return getVolumeScaleFactor();
	}

	public Color color() {
		return getColor();
	}

	public CacheStats view() {
		return getStats();
	}

	public float transparency() {
		return transparency;
	}

	public void setTransparency(final float transparency) {
		this.transparency = transparency;
	}

	public int vertexCount() {
		return vertexTable.size();
	}

	/** Sizes the shape from a style text of "name=value" pairs; false when it holds names this kind does not know. */
	@Deprecated
	public boolean setDimensions(final String style) {
		return style == null || style.isBlank();
	}

	/** The size of the rectangle a shape drawn as one spans, in its own units. */
	public void setSize(final double x, final double y) {
		sizeX = x;
		sizeY = y;
	}

	/** The length of the first side of the outline (the width of the rectangle set), scaled unless raw. */
	public double width(final boolean raw) {
		final List<Vector34> v = vertexTable.values("", null);
		final double w = v.size() >= 2 ? v.get(0).distance(v.get(1)) : sizeX;
		return raw ? w : w * scale();
	}

	/** The length of the second side of the outline (the depth of the rectangle set), scaled unless raw. */
	public double depth(final boolean raw) {
		final List<Vector34> v = vertexTable.values("", null);
		final double d = v.size() >= 3 ? v.get(1).distance(v.get(2)) : sizeY;
		return raw ? d : d * scale();
	}

	/** Makes the points and the rings cut out of them the outline; the vertices lose what edits kept for them. */
	public void setOutline(final List<Vector34> points, final List<Ring> rings, final boolean notify) {
		final List<Point3d> list = new ArrayList<>();
		points.forEach(p -> list.add(new Point3d(p)));
		vertexTable.setVertices(list);
		this.rings = rings != null ? new ArrayList<>(rings) : new ArrayList<>();
		recalculateBase(false);
		invalidate();
		if (notify) {
			fireChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	/** The rings cut out of the outline, in the shape's own coordinates (raw) or placed by its transform. */
	public List<Ring> rings(final boolean raw) {
		final List<Ring> list = new ArrayList<>();
		final Matrix42 m = localTransform();
		for (final Ring r : rings) {
			final List<Vector34> points = new ArrayList<>();
			for (final Vector34 p : r.points()) {
				final Vector34 q = new Vector34(p);
				if (!raw) {
					m.transform(q);
				}
				points.add(q);
			}
			list.add(new Ring(points));
		}
		return list;
	}

	/** A vertex in the shape's own coordinates (raw) or placed by its world transform. */
	public Vector34 vertexAt(final int index, final boolean raw) {
		final List<Vector34> v = vertexTable.values("", raw ? null : worldTransform());
		return index >= 0 && index < v.size() ? v.get(index) : null;
	}

	/** The two ends of the edge from the vertex at index to the next. */
	public Vector34[] edgeVertices(final int index, final boolean raw) {
		final List<Vector34> v = vertexTable.values("", raw ? null : worldTransform());
		if (index < 0 || index >= v.size()) {
			return null;
		}
		return new Vector34[] { v.get(index), v.get((index + 1) % v.size()) };
	}

	/** The corners of a face (the outline is face 0), raw or placed by the transform. */
	public List<Vector34> faceVertices(final int index, final boolean raw) {
		return index == 0 ? vertexTable.values("", raw ? null : localTransform()) : null;
	}

	/** The position of a handle (a vertex) in the world. */
	public Vector33 handlePosition(final int index) {
		final Vector34 v = vertexAt(index, false);
		return v != null ? new Vector33(v) : null;
	}

	/** A handle on the plane of the outline at the vertex selected (the first when none is), in the world. */
	public Handle anchor() {
		final Handle h = basePlane != null ? new Handle(basePlane) : new Handle();
		final Vector34 v = vertexAt(Math.max(selection, 0), false);
		if (v != null) {
			h.setOrigin(v);
		}
		return h;
	}

	// ---- computing the shape again

	public void invalidate() {
		invalid = true;
	}

	public boolean isInvalid() {
		return invalid;
	}

	/** Builds the plane, polygon and boxes of the outline again; the kinds of shapes build the rest on them. */
	public void recalculateBase(final boolean notify) {
		final List<Vector34> outline = vertexTable.values("", null);
		basePolygon = outline.size() >= 3 ? new VertexRing(outline, false) : null;
		basePlane = basePolygon != null ? basePolygon.plane() : null;
		localBounds = new Bounds2();
		worldBounds = new Bounds2();
		final Matrix42 m = localTransform();
		for (final Vector34 p : outline) {
			localBounds.include(p);
			final Vector34 w = new Vector34(p);
			m.transform(w);
			worldBounds.include(w);
		}
		if (notify) {
			fireChange(ChangeKind.RECALCULATE_SHAPE, false);
		}
	}

	/** Computes the shape again from its vertices. */
	public void recalculate() {
		recalculateBase(false);
		final Matrix42[] frames = computeFrames(localTransform(), localBounds);
		if (frames != null) {
			baseFrame = frames[0];
			orientation = frames[1];
			inverseOrientation = frames[2];
		}
		finishRecalculation();
	}

	/** Ends a computation of the shape: it is valid and its scene nodes are to be built again. */
	public void finishRecalculation() {
		invalid = false;
		setSceneDirty(true);
	}

	/** Drops what was computed from the vertices; the next {@link #recalculate()} builds it again. */
	public void resetGeometry() {
		basePolygon = null;
		basePlane = null;
		localBounds = new Bounds2();
		worldBounds = new Bounds2();
		invalidate();
	}

	@Override
	public void refresh() {
		invalidate();
		recalculate();
		notifyChanged(true);
	}

	/**
	 * Splits a placement of the shape about the centre of its local box: the shift of the centre to the origin, the
	 * placement of the centre (so that the second after the first is the whole placement), and its inverse.
	 */
	protected Matrix42[] computeFrames(final Matrix42 placement, final Bounds2 bounds) {
		if (placement == null || !Bounds2.isValid(bounds)) {
			return null;
		}
		final Vector33 c = bounds.getCenter();
		final Matrix42 shift = identity();
		shift.setTranslation(new Vector3(-c.x, -c.y, -c.z));
		final Matrix42 centre = identity();
		centre.setTranslation(new Vector3(c.x, c.y, c.z));
		final Matrix42 placed = new Matrix42(placement);
		placed.mul(centre);
		final Matrix42 inverse = new Matrix42(placed);
		inverse.invert();
		return new Matrix42[] { shift, placed, inverse };
	}

	/** The points taken through the transform (none for none). */
	public List<Vector33> project(final List<Vector34> points, final Matrix4 transform) {
		if (points == null) {
			return null;
		}
		final List<Vector33> list = new ArrayList<>(points.size());
		for (final Vector34 p : points) {
			final Vector33 q = new Vector33(p);
			if (transform != null) {
				transform.transform(q);
			}
			list.add(q);
		}
		return list;
	}

	// ---- placement

	public Matrix42 localTransform() {
		return getTransform();
	}

	public Matrix42 inverseLocalTransform() {
		return getInverseTransform();
	}

	public Matrix42 worldTransform() {
		return getWorldTransform();
	}

	public Matrix42 inverseWorldTransform() {
		final Matrix42 m = getWorldTransform();
		m.invert();
		return m;
	}

	/** The transform the shape's points are drawn through over the view: to the world. */
	public Matrix4 displayTransform() {
		return getWorldTransform();
	}

	/** The frame the scene nodes of the shape are built about: the shift of its centre to the origin. */
	public Matrix42 rebuildTransform() {
		return new Matrix42(baseFrame);
	}

	/** The frame the shape is moved and turned in. */
	public Matrix42 localFrame() {
		return worldTransform();
	}

	/** How the shape is moved: 11 as a whole by its frame, -1 not at all (no outline yet). */
	public int transformMode() {
		return vertexCount() >= 3 ? 11 : -1;
	}

	public Matrix42 getOrientation() {
		return orientation;
	}

	/** Places the centre of the shape by the matrix. */
	public void setOrientation(final Matrix42 m) {
		orientation.set(m);
		inverseOrientation.set(orientation);
		inverseOrientation.invert();
		final Matrix42 placement = new Matrix42(orientation);
		placement.mul(baseFrame);
		applyPlacement(placement);
		refresh();
	}

	// ---- measures and tests

	/** The area of the outline less its rings, scaled. */
	public double calculateArea() {
		double area = polygonArea(vertexTable.values("", null));
		for (final Ring r : rings) {
			area -= polygonArea(r.points());
		}
		return Math.max(0.0, area) * scale() * scale();
	}

	private static double polygonArea(final List<Vector34> points) {
		if (points == null || points.size() < 3) {
			return 0.0;
		}
		final Vector3 n = new Vector3();
		for (int i = 0; i < points.size(); i++) {
			final Vector34 a = points.get(i);
			final Vector34 b = points.get((i + 1) % points.size());
			n.x += ((double) a.y - b.y) * ((double) a.z + b.z);
			n.y += ((double) a.z - b.z) * ((double) a.x + b.x);
			n.z += ((double) a.x - b.x) * ((double) a.y + b.y);
		}
		return n.length() / 2.0;
	}

	public double getArea() {
		return calculateArea();
	}

	public double calculateVolume() {
		return 0.0;
	}

	/** The distance of a world point from the outline. */
	@Override
	public double distanceTo(final double x, final double y, final double z) {
		if (basePolygon == null || basePlane == null) {
			return Double.POSITIVE_INFINITY;
		}
		final Point3d p = new Point3d(x, y, z);
		inverseLocalTransform().transform(p);
		final double inPlane = basePolygon.distance(p.x, p.y, p.z);
		final double height = basePlane.distance(p.x, p.y, p.z);
		return Math.sqrt(inPlane * inPlane + height * height) * scale();
	}

	public boolean contains(final double x, final double y, final double z) {
		return distanceTo(x, y, z) < Tolerance.EPSILON;
	}

	@Override
	public boolean containsPoint(final double x, final double y, final double z) {
		return contains(x, y, z);
	}

	/** Whether the box of the shape in the world meets the box. */
	public boolean intersects(final Bounds2 box) {
		return worldBounds != null && worldBounds.intersects(box);
	}

	/** Whether the outline meets the volume. */
	public boolean inFrustum(final Frustum frustum) {
		return frustum.intersectsPath(project(vertexTable.values("", null), displayTransform()), closed);
	}

	/** Where a ray (in world coordinates) meets the outline, or null. */
	public Hit rayHit(final Vector33 origin, final Vector3 direction) {
		if (basePolygon == null) {
			return null;
		}
		final Matrix42 inverse = inverseLocalTransform();
		final Vector33 o = new Vector33(origin);
		inverse.transform(o);
		final Vector3 d = new Vector3(direction);
		inverse.transform(d);
		final Hit hit = basePolygon.intersect(o, d, true, Double.POSITIVE_INFINITY);
		if (hit != null) {
			hit.setTransform(localTransform());
		}
		return hit;
	}

	@Override
	public Hit hitTest(final Vector33 origin, final Vector3 direction) {
		return rayHit(origin, direction);
	}

	/** The vertex nearest to the cursor within the margin in pixels, or -1. */
	public int pickVertex(final int x, final int y, final ViewHandle view, final Vector33 cursor, final double margin) {
		return Intersector.findVertex(x, y, project(vertexTable.values("", null), displayTransform()), null, view,
				margin);
	}

	@Override
	public int pickEdge(final int x, final int y, final ViewHandle view, final Vector33 cursor, final double margin) {
		final List<Vector33> v = project(vertexTable.values("", null), displayTransform());
		final List<javafx.util.Pair<Vector33, Vector33>> edges = new ArrayList<>();
		for (int i = 0; i < (closed ? v.size() : v.size() - 1); i++) {
			edges.add(new javafx.util.Pair<>(v.get(i), v.get((i + 1) % v.size())));
		}
		return Intersector.nearestEdge(x, y, edges, null, view, margin);
	}

	public int meshVertexCount() {
		return vertexCount();
	}

	public int meshTriangleCount() {
		return Math.max(0, vertexCount() - 2);
	}

	public int hullVertexCount() {
		return meshVertexCount();
	}

	public int hullTriangleCount() {
		return meshTriangleCount();
	}

	/** The lines that tell the size of the shape: its number of points and its area. */
	public List<String> dimensionText() {
		final List<String> lines = new ArrayList<>();
		lines.add("points: " + vertexCount());
		lines.add(String.format(Locale.US, "area: %.3f", calculateArea()));
		return lines;
	}

	/** The item this one was made from, whose sizes it shows; null for none. */
	public LinkedNode linkedNode(final boolean required) {
		return linked;
	}

	public void setLinkedNode(final LinkedNode linked) {
		this.linked = linked;
	}

	// ---- selection, hover and edits

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isReadOnly() {
		return locked || fixedShape || super.isReadOnly();
	}

	public boolean isVisible() {
		return isActive();
	}

	/** The part of the shape under the cursor; null for none. */
	public HoverInfo hover() {
		return hover;
	}

	public void setHover(final HoverInfo hover) {
		this.hover = hover;
	}

	/** The vertex selected; -1 for none. */
	public int selection() {
		return selection;
	}

	public int selectedHandle() {
		return selection;
	}

	public void select(final int index, final boolean notify) {
		final PointList<Vector34> previous = snapshotVertices(false);
		selection = index;
		if (notify) {
			firePropertyChange(CoreOption.VERTEX_TABLE, previous, false, false, true);
		}
	}

	/** The vertices (placed by the transform, unless raw) with the one selected. */
	public PointList<Vector34> snapshotVertices(final boolean raw) {
		return new PointList<>(vertexTable.values("", raw ? null : localTransform()), selection);
	}

	/** Whether the handles are drawn: the shape is selected and not locked. */
	public boolean showsHandles() {
		return isSelected() && !isLocked();
	}

	/** Whether the shape is drawn active in the view: selected, or hovered when that counts. */
	public boolean isActive(final String viewId, final boolean hoverCounts, final boolean whenSelected) {
		return whenSelected && isSelected() || hoverCounts && isHovered();
	}

	/** The name the look of the shape is kept under in a view: its kind, with its state. */
	public String displayId(final String viewId) {
		return (viewId != null ? viewId + ":" : "") + typeName() + (isSelected() ? ".selected" : "");
	}

	/** The colour of the shape's parts in a state. */
	public Color colorFor(final SelectionState state) {
		return AppearanceFactory.resolveColor(state, displayId(null), getColor(), null);
	}

	public void setSceneDirty(final boolean dirty) {
		sceneDirty = dirty;
	}

	public boolean isSceneDirty() {
		return sceneDirty;
	}

	/** Records the change; with notify the program hears of it. */
	public void fireChange(final ChangeKind kind, final boolean notify) {
		setModified(true);
		setSceneDirty(true);
		if (notify && context != null) {
			ChangeType type = ChangeType.SPECIFIC_DATA_MODIFIED;
			for (final ChangeType t : ChangeType.values()) {
				if (t.name().equals(kind.name())) {
					type = t;
				}
			}
			context.notifyObservers(new ItemChangeEvent(type, this));
		}
	}

	public void notifyChanged(final boolean notify) {
		fireChange(ChangeKind.MODIFICATION, notify);
	}

	/** Tells of the change of a property from the old value. */
	public void putProperty(final ItemType key, final Object oldValue) {
		firePropertyChange(key, oldValue, false, false, false);
	}

	/** Tells of the change of a property; with changed the shape is computed again, with notify the program hears. */
	public void firePropertyChange(final ItemType key, final Object previous, final boolean changed,
			final boolean merge, final boolean notify) {
		if (changed) {
			refresh();
		}
		fireChange(ChangeKind.STRUCTURE_MODIFIED, notify);
	}

	/** Ends an edit of the vertices, from the vertices before it. */
	protected void commitVertexEdit(final PointList<Vector34> before) {
		firePropertyChange(CoreOption.VERTEX_TABLE, before, true, false, true);
	}

	/** Moves the vertex under the cursor; an outline alone has no drag of its own. */
	public boolean dragVertex(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 point, final boolean snap, final LayerInfo layer) {
		return false;
	}

	public boolean dragFace(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 point, final boolean snap, final LayerInfo layer) {
		return false;
	}

	/** Puts a vertex into the edge under the cursor; true when one was put in. */
	public boolean insertVertex(final Cursor2 cursor, final Vector33 point) {
		final ViewHandle view = cursor.canvas != null ? cursor.canvas.theme() : null;
		final int edge = view == null || isReadOnly() ? -1 : pickEdge(cursor.x, cursor.y, view, point, 8.0);
		if (edge == -1) {
			return false;
		}
		vertexTable.insertRow(edge + 1);
		refresh();
		fireChange(ChangeKind.VERTEX_INSERTED, false);
		return true;
	}

	/** Takes out the vertex (an outline keeps three). */
	public void deleteVertex(final ActiveTool tool, final int index, final boolean fromUser) {
		final List<Vector34> outline = vertexTable.values("", null);
		if (isReadOnly() || rectangular || outline.size() <= 3 || index < 0 || index >= outline.size()) {
			return;
		}
		final PointList<Vector34> before = snapshotVertices(false);
		outline.remove(index);
		if (selection == index) {
			selection = -1;
		} else if (selection > index) {
			selection--;
		}
		setOutline(outline, rings, false);
		firePropertyChange(CoreOption.VERTEX_TABLE, before, true, false, false);
	}

	public void deleteHandle(final ActiveTool tool, final int index, final boolean fromUser) {
		deleteVertex(tool, index, fromUser);
	}

	/** The state of the shape an edit starts from: its vertices in the world, their normal and its transforms. */
	public ValueMap captureState() {
		final ValueMap map = new ValueMap();
		map.put("vertices", vertexTable.values("", null));
		if (basePlane != null) {
			map.put("normal", new Vector3(basePlane.normal()));
		}
		map.put("toWorld", localTransform());
		map.put("toLocal", inverseLocalTransform());
		return map;
	}

	/** Completes the state of an edit with what every outline keeps: its selection and area. */
	public ValueMap finishState(final ValueMap state) {
		state.put("selection", selection);
		state.put("area", calculateArea());
		return state;
	}

	// ---- properties

	public Visibility editability(final ItemType key, final Object value) {
		final CoreOption option = key.as(CoreOption.class);
		if (option == null) {
			return Visibility.HIDDEN;
		}
		return option == CoreOption.VERTEX_TABLE && !isReadOnly() ? Visibility.ENABLED : Visibility.READ_ONLY;
	}

	public Stream<ItemType> properties() {
		return Stream.of(CoreOption.values());
	}

	@Override
	public Stream<ItemType> getPropertyKeys() {
		return properties();
	}

	@Override
	public Object getProperty(final ItemType key) {
		final CoreOption option = key.as(CoreOption.class);
		if (option == null) {
			return super.getProperty(key);
		}
		switch (option) {
		case NUM_POINTS:
			return vertexCount();
		case AREA:
			return new Quantity<>(AreaKind.METRE2, getArea());
		case COMPONENTS:
			return 1 + rings.size();
		default:
			return snapshotVertices(false);
		}
	}

	/** Sets a property; of the outline's own only the vertex table (points placed in the world) can be set. */
	@Override
	@SuppressWarnings("unchecked")
	public boolean setProperty(final ItemType key, final Object value, final boolean merge) {
		final CoreOption option = key.as(CoreOption.class);
		if (option == null) {
			return super.setProperty(key, value, merge);
		}
		if (option != CoreOption.VERTEX_TABLE || !(value instanceof PointList) || isReadOnly()) {
			return false;
		}
		final Object previous = getProperty(key);
		final List<Vector34> local = new ArrayList<>();
		final Matrix42 inverse = inverseLocalTransform();
		for (final Vector34 p : (PointList<Vector34>) value) {
			final Vector34 q = new Vector34(p);
			inverse.transform(q);
			local.add(q);
		}
		setOutline(local, rings, false);
		firePropertyChange(key, previous, true, merge, merge);
		return true;
	}

	public Map<ItemType, String> propertyLabels() {
		final Map<ItemType, String> labels = new LinkedHashMap<>();
		labels.put(CoreOption.AREA, Messages.get("polygon.area"));
		return labels;
	}

	public Map<ItemType, String> propertyValues() {
		final Map<ItemType, String> values = new LinkedHashMap<>();
		values.put(CoreOption.AREA, String.format(Locale.US, "%.3f", getArea()));
		return values;
	}

	// ---- drawing

	/** The scene graph of the shape for a view: an outline alone draws its edges. */
	public BranchGroup createSceneGraph(final ViewHandle view) {
		final BranchGroup group = new BranchGroup();
		final List<Vector34> outline = vertexTable.values("", null);
		for (int i = 0; i < outline.size() - (closed ? 0 : 1); i++) {
			final org.jogamp.java3d.Shape3D edge = ItemUtils.line(outline.get(i), outline.get((i + 1) % outline.size()),
					color(), "", isPickable(), 0f, false, view, isSelected(), isHighlighted(), isLocked(),
					displayId(view != null ? view.viewId() : null));
			if (edge != null) {
				group.addChild(edge);
			}
		}
		setSceneDirty(false);
		return group;
	}

	@Override
	public BranchGroup createBranchGroup(final ViewHandle view) {
		return createSceneGraph(view);
	}

	/** The geometry of the shape; an outline alone has none. */
	public Object createGeometry() {
		return null;
	}

	/** Draws the vertices of the shape over the view while its handles show. */
	public void paintOverlay(final ViewHandle view, final Graphics2D g) {
		if (!showsHandles()) {
			return;
		}
		final List<Vector34> outline = vertexTable.values("", displayTransform());
		for (int i = 0; i < outline.size(); i++) {
			Draw2D.vertex(outline.get(i), i == selection ? 12 : 6, view, g, Color.WHITE, Color.DARK_GRAY, true, true,
					i == selection ? MarkerStyle.LARGE : MarkerStyle.SMALL);
		}
	}

	public void paint2D(final ViewHandle view, final Graphics2D g) {
		paintOverlay(view, g);
	}

	@Override
	public void drawHandles(final ViewHandle view, final Graphics2D g) {
		paint2D(view, g);
	}

	/** The mesh of the shape for an export; an outline alone has none. */
	public ExportMesh exportMesh(final boolean withTexture, final boolean withFaces, final double uvScale,
			final int uvMode, final double uvRotation, final boolean mergeVertices, final boolean doubleSided) {
		return null;
	}

	// ---- files

	/** The lines that describe the shape in a text file: "vertex: x y z" per vertex. */
	public List<String> serializeLines() {
		final List<String> lines = new ArrayList<>();
		for (final Vector34 p : vertexTable.values("", null)) {
			lines.add(String.format(Locale.US, "vertex: %f %f %f", p.x, p.y, p.z));
		}
		return lines;
	}

	/** Reads the vertices from lines as {@link #serializeLines} writes them. */
	public void deserializeLines(final List<String> lines, final NodeIndex index) {
		final List<Vector34> outline = new ArrayList<>();
		for (final String line : lines) {
			if (line.startsWith("vertex:")) {
				final String[] t = line.substring(7).trim().split("\\s+");
				outline.add(new Vector34(Float.parseFloat(t[0]), Float.parseFloat(t[1]), Float.parseFloat(t[2])));
			}
		}
		if (!outline.isEmpty()) {
			setOutline(outline, rings, false);
		}
	}

	@Override
	public List<String> toStrings() {
		return serializeLines();
	}

	@Override
	public void loadFromStrings(final List<String> lines, final NodeIndex index) {
		deserializeLines(lines, index);
	}

	/** Writes the transform and the vertices. */
	public void write(final OutputState output) {
		try {
			Angles.write(getTransform(), output.stream());
			final List<Vector34> outline = vertexTable.values("", null);
			output.stream().writeInt(outline.size());
			for (final Vector34 p : outline) {
				output.stream().writeFloat(p.x);
				output.stream().writeFloat(p.y);
				output.stream().writeFloat(p.z);
			}
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads what {@link #write} wrote; the texts name the files of the project being read. */
	public boolean read(final DataInputStream input, final String path, final String basePath) {
		try {
			applyPlacement(Angles.read(input, false));
			final int n = input.readInt();
			final List<Vector34> outline = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				outline.add(new Vector34(input.readFloat(), input.readFloat(), input.readFloat()));
			}
			setOutline(outline, rings, false);
			return true;
		} catch (final IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	@Override
	public boolean readData(final DataInputStream stream, final String label, final String version)
			throws IOException {
		return read(stream, label, version);
	}

	/** The size in bytes of {@link #serialize}'s output. */
	public int serializedSize() {
		return 4 + 12 * vertexCount();
	}

	public boolean serialize(final ByteBuffer data) {
		VertexRing.write(data, vertexTable.values("", null));
		return true;
	}

	@Override
	public boolean writeBuffer(final ByteBuffer buffer) {
		return serialize(buffer);
	}
}
