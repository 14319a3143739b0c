package unnamed;

/** Makes the progress sinks of long tasks: entries in the workspace's task list. */
public final class ProgressSinkFactory {
	private ProgressSinkFactory() {
	}

	/** A sink shown as an entry of the given title in the task list of the current workspace. */
	public static ProgressSink create(final String title) {
		final Controller3 view = Workspace.applyToCurrent(Workspace::getController, null);
		final Category entry = view != null ? view.addProgress(title, 0) : Controller3.create(null, title, 0.0F);
		return new ProgressSink() {
			@Override
			public void setStatus(final String status) {
				entry.setText2(status);
				Log.logger.info("{}: {}", title, status);
			}

			@Override
			public void setProgress(final double amount) {
				entry.setProgress((float) (amount * 100.0));
			}

			@Override
			public void dismiss() {
				if (view != null) {
					view.complete(entry);
				} else {
					entry.setProgress(100.0F);
				}
			}
		};
	}
}
