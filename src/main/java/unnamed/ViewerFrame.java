/*
 * Builds the result viewer: a sortable table over a tree model rooted at the dock station's root,
 * with a search panel above it and a toolbar of highlight options. When split view is enabled in
 * ViewerSettings, a selection view sits beside the table in a split pane. The constructor
 * publishes the frame as the static instance and links it both ways with the model through a new
 * DockStation. Selection events set the selected node and its parent, and refreshHighlights passes
 * them to the selection view according to the include flags. Progress events post show, update and
 * finish tasks to the Swing event thread, and labels, keys and log messages come from a string
 * table decoded in the static initializer.
 */
package unnamed;

import patch.RenderMode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.logging.log4j.Logger;

/**
 * Frame with a searchable result table, optionally split with a selection view that highlights the selected node.
 */
public class ViewerFrame extends JFrame implements StatusListener2, KeyHandler, KeyHandler2, NodeListener {

	public static final double DIVIDER_RATIO = 0.5d;
	/**
	 * Filled in the static initializer with 28 entries; each use reads a fixed index, for log
	 * messages, layout positions, icon and view keys, and progress map keys.
	 */
	private static final String[] strings;
	/**
	 * Assigned from entry 15 in the static initializer, after the table is decoded.
	 */
	public static final String DEFAULT_TITLE;
	public static final int MODE_NONE = 0;
	/**
	 * Set by each constructor call to the newest frame; null until one is built.
	 */
	private static ViewerFrame instance;
	private SelectionView viewPanel;
	/**
	 * Either null or a node whose isSelectable() was true when setSelectedNode ran.
	 */
	Element3 selectedNode;
	/**
	 * The selected node's parent, recomputed together with it; null whenever selectedNode is null.
	 */
	private Element3 parentNode;
	public DockStation controller;
	AppRegistry model = null;
	ItemInfo dispatcher = new ItemInfo();
	private String title = "";
	ProgressPanel cache = new ProgressPanel();
	/**
	 * When true, handleKey reports the arrow, Home and End keys as handled.
	 */
	boolean consumeNavKeys = false;
	long timestamp;
	private CompletionCallback options = new CompletionCallback();
	private JRadioButton firstRadio = null;
	private JRadioButton secondRadio = null;
	private JRadioButton thirdRadio = null;

	/**
	 * All three flags start true, and createToolBar copies them into the initial radio button
	 * states. refreshHighlights reads includeSelected and includeChildren.
	 */
	private boolean includeSelected = true;
	private boolean includeParents = true;
	private boolean includeChildren = true;

	/**
	 * Cleared in the static initializer; the constructor, onProgress and setVisible branch on
	 * whether it is null.
	 */
	private static String[] launchArgs;

	public static ViewerFrame getInstance() {
		return instance;
	}

	public Element3 getSelectedNode() {
		return selectedNode;
	}

	public AppRegistry getModel() {
		return model;
	}

	public String getViewTitle() {
		return title;
	}

	public boolean isIncludeSelected() {
		return includeSelected;
	}

	public boolean isIncludeParents() {
		return includeParents;
	}

	public boolean isIncludeChildren() {
		return includeChildren;
	}

	public void setIncludeSelected(boolean selected) {
		this.includeSelected = selected;
	}

	public void setIncludeParents(boolean parents) {
		this.includeParents = parents;
	}

	public void setIncludeChildren(boolean children) {
		this.includeChildren = children;
	}

	/**
	 * Creates and wires the viewer frame.
	 *
	 * @param model		 Host model that owns the application state.
	 * @param tabListener Not used.
	 * @param filterText  Text returned by {@link #getViewTitle()}.
	 * @param callback	Options passed to the result table.
	 */
	public ViewerFrame(AppRegistry model, CompletionCallback tabListener, String filterText, CompletionCallback callback) {
		super();

		// Read once here; the later checks in this constructor use this snapshot, except the last
		// one, which asks Config.
		String[] opts = getLaunchArgs();

		Entity database = App.currentContext().getDatabase();
		Logger logger = Log2.log;
		logger.info(strings[0x18]);

		// Assigned before the wiring below, so getInstance already returns this frame even if a
		// later step throws.
		instance = this;
		setAlwaysOnTop(false);
		this.model = model;
		this.title = filterText;
		this.options = callback;

		addWindowListener(new ViewerWindowListener(this));
		addWindowFocusListener(new ViewerFocusListener(this));
		URL iconUrl = ResourceLocator.resolveUrl(strings[0x9]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));

		// The dock station gets the model and this frame. It is then registered back on the model
		// and as a context listener, and receives its owner and the current database.
		controller = new DockStation(this.model, this);
		this.model.setDockStation(controller);
		AppContext3.getInstance().addContextListener((ContextListener) controller);
		controller.setOwner(this);
		controller.setDatabase(database);

		TreeNode rootNode = controller.getRoot();
		String[] filter = ViewerSettings.getColumns();
		String flags = "";
		// Joins the column names for the log line, each followed by a newline, e.g. columns a and
		// b give a, newline, b, newline.
		if (filter != null) {
			String[] tokens = filter;
			int count = filter.length;
			// with launch arguments set, the first token is read before the bound is checked
			for (int i = MODE_NONE; i < count || (i == 0 && opts != null); i++) {
				String token = tokens[i];
				flags = flags + token + "\n";
			}
		}
		Log2.log.info(strings[0x19] + flags);

		boolean sorted = ViewerSettings.isSorted();
		int sortMode = ViewerSettings.getSortMode();
		CompletionCallback sortParams = ModelFactory.createSortParams(filter);
		CompletionCallback textFormat2 = ModelFactory.createTextFormat(filter);
		ArrayList colorPresets = ViewerSettings.getColorPresets();
		CompletionCallback fonts = ViewerSettings.getFonts();
		TreeModel treeModel = new TreeModel(rootNode, filter);
		treeModel.addTreeModelListener(new TreeListener());
		// The table receives sort parameters and a text format derived from the same column filter
		// as the tree model, plus sort state, color presets and fonts from ViewerSettings.
		ResultTable tree = new ResultTable(this.controller, treeModel, this.options, sorted, sortMode, sortParams, textFormat2, colorPresets, fonts);

		this.controller.setTable(tree);
		App.instance().registerTable(tree);
		tree.applySettings(this.model.getTableSettings());
		// applySettings runs first, then a default row sorter is attached.
		tree.setAutoCreateRowSorter(true);

		String[] fallback = this.model.getColumnNames();
		String que = ViewerSettings.getColumnText();
		// A non-null column text replaces the model's names; split("") yields one entry per
		// character, e.g. "ab" gives a and b.
		if (null != que) fallback = que.split("");

		SearchPanel searchPanel = new SearchPanel(this.model, fallback);
		searchPanel.setTable(tree);

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(searchPanel, strings[0x4]);
		leftPanel.add(new JScrollPane(tree), strings[0x5]);

		JToolBar toolBar = createToolBar();
		getContentPane().add(strings[0x16], toolBar);

		if (ViewerSettings.splitView) {
			createTreeView();
			// createTreeView must run first, since the split pane takes viewPanel as its right
			// side. Without split view, viewPanel stays null and the highlight methods return
			// early.
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, viewPanel);
			split.setOneTouchExpandable(true);
			// The divider is set at 60% of the width, and a resize weight of 0.25 gives a quarter
			// of any extra width to the table side.
			split.setDividerLocation(0.60d);
			split.setResizeWeight(0.25d);
			getContentPane().add(strings[0xd], split);
			if (null != opts) getContentPane().add(strings[0xd], leftPanel);
		} else {
			getContentPane().add(strings[0xd], leftPanel);
		}

		setTitle(Messages.format(strings[0x1b]));
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		pack();
		// setSize after pack replaces the packed size with a fixed 1300 by 800.
		setSize(1300, 800);
		setLocationRelativeTo(model.getMainFrame());

		if (null != Config.getLaunchArgs()) setLaunchArgs(new String[3]);
	}

	/**
	 * Configures the selection view as a locked, read-only panel without toolbar or status, with
	 * the three scan modes disabled. It then registers the view with the model as listener, layer
	 * source and selection, and adds its key listener to the global hot keys.
	 */
	private void createTreeView() {
		viewPanel = new SelectionView(this, model, LayoutMode.MANUAL, true, null);
		viewPanel.setViewKey(strings[0x14]);
		viewPanel.setEditable(false);
		viewPanel.setModeEnabled(ScanMode.SCAN, false, true);
		viewPanel.setModeEnabled(ScanMode.UHD, false, true);
		viewPanel.setModeEnabled(ScanMode.SCANUHD, false, true);
		viewPanel.setToolBarShown(false);
		viewPanel.setStatusShown(false);
		viewPanel.setLocked(true);
		viewPanel.setAutoFit(false);
		viewPanel.setMinimumSize(new Dimension(20, 20));
		viewPanel.setStatusKey(strings[0x17]);
		viewPanel.setHeaderKey(strings[0x10]);
		viewPanel.setAlignment(Alignment.TOP);

		model.addModelListener((ModelListener) viewPanel);
		viewPanel.getView().setFormat(DataFormat.ESON);
		model.addLayers(viewPanel.getView().getLayers());
		model.addSelection(viewPanel);

		ViewKeyListener _hk = new ViewKeyListener(viewPanel);
		AppRegistry.hotKeys().addKeyHandler(_hk);
	}

	/**
	 * Empties the layer that belongs to the node's context; does nothing without a selection view,
	 * a node or a matching layer.
	 */
	private void clearHighlight(Element3 node) {
		if (null == viewPanel) return;
		if (null != node) {
			DockCollection layer = viewPanel.getView().getLayers().getLayer(node.getContext());
			if (null != layer) layer.clear();
		}
	}

	/**
	 * Clears the node's context layer and, when the node has a valid point, adds a stage holding a
	 * shape built at that point scaled by 0.5. A null or undrawable shape leaves the layer empty.
	 */
	private void highlightNode(Element3 node) {
		if (null == viewPanel) return;
		if (null != node) {
			DockCollection layer = viewPanel.getView().getLayers().getLayer(node.getContext());
			if (null != layer) {
				layer.clear();
				PointIndex coord = node.getPointIndex();
				if (PointIndex.isValid(coord)) {
					coord.scale(0.5d);
					NodeShape shape2 = NodeShape.create(coord, node.getContext());
					if (null != shape2 && shape2.isDrawable()) {
						Stage frame = new Stage(node.getContext().getScene(), null, true, strings[0xe]);
						frame.add(shape2, RenderMode.ISOLATE);
						layer.add(frame, true);
					}
				}
			}
		}
	}

	public void applyFilter(DumpTree filter) {
		if (null != viewPanel) {
			viewPanel.applyFilter(filter);
		}
	}


	/**
	 * Only showing activates the selection view and points it at the current context; hiding just
	 * hides the frame.
	 */
	public void setViewVisible(boolean visible) {
		AppContext context = App.currentContext();
		if (visible && null != viewPanel) {
			viewPanel.setActive(visible);
			viewPanel.setContext(context);
		}
		setVisible(visible);
	}

	/**
	 * Builds two bordered groups: three radio buttons whose selection starts from the include
	 * flags and whose actions receive this frame, and a toggle button for wrapping. All buttons
	 * are created at size 26 with the same prefix.
	 */
	private JToolBar createToolBar() {
		JToolBar mainBar = new JToolBar(SwingConstants.HORIZONTAL);
		mainBar.setFloatable(false);
		Messages iface = Messages.DEFAULT;
		String prefix = strings[0xb];
		int size = 26;
		JToolBar circleGroup = new JToolBar();
		circleGroup.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(MODE_NONE, 1, MODE_NONE, 1)));
		JRadioButton radioContext = ButtonFactory.createRadioButton(iface, strings[0x3], strings[0x1a], strings[0x1a], strings[0x1a], prefix, null, new SelectedAction(this, ""), null, size);
		circleGroup.add(radioContext);
		firstRadio = radioContext;
		firstRadio.setSelected(isIncludeSelected());

		JRadioButton radioParent = ButtonFactory.createRadioButton(iface, strings[0xa], strings[0xa], strings[0xa], strings[0xa], prefix, null, new ParentsAction(this, ""), null, size);
		circleGroup.add(radioParent);
		secondRadio = radioParent;
		secondRadio.setSelected(isIncludeParents());

		JRadioButton radioChildren = ButtonFactory.createRadioButton(iface, strings[0x7], strings[0x6], strings[0x2], strings[0x8], prefix, null, new ChildrenAction(this, ""), null, size);
		circleGroup.add(radioChildren);
		thirdRadio = radioChildren;
		thirdRadio.setSelected(isIncludeChildren());

		mainBar.add(circleGroup);
		mainBar.addSeparator();

		JToolBar wrapGroup = new JToolBar();
		wrapGroup.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(MODE_NONE, 1, MODE_NONE, 1)));
		WrapAction toggleWrap = new WrapAction(this, "");
		wrapGroup.add(ButtonFactory.createToggleButton(null, ButtonFactory.createLabels(new String[]{strings[0x11]}), prefix, null, toggleWrap, null, size));
		mainBar.add(wrapGroup);
		mainBar.addSeparator();

		mainBar.invalidate();
		return mainBar;
	}

	@Override
	public void onProgress(StatusEvent event) {

		String[] opts = getLaunchArgs();

		CompletionCallback eS = event.getValues();
		TaskManager job = (TaskManager) eS.get(strings[0x12]);
		int rv = (int) eS.get(strings[0x1]);
		int stat = (int) eS.get(strings[0x13]);
		int fl = (int) eS.get(strings[0x0]);
		double kb = (double) eS.get(strings[0xc]);

		if (null != cache) {
			// Status 3 posts the finish task; without launch args the method then only stores the
			// fraction and returns.
			if (3 == stat) {
				SwingUtilities.invokeLater(new ProgressFinishTask(this));
				if (null == opts) {
					eS.put(strings[0x15], kb);
					return;
				}
			}
			SwingUtilities.invokeLater(new ProgressShowTask(this));

			// The fraction becomes a whole percentage, e.g. 0.456 gives (int) 45.6 = 45.
			SwingUtilities.invokeLater(new ProgressUpdateTask(this, (int) (kb * 100d)));
		}
		// The early return stores the same value, so the map gets the fraction back on every path.
		eS.put(strings[0x15], kb);
	}

	@Override
	public void setVisible(boolean visible) {

		String[] opts = getLaunchArgs();

		if (visible) {
			AppRegistry.hotKeys().addKeyHandler(this);
			if (null != opts) AppRegistry.hotKeys().removeKeyHandler(this);

		} else {
			AppRegistry.hotKeys().removeKeyHandler(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent k) {
		if (consumeNavKeys) {
			switch (k.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:
					return true;

				default:
					return false;
			}
		}
		return false;
	}

	/**
	 * A null or non-selectable node clears the selection. The parent is derived from the kept
	 * node, and the view is refreshed at once.
	 */
	public void setSelectedNode(Element3 node) {
		selectedNode = (null != node) && node.isSelectable() ? node : null;
		parentNode = (null != selectedNode) ? selectedNode.getParentNode() : null;
		refreshHighlights(true);
	}

	/**
	 * Collects the selected node when includeSelected is set and its parent when includeChildren
	 * is set. With no selection the set stays empty and the current context is used, and the view
	 * repaints only when refresh is true.
	 */
	public void refreshHighlights(boolean refresh) {
		if (null == viewPanel) return;

		Set nodes = new HashSet();

		if (null != selectedNode) {
			if (includeSelected) nodes.add(selectedNode);
			if (includeChildren && null != parentNode) nodes.add(parentNode);
		}

		AppContext context = (null != selectedNode) ? selectedNode.getContext() : App.currentContext();
		viewPanel.showNodes(nodes, context, false);

		if (refresh) {
			viewPanel.getView().refresh();
		}
	}


	@Override
	public void onSelectionEvent(SelectionEvent event) {
		SelectionEventType type = event.getType();
		switch (type) {
			case SELECTION_CHANGED:
				setSelectedNode(CollectionUtils.toElement(event.getElement()));
				return;
			case UNDEFINED:
			case MULTI_SELECTION:
			case MULTI_SELECTION_LIGHT:
			case HOVER_CHANGED:
			case VIEW_CHANGED:
				return;
		}
	}


	@Override
	public void onNodeAdded(NodeEvent event) {
	}

	@Override
	public void onNodeRemoved(NodeEvent event) {
	}

	@Override
	public void onNodeChanged(NodeEvent event) {
	}

	@Override
	public void onNodeExpanded(NodeEvent event) {
	}

	@Override
	public void onNodeCollapsed(NodeEvent event) {
	}

	public static void setLaunchArgs(String[] launchArgs) {
		ViewerFrame.launchArgs = launchArgs;
	}

	public static String[] getLaunchArgs() {
		return launchArgs;
	}

	/**
	 * Decodes the parts of a packed string into {@code out}; after each part one char gives the length of the next.
	 */
	private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
		int length = packed.length();
		int partLength = firstLength;
		int pos = -1;
		while (true) {
			// pos starts at -1, so the first part begins at 0 and each later part begins just
			// after the char that holds its length.
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			// Each decoded part is interned and stored at the next out index; the returned count
			// is the next free index.
			out[count++] = new String(chars).intern();
			if ((pos += partLength) >= length) {
				return count;
			}
			partLength = packed.charAt(pos);
		}
	}

	/**
	 * Repeats every 7 positions, e.g. index 9 uses 9 % 7 = 2, giving 126.
	 */
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 50;
			case 1:
				return 46;
			case 2:
				return 126;
			case 3:
				return 118;
			case 4:
				return 82;
			case 5:
				return 6;
			default:
				return 97;
		}
	}

	static {
		// Runs before anything reads launchArgs, leaving it null.
		setLaunchArgs((String[]) null);
		String[] decoded = new String[28];
		// The second call starts at the first call's returned count, so its parts are appended
		// after the first call's parts.
		int count = unpack("", (char) 15, 83, decoded, 0);
		unpack("", (char) 17, 31, decoded, count);
		strings = decoded;
		// Must follow the strings assignment, because it reads entry 15.
		DEFAULT_TITLE = strings[0xf];
	}
}
