package unnamed;

import error.ErrorInfo;
import error.Matrix4;
import error.Point3;
import error.Point3d;
import error.Vector3;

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
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Material;
import org.jogamp.vecmath.Tuple3d;

/**
 * A flat polygon in space that the user draws and edits: its outline (with cut-outs) in its own coordinates, the
 * plane it lies in, the transform that places it, its selection and hover, its look and its properties. The
 * shapes built on a polygon (extrusions) override what changes for them.
 */
public class PolygonShape {

	/** A summary of the polygon for the info panel. */
	public class Summary {
		public List<String> getInfoLines() {
			final List<String> lines = new ArrayList<>();
			lines.add("points: " + pointCount());
			lines.add(String.format(Locale.US, "area: %.3f", computeArea()));
			return lines;
		}
	}

	/** The vertex selected for edits. */
	public class VertexSelection {
		private final int index;

		VertexSelection(final int index) {
			this.index = index;
		}

		/** The selected vertex in world coordinates; null when none is selected. */
		public Point3d getAnchor() {
			return index < 0 ? null : getVertexPoint(index);
		}
	}

	private static final float DEFAULT_SCALE = 1.0f;

	protected AppContext2 context;
	protected Project project;
	/** The plane of the outline: its origin at the first vertex, its normal the side the outline turns about. */
	protected ProjectionFrame baseFrame;
	/** The outline as rays are traced against it. */
	protected PolygonTracer cap;
	protected VertexEditor vertexEditor = new VertexEditor();
	protected boolean ready;
	protected boolean quadMode;
	protected boolean closedLoop = true;
	protected boolean snapEnabled = true;
	protected boolean allowAreaEdit;
	protected boolean allowVolumeEdit;
	protected boolean locked;
	protected Matrix4 baseTransform = identity();
	protected Matrix4 transform2 = identity();
	protected Matrix4 inverseTransform = identity();
	protected Box2 bounds = new Box2();
	protected Box2 bottomBounds = new Box2();

	private List<Outline> cutOuts = new ArrayList<>();
	private Matrix4 transform = identity();
	private float scale = DEFAULT_SCALE;
	private double sizeX;
	private double sizeY;
	private Color color = Color.YELLOW;
	private Material material;
	private Document2 source;
	private HoverInfo highlight;
	private int selectedIndex = -1;
	private boolean selected;
	private boolean hovered;
	private boolean smooth;
	private boolean editMode;
	private boolean pickable = true;
	private boolean dirty;

	public PolygonShape() {
	}

	public PolygonShape(final AppContext2 context, final Project project) {
		this.context = context;
		this.project = project;
	}

	private static Matrix4 identity() {
		final Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	// ---- what a kind of polygon offers

	public boolean isAreaEnabled() {
		return true;
	}

	public boolean isVolumeEnabled() {
		return false;
	}

	public boolean isNormalEnabled() {
		return true;
	}

	public boolean isComponentsEnabled() {
		return true;
	}

	public boolean isExtruded() {
		return false;
	}

	public boolean isPickable() {
		return pickable;
	}

	public boolean isFilled() {
		return false;
	}

	public boolean isTwoSided() {
		return false;
	}

	public boolean supportsSnap() {
		return snapEnabled;
	}

	public int getTypeId() {
		return 0;
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public String getLabel() {
		return getTypeName();
	}

	public String getLabelText() {
		return describe(getTypeId());
	}

	/** The name of a kind of shape by its type id. */
	public String describe(final int typeId) {
		final String name = BranchItem.typeName(typeId);
		return name != null ? name : getTypeName();
	}

	public Document2 getSource() {
		return source;
	}

	public void setSource(final Document2 source) {
		this.source = source;
	}

	public Project getProject() {
		return project;
	}

	// ---- outline

	/** Sizes the shape from a style text of "name=value" pairs; false when it holds names this kind does not know. */
	@Deprecated
	public boolean parseStyle(final String style) {
		return style == null || style.isBlank();
	}


	/** Makes the points (and the cut-outs) the outline; the vertices lose what edits kept for them. */
	public void setOutline(final List<? extends Tuple3d> vertices, final List<Outline> cutOuts, final boolean notify) {
		vertexEditor.setVertices(vertices);
		this.cutOuts = cutOuts != null ? new ArrayList<>(cutOuts) : new ArrayList<>();
		rebuildCache();
		if (notify) {
			setModelEvent(ModelEventType.STRUCTURE_MODIFIED, true);
		}
	}

	/** The outline in the shape's coordinates, or (not world) placed by its transform. */
	public List<Point3> getOutline(final int faceIndex, final boolean world) {
		return vertexEditor.getVertices("", world ? null : transform);
	}

	/** The cut-outs of the outline. */
	public List<Outline> getBoundary(final boolean world) {
		return cutOuts;
	}

	public int pointCount() {
		return vertexEditor.size();
	}

	public void setClosed(final boolean closed) {
		this.closedLoop = closed;
	}

	public boolean isClosedState() {
		return closedLoop && pointCount() >= 3;
	}

	/** Sets the size of the rectangle a shape drawn as one (quad mode) spans, in its own units. */
	public void setSize(final double x, final double y) {
		this.sizeX = x;
		this.sizeY = y;
	}

	/** The width of the rectangle (quad mode), in its own units (world) or scaled. */
	public float getX(final boolean world) {
		return (float) (world ? sizeX : sizeX * scale);
	}

	public float getY(final boolean world) {
		return (float) (world ? sizeY : sizeY * scale);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	/** Builds the tracer and frame of the outline and the bounds again. */
	public void rebuildCache() {
		final List<Point3> outline = vertexEditor.getVertices("", null);
		cap = outline.size() >= 3 ? new PolygonTracer(outline, false) : null;
		baseFrame = cap != null && cap.isValid() ? cap.getFrame() : null;
		updateCache();
	}

	/** Takes the bounds from the outline again. */
	public void updateCache() {
		bounds = new Box2();
		bottomBounds = new Box2();
		for (final Point3 p : vertexEditor.getVertices("", null)) {
			bottomBounds.add(p);
			final Point3 w = new Point3(p);
			transform.transform(w);
			bounds.add(w);
		}
	}

	public void rebuildGeometry() {
		rebuildCache();
	}

	public void refresh() {
		rebuildCache();
		rebuildGeometry();
		markDirty(true);
	}

	/** Makes the caches ready for drawing; force builds them again. */
	public void prepare(final boolean force) {
		if (force || cap == null) {
			rebuildCache();
		}
	}

	public void markDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	// ---- placement

	public Matrix4 getWorldTransform() {
		return new Matrix4(transform);
	}

	public Matrix4 getInverseTransform() {
		final Matrix4 inverse = new Matrix4(transform);
		inverse.invert();
		return inverse;
	}

	public Matrix4 getTransformHandle() {
		return getWorldTransform();
	}

	public Matrix4 getInverseHandle() {
		return getInverseTransform();
	}

	/** The transform from the shape's coordinates to the view's (the world's). */
	public ErrorInfo getViewTransform() {
		return new ErrorInfo(transform);
	}

	public Matrix4 getTransform() {
		return getWorldTransform();
	}

	public void setTransform(final Matrix4 matrix) {
		transform = new Matrix4(matrix);
		updateCache();
	}

	public Matrix4 getBaseTransform() {
		return baseTransform;
	}

	public Matrix4 getBaseTransformCopy() {
		return new Matrix4(baseTransform);
	}

	public void setOrientation(final Matrix4 matrix) {
		transform2.set(matrix);
		setTransform(matrix);
	}

	/**
	 * Splits a placement of the shape about the centre of its local bounds: the shift of the centre to the origin,
	 * the placement of the centre (so that the second after the first is the whole placement), and its inverse.
	 */
	protected Matrix4[] computeFrames(final Matrix4 placement, final Box2 localBounds) {
		if (placement == null || localBounds == null || !localBounds.isValid()) {
			return null;
		}
		final Point3d c = localBounds.getCenter();
		final Matrix4 shift = identity();
		shift.setTranslation(new Vector3(-c.x, -c.y, -c.z));
		final Matrix4 centre = identity();
		centre.setTranslation(new Vector3(c.x, c.y, c.z));
		final Matrix4 orientation = new Matrix4(placement);
		orientation.mul(centre);
		final Matrix4 inverse = new Matrix4(orientation);
		inverse.invert();
		return new Matrix4[] { shift, orientation, inverse };
	}

	/** The points taken through the transform (none for none). */
	public List<Point3d> transformAll(final List<? extends Tuple3d> points, final ErrorInfo transform) {
		if (points == null) {
			return null;
		}
		final List<Point3d> list = new ArrayList<>(points.size());
		for (final Tuple3d p : points) {
			final Point3d q = new Point3d(p);
			if (transform != null) {
				transform.transform(q);
			}
			list.add(q);
		}
		return list;
	}

	/** The vertex in world coordinates. */
	public Point3d getVertexPoint(final int index) {
		final Point3 v = getVertex(index, false);
		return v != null ? new Point3d(v) : null;
	}

	/** The vertex in the shape's coordinates (world) or placed by its transform. */
	public Point3 getVertex(final int index, final boolean world) {
		final List<Point3> outline = getOutline(0, world);
		return index >= 0 && index < outline.size() ? outline.get(index) : null;
	}

	/** The two ends of an edge (from the vertex at edgeIndex to the next). */
	public Point3[] getEdgeEnds(final int edgeIndex, final boolean world) {
		final List<Point3> outline = getOutline(0, world);
		if (edgeIndex < 0 || edgeIndex >= outline.size()) {
			return null;
		}
		return new Point3[] { outline.get(edgeIndex), outline.get((edgeIndex + 1) % outline.size()) };
	}

	// ---- measures

	/** The area of the outline, less its cut-outs, scaled. */
	public double computeArea() {
		double area = polygonArea(vertexEditor.getVertices("", null));
		for (final Outline cut : cutOuts) {
			area -= polygonArea(cut.getPoints());
		}
		return Math.max(0.0, area) * scale * scale;
	}

	private static double polygonArea(final List<? extends Tuple3d> points) {
		if (points == null || points.size() < 3) {
			return 0.0;
		}
		final Vector3 n = new Vector3();
		for (int i = 0; i < points.size(); i++) {
			final Tuple3d a = points.get(i);
			final Tuple3d b = points.get((i + 1) % points.size());
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		return n.length() / 2.0;
	}

	public double getArea() {
		return computeArea();
	}

	public double computeVolume() {
		return 0.0;
	}

	/** The distance of a world point from the polygon. */
	public double distanceTo(final double x, final double y, final double z) {
		if (cap == null) {
			return Double.POSITIVE_INFINITY;
		}
		final Point3d p = new Point3d(x, y, z);
		getInverseTransform().transform(p);
		final double inPlane = cap.planarDistance(p.x, p.y, p.z);
		final double height = cap.getFrame().distanceTo(p);
		return Math.sqrt(inPlane * inPlane + height * height) * scale;
	}

	public boolean containsPoint(final double x, final double y, final double z) {
		return distanceTo(x, y, z) < Tolerance.EPSILON;
	}

	public boolean contains(final Box2 box) {
		return bounds != null && bounds.isValid() && bounds.intersects(box);
	}

	/** Whether the outline meets the volume of the test. */
	public boolean intersectsBox(final Frustum test) {
		final List<Point3d> points = transformAll(vertexEditor.getVertices("", null), getViewTransform());
		return test.intersectsPolygon(points, closedLoop);
	}

	/** Where a ray (in world coordinates) meets the polygon, or null. */
	public Intersection intersect(final Point3d point, final Vector3 direction) {
		if (cap == null) {
			return null;
		}
		final Matrix4 inverse = getInverseTransform();
		final Point3d p = new Point3d(point);
		inverse.transform(p);
		final Vector3 d = new Vector3(direction);
		inverse.transform(d);
		final Intersection hit = cap.trace(p, d, true, Double.POSITIVE_INFINITY);
		if (hit != null) {
			hit.setTransform(getWorldTransform());
		}
		return hit;
	}

	public int getLineIndexCount() {
		return pointCount();
	}

	public int getTriangleIndexCount() {
		return Math.max(0, pointCount() - 2);
	}

	public int getPointIndexCount() {
		return pointCount();
	}

	public int getStripIndexCount() {
		return Math.max(0, pointCount() - 2);
	}

	/** How the shape is drawn: 11 an outline with its faces, -1 not yet. */
	public int getDrawMode() {
		return ready ? 11 : -1;
	}

	public Summary getCaptureOptions(final boolean world) {
		return pointCount() > 0 ? new Summary() : null;
	}

	public List<String> getInfoLines() {
		return getCaptureOptions(false) != null ? getCaptureOptions(false).getInfoLines() : null;
	}

	// ---- selection and hover

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(final boolean hovered) {
		this.hovered = hovered;
	}

	public boolean isEditable() {
		return !locked;
	}

	public boolean isEditMode() {
		return editMode && isSelected();
	}

	public void setEditMode(final boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isPickableState() {
		return isPickable() && ready;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public void setSmooth(final boolean smooth) {
		this.smooth = smooth;
	}

	/** Whether the shape is drawn selected on the canvas: selected and, with editing, in edit mode. */
	public boolean isSelectedOverlay(final Canvas3D canvas, final boolean hoverCounts, final boolean editing) {
		return isSelected() && (!editing || isEditMode()) || hoverCounts && isHovered();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getActiveIndex() {
		return getSelectedIndex();
	}

	public VertexSelection getSelection() {
		return new VertexSelection(selectedIndex);
	}

	public void selectIndex(final int index, final boolean notify) {
		final PointList<Point3> previous = snapshotVertices(false);
		selectedIndex = index;
		if (notify) {
			fireSelectionChanged(previous);
		}
	}

	public void resetSelection() {
		selectedIndex = -1;
		highlight = null;
	}

	public HoverInfo getHighlight() {
		return highlight;
	}

	public void setHighlight(final HoverInfo highlight) {
		this.highlight = highlight;
	}

	/** A table index as the vertex index of the first ring (the polygon's own). */
	public int mapIndexA(final int mapIndex) {
		return mapIndex;
	}

	public int mapIndexB(final int mapIndex) {
		return mapIndex;
	}

	/** The vertices (placed, unless world) with the selected one. */
	public PointList<Point3> snapshotVertices(final boolean world) {
		return new PointList<>(getOutline(0, world), selectedIndex);
	}

	protected void fireSelectionChanged(final PointList<Point3> previous) {
		firePropertyChange(PolygonProperty.VERTEX_TABLE, previous, true, false, false);
	}

	/** The vertex nearest to the cursor within the distance in pixels, or -1. */
	public int findNearestVertex(final int x, final int y, final ViewHandle view, final Point3d origin,
			final double distance) {
		return PickUtil.pickVertex(x, y, getOutline(0, false), null, true, view, distance);
	}

	public int findVertexAt(final int x, final int y, final ViewHandle view, final Point3d origin,
			final double distance) {
		return findNearestVertex(x, y, view, origin, distance);
	}

	public int findEdgeAt(final int x, final int y, final ViewHandle view, final Point3d origin,
			final double distance) {
		return PickUtil.pickEdge(x, y, getOutline(0, false), null, view, distance);
	}

	/** Picks the vertex under the cursor for a drag; true when one was picked. */
	public boolean selectVertex(final RenderContext context, final ViewHandle view, final MouseEvent event,
			final int x, final int y, final Point3d start, final boolean canSnap, final Document2 document) {
		final int index = findVertexAt(x, y, view, start, 8.0);
		if (index == -1) {
			return false;
		}
		selectIndex(index, true);
		return true;
	}

	public boolean selectFace(final RenderContext context, final ViewHandle view, final MouseEvent event,
			final int x, final int y, final Point3d start, final boolean canSnap, final Document2 document) {
		return false;
	}

	/** Puts a vertex into the edge under the cursor; true when one was put in. */
	public boolean insertVertex(final MouseEvent event, final Point3d normal) {
		final ViewHandle view = event.canvas != null ? event.canvas.getViewHandle() : null;
		final int edge = view == null ? -1 : findEdgeAt(event.x, event.y, view, null, 8.0);
		if (edge == -1) {
			return false;
		}
		vertexEditor.addSlot(edge + 1);
		rebuildGeometry();
		setModelEvent(ModelEventType.VERTEX_INSERTED, false);
		return true;
	}

	/** Takes out the vertex (a polygon keeps three). */
	public void removeVertex(final RenderContext context, final int index, final boolean redundant) {
		final List<Point3> outline = vertexEditor.getVertices("", null);
		if (locked || outline.size() <= 3 || index < 0 || index >= outline.size()) {
			return;
		}
		final PointList<Point3> previous = snapshotVertices(false);
		outline.remove(index);
		if (selectedIndex == index) {
			selectedIndex = -1;
		} else if (selectedIndex > index) {
			selectedIndex--;
		}
		setOutline(outline, cutOuts, false);
		firePropertyChange(PolygonProperty.VERTEX_TABLE, previous, true, false, false);
	}

	public void deleteVertex(final RenderContext context, final int index, final boolean redundant) {
		removeVertex(context, index, redundant);
	}

	// ---- look

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	/** The colour of the shape's parts in a state, as the views draw them. */
	public Color getRoleColor(final SelectionState state) {
		return AppearanceFactory.resolveColor(state, getStateKey(null), color, null);
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(final Material material) {
		this.material = material;
	}

	/** The name of the look of the shape on the canvas: its kind, with the state it is drawn in. */
	public String getStateKey(final Canvas3D canvas) {
		return getTypeName() + (isSelectedOverlay(canvas, false, false) ? ".selected" : "");
	}

	/** The scene graph of the shape for a view; a plain polygon draws its outline. */
	public BranchGroup createBranchGroup(final ViewHandle view) {
		final BranchGroup group = new BranchGroup();
		final List<Point3> outline = getOutline(0, false);
		for (int i = 0; i < outline.size() - (closedLoop ? 0 : 1); i++) {
			final org.jogamp.java3d.Shape3D edge = EdgeShapes.createEdge(outline.get(i),
					outline.get((i + 1) % outline.size()), color, getTypeName(), isPickableState(), 0f, false, view,
					isSelected(), isHovered(), smooth, getStateKey(view != null ? view.getCanvas() : null));
			if (edge != null) {
				group.addChild(edge);
			}
		}
		return group;
	}

	/** The geometry of the shape (none for a plain polygon). */
	public Object getGeometries() {
		return null;
	}

	/** Draws the vertices of the shape over a view while it is edited. */
	public void paintOverlay(final ViewHandle view, final Graphics2D graphics) {
		if (!isEditMode()) {
			return;
		}
		final List<Point3> outline = getOutline(0, false);
		for (int i = 0; i < outline.size(); i++) {
			IconLoader2.drawMarker(outline.get(i), i == selectedIndex ? 12 : 6, view, graphics, Color.WHITE,
					Color.DARK_GRAY, true, true, i == selectedIndex ? MarkerStyle.LARGE : MarkerStyle.SMALL);
		}
		paintMarkers(view, graphics);
	}

	/** Draws the hovered vertex of the shape over a view. */
	public void paintMarkers(final ViewHandle view, final Graphics2D graphics) {
		if (highlight != null && highlight.type == HighlightType.VERTEX && highlight.index >= 0) {
			final Point3d p = getVertexPoint(highlight.index);
			if (p != null) {
				IconLoader2.drawMarker(p, 10, view, graphics, getRoleColor(SelectionState.HOVERED), Color.DARK_GRAY,
						false, true, MarkerStyle.LARGE);
			}
		}
	}

	/** The mesh of the shape for an export; a plain polygon has none. */
	public MeshData createMesh(final boolean textured, final boolean planar, final double maxSize,
			final int projection, final double minSize, final boolean fixOrigin, final boolean tiles) {
		return null;
	}

	// ---- properties

	public Visibility getEditState(final Target key, final Object owner) {
		final PolygonProperty p = key.get(PolygonProperty.class);
		if (p == null) {
			return Visibility.HIDDEN;
		}
		return p == PolygonProperty.VERTEX_TABLE && !locked ? Visibility.ENABLED : Visibility.READ_ONLY;
	}

	public Stream<Target> getPropertyKeys() {
		return Stream.of(PolygonProperty.values());
	}

	public Object getPropertyValue(final Target key) {
		final PolygonProperty p = key.get(PolygonProperty.class);
		if (p == null) {
			return null;
		}
		switch (p) {
			case NUM_POINTS:
				return pointCount();
			case AREA:
				return new Quantity<>(AreaKind.METRE2, getArea());
			case COMPONENTS:
				return 1 + cutOuts.size();
			default:
				return snapshotVertices(false);
		}
	}

	/** Sets a property; only the vertex table (a list of points placed in the world) can be set. */
	@SuppressWarnings("unchecked")
	public boolean setPropertyValue(final Target key, final Object value, final boolean merge) {
		if (key.get(PolygonProperty.class) != PolygonProperty.VERTEX_TABLE || !(value instanceof PointList)) {
			return false;
		}
		final Object previous = getPropertyValue(key);
		final List<Point3> local = new ArrayList<>();
		final Matrix4 inverse = getInverseTransform();
		for (final Point3 p : (PointList<Point3>) value) {
			final Point3 q = new Point3(p);
			inverse.transform(q);
			local.add(q);
		}
		setOutline(local, cutOuts, false);
		firePropertyChange(key, previous, true, merge, merge);
		return true;
	}

	public Map<Target, String> getPropertyLabels() {
		final Map<Target, String> labels = new LinkedHashMap<>();
		labels.put(PolygonProperty.NUM_POINTS, Messages.get("polygon.points"));
		labels.put(PolygonProperty.AREA, Messages.get("polygon.area"));
		return labels;
	}

	public Map<Target, String> getPropertyValues() {
		final Map<Target, String> values = new LinkedHashMap<>();
		values.put(PolygonProperty.NUM_POINTS, Integer.toString(pointCount()));
		values.put(PolygonProperty.AREA, String.format(Locale.US, "%.3f", getArea()));
		return values;
	}

	/** Tells the program that a property changed from the old value. */
	public void notifyPropertyChanged(final Target key, final Object oldValue) {
		markDirty(true);
		setModelEvent(ModelEventType.RECALCULATE_SHAPE, false);
	}

	/** Tells of a change of a property; with changed the shape is drawn again, with notify its group hears of it. */
	public void firePropertyChange(final Target key, final Object previous, final boolean changed,
			final boolean merge, final boolean notify) {
		if (changed) {
			markDirty(true);
		}
		setModelEvent(ModelEventType.STRUCTURE_MODIFIED, notify);
	}

	/** Marks the shape changed; with notify the program hears of the event. */
	public void setModelEvent(final ModelEventType type, final boolean notify) {
		markDirty(true);
		if (notify) {
			AppContext2.publish(type);
		}
	}

	// ---- state, description and files

	/** The state of the shape to undo an edit to: its vertices (placed) and its transform. */
	public PropertyMap getSnapshot() {
		final PropertyMap map = new PropertyMap();
		map.put("vertices", getOutline(0, false));
		map.put("transform", getWorldTransform());
		return map;
	}

	/** The map as the undo history keeps it. */
	public PropertyMap toPropertyBag(final PropertyMap map) {
		return new ValueMap(map);
	}

	/** The lines that describe the shape in a text file: "name: value". */
	public List<String> getDescriptionLines() {
		final List<String> lines = new ArrayList<>();
		lines.add("points: " + pointCount());
		for (final Point3 p : vertexEditor.getVertices("", null)) {
			lines.add(String.format(Locale.US, "vertex: %f %f %f", p.x, p.y, p.z));
		}
		return lines;
	}

	/** Reads the vertices from description lines as {@link #getDescriptionLines} writes them. */
	public void loadDescription(final List<String> lines, final ItemModel store) {
		final List<Point3> outline = new ArrayList<>();
		for (final String line : lines) {
			if (line.startsWith("vertex:")) {
				final String[] t = line.substring(7).trim().split("\\s+");
				outline.add(new Point3(Double.parseDouble(t[0]), Double.parseDouble(t[1]), Double.parseDouble(t[2])));
			}
		}
		if (!outline.isEmpty()) {
			setOutline(outline, cutOuts, false);
		}
	}

	/** Writes the transform and the vertices. */
	public void writeTo(final OutputState output) {
		try {
			Angles.write(transform, output.getOutput());
			final List<Point3> outline = vertexEditor.getVertices("", null);
			output.getOutput().writeInt(outline.size());
			for (final Point3 p : outline) {
				output.getOutput().writeDouble(p.x);
				output.getOutput().writeDouble(p.y);
				output.getOutput().writeDouble(p.z);
			}
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads what {@link #writeTo} wrote; the paths name the files of the project being read. */
	public boolean readFrom(final DataInputStream input, final String path, final String basePath) {
		try {
			transform = new Matrix4(Angles.read(input, false));
			final int n = input.readInt();
			final List<Point3> outline = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				outline.add(new Point3(input.readDouble(), input.readDouble(), input.readDouble()));
			}
			setOutline(outline, cutOuts, false);
			ready = true;
			return true;
		} catch (final IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	/** The size in bytes of {@link #writeBinary}'s output. */
	public int getBinarySize() {
		return 4 + 12 * pointCount();
	}

	public boolean writeBinary(final ByteBuffer output) {
		PolygonTracer.write(output, vertexEditor.getVertices("", null));
		return true;
	}
}
