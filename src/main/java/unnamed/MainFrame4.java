/*
 * Builds a window that lists the program's items in filtered tabs and shows the selected item in a
 * scan panel and a main viewer. It also exports filtered items to files, imports dropped files and
 * runs load tasks. A static initializer fills `stringTable`, and the labels, item filters, file
 * filters and column names are all drawn from it. The constructor sets itself as the shared
 * instance and builds the split panes. Each tab's ItemGroup goes into `ItemAttributes.openItems`,
 * which `forEachObject` and `filterObjects` later walk for export. Loading runs
 * `collectObjectOptions`, then `loadObjects`, then a task whose progress returns through
 * `onProgress` and updates `progressBar` on the event dispatch thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * Window that holds the session, both viewers, the item tabs and the export state; it listens to
 * task status, handles keys and hosts menus.
 */
@SuppressWarnings({ "unused", "MagicConstant" })
public class MainFrame4 extends JFrame implements StatusListener2, KeyHandler, MenuHost {
	
	// Label constants, assigned in the static initializer from `stringTable` entries.
	private static final String primaryLabel;
	private static final String secondaryLabel;
	private static final int buttonSize = 32;
	public static final String defaultTitle;

	public static final int NO_FLAGS = 0;
	// Item predicates built in the static initializer; each compares an item's type, category or
	// property with a `stringTable` entry, and they drive both the tab contents and export
	// selection.
	private static final Predicate<Document3> combinedFilter;
	private static final Predicate<Document3> gradeFilter;
	private static final Predicate<Document3> kindFilter;
	private static final Predicate<Document3> typeFilter;
	private static final Predicate<Document3> rangeFilter;
	private static final Predicate<Document3> pairFilter;
	private static final Predicate<Document3> nameFilter;
	private static final Predicate<Document3> exclusionFilter;
	// Set by every constructor call, so it holds the most recently built window.
	private static MainFrame4 instance;

	// Built by `initScanPanel` during layout; `showWindow`, `refreshSelection` and `focusObject`
	// use it without a null check, so they require a finished constructor.
	private SelectionPanel scanPanel;
	// Created the first time `exportResults` runs, then reused so the dialog keeps its choices.
	private OptionsDialog exportHelper;
	static final FileFilter primaryFileFilter;
	static final FileFilter secondaryFileFilter;
	private static final String[] defaultColumnNames;

	AppRegistry session = null;
	ViewController mainViewer = null;
	private CompletionCallback settings = null;
	private TaskManager activeTask = null;
	// Cleared and stamped with the current time on each `loadObjects`, then handed to the new
	// task.
	ItemInfo messageLog = new ItemInfo();
	private String projectName = "";
	// Hidden until a task reports progress or `refreshAll` runs.
	ProgressPanel progressBar = new ProgressPanel();
	// Assigned in `createLeftTabs`; `refreshAll` calls it without a null check.
	DetailPanel logView = null;
	// Replaced by the constructor's `options` argument, so the empty instance is only seen before
	// construction finishes.
	private CompletionCallback extraOptions = new CompletionCallback();
	// Whether the navigation keys are consumed by handleKeyPress
	boolean navigationKeysEnabled = false;
	JRadioButton alwaysOnTopButton = null;
	// Time at which the last load was started
	long lastUpdateTime;
	// Last export folder chosen per context; `resolveFolder` fills a missing entry from the
	// configuration, and each approved file chooser overwrites it.
	private Map<AppContext2, Path> pathsByFolder = new HashMap<>();
	// Holds 131 entries produced by the static initializer; every lookup by index depends on that
	// order.
	private static final String[] stringTable;

	public static MainFrame4 getInstance() {
		return instance;
	}

	public AppRegistry getSession() {
		return session;
	}

	// Returns null when the main viewer has not been created.
	public Document3 getSelection() {
		return mainViewer != null ? mainViewer.getSelectedItem() : null;
	}

	public CompletionCallback getExtraOptions() {
		return extraOptions;
	}

	public String getProjectName() {
		return projectName;
	}

	// ---- what the calendar and route tools opened over this window use: the project, its timer, the file types
	static final FileFilter archiveFilter = new FileNameExtensionFilter("Archive (*.zip)", "zip");
	static final FileFilter dataFilter = new FileNameExtensionFilter("Data (*.csv)", "csv");
	static final FileFilter imageFilter = new FileNameExtensionFilter("Image (*.png)", "png");
	static final FileFilter pluginFilter = new FileNameExtensionFilter("Plug-in (*.jar)", "jar");
	// Fetched once when the window is built, not at each call.
	Project controller = Application.getProject();
	TimerController actionManager = new TimerController();
	JPanel mainPanel = new JPanel();
	boolean loaded;

	public Project getController() {
		return controller;
	}

	public TimerController getActionManager() {
		return actionManager;
	}

	public CompletionCallback getConfig() {
		return settings;
	}

	/** Tells the program's observers (the info panel, the item tables...) that the node was placed anew. */
	public static void routeEvent(final Object node) {
		if (node != null) {
			AppContext.getInstance().notifyObservers(new ItemChangeEvent(ChangeType.MATRIX_MODIFIED, node));
		}
	}

	// The fields are set before `initLayout` because the tab and viewer setup reads `session`.
	// `instance` is set first so that code reaching `getInstance` during layout already sees this
	// window. `pack` is followed by `setSize`, so the final size is always 1300 by 800. The window
	// is then centred over the session's main window.
	public MainFrame4(AppRegistry session, CompletionCallback settings, String projectName, CompletionCallback options) {
		super();
		instance = this;
		this.extraOptions = options;
		setAlwaysOnTop(false);
		this.session = session;
		this.projectName = projectName;
		this.settings = settings;

		addWindowListener(new WindowClosingHandler(this));
		addWindowFocusListener(new WindowFocusHandler(this));
		Image img = Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(stringTable[84]));
		setIconImage(img);
		initLayout(session);
		ItemAttributes.init();
		setTitle(buildTitle());
		// Closing only hides the window; `WindowClosingHandler` still receives the closing event.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(session.getMainWindow());
	}

	// Picks one of two message keys depending on whether the detection feature flag is enabled.
	private String buildTitle() {
		if (FeatureFlag.PLATINE_DETECTION.isEnabled()) {
			return Messages.get(stringTable[89]);
		} else {
			return Messages.get(stringTable[11]);
		}
	}

	// Puts the document tabs above the main viewer in a vertical split. That split goes in a
	// padded panel on the right of a horizontal split whose left side holds the item tabs. The
	// toolbar and the outer split go into border regions named by table entries.
	private void initLayout(AppRegistry session) {
		JPanel objectPanel = new JPanel(new BorderLayout(8, 8));
		objectPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// Create the object view
		mainViewer = new ViewController(this, session, true);
		mainViewer.setMinimumSize(new Dimension(20, 20));
		// The viewer is registered as a model listener, through its view node, and on its own,
		// plus with `App` and `TaskFactory`, so every one of these sources can reach it.
		session.register((ModelListener) mainViewer);
		session.register(mainViewer.getView().getNode());
		session.register(mainViewer);
		App.getInstance().register(mainViewer);
		TaskFactory.register(mainViewer);
		JSplitPane leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createLeftTabs(), mainViewer);
		// A proportional divider location only takes effect once the pane is shown, so the resize
		// weight of 0.25 governs how extra space is shared.
		leftSplit.setDividerLocation(0.3);
		leftSplit.setOneTouchExpandable(true);
		leftSplit.setResizeWeight(0.25);
		objectPanel.add(leftSplit, stringTable[130]);

		Entity entity = App.getContext().getEntity();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createTabs(entity), objectPanel);
		split.setOneTouchExpandable(true);
		split.setDividerLocation(0.6);
		split.setResizeWeight(0.25);
		getContentPane().add(stringTable[65], createToolBar());
		getContentPane().add(stringTable[43], split);
	}

	// Builds one tab per entry of `filters`. `tabNames`, `tabTitles` and `tabTooltips` are
	// parallel lists read by the same index, so all four must keep the same length and order. The
	// tab name picks the per-tab column, option and validator settings from `ItemAttributes`.
	private JTabbedPane createTabs(Entity entity) {
		List<Predicate<Document3>> filters = new ArrayList<>();
		filters.add(kindFilter);
		filters.add(typeFilter);
		filters.add(exclusionFilter);
		filters.add(pairFilter);
		filters.add(nameFilter);
		filters.add(rangeFilter);
		List<String> tabNames = new ArrayList<>();
		int flag = BranchFlags.primary();
		tabNames.add(stringTable[92]);
		tabNames.add(stringTable[123]);
		tabNames.add(stringTable[104]);
		tabNames.add(stringTable[4]);
		tabNames.add(stringTable[0]);
		tabNames.add(stringTable[124]);
		List<String> tabTitles = new ArrayList<>();
		tabTitles.add(Messages.get(stringTable[49]));
		tabTitles.add(Messages.get(stringTable[46]));
		tabTitles.add(Messages.get(stringTable[35]));
		tabTitles.add(Messages.get(stringTable[122]));
		tabTitles.add(Messages.get(stringTable[125]));
		tabTitles.add(Messages.get(stringTable[25]));
		List<String> tabTooltips = new ArrayList<>();
		tabTooltips.add(Messages.get(stringTable[51]));
		tabTooltips.add(Messages.get(stringTable[16]));
		tabTooltips.add(Messages.get(stringTable[118]));
		tabTooltips.add(Messages.get(stringTable[33]));
		tabTooltips.add(Messages.get(stringTable[15]));
		tabTooltips.add(Messages.get(stringTable[13]));

		// Create object list tabs
		JTabbedPane tabs = new JTabbedPane();
		for (int tabIndex = 0; tabIndex < filters.size(); tabIndex++) {
			Predicate<Document3> filter = filters.get(tabIndex);
			String name = tabNames.get(tabIndex);
			// Each tab gets its own ItemGroup, which selects items with that tab's predicate and
			// is registered with the session and the event bus so it can track changes.
			ItemGroup objectManger = new ItemGroup(session, this, filter);
			session.register(objectManger);
			App2.getEventBus().addListener((EventSubscriber) objectManger);
			objectManger.setEntity(entity);
			ItemTreeNode treeRoot = objectManger.getRoot();
			String[] columnNames = ItemAttributes.namesFor(name);
			boolean allowsOptions = ItemAttributes.isFlagged(name);
			int columnCount = ItemAttributes.getLimit(name);
			CompletionCallback currentOptions = TreeModelFactory.createOptions(columnNames);
			CompletionCallback currentValues = TreeModelFactory.createValues(columnNames);
			ArrayList selectedIndices = ItemAttributes.getSelectedIndices(name);
			CompletionCallback validator = ItemAttributes.getValidator(name);
			ItemTreeModel model = new ItemTreeModel(treeRoot, columnNames);
			model.addTreeModelListener(new TreeListener());
			ItemTable objectTable = new ItemTable(objectManger, model, ItemAttributes.tableSettings, allowsOptions, columnCount,
				                        currentOptions, currentValues, selectedIndices, validator);
			objectManger.setTable(objectTable);
			App.getInstance().register(objectTable);
			objectTable.setSource(session.getTableSettings());
			objectTable.setAutoCreateRowSorter(true);
			// Uses the shared default columns for searching unless `ItemAttributes` has a column
			// spec for this tab.
			String[] displayedColumns = defaultColumnNames;
			String customColumns = ItemAttributes.getColumnSpec(name);

			if (customColumns != null) {
				displayedColumns = customColumns.split("");
			}

			SearchPanel searchPanel = new SearchPanel(session, displayedColumns);
			searchPanel.setTable(objectTable);
			JPanel tabContent = new JPanel(new BorderLayout());
			tabContent.add(searchPanel, stringTable[120]);
			tabContent.add(new JScrollPane(objectTable), stringTable[43]);
			// Adding the group to `openItems` makes its items visible to `forEachObject`, and
			// therefore to export.
			ItemAttributes.openItems.add(objectManger);
			tabs.addTab((String) tabTitles.get(tabIndex), null, tabContent, (String) tabTooltips.get(tabIndex));
		}
		return tabs;
	}

	// The scan panel must be built before it is added as the first tab. Index 1 is selected so the
	// detail tab shows first.
	private JTabbedPane createLeftTabs() {
		JTabbedPane docTabs = new JTabbedPane();
		initScanPanel();
		docTabs.addTab(Messages.get(stringTable[76]), null, scanPanel, Messages.get(stringTable[58]));
		logView = new DetailPanel(null, this, mainViewer);
		docTabs.addTab(Messages.get(stringTable[68]), null, new JScrollPane(logView), Messages.get(stringTable[112]));
		docTabs.setSelectedIndex(1);
		return docTabs;
	}

	// Sets the scan panel to a compact, non-interactive view with orthographic projection, hides
	// its toolbar, filter, header and status, and registers it with the session like the main
	// viewer.
	private void initScanPanel() {
		this.scanPanel = new SelectionPanel(this, session, LayoutMode.MANUAL, true, null);
		SelectionPanel scan = this.scanPanel;
		scan.setLabelText(stringTable[7]);
		this.scanPanel.setToolbarVisible(false);
		this.scanPanel.setScanTypeOptions(ScanType.SCAN, false, true);
		this.scanPanel.setScanTypeOptions(ScanType.UHD, false, true);
		this.scanPanel.setScanTypeOptions(ScanType.SCANUHD, false, true);
		this.scanPanel.setFilterVisible(false);
		this.scanPanel.setHeaderVisible(false);
		this.scanPanel.setCompactMode(true);
		this.scanPanel.setStatusVisible(false);
		this.scanPanel.getView().setInteractive(false);
		this.scanPanel.setMinimumSize(new Dimension(20, 20));
		this.scanPanel.setPropertyPrefix(stringTable[78]);
		this.scanPanel.setHelpKey(stringTable[22]);
		this.scanPanel.setTabAlignment(Alignment.TOP);
		session.register((ModelListener) this.scanPanel);
		this.scanPanel.getView().setCameraSetting(CameraSetting.ESON);
		this.scanPanel.getView().setProjection(ProjectionType.ORTHOGRAPHIC);
		session.register(this.scanPanel.getView().getNode());
		session.register(this.scanPanel);
	}

	final Document3 getFocusedObject() {
		return mainViewer != null ? mainViewer.getSelectedItem() : null;
	}

	// The scan panel gets the current context before the window becomes visible, so it shows that
	// context on first display.
	public void showWindow(boolean visible) {
		AppContext2 context = App.getContext();
		this.scanPanel.setActive(visible);

		if (visible) {
			this.scanPanel.setContext(context);
		}

		setVisible(visible);

		if (mainViewer != null) {
			mainViewer.setActive(visible);
		}
	}

	// Lays out the buttons from left to right as always-on-top, report, print, export, save and
	// open, each separated from the next. The progress bar comes after a spacer and starts hidden.
	// Files dropped on the toolbar are passed to `importFiles`.
	private JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);
		addAlwaysOnTopButton(toolbar);
		toolbar.addSeparator(new Dimension(buttonSize, buttonSize));
		addFifthToolButton(toolbar);
		toolbar.add(new JToolBar.Separator());
		addFourthToolButton(toolbar);
		toolbar.add(new JToolBar.Separator());
		addThirdToolButton(toolbar);
		toolbar.add(new JToolBar.Separator());
		addSecondaryToolButton(toolbar);
		toolbar.add(new JToolBar.Separator());
		addPrimaryToolButton(toolbar);
		toolbar.add(new JToolBar.Separator());
		JLabel spacer = new JLabel("");
		spacer.setBorder(new EmptyBorder(0, 20, 0, 10));
		spacer.setMinimumSize(new Dimension(200, 30));
		toolbar.add(spacer);
		toolbar.add(progressBar);
		progressBar.setVisible(false);
		String importLabel = Messages.get(stringTable[71]);
		new FileDropTarget(toolbar, ComponentUtil.tinted(Color.BLUE, importLabel), true, this::importFiles);
		return toolbar;
	}

	// Each tool button is enabled only when the detection feature is available.
	private void addPrimaryToolButton(JToolBar toolbar) {
		Messages tooltip = new Messages(stringTable[6]);
		OpenAction of = new OpenAction(this, "");
		JButton primaryButton = ButtonFactory.create(null, ButtonFactory.iconFor(new String[]{stringTable[73]}), stringTable[129], null, of, tooltip, buttonSize);
		primaryButton.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		toolbar.add(primaryButton);
	}

	private void addSecondaryToolButton(JToolBar toolbar) {
		Messages tooltip = new Messages(stringTable[114]);
		SaveAction sf = new SaveAction(this, "");
		JButton secondaryButton = ButtonFactory.create(null, ButtonFactory.iconFor(new String[]{stringTable[29]}), stringTable[53], null, sf, tooltip, buttonSize);
		secondaryButton.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		toolbar.add(secondaryButton);
	}

	private void addThirdToolButton(JToolBar toolbar) {
		Messages tooltip = new Messages(stringTable[75]);
		ExportAction ef = new ExportAction(this, "");
		JButton tertiaryButton = ButtonFactory.create(null, ButtonFactory.iconFor(new String[]{stringTable[86]}), stringTable[53], null, ef, tooltip, buttonSize);
		tertiaryButton.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		toolbar.add(tertiaryButton);
	}

	private void addFourthToolButton(JToolBar toolbar) {
		Messages tooltip = new Messages(stringTable[10]);
		PrintAction pf = new PrintAction(this, "");
		JButton quaternaryButton = ButtonFactory.create(null, ButtonFactory.iconFor(new String[]{stringTable[77]}), stringTable[53], null, pf, tooltip, buttonSize);
		quaternaryButton.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		toolbar.add(quaternaryButton);
	}

	// Returns true only for YES; NO or closing the dialog gives false.
	private boolean showConfirm(String title, String message) {
		int choice = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (choice == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	private void addFifthToolButton(JToolBar toolbar) {
		Entity entity = App.getContext().getEntity();
		Messages tooltip = new Messages(stringTable[17]);
		ReportAction rf = new ReportAction(this, "", entity);
		JButton reportButton = ButtonFactory.create(null, ButtonFactory.iconFor(new String[]{stringTable[1]}), stringTable[53], null, rf, tooltip, buttonSize);
		reportButton.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		toolbar.add(reportButton);
	}

	// The radio button starts with the window's current always-on-top state, which the constructor
	// sets to false.
	private void addAlwaysOnTopButton(JToolBar toolbar) {
		Messages tooltip = new Messages(stringTable[107]);
		AlwaysOnTopAction tf = new AlwaysOnTopAction(this, "", this);
		alwaysOnTopButton = ButtonFactory.createRadioButton(null, ButtonFactory.iconFor(stringTable[19], stringTable[70]), stringTable[53], null, tf, tooltip, buttonSize);
		alwaysOnTopButton.setSelected(isAlwaysOnTop());
		toolbar.add(alwaysOnTopButton);
	}

	// Asks for export options, then writes the matching items to files. With the default choice,
	// all selected options are OR-combined into one predicate and written to a single timestamped
	// file. Otherwise each recognised option writes its own file with its own suffix. On success
	// the user is offered to open the folder that holds the file.
	final void exportResults() {
		int flag = BranchFlags.primary();
		AppContext2 context = App.getContext();
		List<String> options = null;

		if (exportHelper == null) {
			exportHelper = new OptionsDialog(this);
		}

		// Shows the dialog again until it yields a non-empty option list; cancelling returns
		// without exporting.
		while (EmptyChecks.isEmpty((Collection) options)) {
			int result = exportHelper.showDialog(this);

			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}

			options = exportHelper.getSelectedOptions();
		}

		// The starting folder is the one remembered or configured for this context, and the
		// proposed file name comes from the context.
		Path baseDir = resolveFolder(context);
		File targetFile = baseDir.resolve(context.getFileName()).toFile();
		ExportFileChooser chooser = new ExportFileChooser(baseDir.toFile());
		chooser.setDialogTitle(Messages.get(stringTable[42]));
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String error = "";

		// `break export` jumps past the per-option path straight to the success confirmation.
		export:
		{
			if (exportHelper.isDefaultSelected()) {
				Predicate<Document3> combined = null;

				for (String option : options) {
					int first;
					if (option.equals(stringTable[74])) {
						first = 0;
					} else if (option.equals(stringTable[117])) {
						first = 1;
					} else if (option.equals(stringTable[106])) {
						first = 2;
					} else if (option.equals(stringTable[87])) {
						first = 3;
					} else {
						continue;
					}

					// Without the flag, each option also adds the filters that follow it
					switch (first) {
						case 0:
							combined = combined == null ? combinedFilter : combined.or(combinedFilter);
							if (flag != 0) {
								break;
							}
						case 1:
							combined = combined == null ? gradeFilter : combined.or(gradeFilter);
							if (flag != 0) {
								break;
							}
						case 2:
							combined = combined == null ? rangeFilter : combined.or(rangeFilter);
							if (flag != 0) {
								break;
							}
						case 3:
							combined = combined == null ? nameFilter : combined.or(nameFilter);
							break;
						default:
					}
				}

				// No option matched a known value, so there is nothing to export and the method
				// returns quietly.
				if (combined == null) {
					return;
				}

				chooser.setDialogTitle(Messages.get(stringTable[24]));
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				int choice = chooser.showSaveDialog(this);

				if (choice != JFileChooser.APPROVE_OPTION) {
					return;
				}

				targetFile = chooser.getSelectedFile();
				// Remembers the chosen folder so the next export in this context starts there.
				pathsByFolder.put(context, targetFile.toPath().getParent());
				List<Document3> matches = filterObjects(combined, false, null);
				if (EmptyChecks.isEmpty((Collection) matches)) {
					JOptionPane.showMessageDialog(this, Messages.get(stringTable[32]));
					return;
				}

				String basePath = targetFile.getAbsolutePath();
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(stringTable[57]);
				String timestamp = sdf.format(now);
				String ext = FilenameUtils.getExtension(basePath);
				String validPath = FilenameUtils.removeExtension(basePath) + "" + timestamp + "" + ext;
				// The timestamped name is checked before any writing; an invalid name shows a
				// message and stops.
				if (!FileNameUtil.isValid(validPath)) {
					JOptionPane.showMessageDialog(this, stringTable[31] + validPath + stringTable[94]);
					return;
				}

				// This `write` returns an error text, which is null on success.
				error = ExportWriter.write(matches, basePath, validPath);
				if (error == null) {
					break export;
				}
				JOptionPane.showMessageDialog(this, error);
				// With `flag` 0, a failed combined write continues into the per-option path below.
				if (flag != 0) {
					break export;
				}
			}

			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setSelectedFile(targetFile);
			int result = chooser.showSaveDialog(this);

			if (result != JFileChooser.APPROVE_OPTION) {
				return;
			}

			targetFile = chooser.getSelectedFile();
			pathsByFolder.put(context, targetFile.toPath().getParent());
			String baseFile = chooser.getSelectedFile().getAbsolutePath();
			// Strips the extension from the chosen name so each option's suffix can go before it.
			// For example, `report` plus the extension becomes `report` plus suffix plus
			// extension.
			String ext = stringTable[79];

			if (baseFile.endsWith(ext)) {
				baseFile = baseFile.substring(0, baseFile.length() - ext.length());
			}

			// Each option maps to a suffix, a field set and a filter. Unknown options leave
			// `target` empty and are skipped, and the first failed write stops the remaining
			// options.
			for (int idx = 0; idx < options.size(); idx++) {
				String target = "";
				String[] fields = null;
				String filterType = stringTable[97];
				Predicate<Document3> filter = null;
				String option = options.get(idx);

				if (option.equals(stringTable[117])) {
					target = baseFile + stringTable[9] + ext;
					fields = ItemAttributes.gradeSettings;
					filter = gradeFilter;
				} else if (option.equals(stringTable[113])) {
					target = baseFile + stringTable[127] + ext;
					fields = ItemAttributes.rangeSettings;
					filter = rangeFilter;
				} else if (option.equals(stringTable[85])) {
					target = baseFile + stringTable[55] + ext;
					fields = ItemAttributes.nameSettings;
					filter = nameFilter;
				} else if (option.equals(stringTable[91])) {
					target = baseFile + stringTable[110] + ext;
					fields = ItemAttributes.rangeSettings;
					filter = combinedFilter;
				}

				if (!target.equals("")) {
					List<Document3> subset = filterObjects(filter, false, null);
					boolean success = ExportWriter.write(subset, fields, target, filterType);
					if (!success) {
						JOptionPane.showMessageDialog(this, Messages.get(stringTable[116]));
						return;
					}
				}
			}
		}

		// Reached after a successful write: it logs the file and offers to open its folder;
		// answering anything other than YES ends the method.
		if (targetFile != null && EmptyChecks.isNullOrEmpty(error)) {
			Log2.LOGGER.info(stringTable[60] + targetFile);
			Path savedFolder = targetFile.toPath().getParent();
			String message1 = Messages.get(stringTable[5]) + savedFolder + "\n" + Messages.get(stringTable[21]);
			int choice = JOptionPane.showConfirmDialog(this, message1, stringTable[69], JOptionPane.YES_NO_OPTION);
			if (choice != JOptionPane.YES_OPTION) {
				return;
			}

			LanguageDialogs.open(savedFolder);
			if (flag != 0) {
				return;
			}
		}

		// Reached when there is no file or `error` is non-empty, or after opening the folder while
		// `flag` is 0.
		Log2.LOGGER.fatal(stringTable[99]);
	}

	// Collects the items from all open groups that pass `filter`; a null filter matches nothing.
	// When `requireState` is set, only items with state 2 are kept. If a context is given, it is
	// started at 0 and stepped for matches; with `flag` 0, items already added return early and do
	// not step.
	private List<Document3> filterObjects(Predicate<Document3> filter, boolean requireState,
	                                   ScanContext context) {
		List<Document3> results = new ArrayList<>();

		if (context != null) {
			context.begin(0);
		}

		forEachObject(obj -> {
			int flag = BranchFlags.secondary();

			if (filter != null && filter.test(obj)) {
				if (!requireState || obj.hasState((byte) 2)) {
					results.add(obj);
					if (flag == 0) {
						return;
					}
				}

				if (context != null) {
					context.step();
				}
			}
		});

		return results;
	}

	// Passes `visitor` to each ItemGroup in `openItems`, in iteration order.
	private void forEachObject(Consumer<Document3> visitor) {
		int flag = BranchFlags.primary();
		Iterator it = ItemAttributes.openItems.iterator();

		if (flag == 0 || it.hasNext()) {
			do {
				ItemGroup objectMgr = (ItemGroup) it.next();

				if (objectMgr != null || flag == 0) {
					objectMgr.forEach(visitor);
				}
			} while (it.hasNext());
		}
	}

	// Only files whose lower-cased extension equals table entry 119 are imported; others are
	// ignored without a message.
	void importFiles(File[] files) {
		int flag = BranchFlags.primary();

		if (files.length > 0) {
			Entity entity = App.getContext().getEntity();

			for (File file : files) {
				String ext = FilenameUtils.getExtension(file.getAbsolutePath());

				if (ext.toLowerCase().equals(stringTable[119])) {
					importFile(entity, file);
				}
			}
		}
	}

	// Takes the cached or configured folder for the context. If the folder is missing and cannot
	// be created, a warning is logged and the path is still returned.
	private Path resolveFolder(AppContext2 anchor) {
		AppConfig settings = AppConfig.getInstance();
		Path folder = pathsByFolder.computeIfAbsent(anchor, key -> resolveFolderOrFallback(anchor, settings));
		File folderFile = folder.toFile();
		if (!folderFile.exists() && !folderFile.mkdirs()) {
			Log2.LOGGER.warn(stringTable[23] + folder + stringTable[95]);
		}

		return folder;
	}

	// Uses the configured folder for the context's anchor and creates it if needed. If creation
	// fails, the method logs an error, warns the user and returns the default folder instead.
	private Path resolveFolderOrFallback(AppContext2 anchor, AppConfig settings) {
		File folderFile = settings.getFolder(anchor.getAnchor()).toFile();
		if (!folderFile.exists() && !folderFile.mkdirs()) {
			String path = folderFile.getAbsolutePath();
			String errorMsg = stringTable[72] + path;
			Log2.LOGGER.error(errorMsg);
			String warning = stringTable[111] + folderFile.getAbsolutePath();
			JOptionPane.showMessageDialog(getInstance(), warning, stringTable[26], JOptionPane.WARNING_MESSAGE);
			return settings.getDefaultFolder(anchor.getAnchor(), false);
		}

		return folderFile.toPath();
	}

	private void importFile(Entity entity, File file) {
		Log2.LOGGER.info(stringTable[108] + file.getName());
		ItemInfo errors = new ItemInfo();
		String name = file.getName().trim();
		String ext = name.substring(name.lastIndexOf("") + 1).toLowerCase();

		// Accepts two extensions, table entries 119 and 63; any other file is ignored.
		if (!ext.equals(stringTable[119]) && !ext.equals(stringTable[63])) {
			return;
		}

		FolderItem folder = entity.getFolder(EntryOrigin.DacElements);
		Project2 p = folder.getProject();
		// The folder's contents are cleared before the import runs, so they are gone even if the
		// import fails.
		folder.clearContents();
		boolean success = new XmlImporter(session, errors).importFile(file.getAbsolutePath(), p, null);
		// Shows a success or failure message together with the error text collected during the
		// import.
		ResultDialog dialog = new ResultDialog(Messages.get(stringTable[8]),
				success ? Messages.get(stringTable[115]) : Messages.get(stringTable[54]),
				errors.toText(), this);
		dialog.setSummary(stringTable[28]);
		dialog.setVisible(true);
	}

	// Asks for two values, each bounded from 0 to 100. The stored dialog size changes only when
	// the prompt returns results, so cancelling keeps the old size.
	private void promptWindowSize() {
		String[] labels = {Messages.get(stringTable[27]), Messages.get(stringTable[101])};
		Integer[] sizes = {ItemAttributes.dialogWidth, ItemAttributes.dialogHeight};
		Integer[] min = {0, 0};
		Integer[] max = {100, 100};

		WindowSizeDialog dlg = new WindowSizeDialog(Messages.get(stringTable[67]), true, "", this);
		Integer[] results = dlg.prompt(labels, sizes, min, max);

		if (results != null) {
			ItemAttributes.dialogWidth = results[0];
			ItemAttributes.dialogHeight = results[1];
		}
	}

	// Refreshes only when a full refresh is needed, and marks the refresh as external.
	@SuppressWarnings("unused")
	public void showObject(Document3 record) {
		if (record == null) {
			return;
		}

		if (record.needsFullRefresh()) {
			refreshObject(record, true, true);
		}
	}

	@SuppressWarnings("unused")
	public void revealObject(Document3 record) {
		if (record == null) {
			return;
		}

		if (record.needsRefresh()) {
			refreshObject(record, true, false);
		}
	}

	// Clears the record's cache, stamps it modified now, clears its stale flag and queues a shape
	// recalculation. The main viewer is refreshed only when the record is its selection, compared
	// by identity; a null record still refreshes the viewer when nothing is selected. The detail
	// view is always refreshed when present.
	public void refreshObject(Document3 record, boolean visible, boolean markExternal) {
		if (record != null) {
			record.clearCache();
			record.setModified(new Date(), true);
			record.setStale(false);
			record.markChanged(ChangeType.RECALCULATE_SHAPE, false);
		}

		if (mainViewer != null && mainViewer.getSelectedItem() == record) {
			mainViewer.refresh(visible, markExternal);
		}

		if (logView != null) {
			logView.refresh();
		}
	}

	// `states` must line up with `records` by index: entry i configures record i, and a shorter
	// list makes `get` fail. Any running task is cancelled before the new one is created. This
	// window listens to the new task, a status message is shown, and the task starts from the
	// beginning.
	public void loadObjects(List<Document3> records, List<CompletionCallback> states) {
		int flag = BranchFlags.secondary();

		if (messageLog != null) {
			messageLog.clear();
			messageLog.add(stringTable[18], stringTable[62] + new Date().toString());
		}

		int idx = 0;
		Iterator<Document3> iterator = records.iterator();
		if (flag != 0 || iterator.hasNext()) {
			do {
				Document3 obj = iterator.next();
				CompletionCallback args = states.get(idx++);
				// Settings are applied only when the state's updated flag, table entry 128, is
				// true; it defaults to false.
				CompletionCallback settings = (CompletionCallback) args.get(stringTable[39]);
				boolean updated = args.getBoolean(stringTable[128], false);

				if (updated) {
					obj.applySettings(settings, updated);
				}
			} while (iterator.hasNext());
		}

		if (activeTask != null) {
			activeTask.cancel();
		}

		activeTask = TaskFactory.create(records, states, projectName, extraOptions, messageLog);

		if (activeTask != null) {
			activeTask.addListener(this);
			Messages status = new Messages(stringTable[109]);
			session.showStatus(status, 0, Messages.DEFAULT_STYLE);
			activeTask.runFromStart();
		}
	}

	// Filters `records` and builds one option map per item it keeps, then passes both lists to
	// `loadObjects` in the same order. `onlyValid` drops excluded items. `onlyVisible` drops items
	// with no elements, and static items skip that check unless `flag` is 0.
	public void collectObjectOptions(List<Document3> records, boolean onlyValid, boolean onlyVisible) {
		int flag = BranchFlags.primary();
		List<Document3> qualified = new ArrayList<>();
		List<CompletionCallback> results = new ArrayList<>();

		Iterator<Document3> iterator = records.iterator();
		if (flag == 0 || iterator.hasNext()) {
			do {
				Document3 obj = iterator.next();
				boolean visibleState = obj.isExcluded();

				// Skip excluded items when requested
				if (onlyValid && visibleState) {
					continue;
				}

				// Items without elements are left out; static items skip this check when the flag is set
				boolean valid = true;
				if (onlyVisible) {
					if (!(obj instanceof StaticItem) || flag == 0) {
						if (obj.getElementCount() == 0) {
							valid = false;
						}
					}
				}

				if (!valid) {
					continue;
				}

				qualified.add(obj);
				CompletionCallback options = new CompletionCallback();
				options.put(stringTable[105], false);
				options.put(stringTable[90], false);

				boolean addDefault = true;
				// Composite items get two indexed keys, table entry 98 plus "0" and plus "1". They
				// get the default key only when `flag` is 0; non-composite items always get it.
				if (obj.isComposite()) {
					for (int p = 0; p < 2; p++) {
						options.put(stringTable[98] + p, true);
					}
					addDefault = flag == 0;
				}

				if (addDefault) {
					options.put(stringTable[2], true);
				}

				options.put(stringTable[44], obj.getType().equals(stringTable[91]));
				results.add(options);
			} while (iterator.hasNext());
		}

		loadObjects(qualified, results);
	}

	// Records the start time, then loads every record with no filtering.
	public void beginLoad(List<Document3> records) {
		this.lastUpdateTime = System.currentTimeMillis();
		collectObjectOptions(records, false, false);
	}

	// Refreshes each item that passes the same exclusion and element checks as
	// `collectObjectOptions` and reports that it needs a refresh. `skipped` counts the refreshed
	// items, and that count is shown in the closing message. The progress bar is shown as busy
	// during the loop and hidden afterwards.
	public void refreshAll(List<Document3> records, boolean onlyInvalid, boolean onlyVisible) {
		progressBar.setVisible(true);
		progressBar.setLabelText(stringTable[126]);
		int flag = BranchFlags.primary();
		progressBar.setBusy(true);
		Log2.LOGGER.info(stringTable[102]);
		int skipped = 0;

		Iterator<Document3> iterator = records.iterator();
		if (flag == 0 || iterator.hasNext()) {
			do {
				Document3 obj = iterator.next();
				boolean isValid = obj.isExcluded();

				// Skip excluded items when requested
				if (onlyInvalid && isValid) {
					continue;
				}

				boolean visible = true;
				// Items without elements are left out; static items skip this check when the flag is set
				if (onlyVisible) {
					if (!(obj instanceof StaticItem) || flag == 0) {
						if (obj.getElementCount() == 0) {
							visible = false;
						}
					}
				}

				if (!visible || !obj.needsRefresh()) {
					continue;
				}

				skipped++;
				refreshObject(obj, true, false);
			} while (iterator.hasNext());
		}

		logView.refresh();
		Log2.LOGGER.info(stringTable[80]);
		progressBar.setVisible(false);
		progressBar.setLabelText("");
		Messages msg = new Messages(stringTable[121], skipped);
		String title = Messages.get(stringTable[66]);
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	// Reads the task, counts, old and new state and the progress fraction from the event's
	// arguments. The UI changes are queued onto the event dispatch thread with `invokeLater`.
	// State 3 queues hiding the bar and clearing the task state; with `flag` 0 it then also queues
	// show and update. The progress is scaled to a whole percent, so 0.456 becomes 45. Finally the
	// fraction is written back under table entry 83.
	@Override
	public void onProgress(StatusEvent evt) {
		int flag = BranchFlags.primary();
		CompletionCallback map = evt.getArgs();
		TaskManager task = (TaskManager) map.get(stringTable[103]);
		int done = (Integer) map.get(stringTable[88]);
		int newState = (Integer) map.get(stringTable[37]);
		int oldState = (Integer) map.get(stringTable[30]);
		double progress = (Double) map.get(stringTable[38]);

		if (progressBar != null) {
			if (newState == 3) {
				SwingUtilities.invokeLater(new HideProgressTask(this));
				SwingUtilities.invokeLater(new ClearTaskStateTask(this));
				if (flag != 0) {
					map.put(stringTable[83], progress);
					return;
				}
			}

			SwingUtilities.invokeLater(new ShowProgressTask(this));
			SwingUtilities.invokeLater(new UpdateProgressTask(this, (int) (progress * 100)));
		}

		map.put(stringTable[83], progress);
	}

	// Adds the window to the shared window list when shown and removes it when hidden; with `flag`
	// non-zero, showing adds and then removes it at once.
	@Override
	@SuppressWarnings("all")
	public void setVisible(boolean visible) {
		int flag = BranchFlags.secondary();

		if (visible) {
			AppRegistry.getWindowList().addWindow(this);
			if (flag != 0) {
				AppRegistry.getWindowList().removeWindow(this);
			}
		} else {
			AppRegistry.getWindowList().removeWindow(this);
		}

		super.setVisible(visible);
	}

	// Consumes the arrow, Home and End keys only while `navigationKeysEnabled` is set; every other
	// key is left to other handlers.
	@Override
	public boolean handleKey(KeyEvent e) {
		if (navigationKeysEnabled) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:
					return true;
			}
		}
		return false;
	}

	// Shows at most one item, the focused one, in both viewers. The context comes from that item,
	// or from the application when nothing is focused, and the scan panel's view is reset
	// afterwards.
	public void refreshSelection() {
		Document3 focused = getFocusedObject();
		Set selected = new HashSet<>();

		if (focused != null) {
			selected.add(focused);
		}

		AppContext2 context = (focused != null) ? focused.getContext() : App.getContext();
		scanPanel.showItems(selected, context, false);
		scanPanel.getView().resetView();

		if (mainViewer != null) {
			mainViewer.showItems(selected, context, false);
		}
	}

	// Points both viewers' cameras at the item in look-at mode.
	public void focusObject(Document3 item) {
		scanPanel.getView().focusOn(item, null, true, CameraMode.LOOKAT);
		if (mainViewer != null) {
			mainViewer.getView().focusOn(item, null, true, CameraMode.LOOKAT);
		}
	}

	// Decodes the string table, then sets up the constants built from it
	static {
		// Reads length-prefixed segments. Each segment's length is the character just before it,
		// and every character is XORed with `key ^ mask`, where `mask` cycles through seven values
		// by index mod 7. The first pass uses key 25 with `mode` -1. When that data runs out, the
		// loop switches to a second data set with key 112 and `mode` 0, and it exits once that set
		// is exhausted.
		String[] table = new String[131];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0010';
		int position = -1;
		decode:
		while (true) {
			int key = 25;
			position++;
			String part = data.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 6;
							break;
						case 1:
							mask = 63;
							break;
						case 2:
							mask = 81;
							break;
						case 3:
							mask = 9;
							break;
						case 4:
							mask = 105;
							break;
						case 5:
							mask = 20;
							break;
						default:
							mask = 55;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				// Interned so equal table entries share one instance.
				String value = new String(chars).intern();
				switch (mode) {
					case 0:
						table[count++] = value;
						if ((position += partLength) < dataLength) {
							partLength = data.charAt(position);
							break;
						}
						break decode;
					default:
						table[count++] = value;
						if ((position += partLength) < dataLength) {
							partLength = data.charAt(position);
							continue decode;
						}
						data = "";
						dataLength = "".length();
						partLength = '\n';
						position = -1;
						break;
				}
				key = 112;
				position++;
				part = data.substring(position, position + partLength);
				mode = 0;
			}
		}
		// Every constant below depends on the table being complete, so these assignments must stay
		// after the decoding loop.
		stringTable = table;
		secondaryLabel = stringTable[53];
		defaultTitle = stringTable[100];
		primaryLabel = stringTable[3];
		// Each predicate calls `equals` on the table entry, so an item with a null type or
		// category simply fails the test.
		combinedFilter = item -> stringTable[91].equals(item.getType()) || stringTable[82].equals(item.getType());
		gradeFilter = item -> stringTable[117].equals(item.getCategory());
		kindFilter = item -> stringTable[91].equals(item.getType());
		typeFilter = item -> stringTable[40].equals(item.getType());
		rangeFilter = item -> stringTable[113].equals(item.getType());
		// Requires both the type match and the property value.
		pairFilter = item -> stringTable[117].equals(item.getType())
				&& stringTable[59].equals(item.getProperty(stringTable[34]));
		nameFilter = item -> stringTable[85].equals(item.getCategory());
		// The property is compared with `equals` on the table entry, so an item without that
		// property passes as long as its type matches.
		exclusionFilter = item -> stringTable[36].equals(item.getType())
				&& !stringTable[56].equals(item.getProperty(stringTable[20]));
		primaryFileFilter = new FileNameExtensionFilter(stringTable[64], stringTable[12]);
		secondaryFileFilter = new FileNameExtensionFilter(stringTable[93], stringTable[61]);
		defaultColumnNames = new String[]{stringTable[50], stringTable[14], stringTable[47], stringTable[81],
				stringTable[45], stringTable[52], stringTable[48], stringTable[41], stringTable[96]};
	}
}
