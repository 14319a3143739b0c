package unnamed;

import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Graphics2D;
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
	private String value = "";
	private int kind;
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

	public void setStatusCode(final String key, final int code) {
		states.put(key, code);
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

	/** @return the name shown for the element: its label, or the configured label of its kind */
	public String getDisplayName() {
		if (label != null) {
			return label;
		}
		return labels != null && kind >= 0 && kind < labels.length ? labels[kind] : defaultLabel;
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

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(final String baseType) {
		this.baseType = baseType;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(final String unitName) {
		this.unitName = unitName;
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

	public void setComments(final String comments) {
		this.comments = comments;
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

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(final int kind) {
		this.kind = kind;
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

	public void setLevels(final int[] levels) {
		this.levels = levels == null ? new int[0] : levels;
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

	public void setPlatineVisible(final boolean platineVisible) {
		this.platineVisible = platineVisible;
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
	}

	/** Adds the shape's 3D nodes to the view's scene; a plain element has none. */
	public void render(final BranchGroup group, final ViewHandle view, final BranchRef ref) {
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
}
