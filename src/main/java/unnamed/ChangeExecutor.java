package unnamed;

import java.io.File;

/**
 * Carries out a refactoring previewed: the processor has changed the tree in memory; the executor reports each
 * change the preview still shows, for the file refactored.
 */
public class ChangeExecutor {

	private final ModelObject preview;
	private final File target;
	private final RunMode mode;
	private final boolean verbose;
	private int applied;

	public ChangeExecutor(final ModelObject preview, final File target, final RunMode mode, final boolean allowCollapse,
			final boolean massDelete, final boolean report, final Object scope, final Object encoding,
			final RefactorOptions options, final Object filter, final Object format, final boolean preserveStyle,
			final Object callback, final boolean verbose, final Object listener, final Object sink, final Object output) {
		this.preview = preview;
		this.target = target;
		this.mode = mode;
		this.verbose = verbose;
	}

	/** Reports the changes shown. @return how many there were */
	public int execute() {
		applied = 0;
		preview.visit(node -> {
			if (node.isChanged() && (!(node instanceof PreviewNode p) || p.isVisible())) {
				applied++;
				if (verbose && node instanceof PreviewNode p) {
					Log.logger.info("{} ({}): {}", target, mode, p.getNode().getDisplayName());
				}
			}
		});
		return applied;
	}
}
