/*
 * Implements a file-import dialog on top of a file-picker base class. It opens a chooser, builds
 * rows for the file list, unit and format, option check boxes and buttons, and then sets those
 * controls from the format handlers of the chosen files. Pressing import turns each path into an
 * ImportContext that carries the options and a computed Transform, queues these on an ImportWorker
 * behind a modal progress dialog, and reports per-file counts and logs when the worker calls back.
 * The chooser's last file and filter sit in static fields, so every instance reopens at the same
 * place. Rows must be built before populateFields runs, since it reads every control.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;
import Config2.Vector3;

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
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class FormatFactory extends FileChooserDialog.FilePicker implements KeyHandler {

  private static final boolean PREVIEW_ONLY = false;
  private static final boolean STRICT_CHECKS = true;
  /**
   * Filled during class initialization by decodeStrings, and every label, layout constraint,
   * message key and icon name indexes into it. Static fields initialize in text order, so this
   * declaration must stay above USER_FORMAT, which reads it.
   */
  private static final String[] STRINGS = decodeStrings();
  /**
   * Placed first in the format list, and selected, when all selected files report a custom
   * coordinate system (see refreshFormats).
   */
  public static final ItemKey USER_FORMAT = new ItemKey(null, null, SystemType.USER_DEFINED, STRINGS[69], null);

  /**
   * setup(true, true) clears the path field and shows the chooser anchored at the dialog's parent.
   */
  public static void open(Window controller, AppContext2 settings, AppContext context) {
    FormatFactory d = new FormatFactory(controller, settings, context);
    d.setup(true, true);
  }

  /**
   * Starts at the origin in the constructor, is replaced only when the point dialog is confirmed,
   * and is exposed through getOffset and getStart.
   */
  private Vector3 offset;
  private Vector3 start;

  /* GUI controls */

  private JButton importButton;
  private JButton cancelButton;
  private JTextField pathField;
  private JLabel countLabel;
  private JCheckBox recursiveBox;
  private JCheckBox copyBox;
  private JCheckBox keepStructureBox;
  @Nullable
  private JCheckBox rememberBox;
  private JComboBox<Unit> unitBox;
  private JComboBox<Choice> formatBox;
  private JCheckBox fixedBox;

  private AppContext appContext;
  private AppContext2 appContext2;

  private JPanel formatPanel = null;
  private JPanel optionPanel = null;
  private static final long serialVersionUID = 1L;

  /**
   * Static, so it applies to every instance; it gates the copy box and the rename request for OBJ
   * files.
   */
  private static boolean optionAllowed = true;

  private static SupportedUnit sectionType = null;
  /**
   * Bound to Escape in the constructor, so Escape runs dispose and its unregistration, the same as
   * the cancel button.
   */
  ActionListener closeListener = e -> dispose();

  /**
   * The key handler is registered last, after refresh has built the controls; dispose removes it
   * again.
   */
  public FormatFactory(final Window controller, final AppContext2 settings, final AppContext context) {
    super(controller, settings);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setResizable(true);
    setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(STRINGS[48])));
    setTitle(Messages2.translate(STRINGS[43]));
    this.appContext = context;
    this.appContext2 = settings;
    this.offset = new Vector3(0.0, 0.0, 0.0);
    this.start = new Vector3(0.0, 0.0, 0.0);
    final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(closeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    getContentPane().setLayout(new MigLayout(STRINGS[16], STRINGS[34], STRINGS[60]));
    refresh();
    this.appContext2.addKeyHandler(this);
  }

  /**
   * Three of the four row builders return early once their marker field is set, so repeated calls
   * do not duplicate rows. The options row is cleared and rebuilt each time, which resets its
   * check boxes to their defaults.
   */
  public void refresh() {
    buildFileRow();
    buildFormatRow();
    buildOptionsRow();
    buildButtonRow();
    pack();
  }

  /**
   * Sets the inherited selection directly, without the chooser, and then fills and shows the
   * dialog.
   */
  public void showFiles(final List<File> files) {
    selectedFiles = files;
    refresh();
    populateFields();
    setLocationRelativeTo(this);
    setVisible(true);
  }

  /**
   * Returns the union of every RunMode that matches any selected file. A file matching several
   * kinds adds each of them, and no selection gives an empty set.
   */
  protected Set<RunMode> getDetectedKinds() {
    Set<RunMode> kinds = new HashSet<>();
    for (File file : getSelectedFiles()) {
      for (RunMode k : RunMode.values()) {
        if (k.matches(file)) {
          kinds.add(k);
        }
      }
    }
    return kinds;
  }

  /* setup methods */

  private void buildFileRow() {
    if (countLabel != null) {
      return;
    }

    JPanel fileRowPanel = new JPanel();
    fileRowPanel.setBorder(null);
    getContentPane().add(fileRowPanel, STRINGS[66]);
    fileRowPanel.setLayout(new MigLayout("", STRINGS[62], STRINGS[19]));
    countLabel = new JLabel();
    fileRowPanel.add(countLabel, STRINGS[7]);
    pathField = new JTextField();
    pathField.addKeyListener(new ListKeyReleaseListener(this));
    fileRowPanel.add(pathField, STRINGS[45]);
    // Filled only by populateFields, which joins the selected paths with a separator.
    pathField.setEditable(false);
    JButton browseButton = new JButton();
    // Reopens the chooser with initial=false; showAt then rebuilds and repopulates the dialog for
    // the new selection.
    browseButton.addActionListener(e -> showAt(this, false));
    browseButton.setIcon(IconLoader.load(STRINGS[15], STRINGS[55], 16));
    browseButton.setMaximumSize(new Dimension(30, 30));
    browseButton.setFocusPainted(false);
    fileRowPanel.add(browseButton, STRINGS[46]);
    fileRowPanel.revalidate();
  }

  private void buildFormatRow() {
    if (formatPanel != null) {
      return;
    }
    formatPanel = new JPanel();
    getContentPane().add(formatPanel, STRINGS[51]);
    formatPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[23]));
    JLabel unitLabel = new JLabel(Messages2.translate(STRINGS[56]));
    formatPanel.add(unitLabel, STRINGS[50]);
    unitBox = new JComboBox<>();
    unitBox.setModel(new DefaultComboBoxModel<>(Unit.values()));
    unitBox.setSelectedItem(Unit.METRE);
    formatPanel.add(unitBox, STRINGS[42]);
    JLabel formatLabel = new JLabel(Messages.format(STRINGS[20], new Object[0]));
    formatPanel.add(formatLabel, STRINGS[25]);
    formatLabel.setToolTipText(Messages.format(STRINGS[68], new Object[0]));
    // On the first build both formatBox and the argument are null, so an empty combo box is
    // created here; populateFields fills its model later.
    refreshFormats(null);
    formatPanel.add(formatBox, STRINGS[53]);
  }

  /**
   * With TRUE the list is USER_FORMAT followed by App.getItems(true), and USER_FORMAT is selected.
   * Otherwise only the app formats are listed and the app's current choice is selected. An
   * existing box keeps its identity because only its renderer and model are replaced, so the panel
   * needs no re-adding.
   */
  private void refreshFormats(final Boolean selectedOnly) {
    Choice[] current = STRICT_CHECKS && Boolean.TRUE.equals(selectedOnly) ? new Choice[] { FormatFactory.USER_FORMAT }
        : new Choice[] {};
    if (formatBox == null) {
      formatBox = selectedOnly == null ? new JComboBox<>()
          : FormatFactory.createFormatBox(current);
    } else {
      FormatFactory.fillFormatBox(formatBox, current);
    }
    formatBox.setSelectedItem(current.length == 0 ? AppContext3.getInstance().getSelectedChoice() : current[0]);
  }

  /**
   * True only when exactly one kind is detected and it is this one; for example, files matching
   * two kinds give false for both.
   */
  protected boolean isOnlyKind(RunMode kind) {
    Set<RunMode> kinds = getDetectedKinds();
    return kinds.size() == 1 && kinds.contains(kind);
  }

  /**
   * Seeds the point dialog with the current offset, start, format and unit. When the dialog
   * reports state 2 nothing is copied back; otherwise all four values are taken from it.
   */
  private void openPointDialog() {
    JFrame owner = Workspace.getInstance().frame();
    final DataSource dataSource = AppContext3.getDataSource();
    final PointTransformDialog dialog = new PointTransformDialog(
        owner, null, dataSource, DialogMode.IMPORT);
    dialog.setOffset(offset);
    dialog.setStart(start);
    dialog.setExportFormat((Choice) formatBox.getSelectedItem());
    dialog.setFromUnit((Unit) unitBox.getSelectedItem());
    dialog.setVisible(true);
    if (dialog.getState() == 2) {
      return;
    }
    offset = dialog.getOffset();
    start = dialog.getStart();
    formatBox.setSelectedItem(dialog.getExportFormat());
    unitBox.setSelectedItem(dialog.getFromUnit());
    return;
  }

  public Vector3 getOffset() {
    return offset;
  }

  public Vector3 getStart() {
    return start;
  }

  public static JComboBox<Choice> createFormatBox() {
    return FormatFactory.createFormatBox(new Choice[] {});
  }

  public static JComboBox<Choice> createFormatBox(final Choice[] current) {
    JComboBox<Choice> box = new JComboBox<>();
    FormatFactory.fillFormatBox(box, current);
    return box;
  }

  /**
   * A null argument yields just the app's formats; otherwise the given choices are concatenated in
   * front of them.
   */
  public static Choice[] resolveFormats(final Choice[] current) {
    final Choice[] formats = App.getItems(true);
    return current == null ? formats : CollectionUtils.concat(current, formats);
  }

  public static void fillFormatBox(final JComboBox<Choice> formatBox,
      final Choice[] current) {
    formatBox.setRenderer(new ChoiceRenderer());
    formatBox
        .setModel(new DefaultComboBoxModel<>(
            FormatFactory.resolveFormats(current)));
  }

  /**
   * The panel is re-added on each call, and Swing moves an already-present component instead of
   * duplicating it. The check boxes, however, are new objects each time.
   */
  private void buildOptionsRow() {
    if (optionPanel == null) {
      optionPanel = new JPanel();
    } else {
      optionPanel.removeAll();
    }
    getContentPane().add(optionPanel, STRINGS[64]);
    optionPanel.setLayout(new MigLayout(
        STRINGS[27], STRINGS[24], ""));
    recursiveBox = new JCheckBox(Messages2.translate(STRINGS[61]));
    optionPanel.add(recursiveBox);
    fixedBox = new JCheckBox(Messages2.translate(STRINGS[54]));
    // Always checked and disabled, so it only displays a fixed setting.
    fixedBox.setSelected(true);
    fixedBox.setEnabled(false);
    optionPanel.add(fixedBox);
    copyBox = new JCheckBox(Messages2.translate(STRINGS[12]));
    optionPanel.add(copyBox);
    copyBox.setSelected(true);
    copyBox.setEnabled(FormatFactory.optionAllowed);
    keepStructureBox = new JCheckBox(Messages2.translate(STRINGS[13]));
    keepStructureBox.setSelected(true);
    optionPanel.add(keepStructureBox);
    // The initial state comes from the installer preference; populateFields resets it from there
    // and runImport writes it back.
    rememberBox = new JCheckBox((Icon) null, Installer.getInstance().isRememberChoice());
    rememberBox.setText(Messages.format(STRINGS[28], new Object[0]));
    rememberBox.setToolTipText(Messages.format(STRINGS[65], new Object[0]));
    optionPanel.add(rememberBox);
  }

  private void buildButtonRow() {
    if (cancelButton != null) {
      return;
    }
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(null);
    getContentPane().add(buttonPanel, STRINGS[58]);
    buttonPanel.setLayout(
        new MigLayout(
            "",
            STRINGS[73],
            STRINGS[1]));
    cancelButton = new JButton(Messages2.translate(STRINGS[10]));
    cancelButton.setIcon(IconLoader.load(
        STRINGS[39],
        STRINGS[29],
        12));
    buttonPanel.add(cancelButton, STRINGS[4]);
    cancelButton.addActionListener((e) -> dispose());
    cancelButton.setActionCommand(STRINGS[63]);

    importButton = new JButton(Messages2.translate(STRINGS[44]));
    importButton.setIcon(IconLoader.load(
        STRINGS[0],
        STRINGS[49],
        16));
    buttonPanel.add(importButton, STRINGS[36]);

    importButton.addActionListener((e) -> runImport());
    importButton.setActionCommand(STRINGS[76]);
    // Makes Enter trigger runImport.
    getRootPane().setDefaultButton(importButton);
  }

  /**
   * Check for file existence and enable/disable import button accordingly.
   */
  final void updateImportButtonState() {
    // The button is enabled only when a File built from the first entry of the path text exists on
    // disk.
    boolean buttonState = false;
    String path = pathField.getText().trim(); // first path

    String[] files = pathField.getText().trim().split("");
    if (files != null && files.length > 0) {
      path = files[0];
    }
    File file = new File(path);
    if (file.exists()) {
      buttonState = true;
    }
    importButton.setEnabled(buttonState);
  }

  /**
   * Setup the importDialog.
   */
  public void setup(final boolean visible, final boolean clearPath) {
    // clear the path field
    if (clearPath) {
      pathField.setText("");
    }
    if (visible) {
      showAt(getParent(), true);
    }
  }

  /**
   * Restores the main window's default cursor and resolves the remembered file before showing the
   * chooser. Cancelling disposes the whole dialog; otherwise it is rebuilt, filled and centred on
   * the given parent, or on the main window when the parent is null.
   */
  private void showAt(final Component parentComponent, final boolean initial) {
    final Converter converter = AppContext4.getInstance().getConverter();
    final JFrame frame = appContext2.getMainWindow();
    frame.setCursor(Cursor.getDefaultCursor());
    Component resolvedParent = parentComponent == null ? frame
        : parentComponent;
    FormatFactory.lastFile = FileChooserDialog.resolveFile(
        FormatFactory.lastFile,
        appContext,
        converter);
    if (!showChooser()) {
      dispose();
      return;
    }
    refresh();
    populateFields();
    setLocationRelativeTo(resolvedParent);
    setVisible(true);
  }

  /**
   * Controls are first disabled and then re-enabled from the handlers. recursive, scan and xyz are
   * overwritten for each file that has a FormatHandler, so the last such file decides them.
   * coordinates acts as an AND across files: for files A (custom system) and B (not), it ends
   * false and USER_FORMAT is left out.
   */
  public void populateFields() {
    copyBox.setEnabled(false);
    keepStructureBox.setEnabled(false);
    recursiveBox.setEnabled(false);
    StringBuilder pathString = new StringBuilder();
    boolean scan = true;
    boolean recursive = true;
    boolean visible = true;
    boolean xyz = true;
    boolean coordinates = true;
    for (File f : getSelectedFiles()) {
      // get the associated file filter for the import type
      LicenseFileType filter = new LicenseFileType(f);
      // Files with no FormatHandler leave the flags unchanged but are still listed in the path
      // field.
      if (FileGroupType.GROUP.findHandler(filter) instanceof FormatHandler df) {
        recursive = df.isPrimaryAvailable();
        if (coordinates) {
          coordinates = df.usesCustomSystem(f);
        }
        scan = df.needsUnits();
        xyz = df.supportsOriginal();
      }
      pathString.append(f.getPath());
      pathString.append(STRINGS[40]);
    }
    recursiveBox.setEnabled(recursive);
    copyBox.setVisible(xyz);
    copyBox.setEnabled(xyz);
    keepStructureBox.setEnabled(visible);
    pathField.setText(pathString.toString());
    refreshFormats(Boolean.valueOf(coordinates));
    int count = getSelectedFiles().size();
    // Picks the singular or plural message key from the file count.
    countLabel.setText(Messages2.translate(count == 1 ? STRINGS[30]
        : STRINGS[2]));
    String prefix = count == 1 ? STRINGS[18]
        : STRINGS[70];
    importButton.setText(String.format(Messages2.translate(prefix), count));
    // The box stays enabled only if every file passes canCopy, and the loop stops at the first
    // failure. An empty selection leaves it enabled. This overrides the setting made a few lines
    // above.
    boolean allRm2NotSupportedKinds = true;
    for (File file : getSelectedFiles()) {
      if (!ImportContext.canCopy(file)) {
        allRm2NotSupportedKinds = false;
        break;
      }
    }
    keepStructureBox.setEnabled(allRm2NotSupportedKinds);
    keepStructureBox.setSelected(true);
    // Unit and format controls follow needsUnits of the last handler found.
    ComponentUtil.setEnabledDeep(formatPanel, scan);
    if (rememberBox != null) {
      rememberBox.setSelected(Installer.getInstance().isRememberChoice());
    }
    importButton.requestFocus();
    // Enables the button regardless of whether the listed paths exist.
    importButton.setEnabled(true);
  }

  /**
   * Counts the importable paths in the path field.
   *
   * @return true if importable files were found
   */
  private boolean hasImportableFiles() {
    // An entry counts only when its spec is supported and PathValidator accepts it. An IOException
    // is logged and that entry is skipped, so one bad path does not stop the count.
    int count = 0;
    String[] files = pathField.getText().trim().split("");
    for (String s : files) {
      s = s.trim();
      LicenseFileType filter = new LicenseFileType(s);
      if (ReportExporter.isSupportedSpec(filter)) {
        try {
          if (PathValidator.isValid(s)) {
            count++;
          }
        } catch (IOException x) {
          Log.LOGGER
              .error(STRINGS[57] + s + STRINGS[3] + x.getMessage());
        }
      }
    }
    return count > 0;
  }

  /**
   * Called when the import worker has finished: hides the progress dialog
   * and reports the result.
   */
  public void onImportFinished() {
    // Passed to ImportWorker as its completion callback. It hides the modal progress dialog before
    // reportResult opens the report.
    progressDialog.setVisible(false);
    Log.LOGGER.info(STRINGS[37]);
    reportResult();
  }

  /**
   * Invoked when the import button is pressed.
   */
  private void runImport() {
    // The remember preference is saved before anything else, so it persists even if no import is
    // queued.
    Installer.getInstance().setRememberChoice(rememberBox.isSelected());
    appContext2.register((Object) this);
    Thread.yield();
    // disable the buttons of this dialog
    importButton.setEnabled(false);
    cancelButton.setEnabled(false);
    SwingUtilities.invokeLater(() -> importButton.setText(STRINGS[72]));
    Thread.yield();
    // create the file list && options list
    String[] pathList = pathField.getText().trim().split("");
    final Anchor converter = App.currentAnchor();

    Entity t = converter.entity();
    // keepStructureBox decides which of these two folders supplies the Project for every context.
    FolderItem targetScope = t.getFolder(EntryOrigin.ImportedFiles);
    FolderItem memoryScope = t.getOtherFolder();
    // Only RVM files are added to this list, through prepareRunMode; reportResult iterates it, so
    // those contexts sit both here and in the worker's entries.
    runOptions = new ArrayList<>();

    // create a cancellable progress dialog
    int pathCount = pathList.length;
    progressDialog = new StatusDialog(this,
        Dialog.ModalityType.APPLICATION_MODAL,
        Messages.format(STRINGS[8], pathCount),
        true,
        true,
        STRINGS[67]);
    int count = 0;
    // Scales 0–100 progress to a fraction, so 50 becomes 0.5. Updates are ignored once
    // progressDialog is null.
    BiConsumer<Float, String> listener = (progress, info) -> {
      if (progressDialog == null) {
        return;
      }
      progressDialog.setProgress(progress / 100f);
      progressDialog.getStatusLabel().setText(info);
    };
    // Must be assigned, and its progress window set, before the loop, because createRunOptions
    // writes the handler name through currentItem, which reads importWorker.
    importWorker = new ImportWorker(null, progressDialog, listener, this::onImportFinished);

    // specify a top level item for messages
    JsWindow input = JsWindow.open(STRINGS[11],
        STRINGS[59], 0f);
    importWorker.setProgressWindow(input);
    List<ImportContext> list = importWorker.getEntries();
    // If the box is unchecked, contexts are linked rather than copied and use the other folder's
    // project. If checked, setCopied(true) is used with the imported-files folder.
    boolean ignoreCase = !keepStructureBox.isSelected();
    FolderItem notifier = ignoreCase ? memoryScope
        : targetScope;
    Project2 cacheInfo = notifier.getProject();

    // create the task list of the worker
    for (String p : pathList) {
      p = p.trim();
      count++;
      ImportContext options = createRunOptions(converter, runOptions, ignoreCase,
          cacheInfo, p);
      list.add(options);
    }
    // close this dialog
    dispose();
    // Stops, with an error logged, when no contexts were produced.
    if (runOptions.isEmpty() && list.isEmpty()) {
      Log.LOGGER.error(STRINGS[9]);
      return;
    }
    // hand control to the progress dialog
    if (!importWorker.getEntries().isEmpty()) {
      input.setHeadline(
          Messages.format(STRINGS[74], importWorker.getEntries().size()));
      importWorker.execute();
      progressDialog.setVisible(true);
    }
  }

  /**
   * Every context gets the same fixed flags; only linking, copying, project, keep-original and
   * transform vary with the UI. The transform is computed from the handler, path, selected format,
   * unit factor and anchor.
   */
  public ImportContext createRunOptions(final Anchor converter,
      final List<ImportContext> list,
      final boolean ignoreCase,
      final Project2 cacheInfo,
      final String p) {
    String originalFileName = new File(p).getName();
    ImportContext o = new ImportContext(appContext,
        new File(p));
    o.setLinked(ignoreCase);
    o.setOverwrite(false);
    o.setOptions(false, false, false);
    o.setMerge(false);
    o.setCreateGroup(true);
    o.setShowResult(true);
    o.setCopied(!ignoreCase);
    o.setTrackChanges(true);
    o.setProject(cacheInfo);
    o.setLocked(false);
    o.setHidden(false);
    o.setKeepOriginal(copyBox.isSelected());
    FormatHandler df = o.getHandler();
    // show the selected import type
    JsWindow item = currentItem();
    String name = df.getType().getName();
    item.setStatus(STRINGS[75] + name);
    if (df instanceof FileCheck) {
      FileCheck dx = (FileCheck) df;
      prepareRunMode(list, originalFileName, o, dx);
    }
    // A factor taken from the unit combo box, which defaults to METRE when the row is built.
    double factor = getSelectedScale();
    Transform t = new Transform(TransformCalculator.compute(df, o.getFile().toPath(),
        (FileItem) formatBox.getSelectedItem(),
        factor,
        converter));
    // The correction is applied when the handler's mirrored flag equals the check box. For
    // example, a handler that is not mirrored with the box unchecked gets the combined transform.
    if (df.isMirrored() == recursiveBox.isSelected()) {
      t = Clipboard2.combine(new Transform[] { t, TransformFactory.CORRECTION });
    }
    o.setTransform(t);
    return o;
  }

  @Nullable
  public JsWindow currentItem() {
    return importWorker == null ? null : importWorker.getProgressWindow();
  }

  /**
   * Kinds not named in the switch pass through unchanged.
   */
  private void prepareRunMode(final List<ImportContext> list,
      String originalFileName,
      ImportContext o,
      FileCheck dx) {
    switch (dx) {
      case MSZ:
        applyCaseCheck(o);
        break;
      case OBJ:
        // A rename is requested only when keeping the original is selected and the static option
        // flag allows it.
        if (copyBox.isSelected() && FormatFactory.optionAllowed) {
          o.setRenameRequested(Boolean.TRUE);
        }
        break;
      case RVM:
        showDetails(originalFileName, o);
        // Adds the context to the report list that runImport passed in as runOptions.
        list.add(o);
        break;
    }
  }

  private void applyCaseCheck(ImportContext o) {
    String importFileName = o.getFile().getName();
    FileEntry entry = FileEntry.find(
        o.getFile().toPath(),
        EntryOrigin.ImportedFiles);
    // Without a cache entry the comparison is against the lower-cased import name, which always
    // matches ignoring case, so renamed is false. With an entry such as "other.msz" for "Part.msz"
    // the names differ, and renamed becomes true.
    String cacheFileName = entry != null ? entry.getName() : importFileName.toLowerCase();
    boolean ignoreFileNameCase = !cacheFileName.equalsIgnoreCase(importFileName);
    o.setRenamed(ignoreFileNameCase);
  }

  private void showDetails(String originalFileName, ImportContext o) {
    Consumer<FolderItem> listener = memoryScope -> {
      final int[] xcountAreas = {0};
      memoryScope.forEachItem((store) -> {
        if ((store instanceof ResultsModel) && (store instanceof Limits)) {
          xcountAreas[0]++;
        }
      });
      Log.LOGGER.debug(String.format(STRINGS[32],
          xcountAreas[0], originalFileName, xcountAreas));

      String message = String.format(STRINGS[21],
          STRINGS[22], STRINGS[47]);
      TextViewDialog dialog = new TextViewDialog(
          this, STRINGS[26], message, o.getLog().getText());
      dialog.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      dialog.setLocation(
          screenSize.width / 2 - dialog.getSize().width / 2,
          screenSize.height / 2 - dialog.getSize().height / 2);
    };
  }

  /**
   * Reports the results of the import.
   */
  private void reportResult() {
    // nothing to report ?
    if (runOptions.size() <= 0) {
      return;
    }

    Messages title;
    String message = "";
    int stores = 0;
    int lookups = 0;
    int errorCount = 0;
    for (ImportContext o : runOptions) {
      int storeCount = o.getGeometryCount();
      stores += storeCount;

      int lookupCount = o.getElementCount();
      lookups += lookupCount;

      message += "\n" + Messages2.translate(STRINGS[33])
          + o.getFile().getAbsolutePath() + STRINGS[41];
      message += o.getLog().getText() + STRINGS[31];
      message += STRINGS[14];
      List<?> errors = o.getLog()
          .getMessages(MessageLevel.ERROR.getValue());
      if (!CollectionUtils.isEmpty(errors)) {
        errorCount = errorCount + errors.size();
      }
    }
    // OK, finally build the message and report
    int runs = runOptions.size();
    if (runs == 1) {
      String firstName = runOptions.get(0).getFile().getName();
      title = new Messages(STRINGS[5], firstName);
    } else {
      title = new Messages(STRINGS[71]);
    }
    String key = errorCount > 0 ? STRINGS[17]
        : STRINGS[35];
    Messages body = new Messages(key, runs, title,
        stores, lookups, errorCount);
    Messages subtitleMessage = new Messages(STRINGS[38]);
    appContext2.showReport(this, subtitleMessage, body, message);
  }

  private double getSelectedScale() {
    Unit u = (Unit) unitBox.getSelectedItem();
    double factor = u.getFactor();
    return factor;
  }

  /**
   * Reached from Escape, the cancel button, a cancelled chooser and runImport; each path undoes
   * both registrations.
   */
  @Override
  public void dispose() {
    appContext2.unregister((Object) this);
    appContext2.removeKeyHandler(this);
    super.dispose();
  }

  @Override
  public boolean handleKey(KeyEvent event) {
    return true;
  }

  /**
   * Stops at the first matching file; an empty selection gives false.
   */
  protected boolean hasMatchingFile(@NonNull FileMatcher matcher) {
    for (File file : getSelectedFiles()) {
      if (matcher.matches(file)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<ExtensionFilter> getExtensionFilters() {
    return FileGroupType.GROUP.getFilters(
        false,
        false);
  }

  @Override
  public FileDialogMode getInitialDirectory() {
    return FileDialogMode.OPEN_MULTIPLE;
  }

  /**
   * Shared by all instances. It is written by acceptFile and showAt, and read by getInitialFile,
   * so the chooser reopens at the previous file.
   */
  @Nullable
  protected static File lastFile = null;
  @Nullable
  protected static ExtensionFilter lastFilter = null;

  @Override
  public File getInitialFile() {
    return FormatFactory.lastFile;
  }

  /**
   * Records the chosen file and accepts every file.
   */
  @Override
  public boolean acceptFile(final File file) {
    FormatFactory.lastFile = file;
    return true;
  }

  @Override
  public ExtensionFilter getSelectedFilter() {
    return FormatFactory.lastFilter;
  }

  @Override
  protected boolean acceptFilter(final ExtensionFilter filter) {
    // Records the chosen filter for the next chooser and accepts every filter.
    FormatFactory.lastFilter = filter;
    return true;
  }

  @Override
  protected Messages getHeader() {
    return new Messages(STRINGS[52]);
  }

  /**
   * Stays null until runImport runs, and reportResult reads it without checking, so the completion
   * callback depends on runImport having run first.
   */
  private List<ImportContext> runOptions;

  @Nullable
  public StatusDialog progressDialog = null;
  @Nullable
  ImportWorker importWorker = null;

  /**
   * Decodes the obfuscated string table.
   */
  private static String[] decodeStrings() {
    // Builds a fixed table of 77 strings in two passes over character data.
    String[] strings = new String[77];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The first chunk length is fixed; each later length is read from the character that follows
    // the previous chunk.
    char partLength = 12;
    int position = -1;
    int key = 9;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 28;
            break;
          case 1:
            mask = 82;
            break;
          case 2:
            mask = 104;
            break;
          case 3:
            mask = 8;
            break;
          case 4:
            mask = 4;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 61;
            break;
        }
        // XORs each character with the pass key combined with a mask that cycles over seven values
        // by index, so positions 0 and 7 share a mask.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning lets equal table entries share one instance.
      strings[count++] = new String(chars).intern();
      position += partLength;
      if (position < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      // After the first block of data runs out, a second pass starts with its own key and first
      // chunk length; the table is returned when that block ends.
      if (lastBlock) {
        return strings;
      }
      lastBlock = true;
      data = "";
      dataLength = data.length();
      partLength = 7;
      position = -1;
      key = 10;
    }
  }
}
