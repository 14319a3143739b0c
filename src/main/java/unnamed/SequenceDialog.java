package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The base of the dialogs that edit a sequence of points of the main frame's project: the parts a subclass puts in
 * the content panel, ok and cancel buttons, the project's controller, the registry the editors are registered in
 * and the observers of the points.
 */
public abstract class SequenceDialog extends JFrame implements KeyHandler, MouseListener {

	private static final long serialVersionUID = 1L;

	protected final MainFrame frame;
	protected final Controller controller;
	protected final AppRegistry registry;
	/** The parts the dialog shows (1 table, 2 details, 4 editor). */
	protected final byte flags;
	protected JPanel contentPanel;
	protected JPanel buttonBar;
	protected JButton okButton;
	protected JButton cancelButton;
	private final List<PointObserver> observers = new CopyOnWriteArrayList<>();
	private Object[] selectedItems = new Object[0];

	protected SequenceDialog(final String title, final MainFrame parent, final byte flags) {
		super(title);
		this.frame = parent;
		this.flags = flags;
		this.controller = parent != null ? parent.getController() : new Controller(null);
		this.registry = controller.getRegistry() != null ? controller.getRegistry() : AppRegistry.getInstance();
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
	}

	/** Builds the content panel and has the subclass fill it. */
	public void initLayout() {
		contentPanel = new JPanel(new MigLayout("", "[grow,fill]", "[grow,fill][]"));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(new JScrollPane(contentPanel));
		initUi();
		validate();
		repaint(50);
	}

	/** Adds the parts of the dialog to the content panel. */
	protected abstract void initUi();

	/** Adds the ok and cancel buttons below the parts. */
	protected void initButtons() {
		final JPanel buttons = new JPanel();
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(e -> onConfirm());
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> onCancel());
		buttons.add(okButton);
		buttons.add(cancelButton);
		contentPanel.add(buttons, "newline, right");
	}

	protected abstract void onConfirm();

	protected abstract void onCancel();

	/** The help text of the dialog. */
	public abstract String getSummary();

	/** The main frame whose selection the dialog follows. */
	public MainFrame getSelectionModel() {
		return frame;
	}

	public Controller getDataSource() {
		return controller;
	}

	public AppRegistry getItemSource() {
		return registry;
	}

	public byte getFlags() {
		return flags;
	}

	public void addObserver(final PointObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeObserver(final PointObserver observer) {
		observers.remove(observer);
	}

	public List<PointObserver> getObservers() {
		return observers;
	}

	/** The points selected in the dialog. */
	public Object[] getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(final Object... items) {
		selectedItems = items == null ? new Object[0] : items;
	}

	@Override
	public boolean handleKey(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			onCancel();
			return true;
		}
		return false;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}
}
