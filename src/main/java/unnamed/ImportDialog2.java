/*
 * Runs a file-import dialog. The user picks files through the inherited chooser, sees their paths,
 * sets a length unit, a format or coordinate system and some options, then starts the import. The
 * usual path is show or activate, then showAt, which opens the chooser; on acceptance it calls
 * buildUi and refreshState so the panels reflect the selected files. The Import button runs
 * startImport, which builds one ImportContext per path through createFileEntry and hands them to
 * an ImportWorker shown with a modal progress dialog. When the worker calls back finishImport,
 * showSummaryDialog reports the results. The static lastDirectory and selectedFilter carry chooser
 * state from one dialog instance to the next.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.dialog.EditMode;
import app.dialog.VectorEditDialog;

import geometry.Matrix;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * main GUI handler for file import
 */
public class ImportDialog2 extends FileChooserDialog.FilePicker implements KeyHandler, PathKeyListener.Owner {
    private static final boolean skipChecks = false;

    private static final boolean checksEnabled = true;
    /**
     * Holds 77 interned entries, filled once by the static initializer. Indexes used below must
     * stay under 77 and follow the order in which the two decode calls fill the array.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[77];
        int count = decodeStrings(strings, 0, "", 2, 41);
        // Starts at the index the first call returned, so entries from the second blob land in the
        // slots right after the first blob's.
        decodeStrings(strings, count, "", 11, 95);
        STRINGS = strings;
    }

    /**
     * Shared item that refreshFormats puts at the head of the format list, and selects, when it
     * receives TRUE.
     */
    public static final CoordinateSystem userDefinedSystem = new CoordinateSystem(null, null, SystemType.USER_DEFINED, STRINGS[74], null);
    private static final long serialVersionUID = 1L;
    /**
     * Static switch that controls both whether the keep-original checkbox is enabled and whether
     * handleFormat may request a rename.
     */
    private static boolean allowRename = true;
    @Nullable
    public OptionSource progressDialog = null;
    @Nullable
    ImportWorker importWorker = null;
    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel infoLabel;
    private JCheckBox primaryCheckBox;
    private JCheckBox keepOriginalBox;
    private JCheckBox convertUnitsBox;
    /**
     * Seeded from the installer's remember-choice setting in buildOptions; startImport writes the
     * checkbox state back to the installer.
     */
    @Nullable
    private JCheckBox rememberChoiceBox;
    private JComboBox<LengthUnit> unitComboBox;
    private JComboBox<FileItem> formatComboBox;
    private JCheckBox alwaysCheckBox;
    private AppConfig2 settings;
    private AppContext3 context;
    private JPanel topPanel = null;
    private JPanel optionsPanel = null;
    private static SupportedUnit sharedState;
    /**
     * Bound to the Escape key in the constructor, so pressing Escape goes through the dispose
     * override below.
     */
    ActionListener escapeListener = event -> dispose();
    /**
     * Both vectors start at zero and are replaced only when the settings editor closes with a
     * result code other than 2.
     */
    private Vector3 originPoint;
    private Vector3 offsetPoint;
    @Nullable
    protected static File lastDirectory = null;
    @Nullable
    protected static ExtensionFilter selectedFilter = null;
    /**
     * Collects only the entries that handleFormat sends down the RVM branch; showSummaryDialog
     * reports on this list alone.
     */
    private List<ImportContext> importedFiles;

    /** Unpacks length-prefixed, XOR-masked strings from a blob into {@code target}, starting at {@code start}. */
    private static int decodeStrings(String[] target, int start, String blob, int firstLength, int key) {
        int index = start;
        int position = 0;
        int length = firstLength;
        while (true) {
            // The first entry's length comes from firstLength; each later length is read from the
            // single char that follows the previous entry.
            char[] chars = blob.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with key and with a per-position value from maskFor, which
                // cycles every 7 chars, so j = 9 uses maskFor(2).
                chars[j] ^= key ^ maskFor(j % 7);
            }
            target[index++] = new String(chars).intern();
            position += length;
            // Returns the next free index, which lets a second call continue filling the same
            // array.
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
            position++;
        }
    }

    /**
     * Maps a position taken modulo 7 onto a fixed mask; slot 6 and any other value fall through to
     * the default.
     */
    private static int maskFor(int slot) {
        switch (slot) {
            case 0:
                return 71;
            case 1:
                return 85;
            case 2:
                return 50;
            case 3:
                return 27;
            case 4:
                return 90;
            case 5:
                return 40;
            default:
                return 122;
        }
    }

    /**
     * activate(true, true) clears the path field and opens the chooser. The dialog itself becomes
     * visible only if the chooser is accepted.
     */
    public static void show(Window frame, AppContext3 app, AppConfig2 settings) {
        ImportDialog2 d = new ImportDialog2(frame, app, settings);
        d.activate(true, true);
    }

    public ImportDialog2(Window frame, AppContext3 context, AppConfig2 settings) {
        super(frame, context);
        // A close operation of 2 is DISPOSE_ON_CLOSE, so closing the window also runs the dispose
        // override that detaches from the context.
        this.setDefaultCloseOperation(2);
        this.setResizable(true);
        Toolkit kit = Toolkit.getDefaultToolkit();
        this.setIconImage(kit.getImage(ResourceLocator.resolveUrl(STRINGS[26])));
        this.setTitle(Localizer.get(STRINGS[22]));
        this.settings = settings;
        this.context = context;
        this.originPoint = new Vector3(0.0, 0.0, 0.0);
        this.offsetPoint = new Vector3(0.0, 0.0, 0.0);
        KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
        // Key code 27 is Escape. Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works whichever
        // child component has focus.
        this.rootPane.registerKeyboardAction(this.escapeListener, stroke, 2);
        this.getContentPane().setLayout(new MigLayout(STRINGS[57], STRINGS[62], STRINGS[46]));
        this.buildUi();
        this.context.register(this);
    }

    /**
     * Called from the constructor, loadFiles and showAt. The file, unit and button builders return
     * early once built, but buildOptions recreates its checkboxes each time with default states,
     * so refreshState must follow to restore them from the files.
     */
    public void buildUi() {
        this.buildFileRow();
        this.buildUnitRow();
        this.buildOptions();
        this.buildButtons();
        this.pack();
    }

    /**
     * An entry point that skips the chooser: it takes the given files directly, rebuilds the
     * panels and shows the dialog.
     */
    public void loadFiles(List<File> files) {
        this.selectedFiles = files;
        this.buildUi();
        this.refreshState();
        this.setLocationRelativeTo(this);
        this.setVisible(true);
    }

    /**
     * Returns the union of every FileCheck that matches any selected file. A file that matches
     * several types adds all of them, and an empty selection gives an empty set.
     */
    protected Set<FileCheck> detectFormats() {
        Set<FileCheck> found = new HashSet<>();
        for (File file : this.getSelectedFiles()) {
            for (FileCheck t : FileCheck.values()) {
                if (t.matches(file)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    private void buildFileRow() {
        if (this.infoLabel == null) {
            JPanel pathRow = new JPanel();
            pathRow.setBorder(null);
            this.getContentPane().add(pathRow, STRINGS[4]);
            pathRow.setLayout(new MigLayout("", STRINGS[20], STRINGS[75]));
            this.infoLabel = new JLabel();
            pathRow.add(this.infoLabel, STRINGS[47]);
            this.pathField = new JTextField();
            this.pathField.addKeyListener(new PathKeyListener(this));
            pathRow.add(this.pathField, STRINGS[50]);
            // Read-only for the user; refreshState fills it with the selected paths.
            this.pathField.setEditable(false);
            JButton fileChooser = new JButton();
            // Reopens the chooser anchored on this dialog with initial set to false.
            fileChooser.addActionListener(event -> this.showAt(this, false));
            fileChooser.setIcon(IconLoader.load(STRINGS[29], STRINGS[35], 16));
            fileChooser.setMaximumSize(new Dimension(30, 30));
            fileChooser.setFocusPainted(false);
            pathRow.add(fileChooser, STRINGS[21]);
            pathRow.revalidate();
        }
    }

    private void buildUnitRow() {
        if (this.topPanel == null) {
            this.topPanel = new JPanel();
            this.getContentPane().add(this.topPanel, STRINGS[36]);
            this.topPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[65]));
            JLabel unitLabel = new JLabel(Localizer.get(STRINGS[71]));
            this.topPanel.add(unitLabel, STRINGS[67]);
            this.unitComboBox = new JComboBox<>();
            this.unitComboBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
            this.unitComboBox.setSelectedItem(LengthUnit.METRE);
            this.topPanel.add(this.unitComboBox, STRINGS[33]);
            JLabel formatLabel = new JLabel(Messages.format(STRINGS[37]));
            this.topPanel.add(formatLabel, STRINGS[73]);
            formatLabel.setToolTipText(Messages.format(STRINGS[44]));
            // A null argument makes an empty plain combo on the first build; refreshState fills it
            // once files are known.
            this.refreshFormats((Boolean) null);
            this.topPanel.add(this.formatComboBox, STRINGS[42]);
        }
    }

    /**
     * TRUE yields a list of userDefinedSystem followed by the App items, with userDefinedSystem
     * selected. FALSE yields only the App items, with the context's selected choice selected. Null
     * on the first call leaves the combo empty; null on a later call refills it like FALSE.
     */
    private void refreshFormats(Boolean assumeDetected) {
        FileItem[] old = new FileItem[0];
        if (Boolean.TRUE.equals(assumeDetected)) {
            old = new FileItem[]{ImportDialog2.userDefinedSystem};
        }

        if (this.formatComboBox == null) {
            this.formatComboBox = assumeDetected == null ? new JComboBox<>() : createFormatCombo(old);
        } else {
            fillFormatCombo(this.formatComboBox, old);
        }

        this.formatComboBox.setSelectedItem(old.length == 0 ? this.context.getSelectedChoice() : old[0]);
    }

    /**
     * For example, if the detected set is {OBJ}, asking about OBJ gives true; if it is {OBJ, RVM},
     * the answer is false because the set must hold exactly one entry.
     */
    protected boolean isOnlyFormat(FileCheck type) {
        Set<FileCheck> detected = this.detectFormats();
        return detected.size() == 1 && detected.contains(type);
    }

    /**
     * Seeds the vector editor with the current vectors, format and unit, then reads its values
     * back as soon as setVisible returns. Result code 2 leaves every field unchanged.
     */
    private void showImportSettings() {
        JFrame mainWin = AppRegistry.getInstance().getMainFrame();
        AppContext2 context = App.getCurrent();
        VectorEditDialog editor = new VectorEditDialog(mainWin, null, context, EditMode.IMPORT);
        editor.setVectorValues(this.originPoint);
        editor.setPositionValues(this.offsetPoint);
        editor.setFromFormat((FileItem) this.formatComboBox.getSelectedItem());
        editor.setScaleUnit((LengthUnit) this.unitComboBox.getSelectedItem());
        editor.setVisible(true);
        if (editor.getResultCode() == 2) {
            return;
        }
        this.originPoint = editor.readVector();
        this.offsetPoint = editor.readPosition();
        this.formatComboBox.setSelectedItem(editor.getFromFormat());
        this.unitComboBox.setSelectedItem(editor.getScaleUnit());
    }

    public Vector3 getOriginPoint() {
        return this.originPoint;
    }

    public Vector3 getOffsetPoint() {
        return this.offsetPoint;
    }

    public static JComboBox<FileItem> createDefaultFormatCombo() {
        return createFormatCombo(new FileItem[0]);
    }

    public static JComboBox<FileItem> createFormatCombo(FileItem[] additionalFormats) {
        JComboBox<FileItem> combo = new JComboBox<>();
        fillFormatCombo(combo, additionalFormats);
        return combo;
    }

    /**
     * Puts the provided items before the App items. Null gives the App items alone, and so does an
     * empty array after concatenation.
     */
    public static FileItem[] resolveFormats(FileItem[] provided) {
        FileItem[] vals = App.getItems(true);
        return provided == null ? vals : CollectionUtils.concat(provided, vals);
    }

    public static void fillFormatCombo(JComboBox<FileItem> combo, FileItem[] additionalFormats) {
        combo.setRenderer(new ItemRenderer());
        combo.setModel(new DefaultComboBoxModel<>(resolveFormats(additionalFormats)));
    }

    /**
     * The first call creates the panel; later calls clear it and add fresh checkboxes, so earlier
     * checkbox states are lost.
     */
    private void buildOptions() {
        if (this.optionsPanel == null) {
            this.optionsPanel = new JPanel();
        } else {
            this.optionsPanel.removeAll();
        }

        this.getContentPane().add(this.optionsPanel, STRINGS[72]);
        this.optionsPanel.setLayout(new MigLayout(STRINGS[39], STRINGS[14], ""));
        this.primaryCheckBox = new JCheckBox(Localizer.get(STRINGS[11]));
        this.optionsPanel.add(this.primaryCheckBox);
        this.alwaysCheckBox = new JCheckBox(Localizer.get(STRINGS[58]));
        this.alwaysCheckBox.setSelected(true);
        // Always shown checked and disabled, so the user cannot change it.
        this.alwaysCheckBox.setEnabled(false);
        this.optionsPanel.add(this.alwaysCheckBox);
        this.keepOriginalBox = new JCheckBox(Localizer.get(STRINGS[52]));
        this.optionsPanel.add(this.keepOriginalBox);
        this.keepOriginalBox.setSelected(true);
        // The box starts checked but can only be changed while the static allowRename flag is
        // true.
        this.keepOriginalBox.setEnabled(allowRename);
        this.convertUnitsBox = new JCheckBox(Localizer.get(STRINGS[34]));
        this.convertUnitsBox.setSelected(true);
        this.optionsPanel.add(this.convertUnitsBox);
        this.rememberChoiceBox = new JCheckBox((Icon) null, Installer.getInstance().isRememberChoice());
        this.rememberChoiceBox.setText(Messages.format(STRINGS[70]));
        this.rememberChoiceBox.setToolTipText(Messages.format(STRINGS[17]));
        this.optionsPanel.add(this.rememberChoiceBox);
    }

    private void buildButtons() {
        // The button row is built once; its presence is detected through cancelButton.
        if (this.cancelButton == null) {
            JPanel buttons = new JPanel();
            buttons.setBorder(null);
            this.getContentPane().add(buttons, STRINGS[43]);
            buttons.setLayout(new MigLayout("", STRINGS[5], STRINGS[69]));
            this.cancelButton = new JButton(Localizer.get(STRINGS[30]));
            this.cancelButton.setIcon(IconLoader.load(STRINGS[18], STRINGS[23], 12));
            buttons.add(this.cancelButton, STRINGS[2]);
            this.cancelButton.addActionListener(event -> this.dispose());
            this.cancelButton.setActionCommand(STRINGS[13]);
            this.importButton = new JButton(Localizer.get(STRINGS[24]));
            this.importButton.setIcon(IconLoader.load(STRINGS[56], STRINGS[3], 16));
            buttons.add(this.importButton, STRINGS[28]);
            this.importButton.addActionListener(event -> this.startImport());
            this.importButton.setActionCommand(STRINGS[63]);
            // Makes Enter trigger startImport.
            this.getRootPane().setDefaultButton(this.importButton);
        }
    }

    /**
     * Enables Import only when the first entry taken from the path field names a file that exists.
     */
    final void updateImportButton() {
        String pathStr = this.pathField.getText().trim();
        String[] paths = this.pathField.getText().trim().split("");
        if (paths != null && paths.length > 0) {
            pathStr = paths[0];
        }

        boolean canImport = (new File(pathStr)).exists();
        this.importButton.setEnabled(canImport);
    }

    @Override
    public void onPathKey() {
        // Reopens the chooser without clearing the current path text.
        activate(true, false);
    }

    public void activate(boolean show, boolean clearPath) {
        if (clearPath) {
            this.pathField.setText("");
        }

        if (show) {
            this.showAt(this.getParent(), true);
        }
    }

    /**
     * Resets the main frame's cursor, and falls back to the main frame when parent is null. If the
     * chooser is cancelled the dialog is disposed; otherwise it is rebuilt, refreshed and shown
     * centred on parent.
     */
    private void showAt(Component parent, boolean initial) {
        Anchor targetfolder = App2.getInstance().getCurrent();
        JFrame mainFrame = this.context.getMainWindow();
        mainFrame.setCursor(Cursor.getDefaultCursor());
        if (parent == null) {
            parent = mainFrame;
        }

        lastDirectory = resolveFile(lastDirectory, this.settings, targetfolder);
        if (!this.showChooser()) {
            this.dispose();
        } else {
            this.buildUi();
            this.refreshState();
            this.setLocationRelativeTo(parent);
            this.setVisible(true);
        }
    }

    /**
     * Disables the three option boxes, then derives their state from each file's FormatHandler.
     * For primaryAllowed, needsUnits and supportsOriginal, the last file with a handler wins.
     * pathOkState turns false as soon as any handler rejects the custom system and never turns
     * back. Files without a handler leave all flags unchanged.
     */
    public void refreshState() {
        this.keepOriginalBox.setEnabled(false);
        this.convertUnitsBox.setEnabled(false);
        this.primaryCheckBox.setEnabled(false);
        StringBuilder text = new StringBuilder();
        boolean secondaryVectorFlag = true;
        boolean primaryAllowed = true;
        boolean convertAllowed = true;
        boolean inscribedFlag = true;
        boolean pathOkState = true;
        for (File file : this.getSelectedFiles()) {
            LicenseFileType licenseFileType = new LicenseFileType(file);
            if (FileGroupType.GROUP.findHandler(licenseFileType) instanceof FormatHandler handler) {
                primaryAllowed = handler.isPrimaryAvailable();
                // The guard latches false. With two files, if the first handler returns true and
                // the second false, the result is false and refreshFormats drops
                // userDefinedSystem.
                if (pathOkState) {
                    pathOkState = handler.usesCustomSystem(file);
                }
                secondaryVectorFlag = handler.needsUnits();
                inscribedFlag = handler.supportsOriginal();
            }

            text.append(file.getPath());
            // Appends the separator after every path, including the last one.
            text.append(STRINGS[76]);
        }

        this.primaryCheckBox.setEnabled(primaryAllowed);
        this.keepOriginalBox.setVisible(inscribedFlag);
        this.keepOriginalBox.setEnabled(inscribedFlag);
        this.convertUnitsBox.setEnabled(convertAllowed);
        this.pathField.setText(text.toString());
        // Passing TRUE puts userDefinedSystem at the head of the format list and selects it.
        this.refreshFormats(pathOkState);
        int count = this.getSelectedFiles().size();
        this.infoLabel.setText(Localizer.get(count == 1 ? STRINGS[9] : STRINGS[40]));

        this.importButton.setText(String.format(Localizer.get(count == 1 ? STRINGS[54] : STRINGS[41]), count));
        boolean allInches = this.inchValidityState();
        // Replaces the enabled state set a few lines earlier: the box is enabled only when every
        // selected file passes ImportContext.canCopy.
        this.convertUnitsBox.setEnabled(allInches);
        this.convertUnitsBox.setSelected(true);
        // Enables or disables the whole unit-and-format row according to the last handler's
        // needsUnits answer.
        ButtonStyler.setPanelEnabled(this.topPanel, secondaryVectorFlag);
        if (this.rememberChoiceBox != null) {
            this.rememberChoiceBox.setSelected(Installer.getInstance().isRememberChoice());
        }

        this.importButton.requestFocus();
        this.importButton.setEnabled(true);
    }

    // stops at the first file that fails the check
    private boolean inchValidityState() {
        // An empty selection returns true, because the loop never runs.
        boolean result = true;
        for (File file : this.getSelectedFiles()) {
            if (!ImportContext.canCopy(file)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * A path counts only when the export spec supports its type and PathValidator accepts it. An
     * IOException is logged, that path is skipped, and the loop goes on.
     */
    private boolean countValidPaths() {
        String pathStr = this.pathField.getText().trim();
        String[] paths = pathStr.split("");
        int count = 0;

        for (String value : paths) {
            value = value.trim();
            LicenseFileType licenseFileType = new LicenseFileType(value);
            if (ReportExporter.isSupportedSpec(licenseFileType)) {
                try {
                    if (PathValidator.isValid(value)) {
                        ++count;
                    }
                } catch (IOException e) {
                    Log2.LOGGER.error(STRINGS[19] + value + STRINGS[32] + e.getMessage());
                }
            }
        }

        return count > 0;
    }

    /**
     * Passed to ImportWorker as its completion callback; it hides the progress dialog before
     * building the summary.
     */
    public void finishImport() {
        this.progressDialog.setVisible(false);
        Log2.LOGGER.info(STRINGS[6]);
        this.showSummaryDialog();
    }

    private void startImport() {
        // Saves the remember-choice setting before anything else, so it is stored even if no
        // entries are built.
        Installer.getInstance().setRememberChoice(this.rememberChoiceBox.isSelected());
        this.context.attach((Object) this);
        Thread.yield();
        this.importButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        // Queued on the event thread, so the new button label appears after the current event
        // finishes.
        SwingUtilities.invokeLater(() -> {
            this.importButton.setText(STRINGS[60]);
        });
        Thread.yield();
        String[] pathDisc = this.pathField.getText().trim().split("");
        Anchor context = App.currentAnchor();
        Entity primaryProject = context.entity();

        FolderItem importedFiles = primaryProject.getFolder(EntryOrigin.ImportedFiles);
        FolderItem otherFiles = primaryProject.getOtherFolder();
        this.importedFiles = new ArrayList<>();
        int importCount = pathDisc.length;
        this.progressDialog = new OptionSource(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(STRINGS[68], importCount), true, true, STRINGS[59]);
        int value = 0;
        // Receives progress as a percentage and scales it to a fraction, so 45 becomes 0.45,
        // alongside a status name for the label.
        BiConsumer<Float, String> progressReporter = (progress, name) -> {
            if (this.progressDialog != null) {
                this.progressDialog.setProgress(progress / 100.0F);
                this.progressDialog.getStatusLabel().setText(name);
            }
        };
        this.importWorker = new ImportWorker(null, this.progressDialog, progressReporter, this::finishImport);
        JsWindow jsProgress = (JsWindow) JsWindow.open(STRINGS[7], STRINGS[8], 0.0F);
        this.importWorker.setProgressWindow(jsProgress);
        List<ImportContext> entries = this.importWorker.getEntries();
        // With the convert box unchecked, entries are linked rather than copied and take the
        // project of the other-files folder.
        boolean useOtherFolder = !this.convertUnitsBox.isSelected();
        Project2 project = (useOtherFolder ? otherFiles : importedFiles).getProject();

        for (String s : pathDisc) {
            String path = s.trim();
            ++value;
            ImportContext entry = this.createFileEntry(context, this.importedFiles, useOtherFolder, project, path);
            entries.add(entry);
        }

        // Disposes the dialog before the worker starts; the entries are already built by this
        // point.
        this.dispose();
        // Nothing to run: the error is logged and the method returns without showing progress.
        if (this.importedFiles.isEmpty() && entries.isEmpty()) {
            Log2.LOGGER.error(STRINGS[27]);
            return;
        }

        if (!this.importWorker.getEntries().isEmpty()) {
            jsProgress.setHeadline(Messages.format(STRINGS[31], this.importWorker.getEntries().size()));
            this.importWorker.execute();
            // Executes the worker first, then opens the application-modal progress dialog, which
            // the finishImport callback later hides.
            this.progressDialog.setVisible(true);
        }
    }

    /**
     * A true mode makes the entry linked and not copied; false does the opposite. Needs
     * importWorker with its progress window already set, as startImport does before its loop,
     * because the status text is written to that window.
     */
    public ImportContext createFileEntry(Anchor context, List<ImportContext> output, boolean mode, Project2 project, String sourceStr) {
        File sourceFile = new File(sourceStr);
        String fileName = sourceFile.getName();
        ImportContext entry = new ImportContext(AppContext.getInstance(), new File(sourceStr));
        entry.setLinked(mode);
        entry.setOverwrite(false);
        entry.setOptions(false, false, false);
        entry.setMerge(false);
        entry.setCreateGroup(true);
        entry.setShowResult(true);
        entry.setCopied(!mode);
        entry.setTrackChanges(true);
        entry.setProject(project);
        entry.setLocked(false);
        entry.setHidden(false);
        entry.setKeepOriginal(this.keepOriginalBox.isSelected());

        FormatHandler handler = (FormatHandler) entry.getHandler();
        JsWindow jsProgress = this.getProgressView();
        String handlerName = handler.getType().getName();
        jsProgress.setStatus(STRINGS[55] + handlerName);

        // Only handlers that are FileCheck values get format-specific handling; every other
        // handler skips straight to the transform.
        if (handler instanceof FileCheck) {
            FileCheck check = (FileCheck) handler;
            this.handleFormat(output, fileName, entry, check);
        }

        double unit = this.getUnitScale();
        Matrix transform = TransformCalculator.compute(handler, entry.getFile().toPath(), (FileItem) this.formatComboBox.getSelectedItem(), unit, context);
        // Adds the default transform whenever the handler's mirrored flag equals the primary
        // checkbox. It happens both for mirrored with the box checked and for not mirrored with
        // the box unchecked.
        if (handler.isMirrored() == this.primaryCheckBox.isSelected()) {
            transform = Angles.combine(new Matrix[]{transform, VectorFactory.DEFAULT_TRANSFORM});
        }

        entry.setTransform(transform);
        return entry;
    }

    @Nullable
    public JsWindow getProgressView() {
        return this.importWorker == null ? null : this.importWorker.getProgressWindow();
    }

    /**
     * MSZ runs the rename check; RVM schedules a summary and adds the entry to output. OBJ
     * requests a rename only when keep-original is checked and allowRename is true. Every other
     * type is left as configured.
     */
    private void handleFormat(List<ImportContext> output, String fileName, ImportContext entry, FileCheck type) {
        switch (type) {
            case MSZ:
                this.applyNameCheck(entry);
                return;
            case OBJ:
                break;
            case RVM:
                this.scheduleSummary(fileName, entry);
                output.add(entry);
                return;
            default:
                return;
        }

        if (!this.keepOriginalBox.isSelected() || !allowRename) {
            return;
        }

        entry.setRenameRequested(Boolean.TRUE);
    }

    /**
     * Compares the name with the one recorded for the same path under ImportedFiles, ignoring
     * case. With no record it compares the name with its own lowercase, so renamed ends up false.
     * An existing Pipe.rvm against pipe.RVM also gives false.
     */
    private void applyNameCheck(ImportContext entry) {
        String name = entry.getFile().getName();
        FileEntry existing = FileEntry.find(entry.getFile().toPath(), EntryOrigin.ImportedFiles);
        String oldName = existing != null ? existing.getName() : name.toLowerCase();
        entry.setRenamed(!oldName.equalsIgnoreCase(name));
    }

    private void scheduleSummary(String fileName, ImportContext entry) {
        // the task is only built here, it is not run
        Consumer<FolderItem> summaryTask = (selection) -> {
            // A one-element array lets the lambda increment a count it could not reassign as a
            // local.
            int[] brutto = new int[]{0};
            selection.forEachItem((element) -> {
                // Counts only elements that implement both interfaces.
                if (element instanceof ResultsModel && element instanceof Limits) {
                    ++brutto[0];
                }
            });
            Log2.LOGGER.debug(String.format(STRINGS[51], brutto[0], fileName, brutto));
            String template = STRINGS[64];
            String msgTitle = String.format(template, STRINGS[0], STRINGS[1]);
            TextViewDialog txtDialog = new TextViewDialog(this, STRINGS[48], msgTitle, entry.getLog().getText());
            txtDialog.setVisible(true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the text window on the screen. A 600-pixel-wide window on a 1920-pixel
            // screen gets x = 960 - 300 = 660.
            txtDialog.setLocation(screenSize.width / 2 - txtDialog.getSize().width / 2, screenSize.height / 2 - txtDialog.getSize().height / 2);
        };
    }

    /**
     * Does nothing when no entry reached importedFiles. Otherwise it adds up the geometry and
     * element counts, concatenates each file's path and log, and counts ERROR-level log messages
     * across all files.
     */
    private void showSummaryDialog() {
        int count = this.importedFiles.size();
        if (count > 0) {
            String content = "";
            int geometryCount = 0;
            int elementCount = 0;
            int errorCount = 0;

            for (ImportContext fdb : this.importedFiles) {
                geometryCount += fdb.getGeometryCount();
                elementCount += fdb.getElementCount();
                content = content + "\n" + Localizer.get(STRINGS[53]) + fdb.getFile().getAbsolutePath() + STRINGS[12];
                content = content + fdb.getLog().getText() + STRINGS[38];
                content = content + STRINGS[45];
                List<?> errors = fdb.getLog().getMessages(MessageLevel.ERROR
                        .getValue());
                if (!CollectionUtils.isEmpty(errors)) {
                    errorCount += errors.size();
                }
            }

            Messages content_1;
            // A single file gets a message with its own name; several files share one generic
            // message.
            if (count == 1) {
                String fn = this.importedFiles.get(0).getFile().getName();
                content_1 = new Messages(STRINGS[10], fn);
            } else {
                content_1 = new Messages(STRINGS[61]);
            }

            // Picks the error template when any file logged at least one ERROR message.
            String tmplr = errorCount > 0 ? STRINGS[66] : STRINGS[25];
            Messages successText = new Messages(tmplr, count, content_1, geometryCount, elementCount, errorCount);
            Messages title = new Messages(STRINGS[49]);

            this.context.showReport(this, title, successText, content);
        }
    }

    /**
     * Reads the scale of the selected unit. The combo starts at METRE, so a selection exists
     * unless it is cleared elsewhere.
     */
    private double getUnitScale() {
        LengthUnit val = (LengthUnit) this.unitComboBox.getSelectedItem();
        return val.getScale();
    }

    @Override
    public void dispose() {
        // Detaches and unregisters from the context before the window is released, on every close
        // path: Escape, Cancel, window close and startImport.
        this.context.detach((Object) this);
        this.context.unregister(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    /**
     * Returns true at the first selected file the filter accepts, and false for an empty
     * selection.
     */
    protected boolean acceptsAnyFile(@NonNull FileFilter2 p) {
        for (File f : this.getSelectedFiles()) {
            if (p.accept(f)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<ExtensionFilter> getExtensionFilters() {
        return FileGroupType.GROUP.getFilters(false, false);
    }

    @Override
    public FileDialogMode getInitialDirectory() {
        // Asks the chooser for multi-select opening, so several files can come back at once.
        return FileDialogMode.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile() {
        return lastDirectory;
    }

    @Override
    public boolean acceptFile(File current) {
        // Records the latest chosen file in the static lastDirectory so the next chooser opens
        // there. Every file is accepted.
        lastDirectory = current;
        return true;
    }

    @Override
    public ExtensionFilter getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    protected boolean acceptFilter(ExtensionFilter filter) {
        // Stores the filter statically so the next chooser preselects it. Every filter is
        // accepted.
        selectedFilter = filter;
        return true;
    }

    @Override
    protected Messages getHeader() {
        return new Messages(STRINGS[16]);
    }

}
