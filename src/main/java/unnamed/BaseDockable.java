package unnamed;

import javax.swing.ImageIcon;

import bibliothek.util.Path;

/**
 * A dockable view of the main window that wraps one device panel: it names itself after its id, takes its icon from
 * {@link #getIconPath()}, and is opened and closed by the dock (each step goes by two names).
 */
public abstract class BaseDockable<C> extends DockPanel<C> {

	protected BaseDockable(final C context, final Path id) {
		super(context, id);
	}

	/** Names the dockable after its id and gives it the icon its path names. */
	protected void initLayout() {
		initialize();
		final java.nio.file.Path icon = getIconPath();
		if (icon != null) {
			setTitleIcon(new ImageIcon(icon.toString()));
		}
	}

	protected void initComponents() {
		initLayout();
	}

	/** The file of the dockable's icon; null for none. */
	protected java.nio.file.Path getIconPath() {
		return null;
	}

	/** The device the dockable shows, or null while it shows none. */
	public AudioDevice getTargetNode2() {
		return getView() instanceof AudioDevice d ? d : null;
	}

	/** Shows the content again and loads it. */
	public synchronized void openPov() {
		getContentPane().setVisible(true);
		loadView();
	}

	public void showOwner() {
		openPov();
	}

	/** Shows the dockable's title and status (the details action of the title bar). */
	public void showDetails(final java.awt.event.ActionEvent e) {
		javax.swing.JOptionPane.showMessageDialog(getComponent(), getStatusText(), getTitleText(),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	public void performAction(final java.awt.event.ActionEvent e) {
		showDetails(e);
	}

	/** Hides the content and lets it go. */
	public synchronized void hideAndClose() {
		getContentPane().setVisible(false);
		startLoading();
	}

	public synchronized void closeHandle() {
		hideAndClose();
	}
}
