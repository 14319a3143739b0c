package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;
import geometry.Vector33;

/**
 * An index of the points of a cloud (records of type T) kept in a folder, with the box that bounds them. A box
 * alone (without records) serves as the bounds of a shape or a view, and as a placement (position, rotation,
 * viewing direction).
 *
 * @param <T> the type of the records indexed
 */
public class PointIndex<T> {

	/** What the index folder's header file holds. */
	public static class Header {
		public Path directory;
		public long pointCount;
		public String recordType;
		/** The nodes of the tree the index was built into, its depth and the bytes of a point record. */
		public short nodeCount;
		public short maxDepth;
		public int recordSize;
	}

	private static final String HEADER_FILE = "index.properties";

	public final Header header = new Header();
	/** When the index was built. */
	public Object buildTime;
	private final Class<T> recordType;
	private final Object config;
	private final List<Object> entries = new ArrayList<>();
	private final Vector33 min = new Vector33(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Vector33 max = new Vector33(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	private final Vector33 rotation = new Vector33();
	private final Vector33 direction = new Vector33(0, 0, -1);

	public PointIndex() {
		this(null, null, null);
	}

	public PointIndex(final Class<T> recordType, final Path directory) {
		this(recordType, directory, null);
	}

	public PointIndex(final Class<T> recordType, final Path directory, final Object config) {
		this.recordType = recordType;
		this.config = config;
		header.directory = directory;
		header.recordType = recordType == null ? null : recordType.getName();
	}

	/** @return whether the index holds a box (at least one point) */
	public static boolean isValid(final PointIndex<?> index) {
		return index != null && index.notEmpty();
	}

	public boolean notEmpty() {
		return min.x <= max.x;
	}

	public Class<T> getRecordType() {
		return recordType;
	}

	public Object getConfig() {
		return config;
	}

	public void addEntries(final List<?> more) {
		entries.addAll(more);
	}

	public List<Object> getEntries() {
		return entries;
	}

	/** Adds a point: the box grows to hold it. */
	public void add(final Tuple3d p) {
		include(p);
		header.pointCount++;
	}

	public void include(final Tuple3d p) {
		min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
		max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
	}

	public void include(final PointIndex<?> other) {
		if (isValid(other)) {
			include(other.min);
			include(other.max);
		}
	}

	public void expand(final double x, final double y, final double z) {
		include(new Vector33(x, y, z));
	}

	public Vector33 getMin() {
		return min;
	}

	public Vector33 getMax() {
		return max;
	}

	public Vector33 min() {
		return min;
	}

	public Vector33 max() {
		return max;
	}

	public Vector33 getCenter() {
		return new Vector33((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
	}

	/** Moves the box so that its centre is c; an empty box becomes the point c. */
	public void setCenter(final Tuple3d c) {
		if (!notEmpty()) {
			include(c);
		}
		final Vector33 o = getCenter();
		min.set(min.x + c.x - o.x, min.y + c.y - o.y, min.z + c.z - o.z);
		max.set(max.x + c.x - o.x, max.y + c.y - o.y, max.z + c.z - o.z);
	}

	/** Makes the box a cube of half side h around its centre. */
	public void setHalfSize(final double h) {
		final Vector33 c = notEmpty() ? getCenter() : new Vector33();
		min.set(c.x - h, c.y - h, c.z - h);
		max.set(c.x + h, c.y + h, c.z + h);
	}

	public Vector33 getSize() {
		return notEmpty() ? new Vector33(max.x - min.x, max.y - min.y, max.z - min.z) : new Vector33();
	}

	public double getLongestSide() {
		final Vector33 s = getSize();
		return Math.max(s.x, Math.max(s.y, s.z));
	}

	public double halfWidth() {
		return getSize().x / 2;
	}

	public double halfHeight() {
		return getSize().y / 2;
	}

	/** Scales the box about its centre. */
	public void scale(final double f) {
		final Vector33 c = getCenter();
		final Vector33 s = getSize();
		min.set(c.x - s.x * f / 2, c.y - s.y * f / 2, c.z - s.z * f / 2);
		max.set(c.x + s.x * f / 2, c.y + s.y * f / 2, c.z + s.z * f / 2);
	}

	/** @return the distance from a point to the box; 0 inside it */
	public double distance(final double x, final double y, final double z) {
		final double dx = Math.max(0, Math.max(min.x - x, x - max.x));
		final double dy = Math.max(0, Math.max(min.y - y, y - max.y));
		final double dz = Math.max(0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** @return the eight corners of the box */
	public Point3[] getCorners() {
		final Point3[] c = new Point3[8];
		for (int i = 0; i < 8; i++) {
			c[i] = new Point3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
		}
		return c;
	}

	public PointIndex<T> copy() {
		final PointIndex<T> c = new PointIndex<>(recordType, header.directory, config);
		c.min.set(min);
		c.max.set(max);
		c.rotation.set(rotation);
		c.direction.set(direction);
		c.entries.addAll(entries);
		c.header.pointCount = header.pointCount;
		c.header.recordType = header.recordType;
		c.header.nodeCount = header.nodeCount;
		c.header.maxDepth = header.maxDepth;
		c.header.recordSize = header.recordSize;
		c.setIndices(indices);
		return c;
	}

	// ---- as a placement

	/** Puts the placement at (x, y, z): the box becomes that point. */
	public void set(final float x, final float y, final float z) {
		min.set(x, y, z);
		max.set(x, y, z);
	}

	public Vector33 getPosition() {
		return getCenter();
	}

	public Vector33 getRotation() {
		return rotation;
	}

	public Vector33 getDirection() {
		return direction;
	}

	// ---- the index folder

	/** Reads the header of the index folder. */
	public void open() throws IOException {
		final Properties p = new Properties();
		try (var in = Files.newInputStream(header.directory.resolve(HEADER_FILE))) {
			p.load(in);
		}
		header.pointCount = Long.parseLong(p.getProperty("points", "0"));
		header.recordType = p.getProperty("records", header.recordType);
		header.nodeCount = Short.parseShort(p.getProperty("nodes", "0"));
		header.maxDepth = Short.parseShort(p.getProperty("depth", "0"));
		header.recordSize = Integer.parseInt(p.getProperty("recordSize", "0"));
		if (p.getProperty("min") != null) {
			min.set(parse(p.getProperty("min")));
			max.set(parse(p.getProperty("max")));
		}
	}

	/** Writes the header into directory (which becomes the index's folder), unless it exists and not overwrite. */
	public void save(final Path directory, final boolean overwrite) throws IOException {
		final Path file = directory.resolve(HEADER_FILE);
		if (Files.exists(file) && !overwrite) {
			return;
		}
		Files.createDirectories(directory);
		final Properties p = new Properties();
		p.setProperty("points", Long.toString(header.pointCount));
		p.setProperty("nodes", Short.toString(header.nodeCount));
		p.setProperty("depth", Short.toString(header.maxDepth));
		p.setProperty("recordSize", Integer.toString(header.recordSize));
		if (header.recordType != null) {
			p.setProperty("records", header.recordType);
		}
		if (notEmpty()) {
			p.setProperty("min", min.x + " " + min.y + " " + min.z);
			p.setProperty("max", max.x + " " + max.y + " " + max.z);
		}
		try (var out = Files.newOutputStream(file)) {
			p.store(out, null);
		}
		header.directory = directory;
	}

	private static double[] parse(final String s) {
		final String[] t = s.trim().split("\\s+");
		return new double[] { Double.parseDouble(t[0]), Double.parseDouble(t[1]), Double.parseDouble(t[2]) };
	}

	private int[] indices = new int[0];

	/** Makes the points the entries of the index; its bounds grow to enclose them. */
	public void setPoints(final List<? extends DepthKey> points) {
		entries.clear();
		entries.addAll(points);
		for (final DepthKey p : points) {
			expand(p.getX(), p.getY(), p.getZ());
		}
	}

	/** The indices of the points in their scan. */
	public int[] getIndices() {
		return indices;
	}

	public void setIndices(final int[] indices) {
		this.indices = indices == null ? new int[0] : indices.clone();
	}

	/** How the triangles of the shape (three indices each into its points) lie against this box. */
	public Containment classify(final HitTestShape shape, final List<Integer> indices, final Object options) {
		return toBounds().contains(shape, indices, options);
	}

	private Bounds2 toBounds() {
		final Bounds2 b = new Bounds2();
		if (notEmpty()) {
			b.include(getMin());
			b.include(getMax());
		}
		return b;
	}

	/** The box, in the coordinates of the frame, around the width by height rectangle centred on the local frame. */
	public static PointIndex<Object> of(final CoordinateFrame local, final CoordinateFrame frame, final double width,
			final double height) {
		final PointIndex<Object> box = new PointIndex<>();
		if (local != null && frame != null) {
			for (int i = 0; i < 4; i++) {
				box.include(frame.toLocal(local.toWorld((i == 1 || i == 2 ? 0.5 : -0.5) * width,
						(i >= 2 ? 0.5 : -0.5) * height, 0.0)));
			}
		}
		return box;
	}
}
