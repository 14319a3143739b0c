package unnamed;

/** Sets the percentage of the progress bar of the main window; run on the event thread. */
class ProgressValueTask implements Runnable {

	final MainWindow3 owner;
	private final int percent;

	ProgressValueTask(MainWindow3 owner, int percent) {
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public void run() {
		owner.progressBar.setPercent(percent);
	}
}
