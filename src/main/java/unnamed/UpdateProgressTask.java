package unnamed;

/** Shows how far the task of the main window has come, in percent. */
class UpdateProgressTask implements Runnable {
	final MainFrame4 owner;
	private final int percent;

	UpdateProgressTask(final MainFrame4 owner, final int percent) {
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public void run() {
		owner.progressBar.setProgressValue(percent);
	}
}
