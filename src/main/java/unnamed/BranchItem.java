package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

/**
 * The base of the items of a model's tree that have a shape (boxes, spheres, regions): named properties, style,
 * handles and the queries that drawing and picking ask. A plain item has no geometry: it holds no volume, lies
 * infinitely far from every point and is hit by no ray; its kinds of shapes override that.
 */
public class BranchItem {

	/** Draw the helper lines of shapes (a debug setting). */
	public static boolean drawDebug;
	/** Show the items of the tree expanded. */
	public static boolean expanded = true;

	private static final Map<Integer, String> TYPE_NAMES = new ConcurrentHashMap<>();

	protected AppContext context;
	protected CacheStats cacheStats;
	private final PropertyMap properties = new PropertyMap();
	protected final List<Handle> handles = new ArrayList<>();
	private String name;
	private String label;
	private String key;
	private String baseName;
	private String groupName;
	private String style;
	private Color color = Color.WHITE;
	private Date creationDate = new Date();
	private int type;
	private long groupId;
	private long linkIndex;
	private Matrix4 placement;
	private Builder bounds = new Builder();
	private int userDefinedCount;
	private double score;
	private boolean active = true;
	private boolean modified;
	protected boolean highlighted;
	private boolean complete;

	public BranchItem() {
	}

	public BranchItem(final AppContext context, final CacheStats stats) {
		init(context, stats);
	}

	public void init(final AppContext ctx, final CacheStats stats) {
		this.context = ctx;
		this.cacheStats = stats;
	}

	public static String typeName(final int type) {
		return TYPE_NAMES.getOrDefault(type, Integer.toString(type));
	}

	/** @return the name given to the index-th item that has none */
	public static String placeholder(final int index) {
		return "#" + index;
	}

	// ---- properties

	public Stream<ItemType> getPropertyKeys() {
		return Stream.empty();
	}

	public ItemState2 getPropertyAccess(final ItemType type, final Object value) {
		return ItemState2.ENABLED;
	}

	public Object getProperty(final ItemType type) {
		if (type == TransformProperty.MATRIX) {
			return getTransform();
		}
		return properties.get(type.name());
	}

	public boolean setProperty(final ItemType type, final Object value, final boolean recordUndo) {
		if (type == TransformProperty.MATRIX && value instanceof Matrix4d m) {
			setTransform(m);
			return true;
		}
		properties.put(type.name(), value);
		modified = true;
		return true;
	}

	public Object getProperty(final String name) {
		return properties.get(name);
	}

	public void setProperty(final String name, final Object value, final boolean notify) {
		properties.put(name, value);
		if (notify) {
			refresh();
		}
	}

	/** @return the labels of the properties, in the order of {@link #getPropertyKeys()} */
	public Map<ItemType, String> getPropertyLabels() {
		final Map<ItemType, String> m = new LinkedHashMap<>();
		getPropertyKeys().forEach(k -> m.put(k, k.label()));
		return m;
	}

	public Map<ItemType, String> getPropertyValues() {
		final Map<ItemType, String> m = new LinkedHashMap<>();
		getPropertyKeys().forEach(k -> m.put(k, String.valueOf(getProperty(k))));
		return m;
	}

	public List<String> getFields() {
		return new ArrayList<>(getPropertyLabels().values());
	}

	/** @return the item as lines "label: value", one per property */
	public List<String> getDisplayLines() {
		final List<String> lines = new ArrayList<>();
		getPropertyValues().forEach((k, v) -> lines.add(k.label() + ": " + v));
		return lines;
	}

	public List<String> writeLines() {
		return getDisplayLines();
	}

	public List<String> getInfoLines() {
		return getDisplayLines();
	}

	public List<String> getInfoLines(final Matrix4 transform, final String scaleText, final String scaleSuffix) {
		return getDisplayLines();
	}

	public List<String> toStrings() {
		return getDisplayLines();
	}

	/** Reads back lines "name: value" of {@link #toStrings()}. */
	public void loadFromStrings(final List<String> lines, final NodeIndex index) {
		for (final String l : lines) {
			final int sep = l.indexOf(": ");
			if (sep > 0) {
				properties.put(l.substring(0, sep), l.substring(sep + 2));
			}
		}
	}

	public void writeTo(final BufferedWriter out) throws IOException {
		out.write(String.join("\t", getPropertyValues().values()));
		out.newLine();
	}

	/** Writes the item to a cache file; its values are kept as they are, whatever the pivot. */
	public void exportTo(final CacheWriter out, final org.jogamp.vecmath.Matrix4d pivot) throws IOException {
		writeTo(out);
	}

	public void writeBodyTo(final BufferedWriter out) throws IOException {
		for (final String l : getDisplayLines()) {
			out.write(l);
			out.newLine();
		}
	}

	public boolean readData(final DataInputStream stream, final String label, final String version) throws IOException {
		return false;
	}

	public boolean writeBuffer(final ByteBuffer buffer) {
		return false;
	}

	public Object saveState() {
		return new PropertyMap(properties);
	}

	/** Adds the file named by the property "file", if any, to resources (source → copy under out). */
	public void mapResources(final Map<Path, Path> resources, final File in, final Path out, final Path root,
			final boolean flatten) {
		final String file = properties.getString("file");
		if (file != null && !file.isEmpty()) {
			Path src = Path.of(file);
			if (!src.isAbsolute() && in != null && in.getParentFile() != null) {
				src = in.getParentFile().toPath().resolve(src);
			}
			resources.put(src, flatten || root == null || !src.normalize().startsWith(root.normalize())
					? out.resolve(src.getFileName())
					: out.resolve(root.normalize().relativize(src.normalize())));
		}
	}

	// ---- geometry: none for a plain item

	public double getVolume() {
		return 0;
	}

	public float getBoundingRadius() {
		return 0;
	}

	public boolean isSolid() {
		return false;
	}

	public int getDimensionCount() {
		return 0;
	}

	public boolean containsPoint(final double x, final double y, final double z) {
		return false;
	}

	public double distanceTo(final double x, final double y, final double z) {
		return Double.POSITIVE_INFINITY;
	}

	public double surfaceDistance(final double x, final double y, final double z) {
		return distanceTo(x, y, z);
	}

	public Hit hitTest(final Vector33 origin, final Vector3 direction) {
		return null;
	}

	public Vector34[] getEdgeEndpoints(final int edge, final boolean local) {
		return new Vector34[0];
	}

	public int pickFace(final int x, final int y, final ViewHandle theme, final Vector33 ray, final double threshold) {
		return -1;
	}

	public int pickEdge(final int x, final int y, final ViewHandle theme, final Vector33 ray, final double threshold) {
		return -1;
	}

	public int getVertexCountA() {
		return 0;
	}

	public int getVertexCountB() {
		return 0;
	}

	public int getEdgeCountA() {
		return 0;
	}

	public int getEdgeCountB() {
		return 0;
	}

	public BranchGroup createBranchGroup(final ViewHandle theme) {
		return new BranchGroup();
	}

	public void drawHandles(final ViewHandle theme, final Graphics2D g) {
	}

	// ---- handles

	public void initHandles() {
		handles.clear();
	}

	public void resetHandles() {
		initHandles();
	}

	public int getHandleCount() {
		return handles.size();
	}

	public Handle getTransformForHandle() {
		return handles.isEmpty() ? null : handles.get(0);
	}

	public Vector34 getHandlePosition(final int index, final boolean local) {
		return new Vector34();
	}

	// ---- state

	public boolean isResizable() {
		return false;
	}

	public boolean isRotatable() {
		return false;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isVisibleInView() {
		return true;
	}

	private boolean visible = true;
	private TooltipBuilder tooltip;

	public boolean isVisible() {
		return visible;
	}

	/** Shows or hides the item; with notify it is refreshed. */
	public void setVisible(final boolean visible, final boolean notify) {
		this.visible = visible;
		if (notify) {
			refresh();
		}
	}

	/** The tooltip of the item, or null. */
	public TooltipBuilder getTooltip() {
		return tooltip;
	}

	public void setTooltip(final TooltipBuilder tooltip) {
		this.tooltip = tooltip;
	}

	/** Marks the item changed; a change of its shape recomputes its bounds, with refresh all it derives. */
	public void notifyChange(final ChangeKind kind, final boolean refresh) {
		if (refresh) {
			refresh();
		} else if (kind == ChangeKind.RECALCULATE_SHAPE) {
			updateBounds(true);
		} else {
			modified = true;
		}
	}

	/** Where an item was read from: the archive and the path of its store (empty when not known). */
	public record Descriptor(String archive, String path) {
		public String getPath() {
			return path;
		}
	}

	/** Where the item was read from (see {@link ModelReader#read(StreamReader, CacheStats, String, String, Path)}). */
	public Descriptor getSourceDescriptor() {
		final Object archive = getProperty("archive");
		final Object store = getProperty("store");
		return new Descriptor(archive == null ? "" : archive.toString(), store == null ? "" : store.toString());
	}

	public boolean isSupported() {
		return true;
	}

	public boolean isModifiable() {
		return true;
	}

	public boolean isDetailed() {
		return !properties.isEmpty();
	}

	public boolean isNamed() {
		return name != null && !name.isEmpty();
	}

	public int getDecimals() {
		return 2;
	}

	public int getTypeId() {
		return type;
	}

	public String getDisplayName() {
		return label != null ? label : name != null ? name : getClass().getSimpleName();
	}

	public void setColor(final Color newColor, final boolean notify, final boolean rebuild) {
		color = newColor;
		if (notify || rebuild) {
			refresh();
		}
	}

	public void setStyle(final String newStyle, final boolean notify) {
		style = newStyle;
		if (notify) {
			refresh();
		}
	}

	public void setKey(final String newKey, final boolean notify) {
		key = newKey;
		if (notify) {
			refresh();
		}
	}

	/** Recomputes what is derived from the item's properties. */
	public void refresh() {
		updateBounds();
		modified = true;
	}

	public void updateBounds() {
	}

	/** Recomputes the bounds; with notify the item is marked changed. */
	public void updateBounds(final boolean notify) {
		updateBounds();
		if (notify) {
			modified = true;
		}
	}

	public void reset() {
		properties.clear();
		initHandles();
	}

	/** Resets the item; clean also drops its style. */
	public void reset(final boolean clean) {
		reset();
		if (clean) {
			style = null;
		}
	}

	/** Marks the item complete: all its parts were read. */
	public void complete() {
		complete = true;
	}

	public void finish() {
		complete();
	}

	public boolean isComplete() {
		return complete;
	}

	public CacheStats getCacheStats() {
		return cacheStats;
	}

	public AppContext getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(final String baseName) {
		this.baseName = baseName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	public String getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	/** Places the item by the transform, after the placement it has. */
	public void applyTransform(final Matrix4 transform) {
		if (placement == null) {
			placement = new Matrix4(transform);
		} else {
			placement.mul(transform, placement);
		}
	}

	/** Where imports placed the item; null when none did. */
	public Matrix4 getPlacement() {
		return placement;
	}

	/** The place of the item in the scene, as a reference system (the identity when it was not placed). */
	public Camera getNode() {
		return placement != null ? new Camera(placement) : new Camera();
	}

	/** The box the item's points lie in. */
	public Builder getBounds() {
		return bounds;
	}

	public void setBounds(final Builder bounds) {
		this.bounds = bounds != null ? bounds : new Builder();
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(final long groupId) {
		this.groupId = groupId;
	}

	public long getLinkIndex() {
		return linkIndex;
	}

	public void setLinkIndex(final long linkIndex) {
		this.linkIndex = linkIndex;
	}

	public int getUserDefinedCount() {
		return userDefinedCount;
	}

	public void setUserDefinedCount(final int userDefinedCount) {
		this.userDefinedCount = userDefinedCount;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	private int value = -1;

	/** The code the branch stands for in a group of choices; -1 for none. */
	public int getValue() {
		return value;
	}

	public void setValue(final int value) {
		this.value = value;
	}

	// ---- placement, box, handles and state of the items that have a shape

	/** The box of the shape in its own coordinates and in the world; empty for a plain item. */
	protected Bounds2 localBounds = new Bounds2();
	protected Bounds2 worldBounds = new Bounds2();
	private final Matrix42 transform = identity();
	private Item2[] handleDefs = new Item2[0];
	private List<Vector33> mesh;
	private Material material;
	private PickResult pickResult;
	private Color edgeColor;
	private String description;
	private String contextId;
	private float scaleFactor = 1f;
	private long flags;
	private int activeHandle = -1;
	private boolean selected;
	private boolean pickable = true;

	protected static Matrix42 identity() {
		final Matrix42 m = new Matrix42();
		m.setIdentity();
		return m;
	}

	/** The transform from the shape's own coordinates to its parent's (the world's when the item was not placed). */
	public Matrix42 getTransform() {
		return new Matrix42(transform);
	}

	public Matrix42 getInverseTransform() {
		final Matrix42 m = getTransform();
		m.invert();
		return m;
	}

	/** Takes the transform as the shape's own; the bounds follow at the next {@link #updateBounds()}. */
	public void applyPlacement(final Matrix4d placement) {
		transform.set(placement);
	}

	/** Takes the transform as the shape's own and computes the bounds again. */
	public void setTransform(final Matrix4d m) {
		applyPlacement(m);
		updateBounds();
		modified = true;
	}

	/** The transform of the parent the item was placed in by imports; the identity when it was not. */
	public Matrix42 getParentTransform() {
		return placement != null ? new Matrix42(placement) : identity();
	}

	/** The frame the shape's scene nodes are built in: its own coordinates to its parent's. */
	public Matrix42 getBaseTransform() {
		return getTransform();
	}

	/** The shape's own coordinates to the world's. */
	public Matrix42 getWorldTransform() {
		final Matrix42 m = getParentTransform();
		m.mul(transform);
		return m;
	}

	/** The factor the shape's own lengths are shown scaled by. */
	public float getVolumeScaleFactor() {
		return scaleFactor;
	}

	/** Sets the scale factor (one of 0 or less keeps the factor there is); with notify the item is refreshed. */
	public void setScale(final float scale, final boolean notify) {
		if (scale > 0f) {
			scaleFactor = scale;
		}
		if (notify) {
			refresh();
		}
	}

	public CacheStats getStats() {
		return cacheStats;
	}

	/** The centre of the shape's box, in the world. */
	public Vector34 getCenter() {
		final Vector34 c = new Vector34(Bounds2.isValid(localBounds) ? localBounds.getCenter() : new Vector33());
		getWorldTransform().transform(c);
		return c;
	}

	/** What points are tested against, in the shape's own coordinates: its box. */
	public Bounds2 getCollider() {
		return localBounds;
	}

	public boolean isValidCollider() {
		return Bounds2.isValid(localBounds);
	}

	/** The positions of the handles, in their order, placed by the shape's transform. */
	public List<Vector33> getWorldVertices() {
		final List<Vector33> list = new ArrayList<>();
		for (int i = 0; i < getHandleCount(); i++) {
			final Vector34 p = getHandlePosition(i, false);
			list.add(p != null ? new Vector33(p) : null);
		}
		return list;
	}

	/** The item's scene nodes for a view as one node of the scene, for the owner that shows it. */
	public ShapeNode.Built buildNode(final ViewHandle view, final Object owner) {
		final ShapeNode node = new ShapeNode();
		final BranchGroup group = createBranchGroup(view);
		if (group != null) {
			node.addChild(group);
		}
		return new ShapeNode.Built(node);
	}

	/** Where a ray meets the item's shape (see {@link #hitTest}). */
	public Hit intersect(final Vector33 origin, final Vector3 direction) {
		return hitTest(origin, direction);
	}

	/** The positions of the handles, in the world or in the shape's own coordinates. */
	public List<Vector33> getVertices(final boolean world) {
		if (world) {
			return getWorldVertices();
		}
		final List<Vector33> list = new ArrayList<>();
		for (int i = 0; i < getHandleCount(); i++) {
			final Vector34 p = getHandlePosition(i, true);
			list.add(p != null ? new Vector33(p) : null);
		}
		return list;
	}

	/** Keeps the points of a mesh with the item (the ones it was made around); the flags tell how it is shown. */
	public void attachMesh(final List<Vector33> vertices, final Object normals, final boolean filled,
			final boolean outlined, final boolean clipped, final boolean closed) {
		mesh = vertices != null ? new ArrayList<>(vertices) : null;
	}

	/** The points of the mesh kept with the item; null when there are none. */
	public List<Vector33> getMesh() {
		return mesh;
	}

	/** The handles the shape offers, as places in its unit box. */
	public void setHandleDefs(final Item2[] defs) {
		handleDefs = defs != null ? defs : new Item2[0];
	}

	public Item2 getHandleDef(final int index) {
		return index >= 0 && index < handleDefs.length ? handleDefs[index] : null;
	}

	/** The handle being dragged or pointed at; -1 for none. */
	public int getActiveHandle() {
		return activeHandle;
	}

	/** Puts the handles where the shape has them now. */
	public void updateHandleState() {
		final int n = getHandleCount();
		while (handles.size() < n) {
			handles.add(new Handle());
		}
		for (int i = 0; i < n; i++) {
			final Vector34 p = getHandlePosition(i, false);
			if (p != null) {
				handles.get(i).setOrigin(p);
			}
		}
	}

	/** Makes the handles again; reset also lets go of the active one. */
	public void updateHandles(final boolean reset) {
		if (reset) {
			activeHandle = -1;
		}
		initHandles();
		updateHandleState();
	}

	/** Whether the handles are drawn in a view of that width in pixels: the item is selected and it has one. */
	public boolean isHandleVisible(final int viewWidth, final boolean always, final boolean whenSelected) {
		return viewWidth > 0 && (always || !whenSelected || isSelected());
	}

	/** The width in pixels of the shape's lines in a view of that width. */
	public float getLineWidth(final int viewWidth) {
		return viewWidth > 1920 ? 2f : 1f;
	}

	public void setFlag(final long mask, final boolean on) {
		flags = on ? flags | mask : flags & ~mask;
	}

	/** Whether a flag is set on the item; it is drawn marked then. */
	public boolean isFlagged() {
		return flags != 0;
	}

	public boolean isReadOnly() {
		return !isModifiable();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return highlighted;
	}

	public boolean isPickable() {
		return pickable && active;
	}

	public void setPickable(final boolean pickable) {
		this.pickable = pickable;
	}

	/** Whether the handles are drawn: the item is selected and can be edited. */
	public boolean isDrawable() {
		return isSelected() && !isReadOnly();
	}

	/** What of the shape is under the cursor; null for nothing. */
	public PickResult getPickResult() {
		return pickResult;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(final Material material) {
		this.material = material;
	}

	/** The colour of the edges of a marked shape; null draws them in its colour. */
	public Color getEdgeColor() {
		return edgeColor;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setTitle(final String title, final boolean notify) {
		setLabel(title);
		if (notify) {
			refresh();
		}
	}

	/** The id of the context (the project) the item was made in. */
	public String getContextId() {
		return contextId;
	}

	public void setContext(final String contextId) {
		this.contextId = contextId;
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** Tells of a change of the property from the old value. */
	public void setProperty(final ItemType type, final Object oldValue) {
		applyProperty(type, oldValue, true, false, false);
	}

	/** Records a change of the property from the old value; a change is taken into the bounds. */
	public void applyProperty(final ItemType type, final Object oldValue, final boolean changed,
			final boolean recordUndo, final boolean merge) {
		if (changed) {
			updateBounds();
			modified = true;
		}
	}

	/** Reads the size of the shape from "key=value" text; false when it names a key this kind does not know. */
	@Deprecated
	public boolean applyParameters(final String parameters) {
		return parameters == null || parameters.isBlank();
	}

	/** Whether the shape meets the test's volume; a plain item has no shape to. */
	public boolean intersects(final SegmentTester tester) {
		return false;
	}

	/** The mesh of the shape for an export; a plain item has none. */
	public MeshObject createMesh(final boolean withTexCoords, final boolean withFaces, final double snap,
			final int depth, final double minLength, final boolean autoNormal, final boolean preview) {
		return null;
	}

	/** Writes the item's data for a model file; a plain item has none. */
	public void writeData(final Writer writer) {
	}

	/** Moves the item so that its handle at index lies on the point. */
	public boolean dragHandle(final ActiveTool tool, final ViewHandle view, final Vector33 point, final int index,
			final BaseItem target, final boolean snap) {
		final Vector34 at = getHandlePosition(index, false);
		if (point == null || at == null) {
			return false;
		}
		final Matrix42 m = getTransform();
		m.m03 += point.x - at.x;
		m.m13 += point.y - at.y;
		m.m23 += point.z - at.z;
		setTransform(m);
		return true;
	}

	/** Moves the item's origin to the point picked along the direction. */
	public boolean dragTo(final ActiveTool tool, final ViewHandle view, final Vector33 point, final Vector3 direction,
			final BaseItem target, final boolean snap) {
		if (point == null) {
			return false;
		}
		final Matrix42 m = getTransform();
		m.setTranslation(new Vector3(point.x, point.y, point.z));
		setTransform(m);
		return true;
	}

	// what a plain item does with the mouse on its handles: nothing

	public boolean handleClick(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 ray, final boolean selected, final BaseItem target) {
		return false;
	}

	public boolean handleEdgeDrag(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 ray, final boolean selected, final BaseItem target) {
		return false;
	}

	public boolean handleDrag(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 ray, final boolean selected, final BaseItem target) {
		return false;
	}

	public boolean handlePress(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 ray, final boolean selected, final BaseItem target) {
		return false;
	}

	public boolean handleRelease(final ActiveTool tool, final ViewHandle view, final Cursor2 cursor, final int x,
			final int y, final Vector33 ray, final boolean selected, final BaseItem target) {
		return false;
	}

	public boolean hasActiveHandle(final String handleId, final ActiveTool tool, final ViewHandle view,
			final Cursor2 cursor, final int x, final int y, final Vector33 ray, final boolean selected,
			final BaseItem target) {
		return activeHandle != -1;
	}

	public boolean handleAttach(final ActiveTool tool, final ViewHandle view) {
		return false;
	}

	/** The point taken through the report's transform, in millimetres, with the suffix. */
	public String formatCenter(final Tuple3f center, final Matrix4d report, final String suffix) {
		final Vector33 p = new Vector33(center);
		if (report != null) {
			report.transform(p);
		}
		return String.format(java.util.Locale.US, "%.1f, %.1f, %.1f", 1000 * p.x, 1000 * p.y, 1000 * p.z)
				+ (suffix != null && !suffix.isEmpty() ? " " + suffix : "");
	}

	/** The directions of the shape's axes in the report's frame. */
	public String describeTransform(final Matrix4d report) {
		final Matrix42 m = report != null ? new Matrix42(report) : identity();
		m.mul(getWorldTransform());
		final StringBuilder b = new StringBuilder();
		for (int c = 0; c < 3; c++) {
			final Vector3 axis = new Vector3(m.getElement(0, c), m.getElement(1, c), m.getElement(2, c));
			if (axis.length() > 0) {
				axis.normalize();
			}
			b.append(c > 0 ? " " : "").append((char) ('x' + c)).append(String.format(java.util.Locale.US,
					"(%.3f, %.3f, %.3f)", axis.x, axis.y, axis.z));
		}
		return b.toString();
	}

	// ---- the content items of round items ({@link RadialItem})

	private final ValueMap settings = new ValueMap();
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private UpdatableRecord owner;
	private String productId = "";
	private String texture;
	private app.image.LineStyle lineStyle;
	private boolean filled = true;
	private boolean shaded = true;

	/** The transform from the item's own coordinates to the model's. */
	public Matrix42 getItemTransform() {
		return getWorldTransform();
	}

	/** The lines of the item's box in its own coordinates, for a scene node; null when it has no box. */
	public Object createGeometry() {
		if (!Bounds2.isValid(localBounds)) {
			return null;
		}
		final Vector34 lo = localBounds.getMin(), hi = localBounds.getMax();
		final org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(24, org.jogamp.java3d.GeometryArray.COORDINATES);
		int k = 0;
		for (int i = 0; i < 8; i++) {
			for (int axis = 0; axis < 3; axis++) {
				if ((i >> axis & 1) == 0) {
					final int j = i | 1 << axis;
					lines.setCoordinate(k++, corner(lo, hi, i));
					lines.setCoordinate(k++, corner(lo, hi, j));
				}
			}
		}
		return lines;
	}

	private static org.jogamp.vecmath.Point3f corner(final Vector34 lo, final Vector34 hi, final int i) {
		return new org.jogamp.vecmath.Point3f((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z);
	}

	/** The settings a new item of this kind starts with: a copy of the item's own. */
	public ValueMap getDefaults() {
		return new ValueMap(settings);
	}

	public void applySettings(final ValueMap values, final boolean notify) {
		if (values != null) {
			settings.putAll(values);
		}
		if (notify) {
			refresh();
		}
	}

	public UpdatableRecord getOwner() {
		return owner;
	}

	public void setOwner(final UpdatableRecord owner) {
		this.owner = owner;
	}

	public void setGroup(final String group, final boolean notify) {
		setGroupName(group);
		if (notify) {
			refresh();
		}
	}

	/** Sets the style by name, the texture, whether the item is filled, its lines and whether it is shaded. */
	public void setStyle(final String newStyle, final String texture, final boolean filled,
			final app.image.LineStyle lineStyle, final boolean shaded, final boolean notify) {
		style = newStyle;
		this.texture = texture;
		this.filled = filled;
		this.lineStyle = lineStyle;
		this.shaded = shaded;
		if (notify) {
			refresh();
		}
	}

	public String getTexture() {
		return texture;
	}

	public boolean isFilled() {
		return filled;
	}

	public app.image.LineStyle getLineStyle() {
		return lineStyle;
	}

	public boolean isShaded() {
		return shaded;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/** Takes the attributes, in place of the item's own with replace, else added to them. */
	public void setAttributes(final Map<String, String> values, final boolean replace, final boolean notify) {
		if (replace) {
			attributes.clear();
		}
		attributes.putAll(values);
		if (notify) {
			refresh();
		}
	}
}
