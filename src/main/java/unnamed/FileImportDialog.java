package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import unnamed.DialogMode;
import app.dialog.TransformDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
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

import error.ErrorInfo;
import error.Vector3;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/**
 * Dialog for choosing the files to import and the import options. The import
 * runs in a background worker with a progress dialog; a summary of the file
 * reports is shown afterwards.
 */
public class FileImportDialog extends FileChooserDialog.FilePicker implements KeyHandler {

	private static final boolean SKIP_VALIDATION = false;

	private static final boolean ENABLE_PREVIEW = true;

	public static final FormatLayer USER_DEFINED_FORMAT;
	private static final long serialVersionUID = 1L;
	@Nullable
	public StatusDialog progressDialog = null;
	@Nullable
	ImportWorker importWorker = null;

	/**
	 * Whether the replace option may be enabled.
	 */
	private static boolean importEnabled = true;
	private static FileHandler2 fileHandler = null;
	private JButton importButton;
	private JButton cancelButton;
	private JTextField pathField;
	private JLabel pathLabel;
	private JCheckBox includeSubfoldersCheck;
	private JCheckBox replaceExistingCheck;
	private JCheckBox checkAllCheck;

	@Nullable
	private JCheckBox autoFixCheck;
	private JComboBox<Unit> unitCombo;
	private JComboBox<Layer> typeCombo;
	private JCheckBox lockedCheck;
	private JPanel firstPanel = null;
	private JPanel secondPanel = null;
	private static final String[] strings;
	private AppContext3 sessionManager;
	private AppContext importContext;
	private Vector3 originPoint;
	private Vector3 offsetPoint;
	@Nullable
	protected static ExtensionFilter selectedFilter = null;
	@Nullable
	protected static File lastDirectory = null;
	private List<Context> importedFiles;

	ActionListener cancelListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	};

	public FileImportDialog(Window owner, AppContext3 manager, AppContext context) {
		super(owner, manager);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(true);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[65])));
		this.setTitle(Messages2.get(strings[39]));

		this.importContext = context;
		this.sessionManager = manager;
		this.originPoint = new Vector3(0.0, 0.0, 0.0);
		this.offsetPoint = new Vector3(0.0, 0.0, 0.0);
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		Container con = this.getContentPane();
		final String layout = strings[23];
		final String colLayout = strings[30];
		final String rowLayout = strings[12];
		con.setLayout(new MigLayout(layout, colLayout, rowLayout));
		this.buildLayout();

		manager.register(this);
	}

	public static void show(MainFrame frame, AppContext3 context, AppContext last) {
		FileImportDialog dialog = new FileImportDialog(frame, context, last);
		dialog.resetAndShow(true, true);
	}

	/** Populates the dialog using the selected files */
	public void buildLayout() {
		this.buildFilePanel();
		this.buildTypePanel();
		this.buildOptionPanel();
		this.buildButtonPanel();

		this.pack();
	}

	/** Initialize the dialog for the given files. */
	public void open(List<File> files) {
		this.selectedFiles = files;
		this.buildLayout();
		this.refreshState();
		this.setLocationRelativeTo(this);
		this.setVisible(true);
	}

	/**
	 * Searches through all file filters to identify which apply to the set of
	 * currently selected files.
	 * 
	 * @return The set containing any filters detected.
	 * @see #getSelectedFiles()
	 */
	protected Set<FileFilters> findMatchingTypes() {
		AppState state = EntitlementLoader.load();
		final Set<FileFilters> set = new HashSet<FileFilters>();
		for (File file : this.getSelectedFiles()) {
			for (FileFilters filter : FileFilters.values()) {
				if (filter.matches(file)) {
					set.add(filter);
				}
			}
		}
		return set;
	}

	/**
	 * Constructs a panel showing the location of the selected file(s) and a
	 * button to choose other files.
	 */
	private void buildFilePanel() {
		if (this.pathLabel != null) {
			return;
		}
		JPanel panel = new JPanel();
		panel.setBorder(null);
		this.getContentPane().add(panel, strings[18]);
		final String layout = "";
		final String colLayout = strings[63];
		final String rowLayout = strings[5];
		panel.setLayout(new MigLayout(layout, colLayout, rowLayout));

		this.pathLabel = new JLabel();
		panel.add(this.pathLabel, strings[72]);

		this.pathField = new JTextField();
		this.pathField.addKeyListener(new PathKeyListener(this));
		panel.add(this.pathField, strings[44]);
		this.pathField.setEditable(false);

		JButton findButton = new JButton();
		findButton.addActionListener(event -> FileImportDialog.this.showAt(FileImportDialog.this, false));
		findButton.setIcon(IconLoader.load(strings[16], strings[45], 16));
		findButton.setMaximumSize(new Dimension(30, 30));
		findButton.setFocusPainted(false);
		panel.add(findButton, strings[60]);

		panel.revalidate();
	}

	/**
	 * Constructs the panel with the unit and format selectors.
	 */
	private void buildTypePanel() {
		if (this.firstPanel != null) {
			return;
		}
		this.firstPanel = new JPanel();
		this.getContentPane().add(this.firstPanel, strings[14]);

		final String layout = "";
		final String colLayout = strings[54];
		final String rowLayout = strings[17];
		this.firstPanel.setLayout(new MigLayout(layout, colLayout, rowLayout));

		JLabel unitLabel = new JLabel(Messages2.get(strings[10]));
		this.firstPanel.add(unitLabel, strings[64]);
		this.unitCombo = new JComboBox<Unit>();
		this.unitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
		this.unitCombo.setSelectedItem(Unit.METRE);
		this.firstPanel.add(this.unitCombo, strings[43]);

		JLabel formatLabel = new JLabel(Messages.get(strings[47], new Object[0]));
		this.firstPanel.add(formatLabel, strings[15]);
		formatLabel.setToolTipText(Messages.get(strings[28], new Object[0]));
		this.updateSelectors(null);

		this.firstPanel.add(this.typeCombo, strings[57]);
	}

	/**
	 * Fills the format combo box. The user-defined format is offered and
	 * selected only when {@code isPreview} is true, otherwise the default layer
	 * is selected.
	 * 
	 * @param isPreview
	 *            {@code null} creates an empty combo box on first use.
	 */
	private void updateSelectors(Boolean isPreview) {
		AppState state = EntitlementLoader.load();
		Layer[] layers = new Layer[] { USER_DEFINED_FORMAT };
		if (!Boolean.TRUE.equals(isPreview)) {
			layers = new Layer[0];
		}
		JComboBox<Layer> box = this.typeCombo;
		if (box == null) {
			box = isPreview == null ? new JComboBox<Layer>() : createPopulatedBox(layers);
			if (state != null) {
				populateBox(box, layers);
			}
		} else {
			populateBox(box, layers);
		}
		Layer def = layers.length == 0 ? Application.getState().defaultLayer() : layers[0];
		box.setSelectedItem(def);
		this.typeCombo = box;
	}

	/** True if the selected files match exactly the given filter. */
	protected boolean acceptsType(FileFilters fileFilters) {
		Set<FileFilters> set = this.findMatchingTypes();
		if (set.size() == 1 && set.contains(fileFilters)) {
			return true;
		}
		return false;
	}

	private void showImportOptions() {
		JFrame root = AppContext2.getActive().getFrame();
		final Project project = Application.getProject();
		TransformDialog managerDialog = new TransformDialog(root, null, project, DialogMode.IMPORT);
		managerDialog.setOffset(this.originPoint);
		managerDialog.setTargetVector(this.offsetPoint);
		managerDialog.setSourceLayer((Layer) this.typeCombo.getSelectedItem());
		managerDialog.setFromUnit((Unit) this.unitCombo.getSelectedItem());
		managerDialog.setVisible(true);

		if (managerDialog.getResultCode() == 2) {
			return;
		}

		this.originPoint = managerDialog.readOffset();
		this.offsetPoint = managerDialog.readTargetVector();
		this.typeCombo.setSelectedItem(managerDialog.getSourceLayer());
		this.unitCombo.setSelectedItem(managerDialog.getFromUnit());
	}

	/**
	 * Gets the origin position for the result imported.
	 * 
	 * @return the origin position.
	 */
	public Vector3 getOrigin() {
		return this.originPoint;
	}

	/**
	 * Gets the offset chosen in the import options.
	 * 
	 * @return the offset
	 */
	public Vector3 getOffset() {
		return this.offsetPoint;
	}

	/**
	 * Creates a combo box listing all available {@link Layer}s.
	 */
	public static JComboBox<Layer> createEmptyBox() {
		return createPopulatedBox(new Layer[] {});
	}

	/**
	 * Creates a combo box listing the given {@link Layer}s followed by all
	 * available {@link Layer}s.
	 * 
	 * @param preview
	 *            the layers listed first.
	 */
	public static JComboBox<Layer> createPopulatedBox(Layer[] preview) {
		JComboBox<Layer> box = new JComboBox<Layer>();
		populateBox(box, preview);
		return box;
	}

	public static Layer[] mergeUnits(Layer[] preview) {
		final Layer[] available = Application.loadLayers(true);
		return preview == null ? available : CollectionUtils.merge(preview, available);
	}

	public static void populateBox(JComboBox<Layer> box, Layer[] preview) {
		box.setRenderer(new LayerRenderer());
		box.setModel(new DefaultComboBoxModel<Layer>(mergeUnits(preview)));
	}

	private void buildOptionPanel() {
		AppState state = EntitlementLoader.load();
		if (this.secondPanel == null) {
			this.secondPanel = new JPanel();
			if (state != null) {
				this.secondPanel.removeAll();
			}
		} else {
			this.secondPanel.removeAll();
		}
		this.getContentPane().add(this.secondPanel, strings[1]);

		final String layout = strings[19];
		final String colLayout = strings[20];
		String rowLayout = "";
		this.secondPanel.setLayout(new MigLayout(layout, colLayout, rowLayout));

		final String includeLabel = Messages2.get(strings[41]);
		this.includeSubfoldersCheck = new JCheckBox(includeLabel);
		this.secondPanel.add(this.includeSubfoldersCheck);

		final String lockedLabel = Messages2.get(strings[2]);
		this.lockedCheck = new JCheckBox(lockedLabel);
		this.lockedCheck.setSelected(true);
		this.lockedCheck.setEnabled(false);
		this.secondPanel.add(lockedCheck);

		this.replaceExistingCheck = new JCheckBox(Messages2.get(strings[24]));
		this.secondPanel.add(this.replaceExistingCheck);
		this.replaceExistingCheck.setSelected(true);
		this.replaceExistingCheck.setEnabled(importEnabled);

		this.checkAllCheck = new JCheckBox(Messages2.get(strings[13]));
		this.checkAllCheck.setSelected(true);
		this.secondPanel.add(this.checkAllCheck);

		Dispatcher instance = Dispatcher.instance();
		this.autoFixCheck = new JCheckBox((Icon) null, instance.isActive());
		this.autoFixCheck.setText(Messages.get(strings[8], new Object[0]));
		this.autoFixCheck.setToolTipText(Messages.get(strings[26], new Object[0]));
		this.secondPanel.add(this.autoFixCheck);
	}

	/**
	 * Constructs the button panel, enabling the user to import the files or
	 * cancel the dialog.
	 */
	private void buildButtonPanel() {
		if (this.cancelButton != null) {
			return;
		}
		JPanel panel = new JPanel();
		panel.setBorder(null);
		this.getContentPane().add(panel, strings[59]);
		final String colLayout = strings[69];
		final String rowLayout = strings[74];
		panel.setLayout(new MigLayout("", colLayout, rowLayout));

		this.cancelButton = new JButton(Messages2.get(strings[31]));
		cancelButton.setIcon(IconLoader.load(strings[32], strings[40], 12));
		final String cancelMask = strings[9];
		panel.add(cancelButton, cancelMask);
		cancelButton.addActionListener(event -> FileImportDialog.this.dispose());
		cancelButton.setActionCommand(strings[46]);

		this.importButton = new JButton(Messages2.get(strings[33]));
		importButton.setIcon(IconLoader.load(strings[36], strings[53], 16));
		final String applyMask = strings[49];
		panel.add(this.importButton, applyMask);
		importButton.addActionListener(event -> FileImportDialog.this.startImport());
		importButton.setActionCommand(strings[71]);
		this.getRootPane().setDefaultButton(importButton);
	}

	/**
	 * Enables the {@link #importButton} only when the first entered path refers
	 * to an existing file.
	 */
	final void updateImportButton() {
		boolean matchFound = false;
		String firstPath = this.pathField.getText().trim();

		String[] paths = this.pathField.getText().trim().split("");

		if (paths != null && paths.length > 0) {
			firstPath = paths[0];
		}
		File file = new File(firstPath);
		if (file.exists()) {
			matchFound = true;
		}
		this.importButton.setEnabled(matchFound);
	}

	/**
	 * Optionally clears the path field and shows the file chooser.
	 * 
	 * @param ownerRelative
	 *            when true the file chooser is shown relative to the parent.
	 * @param clearPath
	 *            when true the path field is cleared.
	 */
	public void resetAndShow(boolean ownerRelative, boolean clearPath) {
		if (clearPath) {
			this.pathField.setText("");
		}

		if (ownerRelative) {
			this.showAt(this.getParent(), true);
		}
	}

	/**
	 * Shows the file chooser and then this dialog at the specified parent
	 * component.
	 * 
	 * @param parent
	 *            the parent component, the main frame if {@code null}
	 * @param fileLevel
	 *            not used
	 */
	private void showAt(Component parent, boolean fileLevel) {
		AppContext4 coordinator = AppContext4.getCurrent();
		CoordinateConverter target = Application.getProject();
		JFrame frame = this.sessionManager.getMainWindow();
		frame.setCursor(Cursor.getDefaultCursor());
		if (parent == null) {
			parent = frame;
		}

		lastDirectory = resolveLocation(lastDirectory, this.importContext, target);

		boolean result = this.showChooser();
		if (!result) {
			this.dispose();
			return;
		}

		this.buildLayout();
		this.refreshState();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);

	}

	public void refreshState() {
		AppState state = EntitlementLoader.load();
		final boolean adding = true;

		this.replaceExistingCheck.setEnabled(!adding);
		this.checkAllCheck.setEnabled(!adding);
		this.includeSubfoldersCheck.setEnabled(!adding);
		StringBuilder path = new StringBuilder();

		boolean enableSubfolders = true;
		boolean enableCheckAll = true;
		boolean path_editable = true;
		boolean enableReplace = true;
		boolean mixedTypes = true;

		/* Detect which type of file handler each file has and set the options accordingly. */
		for (File file : this.getSelectedFiles()) {
			FileSource source = new FileSource(file);

			if (FileTypeGroup.GROUP.resolve(source) instanceof FileTypeHandler handler) {
				enableSubfolders = handler.supportsSubfolders();
				if (mixedTypes) {
					mixedTypes = handler.acceptsFile(file);
				}
				path_editable = handler.isPathEditable();
				enableReplace = handler.supportsReplace();
			}

			path.append(file.getPath());
			path.append(strings[52]);
		}
		this.includeSubfoldersCheck.setEnabled(enableSubfolders);
		this.replaceExistingCheck.setVisible(enableReplace);
		this.replaceExistingCheck.setEnabled(enableReplace);
		this.checkAllCheck.setEnabled(enableCheckAll);
		this.pathField.setText(path.toString());
		this.updateSelectors(mixedTypes);
		int files = this.getSelectedFiles().size();
		this.pathLabel.setText(Messages2.get(files == 1 ? strings[62] : strings[29]));

		this.importButton.setText(String.format(Messages2.get(files == 1 ? strings[38] : strings[6]), files));

		boolean allSupported = true;
		for (File file : this.getSelectedFiles()) {
			if (Context.isSupported(file)) {
				continue;
			}
			allSupported = false;
			if (state == null) {
				break;
			}
		}
		this.checkAllCheck.setEnabled(allSupported);
		this.checkAllCheck.setSelected(true);

		Captions.setTreeEnabled(this.firstPanel, path_editable);

		if (this.autoFixCheck != null) {
			Dispatcher dispatcher = Dispatcher.instance();
			boolean active = dispatcher.isActive();
			autoFixCheck.setSelected(active);
		}

		this.importButton.requestFocus();
		this.importButton.setEnabled(true);
	}

	/**
	 * Checks the paths entered within the {@link #pathField}.
	 * 
	 * @return true if at least one entered path is verified as valid
	 */
	private boolean countValidPaths() {
		String paths = this.pathField.getText();
		paths = paths.trim();
		String[] splitPaths = paths.split("");
		AppState state = EntitlementLoader.load();
		int validPaths = 0;
		for (String eachPath : splitPaths) {
			eachPath = eachPath.trim();
			if (Config.matches(new FileSource(eachPath))) {
				try {
					if (Verifier.verify(eachPath)) {
						validPaths++;
					}
				} catch (IOException e) {
					Logger logger = Log.logger;
					String message = e.getMessage();
					logger.error(strings[7] + eachPath + strings[42] + message);
				}
			}
		}
		return validPaths > 0;
	}

	public void onWorkerDone() {
		this.progressDialog.setVisible(false);
		Log.logger.info(strings[3]);
		this.showImportSummary();
	}

	/**
	 * Creates a file entry for each entered path and imports them with a
	 * background worker while a progress dialog is shown.
	 */
	private void startImport() {
		Dispatcher dispatcher = Dispatcher.instance();
		boolean active = this.autoFixCheck.isSelected();
		dispatcher.setActive(active);
		AppState state = EntitlementLoader.load();
		this.sessionManager.register((Object) this);
		Thread.yield();

		this.importButton.setEnabled(false);
		this.cancelButton.setEnabled(false);

		SwingUtilities.invokeLater(() -> {
			FileImportDialog.this.importButton.setText(strings[35]);
		});

		Thread.yield();
		final String paths = this.pathField.getText();
		String[] separatedPaths = paths.trim().split("");

		CoordinateConverter project = Application.getProject();

		UpdatableRecord records = project.getRecord();
		DrawableNode importFolder = records.getNode(EntryOrigin.ImportedFiles);
		DrawableNode root = records.getRoot();

		this.importedFiles = new ArrayList<Context>();

		int totalFiles = separatedPaths.length;
		Dialog.ModalityType modality = Dialog.ModalityType.APPLICATION_MODAL;
		this.progressDialog = new StatusDialog(this,
				modality, Messages.get(strings[68], totalFiles), true, true, strings[75]);

		int processed = 0;
		BiConsumer<Float, String> progressUpdater = (updated1, updated2) -> {
			if (FileImportDialog.this.progressDialog == null) {
				return;
			}
			FileImportDialog.this.progressDialog.setProgress(updated1 / 100f);
			FileImportDialog.this.progressDialog.getStatusLabel().setText(updated2);
		};

		this.importWorker = new ImportWorker(null, this.progressDialog, progressUpdater, this::onWorkerDone);
		ProgressListener2 proxy = (ProgressListener2) DebugFlags.create(strings[25], strings[22],
				Float.valueOf(0.0f));

		importWorker.setSink(proxy);

		List<Context> importedFiles2 = importWorker.getResults();

		/*
		 * Files are added below the imported files folder unless checkAll is
		 * deselected, in which case they go to the root.
		 */
		final boolean flatten = !this.checkAllCheck.isSelected();
		DrawableNode base = flatten ? root : importFolder;
		RefactorOptions options = base.getTree();

		for (String eachPath : separatedPaths) {
			eachPath = eachPath.trim();
			processed++;
			Context context = this.createFileEntry(project, this.importedFiles, flatten, options, eachPath);
			importedFiles2.add(context);
		}
		this.dispose();

		if (this.importedFiles.isEmpty() && importedFiles2.isEmpty()) {
			String message = strings[34];
			Log.logger.error(message);

			if (state == null) {
				return;
			}
		}

		if (this.importWorker.getResults().isEmpty()) {
			return;
		}

		String message = Messages.get(strings[66], importWorker.getResults().size());
		proxy.setMessage(message);
		this.importWorker.execute();
		this.progressDialog.setVisible(true);
	}

	/**
	 * Creates a context object for the file selected
	 * 
	 * @param records
	 *            the current project
	 * @param resultList
	 *            the list collecting entries that get a detail report
	 * @param flatten
	 *            whether the file is imported below the root
	 * @param options
	 *            the options of the target node
	 * @param eachPath
	 *            the path of the file
	 */
	public Context createFileEntry(CoordinateConverter records, List<Context> resultList, final boolean flatten,
			RefactorOptions options, String eachPath) {

		final File file = new File(eachPath);

		String fileName = file.getName();

		Context context = new Context(this.sessionManager, file);

		context.setFlatten(flatten);

		context.setOverwrite(false);
		context.setFlags(false, false, false);
		context.setDryRun(false);
		context.setPreview(true);
		context.setStrict(true);
		context.setSkipExisting(!flatten);
		context.setEnabled(true);
		context.setOptions(options);

		context.setLocked(false);

		context.setAutoFix(false);
		context.setReplaceExisting(this.replaceExistingCheck.isSelected());

		FileTypeHandler handler = (FileTypeHandler) context.getHandler();

		ProgressListener2 progressSink = this.getProgressSink();
		String name = handler.getDescriptor().getName();
		String message = strings[21] + name;
		progressSink.setStatus(message);

		if (handler instanceof FileFilters) {
			FileFilters filterEnum = (FileFilters) handler;
			this.handleFileType(resultList, fileName, context, filterEnum);
		}

		final double selectedScale = this.getSelectedScale();
		ErrorInfo errorInfoResult = TransformFactory.forImport(handler, context.getFile().toPath(),
				(Layer) this.typeCombo.getSelectedItem(), selectedScale, records);

		if (Config.matches(handler) == this.includeSubfoldersCheck.isSelected()) {
			ErrorInfo[] array = new ErrorInfo[] { errorInfoResult, ScanUtils.DEFAULT_PROFILE };
			errorInfoResult = AngleMath.combine(array);
		}
		context.setResult(errorInfoResult);
		return context;
	}

	@Nullable
	public ProgressListener2 getProgressSink() {
		return this.importWorker == null ? null : this.importWorker.getSink();
	}

	/**
	 * Handles the import of {@link FileFilters} depending on the specific value of
	 * the file type.
	 * 
	 * @param importedFiles
	 * @param name
	 * @param context
	 * @param filterEnum
	 */
	private void handleFileType(List<Context> importedFiles, String name, Context context, FileFilters filterEnum) {
		AppState state = EntitlementLoader.load();
		FileFilters filter = filterEnum;
		switch (filter) {
		case MSZ:
			this.checkNameCase(context);
			return;

		case OBJ:
			break;

		case RVM:
			String file = name;
			scheduleReport(file, context);
			importedFiles.add(context);
			if (state != null) {
				break;
			}
			return;

		default:
			return;
		}

		if (!this.replaceExistingCheck.isSelected() || !importEnabled) {
			return;
		}
		context.setAllowDuplicate(Boolean.TRUE);
		if (state == null) {
			return;
		}
		this.checkNameCase(context);
	}

	private void checkNameCase(Context context) {
		final String fileName = context.getFile().getName();
		ContainerLookup fileEntryResult = ContainerLookup.find(context.getFile().toPath(),
				EntryOrigin.ImportedFiles);
		String base = fileEntryResult != null ? fileEntryResult.getNormalizedName() : fileName.toLowerCase();
		final boolean matchCase = !base.equalsIgnoreCase(fileName);
		context.setCaseMismatch(matchCase);
	}

	private void scheduleReport(String file, Context context) {
		// The callback is created but not handed on.
		Consumer<DrawableNode> callback = entity -> {
			int[] counter = new int[1];
			counter[0] = 0;
			entity.visit(node -> {
				if (node instanceof GeometryNode && node instanceof MeshNode) {
					counter[0]++;
				}
			});
			Log.logger.debug(String.format(strings[11], counter[0], file, counter));

			String string1 = strings[4];
			String string2 = strings[73];
			String title = String.format(strings[76], string1, string2);

			String report0 = context.getReport().getText();

			final DetailDialog detailDialog = new DetailDialog(this, strings[51], title, report0);
			detailDialog.setVisible(true);

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenSize = toolkit.getScreenSize();
			detailDialog.setLocation(screenSize.width / 2 - detailDialog.getSize().width / 2,
					screenSize.height / 2 - detailDialog.getSize().height / 2);
		};
	}

	/**
	 * Shows the import summary of all imported files.
	 */
	private void showImportSummary() {
		AppState state = EntitlementLoader.load();
		int totalCount = this.importedFiles.size();
		if (totalCount <= 0) {
			return;
		}

		String finalPath = "";

		int importedCount = 0;
		int skippedCount = 0;
		int errorCount = 0;

		for (Context importedFile : this.importedFiles) {
			importedCount += importedFile.getAddedCount();
			skippedCount += importedFile.getSkippedCount();

			finalPath += "\n" + Messages2.get(strings[55]) + importedFile.getFile().getAbsolutePath() + strings[0];
			finalPath += importedFile.getReport().getText() + strings[37];
			finalPath += strings[61];

			List<?> errorMessages = importedFile.getReport().findByLevel(MessageLevel.ERROR.getValue());

			if (!CollectionUtils.isEmpty(errorMessages)) {
				errorCount += errorMessages.size();
			}
		}

		final Messages detail = (totalCount == 1)
				? new Messages(strings[48], this.importedFiles.get(0).getFile().getName())
				: new Messages(strings[67]);

		final String messageKey = errorCount > 0 ? strings[27] : strings[70];

		final Messages summary = new Messages(messageKey, totalCount, detail, importedCount, skippedCount,
				errorCount);
		Messages errorCaption = new Messages(strings[50]);

		this.sessionManager.showReport(this, errorCaption, summary, finalPath);
	}

	/**
	 * Provides the conversion factor of the selected unit.
	 * 
	 * @return the unit factor.
	 */
	private double getSelectedScale() {
		return ((Unit) this.unitCombo.getSelectedItem()).factor();
	}

	@Override
	public void dispose() {
		sessionManager.unregister((Object) this);
		sessionManager.unregister(this);
		super.dispose();
	}

	/** Accepts every {@link KeyEvent}. */
	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}

	/**
	 * Indicates if at least one of the files selected matches the provided filter.
	 * 
	 * @return {@code true} if at least one the files selected match the provided
	 *         filter criteria.
	 */
	protected boolean matchesFilter(@NonNull FileNameFilter filter) {
		AppState state = EntitlementLoader.load();
		for (File file : this.getSelectedFiles()) {
			if (filter.accept(file)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		final List<ExtensionFilter> filter = FileTypeGroup.GROUP.listFilters(false, false);
		return filter;
	}

	@Override
	public FileDialogMode getInitialDirectory() {
		return FileDialogMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialFile() {
		return lastDirectory;
	}

	@Override
	public boolean acceptFile(File file) {
		lastDirectory = file;
		return true;
	}

	@Override
	public ExtensionFilter getSelectedFilter() {
		return selectedFilter;
	}

	@Override
	protected boolean acceptFilter(ExtensionFilter extensionFilter) {
		selectedFilter = extensionFilter;
		return true;
	}

	@Override
	protected Messages getHeader() {
		return new Messages(strings[58]);
	}

	static {
		String[] decoded = new String[77];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\u0003';
		int index = -1;
		int key = 4;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 120;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (key == 12) {
				break;
			}
			// the second block of encoded strings uses another key
			data = "";
			dataLength = "".length();
			chunkLength = '\u001a';
			index = -1;
			key = 12;
		}
		strings = decoded;
		USER_DEFINED_FORMAT = new FormatLayer(null, null, FormatKind.USER_DEFINED, strings[56], null);
	}
}
