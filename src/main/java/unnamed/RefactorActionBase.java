package unnamed;

import java.io.File;
import java.util.Collection;

/**
 * The base of the refactoring actions: the context an action runs in and the file it works on, its settings, the
 * messages it logs, and what its processing ended with.
 */
public abstract class RefactorActionBase {

	private final Context<?> runContext;
	private final StringBuilder log = new StringBuilder();
	protected RefactorSettings settings;
	/** Whether the top node of the tree read is marked unique. */
	protected boolean force;
	/** The summary the processing ended with. */
	protected String context;
	/** The details the processing ended with. */
	protected String target;

	protected RefactorActionBase(final Context<?> context) {
		this.runContext = context;
	}

	/** Runs the action; null when it could not. */
	public abstract ModelObject perform();

	public void setSettings(final RefactorSettings settings) {
		this.settings = settings;
	}

	public Context<?> getContext() {
		return runContext;
	}

	/** The file the action works on. */
	public File getTarget() {
		return runContext.getFile();
	}

	public boolean isVerbose() {
		return Platform2.isVerbose();
	}

	/** Logs a message with the tag and keeps it with the messages of the action. */
	public void logMessage(final String tag, final String text) {
		Log.logger.info("{}: {}", tag, text);
		log.append(log.length() == 0 ? "" : "\n").append(tag).append(": ").append(text);
	}

	/** Starts the progress of the task of the context, if it has one. */
	protected void attachProgress(final Context<?> context) {
		final Task task = context.getTask();
		if (task != null) {
			task.setProgress(0);
		}
	}

	/** The action ended: the processing's details follow the messages logged. */
	protected void finish() {
		if (target != null && !target.isEmpty()) {
			log.append(log.length() == 0 ? "" : "\n").append(target);
		}
	}

	/** Where the result of the action went: the file it works on. */
	public File getDestination() {
		return getTarget();
	}

	/** How the action ended: the summary of its processing, then the messages it logged. */
	public String getStatus() {
		return context == null ? log.toString() : context + "\n" + log;
	}

	/** The preview of the result: a node for each node of the tree, marked changed when the processing changed it. */
	protected ModelObject attachResult(final Workspace workspace, final TreeNode tree, final RefactorOptions options,
			final Object mode, final boolean allowCollapse, final boolean massDelete, final boolean verbose,
			final Collection<?> changes, final boolean preserveStyle, final Object callback) {
		if (verbose) {
			Log.logger.debug("Preview of {}", tree.getName());
		}
		return new PreviewNode(tree, changes);
	}
}
