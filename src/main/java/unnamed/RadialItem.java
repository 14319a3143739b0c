package unnamed;

import geometry.Coord;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import app.image.LineStyle;

/**
 * The base of the round items of a model (spheres): a centre (the pivot) and an orientation given by the item's
 * transform, a radius, the named properties and child items it holds, the style it is drawn in and the boxes it
 * takes in its own and in model coordinates. The editing steps (press, drag, click) place the centre and the radius.
 */
public class RadialItem {

	/** The place and look of a new item in its scene: the document it is added to and its default style. */
	public static class Scene {
		private final Document3 document;
		private final String defaultStyle;

		public Scene(final Document3 document, final String defaultStyle) {
			this.document = document;
			this.defaultStyle = defaultStyle;
		}

		public Document3 getDocument() {
			return document;
		}

		/** The style of new items; with shapes, the plain style when none is set. */
		public String getDefaultStyle(final boolean shapes) {
			return defaultStyle != null || !shapes ? defaultStyle : "";
		}
	}

	protected float radius;
	protected boolean initialized;
	/** The box of the item in its own coordinates, and in model coordinates. */
	protected Bounds2 minBounds = new Bounds2();
	protected Bounds2 maxBounds = new Bounds2();
	protected float boundingRadius;
	protected int clickCount;
	/** The key of the item's parent in the index a load reads the item's points against. */
	protected String indexKey;
	private final Map<String, Object> children = new LinkedHashMap<>();
	private final Map<ItemType, Object> values = new LinkedHashMap<>();
	private final ValueMap settings = new ValueMap();
	private final List<Object> listeners = new ArrayList<>();
	private AppContext appContext;
	private CacheStats context;
	private Matrix42 transform = new Matrix42(Angles.identity());
	private Color color = Color.WHITE;
	private Map<String, String> attributes;
	private Scene scene;
	private Document3 ownerDocument;
	private String group = "";
	private String productId = "";
	private String reportName = "";
	private LineStyle lineStyle = LineStyle.STANDARD;
	private boolean filled = true;
	private boolean shaded = true;
	private boolean locked;
	private boolean visible = true;
	private boolean pickable = true;
	private boolean selected;
	private boolean modified;
	private int activeVertex = -1;
	private float unitScale = 1f;
	private MeshData built;

	public RadialItem() {
	}

	public RadialItem(final AppContext appContext, final CacheStats context) {
		this.appContext = appContext;
		this.context = context;
	}

	public int getTypeId() {
		return 0;
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public boolean isValid() {
		return initialized && radius > 0;
	}

	// ---- properties

	public Stream<ItemType> getPropertyKeys() {
		return Stream.of(ShapeProperty.RADIUS);
	}

	public Map<ItemType, String> getPropertyLabels() {
		final Map<ItemType, String> labels = new LinkedHashMap<>();
		getPropertyKeys().forEach(k -> labels.put(k, k.label()));
		return labels;
	}

	public Map<ItemType, String> getPropertyUnitLabels() {
		final Map<ItemType, String> units = new LinkedHashMap<>();
		addUnitLabel(ShapeProperty.RADIUS, units);
		return units;
	}

	/** Puts the symbol of the unit each key is shown in (length, area or volume, by its name). */
	public void addUnitLabels(final Map<ItemType, String> units, final ItemType[] keys) {
		for (final ItemType k : keys) {
			addUnitLabel(k, units);
		}
	}

	public void addUnitLabel(final ItemType key, final Map<ItemType, String> units) {
		final String n = key.name();
		units.put(key, n.contains("VOLUME") ? VolumeKind.PIVOT.symbol()
				: n.contains("AREA") ? AreaKind.PIVOT.symbol() : LengthUnit.preferred().symbol());
	}

	public ItemState2 getPropertyState(final ItemType key, final Object item) {
		return key == ShapeProperty.RADIUS && !locked ? ItemState2.ENABLED : ItemState2.READ_ONLY;
	}

	public Object getPropertyValue(final ItemType key) {
		return key == ShapeProperty.RADIUS ? Float.valueOf(getSize(false)) : values.get(key);
	}

	public boolean setPropertyValue(final ItemType key, final Object value, final boolean enableCallbacks) {
		final Object old = getPropertyValue(key);
		if (key == ShapeProperty.RADIUS && value instanceof Number n) {
			setSize(n.doubleValue(), enableCallbacks);
		} else {
			values.put(key, value);
		}
		commitPropertyChange(key, old, true, enableCallbacks, enableCallbacks);
		return true;
	}

	/** Records the change of a property: marks the item changed, and with notify tells its listeners. */
	public void commitPropertyChange(final ItemType key, final Object oldValue, final boolean record,
			final boolean notify, final boolean rebuild) {
		modified |= record;
		if (rebuild) {
			refresh();
		}
		if (notify) {
			firePropertyChanged(key, oldValue);
		}
	}

	/** Tells the listeners (consumers of the key) that the property changed from oldValue. */
	@SuppressWarnings("unchecked")
	public void firePropertyChanged(final OptionItem key, final Object oldValue) {
		for (final Object l : listeners) {
			if (l instanceof java.util.function.BiConsumer c) {
				c.accept(key, oldValue);
			}
		}
	}

	public void addListener(final Object listener) {
		listeners.add(listener);
	}

	/** Reads "key value" pairs of an old file version; false when one is not known. */
	@Deprecated
	public boolean parseProperties(final String properties) {
		return properties == null || properties.isEmpty();
	}

	// ---- size and place

	/** The radius: in model units, or with useWorldCS in world units (by the unit scale). */
	public float getSize(final boolean useWorldCS) {
		return useWorldCS ? radius / getUnitScale() : radius;
	}

	public void setSize(final double radius, final boolean enableCallbacks) {
		final float old = this.radius;
		resize(radius, enableCallbacks);
		if (enableCallbacks) {
			firePropertyChanged(ShapeProperty.RADIUS, old);
		}
	}

	/** Sets the radius; the item counts as placed from then on. */
	public void resize(final double radius, final boolean notify) {
		this.radius = (float) Math.abs(radius);
		initialized = true;
		updateBounds();
		if (notify) {
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	public void setRadius(final double radius, final boolean notify) {
		resize(radius, notify);
	}

	public void setCenter(final Coord center, final boolean notify) {
		setPivot(new Vector33(center.getX(), center.getY(), center.getZ()));
		if (notify) {
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	/** Sets the factor from model to world lengths. */
	public void setScale(final float scale, final boolean notify) {
		unitScale = scale;
		if (notify) {
			refresh();
		}
	}

	public float getNominalSize() {
		return getSize(false);
	}

	/** Model units per world unit. */
	public float getUnitScale() {
		return unitScale;
	}

	public void setUnitScale(final float unitScale) {
		this.unitScale = unitScale;
	}

	public double computeVolume() {
		return 0;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(final org.jogamp.vecmath.Matrix4d m) {
		transform = new Matrix42(m);
		updateBounds();
	}

	public Matrix42 getInverseTransform() {
		return Angles.invert(new Matrix42(transform));
	}

	/** The transform from the item's coordinates to the model's. */
	public Matrix42 getItemTransform() {
		return new Matrix42(transform);
	}

	/** The centre in model coordinates. */
	public Vector34 getPivot() {
		final Vector34 p = new Vector34();
		transform.transform(p);
		return p;
	}

	public void setPivot(final Tuple3d p) {
		transform.setTranslation(new org.jogamp.vecmath.Vector3d(p));
		updateBounds();
	}

	public void placeAt(final Vector34 p) {
		setPivot(new Vector33(p));
	}

	/** The centre in world coordinates (of the display of the model's context). */
	public Vector33 getWorldPivot() {
		final Vector33 p = new Vector33(getPivot());
		if (context != null) {
			context.transformPoint(p, false);
		}
		return p;
	}

	/** Turns the item by angles in degrees about x, y and z. */
	public void setOrientation(final float ax, final float ay, final float az) {
		final Vector34 pivot = getPivot();
		final Matrix42 r = new Matrix42(Angles.identity()), t = new Matrix42(Angles.identity());
		r.rotX(Math.toRadians(ax));
		t.rotY(Math.toRadians(ay));
		r.mul(t, r);
		t.rotZ(Math.toRadians(az));
		r.mul(t, r);
		r.setTranslation(new org.jogamp.vecmath.Vector3d(pivot));
		transform = r;
		updateBounds();
	}

	public void updateBounds() {
	}

	public void boundsChanged() {
		notifyChange(ChangeKind.STRUCTURE_MODIFIED, false);
	}

	public Bounds2 getBounds() {
		return new Bounds2(maxBounds);
	}

	/** The box item among the children, which the item's size follows; null when it has none. */
	public BoxItem getBox() {
		for (final Object c : children.values()) {
			if (c instanceof BoxItem b) {
				return b;
			}
		}
		return null;
	}

	/** Builds the item's mesh (see {@link #getHandle()}) and bounds again. */
	public void build() {
		built = getHandle();
		updateBounds();
	}

	/** The points of the mesh last built, in model coordinates; none before a build. */
	public Point3d[] getMesh() {
		return built != null && built.points != null ? built.points : new Point3d[0];
	}

	/** The corners of the triangles of the mesh last built, three per triangle; with flip wound the other way. */
	public int[] getMeshIndices(final boolean flip) {
		final List<Integer> list = new ArrayList<>();
		if (built != null && built.parts != null) {
			for (final MeshPart part : built.parts) {
				for (final Triangle t : part.triangles) {
					for (int i = 1; i + 1 < t.size(); i++) {
						list.add(t.get(0));
						list.add(t.get(flip ? i + 1 : i));
						list.add(t.get(flip ? i : i + 1));
					}
				}
			}
		}
		return list.stream().mapToInt(Integer::intValue).toArray();
	}

	/** The point of the item's surface nearest to the point; none when the item is not valid. */
	public List<Vector33> getPointsNear(final Vector33 point) {
		final List<Vector33> list = new ArrayList<>();
		final Vector34 c = getPivot();
		final Vector3 d = new Vector3(point.x - c.x, point.y - c.y, point.z - c.z);
		if (isValid() && d.length() > 0) {
			d.scale(radius / d.length());
			list.add(new Vector33(c.x + d.x, c.y + d.y, c.z + d.z));
		}
		return list;
	}

	/** Where the ray (in model coordinates) meets the item's surface; null when it misses. */
	public Hit intersect(final Vector33 origin, final Vector3 direction) {
		return isValid() ? SphereSurface.raycast(origin, direction, new Vector33(getPivot()), radius) : null;
	}

	// ---- children, context and style

	public Object getChild(final String key) {
		return children.get(key);
	}

	public void putChild(final String key, final BranchItem child, final boolean notify) {
		children.put(key, child);
		if (notify) {
			notifyChange(ChangeKind.ITEM_ADDED, true);
		}
	}

	public void removeChild(final String key, final boolean notify) {
		if (children.remove(key) != null && notify) {
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	public CacheStats getContext() {
		return context;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(final Scene scene) {
		this.scene = scene;
	}

	public Document3 getOwnerDocument() {
		return ownerDocument;
	}

	public void setOwnerDocument(final Document3 ownerDocument) {
		this.ownerDocument = ownerDocument;
	}

	public String getGroup() {
		return group;
	}

	public boolean getFillStyle() {
		return filled;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public boolean getShading() {
		return shaded;
	}

	public String getProductId() {
		return productId;
	}

	public String getReportName() {
		return reportName;
	}

	public ValueMap getSettings() {
		return settings;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	/** The look of the item in the view: the view's appearance for its state and colour. */
	public Appearance getAppearance(final ViewHandle theme) {
		return ViewHandle.appearance(selected ? SelectionState.SELECTED : SelectionState.UNSELECTED, getTypeName(), "",
				filled, null, color, theme, false);
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isPickable() {
		return pickable;
	}

	/** Whether the item is selected; with activeOnly only while the canvas shows its active view. */
	public boolean isSelected(final Canvas3D canvas, final boolean activeOnly, final boolean orHighlighted) {
		return selected && (!activeOnly || canvas != null);
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/** The point of the item that is dragged (0 the centre, 2 on the corners of the box), -1 for none. */
	public int getActiveVertex() {
		return activeVertex;
	}

	public void setActiveVertex(final int activeVertex) {
		this.activeVertex = activeVertex;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	/** Marks the item placed and its bounds computed. */
	public void complete() {
		initialized = true;
		updateBounds();
	}

	public void refresh() {
		updateBounds();
		modified = true;
	}

	/** Tells the owner document's listeners of a change of the item. */
	public void notifyChange(final ChangeKind kind, final boolean refresh) {
		modified = true;
		if (ownerDocument != null) {
			ownerDocument.getRoot().getEventBus().post(kind, this, refresh, null);
		}
	}

	// ---- editing steps (a plain item takes none)

	public int getStage() {
		return 0;
	}

	public void addPoint(final ActiveTool tool, final ViewHandle theme, final Vector33 localStart, final Vector3 viewDir,
			final BaseItem itemUnderPointer, final boolean orthographicCamera) {
	}

	public void movePoint(final ActiveTool tool, final ViewHandle theme, final Vector33 localPosition, final int stage,
			final BaseItem itemUnderPointer, final boolean orthographicCamera) {
	}

	public void onParentChanged(final Object expectedParent, final NodeIndex customIndex) {
	}

	public boolean delete() {
		children.clear();
		listeners.clear();
		return true;
	}

	public void onCreated() {
		complete();
	}

	public boolean isFixed() {
		return true;
	}

	public boolean needsInput(final ActiveTool tool, final ViewHandle theme) {
		return !initialized;
	}

	public boolean onClick(final String itemId, final ActiveTool tool, final ViewHandle theme, final Cursor2 cursor,
			final int screenX, final int screenY, final Vector33 pickRay, final boolean viewDir, final BaseItem under) {
		return false;
	}

	public boolean onPress(final ActiveTool tool, final ViewHandle theme, final Cursor2 cursor, final int screenX,
			final int screenY, final Vector33 pickRay, final boolean viewDir, final BaseItem under) {
		return false;
	}

	public boolean onDrag(final ActiveTool tool, final ViewHandle theme, final Cursor2 cursor, final int screenX,
			final int screenY, final Vector33 pickRay, final boolean viewDir, final BaseItem under) {
		return false;
	}

	public boolean onHandleDrag(final ActiveTool tool, final ViewHandle theme, final Cursor2 cursor, final int screenX,
			final int screenY, final Vector33 pickRay, final boolean viewDir, final BaseItem under) {
		return false;
	}

	/** What the item still needs before it can be made (texts shown to the user). */
	public Object getRequirements() {
		return new ArrayList<>();
	}

	// ---- points

	public int getPointCount() {
		return 1;
	}

	public Vector34 getPoint(final int pointIndex, final boolean useLocalCS) {
		return pointIndex == 0 ? (useLocalCS ? new Vector34() : getPivot()) : null;
	}

	public int findPoint(final int psx, final int psy, final ViewHandle theme, final Vector33 startPos, final double tol) {
		final Point2D p = theme.project(getWorldPivot().x, getWorldPivot().y, getWorldPivot().z);
		return p != null && p.distance(psx, psy) <= tol ? 0 : -1;
	}

	// ---- geometry: none for a plain item

	public boolean contains(final double x, final double y, final double z) {
		return false;
	}

	public double distanceTo(final double x, final double y, final double z) {
		return Double.MAX_VALUE;
	}

	public Hit raycast(final Vector33 pivotW, final Vector3 dirW) {
		return null;
	}

	public boolean intersects(final Bounds2 box) {
		return false;
	}

	public Containment classify(final Bounds2 box) {
		return Containment.EXCLUDED;
	}

	public boolean isSolid() {
		return false;
	}

	public boolean isConvex() {
		return false;
	}

	public boolean isFlat() {
		return false;
	}

	public boolean isScalable() {
		return false;
	}

	public boolean isRotatable() {
		return false;
	}

	public boolean isOpen() {
		return true;
	}

	public MeshData getHandle() {
		return null;
	}

	public MeshData createMesh(final boolean limit, final boolean flatten, final double tolerance, final int material,
			final double offset, final boolean tiler, final boolean forFile) {
		return getHandle();
	}

	/** A surface fitted to the points near the item; a plain item fits none. */
	public Surface fitSurface(final List<FitParameter> userParams, final List<FitConstraint> constraints,
			final boolean facesNormalInside, final int orderIn) {
		return null;
	}

	/** Adds random points near the item's surface to the field; a plain item has none. */
	public void scatterPoints(final PointField field, final ProgressPanel progressPanel, final double progressWeight) {
	}

	public int getCapabilities() {
		return 0;
	}

	public int getDefaultCapabilities() {
		return 0;
	}

	public int getSelectionCapabilities() {
		return 0;
	}

	public int getDefaultSelectionCapabilities() {
		return 0;
	}

	// ---- drawing and files

	/** The item's node in the view's scene; a plain item shows nothing. */
	public BranchGroup createNode(final ViewHandle theme) {
		return new BranchGroup();
	}

	public void paint(final ViewHandle theme, final Graphics2D g) {
		paintDecorations(theme, g);
	}

	/** Draws the item's bounding box, for finding faults. */
	public void paintDebug(final ViewHandle theme, final Graphics2D g) {
		if (!Bounds2.isValid(maxBounds)) {
			return;
		}
		final Vector34[] c = maxBounds.getCorners();
		g.setColor(Color.MAGENTA);
		for (int i = 0; i < c.length; i++) {
			final Point2D a = theme.project(c[i].x, c[i].y, c[i].z);
			final Point2D b = theme.project(c[(i + 1) % c.length].x, c[(i + 1) % c.length].y, c[(i + 1) % c.length].z);
			if (a != null && b != null) {
				g.drawLine((int) a.getX(), (int) a.getY(), (int) b.getX(), (int) b.getY());
			}
		}
	}

	/** Draws the name of the item by its centre. */
	public void paintDecorations(final ViewHandle theme, final Graphics2D g) {
		final Vector33 c = getWorldPivot();
		final Point2D p = theme.project(c.x, c.y, c.z);
		if (p != null && !reportName.isEmpty()) {
			g.setColor(color);
			g.drawString(reportName, (int) p.getX() + 4, (int) p.getY() - 4);
		}
	}

	public void readLines(final List<String> dataList, final NodeIndex customIndex) {
	}

	public List<String> toLines() {
		return new ArrayList<>();
	}

	/** The lines of the item in a report; a plain item reports none. */
	public List<String> reportLines(final Matrix4 mFix2World, final String movingPartUnit, final String fixedPartUnit) {
		return new ArrayList<>();
	}

	/** A point as report text: its coordinates in the fixed part's frame, to three decimals. */
	public String describePoint(final Vector34 point, final Matrix4 mFix2World, final String unit) {
		final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point);
		if (mFix2World != null) {
			mFix2World.transform(p);
		}
		final String u = unit != null ? " " + unit : "";
		return String.format("%.3f%s %.3f%s %.3f%s", p.x, u, p.y, u, p.z, u);
	}

	@Override
	public String toString() {
		return getTypeName() + " r=" + radius;
	}
}
