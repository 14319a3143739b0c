package unnamed;

import java.awt.BorderLayout;

import bibliothek.gui.DockStation;
import bibliothek.util.Path;

/**
 * A dockable panel of the main window run by the dock controller: it shows itself in front of its station,
 * lets its content go when released, and keeps its layout in a file named after its id.
 */
public abstract class BasePanel2 extends DockPanel<DockController2> {

	private boolean released;

	protected BasePanel2(final DockController2 controller, final Path id) {
		super(controller, id);
	}

	/** Prepares the content pane: an empty border layout, filled by the subclass. */
	protected void initContent() {
		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		initialize();
	}

	/** Brings the panel to the front of the station it is docked in. */
	public void show() {
		released = false;
		final DockStation parent = getDockParent();
		if (parent != null) {
			parent.setFrontDockable(this);
		}
		loadView();
	}

	/** Lets the content go; {@link #show()} brings the panel back. */
	public synchronized void release() {
		released = true;
		startLoading();
	}

	public boolean isReleased() {
		return released;
	}

	/** Loads the view anew: the refresh action of the title bar. */
	protected void onRefresh(final java.awt.event.ActionEvent e) {
		reload(e);
	}

	/** The file the panel's layout is kept in: in the program's folder, named after its id. */
	protected java.nio.file.Path getFilePath() {
		return PathResolver.instance().getConfigDir().resolve(getId().toString() + ".xml");
	}

	@Override
	protected java.nio.file.Path defaultPath() {
		return getFilePath();
	}
}
