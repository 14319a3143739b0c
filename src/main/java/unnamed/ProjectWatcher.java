package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Saves the checked pages of the project of a page-pair window into its list when the window closes. */
class ProjectWatcher extends WindowAdapter {

	final MainFrame5 owner;

	ProjectWatcher(final MainFrame5 owner) {
		this.owner = owner;
		owner.frame.addWindowListener(this);
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		if (owner.project != null && owner.project.listPath != null) {
			owner.project.save(owner.project.listPath);
		}
	}
}
