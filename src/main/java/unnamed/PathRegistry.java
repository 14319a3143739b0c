package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The loader of a cloud that an indexing job left in a folder of the workspace: it reads the octree back from the
 * node files of the folder (records of x, y and z as floats, then the index and the flags as ints).
 */
public class PathRegistry extends Loader {

	/** The size of a record of the node files. */
	public static final int RECORD_SIZE = 20;

	private final AppContext workspace;
	private final Path folder;
	private final String name;
	private final String format;
	private final boolean readOnly;
	private volatile DumpTree tree;

	public PathRegistry(final AppContext workspace, final Path folder, final String name, final String format,
			final boolean readOnly) {
		this.workspace = workspace;
		this.folder = folder;
		this.name = name;
		this.format = format;
		this.readOnly = readOnly;
	}

	@Override
	public void load(final Consumer<Float> status) {
		tree = new DumpTree(folder, RECORD_SIZE);
		if (status != null) {
			status.accept(1f);
		}
	}

	@Override
	public List<LeafNode> getLeaves() {
		final List<LeafNode> leaves = new ArrayList<>();
		final DumpTree t = tree;
		if (t != null) {
			t.getRootNode().forEachLeaf(n -> leaves.add((LeafNode) n));
		}
		return leaves;
	}

	@Override
	public DumpTree getTree() {
		return tree;
	}

	/** The task that loads the tree later; none, as the registry loads it itself. */
	public TreeLoader<DumpTree> getTreeLoader() {
		return null;
	}

	public AppContext getWorkspace() {
		return workspace;
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
