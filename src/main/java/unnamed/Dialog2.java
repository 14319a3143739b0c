package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The base of the editor dialogs over the main window: details, a table and an editor in a content panel, then
 * the buttons that {@link #buildContent()} adds; the project of the main window is the one edited.
 */
public abstract class Dialog2 extends JDialog {
	private static final long serialVersionUID = 1L;

	protected final MainFrame4 mainFrame;
	protected Project project;
	protected final byte flags;
	protected JPanel contentPanel = new JPanel();
	protected JPanel buttonPanel;
	protected JButton okButton;
	protected JButton cancelButton;
	private final List<EditorView> views = new ArrayList<>();
	private Object[] selection = new Object[0];

	protected Dialog2(final String title, final MainFrame4 owner, final byte flags) {
		super(owner, title);
		this.mainFrame = owner;
		this.project = owner != null ? owner.getController() : null;
		this.flags = flags;
	}

	/** Lays out the details, the table and the editor, then lets the dialog add its buttons. */
	protected void initComponents() {
		contentPanel.setLayout(new MigLayout("wrap 1", "[grow,fill]", "[][grow,fill][][]"));
		setContentPane(contentPanel);
		final JPanel details = new JPanel();
		addDetailsPanel(details);
		contentPanel.add(details);
		addTablePanel(contentPanel, new JPanel());
		addEditorPanel(contentPanel, new JPanel());
		buildContent();
	}

	protected void addDetailsPanel(final JPanel panel) {
	}

	protected void addTablePanel(final JPanel parent, final JPanel tablePanel) {
	}

	protected void addEditorPanel(final JPanel parent, final JPanel footer) {
	}

	/** Adds the buttons and finishes the layout. */
	protected abstract void buildContent();

	protected void finishLayout() {
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** The OK button: keeps the changes. */
	protected abstract void onSave();

	protected abstract void onCancel();

	/** @return the help text of the dialog */
	public abstract String describe();

	public void addView(final EditorView view) {
		views.add(view);
	}

	/** @return the objects chosen in the dialog's editor */
	public Object[] getSelection() {
		return selection;
	}

	public void setSelection(final Object... selection) {
		this.selection = selection == null ? new Object[0] : selection;
	}

	public MainFrame4 getMainFrame() {
		return mainFrame;
	}

	public Project getProject() {
		return project;
	}

	public Workspace getWorkspace() {
		return Workspace.getInstance();
	}
}
