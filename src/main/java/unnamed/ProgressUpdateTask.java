package unnamed;

/** Sets the percentage of the progress panel of the viewer; run on the event thread. */
class ProgressUpdateTask implements Runnable {

	final ViewerFrame owner;
	private final int percent;

	ProgressUpdateTask(ViewerFrame owner, int percent) {
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public void run() {
		owner.cache.setProgressValue(percent);
	}
}
