package unnamed;

/** Completes the progress display of a window; run on the event thread. */
class ProgressFinishTask implements Runnable {

	private final Runnable finish;

	ProgressFinishTask(MainWindow3 owner) {
		this.finish = owner.progressBar::finish;
	}

	ProgressFinishTask(ViewerFrame owner) {
		this.finish = owner.cache::finish;
	}

	@Override
	public void run() {
		finish.run();
	}
}
