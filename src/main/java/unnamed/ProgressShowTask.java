package unnamed;

/** Shows the progress display of a window; run on the event thread. */
class ProgressShowTask implements Runnable {

	private final Runnable show;

	ProgressShowTask(MainWindow3 owner) {
		this.show = () -> owner.progressBar.setVisible(true);
	}

	ProgressShowTask(ViewerFrame owner) {
		this.show = () -> owner.cache.setVisible(true);
	}

	@Override
	public void run() {
		show.run();
	}
}
