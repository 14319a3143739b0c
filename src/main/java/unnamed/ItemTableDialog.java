/*
 * Shows a modeless Swing dialog that edits, for one selected Output entity, an ItemRecord of
 * ItemRow entries in a three-column table (label, row name, enabled checkbox), and writes all
 * records to a data file through saveFile. show() reuses a single dialog: it closes any open one
 * and the data binder frame, then buildContent finds or creates the entity's record, builds the
 * table, buttons and status label, and shows the dialog. Context-menu actions store the entity's
 * current matrix and snapshot in the selected row. Apply commits the active tool's values and
 * takes a row backup, while Save loads an entry built from the record into the data binder and
 * then disables the dialog. It also paints the current record as an overlay and reacts to item and
 * group change events by updating stored matrices or dropping records of removed entities, with
 * most loops and branches depending on whether ItemRecord.getEnvironments() returns null.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;
import geometry.Vector33;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.Logger;

/**
 * Acts as its own key handler, popup-menu source, context listener, observer and change listener;
 * the constructor registers it with AppContext3 and AppContext, so one long-lived instance
 * receives all events.
 */
public class ItemTableDialog extends JDialog implements KeyHandler, Selectable, ContextListener, @NotNull ModelObject, Observer2, ModelChangeListener {


    /**
     * Recreated on every buildContent; refreshTable replaces its data vector in place instead of
     * creating a new model.
     */
    private DefaultTableModel tableModel;
    private JTable table;

    private JScrollPane scrollPane;

    /**
     * True while rows have edits that Apply has not committed; closeDialog asks for confirmation
     * only in that state, and setEnabledRecursive gives it to the component named strings[47].
     */
    private boolean applyEnabled = false;

    /**
     * Flipped by the toggle button; paintOverlay draws the record only while this is true.
     */
    private boolean showAll = true;

    /**
     * Holds one record per owner entity; saveFile writes this whole list, and setRecords replaces
     * it.
     */
    private List<ItemRecord> records = new ArrayList<>();

    public ItemTableDialog(Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(parent);
        // Clears the modality passed to super, so the dialog does not block the main window.
        setModal(false);
        // The close button does nothing on its own; closing goes through the window listener and
        // the Escape binding registered next, which route to closeDialog's confirmation.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener2();
        registerEscapeKey();
        AppContext3.getInstance().addContextListener((ContextListener) this);
        registerListeners();
    }

    /**
     * Created lazily by getInstance, parented to the main frame, and kept for the life of the
     * program.
     */
    private static ItemTableDialog instance;

    public static ItemTableDialog getInstance() {
        if (instance == null) {
            instance = new ItemTableDialog(AppContext.getInstance().getMainFrame());
        }
        return instance;
    }

    /**
     * Needs MainWindow3 to exist, otherwise it warns and returns. An already open dialog is closed
     * first, and its binder frame stopped and disposed, so the content is always rebuilt for the
     * new entity.
     */
    public static void show(@Nullable Output selectedEntity) {
        Environment[] environments = ItemRecord.getEnvironments();
        if (MainWindow3.getInstance() == null) {
            JFrame parent = AppContext.getInstance().getMainFrame();
            JOptionPane.showMessageDialog(parent,
                Messages.get(strings[15]),
                Messages.get(strings[18]),
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        ItemTableDialog loadEntityDialog = getInstance();
        // closeDialog can prompt; if the user cancels, the dialog stays open and buildContent
        // below still rebuilds it.
        if (loadEntityDialog.isShowing()) {
            IntervalController dataBinder = MainWindow3.getInstance().getDataBinder();
            if (dataBinder.getFrame().isShowing()) {
                dataBinder.stop();
                dataBinder.getFrame().dispose();
            }
            loadEntityDialog.closeDialog();
        }
        if (selectedEntity != null) {
            loadEntityDialog.buildContent(selectedEntity);
            if (environments == null) {
                return;
            }
        }
        // Logged when no entity was given, or after building when environments is non-null.
        Log.LOGGER.error(strings[7]);
    }

    /**
     * Entity whose record is being edited; setSelectedEntity keeps its selected flag in step with
     * this field.
     */
    private Output selectedEntity;

    /**
     * Clears the previous entity's selected flag before setting the new one, so at most one entity
     * is marked selected by this dialog; a Document3 is also made displayed and redrawn.
     */
    private void setSelectedEntity(Output selectedEntity) {
        if (this.selectedEntity != null) {
            this.selectedEntity.setSelected(false);
        }
        this.selectedEntity = selectedEntity;
        if (this.selectedEntity != null) {
            this.selectedEntity.setSelected(true);
        }
        if (this.selectedEntity instanceof Document3) {
            Document3 s = (Document3) this.selectedEntity;
            s.setDisplayed(true, true);
            s.updateDisplay();
        }
    }

    /**
     * Rebuilds the whole content pane on each call, so calling it again for a different entity
     * discards the previous table and buttons.
     */
    private void buildContent(@NotNull Output selectedEntity) {
        setTitle(Messages.get(strings[27]));
        JPanel mainPanel = new JPanel(new BorderLayout());

        Environment[] environments = ItemRecord.getEnvironments();

        IconSpec item = new IconSpec(strings[37], strings[51], strings[49]);
        JPanel centerPanel = new JPanel(item.create());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

        setSelectedEntity(selectedEntity);
        // Reset before the search so a record from an earlier entity is never reused.
        currentRecord = null;
        Iterator<ItemRecord> iterator = records.iterator();
        // when environments is set, the first element is taken without a hasNext() check
        boolean checkNext = environments == null;

        // With environments null this checks hasNext before each next and stops at the first
        // record whose owner equals the entity; otherwise it keeps scanning and the last matching
        // record wins.
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    break;
                }
                checkNext = false;
                continue;
            }
            ItemRecord record = iterator.next();
            checkNext = true;
            Output record_owner = record.getOwner();
            if (this.selectedEntity.equals(record_owner)) {
                currentRecord = record;
                if (environments == null) {
                    break;
                }
            }
        }

        // No stored record for this entity: a new one starts with a single blank row, the entity
        // as owner and its current values, and is added to records so saveFile persists it.
        if (currentRecord == null) {
            currentRecord = new ItemRecord();
            currentRecord.addRow(new ItemRow());
            currentRecord.setOwner(this.selectedEntity);
            currentRecord.setValues(this.selectedEntity.getValues());
            records.add(currentRecord);
        }

        // Cached as the initial data; later updates go through refreshTable, which rebuilds rows
        // from currentRecord.
        this.rows = toRows(currentRecord);

        tableModel = createTableModel(this.rows);
        table = new JTable(tableModel);

        // Only edits in the checkbox column reach the ItemRow. Structure events from setDataVector
        // report column -1 (TableModelEvent.ALL_COLUMNS), so they never reach the Boolean cast.
        this.tableModel.addTableModelListener(i -> {
            int row = i.getFirstRow();
            int column = i.getColumn();
            if (column == checkColumn) {
                Boolean checked = (Boolean) tableModel.getValueAt(row, column);
                ItemRow disponibility = currentRecord.getRow(row);
                if (disponibility != null) {
                    disponibility.setEnabled(checked.booleanValue());
                    AppContext.getInstance().refreshViews();
                }
            }
        });

        // Views are repainted on selection change because paintOverlay passes the selected row
        // index to the record's draw call.
        table.getSelectionModel().addListSelectionListener(event -> {
            AppContext.getInstance().refreshViews();
        });

        createApplyButton();

        addLabel(centerPanel, strings[21]);

        // The combo box gets only the current entity, so addComboBox disables it (it is enabled
        // only when the list size differs from one).
        List<Output> singletonList = new ArrayList<>();
        singletonList.add(selectedEntity);

        addComboBox(centerPanel, strings[50], singletonList);

        addSaveButton(centerPanel, strings[14]);

        // setupTable creates the scroll pane, fills the table, saves and takes the first backup,
        // so it must run after the table model exists.
        setupTable(table, centerPanel, strings[2]);

        addAddButton(centerPanel, strings[55]);

        addToggleButton(centerPanel, strings[30]);

        addStatusLabel();

        // The status label was added by addStatusLabel just before, so the Apply button sits to
        // its right in the right-aligned flow.
        buttonPanel.add(applyButton);

        TitledBorder customTitledBorder = UiHelper.createLabeledTitledBorder(strings[41], Color.GRAY, 2, new Font(strings[17], Font.BOLD, 14));

        centerPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10, 10, 0, 10),
            customTitledBorder
        ));

        mainPanel.add(centerPanel);
        mainPanel.add(buttonPanel, strings[1]);
        setContentPane(mainPanel);
        pack();

        // Pins the minimum size to the packed size, so the window cannot shrink below its laid-out
        // content.
        setMinimumSize(getSize());
        // updateVisibility flips the visible flag, so the dialog is shown here only if the flag
        // was false; a dialog left open by a cancelled close is hidden instead.
        updateVisibility();
        AppContext.getInstance().refreshViews();
    }

    /**
     * Labels are picked from showAll at build time, and the four-state list comes from two of
     * them; the click only flips showAll and repaints views so the overlay appears or disappears.
     */
    private void addToggleButton(JPanel panel, String name) {
        final Messages description = new Messages(strings[19]);

        String onS = showAll ? strings[10] : strings[13];
        String onR = !showAll ? strings[16] : strings[46];

        List states = ButtonFactory.createStates(onS, onR, onR, onS);

        JToggleButton toggleButton = ButtonFactory.createToggleButton(Messages.EMPTY, states, "", null, null, description, 32);
        toggleButton.setName(strings[26]);
        toggleButton.addActionListener(e -> {
            showAll = !showAll;
            AppContext.getInstance().refreshViews();
        });
        panel.add(toggleButton, name);
    }

    private JLabel statusLabel;

    /**
     * Derives a bold italic 12-point font from the label's default font and sets the initial
     * status from allItemsValid.
     */
    private void addStatusLabel() {
        statusLabel = new JLabel();
        Font f = statusLabel.getFont();
        Font i = f.deriveFont(Font.BOLD | Font.ITALIC, 12f);
        statusLabel.setFont(i);
        updateStatus(allItemsValid());
        buttonPanel.add(statusLabel);
    }

    /**
     * RowTableModel2 receives this dialog as well as the rows and the shared column names.
     */
    private DefaultTableModel createTableModel(Object[][] rows) {
        return new RowTableModel2(this, rows, columnNames);
    }

    private void createApplyButton() {
        applyButton = new JButton(Messages.get(strings[39]));
        applyButton.setName(strings[23]);
        applyButton.setEnabled(false);
        applyButton.addActionListener(e -> applyChanges());
    }

    /**
     * Every table change goes through here: data rebuilt from currentRecord, the scroll pane
     * resized to fit all rows, the width of column 1 set again because the table rebuilds its
     * columns on a structure change, and the records saved to disk.
     */
    private void refreshTable() {
        tableModel.setDataVector(toRows(currentRecord), columnNames);
        resizeTable(table, scrollPane);
        setColumnWidths();
        saveFile();
    }

    private void setColumnWidths() {
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
    }

    /**
     * Builds one three-element row per ItemRow: a label made of strings[34] plus the 1-based index
     * (row 0 gets suffix 1), the record's row name, and the enabled flag for the checkbox column.
     * A record with zero rows yields an empty array.
     */
    private static Object[][] toRows(@NotNull
        ItemRecord record) {
        int itemsCount = record.getRowCount();
        Environment[] environments = ItemRecord.getEnvironments();
        Object[][] data = new Object[itemsCount][3];
        int i = 0;
        boolean checkNext = environments == null;

        while (true) {
            // With environments null the index is checked before every row, so the method returns
            // as soon as i reaches itemsCount.
            if (checkNext) {
                if (i >= itemsCount) {
                    return data;
                }
                checkNext = false;
                continue;
            }
            ItemRow item = record.getRow(i);
            int j = 0;
            data[i][j++] = strings[34] + (i + 1);
            data[i][j++] = record.getRowName(i);
            data[i][j++] = item.isEnabled();
            i++;
            checkNext = true;
        }
    }

    /**
     * Commits the active tool's pending values, invalidates the view cache and releases the
     * manipulator, then takes a new backup (which also saves), clears the Apply state and enables
     * Save only when every row is complete.
     */
    private void applyChanges() {
        ActiveTool t = ActiveTool.getCurrent();
        ValueMap vs = t != null ? t.getValues() : null;
        if (vs != null) {
            vs.commit();
        }
        ViewCache.getInstance().invalidate();

        AppContext appContext = AppContext.getInstance();
        appContext.fire(ActionType.RELEASE_MANIPULATOR, null);

        backupItems();
        setApplyEnabled(false);
        saveButton.setEnabled(allItemsValid());
    }

    /**
     * A row counts as complete only when it has both a matrix and a snapshot; all rows are visited
     * without stopping early, and with environments null an empty row list gives true.
     */
    private boolean allItemsValid() {
        List<ItemRow> paramsList = currentRecord.getRows();
        Environment[] environments = ItemRecord.getEnvironments();
        boolean valid = true;
        Iterator<ItemRow> iterator = paramsList.iterator();
        boolean checkNext = environments == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return valid;
                }
                checkNext = false;
                continue;
            }
            ItemRow item = iterator.next();
            boolean validAndImageSet = item.hasMatrix() && item.hasSnapshot();
            if (!validAndImageSet) {
                valid = false;
            }
            checkNext = true;
        }
    }

    /**
     * Sets the OK icon, text and green colour when valid. With environments null it returns there;
     * with environments non-null it falls through and the warning state overwrites it.
     */
    private void updateStatus(boolean valid) {
        Environment[] environments = ItemRecord.getEnvironments();
        if (valid) {
            Icon ok = CollectionUtils.getIcon(strings[31]);
            statusLabel.setIcon(ok);
            statusLabel.setText(Messages.get(strings[45]));
            statusLabel.setForeground(Color.GREEN);
            if (environments == null) {
                buttonPanel.revalidate();
                buttonPanel.repaint();
                return;
            }
        }

        Icon warning = CollectionUtils.getIcon(strings[40]);
        statusLabel.setIcon(warning);
        statusLabel.setText(Messages.get(strings[52]));
        statusLabel.setForeground(Color.WHITE);
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    /**
     * Builds fresh ItemRow objects carrying over each row's item, matrix, snapshot and enabled
     * flag, confirming matrix or snapshot only when the source row had one; restoreItems swaps
     * this list back in when a close discards edits.
     */
    private void backupItems() {
        this.backup = new ArrayList<>();
        for (ItemRow row : currentRecord.getRows()) {
            ItemRow copy = new ItemRow(null, row.getItem());
            copy.setMatrix(row.getMatrix());
            if (row.hasMatrix()) {
                copy.confirmMatrix();
            }
            copy.setSnapshot(row.getSnapshot());
            if (row.hasSnapshot()) {
                copy.confirmSnapshot();
            }
            copy.setEnabled(row.isEnabled());
            this.backup.add(copy);
        }
        saveFile();
    }

    /**
     * Does nothing if no backup was ever taken.
     */
    private void restoreItems() {
        if (backup != null) {
            currentRecord.setRows(backup);
        }
    }

    /**
     * Keeps the flag and the button in step; closeDialog and setEnabledRecursive read the flag.
     */
    private void setApplyEnabled(boolean enabled) {
        this.applyEnabled = enabled;
        applyButton.setEnabled(enabled);
    }

    /**
     * Styles the header, adds the context-menu mouse listener and gives every column a centred
     * renderer before the table is placed in its scroll pane.
     */
    private void setupTable(JTable table, JPanel centerPanel, String name) {
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);
        Environment[] environments = ItemRecord.getEnvironments();
        Font tableFont = new Font(strings[43], Font.BOLD, 12);
        table.getTableHeader().setFont(tableFont);
        table.getTableHeader().setBackground(Color.GRAY);
        table.getTableHeader().setForeground(Color.WHITE);

        table.addMouseListener(createMouseListener(table));

        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        int i = 0;
        boolean checkNext = environments == null;

        while (true) {
            if (checkNext) {
                if (i < table.getColumnModel().getColumnCount()) {
                    checkNext = false;
                    continue;
                }

                // The scroll pane must exist before refreshTable, because resizeTable sizes it.
                this.scrollPane = new JScrollPane(table);

                refreshTable();

                // The first backup is the baseline that closeDialog restores when unapplied edits
                // are discarded.
                backupItems();

                centerPanel.add(this.scrollPane, name);
                return;
            }

            table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
            i++;
            checkNext = true;
        }
    }

    private MouseAdapter createMouseListener(JTable table) {
        return new TableMouseAdapter(this, table);
    }

    /**
     * Preferred height is row count times row height plus header height; for example 3 rows of 30
     * pixels with a 20-pixel header give 110. The width is kept at the scroll pane's current
     * width, and pack then refits the dialog.
     */
    private void resizeTable(JTable table, JScrollPane scrollPane) {
        int rowHeight = table.getRowHeight();
        int itemTableHeight = table.getRowCount() * rowHeight;
        int headerHeight = table.getTableHeader().getPreferredSize().height;
        int totalHeight = itemTableHeight + headerHeight;

        scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
        scrollPane.revalidate();
        scrollPane.repaint();

        pack();
    }

    private JButton saveButton;

    /**
     * Save starts enabled only if every row already has a matrix and a snapshot.
     */
    private void addSaveButton(JPanel panel, String name) {
        List closeStates = ButtonFactory.createStates(strings[56]);
        saveButton = ButtonFactory.createButton(new Messages(strings[5]), closeStates, "", null, null, null, 16);
        saveButton.setEnabled(allItemsValid());
        saveButton.addActionListener(e -> save());
        panel.add(saveButton, name);
    }

    /**
     * Performs the same commit steps as applyChanges, then builds an entry from the record, sets
     * it on the data binder (even when it is null), loads it over the main controller's start, end
     * and step only when non-null, refreshes the binder, and finally disables every component in
     * the dialog.
     */
    public void save() {
        ActiveTool t = ActiveTool.getCurrent();
        ValueMap vs = t != null ? t.getValues() : null;
        if (vs != null) {
            vs.commit();
        }
        ViewCache.getInstance().invalidate();

        AppContext appContext = AppContext.getInstance();
        appContext.fire(ActionType.RELEASE_MANIPULATOR, null);

        MainWindow3 mainWindow = MainWindow3.getInstance();
        Workspace2 mainController = mainWindow.getMainController();
        IntervalController binder = mainWindow.getDataBinder();
        EntryRepository entry = currentRecord.buildEntry();

        binder.setEntry(entry);
        if (entry != null) {
            binder.loadEntry(entry, true, mainController.getStart(), mainController.getEnd(), mainController.getStep());
        }
        binder.refresh();
        binder.setRange(mainController.getStart(), mainController.getEnd(), mainController.getStep());
        setEnabledRecursive(this, false);
    }

    /**
     * Recurses depth-first into each child container before setting the child itself. With
     * environments null, the component named strings[53] is always disabled, the one named
     * strings[32] is always enabled, the one named strings[47] follows applyEnabled, and all
     * others follow the enabled argument.
     */
    public void setEnabledRecursive(Container container, boolean enabled) {
        Environment[] environments = ItemRecord.getEnvironments();
        Component[] components = container.getComponents();
        int count = components.length;
        int i = 0;
        boolean checkNext = environments == null;

        while (true) {
            if (checkNext) {
                if (i >= count) {
                    return;
                }
                checkNext = false;
                continue;
            }
            Component component = components[i];
            if (component instanceof Container) {
                Container subContainer = (Container) component;
                this.setEnabledRecursive(subContainer, enabled);
            }

            nameCheck: {
                if (strings[53].equals(component.getName())) {
                    component.setEnabled(false);
                    // With environments non-null the block does not exit early, so the final
                    // if/else assigns the state last.
                    if (environments == null) {
                        break nameCheck;
                    }
                }
                if (strings[32].equals(component.getName())) {
                    component.setEnabled(true);
                    if (environments == null) {
                        break nameCheck;
                    }
                }
                if (strings[47].equals(component.getName())) {
                    component.setEnabled(applyEnabled);
                    if (environments != null) {
                        component.setEnabled(enabled);
                    }
                } else {
                    component.setEnabled(enabled);
                }
            }

            i++;
            checkNext = true;
        }
    }

    /**
     * Always appends at the end, unlike the context menu's insert, which follows the selected row.
     */
    private void addAddButton(JPanel panel, String name2) {
        JButton addButton = new JButton(Messages.get(strings[44]));
        addButton.addActionListener(a -> addRow());
        panel.add(addButton, name2);
    }

    /**
     * Inserts after the selected row; with nothing selected getSelectedRow gives -1, so the row
     * goes to index 0. The new row has no matrix or snapshot yet, so Save is disabled, the status
     * shows the warning and Apply is enabled.
     */
    private void insertRow() {
        ItemRow param = new ItemRow();
        int selectedRow = table.getSelectedRow();
        currentRecord.insertRow(selectedRow + 1, param);
        refreshTable();
        setApplyEnabled(true);
        saveButton.setEnabled(false);
        updateStatus(false);
        AppContext.getInstance().refreshViews();

    }

    /**
     * Same state changes as insertRow, but the new row is always appended.
     */
    private void addRow() {
        ItemRow item = new ItemRow();
        currentRecord.addRow(item);
        refreshTable();
        setApplyEnabled(true);
        saveButton.setEnabled(false);
        updateStatus(false);
        AppContext.getInstance().refreshViews();
    }

    /**
     * Previews the entity with the selected row's matrix converted to Matrix4; nothing happens if
     * that row has no matrix yet.
     */
    private void showDetails() {
        int selectedRow = table.getSelectedRow();
        ItemRow row = currentRecord.getRow(selectedRow);
        Matrix42 matrix = row.getMatrix();
        if (matrix != null) {
            Matrix4 matrix2 = new Matrix4(matrix);
            Account.showPreview(selectedEntity, matrix2, currentRecord.getValues());
        }
    }

    /**
     * Removing an incomplete row may leave every row complete, so the status is recomputed; Save
     * stays as it was until Apply runs.
     */
    private void removeRow() {
        int selectedRow = table.getSelectedRow();
        currentRecord.removeRow(selectedRow);
        refreshTable();

        boolean backupChanged = allItemsValid();

        updateStatus(backupChanged);
        setApplyEnabled(true);
        AppContext.getInstance().refreshViews();
    }

    /**
     * Lists entity names and disables the box when exactly one entity is given; name is only the
     * layout constraint.
     */
    public void addComboBox(JPanel panel, String name, List<Output> entities) {
        JComboBox<String> entityComboBox = new JComboBox<>();
        entityComboBox.setName(strings[11]);
        entities.forEach(o -> entityComboBox.addItem(o.getName()));
        entityComboBox.setPreferredSize(new Dimension(150, 25));
        entityComboBox.setEnabled(entities.size() != 1);
        panel.add(entityComboBox, name);
    }

    /**
     * The text comes from strings[22]; name is used only as the layout constraint.
     */
    public void addLabel(JPanel panel, String name) {
        JLabel messLabel = new JLabel(Messages.get(strings[22]));
        messLabel.setFont(new Font(strings[17], Font.BOLD, 14));
        panel.add(messLabel, name);
    }

    /**
     * Tracks the last value set through showDialog or hideDialog; isOverlayVisible reports it and
     * updateVisibility flips it.
     */
    private boolean visible = false;

    /**
     * With environments non-null the dialog is hidden and then shown again.
     */
    private void updateVisibility() {
        Environment[] environments = ItemRecord.getEnvironments();
        if (visible) {
            hideDialog();
            if (environments == null) {
                return;
            }
        }

        showDialog();
    }

    private void showDialog() {
        visible = true;
        this.setVisible(visible);
    }

    private void hideDialog() {
        visible = false;
        this.setVisible(visible);
    }

    /**
     * Hides the dialog, clears the preview by passing a null matrix, and drops the entity's
     * selected flag before the window is released. Reads currentRecord's values, so it expects a
     * record to be set.
     */
    @Override
    public void dispose() {
        hideDialog();
        Account.showPreview(selectedEntity, null, currentRecord.getValues());
        if (selectedEntity != null) {
            selectedEntity.setSelected(false);
        }
        AppContext.getInstance().refreshViews();
        super.dispose();
    }

    /**
     * Returns false, leaving every key event to other handlers.
     */
    @Override
    public boolean handleKey(KeyEvent e) {
        return false;
    }

    /**
     * Bound to Escape on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape anywhere in the
     * dialog runs closeDialog.
     */
    private transient ActionListener escapeAction = this::onEscape;

    protected void registerEscapeKey() {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Menu order is details, apply, insert and remove; details and remove appear only when the
     * selected row allows them.
     */
    @Override
    public List<MenuItem> getMenuItems(PopupContext context) {
        List<MenuItem> menuItems = new ArrayList<>();
        addShowDetailsAction(menuItems);
        addApplyActions(menuItems);
        addInsertAction(menuItems);
        addRemoveAction(menuItems);
        return menuItems;
    }

    private void addApplyActions(List<MenuItem> menuItems) {
        addMenuItem(menuItems, strings[24], strings[36], this::applyEditedItem);
    }

    /**
     * Stores a snapshot of the entity's current values in the selected row and confirms it; the
     * table is refreshed only when the argument is true. A missing row leaves everything
     * unchanged.
     */
    private void saveCurrentItem(boolean backup) {
        int selectedRow = table.getSelectedRow();
        ItemRow item = currentRecord.getRow(selectedRow);
        if (item != null) {
            item.setSnapshot(selectedEntity.createSnapshot(selectedEntity.getValues()));
            item.confirmSnapshot();
            if (backup) {
                refreshTable();
            }
        }
    }

    /**
     * For a Document3 (with environments null) the result is a matrix built from its base
     * category. Otherwise it multiplies the entity's matrix stored under strings[12] by the
     * inverse of the record's matrix stored under strings[6]. A null product falls back to the
     * identity.
     */
    private Matrix42 buildEntityPath() {
        Environment[] environments = ItemRecord.getEnvironments();
        ValueMap vs = selectedEntity.getValues();
        Matrix42 result;
        if (selectedEntity instanceof Document3) {
            Document3 s = (Document3) selectedEntity;
            result = new Matrix42(s.getBaseCategory());
            if (environments == null) {
                return result != null ? result : Angles.identity();
            }
        }
        Matrix42 lastMatrix = (Matrix42) vs.get(strings[12]);
        Matrix42 currentMatrix = Angles.invert((Matrix42) currentRecord.getValues().get(strings[6]));
        result = Angles.multiply(new Matrix42[]{lastMatrix, currentMatrix});
        return result != null ? result : Angles.identity();
    }

    /**
     * Captures both the matrix and the snapshot for the selected row. saveCurrentItem gets false
     * so the table is refreshed only once, by the call below, and the status then shows whether
     * every row is complete.
     */
    private void applyEditedItem() {
        int selectedRow = table.getSelectedRow();
        ItemRow item = currentRecord.getRow(selectedRow);
        item.setMatrix(buildEntityPath());
        item.confirmMatrix();
        saveCurrentItem(false);
        refreshTable();
        setApplyEnabled(true);
        boolean backupChanged = allItemsValid();
        updateStatus(backupChanged);
        AppContext.getInstance().refreshViews();
    }

    /**
     * When the last row is selected the action appends; otherwise it inserts after the selection.
     * On an empty table with no selection, -1 equals getRowCount() - 1, so addRow is chosen.
     */
    private void addInsertAction(List<MenuItem> menuItems) {
        int selectedRow = table.getSelectedRow();
        addMenuItem(menuItems, strings[28], strings[29], selectedRow == table.getRowCount() - 1 ? this::addRow : this::insertRow);
    }

    /**
     * Offered only for rows after the first, so row 0 can never be removed from the menu.
     */
    private void addRemoveAction(List<MenuItem> list) {
        if (table.getSelectedRow() > 0) {
            addMenuItem(list, strings[25], strings[57], this::removeRow);
        }
    }

    /**
     * Details are offered only when the selected row exists and has a matrix to preview.
     */
    private void addShowDetailsAction(List<MenuItem> menuItems) {
        int selectedRow = table.getSelectedRow();
        ItemRow item = currentRecord.getRow(selectedRow);
        if (item != null && item.hasMatrix()) {
            addMenuItem(menuItems, strings[4], strings[3], this::showDetails);
        }
    }

    /**
     * Wraps the label in Messages and the action in a MenuAction, appending it to the given list.
     */
    public void addMenuItem(List<MenuItem> menuItems, String label, String tooltip, Runnable action) {
        final Messages itemLabel = new Messages(label);
        final String itemDescription = tooltip;
        menuItems.add(new MenuAction(itemLabel, itemDescription, action));
    }

    private static final String comboBoxName;

    private static final String toggleButtonName;

    private static final String applyButtonName;

    /**
     * Draws only while the dialog is on screen, a transform is present and showAll is set, passing
     * the selected row so the record can mark it. Returns true whenever those conditions hold,
     * even if no record is set.
     */
    @Override
    public boolean paintOverlay(Graphics2D graphics, ViewType viewType, Flags flags) {
        boolean painted;
        if (this.isShowing()) {
            if (flags != null && flags.getTransform() != null && this.showAll) {
                Vector3 translation = new Vector3();
                Vector33 rotation = new Vector33();
                Vector3 scale = new Vector3();
                flags.getTransform().decompose(translation, rotation, scale, null);
                if (this.currentRecord != null) {
                    this.currentRecord.draw(graphics, viewType, flags, this.table.getSelectedRow());
                }

                painted = true;
            } else {
                painted = false;
            }
        } else {
            painted = false;
        }

        return painted;
    }

    /**
     * Reports the visible flag without looking at the flags argument.
     */
    @Override
    public boolean isOverlayVisible(Flags flags) {
        return this.visible;
    }

    private static final long serialVersionUID = 1L;

    private static final String fontName;

    /**
     * Filled once by the static initializer; dialog texts, component names, fonts, menu labels and
     * the data file name are all read from it by index.
     */
    private static final String[] strings;

    /**
     * Header texts for the three columns produced by toRows, resolved through Messages when the
     * class loads.
     */
    private static final String[] columnNames;

    /**
     * Rows as of the last Apply or table setup; restoreItems puts them back when a close discards
     * edits.
     */
    private List<ItemRow> backup;

    private JButton applyButton;
    private JPanel buttonPanel;

    private Object[][] rows;

    /**
     * Index of the boolean column from toRows; the table model listener reacts only to edits in
     * this column.
     */
    int checkColumn = 2;

    static {
        // decodes the string table, one block after the other
        String[] decoded = new String[58];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 89;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each decoded chunk becomes the next table entry, so entries follow the order of
            // chunks across both blocks.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if data remains, the character there is the next chunk's
            // length.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block, the second one is processed with its own first length and
            // key; lastBlock ends the loop after it.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0019';
            offset = -1;
            key = 115;
            lastBlock = true;
        }
        // The named constants and column headers can be set only after the whole table is decoded.
        strings = decoded;
        applyButtonName = strings[23];
        toggleButtonName = strings[26];
        comboBoxName = strings[11];
        fontName = strings[17];
        columnNames = new String[]{Messages.get(strings[20]), Messages.get(strings[33]), Messages.get(strings[48])};
    }

    /**
     * Record being edited; null until buildContent runs and reset to null when removeEntity drops
     * the shown record.
     */
    ItemRecord currentRecord;

    private final Map<Output, EntryRepository> stateByEntity = new HashMap<>();

    /**
     * Registers as observer on AppContext and as listener on AppContext3, which delivers the item
     * and group change events handled below.
     */
    private void registerListeners() {
        AppContext.getInstance().addObserver((Observer2) this);
        AppContext3.getInstance().addListener(this);
    }

    /**
     * Matches owners by identity (==), unlike buildContent, which uses equals. Falls back to
     * currentRecord when that record is not in the list but has this owner; a null entity gives
     * null.
     */
    private ItemRecord findRecord(Output entity) {
        Environment[] environments = ItemRecord.getEnvironments();
        if (entity == null) {
            return null;
        }
        ItemRecord record = null;
        if (!CollectionUtils.isEmpty(this.records)) {
            Iterator<ItemRecord> iterator = this.records.iterator();
            boolean checkNext = environments == null;

            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    ItemRecord external = iterator.next();
                    if (external.getOwner() == entity) {
                        record = external;
                        break;
                    }
                    checkNext = true;
                }
            }
        }

        if (record == null && this.currentRecord != null && this.currentRecord.getOwner() == entity) {
            record = this.currentRecord;
        }

        return record;
    }

    /**
     * Returns false when the entity has no record. Otherwise it removes the record, detaches every
     * controller entry equal to the record's entry, hides and clears the dialog if it was showing
     * that record, and saves.
     */
    public boolean removeEntity(@NotNull Output entity) {
        Environment[] environments = ItemRecord.getEnvironments();
        ItemRecord record = this.findRecord(entity);
        if (record == null) {
            return false;
        }
        if (!CollectionUtils.isEmpty(this.records)) {
            this.records.remove(record);
        }

        Iterator iterator = MainWindow3.getInstance().getMainController().findEntries(candidate -> candidate.equals(record.getEntry())).iterator();
        boolean checkNext = environments == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    if (this.currentRecord == record && visible) {
                        hideDialog();
                        this.currentRecord = null;
                        this.selectedEntity = null;
                    }
                    saveFile();
                    return true;
                }
                checkNext = false;
                continue;
            }
            EntryRepository r = (EntryRepository) iterator.next();
            this.detachEntry(MainWindow3.getInstance(), r);
            checkNext = true;
        }
    }

    /**
     * Escape follows the same path as any other close, including the confirmation.
     */
    private void onEscape(ActionEvent e) {
        closeDialog();
    }

    /**
     * Asks for confirmation only while Apply is pending. On OK it disposes the dialog, clears the
     * Apply state, restores the rows from the last backup and saves; on cancel the dialog and its
     * edits stay.
     */
    private void closeDialog() {
        int choice = JOptionPane.OK_OPTION;
        if (this.applyEnabled) {
            choice = JOptionPane.showConfirmDialog(this, Messages.get(strings[8]),
                Messages.get(strings[0]), JOptionPane.OK_CANCEL_OPTION);
        }

        if (choice == JOptionPane.OK_OPTION) {
            this.dispose();
            this.setApplyEnabled(false);
            this.restoreItems();
            this.saveFile();
        }
    }

    /**
     * Returns false, so interval changes are not handled here.
     */
    @Override
    public boolean handleInterval(long start, long end) {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Context changes need no action here.
     */
    @Override
    public void contextChanged(ContextEvent oldContext, ContextEvent newContext) {
    }

    /**
     * Reacts only when the changed entry is the current record's entry: the owner is marked
     * selected while the entry is detached, its earlier selected state is put back, and the
     * dialog's components are enabled to match whether the binder is active. Expects currentRecord
     * to be set.
     */
    @Override
    public void modelObjectChanged(ModelObject imported) {
        if (imported instanceof EntryRepository) {
            EntryRepository r = (EntryRepository) imported;
            IntervalController binder = MainWindow3.getInstance().getDataBinder();
            if (r.equals(currentRecord.getEntry())) {
                Output selectedEntity = currentRecord.getOwner();
                boolean wasSelected = selectedEntity != null && selectedEntity.isSelected();
                if (selectedEntity != null) {
                    selectedEntity.setSelected(true);
                }

                detachEntry(MainWindow3.getInstance(), r);

                if (selectedEntity != null) {
                    selectedEntity.setSelected(wasSelected);
                }
                setEnabledRecursive(this, binder.isActive());
            }
        }
    }

    /**
     * Detaches the entry from the binder, removes the preset of each child (every child is cast to
     * Account) and the entry itself from the main controller, then updates the current record's
     * owner there.
     */
    public void detachEntry(MainWindow3 mainWindow, EntryRepository entry) {
        IntervalController binder = mainWindow.getDataBinder();
        Workspace2 mainController = mainWindow.getMainController();
        binder.detach(entry);
        entry.getChildren().forEach(item -> {
            Preset preset = ((Account) item).getPreset();
            if (preset != null) {
                mainController.removePreset(preset);
            }
        });
        mainController.removeEntry(entry);
        mainController.updateItem(currentRecord.getOwner());
    }

    protected void addWindowListener2() {
        this.addWindowListener(new DialogWindowListener(this));
    }

    /**
     * Acts only when the given entity owns the current record: a showing binder frame is stopped
     * and disposed, then a showing dialog goes through closeDialog, which may prompt.
     */
    public void closeIfCurrent(@NotNull Output sceneOwner) {
        if (this.currentRecord == null) {
            return;
        }
        IntervalController binder = MainWindow3.getInstance().getDataBinder();
        IntervalFrame frame = binder.getFrame();
        if (sceneOwner.equals(this.currentRecord.getOwner())) {
            if (frame.isShowing()) {
                binder.stop();
                binder.getFrame().dispose();
            }

            if (this.isShowing()) {
                this.closeDialog();
            }
        }
    }

    /**
     * Builds the path by formatting strings[38] with the settings' data directory and the file
     * name strings[42], and writes all records wrapped in an ItemSnapshot with version 1. An
     * IOException is logged and gives false.
     */
    public boolean saveFile() {
        File file = Paths.get(String.format(strings[38], Application.getInstance().getSettings().getDataDirectory(), strings[42])).toFile();
        new HashMap<>(1).put(strings[35], true);

        try {
            ItemSnapshot fileDescriptor = new ItemSnapshot(1, this.getRecords());
            return Values.write(file.toPath(), fileDescriptor);
        } catch (IOException e) {
            Log.LOGGER.error(e.getMessage());
            return false;
        }
    }

    public List<ItemRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ItemRecord> records) {
        this.records = records;
    }

    /**
     * With environments null: ITEM_DELETED closes and removes the item's record; MATRIX_MODIFIED
     * on an unselected item with a record stores the inverse of the change since the record's
     * values and the item's current values, then saves; all other types are ignored.
     */
    @Override
    public void onItemChanged(ItemChangeEvent event) {
        Environment[] environments = ItemRecord.getEnvironments();
        switch (event.getType()) {
            case ITEM_DELETED:
                break;
            case MATRIX_MODIFIED: {
                Item item = event.getItem();
                if (item == null && environments == null || item.isSelected() && environments == null) {
                    return;
                }
                ItemRecord record = findRecord(item);
                if (record == null && environments == null) {
                    return;
                }
                Matrix42 recordMatrix = item.getMatrix(record.getValues());
                Matrix42 currentMatrix = item.getMatrix(item.getValues());
                // The change is the current matrix times the inverse of the matrix at the record's
                // stored values, so storing its inverse, as done next, cancels the change.
                Matrix42 delta = Angles.multiply(new Matrix42[]{currentMatrix, Angles.invert(recordMatrix)});
                if (delta != null) {
                    Logger logger = Log.LOGGER;
                    String name = item.getName();
                    String deltaText = String.valueOf(delta);
                    logger.debug(strings[54] + name + strings[9] + deltaText);
                    record.setMatrix(Angles.invert(delta));
                    record.setValues(item.getValues());
                    saveFile();
                    if (environments != null) {
                        break;
                    }
                }
                return;
            }
            default:
                return;
        }
        Item item = event.getItem();
        if (item != null || environments != null) {
            closeIfCurrent(item);
            removeEntity(item);
        }
    }

    /**
     * With environments null: MATRIX_MODIFIED stores the inverse of the event's matrix only at
     * phase END and only for an unselected entity with a record; GROUP_REMOVED removes the group's
     * document; GROUPS_REMOVED removes every item and child item; other types are ignored.
     */
    @Override
    public void onGroupChanged(GroupEvent event) {
        Environment[] environments = ItemRecord.getEnvironments();
        singleGroup: {
            switch (event.getType()) {
                case MATRIX_MODIFIED: {
                    GroupNode group = event.getGroup();
                    Output entity = group != null ? group.getDocument() : null;
                    if (entity == null && environments == null || entity.isSelected() && environments == null) {
                        return;
                    }
                    ItemRecord record = findRecord(entity);
                    if (record == null && environments == null || event.getType() != ChangeType.MATRIX_MODIFIED) {
                        return;
                    }
                    switch (event.getPhase()) {
                        case END: {
                            Matrix4 matrix = event.hasMatrix() ? event.getMatrix() : null;
                            Matrix42 localMatrix = matrix != null ? new Matrix42(matrix) : null;
                            if (localMatrix != null) {
                                record.setMatrix(Angles.invert(localMatrix));
                                record.setValues(entity.getValues());
                                saveFile();
                                break;
                            }
                            return;
                        }
                        default:
                            break;
                    }
                    if (environments != null) {
                        break;
                    }
                    return;
                }
                case GROUP_REMOVED:
                    break;
                case GROUPS_REMOVED:
                    break singleGroup;
                default:
                    return;
            }
            // GROUP_REMOVED lands here: the group's document is closed if it is shown, then its
            // record is dropped.
            GroupNode group = event.getGroup();
            if (group == null && environments == null) {
                return;
            }
            Document3 document = group.getDocument();
            if (document == null && environments == null) {
                return;
            }
            closeIfCurrent(document);
            removeEntity(document);
            if (environments == null) {
                return;
            }
        }
        List items = event.getItems();
        List childItems = event.getChildItems();
        // A set, so an entity listed both as item and as child item is closed and removed only
        // once.
        Set entities = new HashSet<>();
        if (!CollectionUtils.isEmpty(items)) {
            entities.addAll(items);
        }
        if (!CollectionUtils.isEmpty(childItems)) {
            entities.addAll(childItems);
        }
        Iterator iterator = entities.iterator();
        boolean checkNext = environments == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    break;
                }
                checkNext = false;
            } else {
                Output entity = (Output) iterator.next();
                closeIfCurrent(entity);
                removeEntity(entity);
                checkNext = true;
            }
        }
    }
}
