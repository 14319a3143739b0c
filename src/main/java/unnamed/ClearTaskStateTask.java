package unnamed;

/** Clears the progress bar and its text when the task of the main window is done. */
class ClearTaskStateTask implements Runnable {
	final MainFrame4 owner;

	ClearTaskStateTask(final MainFrame4 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressBar.setProgressValue(0);
		owner.progressBar.setLabelText("");
	}
}
