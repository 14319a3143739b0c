package unnamed;

import geometry.Point3;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * A node of an {@link Octree}: a cube of the cloud, split in eight down to the leaves of the tree's depth. A leaf
 * keeps its points as records of the tree's record size in a file of the tree's folder, named after its path from
 * the root ("r", then the index of each child on the way).
 */
public class OctreeNode extends LeafNode {

	private final Octree tree;
	private final OctreeNode parent;
	private final OctreeNode[] children = new OctreeNode[8];
	private final String name;
	private final long id;
	private final int level;
	private final double cx, cy, cz, half;
	/** The points in the node's file when it was made, and those sorted into it since (written or waiting). */
	private long pointCount;
	/** Where the node's records lie in the data file of its tree, when they have no file of their own. */
	private JobBuilder.DataEntry shared;

	OctreeNode(final Octree tree, final OctreeNode parent, final int index, final double cx, final double cy,
			final double cz, final double half) {
		this.tree = tree;
		this.parent = parent;
		this.name = parent == null ? "r" : parent.name + index;
		this.id = parent == null ? 1 : parent.id << 3 | index;
		this.level = parent == null ? 0 : parent.level + 1;
		this.cx = cx;
		this.cy = cy;
		this.cz = cz;
		this.half = half;
		final File f = getFile();
		pointCount = f.exists() ? f.length() / tree.getRecordSize() : 0;
	}

	@Override
	public String getName() {
		return name;
	}

	/** The path from the root as a number: a leading 1, then three bits a level. */
	public long getId() {
		return id;
	}

	public long getKey() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public OctreeNode getParent() {
		return parent;
	}

	/** The children made so far. */
	public synchronized List<OctreeNode> getChildren() {
		final List<OctreeNode> list = new ArrayList<>();
		for (final OctreeNode c : children) {
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}

	public boolean isLeaf() {
		return level >= tree.getDepth();
	}

	@Override
	public long getPointCount() {
		return pointCount;
	}

	/** Counts a point sorted into the node. */
	synchronized void addPoint() {
		pointCount++;
	}

	public File getFile() {
		return tree.getFolder().resolve(name + Octree.NODE_SUFFIX).toFile();
	}

	@Override
	public Point3 getMin() {
		return new Point3(cx - half, cy - half, cz - half);
	}

	@Override
	public Point3 getMax() {
		return new Point3(cx + half, cy + half, cz + half);
	}

	public boolean contains(final double x, final double y, final double z) {
		return Math.abs(x - cx) <= half && Math.abs(y - cy) <= half && Math.abs(z - cz) <= half;
	}

	/** The leaf that holds the point, made on the way down if missing; null for a point outside the node. */
	public OctreeNode locate(final double x, final double y, final double z) {
		if (!contains(x, y, z)) {
			return null;
		}
		OctreeNode n = this;
		while (!n.isLeaf()) {
			n = n.child((x >= n.cx ? 1 : 0) | (y >= n.cy ? 2 : 0) | (z >= n.cz ? 4 : 0), true);
		}
		return n;
	}

	/** The child of the index (bit 0: upper x, bit 1: upper y, bit 2: upper z); made when create and missing. */
	synchronized OctreeNode child(final int index, final boolean create) {
		if (children[index] == null && create) {
			final double h = half / 2;
			children[index] = new OctreeNode(tree, this, index, cx + ((index & 1) != 0 ? h : -h),
					cy + ((index & 2) != 0 ? h : -h), cz + ((index & 4) != 0 ? h : -h), h);
		}
		return children[index];
	}

	/** Takes the node's records from their place in the data file of its tree. */
	void attach(final JobBuilder.DataEntry entry) {
		shared = entry;
		pointCount = entry.size() / tree.getRecordSize();
	}

	/** Appends the records of the entry to the node's file. */
	public synchronized void append(final CacheEntry entry) throws IOException {
		final File f = getFile();
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f, true)) {
			entry.writeTo(out);
		}
	}

	/**
	 * Reads the records of the file (or of the node's place in the data file): x, y and z as floats first; the index
	 * of a point is its place in the file.
	 */
	@Override
	protected List<DepthKey> read() throws IOException {
		final int size = tree.getRecordSize();
		final List<DepthKey> points = new ArrayList<>();
		final File f = shared != null ? shared.file() : getFile();
		if (!f.exists()) {
			return points;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
			final byte[] rest = new byte[Math.max(0, size - 12)];
			in.skipNBytes(shared != null ? shared.offset() : 0);
			for (long i = 0, n = (shared != null ? shared.size() : f.length()) / size; i < n; i++) {
				points.add(new Point(in.readFloat(), in.readFloat(), in.readFloat(), (int) i, level));
				in.readFully(rest);
			}
		}
		return points;
	}

	/**
	 * Visits the node and those below it in the order; a visit that returns false skips the children of that node.
	 */
	public void traverse(final TraversalOrder order, final Predicate<Object> visit) {
		final Deque<OctreeNode> todo = new ArrayDeque<>();
		todo.add(this);
		while (!todo.isEmpty()) {
			final OctreeNode n = order == TraversalOrder.DEPTH_FIRST ? todo.pollLast() : todo.pollFirst();
			if (!visit.test(n)) {
				continue;
			}
			final List<OctreeNode> below = n.getChildren();
			if (order == TraversalOrder.DEPTH_FIRST) {
				for (int i = below.size() - 1; i >= 0; i--) {
					todo.addLast(below.get(i));
				}
			} else {
				todo.addAll(below);
			}
		}
	}

	/** The number of nodes from this one down. */
	public long countNodes() {
		final long[] n = { 0 };
		traverse(TraversalOrder.BREADTH_FIRST, v -> ++n[0] > 0);
		return n[0];
	}

	/** The number of leaves from this one down. */
	public long countLeaves() {
		final long[] n = { 0 };
		forEachLeaf(v -> ++n[0] > 0);
		return n[0];
	}

	/** Runs the visit on each leaf below; a visit that returns false ends the walk. */
	public void forEachLeaf(final Predicate<Object> visit) {
		final boolean[] going = { true };
		traverse(TraversalOrder.DEPTH_FIRST, v -> {
			final OctreeNode n = (OctreeNode) v;
			if (going[0] && n.getChildren().isEmpty()) {
				going[0] = visit.test(n);
			}
			return going[0];
		});
	}

	@Override
	public String toString() {
		return name;
	}

	/** A point of a leaf's file. */
	private record Point(float getX, float getY, float getZ, int getIndex, int getDepth) implements DepthKey {

		@Override
		public int getLayer() {
			return 0;
		}
	}
}
