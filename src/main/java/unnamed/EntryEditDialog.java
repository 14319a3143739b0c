/*
 * Shows a modal dialog that lets the user edit the items of a DataModel in a table, add new rows
 * and delete modifiable ones. The constructor copies the model's items into a TableWrapper, so
 * edits touch only that wrapper until save() writes them back into the model. Cancel, Escape and
 * window close only dispose the dialog, which leaves the model unchanged. The dialog registers
 * with AppContext2 for data-change events when it is built and unregisters in dispose(). Labels,
 * layout constraints and icon keys come from the STRINGS table, which a static initializer fills
 * before any instance exists.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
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

public class EntryEditDialog extends JDialog implements DataChangeListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;
    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JButton addButton;
    private JButton deleteButton;
    private JLabel rowCountLabel;
    private DataModel model;

    private TableWrapper tableModel;
    /**
     * Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape cancels no matter which
     * child component has focus.
     */
    ActionListener escapeListener = e -> cancel();
    private JButton saveButton;
    private JButton cancelButton;
    private JPanel footerPanel;
    /**
     * Stays false unless save() finished. Because the dialog is application-modal,
     * setVisible(true) blocks until dispose, so a caller can read isSaved() right after it
     * returns.
     */
    private boolean saved;
    /**
     * Filled once by the static initializer, so its indexes are valid from the first use in the
     * constructor.
     */
    private static final String[] STRINGS;

    public boolean isSaved() {
        return saved;
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new DialogLauncher());
    }

    /**
     * Builds an AppContext3 before the dialog and runs on the event dispatch thread through
     * EventQueue.invokeLater in main.
     */
    private static class DialogLauncher implements Runnable {
        @Override
        public void run() {
            new AppContext3();
            new EntryEditDialog(new DataModel(), null).setVisible(true);
        }
    }

    public EntryEditDialog(@NotNull DataModel model, @Nullable Window parent) {
        // APPLICATION_MODAL blocks input to the application's other windows until this dialog is
        // disposed.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.saved = false;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Messages2.getString(STRINGS[27]));
        try {
            this.model = model;
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(STRINGS[8], STRINGS[4], STRINGS[34]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, STRINGS[33]);
            contentPanel.setLayout(new MigLayout(STRINGS[25], STRINGS[5], STRINGS[15]));
            headerLabel = new JLabel(Messages2.getString(STRINGS[26]));
            headerLabel.setFont(new Font(STRINGS[18], Font.BOLD, 12));
            contentPanel.add(headerLabel, STRINGS[2]);

            deleteButton = new JButton(Messages2.getString(STRINGS[12]));
            // Removes the selected row only when the model reports its edit state as ENABLED. The
            // row count label is refreshed in either case.
            deleteButton.addActionListener(e -> {
                JXTable table = tableModel.getTable();
                int row = table.getSelectedRow();
                if (model.getEditState(row) == EditState.ENABLED) {
                    tableModel.getRowModel().removeRow(row);
                }
                updateRowCount();
            });
            deleteButton.setIcon(IconLoader.getIcon(STRINGS[9], STRINGS[20], 24));
            contentPanel.add(deleteButton, STRINGS[14]);

            addButton = new JButton(" " + Messages2.getString(STRINGS[10]));
            addButton.setIcon(IconLoader.getIcon(STRINGS[31], STRINGS[3], 16));
            // Appends a blank Item, selects the last row and opens the name column's editor on it,
            // so the user can type a name at once.
            addButton.addActionListener(e -> {
                Item item = new Item();
                tableModel.addItem(item);
                updateRowCount();
                int row = tableModel.getTable().getRowCount() - 1;
                // The name column's model index is converted to a view index because columns can
                // be hidden or reordered in the view.
                int column = tableModel.getTable().convertColumnIndexToView(Columns.nameColumn.getIndex());
                tableModel.getTable().setRowSelectionInterval(row, row);
                selectCell(tableModel.getTable(), row, column);
            });
            contentPanel.add(addButton, STRINGS[0]);
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, STRINGS[11]);
            tablePanel.setLayout(new MigLayout(STRINGS[25], STRINGS[34], STRINGS[7]));
            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, STRINGS[16]);
            tableModel = new TableWrapper(this.model);
            scrollPane.setViewportView(tableModel.getTable());
            rowCountLabel = new JLabel(STRINGS[23]);
            contentPanel.add(rowCountLabel, STRINGS[32]);

            tableModel.getTable().getSelectionModel().addListSelectionListener(
                    selectionListener()
            );
            // The id and edit-mode columns stay in the model but are not shown to the user.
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
            setLocationRelativeTo(parent);

            // The table starts with every item the model holds. The filter is applied after they
            // are loaded.
            Collection<Item> dataSources = model.getItems();
            for (Item dataSource : dataSources) {
                tableModel.addItem(dataSource);
            }

            tableModel.setFilter(this.model.getFilter());
            // Starts disabled because nothing is selected yet. updateButtons enables it once a
            // modifiable row is selected.
            deleteButton.setEnabled(false);

            this.footerPanel = new JPanel();
            contentPanel.add(footerPanel, STRINGS[28]);
            footerPanel.setLayout(new MigLayout(STRINGS[25], STRINGS[21], STRINGS[34]));
            cancelButton = new JButton(Messages2.getString(STRINGS[6]));
            cancelButton.addActionListener(e -> cancel());
            cancelButton.setIcon(IconLoader.getIcon(STRINGS[31], STRINGS[13], 16));
            footerPanel.add(cancelButton, STRINGS[29]);

            saveButton = new JButton(Messages2.getString(STRINGS[24]));
            saveButton.addActionListener(e -> save());
            saveButton.setIcon(IconLoader.getIcon(STRINGS[31], STRINGS[17], 16));
            footerPanel.add(saveButton, STRINGS[30]);
            // Registered last, after all components exist, since onTableChanged refreshes
            // tableModel.
            AppContext2.getInstance().addListener(this);
        } catch (Exception e) {
            Log.logger.error(STRINGS[1], e.getMessage());
        }
    }

    private ListSelectionListener selectionListener() {
        return e -> {
            // Skips events fired while a selection is still being dragged, so the buttons update
            // once per finished change.
            if (!e.getValueIsAdjusting()) {
                updateButtons();
            }
        };
    }

    private void selectCell(JXTable table, int rowFirst, int column) {
        Rectangle cellRect = table.getCellRect(rowFirst, column, true);
        table.scrollRectToVisible(new Rectangle(cellRect));
        table.changeSelection(rowFirst, column, false, false);
        // Starts editing the cell, and only then does getEditorComponent return the active editor.
        table.editCellAt(rowFirst, column);
        Component editor = table.getEditorComponent();
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField textField = (JTextField) editor;
            // Pre-fills a default name that ends in the one-based row number, for example row
            // index 4 gives a suffix of 5. The text is then selected so that typing replaces it.
            textField.setText(STRINGS[19] + (rowFirst + 1));
            textField.selectAll();
        }
    }

    protected void updateButtons() {

        JXTable table = tableModel.getTable();
        int row = table.getSelectedRow();

        Item selectedItem = tableModel.getItemModel().getItem(row);
        // Delete is allowed only when a row is selected, the model is editable and the selected
        // item is modifiable. Add depends only on whether the model is editable.
        boolean removeEnabled = !(selectedItem == null || !model.isEditable() || !selectedItem.isModifiable());
        this.addButton.setEnabled(model.isEditable());
        this.deleteButton.setEnabled(removeEnabled);
    }

    public void cancel() {
        this.saved = false;
        dispose();
    }

    public void save() {

        List<Item> dataSources = tableModel.getItems();

        // Table positions below the model's user-defined count are treated as existing model
        // entries, and later positions as new ones. For example, with a count of 3 and 5 table
        // rows, rows 0 to 2 update model items and rows 3 and 4 are added.
        int private_idx = model.getUserDefinedCount();
        int userDefinedCount = 0;

        for (int i = 0, value = dataSources.size(); i < value; i++) {
            Item newDataSource = dataSources.get(i);
            if (i < private_idx) {
                // sync existing entries
                Item oldDataSource = model.getItem(i);
                // An unmodifiable item keeps all of its data except its name, which is still
                // synced.
                if (oldDataSource.isModifiable()) {
                    oldDataSource.copyFrom(newDataSource);
                } else {
                    oldDataSource.setName(newDataSource.getName());
                }
                model.setItem(i, oldDataSource);

            } else {
                // add a new entry to the model
                model.addItem(newDataSource.copy());
            }
            if (newDataSource.getType() == ItemType.USER_DEFINED) {
                userDefinedCount++;
            }
        }
        // Recomputed from the ItemType of every table row, so the stored count matches the saved
        // list.
        model.setUserDefinedCount(userDefinedCount);
        model.setFilter(tableModel.getFilter(), true);
        model.setModified(false);

        // The model is marked unmodified and the application refreshed before saved is set and the
        // dialog closed.
        AppContext.getInstance().refresh();
        saved = true;
        dispose();
    }

    @Override
    public void onTableChanged(PathEvent event) {
        // Called for data-change events from AppContext2 while the dialog is registered. It
        // refreshes the table wrapper.
        tableModel.refresh();
    }

    private void updateRowCount() {
        rowCountLabel.setText(STRINGS[22] + tableModel.getTable().getRowCount());
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Reports every key event as handled, whatever the key.
        return true;
    }

    @Override
    public void dispose() {
        // Unregisters before disposing so a closed dialog no longer receives change events. Every
        // close path goes through here.
        AppContext2.getInstance().removeListener(this);
        super.dispose();
    }

    static {
        String[] strings = new String[35];
        // The second call starts at the count returned by the first, so both segment groups fill
        // the same 35-slot array in order.
        int count = decodeStrings("", '\u0013', 1, strings, 0);
        decodeStrings("", '\u0019', 58, strings, count);
        STRINGS = strings;
    }

    // Packed segments: the first length is given, every following segment is prefixed by its length char.
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int count) {
        // Each character is XORed with key ^ mask[index % 7], so the mask repeats every seven
        // characters and restarts for each segment. For example, with key 1, index 8 uses mask[1]
        // = 14 and XORs with 15.
        int[] mask = {100, 14, 84, 55, 38, 45, 113};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            // The returned count is the next free slot, which lets a later call continue filling
            // the same array.
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The char's numeric value is the next segment's length and is not part of that
            // segment's text.
            length = packed.charAt(pos);
            pos++;
        }
    }
}
