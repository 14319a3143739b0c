package unnamed;

import java.nio.file.Path;

/** The octree an indexing job left in a folder, read back to be examined (see {@link Octree}). */
public class DumpTree extends Octree {

	public DumpTree(final Path folder, final int recordSize) {
		super(folder, recordSize);
	}

	public OctreeNode getRootNode() {
		return getRoot();
	}

	public long getLeafCount() {
		return getRoot().countLeaves();
	}

	/** Whether the path is a folder that holds node files of an octree, or nodes in its data file. */
	public static boolean canLoad(final Path path) {
		final java.io.File[] files = path == null ? null
				: path.toFile().listFiles((d, n) -> n.startsWith("r") && n.endsWith(NODE_SUFFIX));
		return files != null && (files.length > 0 || !JobBuilder.readTable(path).isEmpty());
	}
}
