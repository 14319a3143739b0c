package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** An overview in the settings: labelled values, one a row (where the program and its data lie, what is open). */
public class OverviewPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private OverviewPanel() {
		super(new MigLayout("", "[][grow]"));
	}

	/** The overview of the installation: its folders and the import choices it keeps. */
	public OverviewPanel(final Installer installer) {
		this();
		final PathResolver paths = PathResolver.getInstance();
		addRow("overview.program", paths.getInstallPath());
		addRow("overview.data", paths.getBaseDirectory());
		addRow("overview.version", paths.getVersion());
		addRow("overview.backups", installer.getBackupDir());
		addRow("overview.remember", installer.isRememberChoice());
	}

	/** The overview of a dock context: its window, its workspace and its mode. */
	public OverviewPanel(final DockContext context) {
		this();
		addRow("overview.window", context.getFrame() == null ? null : context.getFrame().getTitle());
		addRow("overview.workspace", context.getWorkspace() == null ? null : context.getWorkspace().getProject());
		addRow("overview.mode", context.getMode());
		addRow("overview.version", PathResolver.getInstance().getVersion());
	}

	public OverviewPanel(final AppContext5 context) {
		this();
		addRow("overview.window", context.getFrame() == null ? null : context.getFrame().getTitle());
		addRow("overview.tool", context.getToolMode());
		addRow("overview.views", context.getViews().size());
		addRow("overview.version", PathResolver.getInstance().getVersion());
	}

	/** Adds a row: the text of the key, then the value ("-" for none). */
	public final void addRow(final String key, final Object value) {
		add(new JLabel(Messages.get(key)));
		add(new JLabel(value == null ? "-" : value.toString()), "growx, wrap");
	}
}
