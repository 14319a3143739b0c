/*
 * A modal dialog lists a DataModel's items in a sortable table and lets the user add rows or edit
 * the selected row before either saving or cancelling. The constructor builds the layout, loads
 * the model's items and filter into a TableWrapper, and registers the dialog with AppContext so
 * that refresh reloads the table while it is open. Selecting rows enables or disables the buttons.
 * save writes the table rows back into the model by position and disposes the dialog, while cancel
 * only disposes it. dispose always unregisters the listener.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class ItemEditDialog extends JDialog implements ChangeListener3, KeyHandler {
	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel infoLabel;
	private JButton butAdd;
	private JButton butEdit;
	private JLabel lbRowCount;
	private DataModel model;
	private TableWrapper tableModel;
	/**
	 * Bound to Escape anywhere in the focused window, so Escape behaves like the cancel button.
	 */
	ActionListener escapeAction = (e) -> {
		cancel();
	};
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPane;
	/**
	 * Stays false until save runs, so a caller that checks isConfirmed after the modal dialog
	 * closes can tell OK apart from cancel, Escape or the window's close box.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}

	public static void main(String[] args) {
		// Starts the application on the Swing event thread instead of opening this dialog
		// directly.
		EventQueue.invokeLater(new ApplicationMain());
	}

	/**
	 * Create the dialog.
	 * 
	 * @wbp.parser.constructor
	 */
	public ItemEditDialog(@NonNull DataModel model, @Nullable Window owner) {
		// APPLICATION_MODAL blocks input to every other window of the application while this
		// dialog is shown.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.getString(strings[15]));
		// Any exception while building the dialog is only logged with its message, so the
		// constructor still returns a dialog that may be partly built.
		try {
			this.model = model;

			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(666, 418);

			getContentPane().setLayout(new MigLayout(strings[13], strings[32], strings[1]));
			{
				contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
				getContentPane().add(contentPanel, strings[6]);
				contentPanel.setLayout(new MigLayout(strings[17], strings[16], strings[23]));
				{
					infoLabel = new JLabel(Messages.getString(strings[31]));
					infoLabel.setFont(new Font(strings[2], Font.BOLD, 12));
					contentPanel.add(infoLabel, strings[34]);
				}
				{
					butEdit = new JButton(Messages.getString(strings[11]));
					// Opens the row editor only when the model reports the selected row as
					// ENABLED. The row count is refreshed in both cases.
					butEdit.addActionListener(e -> {
						int viewRow = tableModel.getTable().getSelectedRow();
						EditState editState = model.getEditState(viewRow);
						if (editState == EditState.ENABLED) {
							tableModel.getRowEditor().editRow(viewRow);
						}
						updateRowCount();
					});
					butEdit.setIcon(IconLoader.getIcon(strings[4], strings[27], 24));
					contentPanel.add(butEdit, strings[30]);
				}
				{
					butAdd = new JButton(" " + Messages.getString(strings[33]));
					butAdd.setIcon(IconLoader.getIcon(strings[8], strings[22], 16));
					butAdd.addActionListener(e -> {
						// Appends an empty Item, selects the new last row and opens its name cell
						// for editing.
						Item tripleItem = new Item();
						tableModel.addItem(tripleItem);
						updateRowCount();
						JXTable table = tableModel.getTable();
						int viewRow = table.getRowCount() - 1; // get new row index
						// The model column index is converted to a view index because hidden
						// columns and user reordering shift view positions.
						int viewColumn = table.convertColumnIndexToView(
								Columns.nameColumn.getIndex());
						tableModel.getTable().setRowSelectionInterval(viewRow,
								viewRow);
						startCellEdit(table, viewRow, viewColumn);
					});
					contentPanel.add(butAdd, strings[20]);
				}
				{
					tablePanel = new JPanel();
					tablePanel.setBounds(0, 115, 584, 326);
					contentPanel.add(tablePanel, strings[18]);
					{
						tablePanel.setLayout(new MigLayout(strings[17], strings[1], strings[7]));
						{
							JScrollPane scrollPane = new JScrollPane();
							tablePanel.add(scrollPane, strings[14]);
							{
								tableModel = new TableWrapper(this.model);
								scrollPane.setViewportView(tableModel.getTable());
							}
						}
					}
				}
				{
					lbRowCount = new JLabel(strings[3]);
					contentPanel.add(lbRowCount, strings[25]);
				}
			}
			// Selection changes drive updateButtons, which decides whether Edit and Add are
			// enabled.
			tableModel.getTable().getSelectionModel().addListSelectionListener(
					createSelectionListener());
			// The id and edit-mode columns are hidden but still exist in the table model.
			tableModel.hideColumn(Columns.idColumn.getIndex());
			tableModel.hideColumn(Columns.editModeColumn.getIndex());
			TableColumnModel columnModel = tableModel.getTable().getColumnModel();

			columnModel.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(Columns.publicColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
			columnModel.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(Columns.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(100);

			tableModel.getTable().setAutoCreateRowSorter(true);

			setLocationRelativeTo(owner);
			// Items are loaded only after the table and its sorter exist, and the model's filter
			// is applied once all rows are present.
			for (Item t : model.getItems()) {
				tableModel.addItem(t);
			}
			tableModel.setFilter(model.getFilter());
			butEdit.setEnabled(false); // disable enabled if nothing is selected -> nothing can be
										// selected at the beginning

			{
				buttonPane = new JPanel();
				contentPanel.add(buttonPane, strings[10]);
				buttonPane.setLayout(new MigLayout(strings[17], strings[29], strings[1]));
				{
					cancelButton = new JButton(Messages.getString(strings[5]));
					cancelButton.addActionListener(e -> cancel());
					cancelButton.setIcon(IconLoader.getIcon(strings[8], strings[28], 16));
					buttonPane.add(cancelButton, strings[12]);
				}
				{
					okButton = new JButton(Messages.getString(strings[0]));
					okButton.addActionListener(e -> save());
					okButton.setIcon(IconLoader.getIcon(strings[8], strings[21], 16));
					buttonPane.add(okButton, strings[24]);
				}
			}
			// register listener to inform dialog if data changes.
			AppContext.getInstance().addListener(this);
		} catch (Exception e) {
			Log.logger.error(strings[9], e.getMessage());
		}
	}

	/**
	 * Table selection listener to update buttons.
	 */
	private ListSelectionListener createSelectionListener() {
		// Skips the intermediate events fired while a selection drag is in progress, so the
		// buttons update once per finished change.
		return e -> {
			if (!e.getValueIsAdjusting()) {
				updateButtons();
			}
		};
	}

	/**
	 * Change cell after insertion of a row into the editable state. The correct row has to be set
	 * before this function.
	 */
	private void startCellEdit(JXTable table, int viewRow, int viewColumn) {
		// Scrolls the cell into view, selects it and starts editing. If the editor is a text
		// field, it is focused and filled with a default name ending in the one-based row number,
		// so viewRow 4 gives the suffix 5. All the text is selected so that typing replaces it.
		table.scrollRectToVisible(new Rectangle(table.getCellRect(viewRow, viewColumn, true)));
		table.changeSelection(viewRow, viewColumn, false, false);
		table.editCellAt(viewRow, viewColumn);
		Component editorComponent = table.getEditorComponent();
		if (editorComponent instanceof JTextField) {
			editorComponent.requestFocusInWindow();
			JTextField textField = (JTextField) editorComponent;
			String initText = strings[26] + (viewRow + 1);
			textField.setText(initText);
			textField.selectAll();
		}
	}

	/**
	 * Add follows only model.isEditable(). Edit also needs a selected item that is not null and is
	 * modifiable.
	 */
	protected void updateButtons() {
		// deactivate edit button if nothing was selected insert element button
		// only if edit is possible
		int viewRow = tableModel.getTable().getSelectedRow();
		Item ti = tableModel.getItemModel().getItem(viewRow);
		boolean tripleItemSelected = ti != null && model.isEditable() && ti.isModifiable();
		butAdd.setEnabled(model.isEditable());
		butEdit.setEnabled(tripleItemSelected);
	}

	/**
	 * Discard changes and close dialog.
	 */
	public void cancel() {
		confirmed = false;
		dispose();
	}

	/**
	 * Copy the table items back into the data model and close the dialog.
	 */
	public void save() {
		// Pairs table items with model items by position. For example, with 3 items in the model
		// and 5 in the table, indexes 0 to 2 update existing items and indexes 3 and 4 become new
		// entries.
		List<Item> allItems = tableModel.getItems();
		// copy item info from table to data base
		int size = model.getItemCount();
		int numberOfItems = allItems.size();
		int numUserDefined = 0;
		for (int i = 0; i < numberOfItems; i++) {
			Item it = allItems.get(i);
			if (i < size) {
				Item itOrig = model.getItem(i);
				// Modifiable items take over everything from the table row, while the others
				// receive only their values.
				if (itOrig.isModifiable()) {
					itOrig.copyFrom(it);
				} else {
					itOrig.setValues(it.getValues());
				}
				model.setItem(i, itOrig);
			} else {
				model.addEntry(it.toEntry());
			}
			// Counts USER_DEFINED items across all table rows, both old and new, and stores the
			// total in the model.
			if (it.getType() == ItemType.USER_DEFINED) {
				numUserDefined++;
			}
		}

		model.setUserDefinedCount(numUserDefined);
		// The table's filter is passed back to the model, and the model is then marked unmodified
		// because its contents now match the table.
		model.setFilter(tableModel.getFilter(), true);
		model.setModified(false);

		// The views are refreshed before the dialog closes so they show the saved items.
		Workspace.getInstance().updateViews();
		confirmed = true; // stores current success state
		dispose();

	}

	@Override
	public void refresh(TripleHolder tih) {
		// Called by AppContext when data changes, and only while the dialog is registered.
		tableModel.refresh();
	}

	/**
	 * Update the label with the number of table rows.
	 */
	private void updateRowCount() {
		int rowCount = tableModel.getTable().getRowCount();
		// Shows the view's row count, which can differ from the number of items when a filter
		// hides rows.
		lbRowCount.setText(strings[19] + rowCount);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Reports every key as handled without acting on it.
		return true;
	}

	@Override
	public void dispose() {
		// The close button, cancel and save all end up here, so the listener is removed on every
		// close path before the window is released.
		AppContext.getInstance().removeListener(this);
		super.dispose();
	}

	/**
	 * Holds the 35 strings that the class indexes for message keys, layout constraints, icon names
	 * and log text. It is filled once by the static initializer.
	 */
	private static final String[] strings;

	static {
		String[] strs = new String[35];
		int count = 0;
		String cipherTextString0 = "";
		int numChars = cipherTextString0.length();
		char delim1 = '2';
		int start = -1;
		int cipherKey = 10;
		boolean lastPart = false;

		// Each pass takes one segment whose length is the code of the character stored in delim1.
		// Characters are compared and added as ints here.
		while (true) {
			start++;
			char[] cipherText = cipherTextString0.substring(start, start + delim1).toCharArray();
			int i = 0;
			do {
				int byteShift;
				// The shift depends on the character's position modulo 7, and it is XORed together
				// with the current block key.
				switch (i % 7) {
				case 0:
					byteShift = 33;
					break;
				case 1:
					byteShift = 2;
					break;
				case 2:
					byteShift = 76;
					break;
				case 3:
					byteShift = 127;
					break;
				case 4:
					byteShift = 49;
					break;
				case 5:
					byteShift = 108;
					break;
				default:
					byteShift = 4;
				}

				cipherText[i] ^= cipherKey ^ byteShift;
				i++;
			} while (i < cipherText.length);

			// Interning makes identical entries share one String instance.
			strs[count++] = new String(cipherText).intern();

			// Moves past the segment. The next character, if any, gives the length of the
			// following segment.
			start += delim1;
			if (start < numChars) {
				delim1 = cipherTextString0.charAt(start);
				continue;
			}
			// The loop ends only after the second block is used up. Running out of the first block
			// switches to the second.
			if (lastPart) {
				break;
			}
			// the remaining strings are stored in a second block with another key
			cipherTextString0 = "";
			numChars = cipherTextString0.length();
			delim1 = '*';
			start = -1;
			cipherKey = 106;
			lastPart = true;
		}
		strings = strs;
	}
}
