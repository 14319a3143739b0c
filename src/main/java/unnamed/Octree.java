package unnamed;

import geometry.Vector33;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/**
 * The octree of a point cloud: a cube around the cloud, split in eight level by level down to leaves a fixed number
 * of points wide (the leaf size); the points of each leaf go to a file of the tree's folder (see {@link OctreeNode}).
 */
public class Octree {

	/** The ending of the files of the nodes. */
	public static final String NODE_SUFFIX = ".bin";

	private final Path folder;
	private final int recordSize;
	private final int depth;
	private final OctreeNode root;

	/** The tree of a job of the converter window: its output folder, record size and leaf size. */
	public Octree(final PointIndex<?> bounds, final ScanSettings settings) {
		this(bounds, settings.outputPath, settings.currentGroup.bytesPerPoint(), settings.minDistance * settings.sampleCount);
	}

	public Octree(final PointIndex<?> bounds, final MemoryLimiter settings) {
		this(bounds, settings.outputDir, settings.pointFormat.getPointSize(), settings.granularity * settings.pointsPerNode);
	}

	public Octree(final PointIndex<?> bounds, final Path folder, final int recordSize, final double leafSize) {
		this.folder = folder;
		this.recordSize = Math.max(12, recordSize);
		final double half = bounds.getLongestSide() / 2;
		depth = leafSize > 0 && half > 0 ? Math.max(0, (int) Math.ceil(Math.log(2 * half / leafSize) / Math.log(2))) : 0;
		final Vector33 c = bounds.getCenter();
		root = new OctreeNode(this, null, 0, c.x, c.y, c.z, half);
	}

	/** Reads a tree back from the node files of a folder and the nodes of its data file (of records of the size). */
	public Octree(final Path folder, final int recordSize) {
		this.folder = folder;
		this.recordSize = Math.max(12, recordSize);
		final File[] files = folder.toFile().listFiles((d, n) -> n.startsWith("r") && n.endsWith(NODE_SUFFIX));
		final List<JobBuilder.DataEntry> shared = JobBuilder.readTable(folder);
		int deepest = 0;
		for (final File f : files == null ? new File[0] : files) {
			deepest = Math.max(deepest, f.getName().length() - NODE_SUFFIX.length() - 1);
		}
		for (final JobBuilder.DataEntry e : shared) {
			deepest = Math.max(deepest, e.name().length() - 1);
		}
		depth = deepest;
		root = new OctreeNode(this, null, 0, 0, 0, 0, 1);
		for (final File f : files == null ? new File[0] : files) {
			node(f.getName().substring(1, f.getName().length() - NODE_SUFFIX.length()));
		}
		for (final JobBuilder.DataEntry e : shared) {
			node(e.name().substring(1)).attach(e);
		}
	}

	/** The node at the path (the index of each child on the way from the root), made if missing; null if bad. */
	private OctreeNode node(final String path) {
		OctreeNode n = root;
		for (int i = 0; i < path.length() && n != null; i++) {
			final int index = path.charAt(i) - '0';
			n = index >= 0 && index < 8 ? n.child(index, true) : null;
		}
		return n;
	}

	public OctreeNode getRoot() {
		return root;
	}

	public Path getFolder() {
		return folder;
	}

	public int getRecordSize() {
		return recordSize;
	}

	/** The level of the leaves. */
	public int getDepth() {
		return depth;
	}
}
