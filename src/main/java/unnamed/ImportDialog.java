/*
 * Builds a modal dialog that lets the user pick which entries from another file are imported into
 * the current session, backed by a shared ImportModel table. The constructor lays out the panels,
 * wires every option control to refresh(), loads the session's import path when the file exists,
 * and then fills the table once. refresh() turns the checkbox, filter and radio states into one
 * applyFilter call on the model and then recounts the status line. The updating flag stops
 * refresh() from re-entering while a refresh or a file load is running. The dialog subscribes to
 * data events in its constructor and unsubscribes in dispose(), and Escape or confirm() applies
 * the model's changes before closing.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to import items from another file.
 */
public class ImportDialog extends JDialog implements DataListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;

    /**
     * Looks up the session manager's current session on every call, so the result follows
     * whichever session is current at that moment rather than one fixed when the dialog opened.
     */
    public AppContext getSession() {
        return context.getSessionManager().getCurrent();
    }

    public final ImportModel getModel() {
        return context.getImportModel();
    }

    /**
     * Hides or shows the file, options and optional extra panels together, then shrinks or grows
     * the window by a height computed from the panel heights, keeping the table area the same
     * size.
     */
    private void toggleDetails() {
        if (collapseButton.isSelected()) {
            filePanel.setVisible(false);
            optionsPanel.setVisible(false);
            if (extraPanel != null) extraPanel.setVisible(false);
            // The panels' heights are read after setVisible(false), and this height change is
            // meant to mirror the one in the else branch.
            setSize(getWidth(), getHeight() - (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
        }
        else {
            filePanel.setVisible(true);
            optionsPanel.setVisible(true);
            if (extraPanel != null) extraPanel.setVisible(true);
            setSize(getWidth(), getHeight() + (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
        }
    }

    /**
     * Refresh the list based on the selected options.
     */
    final void refresh() {

        // Guards against re-entry: listeners fired while the model is updating, or while
        // loadIfExists is running, return here without doing anything.
        if (updating) return;
        updating = true;

        // The source name is passed only when overwrite and skip are not both checked; otherwise
        // an empty path goes to the filter.
        String filePath = "";
        if (!overwriteCheckBox.isSelected() || !skipCheckBox.isSelected()) {
            filePath = getSession().getSourceName();
        }

        // With overwrite off and skip on, as the constructor leaves them, skip is disabled and
        // overwrite stays enabled. With both on, both are enabled. With overwrite on and skip off,
        // overwrite is disabled.
        skipCheckBox.setEnabled(overwriteCheckBox.isSelected() || !skipCheckBox.isSelected());
        overwriteCheckBox.setEnabled(!overwriteCheckBox.isSelected() || skipCheckBox.isSelected());

        final ImportModel IM = getModel();
        String filterText = "";
        // An active filter needs both the checkbox and some text. Its include/exclude flag then
        // comes from includeRadio. Otherwise the same slot gets the skip checkbox state and an
        // empty filter text.
        if (filterCheckBox.isSelected() && !filterField.getText().isEmpty()) {
            filterText = filterField.getText();
            IM.applyFilter(filePath, filterText, includeRadio.isSelected(), recursiveBox.isSelected());
        }
        else {
            IM.applyFilter(filePath, filterText, skipCheckBox.isSelected(), recursiveBox.isSelected());
        }

        // The model is updated after the filter so its rows reflect the new settings, and the
        // status line is recounted from that result before the guard is cleared.
        IM.update();
        updateStatus();
        updating = false;
    }

    /**
     * Counts the loaded source's entries by change kind, using each EntryChange index into the
     * returned array, and writes a combined summary or a fixed message when all three counts are
     * zero.
     */
    private void updateStatus() {
        int [] counts = getModel().countStates(ImportModel.source.loaded);
        int newCount = counts[EntryChange.NEW.index()];
        int updCount = counts[EntryChange.OUTDATED.index()];
        int delCount = counts[EntryChange.DELETED.index()];

        // When nothing is new, outdated or deleted, a fixed message is shown and no text is
        // joined, so the trimming below never sees an empty label.
        if (newCount + updCount + delCount == 0) {
            statusLabel.setText(Messages.get(strings[65]));
            return;
        }

        String newText = "";
        String updText = "";
        String delText = "";

        // Each count picks a plural or singular label, so 2 new and 1 deleted give the 50th label
        // after "2" and the 42nd after "1", with the outdated part left empty.
        if (newCount > 0) {
            newText = newCount > 1
                      ? newCount + Labels.get(strings[50])
                      : newCount + Labels.get(strings[1]);
        }

        if (updCount > 0) {
            updText = updCount > 1
                      ? updCount + Labels.get(strings[52])
                      : updCount + Labels.get(strings[32]);
        }

        if (delCount > 0) {
            delText = delCount > 1
                      ? delCount + Labels.get(strings[26])
                      : delCount + Labels.get(strings[42]);
        }

        String label = newText + updText + delText;
        // Drops the final two characters of the joined parts, taken from the last label used.
        label = label.substring(0, label.length() - 2);

        statusLabel.setText(label);
    }

    /**
     * Sets the selection flag of every row in the model at once.
     */
    private void applySelection(boolean selected) {
        getModel().setAllSelected(selected);
    }

    /**
     * Try to load the selected file. If it does not exist report it and cancel.
     */
    final void loadIfExists() {
        // Holds the guard for the whole load so that control changes made during it do not trigger
        // refresh().
        updating = true;

        // A missing file is only logged, and the model's source stays as it was.
        if (getSession().getImportPath().toFile().exists()) {
            loadFile();
        }
        else {
            Log.LOGGER.warn(strings[37] + getSession().getImportPath());
            updating = false;
            return;
        }
        updating = false;
    }

    /**
     * Uses the session's import path as the source of the list.
     */
    private void loadFile() {
        // Records the path in the model's static source state, shows it read-only in the path
        // field and its tooltip, and marks the source as loaded.
        Path path = getSession().getImportPath();

        ImportModel.source.path = path;
        pathField.setText(path.toString());
        pathField.setToolTipText(path.toString());

        Log.LOGGER.info(strings[4] + getSession().getImportPath());
        ImportModel.source.loaded = true;
        // Existing entries are kept whenever the overwrite checkbox is unchecked.
        ImportModel.source.keepExisting = !overwriteCheckBox.isSelected();
    }

    /**
     * Notify the model and close the dialog.
     */
    public void confirm() {
        // Applies the model's pending changes before the dialog is disposed. The Escape key also
        // comes here.
        this.getModel().applyChanges();
        dispose();
    }

    /**
     * Starts the import in the model.
     *
     * @return the future of the model's import.
     */
    public CompletableFuture<Boolean> startImport() {
        Log.LOGGER.error(strings[59]);
        // Passes straight through to the model, so the returned future completes according to the
        // model's import.
        return context.getImportModel().startImport();
    }

    /**
     * Unsubscribe on dispose.
     */
    @Override
    public void dispose() {
        // Balances the addListener call in the constructor so a closed dialog stops receiving data
        // events.
        context.removeListener(this);
        super.dispose();
    }

    @Override
    public void doLayout() {
        // Revalidates the shared table before the dialog's own layout so the table's size is
        // current when the panels are placed.
        getModel().table.revalidate();

        super.doLayout();
    }

    /**
     * Refreshes the list when the data changes.
     *
     * @param evt
     */
    @Override
    public void onDataChanged(DataEvent evt) {
        // Refreshes the filter first and then reloads the model. If a refresh is already running,
        // only the reload happens.
        refresh();
        getModel().reload();
    }


    // Set while the list is being refreshed.
    boolean updating = false;

    private JPanel filePanel;
    private JPanel optionsPanel;
    /**
     * Optional panel, shown or hidden only when it is non-null.
     */
    private JPanel extraPanel;

    // File selection
    private JTextField pathField;
    private JLabel pathIcon;

    // Options
    private JCheckBox overwriteCheckBox;
    /**
     * Starts checked, and together with overwriteCheckBox decides the source path and which
     * checkbox stays enabled.
     */
    private JCheckBox skipCheckBox;
    private JCheckBox filterCheckBox;

    // Status panel
    private JLabel statusLabel;

    // Filter
    private JTextField filterField;
    private JRadioButton includeRadio;
    private JRadioButton excludeRadio;

    // Extra options
    private JToggleButton collapseButton;
    private JCheckBox recursiveBox;

    /**
     * Shared application context, holding the frame, the session manager, the import model and the
     * listener list used throughout the dialog.
     */
    @NonNull
    public final AppContext3 context;

    /**
     * Create the dialog.
     */
    public ImportDialog(@NonNull final AppContext3 sessions) {
        // The true argument makes the dialog modal, so showing it blocks the caller until it
        // closes.
        super(sessions.getFrame(), Messages.get(strings[6]), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // main
        context = Objects.requireNonNull(sessions);
        // Subscribes before any widgets exist, so a data event arriving early would reach
        // refresh() before its fields are set.
        context.addListener(this);

        addWindowListener(new CloseListener(this));
        addComponentListener(new ResizeListener(this));

        // Any exception while building the widgets is logged rather than rethrown, and the dialog
        // is still positioned afterwards.
        try {
            this.addWindowListener(new OpenListener(this));
            final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape anywhere in the focused window runs confirm(), which applies changes and
            // closes.
            rootPane.registerKeyboardAction(e -> confirm(), keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(883, 486);

            JPanel importPanel = new JPanel();
            ButtonGroup radioGroup = new ButtonGroup();

            getContentPane().setLayout(new MigLayout(strings[11], strings[48], strings[34]));
            importPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(importPanel, strings[60]);

            importPanel.setLayout(new MigLayout(strings[8], strings[34], strings[36]));

            filePanel = new JPanel();
            importPanel.add(filePanel, strings[27]);

            filePanel.setLayout(new MigLayout("", strings[49], strings[56]));

            pathIcon = new JLabel("");
            pathIcon.setIcon(IconLoader.load(strings[18], strings[66], 12));
            filePanel.add(pathIcon, strings[19]);

            pathField = new JTextField();
            // The path field is display-only; the path changes through the button below.
            pathField.setEnabled(false);
            pathField.setEditable(false);
            filePanel.add(pathField, strings[38]);

            JButton selectFileButton = new JButton("");
            // Runs the session manager's command at index 1 to choose a file.
            selectFileButton.addActionListener(e -> context.getSessionManager().getCommands().get(1).execute());
            selectFileButton.setIcon(IconLoader.load(strings[30], strings[29], 12));
            filePanel.add(selectFileButton, strings[14]);

            optionsPanel = new JPanel();
            importPanel.add(optionsPanel, strings[9]);
            optionsPanel.setLayout(new MigLayout(strings[8], strings[17], strings[20]));

            JPanel selectionPanel = new JPanel();
            selectionPanel.setLayout(new MigLayout(strings[22], strings[10], strings[28]));
            selectionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            optionsPanel.add(selectionPanel, strings[0]);

            // Starts checked, and toggling it refilters right away.
            recursiveBox = new JCheckBox(Messages.get(strings[25]), true);
            selectionPanel.add(recursiveBox, strings[57]);
            recursiveBox.addActionListener(e -> refresh());

            JButton advFiltersButton = new JButton(Messages.get(strings[62]));
            advFiltersButton.addActionListener(e -> {
                SelectionDialog dlg = new SelectionDialog();
                dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                dlg.setLocationRelativeTo(ImportDialog.this);
                // Refreshes after the selection dialog's callback only while the recursive option
                // is on.
                dlg.setCallback(() -> {
                    if (recursiveBox.isSelected()) refresh();
                });
                dlg.setVisible(true);
            });
            selectionPanel.add(advFiltersButton, strings[33]);

            filterCheckBox = new JCheckBox(Messages.get(strings[45]));
            filterCheckBox.setToolTipText(Messages.get(strings[21]));
            selectionPanel.add(filterCheckBox, strings[51]);
            // Enables the filter text and the include/exclude radios only while filtering is
            // checked, then refilters.
            filterCheckBox.addActionListener(e -> {
                filterField.setEnabled(filterCheckBox.isSelected());
                includeRadio.setEnabled(filterCheckBox.isSelected());
                excludeRadio.setEnabled(filterCheckBox.isSelected());
                refresh();
            });

            filterField = new JTextField();
            filterField.setHorizontalAlignment(SwingConstants.LEFT);
            filterField.setEnabled(false);
            // Typing in the filter field is handled by a document listener instead of an action
            // listener, so edits reach the dialog as they happen.
            filterField.getDocument().addDocumentListener(new FilterListener(this));

            includeRadio = new JRadioButton(Messages.get(strings[40]));
            includeRadio.setToolTipText(Messages.get(strings[7]));
            includeRadio.setSelected(true);
            includeRadio.addActionListener(e -> refresh());
            // Both radios share one group, so exactly one of include or exclude is selected,
            // starting with include.
            radioGroup.add(includeRadio);
            selectionPanel.add(includeRadio, strings[13]);

            excludeRadio = new JRadioButton(Messages.get(strings[61]));
            excludeRadio.setToolTipText(Messages.get(strings[53]));
            excludeRadio.addActionListener(e -> refresh());
            radioGroup.add(excludeRadio);
            selectionPanel.add(excludeRadio, strings[39]);

            selectionPanel.add(filterField, strings[46]);

            statusLabel = new JLabel(Messages.get(strings[12]));

            overwriteCheckBox = new JCheckBox(Messages.get(strings[15]));
            overwriteCheckBox.setToolTipText(Messages.get(strings[16]));
            optionsPanel.add(overwriteCheckBox, strings[3]);
            // The listener is attached before setSelected, and setSelected does not fire action
            // listeners, so these initial values do not trigger a refresh while the dialog is
            // still being built.
            overwriteCheckBox.addActionListener(e -> refresh());
            overwriteCheckBox.setSelected(false);

            skipCheckBox = new JCheckBox(Messages.get(strings[63]));
            skipCheckBox.setToolTipText(Messages.get(strings[58]));
            optionsPanel.add(skipCheckBox, strings[47]);
            skipCheckBox.addActionListener(e -> refresh());
            skipCheckBox.setSelected(true);

            JPanel desktopPanel = new JPanel();
            desktopPanel.setBounds(0, 115, 584, 326);
            importPanel.add(desktopPanel, strings[35]);
            desktopPanel.setLayout(new MigLayout(strings[8], strings[34], strings[55]));

            JPanel mainBarPanel = new JPanel();
            mainBarPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            desktopPanel.add(mainBarPanel, strings[43]);

            mainBarPanel.setLayout(new MigLayout(strings[8], strings[5], strings[34]));

            JButton checkSelectedButton = new JButton("");
            checkSelectedButton.setIcon(IconLoader.load(strings[30], strings[41], 16));
            // Clears the selection flag on every row via applySelection(false).
            checkSelectedButton.addActionListener(e -> this.applySelection(false));
            checkSelectedButton.setToolTipText(strings[31]);
            mainBarPanel.add(checkSelectedButton, strings[24]);

            mainBarPanel.add(statusLabel, strings[54]);

            JScrollPane scrollPane = new JScrollPane();
            desktopPanel.add(scrollPane, strings[24]);

            ImportModel IM = getModel();
            JTable table = IM.table;
            scrollPane.setViewportView(table);

            // Hides the identifier, charge, project, origin user, imported id, filtered and
            // ignored columns, leaving the selection, state, file, name, origin and date columns
            // visible.
            IM.hideColumn(ImportColumn.idColumn.index());
            IM.hideColumn(ImportColumn.chargeColumn.index());
            IM.hideColumn(ImportColumn.projectNameColumn.index());
            IM.hideColumn(ImportColumn.projectIdColumn.index());
            IM.hideColumn(ImportColumn.originUserColumn.index());
            IM.hideColumn(ImportColumn.importedIdColumn.index());
            IM.hideColumn(ImportColumn.filteredColumn.index());
            IM.hideColumn(ImportColumn.ignoredColumn.index());

            // The selection column is capped at 25 pixels, while the other widths are only
            // preferences the layout may change.
            table.getColumnModel().getColumn(ImportColumn.selectionColumn.index()).setMaxWidth(25);
            table.getColumnModel().getColumn(ImportColumn.stateColumn.index()).setPreferredWidth(90);
            table.getColumnModel().getColumn(ImportColumn.fileNameColumn.index()).setPreferredWidth(130);
            table.getColumnModel().getColumn(ImportColumn.nameColumn.index()).setPreferredWidth(130);
            table.getColumnModel().getColumn(ImportColumn.originColumn.index()).setPreferredWidth(100);
            table.getColumnModel().getColumn(ImportColumn.dateColumn.index()).setPreferredWidth(120);

            // Lets the user sort rows by clicking column headers.
            table.setAutoCreateRowSorter(true);

            JPanel detailsPanel = new JPanel();
            desktopPanel.add(detailsPanel, strings[2]);
            detailsPanel.setLayout(new MigLayout(strings[8], strings[23], strings[34]));

            collapseButton = new JToggleButton("");
            collapseButton.setIcon(IconLoader.load(strings[30], strings[64], 16));
            collapseButton.setSelectedIcon(IconLoader.load(strings[30], strings[44], 16));
            collapseButton.setFocusPainted(false);
            // The toggle's selected state decides in toggleDetails() whether the detail panels
            // collapse.
            collapseButton.addActionListener(e -> toggleDetails());
            detailsPanel.add(collapseButton, strings[24]);

            // Init panels
            filterField.setEnabled(filterCheckBox.isSelected());
            includeRadio.setEnabled(filterCheckBox.isSelected());
            excludeRadio.setEnabled(filterCheckBox.isSelected());

            // Loads first, then counts, then refreshes, so the first filtered view uses the loaded
            // source and overwrite setting.
            loadIfExists();
            updateStatus();
            refresh();
        }
        catch (Exception ex) {
            Log.LOGGER.error(Log.getStackTrace(ex));
        }
        // Centres the dialog on the application frame, even when building failed.
        setLocationRelativeTo(sessions.getFrame());
    }

    /**
     * Imports each of the given items.
     *
     * @param items
     */
    @Deprecated
    public void importItems(List<DrawableNode> items) {
        // Imports the items one at a time in list order, handing each importer call this dialog,
        // the current session and the context.
        for (DrawableNode item : items) {
            ItemImporter.importItem(this, item, getSession(), context);
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Reports every key as handled without acting on it.
        return true;
    }

    public static void showDialog(AppContext3 context) {
        // Because the dialog is modal, this call returns only after the dialog is closed.
        new ImportDialog(context).setVisible(true);
    }

    /**
     * Table of 67 texts used for layout constraints, resource keys, icons and log messages, filled
     * once by the static block below.
     */
    private static final String[] strings;

    static {
        // Each entry is cut from a packed block as a chunk whose length comes from the character
        // just before it; the first chunk uses a fixed starting length.
        String[] decoded = new String[67];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 110;
        boolean secondPass = false;
        while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position and is combined with
                // the block's key before each XOR.
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // While characters remain in the block, the next chunk length is read at the current
            // offset and another entry is decoded.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // After the second block runs out, the loop ends and the filled array becomes the
            // table.
            if (secondPass) {
                break;
            }
            // continue with the second packed block
            packed = "";
            packedLength = ""
                    .length();
            // The second block starts with its own chunk length and key, and its entries go on
            // filling the same array after the first block's.
            chunkLength = '(';
            offset = -1;
            key = 11;
            secondPass = true;
        }
        strings = decoded;
    }
}
