package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Runs the import of a run's file in the background: the group of the file is made under the run's properties,
 * counted, and registered; the finish action runs on the event thread.
 */
public class ExportWorker extends SwingWorker<ChangeTask, Void> {

	private final RunOptions options;
	private Runnable finish;

	public ExportWorker(final RunOptions options) {
		this.options = options;
	}

	public void whenFinished(final Runnable finish) {
		this.finish = finish;
	}

	@Override
	protected ChangeTask doInBackground() {
		if (options.getFile() == null || !options.getFile().isFile()) {
			return null;
		}
		final ChangeTask group = new ChangeTask(options.getFile().toPath(), options.getProperties());
		group.getStats().put("size", options.getFile().length());
		return ItemActions2.register(group);
	}

	@Override
	protected void done() {
		if (finish != null) {
			finish.run();
		}
	}

	/** The group made; null when the run failed or has not ended. */
	public ChangeTask getResult() {
		if (!isDone()) {
			return null;
		}
		try {
			return get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			Log.logger.error(Log.stackTrace(e.getCause()));
			return null;
		}
	}
}
