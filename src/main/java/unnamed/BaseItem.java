package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector33;

/**
 * An item of a project that stands for a file: an image, a page of a document or a folder of them, with its
 * placement in the scene (pose, position and axes) and the attributes it is published with.
 */
public class BaseItem {

	/** Names the files made from an item: the item's name without its extension. */
	public static final Attribute NAMING = new Attribute("", String.class);

	private Path path;
	private Path sourcePath;
	private Path outputRoot;
	private String name;
	private String displayName;
	private String pageName;
	private String baseName;
	private String keywords;
	private Attribute description;
	private Date date;
	private int pageIndex;
	private int depth;
	private int layers = 1;
	private int alpha = 255;
	private boolean locked;
	private boolean modified;
	private boolean processed;
	private final PropertyMap properties = new PropertyMap();
	private final ImageSettings metadata = new ImageSettings();
	private EntryValue fileType = EntryValue.UNDEFINED;
	private final Matrix4 pose = new Matrix4();
	private Vector33 position = new Vector33(0.0, 0.0, 0.0);
	private Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public BaseItem(final Path path) {
		this.path = path;
		this.sourcePath = path;
		this.name = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
		this.outputRoot = path == null ? null : path.getParent();
		pose.setIdentity();
	}

	/** @return the label of a page: its name, with its number when it has one */
	public static String labelOf(final BaseItem item) {
		final String n = item.getDisplayName();
		return item.pageIndex > 0 ? n + " (" + item.pageIndex + ")" : n;
	}

	/** @return a copy of this item at the same path, with the same attributes and placement */
	public BaseItem copy() {
		final BaseItem c = new BaseItem(path);
		c.sourcePath = sourcePath;
		c.outputRoot = outputRoot;
		c.name = name;
		c.displayName = displayName;
		c.pageName = pageName;
		c.pageIndex = pageIndex;
		c.baseName = baseName;
		c.date = date;
		c.layers = layers;
		c.alpha = alpha;
		c.fileType = fileType;
		c.setAxes(xAxis, yAxis, zAxis);
		c.properties.putAll(properties);
		c.pose.set(pose);
		c.position = new Vector33(position);
		return c;
	}

	/** Puts the item at point. */
	public void centerOn(final Vector33 point) {
		position = new Vector33(point);
		pose.setTranslation(new org.jogamp.vecmath.Vector3d(point));
	}

	public void setTransform(final Matrix4 m) {
		pose.set(m);
	}

	public boolean isFolder() {
		return path != null && Files.isDirectory(path);
	}

	/** @return the path of the item's file inside the project: its source path */
	public Path getItemPath() {
		return sourcePath;
	}

	public Vector33 getOrigin() {
		return position;
	}

	public Path getPath() {
		return path;
	}

	public Path getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(final Path sourcePath) {
		this.sourcePath = sourcePath;
	}

	public Path getOutputRoot() {
		return outputRoot;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : name;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public String getPageName() {
		return pageName != null ? pageName : name;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(final String baseName) {
		this.baseName = baseName;
	}

	public void setKeywords(final String keywords) {
		this.keywords = keywords;
	}

	public Attribute getDescription() {
		return description;
	}

	public void setDescription(final Attribute description) {
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(final int depth) {
		this.depth = depth;
	}

	public int getLayers() {
		return layers;
	}

	public void setLayers(final int layers) {
		this.layers = layers;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(final int alpha) {
		this.alpha = alpha;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public void setProcessed(final boolean processed) {
		this.processed = processed;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** The type of the item's file. */
	public EntryValue getFileType() {
		return fileType;
	}

	public void setFileType(final EntryValue fileType) {
		this.fileType = fileType;
	}

	/** The settings of the item's tiled image. */
	public ImageSettings getMetadata() {
		return metadata;
	}

	public Matrix4 getPose() {
		return pose;
	}

	/**
	 * Reads the pose from the item's file: four lines of three numbers, the position, then the x, y and z axes
	 * (the camera, callback and configuration may be null). Returns whether the pose was read.
	 */
	public boolean load(final Camera camera, final Callback callback, final ExportConfig config) {
		try {
			final java.util.List<String> lines = Files.readAllLines(path);
			final double[][] v = new double[4][3];
			for (int i = 0; i < 4; i++) {
				final String[] f = lines.get(i).trim().split("[\\s,;]+");
				for (int j = 0; j < 3; j++) {
					v[i][j] = Double.parseDouble(f[j]);
				}
			}
			position = new Vector33(v[0][0], v[0][1], v[0][2]);
			setAxes(new Vector3(v[1][0], v[1][1], v[1][2]), new Vector3(v[2][0], v[2][1], v[2][2]),
					new Vector3(v[3][0], v[3][1], v[3][2]));
			pose.set(new double[] { v[1][0], v[2][0], v[3][0], v[0][0], v[1][1], v[2][1], v[3][1], v[0][1], v[1][2],
					v[2][2], v[3][2], v[0][2], 0.0, 0.0, 0.0, 1.0 });
			return true;
		} catch (final java.io.IOException | RuntimeException e) {
			Log.logger.warn("cannot read the pose of {}: {}", path, e.toString());
			return false;
		}
	}

	public Vector33 getPosition() {
		return position;
	}

	private NodeSource nodeSource;
	private Camera selection;

	/** What shows the item's page (its content node); null when nothing does. */
	public NodeSource getNodeSource() {
		return nodeSource;
	}

	/** The camera the item was chosen through; null when none. */
	public Camera getCamera() {
		return selection;
	}

	private int rowY;

	/** The y at which a time line last drew the item's row. */
	public int am() {
		return rowY;
	}

	void setRowY(final int y) {
		rowY = y;
	}

	/** The item's date as a calendar; now when it has none. */
	public java.util.Calendar ad() {
		final java.util.Calendar c = java.util.Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		return c;
	}

	/** The time the item lasts, in milliseconds: its property "duration"; 0 when it has none. */
	public long ay() {
		return properties.get("duration") instanceof Number n ? n.longValue() : 0L;
	}

	public Vector3 getXAxis() {
		return xAxis;
	}

	public Vector3 getYAxis() {
		return yAxis;
	}

	public Vector3 getZAxis() {
		return zAxis;
	}

	public void setAxes(final Vector3 x, final Vector3 y, final Vector3 z) {
		xAxis = x;
		yAxis = y;
		zAxis = z;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
