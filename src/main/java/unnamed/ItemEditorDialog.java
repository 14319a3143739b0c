/*
 * A modal dialog for editing the items of a DataModel in a table. The constructor builds the
 * layout, copies the model's items and filter into a TableWrapper, and registers the dialog with
 * AppContext. Add and Delete change only the table's rows. Save copies those rows back into the
 * model by index, updates its filter, user-defined count and modified flag, then closes with the
 * confirmed flag set. Cancel, Escape or closing the window disposes the dialog without writing
 * anything back, and dispose unregisters it from AppContext.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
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

public class ItemEditorDialog extends JDialog implements Listener, KeyHandler {
	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel headerLabel;
	private JButton addButton;
	private JButton deleteButton;
	private JLabel rowCountLabel;
	private DataModel model;
	private TableWrapper table;
	/**
	 * The constructor binds this to the Escape key, so Escape does the same as the Cancel button.
	 */
	ActionListener escapeListener = event -> cancel();
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Starts false and becomes true only at the end of a completed save(). A caller reads it
	 * through isConfirmed() after the modal dialog returns.
	 */
	private boolean confirmed;
	/**
	 * Assigned once by the static initializer. The code reads it by fixed index for layout
	 * constraints, texts, icon names and the log message, so reordering the entries shifts every
	 * use.
	 */
	private static final String[] labels;

	// Decodes the string table: chunks of the first part use key 65, those of the second part key 45.
	static {
		// There are 35 slots, and the highest index read elsewhere is 34.
		String[] decoded = new String[35];
		int i = 0;
		String packed = "";
		int packedLength = "".length();
		// Holds the first chunk's length. After each chunk, the character at pos gives the next
		// chunk's length, and ++pos skips that character before the substring is taken.
		char chunkLength = '\f';
		int pos = -1;

		outer: for (;;) {
			int key = 65;
			++pos;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;

			for (;;) {
				char[] chars = chunk.toCharArray();
				int index = 0;

				do {
					// Each character is XORed with the current key combined with a repeating
					// seven-entry table picked by index mod 7. Applying the same XOR a second time
					// gives back the input.
					chars[index] = (char) (chars[index] ^ (key
							^ (new int[] { 14, 52, 60, 52, 69, 19, 62 })[index
									% 7]));
					++index;
				} while (index < chars.length);

				chunk = (new String(chars)).intern();
				// Stage -1 means the first part is being read, and its entries take the default
				// branch. When the first part runs out, the default branch loads the second part
				// and falls through to key 45 with stage 0. Case 0 ends the whole loop once the
				// second part runs out.
				switch (stage) {
				case 0:
					decoded[i++] = chunk;
					pos += chunkLength;
					if (pos < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}

					labels = decoded;
					break outer;
				default:
					decoded[i++] = chunk;
					pos += chunkLength;
					if (pos < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}

					packed = "";
					packedLength = "".length();
					chunkLength = 16;
					pos = -1;
					break;
				}

				key = 45;
				++pos;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * True only if save() ran to its end. It is false after cancel, Escape or a window close.
	 */
	public boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * Opens the dialog on the event dispatch thread with a fresh DataModel and no owner.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new DialogLauncher2());
	}

	private static class DialogLauncher2 implements Runnable {
		@Override
		public void run() {
			new ItemEditorDialog(new DataModel(), null).setVisible(true);
		}
	}

	public ItemEditorDialog(@NotNull DataModel data, @Nullable Window owner) {
		// Application modality makes setVisible(true) block the caller until dispose() runs.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		String[] flags = Settings2.getFlags();
		this.confirmed = false;
		// The value 2 is DISPOSE_ON_CLOSE, so a window close goes through the overridden dispose()
		// and leaves confirmed false.
		this.setDefaultCloseOperation(2);
		this.setTitle(Localizer.translate(labels[5]));

		// Any exception while building the dialog is logged with labels[20] and the message, and
		// the dialog stays partly built.
		try {
			this.model = data;
			// Key code 27 is VK_ESCAPE. Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works
			// whichever child has focus.
			KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
			this.rootPane.registerKeyboardAction(this.escapeListener, escapeKey, 2);
			this.setSize(666, 418);
			this.getContentPane().setLayout(
					new MigLayout(labels[29], labels[22], labels[8]));
			this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.getContentPane().add(this.contentPanel, labels[32]);
			this.contentPanel.setLayout(new MigLayout(labels[12], labels[19],
					labels[31]));
			this.headerLabel = new JLabel(Localizer.translate(labels[27]));
			this.headerLabel.setFont(new Font(labels[21], 1, 12));
			this.contentPanel.add(this.headerLabel, labels[6]);
			this.deleteButton = new JButton(Localizer.translate(labels[11]));
			this.deleteButton
					.addActionListener(event -> {
						int selectedRow = table.getTable().getSelectedRow();
						EditState state = model.getEditState(selectedRow);
						if (state == EditState.ENABLED) {
							table.getRowModel().removeRow(selectedRow);
						}

						updateRowCount();
					});
			this.deleteButton.setIcon(IconLoader.loadIcon(labels[2], labels[1], 24));
			this.contentPanel.add(this.deleteButton, labels[25]);
			this.addButton = new JButton(" " + Localizer.translate(labels[13]));
			this.addButton.setIcon(IconLoader.loadIcon(labels[26], labels[28], 16));
			this.addButton
					.addActionListener(event -> {
						table.addItem(new Item());
						updateRowCount();
						JXTable itemTable = table.getTable();
						int lastRow = itemTable.getRowCount() - 1;
						int nameColumn = itemTable.convertColumnIndexToView(
								Columns.nameColumn.getIndex());
						table.getTable().setRowSelectionInterval(lastRow, lastRow);
						startCellEdit(itemTable, lastRow, nameColumn);
					});
			this.contentPanel.add(this.addButton, labels[4]);
			this.tablePanel = new JPanel();
			this.tablePanel.setBounds(0, 115, 584, 326);
			this.contentPanel.add(this.tablePanel, labels[34]);
			this.tablePanel.setLayout(new MigLayout(labels[12],
					labels[8], labels[10]));
			JScrollPane scrollPane = new JScrollPane();
			this.tablePanel.add(scrollPane, labels[15]);
			this.table = new TableWrapper(data);
			scrollPane.setViewportView(this.table.getTable());
			this.rowCountLabel = new JLabel(labels[7]);
			this.contentPanel.add(this.rowCountLabel, labels[30]);
			this.table.getTable().getSelectionModel()
					.addListSelectionListener(this.createSelectionListener());
			// The id and edit-mode columns stay in the model but are removed from view.
			this.table.hideColumn(Columns.idColumn.getIndex());
			this.table.hideColumn(Columns.editModeColumn.getIndex());
			TableColumnModel columns = this.table.getTable().getColumnModel();
			columns.getColumn(Columns.activeColumn.getIndex())
					.setPreferredWidth(30);
			columns.getColumn(Columns.publicColumn.getIndex())
					.setPreferredWidth(30);
			columns.getColumn(Columns.idColumn.getIndex())
					.setPreferredWidth(20);
			columns.getColumn(Columns.nameColumn.getIndex())
					.setPreferredWidth(100);
			columns.getColumn(Columns.XColumn.getIndex())
					.setPreferredWidth(50);
			columns.getColumn(Columns.YColumn.getIndex())
					.setPreferredWidth(50);
			columns.getColumn(Columns.ZColumn.getIndex())
					.setPreferredWidth(50);
			columns.getColumn(Columns.inDataSysColumn.getIndex())
					.setPreferredWidth(30);
			columns.getColumn(
					Columns.commentColumn.getIndex())
					.setPreferredWidth(100);
			this.table.getTable().setAutoCreateRowSorter(true);
			this.setLocationRelativeTo(owner);
			// Fills the table's own row list, which save() later reconciles with the model.
			Iterator items = data.getItems().iterator();

			// with flags set, the first item is taken without checking hasNext
			if (flags != null) {
				this.table.addItem((Item) items.next());
			}

			while (items.hasNext()) {
				Item item = (Item) items.next();
				this.table.addItem(item);
			}

			this.table.setFilter(data.getFilter());
			// Stays disabled until a selection change runs updateButtons().
			this.deleteButton.setEnabled(false);
			this.buttonPanel = new JPanel();
			this.contentPanel.add(this.buttonPanel, labels[14]);
			this.buttonPanel.setLayout(new MigLayout(labels[12],
					labels[16], labels[8]));
			this.cancelButton = new JButton(Localizer.translate(labels[23]));
			this.cancelButton.addActionListener(event -> cancel());
			this.cancelButton
					.setIcon(IconLoader.loadIcon(labels[26], labels[33], 16));
			this.buttonPanel.add(this.cancelButton, labels[24]);
			this.saveButton = new JButton(Localizer.translate(labels[9]));
			this.saveButton.addActionListener(event -> save());
			this.saveButton
					.setIcon(IconLoader.loadIcon(labels[26], labels[0], 16));
			this.buttonPanel.add(this.saveButton, labels[17]);
			// Registration lets onRefresh() be called. dispose() undoes it.
			AppContext.getInstance().register(this);
		} catch (Exception e) {
			Log2.logger.error(labels[20], e.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener() {
		return event -> {
			// Skips intermediate events during a drag, so the buttons update once per final
			// selection.
			if (!event.getValueIsAdjusting()) {
				this.updateButtons();
			}

		};
	}

	/**
	 * Scrolls to the cell, selects it and starts editing. A text editor is then given labels[3]
	 * plus the 1-based row number, all selected so typing replaces it. For example, row 4 gets the
	 * suffix 5.
	 */
	private void startCellEdit(JXTable itemTable, int row, int column) {
		itemTable.scrollRectToVisible(
				new Rectangle(itemTable.getCellRect(row, column, true)));
		itemTable.changeSelection(row, column, false, false);
		itemTable.editCellAt(row, column);
		Component editor = itemTable.getEditorComponent();
		if (editor instanceof JTextField) {
			editor.requestFocusInWindow();
			JTextField field = (JTextField) editor;
			field.setText(labels[3] + (row + 1));
			field.selectAll();
		}

	}

	protected void updateButtons() {
		int selectedRow = this.table.getTable().getSelectedRow();
		// With no selection the row is -1. A null item disables Delete.
		Item selected = this.table.getItemModel().getItem(selectedRow);
		boolean deletable = selected != null && this.model.isEditable() && selected.isModifiable();
		// Add depends only on whether the model is editable. Delete also needs a selected,
		// modifiable item.
		this.addButton.setEnabled(this.model.isEditable());
		this.deleteButton.setEnabled(deletable);
	}

	public void cancel() {
		this.confirmed = false;
		this.dispose();
	}

	public void save() {
		// Walks table rows from 0 to size-1. For example, with 3 model items and 5 rows, indexes
		// 0–2 update the model items at those positions and rows 3–4 are appended as copies. Model
		// indexes past the row count are not visited.
		List rows = this.table.getItems();
		int existingCount = this.model.getItemCount();
		String[] flags = Settings2.getFlags();
		int size = rows.size();
		int userDefinedCount = 0;
		int index = 0;
		// with flags set, the first row is processed before the bounds check
		boolean checkBounds = flags == null;
		if (flags != null) {
			Config.setFlags(new String[3]);
		}

		while (true) {
			if (checkBounds && index >= size) {
				// Reached after the last row. The count, filter and cleared modified flag are
				// committed before confirmed is set and the dialog closes.
				this.model.setUserDefinedCount(userDefinedCount);
				this.model.setFilter(this.table.getFilter(), true);
				this.model.setModified(false);
				AppRegistry.getInstance().refresh();
				this.confirmed = true;
				this.dispose();
				return;
			}

			checkBounds = true;
			Item row = (Item) rows.get(index);
			if (index < existingCount) {
				Item existing = this.model.getItem(index);
				// A modifiable item takes all of the row's data. A fixed one takes only the
				// selection state.
				if (existing.isModifiable()) {
					existing.copyFrom(row);
					if (flags != null) {
						existing.setSelected(row.isSelected());
					}
				} else {
					existing.setSelected(row.isSelected());
				}

				this.model.setItem(index, existing);
				if (flags != null) {
					this.model.addItem(row.copy());
				}
			} else {
				this.model.addItem(row.copy());
			}

			// Counts USER_DEFINED rows across every row, whether updated or appended.
			if (row.getType() == ItemType.USER_DEFINED) {
				++userDefinedCount;
			}

			++index;
		}

	}

	@Override
	public void onRefresh(DataEvent event) {
		// Called while the dialog is registered with AppContext, to reload the table.
		this.table.refresh();
	}

	private void updateRowCount() {
		JLabel label = this.rowCountLabel;
		JXTable itemTable = this.table.getTable();
		// Shows labels[18] followed by the table's current view row count.
		label.setText(labels[18] + itemTable.getRowCount());
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Accepts every key event without acting on it.
		return true;
	}

	@Override
	public void dispose() {
		// Unregisters first, so save, cancel and a window close all drop the AppContext
		// registration.
		AppContext.getInstance().unregister(this);
		super.dispose();
	}
}
