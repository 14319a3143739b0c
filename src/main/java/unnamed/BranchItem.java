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

import geometry.Matrix4;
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
	private boolean highlighted;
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

	public static void registerType(final int type, final String name) {
		TYPE_NAMES.put(type, name);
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
		return properties.get(type.name());
	}

	public boolean setProperty(final ItemType type, final Object value, final boolean recordUndo) {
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
			resources.put(src, flatten || root == null ? out.resolve(src.getFileName()) : out.resolve(root.relativize(src)));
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

	public double getScore() {
		return score;
	}

	public void setScore(final double score) {
		this.score = score;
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
}
