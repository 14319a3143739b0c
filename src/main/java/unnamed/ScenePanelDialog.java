package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import geometry.Matrix;
import org.jogamp.java3d.BranchGroup;

public class ScenePanelDialog extends JDialog implements Listener, ItemSelectionListener, PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	
	ActionListener escapeListener = (l) -> confirmClose();
	private boolean changed = false;
	private AppContext host = null;
	static ResourceLocator settings = null;
	private AppConfig2 session = null;
	boolean loading = false;
	private PathPicker folderSelector;
	JPanel panel; 
	private SceneDetailPanel detailPanel;
	private LayerCollection layers;
	private Path currentPath = FileUtil.EMPTY_PATH;
	protected SessionListener listener = null;
	private SceneModel currentModel = null;
	private boolean loaded = false;
	
	private SearchPanel sidePanel = null;
	private CaptureSource view;

	private static final String[] STRINGS;

	public static final String labelKey;

	private FolderItem selection;

	// Decodes the string table used by this dialog.
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int key = 21;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0005';
			key = 8;
			secondPart = true;
			pos = -1;
		}
		STRINGS = decoded;
		labelKey = STRINGS[11];
	}

	// Applies the position-dependent XOR mask to one chunk.
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 79;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 99;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public void refreshHighlights() {
		if (currentModel == null) return;
		if (selection == null) return;
		currentModel.addLayer(detailPanel.getFirst());
		currentModel.addLayer(detailPanel.getSecond());
		currentModel.addLayer(detailPanel.getThird());
		refreshSelection(true);
	}

	private void refreshSelection(boolean doAck) {
		
		HashSet<BranchGroup> selected = new HashSet<BranchGroup>();
		Matrix trans = null;
		if (selection != null) {
			selection.forEachItem(id -> {
				ItemBinding bindings = ItemLookup.resolve(id, view.getController());
				if (bindings != null && bindings.target != null) {
					selected.add(bindings.target);
				} 
			});
		}
		
		if (!currentModel.isEmpty()) trans = VectorFactory.create();

		applyHighlights(selected, trans, doAck);
	}
	
	private void applyHighlights(Collection<BranchGroup> selected, Matrix t, boolean doAck) {
		view.getController().getRenderer().highlight(selected, t);
		if (doAck) {
			PointIndex ack = currentModel.getPoints();
			if (!PointIndex.isValid(ack)) return;
			view.getController().addPoints(ack, selection.getCamera(), true);
		}
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public SceneModel getModel() {
		return currentModel;
	}
	
	public void onPathChanged() {
		if (!folderSelector.getPath().equals(currentPath)) {
			currentPath = folderSelector.getPath();
			setPath(this.currentPath);
		}
	}
	
	public void setPath(Path path) {
		host.setPath(path);
	}
	
	final void reloadFolder() {
		try {
			loading = true;
			changed = false;
			folderSelector.setEditable(false);
			folderSelector.setPath(session.getLastFolder());
			loading = false;
		} catch (Exception e) {
			LogUtil.logger.debug(LogUtil.stackTrace(e));
		}
	}
	
	final void confirmClose() {
		int parameter = 0;
		if (changed) {
			parameter =  JOptionPane.showConfirmDialog(this, STRINGS[5], STRINGS[7], JOptionPane.OK_CANCEL_OPTION);
		}
		if (parameter == 0) {
			changed = false;
			loaded = false;
			if (panel != null) panel.setVisible(false);
			session.setSettings(App2.getProject().getSettings());
			if (sidePanel != null) sidePanel.reset();
			setDisplayed(false);
			host.reset();
			
		}
		dispose();
	}
	
	public void setDisplayed(boolean on) {
		view.setActive(on);
		setVisible(on);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
	}
	
	public  ScenePanelDialog(Window owner, AppContext context, AppConfig2 session, ResourceLocator settings) {
		super(owner, Dialog.ModalityType.MODELESS);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ScenePanelDialog.class.getResource(STRINGS[1])));
		
		addWindowListener(new WindowHandler(this));
		addComponentListener(new ComponentHandler(this));
		
		ScenePanelDialog.settings = settings;
		host = context;
		this.session = session;
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setTitle(STRINGS[6]);
		context.setPath(session.getLastFolder());
		this.listener = context.getSessionListener();
		listener.addListener(this);
		
		this.view = buildView();
		host.attachView(view);

		JPanel tablePanel = buildTablePanel();
		
		this.detailPanel = new SceneDetailPanel(this);
		JSplitPane sidebarPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, view, detailPanel);
		sidebarPane.addPropertyChangeListener(STRINGS[4], new IdlePropertyListener(this));
		sidebarPane.setOneTouchExpandable(true);
		sidebarPane.setContinuousLayout(true);

		JSplitPane tableSideBar = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, sidebarPane);
		tableSideBar.addPropertyChangeListener(STRINGS[13], new SilentPropertyListener(this));
		tableSideBar.setOneTouchExpandable(true);
		tableSideBar.setContinuousLayout(true);
		tableSideBar.setDividerLocation(.6d);
		
		tableSideBar.setResizeWeight(.25d);
		
		getContentPane().add(STRINGS[2], tableSideBar);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		
		setSize(new Dimension(800, 500));
		setLocationRelativeTo(context.getMainWindow());
	}

	private JPanel buildTablePanel() {
		String itemId = SettingsDialog2.getLastText(); 
		ItemTable table = host.getItemTable();
		JPanel tablePanel = new JPanel(new BorderLayout());
		if (table == null) {
			LogUtil.logger.error(STRINGS[10]);
			if (itemId != null) return tablePanel;
		}
		table.setModel(host.getItemModel());
		table.setAutoCreateRowSorter(true);
		String[] columns = host.getColumnNames();
		SearchPanel searchPanel = new SearchPanel(host, columns);
		searchPanel.setTable(table);
		tablePanel.add(searchPanel, STRINGS[15]);
		tablePanel.add(new JScrollPane(table), STRINGS[3]);
		return tablePanel;
	}
	
	private  CaptureSource buildView() {

		ViewerPanel viewer = new ManualSelection(this, host, LayoutMode.MANUAL, true, null);
		viewer.setTitle(STRINGS[14]);
		viewer.setGridVisible(false);
		viewer.addMode(ScanType.SCAN, false, true);
		viewer.addMode(ScanType.UHD, false, true);
		viewer.addMode(ScanType.SCANUHD, false, true);
		viewer.setDraggable(false);
		viewer.setShowTitle(false);
		viewer.setSnapping(false);
		viewer.setLocked(false);
		viewer.setMinimumSize(new Dimension(300, 300));
		viewer.setTooltip(STRINGS[12]);
		viewer.setIconPath(STRINGS[0]);
		
		Consumer<Event> action = le -> {
			PointIndex ack = currentModel.getPoints();
			if (!PointIndex.isValid(ack)) return;
			view.getController().addPoints(ack, selection.getCamera(), true);
		};
		
		NavigationBar btnSetPoints = NavigationBar.ensureAndAddButton(null, viewer, 
			STRINGS[8], STRINGS[16], STRINGS[9], action);
		btnSetPoints.setVisible(true);
		viewer.getController().setMode(ColorScheme.ESON);
		return viewer;
	}

	private void setModel(SceneModel model) {
		try {
			Path lastFolder = session.getLastFolder();
			if (currentPath.equals(FileUtil.EMPTY_PATH)) {
				currentPath = lastFolder;
			}
			currentModel = model;
			detailPanel.setModel(currentModel);
			selection = (currentModel != null) ? model.getFolder() : null;
			loaded = true;
		} catch (Exception e) {
			LogUtil.logger.debug(LogUtil.stackTrace(e));
			loaded = false;
		}
	}

	@Override
	public void onSelectionChanged(DataEvent e) {
		if (!loading) {
			changed = true;
		}
		onPathChanged();
	}

	@Override
	public void onItemSelected(ItemEvent e) {
		setModel((SceneModel) e.getValue());
		refreshSelection(true);
	}

	@Override
	public void onItemDeselected(ItemEvent e) {
	}

	@Override
	public void onItemRemoved(ItemEvent e) {
	}
	
}
