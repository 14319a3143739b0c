package unnamed;

/** Hides the progress of the main window when its task is done. */
class HideProgressTask implements Runnable {
	final MainFrame4 owner;

	HideProgressTask(final MainFrame4 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressBar.setVisible(false);
	}
}
