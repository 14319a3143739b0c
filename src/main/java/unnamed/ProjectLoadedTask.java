package unnamed;

/** Builds the window of a page-pair project once the project is loaded (run on the event thread). */
class ProjectLoadedTask implements Runnable {

	final MainFrame5 owner;
	final ProjectModel project;

	ProjectLoadedTask(final MainFrame5 owner, final ProjectModel project) {
		this.owner = owner;
		this.project = project;
	}

	@Override
	public void run() {
		owner.buildFrame(project);
	}
}
