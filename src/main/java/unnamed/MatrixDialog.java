package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Category;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The Class MatrixDialog. 
 * 	
 * <p>The MatrixDialog class manages entries in a matrix.
 *
 */
public class MatrixDialog extends JDialog implements KeyHandler, ListUtils, Painter, @NonNull RangeListener, DocumentListener, ItemEventListener {

	/** The decoded string table. */
	private static final String[] strings;

	/** The font name. */
	private static final String FONT_NAME;

	/** The component name of the node combo box. */
	private static final String OPTION_NODE_NAME;

	/** The component name of the local toggle button. */
	private static final String TOGGLE_NAME;

	private static final String COMPONENT_NAME;

	private static MatrixDialog instance;

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The visible. */
	private boolean visible = false;

	/** The table model. */
	private DefaultTableModel tableModel;

	/** The Constant columnNames. */
	private static final String[] columnNames;

	/** The table. */
	private JTable table;

	/** The scroll pane. */
	private JScrollPane scrollPane;

	/** The model cache. */
	private final Map<Node3, Annotation> modelCache = new HashMap<>();

	/** The current node. */
	private Node3 currentNode;

	/** The current entry. */
	EntrySet currentEntry;

	/** The entries. */
	private List<EntrySet> entries = new ArrayList<>();

	/** Whether the entries have unapplied changes. */
	private boolean applyEnabled = false;
	
	/** Whether the overlay is drawn. */
	private boolean localMode = true;
	
	/** The release button. */
	private JButton releaseButton;
	
	/** The apply button. */
	private JButton applyButton;

	/** The rows. */
	private Object[][] rows;

	/** The Escape listener. */
	private transient ActionListener escapeListener = e -> confirmClose();

	/** The saved items. */	
	private List<EntryRow> savedItems;
	
	/** The status label. */
	private JLabel statusLabel;
	
	/** The button panel. */
	private JPanel buttonPanel;
	
	/** The check column. */
	int checkColumn = 2;

	/**
	 * Instantiates a new matrix dialog.
	 *
	 * @param parent            the parent window
	 */
	public MatrixDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		setLocationRelativeTo(parent);
		setModal(false);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		registerWindowListener();

		registerEscapeKey();
		Workspace.getInstance().addPainter((Painter) this);
		registerListeners();
	}

	/**
	 * Gets an instance of the class.
	 *
	 * @return the single instance
	 */
	public static MatrixDialog getInstance() {
		if (instance == null) {
			instance = new MatrixDialog(Workspace.getInstance().getFrame());
		}
		return instance;
	}

	/**
	 * Opens the matrix entry editor for the given node.
	 *
	 * @param node the node
	*/
	public static void open(@Nullable Node3 node) {
		MainFrame4 absMainFrame = MainFrame4.getInstance();
		if (absMainFrame == null) {
			JFrame parentFrame = Workspace.getInstance().getFrame();
			JOptionPane.showMessageDialog(parentFrame, Messages.getString(strings[46], new Object[0]), Messages.getString(strings[29], new Object[0]),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		MatrixDialog mDialog = getInstance();
		
		if (mDialog.isShowing()) {
			TimerController timer = MainFrame4.getInstance().getActionManager();
			if (timer.getTimerFrame().isShowing()) {
				timer.stop();
				timer.getTimerFrame().dispose();
			}
			mDialog.confirmClose();
		}

		if (node != null) {
			mDialog.populate(node);
		} else {
			Log.LOGGER.error(strings[20]);
		}
	}

	/**
	 * Sets the node and signals the node status. 
	 *
	 * @param newNode the new node
	 */
	private void setNode(Node3 newNode) {
		if (currentNode != null) {
			currentNode.setEditing(false);
		}
		currentNode = newNode;
		if (currentNode != null) {
			currentNode.setEditing(true);
		}

		if (currentNode instanceof ChangeNotifier) {
			ChangeNotifier node = (ChangeNotifier) currentNode;
			node.setShown(true, true);
			node.notifyChanged();
		}
	}

	/**
	 * Populates the dialog with a node to be 
	 * annotated.
	 *
	 * @param node the node
	 */
	private void populate(@NonNull Node3 node) {
		setTitle(Messages.getString(strings[44], new Object[0]));

		JPanel contentPane = new JPanel(new BorderLayout());
		
		LayoutFactory lb = new LayoutFactory(strings[56], strings[11], strings[31]);
		
		JPanel headerPanel = new JPanel(lb.build());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		setNode(node);
		
		currentEntry = null;
		for(EntrySet s: entries){
			Node3 n = s.getNode();
			if(currentNode.equals(n)) {
				currentEntry = s;
				break;
			}
		}
		
		if(currentEntry == null) {
			currentEntry = new EntrySet();
			currentEntry.addRow(new EntryRow());
			currentEntry.setNode(currentNode);
			currentEntry.setOptions(currentNode.getProperties());
			entries.add(currentEntry);
		}
    	
		rows = toRows(currentEntry);
		tableModel = createModel(rows);

		table = new JTable(tableModel);
		tableModel.addTableModelListener(e -> {
			int row = e.getFirstRow();
			int column = e.getColumn();
			
			if(column == checkColumn) {
				Boolean active = (Boolean) tableModel.getValueAt(row, column);
				EntryRow item = currentEntry.getRow(row);	
				if(item != null) {
					item.setChecked(active.booleanValue());
		    		Workspace.getInstance().repaintAll();
		    	}
			}
		});
		table.getSelectionModel().addListSelectionListener(listener -> Workspace.getInstance().repaintAll());
		
		createReleaseButton();
		
		addHeaderLabel(headerPanel, strings[38]);

		List<Node3> nodes = new ArrayList<>();
		nodes.add(node);
		addNodeCombo(headerPanel, strings[1], nodes);

		addApplyButton(headerPanel, strings[26]);
		setupTable(table, headerPanel, strings[33]);
		addRowButton(headerPanel, strings[0]);
		addLocalToggle(headerPanel, strings[35]);
		createStatusLabel();

		buttonPanel.add(releaseButton);
		
		TitledBorder borderTitle = ComponentUtil.createTitledBorder(strings[42], Color.GRAY, 2, new Font(strings[9], Font.BOLD, 14));
		Border outerBorder = BorderFactory.createEmptyBorder(10, 10, 0, 10);
		headerPanel.setBorder(BorderFactory.createCompoundBorder(outerBorder, borderTitle));
		contentPane.add(headerPanel);
		contentPane.add(buttonPanel, strings[24]);

		setContentPane(contentPane);
		pack();
		
		setMinimumSize(getSize());
		toggleVisibility();
		Workspace.getInstance().repaintAll();
	}
	
	/**
	 * Adds the localize toggle button.
	 *
	 * @param panel the panel
	 * @param name  the name
	 */
	private void addLocalToggle(JPanel panel, String name) {
		Messages tt = new Messages(strings[54]);
		String selText1 = localMode? strings[27] : strings[48];	
		String unselText1 = !localMode? strings[57] : strings[4];	
		List labels = ButtonFactory.createLabels(selText1, unselText1, unselText1, selText1);
		
		JToggleButton toggle = ButtonFactory.createToggleButton(Messages.NONE, labels, "", null, null, tt, 32);
		
		toggle.setName(TOGGLE_NAME);
			
		toggle.addActionListener(e -> {
			localMode = !localMode;
    		Workspace.getInstance().repaintAll();
		});
		panel.add(toggle, name);
	}
	
	/**
	 * Creates the status label.
	 */
	private void createStatusLabel() {
		statusLabel = new JLabel();
		Font font = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
		statusLabel.setFont(font);
		boolean isRequiredMet = allItemsValid();
		setStatus(isRequiredMet);
		buttonPanel.add(statusLabel);
	}

	/**
	 * Creates the table model.
	 *
	 * @param rows the rows
	 * @return the default table model
	 */
	private DefaultTableModel createModel(Object[][] rows) {
		return new EntryTableModel(this, rows, columnNames);
	}
	
	/**
	 * Creates the release button.
	 */
	private void createReleaseButton() {
		releaseButton = new JButton(Messages.getString(strings[3], new Object[0]));
		releaseButton.setName(strings[18]);
		releaseButton.setEnabled(false);
		releaseButton.addActionListener(e -> releaseManipulator());
	}

	/**
	 * Refresh the table data.
	 */
	private void refreshTable() {
		tableModel.setDataVector(toRows(currentEntry), columnNames);
		resizeTable(table, scrollPane);
		setColumnWidths();
		saveFile();
	}

	/**
	 * Sets the column widths.
	 */
	private void setColumnWidths() {
		TableColumn optionColumn = table.getColumnModel().getColumn(1);
        optionColumn.setPreferredWidth(100);
	}

	/**
	 * Returns the data in table row format.
	 *
	 * @param content the content
	 * @return an array with the content
	 */
	@SuppressWarnings("null")
	private static Object[][] toRows(@NonNull EntrySet content) {
		int size = content.getRowCount();
		Object[][] rows = new Object[size][3];
		for (int i = 0; i < size; i++) {
			EntryRow item = content.getRow(i);
			int counter = 0;
			rows[i][counter++] = strings[21] + (i+1);
			rows[i][counter++] = content.getRowValue(i);
			rows[i][counter++] = item.isChecked();
		}
		return rows;
	}
	
	/**
	 * Releases a manipulator.
	 */
	private void releaseManipulator() {
		ManipulatorState ms = ManipulatorState.getInstance();
		PropertyMap state = ms != null? ms.getAttributes() : null;
		if(state != null) {
			state.commit();
		}
		SelectionController.getInstance().clear();
		Workspace.getInstance().fireAction(ActionType.RELEASE_MANIPULATOR, null);
		saveBackup();
		setApplyEnabled(false);
		boolean isRequiredMet = allItemsValid();
		applyButton.setEnabled(isRequiredMet);
	}

	/**
	 * Checks that all sanity checks 
	 * have been satisfied.
	 *
	 * @return true, if successful
	 */
	private boolean allItemsValid() {
		boolean isAllValid = true;
		List<EntryRow> items = currentEntry.getRows();
		for(EntryRow item:  items) {
			if(!item.isDefined() || !item.isValid()) {
				isAllValid = false;
			}
		}
		return isAllValid;
	}

	/**
	 * Sets the validation status.
	 *
	 * @param isValid the new status
	 */
	private void setStatus(boolean isValid) {
		if(isValid) {
			Icon icon = CollectionUtils.loadIcon(strings[37]);
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.getString(strings[30], new Object[0]));
			statusLabel.setForeground(Color.GREEN);
		} else {
			Icon icon = CollectionUtils.loadIcon(strings[13]);
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.getString(strings[53], new Object[0]));
			statusLabel.setForeground(Color.WHITE);
		}
		
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}
	
	/**
	 * Save backup state of the table.
	 */
	private void saveBackup() {
		savedItems = new ArrayList<>(currentEntry.getRows());
		saveFile();
	}
	
	/**
	 * Restore the backup.
	 */
	private void restoreBackup() {
		if(savedItems != null) {
			currentEntry.setRows(savedItems);
		}
	}

	/**
	 * Enables or disables the release button.
	 *
	 * @param enabled the new release enabled
	 */
	private void setApplyEnabled(boolean enabled) {
		applyEnabled = enabled;
		releaseButton.setEnabled(applyEnabled);
	}

	/**
	 * Sets up the table.
	 *
	 * @param table the table
	 * @param contentPane the content pane
	 * @param widgetPos   the widget position
	 */
	private void setupTable(JTable table, JPanel contentPane, String widgetPos) {
		table.setFillsViewportHeight(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(30);
	
		table.getTableHeader().setFont(new Font(strings[6], Font.BOLD, 12));
		table.getTableHeader().setBackground(Color.GRAY);
		table.getTableHeader().setForeground(Color.WHITE);

		table.addMouseListener(createMouseListener(table));

		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		// Apply the same renderer to all columns
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
		}

		scrollPane = new JScrollPane(table);
		refreshTable();
		saveBackup();
		contentPane.add(scrollPane, widgetPos);
	}

	/**
	 * Creates the mouse listener.
	 *
	 * @param table the table
	 * @return the mouse adapter
	 */
	private MouseAdapter createMouseListener(JTable table) {
		return new EntryTableMouseListener(this, table);
	}

	/**
	 * Resize the table so that rows are shown
	 * in full.
	 *
	 * @param table the table
	 * @param scrollPane the scroll pane
	 */
	private void resizeTable(JTable table, JScrollPane scrollPane) {
		// Get the total height of all rows
		int totalHeight = table.getRowCount() * table.getRowHeight();

		// Add the header height to the total height
		totalHeight += table.getTableHeader().getPreferredSize().height;

		// Set the preferred size of the scroll pane
		scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
		scrollPane.revalidate();
		scrollPane.repaint();
		pack();
	}

	/**
	 * Adds an apply button.
	 *
	 * @param contentPane the content pane
	 * @param widgetPos   the widget position
	 */
	private void addApplyButton(JPanel contentPane, String widgetPos) {
		Messages tt = new Messages(strings[5]);
		List buttonLabels = ButtonFactory.createLabels(new String[] { strings[34] });
		applyButton = ButtonFactory.createButton(tt, buttonLabels, "", null, null, null, 16);
		boolean isRequiredMet = allItemsValid();
		applyButton.setEnabled(isRequiredMet);
		applyButton.addActionListener(e -> applyToManipulator());
		contentPane.add(applyButton, widgetPos);
	}

	/**
	 * Applies a positional entry.
	 */
	public void applyToManipulator(){
		ManipulatorState ms = ManipulatorState.getInstance();
		PropertyMap state = ms != null? ms.getAttributes() : null;
		if(state != null) {
			state.commit();
		}
		
		SelectionController.getInstance().clear();
		Workspace.getInstance().fireAction(ActionType.RELEASE_MANIPULATOR, null);
		
		MainFrame4 mainFrame = MainFrame4.getInstance();
		Project controller = mainFrame.getController();
    	TimerController timer = mainFrame.getActionManager();

		Annotation model = currentEntry.createAnnotation();
		timer.setAnnotation(model);

		if(model != null) {
			timer.applyAnnotation(model, true, controller.getViewPosition(), controller.getViewDirection(), controller.getViewScale());
		}
		timer.refresh();
    	timer.update(controller.getViewPosition(), controller.getViewDirection(), controller.getViewScale());
    	setChildrenEnabled(this, false);
	}
	
	/**
	 * Parses all the children in the dialog
	 * and recursively enables or disables them.
	 *
	 * @param comp the comp
	 * @param enable the enable
	 */
	public void setChildrenEnabled(Container comp, boolean enable) {
		for(Component c: comp.getComponents()) {
			if(c instanceof Container) {
				setChildrenEnabled((Container) c, enable);
			}
			if(strings[7].equals(c.getName())) {
					c.setEnabled(false);
			} else if(strings[2].equals(c.getName())) {
				c.setEnabled(true);
			} else if(strings[15].equals(c.getName())) {
				c.setEnabled(applyEnabled);
			} else {
				c.setEnabled(enable);
			}
		}
	}

	/**
	 * Adds the row button.
	 *
	 * @param contentPane the content pane
	 * @param widgetPos   the widget position
	 */
	private void addRowButton(JPanel contentPane, String widgetPos) {
		JButton rowButton = new JButton(Messages.getString(strings[40], new Object[0]));
		rowButton.addActionListener(e -> appendRow());
		contentPane.add(rowButton, widgetPos);
	}

	/**
	 * Inserts a new row after the selected one.
	 */
	private void insertRowAbove() {
		EntryRow row = new EntryRow();
		int index = table.getSelectedRow();
		currentEntry.insertRow(index+1, row);
		refreshTable();
		setApplyEnabled(true);
		applyButton.setEnabled(false);
		setStatus(false);
		Workspace.getInstance().repaintAll();
	}
	
	/**
	 * Adds the row.
	 */
	private void appendRow() {
		EntryRow row = new EntryRow();
		currentEntry.addRow(row);
		refreshTable();
		setApplyEnabled(true);
		applyButton.setEnabled(false);
		setStatus(false);
		Workspace.getInstance().repaintAll();
	}
	
	/**
	 * Edits a row.
	 */
	private void openRowEditor() {
		int index = table.getSelectedRow();
		EntryRow item = currentEntry.getRow(index);
		Category cat = item.getCategory();
		if(cat == null){
			return;
		}
		Config3.preview(currentNode, new Transform(cat), currentEntry.getOptions());
	}
	
	/**
	 * Removes the row.
	 */
	private void removeRow() {
		int index = table.getSelectedRow();
		currentEntry.removeRow(index);
		refreshTable();
		setStatus(allItemsValid());
		setApplyEnabled(true);
		Workspace.getInstance().repaintAll();
	}

	/**
	 * Adds the node combo.
	 *
	 * @param contentPane the content pane
	 * @param widgetPos   the widget pos
	 * @param nodes       the nodes
	 */
	public void addNodeCombo(JPanel contentPane, String widgetPos, List<Node3> nodes) {
		// Fill the combo box with the node names
		JComboBox<String> nodeCombo = new JComboBox<>();
		nodeCombo.setName(OPTION_NODE_NAME);
		nodes.forEach(n -> nodeCombo.addItem(n.getName()));
		
		// Set the preferred size of the combo box
		nodeCombo.setPreferredSize(new Dimension(150, 25));
	
		// Disable the combo box if only one node is present, otherwise enable it
		nodeCombo.setEnabled(nodes.size() != 1);
	
		// Add the combo box to the content pane at the specified widget position
		contentPane.add(nodeCombo, widgetPos);
	}

	/**
	 * Adds the header label.
	 *
	 * @param contentPane the content pane
	 * @param widgetPos   the widget position
	 */
	public void addHeaderLabel(JPanel contentPane, String widgetPos) {
		JLabel headerLabel = new JLabel(Messages.getString(strings[43], new Object[0]));
		headerLabel.setFont(new Font(strings[6], Font.BOLD, 14));
		contentPane.add(headerLabel, widgetPos);
	}
	
	/**
	 * Toggles the visibility of this dialog.
	 */
	private void toggleVisibility() {
		if (visible) {
			hideDialog();
		} else {
			showDialog();
		}
	}

	/**
	 * Makes this dialog visible.
	 */
	private void showDialog() {
		visible = true;
		setVisible(visible);
	}

	/**
	 * Makes this dialog hidden.
	 */
	private void hideDialog() {
		visible = false;
		setVisible(visible);
	}

	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		hideDialog();
		Config3.preview(currentNode, null, currentEntry.getOptions());
		if(currentNode != null) {
			currentNode.setEditing(false);
		}
		Workspace.getInstance().repaintAll();
		super.dispose();
	}

	/**
	 * Does not consume any key event.
	 *
	 * @param b the key event
	 * @return false
	 */
	@Override
	public boolean handleKey(KeyEvent b) {
		return false;
	}

	/**
	 * Consume the escape key when this dialog has focus.
	 */
	protected void registerEscapeKey() {
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Builds the menu items for performing operations on selected nodes.
	 *
	 * @param context the context
	 * @return the list of menu items
	 */
	@Override
	public List<ActionItem> buildMenuItems (ClickContext context) {
		List<ActionItem> items = new ArrayList<>();
		addOpenItem(items);
		addEditItems(items);
		addRowItems(items);
		addRemoveItem(items);
		return items;
	}

	/**
	 * Updates the selected row from the current node's properties.
	 *
	 * @param expand whether the table is refreshed afterwards
	 */
	private void refreshSelectedRow(boolean expand) {
		int index = table.getSelectedRow();
		EntryRow item = currentEntry.getRow(index);
		if(item != null) {
			Category cat = currentNode.toCategory(currentNode.getProperties());
			item.setCategory(cat);
			item.update();
			if(expand) {
				refreshTable();
			}
		}
	}
	
	/**
	 * Builds the selection state for the current node. A node that
	 * notifies changes supplies its own state; otherwise the node's
	 * and the entry's properties are merged. If nothing results the
	 * current state is used.
	 *
	 * @return the state
	 */
	private Category buildSelectionState() {
		PropertyMap state = currentNode.getProperties();
		Category selection = null;
		Category topProperties = null;
		if(currentNode instanceof ChangeNotifier) {
			ChangeNotifier notifier = (ChangeNotifier) currentNode;
			selection = new Category(notifier.getSelectionLayer());
		}
		
		if(selection == null) {
			Category nodeProperties = (Category) state.get(strings[47]);
			Category entryProperties = (Category) currentEntry.getOptions().get(strings[8]);
			topProperties = Clipboard2.copy(entryProperties);
			selection = Clipboard2.merge(new Category[] {nodeProperties, topProperties});
		}
		
		if(selection == null) {
			selection = Clipboard2.getCurrent();
		}
		
		return selection;
	}
	
	/**
	 * Applies the selection state to the selected row.
	 */
	private void applySelection() {
		int index = table.getSelectedRow();
		EntryRow item = currentEntry.getRow(index);	
		Category topProperties = buildSelectionState();
		item.setCategory(topProperties);
		item.confirm();
		refreshSelectedRow(false);
		refreshTable();
		setApplyEnabled(true);
		boolean isRequiredMet = allItemsValid();
		setStatus(isRequiredMet);
		Workspace.getInstance().repaintAll();
	}

	/**
	 * Adds the edit menu items.
	 *
	 * @param items the items
	 */
	private void addEditItems(List<ActionItem> items) {
		addMenuItem(items, strings[32], strings[10], () -> applySelection());
	}
	
	/**
	 * Add the insert row menu items.
	 *
	 * @param items the items
	 */
	private void addRowItems(List<ActionItem> items) {
		int index = table.getSelectedRow();
		String labelKey = strings[12];
		String descriptionKey = strings[50];
		Runnable action = index == table.getRowCount() -1?  () -> appendRow() : () -> insertRowAbove();		
		addMenuItem(items, labelKey, descriptionKey, action);
	}
	
	/**
	 * Adds the delete item.
	 *
	 * @param items the items
	 */
	private void addRemoveItem(List<ActionItem> items) {
		if(table.getSelectedRow() > 0) {
			String labelKey = strings[16];
			String descriptionKey = strings[41];
			Runnable action = () -> removeRow();		
			addMenuItem(items, labelKey, descriptionKey, action);
		}
	}
	
	/**
	 * Adds the open item.
	 *
	 * @param items the items
	 */
	private void addOpenItem(List<ActionItem> items) {
		int index = table.getSelectedRow();
		EntryRow item = currentEntry.getRow(index);
		if(item != null && item.isDefined()) {
			String labelKey = strings[45];
			String descriptionKey = strings[17];
			Runnable action = this::openRowEditor;		
			addMenuItem(items, labelKey, descriptionKey, action);
		}
	}

	/**
	 * Adds the menu item specified by the label and tool tip.
	 *
	 * @param items the items
	 * @param labelKey the label key
	 * @param toolTipKey the tool tip key
	 * @param action the action to be performed
	 */
	public void addMenuItem(List<ActionItem> items, String labelKey, String toolTipKey, Runnable action) {
		Messages labelDisp = new Messages(labelKey);
		items.add(new MenuCommand (labelDisp, toolTipKey, action));
	}

	/**
	 * Draws the shape if the manager is selected and a locator
	 * is used.
	 *
	 * @param g the graphics context
	 * @param style the style to use
	 * @param obj the device object
	 * @return true, if drawn otherwise false
	 */
	@SuppressWarnings("null")
	@Override
	public boolean paintOverlay(Graphics2D g, ArrowStyle style, AudioDevice obj) {
		//check visible
		if (!isShowing()){
			return false;
		}
		if (obj == null || obj.getPose() == null || !localMode) {
			return false;
		}
		
		Vector3 translation = new Vector3();
		Point32 rotation = new Point32();
		Vector3 scale = new Vector3();
		obj.getPose().decompose(translation, rotation, scale, null);
		if(currentEntry != null) {
			currentEntry.paint(g, style, obj, table.getSelectedRow());
		}
		return true;
	}

	/**
	 * Checks if this is active and visible.
	 *
	 * @param obj the POV
	 * @return true, if active
	 */
	@Override
	public boolean isOverlayActive(AudioDevice obj) {
		return visible;
	}

	/**
	 * Confirm close.
	 */
	private void confirmClose() {
		int confirm = 0;

		if (applyEnabled){
			confirm = JOptionPane.showConfirmDialog(this,
					Messages.getString(strings[49], new Object[0]),
					Messages.getString(strings[14], new Object[0]),
					JOptionPane.OK_CANCEL_OPTION);
		}

		if (confirm == JOptionPane.YES_OPTION) {
			dispose();
			setApplyEnabled(false);
			restoreBackup();
			saveFile();
		}
	}

	/**
	 * Removes the given annotation from the action manager, adds the
	 * layers of its parts to the controller, updates the annotation in
	 * the controller and selects the node of the current entry.
	 *
	 * @param mainFrame the main frame
	 * @param model the model
	 */
	public void applyEntry(MainFrame4 mainFrame, Annotation model) {
		TimerController am = mainFrame.getActionManager();
		Project controller = mainFrame.getController();
    	am.removeAnnotation(model);
		model.getParts().forEach(mod -> {
			GroupLayer location = ((Config3) mod).getLayer();
			if(location != null) {
				controller.addLayer(location);
			}
		});

		controller.updateAnnotation(model);
    	controller.select(currentEntry.getNode());
	}
	
	/**
	 * Register window listener.
	 */
	protected void registerWindowListener() {
		addWindowListener(new MatrixDialogWindowListener(this));
	}
	
	/**
	 * This cleans up node entries on deletion or entry.
	 *
	 * @param node the node
	 */
	public void removeNodeEntry(@NonNull Node3 node) {
		if(currentEntry == null){
			return;
		}
		
    	MainFrame4 mainFrame = MainFrame4.getInstance();
    	TimerController am = mainFrame.getActionManager();
    	NumericTimerFrame timerFrame = am.getTimerFrame();
		
		//If the entry being edited belongs to the node, close first
		if(node.equals(currentEntry.getNode())){
			if (timerFrame.isShowing()) {
				am.stop();
				am.getTimerFrame().dispose();
			}
			if(isShowing()) {
				confirmClose();
			}
		}
	}
	
	/**
	 * Does not accept any range.
	 *
	 * @return false
	 */
	@Override
	public boolean acceptRange(long startValue, long entryValue) {
		return false;
	}

	/**
	 * Never busy.
	 *
	 * @return false
	 */
	@Override
	public boolean isBusy() {
		return false;
	}

	/**
	 * Selection changes are ignored.
	 */
	@Override
	@SuppressWarnings("unused")
	public void onSelectionChanged(Span sourceRange, Span entryRange) {}

	/**
	 * Reapplies the current entry when its annotation changes.
	 *
	 * @param object the changed object
	 */
	@Override
	public void onObjectChanged(RangeListener object) {

		if(object instanceof Annotation) {
			Annotation model =(Annotation) object;
			MainFrame4 mainFrame = MainFrame4.getInstance();
    		TimerController am = mainFrame.getActionManager();
    	    if (model.equals(currentEntry.getAnnotation())) {
    	    	Node3 node = currentEntry.getNode();
    	    	boolean active = node != null ? node.isEditing() : false;
    	    	if(node != null) {
    	    		node.setEditing(true);
    	    	}
    	    	applyEntry(MainFrame4.getInstance(), model);
    	    	if(node != null) {
    	    		node.setEditing(active);
    	    	}
    	    	setChildrenEnabled(this, am.isIdle());
    	    }
		}
	}

	/**
	 * Save file.
	 *
	 * @return the boolean
	 */
	public boolean saveFile() {
		boolean result = false;
		String macro = String.format(strings[51],
				 AppContext3.getInstance().getPreferences().getDataFolder(), strings[23]);
		Path path = Paths.get(macro);
		File file = path.toFile();
		HashMap<String, Object> m = new HashMap<>(1);
		m.put(strings[19], true);
		
		try {
			EntriesFile config = new EntriesFile(1, getEntries());
			
			result = Parsers.save(file.toPath(), config);

		} catch (IOException e1) {
			Log.LOGGER.error(e1.getMessage());
		}

		return result;
	}

	/**
	 * Gets the entries.
	 *
	 * @return the entries
	 */
	public List<EntrySet> getEntries() {
		return entries;
	}

	/**
	 * Sets the entries.
	 *
	 * @param entries the new entries
	 */
	public void setEntries(List<EntrySet> entries) {
		this.entries = entries;
	}
	
	/**
	 * Register this object as a handler for document updates.
	 */
	private void registerListeners() {
		Workspace.getInstance().addDocumentListener((DocumentListener)this);
		AppContext4.getInstance().addListener(this);
	}
	
	/**
	 * Returns the entry set associated with node. If node is null 
	 * or no matching entry found returns null,
	 *
	 * @param node the node
	 * @return the entry set associated with node otherwise null
	 */
	@SuppressWarnings("null")
	private EntrySet findEntry(Node3 node) {
		if(node == null) {
			return null;
		}
		
		EntrySet result = null;
		if(!CollectionUtils.isEmpty(entries)) {
			for(EntrySet entry: entries) {
				Node3 current = entry.getNode();
				if(current == node) {
					result = entry;
					break;
				}
			}
		}
		
		if(result == null) {
			if(currentEntry != null) {
				Node3 model = currentEntry.getNode();
				if(model == node) {
					result = currentEntry;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * This removes entry sets associated with node.
	 *
	 * @param node the node
	 * @return true, if successful
	 */
	@SuppressWarnings("null")
	public boolean removeEntry(@NonNull Node3 node) {
		EntrySet entry = findEntry(node);
		if(entry == null) {
			return false;
		}
		
		if(!CollectionUtils.isEmpty(entries)) {
			entries.remove(entry);
		}
		
		MainFrame4 mainFrame = MainFrame4.getInstance();
		Project controller = mainFrame.getController();
		
		Collection<Annotation> annotations = controller.findAnnotations(annotation -> annotation.equals(entry.getAnnotation()));
		for(Annotation m: annotations) {
			applyEntry(MainFrame4.getInstance(), m);
		}
		
		if(currentEntry == entry) {
			if(visible) {
				hideDialog();
				currentEntry = null;
				currentNode = null;
			}
		}
		
		saveFile();
		return true;
	}

	/**
	 * Updates the stored entry when a node's matrix changes and removes
	 * the entries of deleted nodes.
	 *
	 * @param e the event
	 */
	@SuppressWarnings("null")
	@Override
	public void onTransformEvent(ModelEvent e) {
		ChangeType flag = e.getChangeType();
		switch (flag) {
		case MATRIX_MODIFIED: {
			Node3 model = e.getNode();
			if(model == null || model.isEditing()) {
				return;
			}
			
			EntrySet set = findEntry(model);
			if(set == null) {
				return;
			}
			
			PropertyMap options = set.getOptions();
			Category topProperties = model.toCategory(options);
			Category layerProperties = model.toCategory(model.getProperties());
			Category selection = Clipboard2.merge(new Category[] {layerProperties, Clipboard2.copy(topProperties)});
    		
			if(selection != null) {
				Log.LOGGER.debug(strings[55] + model.getName() + strings[22] + selection);
				Category topPropertiesNew = Clipboard2.copy(selection);
				set.setCategory(topPropertiesNew);
	    		set.setOptions(model.getProperties());
				saveFile();
			}
    		break;
		}
		case ITEM_DELETED: {
			Node3 model = e.getNode();
			if(model == null) {
				return;
			}
			removeNodeEntry(model);
			removeEntry(model);
			break;
		}
		default:
			break;
		}	
	}

	/**
	 * Updates the stored entry when a matrix edit ends and removes
	 * the entries of removed groups.
	 *
	 * @param e the event
	 */
	@SuppressWarnings("null")
	@Override
	public void onMatrixEvent(ItemChangeEvent e) {
		ChangeType updateFlag = e.getType();
		switch (updateFlag) {
		case MATRIX_MODIFIED: {
			CacheRecord record = e.getRecord();
			Node3 model = record != null? record.getNode() : null;
			if(model == null || model.isEditing()) {
				return;
			}
			
			EntrySet set = findEntry(model);
			if(set == null) {
				return;
			}
			
			if(e.getType() == ChangeType.MATRIX_MODIFIED) {
				EditPhase op = e.getPhase();
				switch(op) {
					case END: {
						Transform matrix = e.hasMatrix()? e.getMatrix() : null;
						Category topProperties = matrix != null? new Category(matrix) : null;
						if(topProperties != null) {
							set.setCategory(Clipboard2.copy(topProperties));
							set.setOptions(model.getProperties());
							saveFile();
						}
						break;
					}
					default:
						break;
				}
			}
			break;
		}
		case GROUP_REMOVED: {
			CacheRecord record = e.getRecord();
			Node3 fromNode = null;
			if(record != null) {
				fromNode = record.getNode();
			}
			
			if(fromNode == null) {
				return;
			}
			
			removeNodeEntry(fromNode);
			removeEntry(fromNode);
			break;
		}
		case GROUPS_REMOVED: {
			List<? extends Node3> annotationsAdded = e.getAdded();
			List<? extends Node3> annotationsRemoved = e.getRemoved();
			
			Set<Node3> overlays = new HashSet<>();
			if(!CollectionUtils.isEmpty(annotationsAdded)) {
				overlays.addAll(annotationsAdded);
			}
			
			if(!CollectionUtils.isEmpty(annotationsRemoved)) {
				overlays.addAll(annotationsRemoved);
			}
			
			for(Node3 node: overlays) {
				removeNodeEntry(node);
				removeEntry(node);
			}
			break;
		}
		default:
			break;
		}	
	}

	
	static {
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0014';
		int position = -1;
		int key = 28;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: {
					mask = 70;
					break;
				}
				case 1: {
					mask = 28;
					break;
				}
				case 2: {
					mask = 5;
					break;
				}
				case 3: {
					mask = 92;
					break;
				}
				case 4: {
					mask = 88;
					break;
				}
				case 5: {
					mask = 116;
					break;
				}
				default: {
					mask = 38;
					break;
				}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each following part is prefixed by its length
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0004';
			position = -1;
			key = 56;
			lastPart = true;
		}
		strings = decoded;
		FONT_NAME = strings[6];
		OPTION_NODE_NAME = strings[28];
		TOGGLE_NAME = strings[39];
		COMPONENT_NAME = strings[15];
		columnNames = new String[] { Messages.getString(strings[52], new Object[0]), Messages.getString(strings[25], new Object[0]),
				Messages.getString(strings[36], new Object[0]) };
	}
}
