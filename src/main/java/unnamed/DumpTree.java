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
}
