package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The session a pull-up refactoring reads its file with: besides the tree read, it holds the project, settings and
 * filter of the refactoring, and the nodes it changed. While {@link #onlyChild} is set, a node that holds one child
 * only is replaced by that child.
 */
public class PullUpProcessor extends Session {

	/** While set, a node that holds one child only is replaced by that child. */
	public static boolean onlyChild;
	/** While set, a package shared by all nodes below the top is collapsed into the top. */
	public static boolean collapsePackages;
	private static final int[] FLAGS = {};

	public AppContext3 appContext;
	/** The nodes the processing changed. */
	public final List<TreeNode> changes = new ArrayList<>();
	private final Project project;
	private final Object encoding;
	private final boolean verbose;
	private RefactorSettings settings;
	private Object filter;

	public PullUpProcessor(final Workspace workspace, final Project project, final Object encoding,
			final boolean unique, final boolean quiet, final boolean verbose) {
		super(workspace, null, unique, quiet, true, null);
		this.project = project;
		this.encoding = encoding;
		this.verbose = verbose;
	}

	/** The flags of the processors (none set). */
	public static int[] getFlags() {
		return FLAGS;
	}

	public void applySettings(final RefactorSettings settings) {
		this.settings = settings;
	}

	/** What the nodes to refactor are chosen by; null for all. */
	public void setFilter(final Object filter) {
		this.filter = filter;
	}

	/** Reads the file. */
	public void load(final File file) throws IOException {
		open(file);
	}

	public TreeNode getRoot() {
		return getTree();
	}

	/** Processes the tree in the background: pulls up only children while asked to. @return whether it ran */
	public Future<Boolean> submit(final TreeNode root, final ExecutorService executor) {
		return executor.submit(() -> {
			setTree(root);
			if (onlyChild && root != null) {
				pullUp(root);
			}
			if (verbose) {
				Log.logger.debug("{} nodes changed", changes.size());
			}
			return Boolean.TRUE;
		});
	}

	private void pullUp(final TreeNode node) {
		for (final TreeNode child : new ArrayList<>(node.getChildren())) {
			TreeNode kept = child;
			while (kept.getChildren().size() == 1) {
				kept = kept.getChildren().get(0);
			}
			if (kept != child) {
				kept.getParent().removeChild(kept);
				node.insertChild(node.getChildren().indexOf(child), kept);
				node.removeChild(child);
				changes.add(kept);
			}
			pullUp(kept);
		}
	}

	/** The summary of the processing. */
	public String getResultContext() {
		return getSummary();
	}

	/** The details of the processing. */
	public String getResultTarget() {
		return getDetails();
	}
}
