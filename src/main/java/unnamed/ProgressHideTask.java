package unnamed;

/** Hides the progress bar of the main window; run on the event thread. */
class ProgressHideTask implements Runnable {

	final MainWindow3 owner;

	ProgressHideTask(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressBar.setVisible(false);
	}
}
