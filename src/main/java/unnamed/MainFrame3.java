/*
 * Builds a Swing window that lists scan files in a table and moves them one row at a time into an
 * output directory. Files come in through a folder chooser or the public importFiles; each file is
 * kept by extension, and E57RGBBW files become one row per scan. The option checkboxes, start
 * spinner, order radios and prefix field feed buildOutputName for every row, then duplicate checks
 * set row statuses and gate the run toggle. A run chains FileMoveTask workers through onStepDone,
 * sharing index, currentItem and worker between calls. All visible text comes from the STRINGS
 * table, which the static initializer fills.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class MainFrame3 {
    private boolean hasExtraButton = false;
    JFrame frame;
    /**
     * Created as the constructor's last step. The settings button, importFile and startProcessing
     * read it only from event handlers, which fire after construction.
     */
    private SettingsDialog settingsDialog = null;
    ResultTable2 fileTable;
    private ProgressBar progressBar;
    private JTextField outputDirField;
    private JLabel statusLabel;
    private ToggleButton runToggle;
    private File lastDir = null;
    /**
     * Target directory for moved files. Clearing the table or removing its last row sets it back
     * to null, so the next importFile derives it again from that file's parent directory.
     */
    private Path outputPath = null;
    private JButton browseButton;
    /**
     * Worker for the row now being moved. cancelRun cancels it, and onStepDone replaces it for
     * each following row.
     */
    private FileMoveTask worker;
    /**
     * Zero-based table row of currentItem during a run. beginRun resets it and onStepDone advances
     * it.
     */
    private int index = 0;
    private FileEntry currentItem;
    private IconButton removeSelectedButton;
    private JCheckBox firstOptionBox;
    private JCheckBox secondOptionBox;
    private JCheckBox thirdOptionBox;
    private JCheckBox fourthOptionBox;
    private JSpinner startNumberSpinner;
    private JLabel warningLabel;
    private IconButton clearButton;
    private IconButton duplicateButton;
    /**
     * Seven-pixel empty border, built at the end of the static initializer.
     */
    static Border emptyBorder;
    private JCheckBox reverseCheck;
    private JTextField prefixField;
    private JRadioButton ascendingButton;
    private JRadioButton descendingButton;

    /**
     * Builds and shows the window on the Swing event thread.
     */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new MainLauncher());
    }

    private static class MainLauncher implements Runnable {
        @Override
        public void run() {
            new MainFrame3().frame.setVisible(true);
        }
    }

    public MainFrame3() {
        try {
            // The look and feel is set before any component is created so that every component
            // uses it. On failure the error is logged and the default look stays.
            UIManager.setLookAndFeel(STRINGS[57]);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        frame = new JFrame();
        frame.setTitle(STRINGS[3]);
        frame.setBounds(100, 100, 874, 607);
        // 3 is JFrame.EXIT_ON_CLOSE, so closing the window ends the program.
        frame.setDefaultCloseOperation(3);
        frame.getContentPane().setLayout(new MigLayout("", STRINGS[83], STRINGS[43]));

        final JPanel tablePanelElement = new JPanel();
        frame.getContentPane().add(tablePanelElement, STRINGS[93]);
        tablePanelElement.setLayout(new MigLayout(STRINGS[103], STRINGS[106], STRINGS[9]));

        final JPanel buttonPanel = new JPanel();
        frame.getContentPane().add(buttonPanel, STRINGS[11]);
        buttonPanel.setLayout(new MigLayout(STRINGS[88], STRINGS[56], STRINGS[105]));

        final IconButton addFileButton = new IconButton("", STRINGS[0], 32, STRINGS[95]);
        addFileButton.setEnabled(false);
        // Asks for a directory starting at the path in a system property. A cancelled dialog
        // returns null and nothing is imported.
        addFileButton.addActionListener(e -> {
            final Path selectedDir = chooseDirectory(Paths.get(System.getProperty(STRINGS[114])));

            if (selectedDir != null) {
                importFolder(selectedDir, STRINGS[26]);
            }
        });
        buttonPanel.add(addFileButton, STRINGS[31]);

        final IconButton addFolderButton = new IconButton("", STRINGS[50], 32, STRINGS[108]);
        addFolderButton.setEnabled(false);
        buttonPanel.add(addFolderButton, STRINGS[112]);

        // Starts disabled. updateRemoveTooltip enables it once rows are selected.
        removeSelectedButton = new IconButton("", STRINGS[4], 32, STRINGS[21]);
        removeSelectedButton.addActionListener(e -> removeSelectedRows());
        removeSelectedButton.setEnabled(false);

        buttonPanel.add(removeSelectedButton, STRINGS[68]);

        final IconButton settingsButton = new IconButton("", STRINGS[5], 32, STRINGS[60]);
        settingsButton.addActionListener(e -> settingsDialog.setVisible(true));
        buttonPanel.add(settingsButton, STRINGS[35]);

        clearButton = new IconButton("", STRINGS[10], 32, STRINGS[40]);
        // outputPath is dropped as well, so the next import picks its output directory again.
        clearButton.addActionListener(e -> {
            fileTable.clear();
            outputPath = null;
        });

        duplicateButton = new IconButton("", STRINGS[92], 32, STRINGS[20]);
        duplicateButton.addActionListener(e -> markDuplicates());
        buttonPanel.add(duplicateButton, STRINGS[36]);

        buttonPanel.add(clearButton, STRINGS[37]);

        final JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new MigLayout(STRINGS[88], STRINGS[81], STRINGS[74]));

        final JPanel tablePanel = new JPanel();
        frame.getContentPane().add(tablePanel, STRINGS[72]);
        tablePanel.setLayout(new MigLayout(STRINGS[88], STRINGS[94], STRINGS[58]));

        fileTable = new ResultTable2();
        fileTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener(this));

        final JScrollPane scrollPane = new JScrollPane(fileTable.getTable());
        scrollPane.setViewportView(fileTable.getTable());

        // Hidden from view. The column widths below apply to the columns that stay visible.
        fileTable.hideColumn(Column.FILEPATH.index());
        fileTable.hideColumn(Column.FILEEXT.index());
        fileTable.hideColumn(Column.ID.index());
        fileTable.hideColumn(Column.STATE.index());

        fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setPreferredWidth(40);
        fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setMaxWidth(40);

        fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setPreferredWidth(100);
        fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setMaxWidth(400);

        fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setPreferredWidth(150);
        fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setMaxWidth(400);

        fileTable.getTable().getColumnModel().getColumn(Column.COMMENT.index()).setPreferredWidth(150);

        tablePanel.add(scrollPane, STRINGS[51]);

        if (hasExtraButton) {
            JButton b = new JButton(STRINGS[48]);
            b.setEnabled(false);
            b.addActionListener(e -> {
            });
            frame.getContentPane().add(b, STRINGS[73]);
        }

        final JPanel optionGroupPanel = new JPanel();
        // 4 and 2 are TitledBorder.LEADING and TitledBorder.TOP.
        optionGroupPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[8]), STRINGS[32], 4, 2, null, new Color(0, 0, 0)));
        optionsPanel.add(optionGroupPanel, STRINGS[17]);

        optionGroupPanel.setLayout(new MigLayout(STRINGS[88], STRINGS[19], STRINGS[25]));

        firstOptionBox = new JCheckBox(STRINGS[44]);
        // Every option box, reverseCheck and both radios call updateOptionState. That keeps at
        // least one option box checked and rebuilds every row's output name.
        firstOptionBox.addActionListener(e -> updateOptionState());
        optionGroupPanel.add(firstOptionBox, STRINGS[79]);

        secondOptionBox = new JCheckBox(STRINGS[49]);
        secondOptionBox.addActionListener(e -> updateOptionState());
        // With this box checked, firstOptionBox starts out enabled.
        secondOptionBox.setSelected(true);

        optionGroupPanel.add(secondOptionBox, STRINGS[89]);

        thirdOptionBox = new JCheckBox(STRINGS[39]);
        thirdOptionBox.addActionListener(e -> updateOptionState());
        optionGroupPanel.add(thirdOptionBox, STRINGS[53]);

        fourthOptionBox = new JCheckBox(STRINGS[71]);
        fourthOptionBox.addActionListener(e -> updateOptionState());
        optionGroupPanel.add(fourthOptionBox, STRINGS[75]);

        startNumberSpinner = new JSpinner();
        optionGroupPanel.add(startNumberSpinner, STRINGS[45]);
        // Range 1 to 1000 in steps of 1, starting at 1. The value is the number given to the first
        // row, and later rows count up from it.
        startNumberSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
        startNumberSpinner.addChangeListener(new SpinnerListener(this));

        reverseCheck = new JCheckBox(STRINGS[116]);
        reverseCheck.addActionListener(e -> updateOptionState());
        optionGroupPanel.add(reverseCheck, STRINGS[54]);

        ascendingButton = new JRadioButton(STRINGS[99]);
        ascendingButton.addActionListener(e -> updateOptionState());
        ascendingButton.setSelected(true);
        optionGroupPanel.add(ascendingButton, STRINGS[100]);

        descendingButton = new JRadioButton(STRINGS[65]);
        descendingButton.addActionListener(e -> updateOptionState());

        optionGroupPanel.add(descendingButton, STRINGS[82]);

        prefixField = new JTextField();
        prefixField.addKeyListener(new TextKeyListener(this));
        // 4 is SwingConstants.RIGHT, which right-aligns the text.
        prefixField.setHorizontalAlignment(4);
        prefixField.setText(STRINGS[14]);

        optionGroupPanel.add(prefixField, STRINGS[27]);
        prefixField.setColumns(10);

        final JLabel dirLabel = new JLabel(STRINGS[115]);
        optionsPanel.add(dirLabel, STRINGS[90]);

        frame.getContentPane().add(optionsPanel, STRINGS[7]);

        outputDirField = new JTextField();
        optionsPanel.add(outputDirField, STRINGS[38]);
        outputDirField.setColumns(10);

        browseButton = new JButton(STRINGS[117]);
        // The chosen directory is not used as is. A fixed child name is appended before it goes
        // into the field.
        browseButton.addActionListener(e -> {
            final Path selected = chooseOutputDirectory();
            outputDirField.setText((selected == null) ? "" : selected.resolve(STRINGS[96]).toString());
        });
        optionsPanel.add(browseButton, STRINGS[28]);

        final JPanel statusPanel = new JPanel();
        frame.getContentPane().add(statusPanel, STRINGS[59]);

        statusPanel.setLayout(new MigLayout(STRINGS[88], STRINGS[98], STRINGS[76]));

        statusLabel = new JLabel(STRINGS[34]);
        statusPanel.add(statusLabel, STRINGS[61]);

        runToggle = new ToggleButton(STRINGS[62], STRINGS[46], 32, STRINGS[24]);
        runToggle.setText(STRINGS[2]);
        statusPanel.add(runToggle, STRINGS[78]);
        runToggle.setFont(new Font(STRINGS[30], 1, 11));

        // The toggle's selected state decides the action: selecting it starts a run at row 0, and
        // deselecting it cancels the running worker.
        runToggle.addActionListener(e -> {
            if (!runToggle.isSelected()) {
                cancelRun();
            } else {
                beginRun();
            }
        });

        // The handler attaches itself to the content pane, so the returned object is not kept.
        new FileDropHandler(frame.getContentPane(), new DropHandler(this));

        progressBar = new ProgressBar(false);
        progressBar.showProgress(true, false, false, "", 0);
        statusPanel.add(progressBar, STRINGS[101]);

        // Hidden until beginRun shows it.
        warningLabel = new JLabel(STRINGS[70]);
        warningLabel.setHorizontalAlignment(4);
        warningLabel.setVisible(false);
        statusPanel.add(warningLabel, STRINGS[109]);

        settingsDialog = new SettingsDialog(frame);
    }

    /**
     * Disables the button first and enables it again only when at least one row is selected. The
     * tooltip has three forms: no selection, one row, or a count. For example, 3 selected rows
     * give STRINGS[104] + 3 + STRINGS[55].
     */
    public void updateRemoveTooltip(JTable fileTable) {
        final int selectedRowCount = fileTable.getSelectedRows().length;

        removeSelectedButton.setEnabled(false);
        if (selectedRowCount > 0) {
            removeSelectedButton.setEnabled(true);
            if (selectedRowCount > 1) {
                removeSelectedButton.setToolTipText(STRINGS[104] + selectedRowCount + STRINGS[55]);
                return;
            }
            removeSelectedButton.setToolTipText(STRINGS[13]);
            return;
        }
        removeSelectedButton.setToolTipText(STRINGS[69]);
    }

    /**
     * Disables the remove button right away; updateRemoveTooltip enables it again on a later
     * selection.
     */
    public void removeSelectedRows() {
        removeSelectedButton.setEnabled(false);

        final int[] selectedRows = fileTable.getTable().getSelectedRows();

        if (fileTable.getTable().getSelectedRows().length > 0) {
            int idx = 0;

            // JTable returns selected rows in increasing order, and each removal shifts the later
            // rows up by one, so every index is reduced by the number of rows already removed.
            // Selection {2, 5, 6} removes rows 2, 4 and 4.
            for (final int row : selectedRows) {

                final int n = row - idx;

                fileTable.removeRow(n);
                ++idx;
            }
        }

        // An empty table forgets the output path, as the clear button does.
        if (fileTable.getTable().getRowCount() == 0) {
            outputPath = null;
        }
    }

    public void updateOptionState() {
        // When the second, third and fourth boxes are all unchecked, the first is forced on and
        // locked, so at least one box is always checked. Checking any of the other three unlocks
        // it.
        if (!secondOptionBox.isSelected() && !thirdOptionBox.isSelected() && !fourthOptionBox.isSelected()) {
            firstOptionBox.setSelected(true);
            firstOptionBox.setEnabled(false);
        } else {
            firstOptionBox.setEnabled(true);
        }
        refreshRows();
    }

    /**
     * Renumbers and renames every row from the current controls. The casts assume every entry is a
     * LocalResourceItem, which is the type importFile adds.
     */
    public void refreshRows() {
        final int startNumber = (int) startNumberSpinner.getValue();
        for (int selectedRows = 0; selectedRows < fileTable.size(); ++selectedRows) {
            final LocalResourceItem localItem = (LocalResourceItem) fileTable.getEntry(selectedRows);
            // Row numbers follow table order from the spinner value. With a start of 5, the row at
            // index 2 gets 7.
            final int rowNumber = startNumber + selectedRows;
            int order = 0;
            if (reverseCheck.isSelected()) {
                // Order is 0 unless reverseCheck is checked. Then it is -1 with ascendingButton
                // selected and 1 otherwise.
                order = ascendingButton.isSelected() ? -1 : 1;
            }
            final String baseName = localItem.buildOutputName(rowNumber, firstOptionBox.isSelected(), secondOptionBox.isSelected(), thirdOptionBox.isSelected(), fourthOptionBox.isSelected(),
                    order, prefixField.getText());
            localItem.setNumber(rowNumber);
            localItem.setOutputName(baseName);
        }

        // Duplicates are checked before the refresh so the table shows the new statuses.
        markDuplicates();
        fileTable.refresh();
    }

    /**
     * Checks names first, because only duplicate names enable or disable the run toggle. Duplicate
     * positions only mark and select rows.
     */
    private void markDuplicates() {
        markDuplicateNames();
        markDuplicatePositions();
    }

    /**
     * The flag is inverted: true means a run is in progress, so the output directory field,
     * browse, clear and duplicate buttons are locked.
     */
    public void setControlsEnabled(final boolean b) {
        outputDirField.setEnabled(!b);
        outputDirField.setEditable(!b);
        browseButton.setEnabled(!b);
        clearButton.setEnabled(!b);
        duplicateButton.setEnabled(!b);
    }

    private void importFolder(final Path selectedDir, final String string) {
        try {
            final Path absPath = selectedDir.toAbsolutePath();
            // STRINGS[23] is put in front of the pattern unless the pattern already starts with
            // STRINGS[113]. The result goes to FileCollector.
            final String pattern = (string.startsWith(STRINGS[113]) ? "" : STRINGS[23]) + string;
            final FileCollector fileWalker = new FileCollector(pattern);

            Files.walkFileTree(absPath, fileWalker);

            fileWalker.finish();

            // Set from the field before any file is imported, so importFile does not derive the
            // output path from the first file's directory.
            outputPath = Paths.get(outputDirField.getText(), new String[0]);

            final int startNumber = (int) startNumberSpinner.getValue();
            // New rows are numbered after the existing ones. A start of 1 with 4 rows gives 5 to
            // the first imported row.
            final int idx = startNumber + fileTable.size();
            int importedCount = 0;

            for (final Object s : fileWalker.files) {
                // importFile returns how many rows it added. Adding that to the running total
                // keeps later files numbered after earlier ones.
                importedCount += importFile(new File((String) s), idx + importedCount);
            }
            // Starts processing even when no file was imported. An IOException from the walk skips
            // this and is only logged.
            startProcessing();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    public void importFiles(final File[] arr) {
        final int startNumber = (int) startNumberSpinner.getValue();
        final int idx = startNumber + fileTable.size();
        int importedCount = 0;
        for (final File file : arr) {
            importedCount += importFile(file, idx + importedCount);
        }
        startProcessing();
    }

    /**
     * Returns the number of rows added. A missing file, or an extension that matches none of the
     * three compared case-insensitively, returns 0 with nothing added.
     */
    private int importFile(final File file, int idx) {
        if (!file.exists()) {
            return 0;
        }

        final String baseName = FilenameUtils.getBaseName(file.getName());
        final String extension = FilenameUtils.getExtension(file.getName());
        EntryValue state = EntryValue.UNDEFINED;

        if (extension.equalsIgnoreCase(STRINGS[64])) {
            state = EntryValue.PTX;
        }

        if (extension.equalsIgnoreCase(STRINGS[1])) {
            state = EntryValue.PANO;
        }

        if (extension.equalsIgnoreCase(STRINGS[91])) {
            state = EntryValue.E57RGBBW;
        }

        if (state == EntryValue.UNDEFINED) {
            return 0;
        }

        int importedCount = 0;
        String entryName = baseName;
        final String inputFilePath = file.toPath().getParent().toAbsolutePath().toString();

        // The first file imported while no output path is set fixes the output directory: a fixed
        // child of that file's parent directory.
        if (outputPath == null) {
            outputPath = Paths.get(inputFilePath, STRINGS[85]);
            outputDirField.setText(outputPath.toString());
        }

        // Keeps the field in step with outputPath. The comparison ignores case, so a field that
        // differs only in case is left as it is.
        if (!outputDirField.getText().equalsIgnoreCase(outputPath.toString())) {
            outputDirField.setText(outputPath.toString());
        }

        // Rows are added only in this branch. Each scan that E57Reader returns becomes one
        // LocalResourceItem.
        if (state == EntryValue.E57RGBBW) {

            // Read once per file and passed to both the reader and each item.
            final boolean generateTimestamp = settingsDialog.getSettings().generateTimestamp;

            for (final Object scan : E57Reader.read(file, generateTimestamp).getScans()) {
                final Track entry = (Track) scan;
                final LocalResourceItem item = new LocalResourceItem(fileTable, file, entry.getScanName(), entryName, idx, generateTimestamp);
                idx += importedCount;
                int resOrder = 0;
                if (reverseCheck.isSelected()) {
                    resOrder = ascendingButton.isSelected() ? -1 : 1;
                }
                entryName = item.buildOutputName(idx, firstOptionBox.isSelected(), secondOptionBox.isSelected(), thirdOptionBox.isSelected(), fourthOptionBox.isSelected(),
                        resOrder, prefixField.getText());
                item.setNumber(idx);
                item.setOutputName(entryName);
                fileTable.addEntry(item);
                ++importedCount;
            }
        }

        return importedCount;
    }

    /**
     * Finds rows whose output name another row shares and marks both rows with DUPLICATENAME. A
     * row still marked but no longer duplicated goes back to READY; other statuses are not
     * changed.
     */
    private void markDuplicateNames() {
        final int duplicateStatusCode = Status.DUPLICATENAME.code();
        int error = 0;
        for (int i = 0; i < fileTable.size(); ++i) {

            FileEntry entry = fileTable.getEntry(i);

            final FileEntry duplicate = fileTable.findDuplicate(entry.getOutputName(), Column.OUTPUTNAME.index(), entry);
            if (duplicate != null) {
                ++error;
                if (entry.getStatusCode() != duplicateStatusCode) {
                    entry.setStatus(duplicateStatusCode);
                }
                if (duplicate.getStatusCode() != duplicateStatusCode) {
                    duplicate.setStatus(duplicateStatusCode);
                }
            } else if (entry.getStatusCode() == duplicateStatusCode) {
                entry.setStatus(Status.READY.code());
            }
        }
        // Any duplicate name disables the run toggle, and none enables it. A pair counts twice,
        // but only zero against non-zero matters.
        if (error > 0) {
            runToggle.setEnabled(false);
        } else {
            runToggle.setEnabled(true);
        }
    }

    /**
     * Clears earlier DUPLICATEPOSITION marks, marks rows whose position repeats, and selects all
     * marked rows.
     */
    private void markDuplicatePositions() {
        int positionalErrors = 0;

        // Resets stale marks to READY so a row whose position has since changed is not still
        // flagged.
        for (int i = 0; i < fileTable.size(); ++i) {
            final FileEntry entry = fileTable.getEntry(i);
            if (entry.getStatusCode() == Status.DUPLICATEPOSITION.code()) {
                entry.setStatus(Status.READY.code());
            }
        }

        for (int i = 0; i < fileTable.size(); ++i) {
            final FileEntry entry = fileTable.getEntry(i);
            final String position = entry.getPosition();
            // Skips rows whose position equals STRINGS[18] and rows already marked. Only the match
            // found is marked, so with rows A and B sharing a position, B is marked and A stays
            // READY.
            if (!position.equals(STRINGS[18]) && entry.getStatusCode() != Status.DUPLICATEPOSITION.code()) {
                final FileEntry duplicate = fileTable.findDuplicate(position, Column.POSITION.index(), entry);
                if (duplicate != null) {
                    ++positionalErrors;
                    if (duplicate.getStatusCode() != Status.DUPLICATEPOSITION.code()) {
                        duplicate.setStatus(Status.DUPLICATEPOSITION.code());
                    }
                }
            }
        }

        // The old selection is replaced by exactly the marked rows.
        if (positionalErrors > 0) {
            fileTable.getTable().clearSelection();
            for (int i = 0; i < fileTable.size(); ++i) {
                if (fileTable.getEntry(i).getStatusCode() == Status.DUPLICATEPOSITION.code()) {
                    fileTable.getTable().addRowSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Shows a directory chooser opened at startDir. Returns null on cancel, on any other result,
     * or when nothing is selected.
     */
    private Path chooseDirectory(Path startDir) {
        File importPath = startDir.toFile();
        File selectedDir = null;
        FileChooser fileChooser = new FileChooser();
        // 1 is JFileChooser.DIRECTORIES_ONLY.
        fileChooser.setFileSelectionMode(1);
        fileChooser.setCurrentDirectory(importPath);
        fileChooser.setDialogTitle(Messages2.get(STRINGS[41]));
        fileChooser.setApproveButtonText(STRINGS[97]);

        switch (fileChooser.showOpenDialog(frame)) {

            case JFileChooser.APPROVE_OPTION:

                if (fileChooser.getSelectedFile() != null) {

                    // A selected path that does not exist is replaced by its parent directory.
                    if (fileChooser.getSelectedFile().exists()) {
                        selectedDir = fileChooser.getSelectedFile();
                    } else {
                        selectedDir = new File(fileChooser.getSelectedFile().getParent());
                    }
                }
                break;
        }

        fileChooser.removeAll();
        fileChooser.setVisible(false);
        return (selectedDir == null) ? null : selectedDir.toPath();
    }

    /**
     * Opens a multi-selection chooser with an extension filter. Returns null unless the user
     * approves.
     */
    private static File[] chooseFiles(File importPath, String acceptOnly, String exts) {
        File[] selectedFiles = null;

        JFileChooser fileChooser = new JFileChooser(importPath);

        fileChooser.setDialogType(0);
        // 0 is JFileChooser.OPEN_DIALOG. The action named by STRINGS[80] is taken from the
        // chooser's action map and run before the dialog is shown.
        fileChooser.getActionMap().get(STRINGS[80]).actionPerformed(null);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileFilter(new ExtensionFileFilter(acceptOnly, exts));

        if (fileChooser.showOpenDialog(fileChooser) == JFileChooser.APPROVE_OPTION) {
            selectedFiles = fileChooser.getSelectedFiles();
        }
        return selectedFiles;
    }

    /**
     * When there is no earlier directory, starts at the first entry listed under the first file
     * system root.
     */
    private File[] browseFiles() {
        if (lastDir == null) {
            lastDir = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
        }
        return chooseFiles(lastDir, STRINGS[111], STRINGS[22]);
    }

    private Path chooseOutputDirectory() {
        // outputPath takes the field's text before the dialog opens, so it changes even if the
        // user cancels.
        outputPath = Paths.get(outputDirField.getText());
        Path selectedDir = outputPath;
        final Path newDir = chooseDirectory(outputPath);

        if (newDir != null) {
            selectedDir = newDir.toAbsolutePath();
        }
        return selectedDir;
    }

    /**
     * Sets the wait cursor (3 is Cursor.WAIT_CURSOR) and disables the run toggle with a busy label
     * until onFinished restores both.
     */
    private void startProcessing() {
        frame.setCursor(Cursor.getPredefinedCursor(3));

        runToggle.setEnabled(false);
        runToggle.setText(STRINGS[42]);

        final ProcessWorker worker = new ProcessWorker(settingsDialog.getSettings(), fileTable, progressBar);

        worker.addPropertyChangeListener(progressBar);

        final PropertyMap properties = new PropertyMap();

        // onFinished runs when ProcessWorker is done. The empty PropertyMap it receives is not
        // read there.
        worker.setOnDone(() -> onFinished(properties));
        worker.execute();
    }

    /**
     * Refreshes the table and checks duplicates again, shows the row count, and returns the cursor
     * to default (0). It then enables the run toggle no matter what the duplicate check set.
     */
    private void onFinished(final PropertyMap event) {
        System.out.println(STRINGS[77]);

        fileTable.refresh();
        markDuplicates();

        final int count = fileTable.size();

        final String status = STRINGS[84] + count;

        statusLabel.setText(status);

        frame.setCursor(Cursor.getPredefinedCursor(0));

        runToggle.setEnabled(true);
        runToggle.setText(STRINGS[67]);
    }

    /**
     * Starts a run at row 0. Each FileMoveTask's done callback calls onStepDone, which starts the
     * next row, so only one worker runs at a time.
     */
    private void beginRun() {
        setControlsEnabled(true);

        warningLabel.setVisible(true);

        final String outputPathValue = outputDirField.getText();
        outputPath = Paths.get(outputPathValue);

        // The log directory is a fixed child of the directory holding this class's code source.
        // STRINGS[33] in that path is replaced by a space first.
        String jarFilePath = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
        jarFilePath = jarFilePath.replace(STRINGS[33], " ");

        final String jarDir = jarFilePath.substring(0, jarFilePath.lastIndexOf(File.separator));
        final Path jarDirPath = Paths.get(jarDir);
        final Path logsPath = jarDirPath.resolve(STRINGS[86]);

        Log.setLogDirectory(logsPath);

        runToggle.setEnabled(false);
        runToggle.setText(STRINGS[87]);

        final ClassLoader classloader = getClass().getClassLoader();

        final URL imgURL = classloader.getResource(STRINGS[12]);

        runToggle.setIcon(IconLoader2.load(imgURL, 32));
        runToggle.setRolloverIcon(IconLoader2.load(imgURL, 38));

        // Reset so every run starts at row 0 with an empty progress bar.
        index = 0;

        progressBar.setProgress(0);

        currentItem = fileTable.getEntry(index);

        final int currentIndex = index + 1;
        final int count = fileTable.size();
        final String opening = STRINGS[15];
        final String delim = STRINGS[63];

        // Builds the status text as position then count. A 3-row table gives STRINGS[15] + 1 +
        // STRINGS[63] + 3.
        final String msg1 = opening + currentIndex + delim + count;

        statusLabel.setText(msg1);

        boolean isCreated = true;

        // Creates missing output directories. If mkdirs fails, the status shows the path and no
        // worker starts.
        if (!outputPath.toFile().exists()) {
            isCreated = outputPath.toFile().mkdirs();
        }

        if (!isCreated) {
            final String msg2 = STRINGS[16] + outputPath.toString();
            statusLabel.setText(msg2);
            return;
        }

        worker = new FileMoveTask(currentItem, currentItem.getProgressListener(),
                outputPath);
        worker.addPropertyChangeListener(currentItem.getProgressListener());
        worker.appendLog(

                STRINGS[6] + currentItem.getPath().toString() + STRINGS[52] + outputPath,
                outputPath);

        final PropertyMap properties = new PropertyMap();

        worker.setOnDone(() -> onStepDone(properties));
        worker.execute();
    }

    /**
     * Runs after each FileMoveTask finishes. It finalises the current row, then either starts the
     * next row's worker or ends the run.
     */
    public void onStepDone(final PropertyMap event) {
        // A positive status code is raised to 100. Zero and negative codes are kept.
        if (currentItem != null && currentItem.getStatusCode() > 0) {
            currentItem.setStatus(100);
        }

        fileTable.refresh();

        if (runToggle.isSelected()) {
            ++index;

            // Float division truncated to a percentage: 1 of 3 rows gives 33, and 2 of 8 gives 25.
            final int progress = (int) (100.0f * index / fileTable.size());

            progressBar.setProgress(progress);

            // The chain stops once currentItem is null, either because the toggle was deselected
            // or because getEntry returned null for this index.
            currentItem = fileTable.getEntry(index);
        } else {
            currentItem = null;
        }

        if (currentItem != null) {

            final int currentIndex = index + 1;
            final int count = fileTable.size();
            final String opening = STRINGS[107];
            final String delim = STRINGS[29];
            final String msg1 = opening + currentIndex + delim + count;

            statusLabel.setText(msg1);

            if (worker != null) {
                worker = null;
            }

            Path outputPathTarget = null;
            // The output path is passed only while the field is visible; otherwise the task
            // receives null.
            if (outputDirField.isVisible()) {
                outputPathTarget = outputPath;
            }
            worker = new FileMoveTask(currentItem, currentItem.getProgressListener(), outputPathTarget);

            worker.addPropertyChangeListener(currentItem.getProgressListener());

            final PropertyMap properties = new PropertyMap();

            worker.setOnDone(() -> onStepDone(properties));
            worker.execute();

            fileTable.refresh();
        } else {
            // End of run: unlocks the controls, deselects the toggle and restores its idle text
            // and icon, the default cursor and the final status.
            System.out.println(STRINGS[47]);

            setControlsEnabled(false);

            runToggle.setEnabled(true);

            runToggle.setSelected(false);
            runToggle.setText(STRINGS[102]);
            final ClassLoader classloader = getClass().getClassLoader();

            final URL imgURL = classloader.getResource(STRINGS[110]);

            runToggle.setIcon(IconLoader2.load(imgURL, 32));
            runToggle.setRolloverIcon(IconLoader2.load(imgURL, 38));

            frame.setCursor(Cursor.getPredefinedCursor(0));

            final String msg1 = STRINGS[66];

            statusLabel.setText(msg1);

            fileTable.refresh();
        }
    }

    /**
     * Cancels the worker that beginRun or onStepDone started, interrupting it if it is running.
     * Before the first run, worker is null.
     */
    public void cancelRun() {
        worker.cancel(true);
    }

    /**
     * Stores the two-element array the static initializer creates, which getGuard returns.
     */
    public static void setGuard(int[] guard) {
        MainFrame3.guardArray = guard;
    }

    public static int[] getGuard() {
        return MainFrame3.guardArray;
    }

    private static int[] guardArray;
    private static final String[] STRINGS;

    // Decodes the string table: each chunk is length-prefixed and xor-masked with a rotating key.
    static {
        // Holds 118 entries, filled in the order they are read across both passes, so a STRINGS
        // index is the entry's position in that order.
        final String[] strings = new String[118];
        final int[] guard = new int[2];
        int count = 0;
        String data = "";
        int length = "".length();
        setGuard(guard);
        // The first entry of each pass is 14 characters long. After that, each entry's length is
        // the character just past the end of the previous entry.
        char chunkLength = 14;
        int pos = -1;
        int key = 53;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                final int mask;
                // The mask cycles through seven values by character position within the entry. It
                // is combined with the pass's key (53, then 88) before the XOR.
                switch (k % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // Interned, so equal entries share one String instance.
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            // Reads the next length character while data remains in the current pass.
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Stops after the second pass. The first pass moves on to the second data string with
            // key 88.
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = 14;
            pos = -1;
            key = 88;
            secondPart = true;
        }
        STRINGS = strings;
        // Made after STRINGS is filled, in the same class initialisation that runs before any
        // MainFrame3 is built.
        emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    }

}
