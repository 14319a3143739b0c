package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import geometry.Point32;

/**
 * The octree of a point index: a cube cut in eight, level after level, down to cells about as wide as the points
 * of a node need. Points go to the leaf cell they fall in; nodes are made as points reach them, each with the
 * file its points are written to. The root node holds the tree as its entry.
 */
public class Tree {

	private static final int MAX_DEPTH = 20;

	private final Node2 root;
	private final Point32 min;
	private final double size;
	private final int depth;
	private final File folder;
	private final Map<Long, Node2> nodes = new ConcurrentHashMap<>();

	public Tree(final Builder cube, final IndexConfig config) {
		this.min = cube.getMin();
		this.size = Math.max(cube.getSizeX(), Math.max(cube.getSizeY(), cube.getSizeZ()));
		final double cell = Math.max(1e-9, config.pointResolution * config.pointsPerNode);
		this.depth = Math.max(0, Math.min(MAX_DEPTH, (int) Math.ceil(Math.log(size / cell) / Math.log(2))));
		this.folder = new File(config.targetDir == null ? new File(".") : config.targetDir.toFile(), "nodes");
		this.root = node(null, 1L, 0, "r");
		root.add(this);
	}

	public Node2 root() {
		return root;
	}

	public int depth() {
		return depth;
	}

	private synchronized Node2 node(final Node2 parent, final long key, final int level, final String name) {
		final Node2 n = new Node2(parent, key, level);
		n.setName(name);
		n.setFile(new File(folder, name + ".bin"));
		nodes.put(key, n);
		return n;
	}

	/** @return the leaf node of the cell the point falls in, or null when it lies outside the cube */
	public Node2 leaf(final double x, final double y, final double z) {
		if (!(size > 0)) {
			return root;
		}
		final long cells = 1L << depth;
		final long ix = cell(x - min.x, cells);
		final long iy = cell(y - min.y, cells);
		final long iz = cell(z - min.z, cells);
		if (ix < 0 || iy < 0 || iz < 0) {
			return null;
		}
		Node2 n = root;
		for (int level = 1; level <= depth; level++) {
			final int shift = depth - level;
			final int octant = (int) (((ix >> shift) & 1) | (((iy >> shift) & 1) << 1) | (((iz >> shift) & 1) << 2));
			final long key = (n.key() << 3) | octant;
			Node2 c = nodes.get(key);
			if (c == null) {
				synchronized (this) {
					c = nodes.get(key);
					if (c == null) {
						c = node(n, key, level, n.name() + octant);
					}
				}
			}
			n = c;
		}
		return n;
	}

	private long cell(final double offset, final long cells) {
		final long i = (long) Math.floor(offset / size * cells);
		return i < 0 || i > cells ? -1 : Math.min(i, cells - 1);
	}
}
