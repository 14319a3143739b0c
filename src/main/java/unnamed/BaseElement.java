package unnamed;

import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * The base of the measured elements of a model (shapes, panels, regions), a kind of {@link BranchItem}: named
 * attributes with their values and states, the handles the user drags, the layers it lies on and its labels.
 */
public class BaseElement extends BranchItem {

	/** The labels of the kinds of elements, as configured; null until the configuration is read. */
	public static String[] labels;
	public static String[] labelSuffixes;
	public static String defaultLabel = "";

	protected final CacheStats stats;
	protected Handle frame = new Handle();
	private final PropertyMap attributes = new PropertyMap();
	private final PropertyMap states = new PropertyMap();
	private String id = "";
	private String name;
	private String label;
	private String typeName;
	private String baseType;
	private String unitName;
	private String descriptor;
	private String comments;
	private String primaryLabel;
	private String secondaryLabel;
	private String kind = "";
	private int side;
	private int status = -1;
	private int layers;
	private int[] levels = new int[0];
	private boolean editable = true;
	private boolean visible = true;
	private boolean platineVisible = true;
	private Vector3 orientation = new Vector3();

	public BaseElement() {
		this(null, null);
	}

	public BaseElement(final AppContext context, final CacheStats stats) {
		super(context, stats);
		this.stats = stats;
	}

	public Object getAttribute(final String key) {
		return attributes.get(key);
	}

	public Object getAttribute(final ItemType key) {
		return attributes.get(key.name());
	}

	/** Sets the attribute named by key; with notify the element is refreshed. */
	public boolean setAttribute(final ItemType key, final Object v, final boolean notify) {
		attributes.put(key.name(), v);
		if (notify) {
			refresh();
		}
		return true;
	}

	public void setAttribute(final String key, final Object v) {
		attributes.put(key, v);
	}

	/** @return the attribute as text, empty when it is not set */
	public String getValueText(final String key) {
		final Object v = attributes.get(key);
		return v == null ? "" : v.toString();
	}

	public String getStringValue(final String key) {
		return attributes.getString(key);
	}

	/** @return a number attribute with two decimals, other attributes as they are */
	public String getFormatted(final String key) {
		final Object v = attributes.get(key);
		return v instanceof Number n ? String.format("%.2f", n.doubleValue()) : v == null ? "" : v.toString();
	}

	/** @return the state code stored for key (for instance whether a check passed), -1 when there is none */
	public int getStatusCode(final String key) {
		return states.getInt(key, -1);
	}

	public int getFlagState(final String key) {
		return getStatusCode(key);
	}

	/** @return whether the element has a level for the view mode */
	public boolean isAvailable(final int mode) {
		return mode >= 0 && mode < levels.length && levels[mode] > 0;
	}

	/** @return the highest level the element has in any view mode */
	public int getLevel() {
		int max = 0;
		for (final int l : levels) {
			max = Math.max(max, l);
		}
		return max;
	}

	public int getLevel(final int mode) {
		return mode >= 0 && mode < levels.length ? levels[mode] : 0;
	}

	public boolean isOnLayer(final byte layer) {
		return (layers & layer) != 0;
	}

	public Handle getHandle(final int i) {
		return i >= 0 && i < handles.size() ? handles.get(i) : null;
	}

	public boolean isValid() {
		return id != null && !id.isEmpty();
	}

	/** @return the name shown for the element: its label, or the configured default label */
	public String getDisplayName() {
		return label != null ? label : defaultLabel;
	}

	@Override
	public String getLabel() {
		return getDisplayName();
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setName(final String newName, final boolean notify) {
		this.name = newName;
		if (notify) {
			refresh();
		}
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getTypeName() {
		return typeName != null ? typeName : getClass().getSimpleName();
	}

	public String getBaseType() {
		return baseType;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(final String descriptor) {
		this.descriptor = descriptor;
	}

	public String getComments() {
		return comments;
	}

	public String getPrimaryLabel() {
		return primaryLabel;
	}

	public void setPrimaryLabel(final String primaryLabel) {
		this.primaryLabel = primaryLabel;
	}

	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	public void setSecondaryLabel(final String secondaryLabel) {
		this.secondaryLabel = secondaryLabel;
	}

	/** What kind of element this is (a name its kinds of shapes tell apart). */
	public String getKind() {
		return kind;
	}

	public void setKind(final String kind) {
		this.kind = kind;
	}

	/** The state of the element's measured source: 0 none taken, 1 taken. */
	public int getSide() {
		return side;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setLayers(final int layers) {
		this.layers = layers;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isPlatineVisible() {
		return platineVisible;
	}

	public Vector3 getOrientation() {
		return orientation;
	}

	public void setOrientation(final Vector3 orientation) {
		this.orientation = orientation;
	}

	// ---- the editing of shapes, which the kinds of shapes build on

	/** How many points place the shape (1 a point, 2 a line ...), now and at its last build. */
	protected int dimension;
	protected int lastDimension;
	/** The properties the shape was created with; null until created. */
	protected ValueMap props;
	/** The handle the user drags the shape by, and the frame it was placed with; null until placed. */
	protected Handle handle;
	protected Handle shape;
	protected double width;
	protected double height;
	/** The points of the last build of the shape's geometry. */
	protected List<Vector34> cachedPoints;
	protected boolean dirty;
	protected float boundingRadius;
	private boolean selected;
	private int priority = 1;

	/** The properties of a new shape: its name and its style. */
	public ValueMap createProperties(final String defaultName, final ValueMap initial) {
		final ValueMap map = initial != null ? new ValueMap(initial) : new ValueMap();
		map.putIfAbsent("name", defaultName);
		map.putIfAbsent("style", new StyleSettings());
		return map;
	}

	/** The points of the shape's outline, and of its selected part; none for a plain element. */
	public List<Vector34> getBasePoints() {
		return cachedPoints != null ? cachedPoints : new ArrayList<>();
	}

	public List<Vector34> getSelectedPoints() {
		return new ArrayList<>();
	}

	/** Attaches the shape to the document of the source: its properties are made when it has none. */
	public void attach(final Attachment source) {
		if (props == null) {
			props = createProperties(getName(), null);
		}
		refresh();
	}

	/** The values of the shape's placement: its level, frame, size and handle. */
	public ValueMap buildState() {
		final ValueMap map = new ValueMap();
		fillState(map, -1, getLevel(), shape, width, height, handle, getStats());
		return map;
	}

	/** Puts the placement values into the map, their keys numbered by index when it is 0 or more. */
	public void fillState(final ValueMap map, final int index, final int level, final Handle frame,
			final double w, final double h, final Handle placed, final CacheStats cache) {
		final String suffix = index < 0 ? "" : Integer.toString(index);
		map.put("level" + suffix, level);
		map.put("width" + suffix, w);
		map.put("height" + suffix, h);
		if (frame != null) {
			map.put("frame" + suffix, frame.getPosition());
		}
		if (placed != null) {
			map.put("handle" + suffix, placed.getPosition());
		}
	}

	/** Moves the shape's handle by a drag in the view; a plain element has none to move. */
	public boolean moveHandle(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 anchor, final boolean build, final BaseItem target) {
		return false;
	}

	/** Builds the shape's geometry again from its placement. */
	public void rebuildGeometry() {
		cachedPoints = null;
		dirty = true;
		lastDimension = dimension;
		pointsCache = points != null ? new ArrayList<>(points) : null;
	}

	/** Adds the shape's 3D nodes to the view's scene; a plain element has none. */
	public void render(final BranchGroup group, final ViewHandle view, final BranchRef ref) {
		render3D(group, view, ref);
	}

	public void renderOverlay(final BranchGroup group, final ViewHandle view) {
	}

	/** Draws the shape's handles and marks over the view. */
	public void drawOverlay(final ViewHandle view, final Graphics2D g) {
		drawBase(view, g);
		drawDecorations(view, g);
	}

	public void drawBase(final ViewHandle view, final Graphics2D g) {
		drawHandles(view, g);
	}

	public void drawDecorations(final ViewHandle view, final Graphics2D g) {
	}

	public boolean hasOutline() {
		return dimension > 1;
	}

	public void setLabelName(final String name, final boolean notify) {
		setLabel(name);
		if (notify) {
			refresh();
		}
	}

	/** The frame the shape was placed with. */
	public Handle getBase() {
		return shape;
	}

	public CacheStats getStats() {
		return getCacheStats();
	}

	/** The position the shape was placed at. */
	public Vector33 getSwitchMap() {
		return shape != null ? shape.getPosition() : null;
	}

	public int getAnchor() {
		return getLevel();
	}

	public void updateLayout() {
		updateBounds();
	}

	public void clearCache() {
		cachedPoints = null;
		dirty = true;
	}

	public void refreshBounds() {
		updateBounds(false);
	}

	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return isHighlighted();
	}

	/** The label the shape shows in the named view. */
	public String getLabelFor(final String viewName) {
		return getDisplayName();
	}

	/** Whether the shape is placed by a handle (1) or not yet (0). */
	public int getMode(final boolean local) {
		return handle != null ? 1 : 0;
	}

	/** Where the shape's geometry lies in the scene: its handle's placement. */
	public Matrix4 getSceneTransform() {
		final Matrix4 m = new Matrix4();
		if (handle != null) {
			m.set(handle.getTransform());
		} else {
			m.setIdentity();
		}
		return m;
	}

	/** Whether the shape is marked in the named view. */
	public boolean hitTestFlag(final String viewName, final boolean local, final boolean visibleOnly) {
		return isHighlighted() && (!visibleOnly || isVisible());
	}

	/** Where the shape's icon is drawn: its handle's position. */
	public Vector33 getIcon() {
		return handle != null ? handle.getPosition() : null;
	}

	/** 0 for a large icon, 1 for a small one. */
	public int getIconStyle() {
		return isSelected() ? 0 : 1;
	}

	/** Reads "key value" lines into the shape's properties; the format tells how values are written. */
	public void parseLines(final List<String> lines, final Formatter format) {
		for (final String line : lines) {
			final String[] kv = line.trim().split("\\s*[=:]\\s*|\\s+", 2);
			if (kv.length == 2) {
				setProperty(kv[0], kv[1], false);
			}
		}
	}

	/** Records a change of the shape. */
	public void commit() {
		setModified(true);
		refresh();
	}

	/** The box around the shape's handles and built points (not {@link BranchItem#getBounds()}, a box builder). */
	public Bounds2 getBoundingBox() {
		final Bounds2 b = new Bounds2();
		for (final Handle h : handles) {
			b.include(h.getPosition());
		}
		if (cachedPoints != null) {
			cachedPoints.forEach(b::include);
		}
		return b;
	}

	/** The shape's points near the given one; a plain element has none. */
	public List<Vector33> getPointsNear(final Vector33 point) {
		return new ArrayList<>();
	}

	/** The order the shape is picked in among others (lower first). */
	public int getPriority() {
		return priority;
	}

	/** The priority configured for a kind of shape; 1 when none is. */
	public int priorityOf(final String key) {
		final Object v = getAttribute(key);
		return v instanceof Number n ? n.intValue() : 1;
	}

	/** Puts the shape back where its properties placed it; false when they hold no placement. */
	public boolean resetToSource() {
		final Handle stored = getStoredHandle();
		if (stored == null) {
			return false;
		}
		handle = new Handle(stored);
		rebuildGeometry();
		return true;
	}

	public Handle getStoredHandle() {
		return props != null && props.get("handle") instanceof Handle h ? h : null;
	}

	/** The index of the shape's part under the cursor; -1 for none. */
	public int intersectRay(final int x, final int y, final ViewHandle view, final Vector33 eye, final double scale) {
		return -1;
	}

	/** The shape's values now, to be put back by an undo. */
	public ValueMap captureState() {
		final ValueMap map = new ValueMap();
		getPropertyKeys().forEach(k -> map.put(k.name(), getProperty(k)));
		return map;
	}

	/** Moves the shape as the selection it belongs to was moved by the transform. */
	public void applyPick(final Selection selection, final Matrix4 transform) {
	}

	/** Writes the shape's name; the kinds of shapes add their data. */
	public void writeData(final Writer output) {
		try {
			output.getStream().writeUTF(getName() != null ? getName() : "");
		} catch (IOException ex) {
			Log.logger.error(ex.getMessage());
		}
	}

	public Vector34 getCenter() {
		return handle != null ? handle.getCenter() : null;
	}

	/** The labels of the shape's values, by option. */
	public Map<Option, String> getLabels() {
		return new LinkedHashMap<>();
	}

	/** The shape's values as text, by option. */
	public Map<Option, String> getValues() {
		return new LinkedHashMap<>();
	}

	/** Moves the shape onto the surface under it; false when it stays. */
	public boolean snapToSurface() {
		return false;
	}

	/** Whether the shape is placed and has its properties. */
	public boolean isReady() {
		return handle != null && props != null;
	}

	/** The options the shape offers beyond its properties. */
	public Stream<Option> streamProperties() {
		return Stream.empty();
	}

	public Object getAttribute(final Option key) {
		return getAttribute((ItemType) key);
	}

	public boolean setAttribute(final Option key, final Object v, final boolean notify) {
		return setAttribute((ItemType) key, v, notify);
	}

	/** The shape's details as label and value, for a report in the locale. */
	public List<Pair<String, String>> getInfoPairs(final String locale) {
		final List<Pair<String, String>> info = new ArrayList<>();
		info.add(new Pair<>("name", getName()));
		return info;
	}

	public String getOptionText(final String key) {
		return getValueText(key);
	}

	/** The number of the shape's handles, as text. */
	public String getCountText() {
		return Integer.toString(handles.size());
	}

	/** The number of the shape's built points, as text. */
	public String getTCountText() {
		return Integer.toString(cachedPoints != null ? cachedPoints.size() : 0);
	}

	public String format(final String key) {
		return getFormatted(key);
	}

	public Hit intersect(final Vector33 origin, final Vector3 direction) {
		return hitTest(origin, direction);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	// ---- the same editing under the names the panels (PlanarPanel) and contour regions (ContourRegion) use

	/** One step of a panel's thickness, in model units (a millimetre). */
	private static final double THICKNESS_STEP = 0.001;

	/** The frame the element was measured in: {@link #shape} under the panels' name; see {@link #setFrame}. */
	protected Handle projection;
	/** The points the user placed (of a panel; of a contour region its control points). */
	protected List<Vector34> points;
	protected List<Vector34> controlPoints;
	/** The points of the last build, and the ones kept to go back to. */
	protected List<Vector34> pointsCache;
	protected List<Vector34> savedPoints;
	protected List<Vector34> pickState;
	protected List<Vector34> lastPickState;
	/** Whether the user's points give the shape (not the measured source). */
	protected boolean customPoints;
	protected boolean useAdjusted;
	/** The attributes of the element's measured source; null when it has none. */
	protected ValueMap editAttributes;
	/** How far around the shape a pick still hits it. */
	protected float cellSize;
	protected float pickRadius;
	protected double depth;
	protected double depthExtent;
	/** The margin of a contour region's outline. */
	protected double offset;
	/** Other names the element is known by; the first is shown. */
	protected List<String> aliases;
	protected List<String> names;
	private final List<ImageLayer> imageLayers = new ArrayList<>();
	private SelectionBox texture;
	private String texturePath;
	private int selectedIndex = -1;
	private int activeIndex = -1;
	private int hoverIndex = -1;
	private boolean editing;
	private boolean smoothed;
	private boolean gridVisible;

	/** Places the element in its measured frame (the frame of all the names the kinds of elements read it by). */
	public void setFrame(final Handle frame) {
		this.frame = frame;
		this.shape = frame;
		this.projection = frame;
	}

	public void applyProperties(final ExportConfig config) {
		if (props == null) {
			props = applyPropertyValues(getName(), null);
		}
		refresh();
	}

	public void initialize(final ExportConfig config) {
		if (props == null) {
			props = addProperties(getName(), null);
		}
		refresh();
	}

	public ValueMap applyPropertyValues(final String defaultName, final ValueMap initial) {
		return createProperties(defaultName, initial);
	}

	public ValueMap addProperties(final String defaultName, final ValueMap initial) {
		return createProperties(defaultName, initial);
	}

	/** A value of the element's properties. */
	public Object get(final String key) {
		return props != null ? props.get(key) : null;
	}

	/** A property as text; null when it is not set. */
	@Override
	public String getProperty(final String key) {
		final Object v = super.getProperty(key);
		return v != null ? v.toString() : null;
	}

	public String lookup(final String key) {
		return getProperty(key);
	}

	public void applyName(final String name, final boolean notify) {
		setName(name, notify);
	}

	/** Forgets what was derived from the measured source. */
	public void resetGeometry() {
		clearCache();
	}

	public ValueMap buildInfo() {
		return buildState();
	}

	public ValueMap describeProbes() {
		return buildState();
	}

	/** {@link #fillState}, with the kind of the element in place of its level. */
	public void buildValues(final ValueMap map, final int index, final String kind, final Handle frame,
			final double w, final double h, final Handle placed, final CacheStats cache) {
		fillState(map, index, getLevel(), frame, w, h, placed, cache);
		map.put("kind" + (index < 0 ? "" : Integer.toString(index)), kind);
	}

	public void fillBaseProperties(final ValueMap map, final int index, final int level, final Handle frame,
			final double w, final double h, final Handle placed, final CacheStats cache) {
		fillState(map, index, level, frame, w, h, placed, cache);
	}

	/** Takes the frame as the element's handle, with the given sizes, and builds it again. */
	public void fitToFrame(final Handle target, final double lengthA, final double lengthB) {
		if (target == null) {
			return;
		}
		handle = new Handle(target);
		width = lengthA;
		height = lengthB;
		rebuildGeometry();
	}

	public void updateShape(final Handle target, final double w, final double h) {
		fitToFrame(target, w, h);
	}

	public boolean updateFromBounds() {
		return resetToSource();
	}

	public boolean applyDefaultSize() {
		return resetToSource();
	}

	public Handle getFrame() {
		return getStoredHandle();
	}

	public Handle getOwnHandle() {
		return getStoredHandle();
	}

	/** 0 the measured frame, 1 the element's handle. */
	public Handle getFrameAt(final int index) {
		return index == 0 ? projection : index == 1 ? handle : null;
	}

	public Handle getHandleAt(final int index) {
		return getFrameAt(index);
	}

	/** The frame the element was measured in. */
	public Handle getOrigin() {
		return projection;
	}

	/** The designed sizes of the element. */
	public double getLengthA() {
		return width;
	}

	public double getLengthB() {
		return height;
	}

	public double getRadiusX() {
		return width;
	}

	public double getRadiusY() {
		return height;
	}

	public List<Vector34> getCorners() {
		return getBasePoints();
	}

	public List<Vector34> getPoints() {
		return points;
	}

	public Vector34 getPoint(final int index) {
		return points.get(index);
	}

	public Vector34 getPointAt(final int index) {
		return controlPoints.get(index);
	}

	public List<Vector34> getAdjustedPoints() {
		return getSelectedPoints();
	}

	public boolean isLocked() {
		return !isEditable();
	}

	public boolean isLockedGlobally() {
		return isLocked();
	}

	public boolean canEdit(final ActiveTool tool, final ViewHandle view) {
		return !isLocked();
	}

	public boolean isInteractable(final ActiveTool tool, final ViewHandle view) {
		return canEdit(tool, view);
	}

	public boolean handleClick(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 anchor, final boolean build, final Document2 document) {
		return moveHandle(tool, view, cursor, x, y, anchor, build, null);
	}

	public boolean handleClick(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 anchor, final boolean build, final BaseItem target) {
		return moveHandle(tool, view, cursor, x, y, anchor, build, target);
	}

	/**
	 * Moves the points to where the pick ray (through start and end) meets the frame's plane (the world's ground
	 * without a frame): the active point goes there, or with none the whole shape, by its centre. With snap the place
	 * is rounded to whole centimetres of the frame. False when the ray runs along the plane.
	 */
	public boolean applyDrag(final ActiveTool tool, final Handle frame, final Vector33 start, final Vector33 end,
			final boolean snap) {
		return drag(points, frame, start, end, snap);
	}

	public boolean pickPoint(final ActiveTool tool, final Handle frame, final Vector33 start, final Vector33 end,
			final boolean snap) {
		return drag(controlPoints, frame, start, end, snap);
	}

	private boolean drag(final List<Vector34> list, final Handle frame, final Vector33 start, final Vector33 end,
			final boolean snap) {
		if (list == null || list.isEmpty() || start == null || end == null) {
			return false;
		}
		final Handle plane = frame != null ? frame : new Handle();
		final Vector33 a = plane.transformPoint(start), b = plane.transformPoint(end);
		if (Math.abs(b.z - a.z) < 1e-12) {
			return false;
		}
		final double t = -a.z / (b.z - a.z);
		double x = a.x + t * (b.x - a.x), y = a.y + t * (b.y - a.y);
		if (snap) {
			x = Math.round(x * 100) / 100.0;
			y = Math.round(y * 100) / 100.0;
		}
		final Vector33 target = plane.pointAt(x, y, 0.0);
		if (activeIndex >= 0 && activeIndex < list.size()) {
			list.set(activeIndex, new Vector34(target));
			return true;
		}
		final Vector33 c = new Vector33();
		list.forEach(p -> c.add(new Vector33(p)));
		c.scale(1.0 / list.size());
		for (int i = 0; i < list.size(); i++) {
			final Vector34 p = list.get(i);
			list.set(i, new Vector34((float) (p.x + target.x - c.x), (float) (p.y + target.y - c.y),
					(float) (p.z + target.z - c.z)));
		}
		return true;
	}

	public void commitChange() {
		updateLayout();
	}

	public void updateSelection() {
		commitChange();
	}

	public void notifyChanged() {
		clearCache();
	}

	public void refreshLayout() {
		notifyChanged();
	}

	public void markDirty(final boolean notify) {
		updateBounds(notify);
	}

	public void finishDraw() {
		refreshBounds();
	}

	public void finishRestore() {
		commit();
	}

	/** The length one step of thickness stands for. */
	public double getScale() {
		return THICKNESS_STEP * getVolumeScaleFactor();
	}

	public void recompute() {
		rebuildGeometry();
		pickState = controlPoints != null ? new ArrayList<>(controlPoints) : null;
	}

	// ---- drawing, under the three names of each step

	public void render3D(final BranchGroup group, final ViewHandle view, final BranchRef ref) {
		renderTo(group, view, ref);
	}

	public void renderTo(final BranchGroup group, final ViewHandle view, final BranchRef ref) {
	}

	public void renderExtras(final BranchGroup group, final ViewHandle view) {
		renderOverlay(group, view);
	}

	public void addOverlay(final BranchGroup group, final ViewHandle view) {
		renderOverlay(group, view);
	}

	public void draw2D(final ViewHandle view, final Graphics2D g) {
		paint(view, g);
	}

	public void paint(final ViewHandle view, final Graphics2D g) {
		drawOverlay(view, g);
	}

	public void drawBaseLayer(final ViewHandle view, final Graphics2D g) {
		drawBase(view, g);
	}

	/** A guide line between two world points. */
	public void drawSegment(final Vector34 from, final Vector34 to, final Handle frame, final ViewHandle view,
			final Graphics2D g, final Color color) {
		Icons.drawLine(display(from), display(to), 0.01, color, view, g);
	}

	private Vector33 display(final Vector34 p) {
		return new Vector33(Camera.toDisplay(p, getCacheStats()));
	}

	/** The points as the view shows them (in display coordinates). */
	public List<Vector33> getVertices(final List<Vector34> list) {
		final List<Vector33> result = new ArrayList<>();
		if (list != null) {
			list.forEach(p -> result.add(display(p)));
		}
		return result;
	}

	public List<Vector33> convertPoints(final List<Vector34> list) {
		return getVertices(list);
	}

	public Vector33 getVertex(final int index) {
		return display(points.get(index));
	}

	public Vector33 getVertexAt(final int index) {
		return display(controlPoints.get(index));
	}

	private StyleSettings style() {
		return props != null && props.get("style") instanceof StyleSettings st ? st : new StyleSettings();
	}

	public boolean isFillShown() {
		return style().filled;
	}

	public boolean isOutlineShown() {
		return style().outlined;
	}

	public boolean isLabelVisible() {
		return style().showLabels;
	}

	/** 0 hidden, 1 lines, 2 filled. */
	public int getRenderMode() {
		return !style().visible ? 0 : style().filled ? 2 : 1;
	}

	/** The width of the element's lines in pixels; selected ones one wider. */
	public int getLineWidth(final boolean selected) {
		return (int) Math.max(1, Math.round(style().lineWidth)) + (selected && isSelected() ? 1 : 0);
	}

	/** The texts drawn over the element: its name when asked, and its label. */
	public List<String> getOverlays(final boolean withName) {
		final List<String> list = new ArrayList<>();
		if (withName && getName() != null) {
			list.add(getName());
		}
		list.add(getLabel());
		return list;
	}

	public String labelFor(final String mode) {
		return getLabelFor(mode);
	}

	public Color getTint() {
		return getColor();
	}

	public Color getDisplayStyle() {
		return getColor();
	}

	public Color getSelectionColor(final SelectionState state) {
		return ViewHandle.colorFor(state, "", getColor(), null, null);
	}

	public Color colorFor(final SelectionState state) {
		return getSelectionColor(state);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(final int index) {
		selectedIndex = index;
	}

	/** The point being dragged; -1 for none. */
	public int getActiveIndex() {
		return activeIndex;
	}

	public int getHoverIndex() {
		return hoverIndex;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(final boolean editing) {
		this.editing = editing;
	}

	public boolean hasMultiple() {
		return isEditing();
	}

	public int getVertexCount() {
		return points != null ? points.size() : 0;
	}

	public int getSelectionCount() {
		return controlPoints != null ? controlPoints.size() : 0;
	}

	public boolean isSmoothed() {
		return smoothed;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(final boolean gridVisible) {
		this.gridVisible = gridVisible;
	}

	// ---- the image laid on the element

	/** Lays the image on the element, width wide in the world. */
	public void setTexture(final ImageLayer layer, final double width, final String path) {
		imageLayers.clear();
		imageLayers.add(layer);
		texture = new SelectionBox(width);
		texturePath = path;
	}

	public boolean isBound() {
		return texture != null && !imageLayers.isEmpty();
	}

	public TextureInfo getTextureInfo() {
		return texture;
	}

	public SelectionBox getSelectionBox() {
		return texture;
	}

	public String getTexturePath() {
		return texturePath;
	}

	/** The image layer; one without an image when there is none. */
	public ImageLayer getLayer(final int index) {
		return index >= 0 && index < imageLayers.size() ? imageLayers.get(index) : new ImageLayer(null);
	}

	public boolean applyEdit() {
		return false;
	}

	public boolean autoFit() {
		return applyEdit();
	}

	// ---- geometry queries under their other names

	public List<Vector33> getOutline(final Vector33 point) {
		return getPointsNear(point);
	}

	public List<Vector33> toPoints(final Vector33 point) {
		return getOutline(point);
	}

	public Bounds2 getRegion() {
		return getBoundingBox();
	}

	/** How the element's box lies against the box: wholly inside, meeting it, or apart. */
	public Containment classifyBox(final Bounds2 box) {
		final Bounds2 own = getBoundingBox();
		if (!Bounds2.isValid(box) || !Bounds2.isValid(own)) {
			return Containment.EXCLUDED;
		}
		final Vector34 lo = own.getMin(), hi = own.getMax(), blo = box.getMin(), bhi = box.getMax();
		if (hi.x < blo.x || lo.x > bhi.x || hi.y < blo.y || lo.y > bhi.y || hi.z < blo.z || lo.z > bhi.z) {
			return Containment.EXCLUDED;
		}
		return lo.x >= blo.x && lo.y >= blo.y && lo.z >= blo.z && hi.x <= bhi.x && hi.y <= bhi.y && hi.z <= bhi.z
				? Containment.INCLUDED : Containment.PARTIALLY;
	}

	public Containment classify(final Bounds2 box) {
		return classifyBox(box);
	}

	public boolean containsBox(final Bounds2 box) {
		return classifyBox(box) != Containment.EXCLUDED;
	}

	public boolean intersects(final Bounds2 box) {
		return containsBox(box);
	}

	public int pickPoint(final int x, final int y, final ViewHandle view, final Vector33 eye, final double tolerance) {
		return intersectRay(x, y, view, eye, tolerance);
	}

	public int pickVertex(final int x, final int y, final ViewHandle view, final Vector33 eye, final double tolerance) {
		return intersectRay(x, y, view, eye, tolerance);
	}

	public int pickVertex(final String key) {
		return priorityOf(key);
	}

	public int priorityFor(final String key) {
		return priorityOf(key);
	}

	// ---- properties, state and files under their other names

	public String getTypeKey() {
		return getTypeName();
	}

	public String getDisplayKey() {
		return getKey();
	}

	public Stream<ItemType> getAllAttributes() {
		return getPropertyKeys();
	}

	public Map<ItemType, String> getPropertyMap() {
		return new LinkedHashMap<>(getPropertyLabels());
	}

	public Map<ItemType, String> getFieldNames() {
		return getPropertyMap();
	}

	public Map<ItemType, String> getTransformMap() {
		return new LinkedHashMap<>(getPropertyValues());
	}

	public Map<ItemType, String> getFieldValues() {
		return getTransformMap();
	}

	public ValueMap getExtraProperties() {
		return captureState();
	}

	public ValueMap getSaveInfo() {
		return captureState();
	}

	public void restoreFrom(final Selection selection, final Matrix4 transform) {
		applyPick(selection, transform);
	}

	public void loadVertices(final Selection selection, final Matrix4 transform) {
		applyPick(selection, transform);
	}

	public void writeState(final Writer writer) {
		writeData(writer);
	}

	/** Adds what the element writes of its own to a model file; a plain element writes nothing more. */
	public void update(final ModelWriter writer) {
	}

	@Override
	public boolean readData(final DataInputStream stream, final String type, final String name) {
		try {
			return super.readData(stream, type, name);
		} catch (IOException ex) {
			Log.logger.error(ex.getMessage());
			return false;
		}
	}

	public boolean readState(final DataInputStream stream, final String type, final String name) {
		return readData(stream, type, name);
	}

	public boolean readFrom(final DataInputStream stream, final String type, final String name) {
		return readState(stream, type, name);
	}

	public void loadFromLines(final List<String> lines, final NodeIndex index) {
		loadFromStrings(lines, index);
	}

	public void restoreState(final List<String> lines, final NodeIndex index) {
		loadFromLines(lines, index);
	}

	public List<String> getTooltips() {
		return getInfoLines();
	}

	public List<Pair<String, String>> getExportPairs(final String format) {
		return getInfoPairs(format);
	}

	public List<Pair<String, String>> getDetails(final String format) {
		return getInfoPairs(format);
	}

	public String describe(final String key) {
		return getFormatted(key);
	}

	public String getLocalName() {
		return getName();
	}

	public String getSourceName() {
		return editAttributes != null ? editAttributes.getString("name") : getName();
	}

	/** Where the handle lies in the measured frame, along its x and y axes, in millimetres. */
	public String getOffsetA() {
		return handle != null && projection != null ? Long.toString(Math.round(1000 * projection.transformPoint(handle.getPosition()).x)) : "";
	}

	public String getOffsetB() {
		return handle != null && projection != null ? Long.toString(Math.round(1000 * projection.transformPoint(handle.getPosition()).y)) : "";
	}

	public String getWidthLabel() {
		return Long.toString(Math.round(1000 * width));
	}

	public String getDepthLabel() {
		return Long.toString(Math.round(1000 * depth));
	}

	// ---- the same editing under the names the solid shapes (SolidShape) use

	/** The points the user placed for a solid shape, the frame and surface fitted to them, and whether they count. */
	protected List<Vector34> sourcePoints;
	protected Handle customFrame;
	protected SurfaceField customSurface;
	protected boolean useCustomFrame;
	/** The size of the handles and labels drawn at the shape. */
	protected float scale;
	/** The revision of the outline taken as the shape's, and of the one computed last. */
	protected int outlineState;
	protected int lastOutlineState;
	private GroupRef group;
	private boolean flipped;

	/** {@link #buildValues}: the frames, sizes and kind of the shape (the style does not change them). */
	public void putFrameProperties(final ValueMap map, final int index, final String kind, final Handle frame,
			final double w, final double h, final Handle placed, final StyleSettings style) {
		buildValues(map, index, kind, frame, w, h, placed, getStats());
	}

	public List<Vector33> projectPoints(final List<Vector34> list) {
		return getVertices(list);
	}

	/** A property as text; "" when it is not set. */
	public String getString(final String key) {
		final Object v = get(key);
		return v != null ? v.toString() : "";
	}

	/** How the shape and its label are drawn: the style of its properties. */
	public StyleSettings getStyleSettings() {
		return style();
	}

	/** The colour the shape is drawn in. */
	public Color getStyleFlags() {
		return getColor();
	}

	/** The place the property gives the shape in an order (its whole number); 1 when it gives none. */
	public int countMatches(final TextureKey key) {
		final Object v = key != null ? get(key.rawName) : null;
		try {
			return v != null ? (int) Double.parseDouble(v.toString().trim()) : 1;
		} catch (final NumberFormatException e) {
			return 1;
		}
	}

	/** The names the element's properties hold. */
	public List<String> getParameterNames() {
		final List<String> list = new ArrayList<>();
		if (props != null) {
			props.keys().forEach(k -> list.add(String.valueOf(k)));
		}
		return list;
	}

	public String getDefaultKind() {
		return getKind();
	}

	public String getKindName() {
		return getKind();
	}

	public String getFormatName() {
		return getTypeName();
	}

	public String getTitle() {
		return getDisplayName();
	}

	public String getJointName() {
		return getPrimaryLabel();
	}

	public String getCombinedComments() {
		return getComments();
	}

	public String getCombinedLabel() {
		return getSecondaryLabel();
	}

	/** The name of the look of the shape in the view. */
	public String describe(final ViewHandle view) {
		final String style = view != null ? view.getStyleKey() : null;
		return style == null || style.isEmpty() ? getTypeName() : style + "." + getTypeName();
	}

	/** The key as this kind of element keeps it; null drops it. */
	protected TextureKey remap(final TextureKey key) {
		return key;
	}

	public java.util.Date getStartDate() {
		return getCreationDate();
	}

	/** When the element ended; null while it lasts. */
	public java.util.Date getEndDate() {
		return null;
	}

	public boolean isFocused() {
		return isSelected();
	}

	public boolean isEnabled() {
		return isActive();
	}

	public boolean isFlipped() {
		return flipped;
	}

	/** 1 for a selected shape, 2 for a hovered one when hovering counts, else 0. */
	public int getRenderMode(final boolean hoverCounts) {
		return isSelected() ? 1 : hoverCounts && isHovered() ? 2 : 0;
	}

	/** What the outline of the shape is drawn with: its style. */
	public Object getRenderFlag() {
		return getStyle();
	}

	public double getWidthOrHeight() {
		return width;
	}

	public double getHeightOrWidth() {
		return height;
	}

	/** How many points the user placed. */
	public int getCount() {
		return sourcePoints != null ? sourcePoints.size() : 0;
	}

	/** The frame the shape was placed with (its own when it has no other). */
	public Handle getFallbackFrame() {
		return shape != null ? shape : frame;
	}

	/** The group the element belongs to; null for none. */
	public GroupRef findItem() {
		return group;
	}

	public void setGroup(final GroupRef group) {
		this.group = group;
	}

	/** The place of the name among the element's names; -1 when it is not one of them. */
	public int indexOf(final String key) {
		return names != null ? names.indexOf(key) : -1;
	}

	/** The shape built for the element (a 3D item, a panel's outline); a plain element has none. */
	public Object getShape() {
		return null;
	}

	/** How near a shape snaps to the element; a plain element does not snap. */
	public double getSnapDistance() {
		return 0.0;
	}

	public int getSortOrder() {
		return getPriority();
	}

	public void attach(final AppContext context, final CacheStats stats) {
		init(context, stats);
	}

	/** Takes the sizes of the element from its properties, where they are given, and builds it again. */
	public void rebuild(final ExportConfig config) {
		if (props != null) {
			width = props.getDouble("width", width);
			height = props.getDouble("height", height);
			depth = props.getDouble("depth", depth);
		}
		rebuildGeometry();
	}

	/** Computes the outline of the element again: a new revision of it. */
	public void updateGeometry() {
		rebuildGeometry();
		lastOutlineState++;
	}

	/** The outline was edited: it is computed again when next asked. */
	public void refreshOutline() {
		clearCache();
	}

	/** The fitted frame changed: the surface it spans and the bounds follow. */
	public void refreshFrame() {
		final List<Vector34> outline = getOutline();
		customSurface = outline != null && outline.size() >= 3 ? new PolygonSurface(outline, false) : null;
		updateBounds();
	}

	/** The element's names changed: its first label is its name. */
	public void refreshLabels() {
		setPrimaryLabel(getName());
	}

	/** Builds the element's 3D shape again (all of it), or only its outline. */
	public void updateShapeNode(final boolean full) {
		if (full) {
			rebuild(null);
		} else {
			updateGeometry();
		}
	}

	public void markDirty() {
		markDirty(true);
	}

	/** Whether the element may be selected in the view: it is selectable and not locked. */
	public boolean canSelect(final ActiveTool tool, final ViewHandle view) {
		return isSelectable() && !isLocked();
	}

	public boolean pick(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x, final int y,
			final Vector33 point, final boolean initial, final BaseItem item) {
		return moveHandle(tool, view, cursor, x, y, point, initial, item);
	}

	/** Moves the point being dragged (all points with whole) onto where the ray meets the plane of the handle. */
	public boolean remapBoxHit(final ActiveTool tool, final Handle plane, final Vector33 origin,
			final Vector33 direction, final boolean whole) {
		final int index = getActiveIndex();
		if (sourcePoints == null || plane == null || origin == null || direction == null || index < 0
				|| index >= sourcePoints.size()) {
			return false;
		}
		final Vector34 at = sourcePoints.get(index);
		final Vector33 hit = Defaults.intersectPlane(at, plane.getNormal(), origin, direction);
		if (hit == null) {
			return false;
		}
		final double dx = hit.x - at.x, dy = hit.y - at.y, dz = hit.z - at.z;
		for (int i = 0; i < sourcePoints.size(); i++) {
			if (whole || i == index) {
				final Vector34 p = sourcePoints.get(i);
				sourcePoints.set(i, new Vector34(p.x + dx, p.y + dy, p.z + dz));
			}
		}
		return true;
	}

	public boolean remapHit(final ActiveTool tool, final Handle plane, final Vector33 origin,
			final Vector33 direction) {
		return remapBoxHit(tool, plane, origin, direction, false);
	}

	/** Makes the element's own points; a plain element has none to make. */
	public boolean createVertices() {
		return false;
	}

	public boolean snapToImage() {
		return snapToSurface();
	}

	/** Moves the points the user placed as the edit's transform moves them. */
	public void applyEdit(final EditCommand command, final Matrix4 transform) {
		if (sourcePoints != null && transform != null) {
			sourcePoints.forEach(transform::transform);
		}
	}

	public ValueMap getProperties() {
		return buildState();
	}

	public ValueMap getExportProperties() {
		return captureState();
	}

	/** The values of an export in the format: the defaults given, with the export's settings. */
	public ValueMap configureExport(final String format, final ValueMap defaults) {
		final ValueMap map = defaults != null ? new ValueMap(defaults) : new ValueMap();
		map.put("format", format);
		map.putIfAbsent("settings", new ExportSettings());
		return map;
	}

	public Handle[] getHandles(final ViewHandle view) {
		return handles.toArray(new Handle[0]);
	}

	public List<Vector34> getVertices() {
		return getBasePoints();
	}

	public List<Vector34> getOutline() {
		return getBasePoints();
	}

	public List<Vector33> getSnapPoints(final Vector33 point) {
		return getPointsNear(point);
	}

	public int hitTest(final int x, final int y, final ViewHandle view, final Vector33 eye, final double tolerance) {
		return intersectRay(x, y, view, eye, tolerance);
	}

	public Hit getHitInfo(final Vector33 origin, final Vector3 direction) {
		return intersect(origin, direction);
	}

	/** The element as pick tests see it: its outline. */
	public PickShape getSelectionGeometry(final boolean filled, final boolean highlighted, final double offset,
			final int segments, final double tolerance, final boolean closed, final boolean local) {
		return PickShapes.fromOutline(getOutline(), null);
	}

	public void render2D(final ViewHandle view, final Graphics2D g) {
		drawOverlay(view, g);
	}

	public void renderDecorations(final BranchGroup group, final ViewHandle view) {
		renderOverlay(group, view);
	}

	public void drawOverlays(final ViewHandle view, final Graphics2D g) {
		drawDecorations(view, g);
	}

	public void onLoaded(final List<String> lines, final NodeIndex index) {
		loadFromStrings(lines, index);
	}

	public Stream<Option> getPropertyStream() {
		return streamProperties();
	}

	public Map<Option, String> getDefaultLabels() {
		return getLabels();
	}

	public Map<Option, String> getDerivedValues() {
		return getValues();
	}

	public Object getProperty(final Option key) {
		return getAttribute(key);
	}

	public boolean setProperty(final Option key, final Object v, final boolean notify) {
		return setAttribute(key, v, notify);
	}

	public List<Pair<String, String>> getPropertyPairs(final String locale) {
		return getInfoPairs(locale);
	}
}
