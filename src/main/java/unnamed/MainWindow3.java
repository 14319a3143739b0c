/*
 * Builds and runs the main editing window: a frame with a toolbar, six filtered item tables in
 * tabs on the left, and a vertical split of preview and detail tabs above the main viewport on the
 * right, all wired to one shared scene. The constructor stores the window in a static slot that
 * getInstance reads and sets the scene before it builds the layout, so the builders can reach
 * both. Item edits flow through refreshItem and updateItem into the viewport and detail panel.
 * Batch property changes go through collectItemProperties and applyItemProperties into a task
 * manager, whose progress returns through onProgress to the toolbar progress bar. Export walks
 * every item group in Settings2.groups with the static predicates and writes under a per-project
 * directory that is remembered between runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainWindow3 extends JFrame implements ProgressListener, KeyHandler {

	/**
	 * Static initializers run in text order, so the block that fills this table must stay above
	 * every static field that indexes it (ARG_PRIMARY, the file filters, defaultColumns, the
	 * predicates). If it moved below them, their initializers would read a null array and class
	 * loading would fail.
	 */
	private static final String[] strings;

	static {
		// decode the packed string table
		String[] decoded = new String[131];
		// Walks two packed blocks in turn and writes one decoded entry per segment into
		// consecutive slots. The first segment of a block has the fixed length set beside its key;
		// every later segment is preceded by one char that holds its length.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\u0017';
		int position = -1;
		int key = 41;
		boolean lastBlock = false;
		while (true) {
			position++;
			// position points at the first char of the segment here, because the loop increment
			// has just stepped over the length char (or from -1 to 0 at the start of a block).
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven chars of a segment, so index 8 takes the case for 8
				// % 7 = 1 and index 14 the case for 0 again.
				switch (index % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 99;
					break;
				}
				// XOR with the block key combined with the positional mask, so applying the same
				// two values again would restore the char.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal entries share one instance. There are 131 slots, so the
			// segments of both blocks together must not number more than that.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			// More data remains in this block, so the char just past the segment becomes the next
			// segment's length, and the loop's increment then skips over it.
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// lastBlock is set only when the second block is loaded, so the loop ends after
			// exactly two blocks.
			if (lastBlock) {
				break;
			}
			// Switches to the second block, which has its own first-segment length and key;
			// position -1 makes the next increment start at 0.
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0015';
			position = -1;
			key = 59;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Each constructor overwrites this, so getInstance, isInteractive and routeEvent always see
	 * the window constructed last, and null before any exists.
	 */
	private static MainWindow3 MainWindow3;
	AppContext2 scene = null;

	@SuppressWarnings("unused")
	private static final String ARG_PRIMARY = strings[44];

	MainController viewport = null;
	/**
	 * Only stored and returned here; the timeline reads it through the accessors.
	 */
	private boolean sidebarOverlaid;

	@SuppressWarnings("unused")
	private PropertyMap sceneProperties = null;
	/**
	 * Task manager
	 */
	private TaskManager progressWindow = null;
	/**
	 * Cleared and stamped at the start of each applyItemProperties call, then handed to the task
	 * that call starts.
	 */
	ActionInfo logger = new ActionInfo();

	private String title = "";

	/**
	 * The image filter and the model filter, each built from a description and an extension taken
	 * from the string table.
	 */
	static final FileFilter imageFilter = new FileNameExtensionFilter(strings[56], strings[48]),
			modelFilter = new FileNameExtensionFilter(strings[24], strings[53]);

	/**
	 * Progress indicator in the toolbar
	 */
	ProgressBar progressBar = new ProgressBar();

	DetailPanel renderPanel = null;

	@SuppressWarnings("unused")
	private static final String ARG_SECONDARY = strings[31];

	/**
	 * Replaced by the constructor argument; the empty map here only holds until then.
	 */
	private PropertyMap settings = new PropertyMap();

	/**
	 * Toggle button to enable/disable always-on-top mode of main window
	 */
	JToggleButton alwaysOnTopButton = null;

	private static final int SEPARATOR_SIZE = 32;

	public static final int NONE = 0;

	private RenderView previewPanel;

	/**
	 * Milliseconds since the epoch of the last markAndRefresh call; only written in this class.
	 */
	long lastMarkTime;

	public static final String FILE_SUFFIX_PRIMARY = strings[115];
	private OptionsDialog exportDialog;

	/**
	 * Last export folder per project. resolveExportDir fills it on first use, and exportFile
	 * overwrites it with the parent of each chosen file, so the next chooser opens where the user
	 * last saved.
	 */
	private Map<CoordinateConverter, Path> exportDirectories = new HashMap<>();

	public static MainWindow3 getInstance() {
		return MainWindow3;
	}

	/** Whether the open window's scene is worked on by hand (not by a batch run). */
	public static boolean isInteractive() {
		// Each link is null-checked, so this answers false instead of throwing before a window or
		// scene exists.
		return MainWindow3 != null && MainWindow3.scene != null && MainWindow3.scene.isInteractive();
	}

	public AppContext2 getScene() {
		return scene;
	}

	private Controller controller;
	private final TaskTable taskTable = new TaskTable();
	private final ShareActions auditTable = new AccountSharing();

	/** The controller that plays the time line of the window's scene. */
	public Controller getController() {
		// Built on first call from the scene held at that moment and reused afterwards.
		if (controller == null) {
			controller = new Controller(scene);
		}
		return controller;
	}

	/** The controller that plays single keyframes and camera paths (the window's controller). */
	public Controller getItemController() {
		return getController();
	}

	private final IntervalController dataBinder = new IntervalController();

	/** Plays the camera paths of the window through their positions. */
	public IntervalController getDataBinder() {
		return dataBinder;
	}

	public TaskTable getTaskTable() {
		return taskTable;
	}

	public ShareActions getAuditTable() {
		return auditTable;
	}

	/** The workspace of the scene, which the panels of this window edit. */
	public Workspace2 getMainController() {
		// Null while the window has no scene.
		return scene != null ? scene.getWorkspace() : null;
	}

	/** Whether the sidebar of the timeline lies over its rows (no blank band below it). */
	public boolean isSidebarOverlaid() {
		return sidebarOverlaid;
	}

	public void setSidebarOverlaid(final boolean sidebarOverlaid) {
		this.sidebarOverlaid = sidebarOverlaid;
	}

	public Document3 getSelectedObject() {
		// Null until buildLayout has created the viewport, or when nothing is selected.
		return viewport != null ? viewport.getSelected() : null;
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public String getTitleText() {
		return title;
	}

	/** A main window of the current scene, with empty settings. */
	public MainWindow3() {
		// Delegates with an empty title and fresh, empty scene and settings maps.
		this(AppContext2.getInstance(), new PropertyMap(), "", new PropertyMap());
	}

	/**
	 * Mainwindow constructor
	 * 
	 * @param appScene Scene
	 * @param sceneProperties Scene parameters
	 * @param title Window title
	 * @param settings Settings
	 */
	public MainWindow3(AppContext2 appScene, PropertyMap sceneProperties, String title,
			PropertyMap settings) {
		// Published before anything is built, so getInstance already returns this window while the
		// layout and listeners are created.
		MainWindow3 = this;

		this.settings = settings;

		// Must run before buildLayout, because addPinButton copies isAlwaysOnTop into the toggle's
		// initial state.
		setAlwaysOnTop(false);

		// buildTabs and setupPreview read the scene field, so it is assigned before buildLayout
		// runs.
		scene = appScene;
		this.title = title;
		this.sceneProperties = sceneProperties;
		this.addWindowListener(new MainWindowAdapter(this));
		this.addWindowFocusListener(new MainWindowFocusHandler(this));
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[92])));
		buildLayout(appScene);
		// Called after buildLayout has added every item group to Settings2.groups.
		Settings2.markIndexDirty();
		// buildTitle picks one of two message keys depending on whether the feature flag is
		// active.
		setTitle(buildTitle());

		// Closing only hides the frame; Swing then calls setVisible(false), and the override below
		// unregisters the window.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// pack lays out and realizes the components; the fixed size set next replaces the packed
		// size, and the window is then centred on the scene's frame.
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(appScene.getFrame());
	}

	private String buildTitle() {
		if (FeatureFlag.PLATINE_DETECTION.isActive()) {
			return Messages.format(strings[23], new Object[] {});
		}
		return Messages.format(strings[116], new Object[] {});
	}

	private void buildLayout(AppContext2 appScene) {
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// main content
		viewport = new MainController(this, appScene, true);
		viewport.setMinimumSize(new Dimension(20, 20));
		// Hooks the viewport to the scene's selection changes, input events and view list, and to
		// the application registry, so it follows the shared scene.
		appScene.addSelectionListener((ItemSelectionListener) viewport);
		appScene.addEventHandler(viewport.getRenderer().getEventHandler());
		appScene.addView(viewport);
		Application.getRegistry().registerView(viewport);
		Settings2Hook.register(viewport);

		// right: viewport + preview
		JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buildPreviewTabs(),
				viewport);
		// The top preview tabs start at 30% of the height and get a quarter of any later growth;
		// one-touch arrows let either side collapse.
		rightSplit.setDividerLocation(0.3);
		rightSplit.setOneTouchExpandable(true);
		rightSplit.setResizeWeight(0.25);
		panel.add(rightSplit, strings[27]);

		// The project's record is the object model that every tab's ItemGroup is bound to.
		UpdatableRecord objectModel = Application.getProject().getRecord();

		// left tabs
		JTabbedPane tabs = buildTabs(objectModel);

		// The tables go left of the viewport area, starting at 60% of the width and taking a
		// quarter of any resize.
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, panel);
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setDividerLocation(0.6);
		mainSplit.setResizeWeight(0.25);

		// The toolbar and the main split are added under border-layout constraint names from the
		// string table.
		getContentPane().add(strings[79], buildToolBar());
		getContentPane().add(strings[27], mainSplit);
	}

	private JTabbedPane buildTabs(UpdatableRecord objectModel) {
		// Six parallel lists: filter, settings key, tab title and tooltip at the same index form
		// one tab. The loop runs over filters.size(), so a filter added without the other three
		// entries throws IndexOutOfBoundsException.
		List<Predicate<Document3>> filters = new ArrayList<>();
		filters.add(isMatchingType);
		filters.add(isMatchingKind);
		filters.add(isMatchingExcluded);
		filters.add(isMatchingMixed);
		filters.add(isMatchingOther);
		filters.add(isMatchingGroup);

		List<String> groupNames = new ArrayList<>();

		groupNames.add(strings[28]);
		groupNames.add(strings[93]);
		groupNames.add(strings[82]);
		groupNames.add(strings[118]);
		groupNames.add(strings[37]);
		groupNames.add(strings[0]);

		List<String> tabTitles = new ArrayList<>();
		tabTitles.add(Messages.format(strings[25], new Object[] {}));
		tabTitles.add(Messages.format(strings[113], new Object[] {}));
		tabTitles.add(Messages.format(strings[125], new Object[] {}));
		tabTitles.add(Messages.format(strings[78], new Object[] {}));
		tabTitles.add(Messages.format(strings[91], new Object[] {}));
		tabTitles.add(Messages.format(strings[86], new Object[] {}));

		List<String> tabTolips = new ArrayList<>();
		tabTolips.add(Messages.format(strings[83], new Object[] {}));
		tabTolips.add(Messages.format(strings[57], new Object[] {}));
		tabTolips.add(Messages.format(strings[30], new Object[] {}));
		tabTolips.add(Messages.format(strings[127], new Object[] {}));
		tabTolips.add(Messages.format(strings[67], new Object[] {}));
		tabTolips.add(Messages.format(strings[52], new Object[] {}));

		JTabbedPane tabs = new JTabbedPane();

		// Each pass builds one tab: an ItemGroup filtered by the predicate, a table configured
		// from the settings stored under the group key, and a search bar above the scrolled table.
		for (int i = 0; i < filters.size(); i++) {
			Predicate<Document3> filter = filters.get(i);
			String key = groupNames.get(i);
			// The group is registered with the scene and with AppContext4 as a listener before it
			// gets the record, so it already receives change events when its tree is filled.
			ItemGroup nodeGroup = new ItemGroup(scene, this, filter);
			scene.addGroup(nodeGroup);
			AppContext4.getInstance().addListener(nodeGroup);
			nodeGroup.setRecord(objectModel);
			RecordTree model = nodeGroup.getTree();
			// Column names, header visibility, count, item vectors and configuration all come from
			// Settings2 under this tab's group key, so each tab keeps its own layout.
			String[] columns = Settings2.selectNames(key);
			boolean showColumnNames = Settings2.selectEnabled(key);
			int iterationCount = Settings2.selectCount(key);
			PropertyMap columnNames = ConfigParser.readColumnNames(columns);
			PropertyMap propertyTypes = ConfigParser.readPropertyTypes(columns);
			ArrayList ivectors = Settings2.selectItems(key);
			PropertyMap iparam = Settings2.selectConfig(key);
			// The table model exposes the group's record tree under the selected columns; the
			// table shows the scene's items through it with a sorter.
			RecordTreeModel tableModel = new RecordTreeModel(model, columns);
			tableModel.addTreeModelListener(new TreeListener());
			ItemTable columnTable = new ItemTable(nodeGroup, tableModel, Settings2.currentConfig,
					showColumnNames, iterationCount, columnNames, propertyTypes, ivectors,
					iparam);
			nodeGroup.setTable(columnTable);
			Application.getRegistry().registerTable(columnTable);

			columnTable.setItems(scene.getItems());
			columnTable.setAutoCreateRowSorter(true);
			
			// The search bar starts with the shared default columns unless a raw setting is stored
			// under the group key.
			String[] shownColumns = defaultColumns;
			String recent = Settings2.readRawSetting(key);			
			if (recent != null) {
				shownColumns  = recent.split("");
				
			}
			SearchBar ccs = new SearchBar(scene, shownColumns);
			ccs.setTable(columnTable);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(ccs, strings[5]);
			panel.add(new JScrollPane(columnTable), strings[74]);

			// Registering the group here is what lets forEachItem, and through it every export,
			// reach this tab's items.
			Settings2.groups.add(nodeGroup);
			tabs.addTab(tabTitles.get(i), null, panel, tabTolips.get(i));
		}

		return tabs;
	}

	/**
	 * Static, so it is filled during class loading after the string table, before any window
	 * builds its tabs.
	 */
	private static final String[] defaultColumns = new String[] { strings[114], strings[90], strings[73], strings[26], strings[85], strings[43], strings[14], strings[124],
			strings[15] };

	private JTabbedPane buildPreviewTabs() {
		JTabbedPane previewTabs = new JTabbedPane();

		// preview
		setupPreview();
		// setupPreview must run first, because it creates the panel that this tab shows.
		previewTabs.addTab(Messages.format(strings[94], new Object[] {}), null, previewPanel, Messages.format(strings[19], new Object[] {}));

		// detail panel
		renderPanel = new DetailPanel(null, this, viewport);
		previewTabs.addTab(Messages.format(strings[46], new Object[] {}), null,
				new JScrollPane(renderPanel), Messages.format(strings[34], new Object[] {}));

		// Opens on the detail tab (index 1) rather than the preview.
		previewTabs.setSelectedIndex(1);

		return previewTabs;
	}

	/**
	 * Preview panel initialisation
	 */
	private void setupPreview() {
		// Set up as a read-only view: no selection, three scan-quality options set off, no shadows
		// or labels, auto-fit, not editable, and its renderer not interactive.
		previewPanel = new PreviewRenderView(this, scene, LayoutMode.MANUAL, true, null);

		previewPanel.setConfigKey(strings[121]);
		previewPanel.setSelectionEnabled(false);
		previewPanel.setQualityOption(ScanQuality.SCAN, false, true);
		previewPanel.setQualityOption(ScanQuality.UHD, false, true);
		previewPanel.setQualityOption(ScanQuality.SCANUHD, false, true);
		previewPanel.setShadowsEnabled(false);
		previewPanel.setLabelsVisible(false);
		previewPanel.setAutoFit(true);
		previewPanel.setEditable(false);
		previewPanel.getRenderer().setInteractive(false);

		previewPanel.setMinimumSize(new Dimension(20, 20));
		previewPanel.setPropertyPrefix(strings[60]);
		previewPanel.setSettingsKey(strings[33]);
		previewPanel.setToolbarPosition(ToolbarPosition.TOP);
		// Follows the scene's selection like the viewport, but renders with its own style in
		// orthographic projection.
		scene.addSelectionListener((ItemSelectionListener) previewPanel);
		previewPanel.getRenderer().setRenderStyle(RenderStyle.ESON);
		previewPanel.getRenderer().setProjection(ProjectionMode.ORTHOGRAPHIC);
		scene.addEventHandler(previewPanel.getRenderer().getEventHandler());
		scene.addView(previewPanel);
	}

	final Document3 findSelectedObject() {
		return viewport != null ? viewport.getSelected() : null;
	}

	/**
	 * Show/hide main window
	 * 
	 * @param visible Show flag
	 */
	public void setViewVisible(boolean visible) {
		// The preview is activated before the frame is shown and reloads the current project only
		// when showing. Hiding deactivates it and the viewport too.
		Project op = Application.getProject();

		previewPanel.setActive(visible);

		if (visible)
			previewPanel.showProject(op);

		setVisible(visible);
	
		if (viewport != null) {			
			viewport.setActive(visible);
		}
	}

	/**
	 * Build main toolbar
	 */
	private JToolBar buildToolBar() {
		// Buttons run left to right as pin, settings, save, open, snapshot and render; the pin has
		// a wider fixed separator and the others standard ones.
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable(false);
		
		addPinButton(bar);
		bar.addSeparator(new Dimension(SEPARATOR_SIZE, SEPARATOR_SIZE));
		addSettingsButton(bar);
		bar.add(new JToolBar.Separator());
		addSaveButton(bar);
		bar.add(new JToolBar.Separator());
		addOpenButton(bar);
		bar.add(new JToolBar.Separator());
		addSnapshotButton(bar);
		bar.add(new JToolBar.Separator());
		addRenderButton(bar);
		
		bar.add(new JToolBar.Separator());
		
		
		JLabel filler = new JLabel("");
		filler.setBorder(new EmptyBorder(0, 20, 0, 10));
		filler.setMinimumSize(new Dimension(200, 30));
		bar.add(filler);
		// Stays hidden until refreshAll or a progress event shows it.
		bar.add(progressBar);
		progressBar.setVisible(false);

		String docMessages = Messages.format(strings[35], new Object[] {});
		// Files dropped on the toolbar are passed to importFiles; the caption shows the drop hint
		// in blue.
		new FileDropHandler(bar, Captions.create(Color.BLUE, docMessages), true, this::importFiles);

		return bar;
	}

	
	private void addRenderButton(JToolBar bar) {
		Messages tt = new Messages(strings[54]);
		
		// Every button built below is enabled only while the feature flag is available, whereas
		// buildTitle tests whether the flag is active.
		RenderButtonAction action = new RenderButtonAction(this, "");
		
		JButton render = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[64] }),
				strings[31], null, action, tt, SEPARATOR_SIZE);
		render.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		bar.add(render);
	}

	private void addSnapshotButton(JToolBar bar) {
		Messages tt = new Messages(strings[38]);
		
		SnapshotButtonAction action = new SnapshotButtonAction(this, "");
		
		JButton render = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[129] }),
				strings[31], null, action, tt, SEPARATOR_SIZE);
		render.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		bar.add(render);
	}
	
	private void addOpenButton(JToolBar bar) {
		Messages tt = new Messages(strings[9]);
		
		OpenButtonAction action = new OpenButtonAction(this, "");
		
		JButton render = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[65] }),
				strings[31], null, action, tt, SEPARATOR_SIZE);
		render.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		bar.add(render);
	}

	private void addSaveButton(JToolBar bar) {
		Messages tt = new Messages(strings[41]);
		
		SaveButtonAction action = new SaveButtonAction(this, "");
		
		JButton render = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[105] }),
				strings[100], null, action, tt, SEPARATOR_SIZE);
		render.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		bar.add(render);
	}

	private boolean confirmAction(String recordType, String capitalize) {
		// Yes/no question: the first argument is the dialog title, the second the message. Only
		// Yes returns true; No or closing the dialog returns false.
		int exit = JOptionPane.showConfirmDialog(this, capitalize, recordType, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return exit == JOptionPane.YES_OPTION;
	}

	private void addSettingsButton(JToolBar bar) {
		UpdatableRecord parent = Application.getProject().getRecord();
		Messages tt = new Messages(strings[21]);
		
		SettingsButtonAction action = new SettingsButtonAction(this, "", parent);
		
		JButton render = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[107] }),
				strings[31], null, action, tt, SEPARATOR_SIZE);
		render.setEnabled(FeatureFlag.PLATINE_DETECTION.isAvailable());
		bar.add(render);
	}

	
	private void addPinButton(JToolBar bar) {
		Messages tt = new Messages(strings[29]);
		
		PinButtonAction action = new PinButtonAction(this, "");

		alwaysOnTopButton = ButtonFactory.createToggleButton(null, ButtonFactory.loadToggleIcon(strings[97], strings[11]),
				strings[31], null, action, tt, SEPARATOR_SIZE);
		// Mirrors the frame state at build time, which is false because the constructor set it
		// just before building.
		alwaysOnTopButton.setSelected(isAlwaysOnTop());
		bar.add(alwaysOnTopButton);
	}

	/**
	 * Batch-Export
	 */
	final void exportFile() {
		Project content = Application.getProject();

		// Created once and reused, so its selections stay between exports.
		if (exportDialog == null) {
			exportDialog = new OptionsDialog(this);
		}

		List<String> scope = null;
		// Shows the options dialog again until at least one option is selected; cancel at any
		// round ends the export.
		while (CollectionUtils.isEmpty(scope)) {

			if (exportDialog.showDialog(this) == JOptionPane.CANCEL_OPTION) {
				return;
			} else {
				scope = exportDialog.getSelectedOptions();
			}
		}

		String madfile = "";
		// The chooser starts in the remembered or newly created project folder, preset to the
		// project's file name.
		Path exportDir = resolveExportDir(content);
		File selecteddir = exportDir.resolve(content.getFileName()).toFile();
		FileChooser2 fileChooser = new FileChooser2(exportDir.toFile());
		fileChooser.setDialogTitle(Messages.format(strings[87], new Object[] {}));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Two paths: the default one writes a single combined export through ExportWriter.export;
		// the other writes one column file per selected option.
		if (exportDialog.isDefaultSelected()) {

			Predicate<Document3> filter = null;
			// Options are ORed together, so choosing two of them, for example, exports items that
			// match either predicate. Unrecognised options add nothing; if none is recognised, the
			// export stops.
			for (String mode : scope) {
				if (mode.equals(strings[61])) {
					filter = filter == null ? isMatchingFilter : filter.or(isMatchingFilter);
				} else if (mode.equals(strings[89])) {
					filter = filter == null ? isMatchingGroup : filter.or(isMatchingGroup);
				} else if (mode.equals(strings[10])) {
					filter = filter == null ? isMatchingOther : filter.or(isMatchingOther);
				} else if (mode.equals(strings[17])) {
					filter = filter == null ? isMatchingSelected : filter.or(isMatchingSelected);
				}
			}

			if (filter == null) {
				return;
			} else {

				fileChooser.setDialogTitle(Messages.format(strings[75], new Object[] {}));
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				int returnVal = fileChooser.showSaveDialog(this);
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				} else {
					selecteddir = fileChooser.getSelectedFile();
					// Remembers the chosen folder for this project so the next export starts
					// there.
					exportDirectories.put(content, selecteddir.toPath().getParent());
					// value false means every item matching the filter is taken, whatever its
					// flags.
					List<Document3> objs = collectMatching(filter, false, null);

					if (CollectionUtils.isEmpty(objs)) {
						JOptionPane.showMessageDialog(this, Messages.format(strings[106], new Object[] {}));
						return;
					}

					String filename = selecteddir.getAbsolutePath();
					Date currentDate = new Date();
					SimpleDateFormat format = new SimpleDateFormat(strings[40]);
					String dateString = format.format(currentDate);
					// The target name is built from the chosen path without its extension, a
					// timestamp in the configured pattern, and the extension.
					String extension = FilenameUtils.getExtension(filename);
					filename = FilenameUtils.removeExtension(filename) + "" + dateString + "" + extension;

					// Checked before writing, so an unwritable target only gives a message and
					// writes nothing.
					if (!AppPaths.isWritable(filename)) {
						String errorMessage = strings[122] + filename + strings[12];
						JOptionPane.showMessageDialog(this, errorMessage);
						return;
					}

					// A non-null result is shown to the user; it also decides below whether the
					// folder prompt appears.
					madfile = ExportWriter.export(objs, selecteddir.getAbsolutePath(), filename);
					if (madfile != null) {
						JOptionPane.showMessageDialog(this, madfile);
					}

				}

			}

		} else {

			// The per-option path preselects the project file in the remembered folder.
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setSelectedFile(selecteddir);
			int returnVal = fileChooser.showSaveDialog(this);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}
			selecteddir = fileChooser.getSelectedFile();
			exportDirectories.put(content, selecteddir.toPath().getParent());
			String basePath = fileChooser.getSelectedFile().getAbsolutePath();
			String suffix = strings[130];

			// A chosen name that already ends in the suffix loses it, so each output becomes base
			// + option tag + suffix without the suffix twice.
			if (basePath.endsWith(suffix)) {
				int suffixLength = suffix.length();
				basePath = basePath.substring(0, basePath.length() - suffixLength);
			}

			// Each selected option yields one file with its own column set and predicate; options
			// matching no branch leave outputFile empty and are skipped.
			int i = 0;
			while (i < scope.size()) {

				String columnSeparator = strings[22];
				String[] columns = null;
				String outputFile = "";
				Predicate<Document3> filter = null;
				String mode = scope.get(i);
				if (mode.equals(strings[61])) {
					outputFile = basePath + strings[119] + suffix;
					columns = Settings2.filterExportColumns;
					filter = isMatchingFilter;
				} else if (mode.equals(strings[89])) {
					outputFile = basePath + strings[103] + suffix;
					columns = Settings2.exportColumns;
					filter = isMatchingGroup;
				} else if (mode.equals(strings[36])) {
					outputFile = basePath + strings[123] + suffix;
					columns = Settings2.otherExportColumns;
					filter = isMatchingOther;
				} else if (mode.equals(strings[68])) {
					outputFile = basePath + strings[102] + suffix;
					columns = Settings2.exportColumns;
					filter = isMatchingSelected;
				}
				if (!outputFile.equals("")) {
					List<Document3> objs = collectMatching(filter, false, null);
					// The first failed write shows an error and abandons the remaining options.
					if (!ExportWriter.writeColumns(objs, columns, outputFile, columnSeparator)) {
						String errorMessage = Messages.format(strings[45], new Object[] {});
						JOptionPane.showMessageDialog(this, errorMessage);
						return;
					}
				}
				i++;
			}
		}

		// After a write with no result text, logs the target and asks whether to open its parent
		// folder, opening it only on Yes.
		if (selecteddir != null) {
			if (CollectionUtils.isBlank(madfile)) {
				String message = strings[88] + selecteddir;
				Log.logger.info(message);
				Path dir = selecteddir.toPath().getParent();
				int q = JOptionPane.showConfirmDialog(this,
						Messages.format(strings[128], new Object[] {}) + dir + "\n"
								+ Messages.format(strings[58], new Object[] {}),
						strings[2], JOptionPane.YES_NO_OPTION);
				if (q != JOptionPane.OK_OPTION)
					return;
				FileOpener.open(dir);
				return;
			}
		}

		// Reached only when the folder prompt above was not shown.
		String message = strings[99];
		Log.logger.fatal(message);
	}

	private List<Document3> collectMatching(Predicate<Document3> filter, boolean value,
			IndexOffset position) {
		// When value is true, only items with flag 2 are collected and the other matching items
		// are counted in position, which starts at 0. When value is false, every item that matches
		// is collected and position is left unchanged. A null filter collects nothing.
		ArrayList<Document3> matches = new ArrayList<>();
		if (position != null) {
			position.reset(0);
		}
		forEachItem(o -> {
			if (filter != null && filter.test(o)) {
				if (!value || o.hasFlag((byte) 2)) {
					matches.add(o);
					return;
				}

				if (position != null) {
					position.increment();
				}
			}

		});

		return matches;
	}

	/**
	 * Callback for each document item
	 * 
	 * @param action Document action
	 */
	private void forEachItem(Consumer<Document3> action) {
		// Groups are visited in registration order; null entries are skipped.
		Iterator<ItemGroup> iter = Settings2.groups.iterator();
		while (iter.hasNext()) {

			ItemGroup group = iter.next();
			if (group == null) {
				continue;
			}

			group.forEach(action);
		}
	}

	/**
	 * Each predicate compares from the constant side, so an item with a null type, category or
	 * attribute simply does not match instead of throwing.
	 */
	private static final Predicate<Document3> isMatchingSelected = o -> {
		if (strings[68].equals(o.getType()) ||
				strings[6].equals(o.getType())
				) return true;
		return false; 
	}; 
	
	private static final Predicate<Document3> isMatchingFilter = o -> strings[66].equals(o.getCategory());
	private static final Predicate<Document3> isMatchingType = o -> strings[68].equals(o.getType());
	private static final Predicate<Document3> isMatchingKind = o -> strings[104].equals(o.getType());
	private static final Predicate<Document3> isMatchingGroup = o -> strings[95].equals(o.getType());
	private static final Predicate<Document3> isMatchingMixed = o -> {
		// Matches when the type equals the constant and the attribute equals the expected value.
		if (strings[61].equals(o.getType()) &&
				strings[76].equals(o.getAttribute(strings[117]))) return true;
		return false; 
	};
	private static final Predicate<Document3> isMatchingOther = o -> strings[36].equals(o.getCategory());
	private static final Predicate<Document3> isMatchingExcluded = o -> {
		// The inverse test on the attribute: any value other than the constant, including a
		// missing one, makes an item of this type match.
		if (strings[61].equals(o.getType()) &&
				!strings[7].equals(o.getAttribute(strings[81]))) return true;
		return false; 
	};
	
	/**
	 * Document import method
	 * 
	 * @param files Files
	 */
	void importFiles(File[] files) {
		// Only files whose lower-cased extension equals the configured one are imported; an empty
		// array does nothing.
		if (files.length > 0) {
			UpdatableRecord model = Application.getProject().getRecord();
			for (final File f : files) {
				if (FilenameUtils.getExtension(f.getAbsolutePath()).toLowerCase()
						.equals(strings[42])) {
					importFile(model, f);
				}
			}

		}
	}

	/**
	 * Resolve the export directory of a project and create it if missing.
	 * 
	 * @return export folder
	 */
	private Path resolveExportDir(CoordinateConverter project) {
		PathResolver resolver = PathResolver.getInstance();
		CoordinateConverter key = project;
		Path exportDir;
		// The directory is resolved only on a project's first export and cached after that.
		// Because the cached folder may have been deleted since, it is checked and created again
		// on every call, with only a warning if that fails.
		exportDir = exportDirectories.computeIfAbsent(project, c -> ensureExportDir(key, resolver));
			File projectDir = exportDir.toFile();
			if (!projectDir.exists()) {
				if (!projectDir.mkdirs()) {
					Log.logger.warn(strings[108] + exportDir + strings[32]);
				}
			}
		return exportDir;
	}

	private Path ensureExportDir(CoordinateConverter project, PathResolver resolver) {
		Path exportDir;
		// Tries the resolver's project folder. If it cannot be created, it logs an error, warns
		// the user, and falls back to the resolver's default folder.
		File projectDir = resolver.getProjectDir(project).toFile();
		if (!projectDir.exists()) {
			if (!projectDir.mkdirs()) {
				String message = projectDir.getAbsolutePath();
				String errorMessage = strings[63] + message;
				Log.logger.error(errorMessage);
				message = projectDir.getAbsolutePath();
				errorMessage = strings[20] + message;
				MainWindow3 window = getInstance();
				JOptionPane.showMessageDialog(window, errorMessage, strings[80],
						JOptionPane.WARNING_MESSAGE);
				exportDir = resolver.getDefaultDir(project, false);

			} else {
				exportDir = projectDir.toPath();
			}
		} else {
			exportDir = projectDir.toPath();
		}
		return exportDir;
	}

	/**
	 * Document import
	 * 
	 * @param model Object tree
	 * @param selectedFile File to import
	 */
	private void importFile(UpdatableRecord model, File selectedFile) {
		// Imports into the project's element node, whose options the importer receives after the
		// node is prepared.
		Log.logger.info(strings[98] + selectedFile.getName());
		ItemInfo info = new ItemInfo();
		String ext = selectedFile.getName().trim();
		ext = ext.substring(ext.lastIndexOf("") + 1).toLowerCase();

		if (!ext.equals(strings[42]) && !ext.equals(strings[55])) {
			return;
		}

		DrawableNode projectRoot;

		projectRoot = model.getNode(EntryOrigin.DacElements);

		RefactorOptions modelType = projectRoot.getOptions();
		projectRoot.prepare();

		XmlImporter converter = new XmlImporter(AppRegistry.current(), info);

		// The importer fills info with its entries while it runs; the result dialog then lists
		// them under a success or failure message picked from the returned state.
		boolean state = converter.importFile(selectedFile.getAbsolutePath(), modelType, null);

		ImportResultDialog importWindow = new ImportResultDialog(Messages.format(strings[126], new Object[] {}),
				(state ? Messages.format(strings[16], new Object[] {}) : Messages.format(strings[84], new Object[] {})), info.getEntries(), this);
		importWindow.setHelpKey(strings[69]);
		importWindow.setVisible(true);
	}

	/**
	 * Dimensions dialogue
	 */
	void editDimensions() {

		String[] names = new String[] { Messages.format(strings[4], new Object[] {}),
				Messages.format(strings[50], new Object[] {}) };
		// Width and height are edited together, each bounded to 0 through 100; a null result
		// (cancel) leaves both settings unchanged.
		Integer[] values = new Integer[] { Settings2.dimensionWidth, Settings2.dimensionHeight };
		Integer[] min = new Integer[] { 0, 0 };
		Integer[] max = new Integer[] { 100, 100 };
		NumberInputDialog dlg = new NumberInputDialog(Messages.format(strings[120], new Object[] {}), true, "",
				this);
		values = dlg.showDialog(names, values, min, max);
		if (values != null) {
			Settings2.dimensionWidth = values[0];
			Settings2.dimensionHeight = values[1];
		}
	}

	/**
	 * Refresh
	 * 
	 * @param selected Document item
	 */
	public void refreshItem(Document3 selected) {
		// Items flagged by needsRefresh are updated with both viewport options true, while
		// refreshItemFlagged handles needsUpdate with the second one false.
		if (selected == null) {
			return;
		}

		if (selected.needsRefresh()) {
			updateItem(selected, true, true);
		}

	}

	public void refreshItemFlagged(Document3 selected) {
		if (selected == null) {
			return;
		}

		if (selected.needsUpdate()) {
			updateItem(selected, true, false);
		}

	}

	/**
	 * Update 3D and Preview
	 * 
	 * @param p Document object
	 * @param f first refresh option passed to the viewport
	 * @param flag second refresh option passed to the viewport
	 */
	public void updateItem(Document3 p, boolean f, boolean flag) {
		// Marks the item stale, stamps it modified now, clears its dirty flag and asks listeners
		// to recompute its shape.
		if (p != null) {
			p.invalidate();
			p.setModified(new Date(), true);
			p.setDirty(false);
			p.fireEvent(ModelEventType.RECALCULATE_SHAPE, false);
		}

		// Compares by identity, so the viewport refreshes only when p is its current selection;
		// with p null it refreshes only when nothing is selected.
		if (viewport != null && viewport.getSelected() == p) {
			viewport.refresh(f, flag);
		}

		if (renderPanel != null) {
			renderPanel.refresh();
		}

	}

	/**
	 * Apply item properties and start the update task
	 * 
	 * @param items List of selected items
	 * @param parameters Property list
	 */
	public void applyItemProperties(List<Document3> items, List<PropertyMap> parameters) {
		if (logger != null) {
			logger.clear();
			logger.add(strings[72], strings[47] + (new Date()).toString());
		}

		int i = 0;
		// items and parameters are parallel: entry i of parameters belongs to the i-th item, so
		// parameters needs at least as many entries as items.
		Iterator<Document3> iterItems = items.iterator();
		while (iterItems.hasNext()) {

			Document3 item = iterItems.next();
			PropertyMap parameter = parameters.get(i++);
			PropertyMap params = (PropertyMap) parameter.get(strings[13]);
			boolean changes = parameter.getBoolean(strings[111], false);

			if (changes) {
				item.applyProperties(params, changes);
			}
		}

		// The previous task is disposed before a new one replaces it, so at most one is referenced
		// at a time.
		if (progressWindow != null) {
			progressWindow.dispose();
		}

		// When a task is started, this window is added as its listener so onProgress receives its
		// events, and the task runs from the beginning.
		progressWindow = Settings2Hook.startTask(items, parameters, title, settings, logger);

		if (progressWindow != null) {
			progressWindow.addListener(this);

			Messages msg = new Messages(strings[70]);
			scene.showStatus(msg, 0, Messages.DEFAULT_STYLE);
			progressWindow.runFromStart();

		}
	}

	/**
	 * Collect the properties of the given items and apply them
	 * 
	 * @param items Document items
	 * @param skipLocked skip locked items
	 * @param onlyVisible skip invisible items
	 */
	public void collectItemProperties(List<Document3> items, boolean skipLocked, boolean onlyVisible) {

		// collect parameters
		List<Document3> selItems = new ArrayList<Document3>();
		List<PropertyMap> parameterList = new ArrayList<PropertyMap>();

		Iterator<Document3> iterItems = items.iterator();
		while (iterItems.hasNext()) {

			Document3 item = iterItems.next();

			// Locked items are dropped when skipLocked is set; invisible items (visibility 0) when
			// onlyVisible is set, except containers, which are always kept.
			if (skipLocked && item.isLocked()) {
				continue;
			}

			if (onlyVisible && !(item instanceof ContainerItem)
					&& item.getVisibility() == 0) {
				continue;
			}

			selItems.add(item);
			PropertyMap parameters = new PropertyMap();
			parameters.put(strings[18], Boolean.valueOf(false));
			parameters.put(strings[110], Boolean.valueOf(false));
			// Single-channel items get one channel flag; multi-channel items get one flag per
			// channel, keyed with the suffix 0 and 1.
			if (!item.isMultiChannel()) {
				parameters.put(strings[59], Boolean.valueOf(true));
			} else {
				for (int channelID = 0; channelID < 2; channelID++) {
					parameters.put(strings[101] + channelID, Boolean.valueOf(true));
				}
			}
			parameters.put(strings[51], Boolean.valueOf(item.getType().equals(strings[68])));
			parameterList.add(parameters);
		}

		applyItemProperties(selItems, parameterList);

	}

	/**
	 * Record the time and collect the properties of the given items
	 * 
	 * @param objects Document items
	 */
	public void markAndRefresh(List<Document3> objects) {
		// Stamps the time before collecting, with no items skipped.
		lastMarkTime = System.currentTimeMillis();
		collectItemProperties(objects, false, false);
	}

	/**
	 * Bulk-Update 3D and Preview
	 * 
	 * @param skipLocked skip locked items
	 * @param visibleOnly only visible ones ?
	 */
	public void refreshAll(List<Document3> objects, boolean skipLocked, boolean visibleOnly) {
		// The loop runs on the calling thread; the indeterminate bar is shown before it and hidden
		// after it.
		progressBar.setVisible(true);
		progressBar.setStatusText(strings[112]);
		progressBar.setIndeterminate(true);
		Log.logger.info(strings[49]);
		int i = 0;
		Iterator<Document3> iterItems = objects.iterator();
		while (iterItems.hasNext()) {
			Document3 item = iterItems.next();

			if (skipLocked && item.isLocked()) {
				continue;
			}

			if (visibleOnly && !(item instanceof ContainerItem)
					&& item.getVisibility() == 0) {
				continue;
			}
			// Of the remaining items, only those reporting needsUpdate are refreshed and counted;
			// the count is shown in the closing message.
			if (!item.needsUpdate()) {
				continue;
			}

			i++;

			updateItem(item, true, false);
		}

		renderPanel.refresh();
		Log.logger.info(strings[39]);

		progressBar.setVisible(false);
		progressBar.setStatusText("");
		JOptionPane.showMessageDialog(this, new Messages(strings[62], Integer.valueOf(i)),
				Messages.format(strings[109], new Object[] {}), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Progress callback
	 */
	@Override
	public void onProgress(ProgressEventData evt) {
		// Each key must hold a value of the cast type; a missing integer or double key fails on
		// unboxing.
		PropertyMap parameters = evt.getParameters();
		@SuppressWarnings("unused")
		TaskManager thread = (TaskManager) parameters.get(strings[77]);
		@SuppressWarnings("unused")
		int step = (Integer) parameters.get(strings[96]);
		int type = (Integer) parameters.get(strings[71]);
		@SuppressWarnings("unused")
		int size = (Integer) parameters.get(strings[1]);

		double p = (Double) parameters.get(strings[8]);
		if (progressBar != null) {
			// Type 3 queues the finish and hide tasks; any other type shows the bar and sets it to
			// the fraction as a percentage, so p = 0.42 gives 42. invokeLater moves these changes
			// onto the Swing event thread.
			if (type == 3)
			{
				SwingUtilities.invokeLater(new ProgressFinishTask(this));
				SwingUtilities.invokeLater(new ProgressHideTask(this));
				parameters.put(strings[3], Double.valueOf(p));
				return;
			}

			{
				SwingUtilities.invokeLater(new ProgressShowTask(this));
				int value = (int) (100 * p);
				SwingUtilities.invokeLater(new ProgressValueTask(this, value));
			}

		}

		// The fraction is written back into the event parameters on both paths.
		parameters.put(strings[3], Double.valueOf(p));

	}

	@Override
	public void setVisible(boolean b) {
		// Registering before super.setVisible means the registry already lists the window when it
		// appears; hiding removes it.
		if (b) {
			AppContext2.getWindowRegistry().register(this);
		} else {
			AppContext2.getWindowRegistry().unregister(this);
		}
		super.setVisible(b);
	}

	/**
	 * Check if given {@link KeyEvent} shall be blocked.
	 * 
	 * @param event Pressed key event
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		// Blocks End, Home and the four arrow keys only while alwaysOnTopEnabled is set; every
		// other key passes through.
		if (alwaysOnTopEnabled) {
			switch (event.getKeyCode()) {
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				break;
			}
		}
		return false;
	}
		
	/**
	 * Refresh selection
	 */
	public void refreshSelection() {
		Document3 selected = findSelectedObject();
		// Holds the current selection or nothing; the project comes from the selected item, or
		// from the application when nothing is selected.
		final Set<Document3> selection = new HashSet<Document3>();

		if (selected != null) {
			selection.add(selected);
		}

		Project project = selected != null ? selected.getProject() : Application.getProject();
		previewPanel.showObjects(selection, project, false);
		// The preview's view is reset after each new selection; the viewport keeps its camera.
		previewPanel.getRenderer().resetView();
		if (viewport != null) {
			viewport.showObjects(selection, project, false);
		}		
	}

	public void lookAtItem(Document3 objFile) {
		// Both views aim their cameras at the item in look-at mode.
		previewPanel.getRenderer().focusOn(objFile, null, true, CameraMode.LOOKAT);
		if (viewport != null) {
			viewport.getRenderer().focusOn(objFile, null, true, CameraMode.LOOKAT);
		}
	}
	
	/**
	 * Checked by handleKey.
	 */
	boolean alwaysOnTopEnabled = false;

	/**
	 * Read by updateSelection: while false, the preview shows an empty set; the viewport is not
	 * changed.
	 */
	private boolean showSelection = true;
	private boolean showParent = false;

	public boolean isShowSelection() {
		return showSelection;
	}

	public void setShowSelection(boolean showSelection) {
		this.showSelection = showSelection;
	}

	public boolean isShowParent() {
		return showParent;
	}

	public void setShowParent(boolean showParent) {
		this.showParent = showParent;
	}

	/** Shows the selection in the views again (nothing while the selection is hidden); focus turns them to it. */
	public void updateSelection(boolean focus) {
		if (!showSelection) {
			previewPanel.showObjects(new HashSet<>(), Application.getProject(), false);
			return;
		}
		refreshSelection();
		Document3 selected = findSelectedObject();
		if (focus && selected != null) {
			lookAtItem(selected);
		}
	}

	/** Shows the change of an object in the main window; the program's observers hear of its placement. */
	public static void routeEvent(final Object object) {
		// The observer notification and the repaint are guarded separately, so either runs without
		// the other; a null object does neither.
		final AppContext app = AppContext.getInstance();
		if (app != null && object != null) {
			app.notifyObservers(new ItemChangeEvent(ChangeType.MATRIX_MODIFIED, object));
		}
		if (MainWindow3 != null && object != null) {
			MainWindow3.repaint();
		}
	}
}
