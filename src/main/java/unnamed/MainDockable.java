package unnamed;

import javax.swing.Icon;

import bibliothek.util.Path;

/** The dockable that lists the pages of a page-pair project in its tree table. */
public class MainDockable extends ContentDockable {

	private final ProjectModel project;

	public MainDockable(final Path id, final Icon icon, final ProjectModel project) {
		super(id, icon, null);
		this.project = project;
	}

	public ProjectModel getProject() {
		return project;
	}
}
