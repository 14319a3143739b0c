package unnamed;

/** Shows the progress of the main window while its task runs. */
class ShowProgressTask implements Runnable {
	final MainFrame4 owner;

	ShowProgressTask(final MainFrame4 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressBar.setVisible(true);
	}
}
