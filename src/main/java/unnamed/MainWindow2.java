/*
 * Builds the application's single main window and routes time, selection and project-loading
 * events into it. A static initializer fills a 206-entry string table, and every title, key,
 * layout constraint and filter below reads from it by index. The constructor registers the window
 * as the only instance, then builds up to nine tables the same way: a model source supplies a root
 * node, AppConfig and ConfigParser supply its columns and types, a TreeModel wraps it, and a
 * DataTable with an optional renderer, icons and a SearchBar goes into its own panel. It then adds
 * a scrolling document panel and a table-of-contents panel, places all of them in tabs according
 * to the edition flags, and wires a TimerModel to the controller and both panels. Frame time
 * events resize the document panel, and a committed selection loads a project's document file
 * through the controller.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * The main window of the application.
 */

public class MainWindow2 extends JFrame implements FrameEventListener, ViewListener {
	
	public static final boolean alwaysEnabled = true;
	public static final String appTitle;
	/**
	 * Unit increment for the vertical scroll bars of both document panels; set to 30 in the static
	 * initializer and reapplied on every time event. It is not final, so a change here affects
	 * every scroll pane configured after it.
	 */
	public static int scrollIncrement;
	/**
	 * The static initializer builds each filter as a FileNameExtensionFilter, whose first argument
	 * is the description and whose remaining arguments are the accepted extensions.
	 */
	public static final FileFilter imageFilter;
	public static final FileFilter documentFilter;
	public static final FileFilter archiveFilter;
	public static final FileFilter audioFilter;
	public static final FileFilter videoFilter;
	public static final FileFilter textFilter;
		
	/**
	 * Search-bar columns for the first table when root settings give none; every other table falls
	 * back to defaultSortKeys instead.
	 */
	protected static final String[] defaultColumns;
	protected static final String[] defaultSortKeys;
	
	/**
	 * Document view shown inside scrollPane; it stays null until late in the constructor, which is
	 * why updateFlag and loadDocument test it before laying out.
	 */
	DocumentPanel mainPanel;
	private AppContext3 settings;
	Controller controller;
	JToggleButton alwaysOnTopBox;
	private PropertyMap localizedStrings;
		
	private JScrollPane scrollPane;
	/**
	 * Holds the result of the last controller.loadStream call made by loadDocument; false from
	 * construction until a load succeeds.
	 */
	boolean saved;
	private JTabbedPane tabs;
	/**
	 * Maps a tab key to the position at which the constructor added that tab. Positions depend on
	 * which edition checks pass, so buildTabKey compares against this map rather than against
	 * fixed numbers.
	 */
	private HashMap<String, Integer> tabIndexes;
	
	private DataTable hierarchyTable;
	private DataTable recordTable;
	private DataTable nodeTable;
	private DataTable cardTable;
	private DataTable listTable;
	DocumentPanel tocPanel;
	/**
	 * Navigator built at the end of the constructor with an interval derived from
	 * frameIntervalNanos, then attached to the controller times and both document panels.
	 */
	TimerModel docNavigator;
	/**
	 * Shared by the second and third tables while they are built; after construction it holds the
	 * third table's model.
	 */
	private TreeModel treeModel;
	private DataTable eventTable;
	private DataTable detailTable;
	private DataTable extraTable;
	JButton toggleButton;
	
	/**
	 * Nanoseconds per refresh; the default is about one sixtieth of a second, and the constructor
	 * replaces it through setRefreshRate(30F) before the TimerModel reads it.
	 */
	private long frameIntervalNanos = 16_666_667L;
	/**
	 * Set once, under the class lock, by the constructor; a second construction throws, and this
	 * keeps the first window.
	 */
	private static MainWindow2 instance;
	/**
	 * Table of interned strings filled by the static initializer; all code in this class refers to
	 * its text by index.
	 */
	private static final String[] strings;
	
	static {
		// Fixed at 206 entries; count advances once per segment across both passes, so more
		// segments than that would raise ArrayIndexOutOfBoundsException.
		String[] decoded = new String[206];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first segment's length is given here; each later length is read from the
		// character that follows the previous segment.
		int segmentLength = 66;
		// Starts at -1 because the loop increments index before taking a substring, so the first
		// segment begins at 0; later increments skip the length character.
		int index = -1;
		// Key for the first pass; it is combined with the position mask for every character of
		// every segment in that pass.
		int key = 47;
		// Marks the second pass; the loop ends only when the second pass runs out of data.
		boolean lastBlock = false;
		while (true) {
			index++;
			// substring throws StringIndexOutOfBoundsException if a segment length reaches past
			// the end of data.
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			// each character is XOR-ed with the block key and a seven-step mask
			do {
				int mask;
				// The mask cycles with the character's position in its segment, repeating every
				// seven characters; position 9 gives 9 % 7 = 2 and so mask 108, which combined
				// with the first-pass key gives 47 ^ 108 = 67.
				switch (pos % 7) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 58;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 95;
						break;
					default:
						mask = 69;
						break;
				}
				// The key and every mask are below 128, so only the low seven bits of each
				// character change, and the cast back to char loses nothing.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// intern returns the canonical instance, so equal table entries share one String
			// object.
			decoded[count++] = new String(chars).intern();
			// Moves index onto the character right after the segment; when data remains, that
			// character is read as the next segment's length.
			index += segmentLength;
			if (index < dataLength) {
				segmentLength = data.charAt(index);
				continue;
			}
			// Once data is exhausted, the loop stops on the second pass; on the first pass it
			// falls through to set up the second pass.
			if (lastBlock) {
				break;
			}
			// Second pass: new data, a first segment of 13 characters, key 118, and index reset to
			// -1 so the next increment lands on 0.
			data = "";
			dataLength = data.length();
			segmentLength = 13;
			index = -1;
			key = 118;
			lastBlock = true;
		}
		strings = decoded;
		
		appTitle = strings[107];
		scrollIncrement = 30;
		// The document filter and the text filter both accept the extension taken from entry 23.
		imageFilter = new FileNameExtensionFilter(strings[39], strings[51]);
		documentFilter = new FileNameExtensionFilter(strings[4], strings[23], strings[193]);
		archiveFilter = new FileNameExtensionFilter(strings[21], strings[49]);
		audioFilter = new FileNameExtensionFilter(strings[95], strings[65]);
		videoFilter = new FileNameExtensionFilter(strings[99], strings[111]);
		textFilter = new FileNameExtensionFilter(strings[28], strings[23]);
		// These arrays are shared by every SearchBar that falls back to them, so the constructor
		// must replace the reference rather than edit the contents.
		defaultColumns = new String[] { strings[32], strings[47] };
		defaultSortKeys = new String[] { strings[69] };
	}
	
    public DocumentPanel getMainPanel() {
        return mainPanel;
    }
    
    /**
	 * Gets the application configuration manager.
	 * 
	 * @return the settings
	 */
	public AppContext3 getSettings() {
		return settings;
	}

	/**
	 * Gets the controller.
	 * 
	 * @return the controller
	 */
	public Controller getController() {
		return controller;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * Gets the tabIndexes.
	 * 
	 * @return the tabIndexes
	 */
	public HashMap<String, Integer> getTabIndexes() {
		// Returns the live map rather than a copy, so a caller's changes also change what
		// buildTabKey matches.
		return tabIndexes;
	}

	/**
	 * Gets the hierarchyTable.
	 * 
	 * @return the hierarchyTable
	 */
	public DataTable getHierarchyTable() {
		return hierarchyTable;
	}

	/**
	 * Gets the recordTable.
	 * 
	 * @return the recordTable
	 */
	public DataTable getRecordTable() {
		return recordTable;
	}

	/**
	 * Gets the cardTable.
	 * 
	 * @return the cardTable
	 */
	public DataTable getCardTable() {
		return cardTable;
	}

	/**
	 * Gets the listTable.
	 * 
	 * @return the listTable
	 */
	public DataTable getListTable() {
		return listTable;
	}

	/**
	 * Gets the tocPanel.
	 * 
	 * @return the tocPanel
	 */
	public DocumentPanel getTocPanel() {
		// The constructor attaches this panel to the TimerModel, so it must be built before
		// docNavigator.
		return tocPanel;
	}

	/**
	 * Gets the docNavigator.
	 * 
	 * @return the docNavigator
	 */
	public TimerModel getDocNavigator() {
		return docNavigator;
	}

	/**
	 * Gets the detailTable.
	 * 
	 * @return the detailTable
	 */
	public DataTable getDetailTable() {
		return detailTable;
	}

	/**
	 * Gets the extraTable.
	 * 
	 * @return the extraTable
	 */
	public DataTable getExtraTable() {
		return extraTable;
	}

	/**
	 * Gets the tabs.
	 * 
	 * @return the tabs
	 */
	public JTabbedPane getTabs() {
		return tabs;
	}

	/**
	 * Gets the saved flag.
	 * 
	 * @return the saved
	 */
	/** Writes the items of the document to a file the user chooses. */
	public void exportItems() {
		// Builds a new SaveDataAction each time and passes null as the event, so the action runs
		// without a source event.
		new SaveDataAction(this, "", this).actionPerformed(null);
	}

	/**
	 * True only after loadDocument ran controller.loadStream with the document panel present and
	 * the load reported success.
	 */
	public boolean isSaved() {
		return saved;
	}

	private void setRefreshRate(float value) {
		// Bounded to between 0.1 and 60 refreshes per second before inversion; 30 gives (1 / 30) ×
		// 1E9 ≈ 33,333,333 ns, and 0.1 gives 1E10 ns, which is ten seconds.
		value = CollectionUtils.clamp(value, 0.1F, 60F);
		frameIntervalNanos = (long) ((1F / value) * 1E09F);
	}
	
    public String getLocalizedLabel(String label) {
    	// Without a label map every label is empty; otherwise the looked-up value is split on
    	// entry 126 and the last piece is kept, so a value that splits into three pieces returns
    	// the third, and a value without the separator is returned whole.
    	if(localizedStrings != null) {
			// A key missing from the map makes lookup's result null, and the replace call on the
			// next line then throws NullPointerException.
			String s = (String) localizedStrings.lookup(label);
			s = s.replace("", "");
			String[] items = s.split(strings[126]);
			return items[items.length - 1];
    	}
    	return "";
    }
    
    /**
     * Gets a localized help text by key.
     * 
     * @param label the help token
     * @return the tooltip text
     */
    public String getLocalizedText(String label) {
    	String[] names = Controller.defaultNames();
    	// Returns empty text when no label map was given; the defaultNames call above runs in
    	// either case.
    	if(localizedStrings == null) {
    		return "";
    	}
    	String s = (String) localizedStrings.lookup(label);
    	s = s.replace("", "");
    	// The value is split on entry 103; the first piece is always kept, the second is added
    	// when names is non-null, and the loop then appends the middle pieces but never the last.
    	// With pieces a, b, c, d the result is abc either way; with a and b it is a when names is
    	// null and ab otherwise.
    	String[] items = s.split(strings[103]);
    	s = items[0];
    	int r = 1;
    	// When names is non-null and the value has no separator, items[1] does not exist and
    	// ArrayIndexOutOfBoundsException is thrown.
    	if(names != null) {
    		s += "" + items[r++];
    	}
    	for(; r < items.length - 1; r++) {
    		s += "" + items[r];
    	}
    	return s + "";
    }
    
    
    /**
     * Gets the singleton instance of the window.
     *
     * @return the running instance
     */
	public static MainWindow2 getInstance() {
		return instance;
	}

	/**
	 * Creates the main window.
	 * @param settings
	 */
	public MainWindow2(AppContext3 settings, PropertyMap labels) {
		
		super();
		// Fields are reset to their defaults before the singleton check, so a failed second
		// construction leaves a half-built frame that is never registered.
		mainPanel = null;
		this.settings = null;
		String[] names = Controller.defaultNames();
		controller = null;
		alwaysOnTopBox = null;
		localizedStrings = new PropertyMap();
		saved = false;
		this.tabIndexes = new HashMap<String, Integer>();
		tocPanel = null;

		// The class lock makes the check and the assignment one step, so two threads building
		// windows at once cannot both pass; the loser throws IllegalStateException.
		synchronized (MainWindow2.class) {
			if (instance != null) {
				throw new IllegalStateException(strings[11]);
			}
			instance = this;
		}

		this.localizedStrings = labels;
		this.settings = settings;
		
		// The controller is built from settings and registered with them and with the AppContext4
		// registry. The window then registers itself and listens to the controller, which delivers
		// the frame events handled below.
		controller = new Controller(this.settings);
		this.settings.register(controller);
		AppContext4.getRegistry().register(controller);
		AppContext4.getRegistry().register(this);
		controller.attachListener((FrameEventListener) this);
		// Later size calculations in the constructor call getWidth and getHeight, which read these
		// bounds because the frame has not been laid out yet.
		setBounds(0, 0, 1000, 1000);
		setTitle(strings[170]);
		// Set the application icon.
		URL iconUrl = ResourceLocator.resolveUrl(strings[54]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));

		// DISPOSE_ON_CLOSE releases only this frame; instance is not cleared, so constructing
		// another window afterwards still throws.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Sets the interval to about 33 ms before the TimerModel is created from it at the end of
		// the constructor.
		this.setRefreshRate(30F);
		
		// First section: its model source comes from getModelSource, and it is the one table that
		// receives both the children list and the options map.
		ModelSource modelSource = controller.getModelSource();
		DataNode node1 = modelSource.getRootNode();
		String section1[] = AppConfig.getSection1Parts();
		boolean visible = AppConfig.isSection1Active();
		int displayCount = AppConfig.getSection1Limit();
		AppConfig.getSection1Name();
		PropertyMap sectionData = ConfigParser.readColumnNames(section1);
		PropertyMap sectionData2 = ConfigParser.readPropertyTypes(section1);
		ArrayList sectionData3 = AppConfig.getSection1Children();
		PropertyMap labels4 = AppConfig.getSection1Options();
		// The tree model exposes the section's root node as rows using the section's parts; the
		// listener is registered on it before the table is created.
		TreeModel rowTableModel1 = new TreeModel(node1, section1);
		TreeListener treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		DataTable record1 = new DataTable(modelSource, rowTableModel1, section1, AppConfig.rootSettings, visible, displayCount, sectionData, sectionData2, sectionData3, labels4);
	    // getLayoutColumn returns -1 when the table has no layout column; only otherwise is a
	    // CellRenderer installed on that column.
	    int column = record1.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer1 = new CellRenderer(record1);
			// getColumn throws for an index outside the column model; such a failure is logged at
			// debug level and the table keeps its default renderer.
			try {
				record1.getColumnModel().getColumn(column).setCellRenderer(cellRenderer1);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		// The first three tables are attached to the controller directly; from the fourth section
		// on, the model source is attached to the controller and the table to its model source
		// instead.
		controller.attach(record1);
		// Expanded and collapsed icons are resolved from preference keys; the first table reads
		// its own keys, and all later tables share entries 56 and 176.
		record1.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[190])), 20));
		record1.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[163])), 20));
		// JTable then builds a new row sorter whenever the model changes, so header clicks reorder
		// rows and view indexes can differ from model indexes.
		record1.setAutoCreateRowSorter(true);		
        // The search columns default to defaultColumns and are replaced by the configured value,
        // split into names, only when root settings hold the key.
        String[] colNames = defaultColumns;
        String configValue = (String) AppConfig.rootSettings.lookup(strings[42]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
        SearchBar searchBar1;
		searchBar1 = new SearchBar(this.settings, colNames);
		searchBar1.setTable(record1);
		// The search bar and the table's scroll pane share a BorderLayout panel; later panels use
		// entries 6 and 24 as constraints, while this one uses its own entries.
		JPanel inputPanel1 = new JPanel(new BorderLayout());
		inputPanel1.add(searchBar1, strings[122]);
		JScrollPane recordScrollPane1 = new JScrollPane(record1);
		inputPanel1.add(recordScrollPane1, strings[136]);
		
		// Second section: it becomes the last tab added, and the tables from here on pass null for
		// the options map unless noted.
		ModelSource modelSource2 = controller.getNodeSourceB();
		DataNode node2 = modelSource2.getRootNode();
		String section2[] = AppConfig.getSection2Parts();
		visible = AppConfig.isSection2Active();
		displayCount = AppConfig.getSection2Limit();
		AppConfig.getSection2Name();
		PropertyMap sectionData5 = ConfigParser.readColumnNames(section2);
		PropertyMap sectionData6 = ConfigParser.readPropertyTypes(section2);
		AppConfig.getSection2Children();
		AppConfig.getSection1Options();
		treeModel = new TreeModel(node2, section2);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		nodeTable = new DataTable(modelSource2, treeModel, section2, AppConfig.rootSettings, visible, displayCount, sectionData5, sectionData6, null, null);
	    column = nodeTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer2 = new CellRenderer(nodeTable);
			try {
				nodeTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer2);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		controller.attach(nodeTable);
		nodeTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		nodeTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		nodeTable.setAutoCreateRowSorter(true);
        // Every table after the first falls back to defaultSortKeys when its own settings key is
        // absent.
        colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[167]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar2;
		searchBar2 = new SearchBar(this.settings, colNames);
		searchBar2.setTable(nodeTable);
		JPanel inputPanel2 = new JPanel(new BorderLayout());
		inputPanel2.add(searchBar2, strings[6]);
		JScrollPane recordScrollPane2 = new JScrollPane(nodeTable);
		inputPanel2.add(recordScrollPane2, strings[24]);
		
		// Third section: despite the field's name, recordTable shows this section's data and
		// reuses the treeModel field.
		ModelSource modelSource3 = controller.getNodeSourceC();
		DataNode node3 = modelSource3.getRootNode();
		String section3[] = AppConfig.getSection3Parts();
		visible = AppConfig.isSection3Active();
		displayCount = AppConfig.getSection3Limit();
		AppConfig.getSection3Name();
		PropertyMap sectionData9 = ConfigParser.readColumnNames(section3);
		PropertyMap sectionData10 = ConfigParser.readPropertyTypes(section3);
		AppConfig.getSection2Children();
		AppConfig.getSection1Options();
		treeModel = new TreeModel(node3, section3);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		recordTable = new DataTable(modelSource3, treeModel, section3, AppConfig.rootSettings, visible, displayCount, sectionData9, sectionData10, null, null);
	    column = recordTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer0 = new CellRenderer(recordTable);
			try {
				recordTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer0);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		controller.attach(recordTable);
		recordTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		recordTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		recordTable.setAutoCreateRowSorter(true);
        colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[74]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar3;
		searchBar3 = new SearchBar(this.settings, colNames);
		searchBar3.setTable(recordTable);
		JPanel inputPanel3 = new JPanel(new BorderLayout());
		inputPanel3.add(searchBar3, strings[6]);
		JScrollPane recordScrollPane3 = new JScrollPane(recordTable);
		inputPanel3.add(recordScrollPane3, strings[24]);
		
		// Fourth section: the root comes from getDataRoot rather than getRootNode, and the table
		// is attached to its model source rather than to the controller.
		ModelSource modelSource4 = controller.getNodeSourceD();
		controller.attach(modelSource4);
		DataNode node4 = modelSource4.getDataRoot();
		String section4[] = AppConfig.getSection4Parts();
		visible = AppConfig.isSection4Active();
		displayCount = AppConfig.getSection4Limit();
		AppConfig.getSection4Name();
		PropertyMap sectionData12 = ConfigParser.readColumnNames(section4);
		PropertyMap sectionData13 = ConfigParser.readPropertyTypes(section4);
		ArrayList sectionData14 = AppConfig.getSection4Children();
		AppConfig.getSection1Options();
		TreeModel rowTableModel2 = new TreeModel(node4, section4);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		hierarchyTable = new DataTable(modelSource4, rowTableModel2, section4, AppConfig.rootSettings, visible, displayCount, sectionData12, sectionData13, sectionData14, null);
	    column = hierarchyTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer2 = new CellRenderer(hierarchyTable);
			try {
				hierarchyTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer2);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		modelSource4.attach(hierarchyTable);
		hierarchyTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		hierarchyTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		hierarchyTable.setAutoCreateRowSorter(true);
        colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[101]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar4;
		searchBar4 = new SearchBar(this.settings, colNames);
		searchBar4.setTable(hierarchyTable);
		JPanel inputPanel4 = new JPanel(new BorderLayout());
		inputPanel4.add(searchBar4, strings[6]);
		JScrollPane recordScrollPane4 = new JScrollPane(hierarchyTable);
		inputPanel4.add(recordScrollPane4, strings[24]);
		
		// Fifth section: it passes its own options map to the table, like the first and eighth
		// sections.
		ModelSource modelSource5 = controller.getNodeSourceE();
		controller.attach(modelSource5);
		DataNode node5 = modelSource5.getRootNode();
		String section5[] = AppConfig.getSection5Parts();
		visible = AppConfig.isSection5Active();
		displayCount = AppConfig.getSection5Limit();
		AppConfig.getSection5Name();
		PropertyMap sectionData16 = ConfigParser.readColumnNames(section5);
		PropertyMap sectionData17 = ConfigParser.readPropertyTypes(section5);
		ArrayList sectionData18 = AppConfig.getSection5Children();
		PropertyMap labels14 = AppConfig.getSection5Options();
		TreeModel rowTableModel4 = new TreeModel(node5, section5);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		cardTable = new DataTable(modelSource5, rowTableModel4, section5, AppConfig.rootSettings, visible, displayCount, sectionData16, sectionData17, sectionData18, labels14);
	    column = cardTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer4 = new CellRenderer(cardTable);
			try {
				cardTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer4);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		modelSource5.attach(cardTable);
		cardTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		cardTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		cardTable.setAutoCreateRowSorter(true);
		colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[14]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar5;
		searchBar5 = new SearchBar(this.settings, colNames);
		searchBar5.setTable(cardTable);
		JPanel inputPanel5 = new JPanel(new BorderLayout());
		inputPanel5.add(searchBar5, strings[6]);
		JScrollPane recordScrollPane5 = new JScrollPane(cardTable);
		inputPanel5.add(recordScrollPane5, strings[24]);
        
		// Sixth section: it gets a children list but no options map.
		ModelSource modelSource6 = controller.getNodeSourceF();
		controller.attach(modelSource6);
		DataNode node6 = modelSource6.getRootNode();
		String section6[] = AppConfig.getSection6Parts();
		visible = AppConfig.isSection6Active();
		displayCount = AppConfig.getSection6Limit();
		AppConfig.getSection6Name();
		PropertyMap sectionData19 = ConfigParser.readColumnNames(section6);
		PropertyMap sectionData20 = ConfigParser.readPropertyTypes(section6);
		ArrayList sectionData21 = AppConfig.getSection6Children();
		AppConfig.getSection1Options();
		TreeModel rowTableModel5 = new TreeModel(node6, section6);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		listTable = new DataTable(modelSource6, rowTableModel5, section6, AppConfig.rootSettings, visible, displayCount, sectionData19, sectionData20, sectionData21, null);
	    column = listTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer6 = new CellRenderer(listTable);
			try {
				listTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer6);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		modelSource6.attach(listTable);
		listTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		listTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		listTable.setAutoCreateRowSorter(true);
        colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[200]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar6;
		searchBar6 = new SearchBar(this.settings, colNames);
		searchBar6.setTable(listTable);
		JPanel inputPanel6 = new JPanel(new BorderLayout());
		inputPanel6.add(searchBar6, strings[6]);
		JScrollPane recordScrollPane6 = new JScrollPane(listTable);
		inputPanel6.add(recordScrollPane6, strings[24]);
        
		// Seventh section: it sets the visibility value that the eighth and ninth tables also
		// receive.
		ModelSource modelSource7 = controller.getNodeSourceG();
		controller.attach(modelSource7);
		DataNode node7 = modelSource7.getRootNode();
		String section7[] = AppConfig.getSection7Parts();
		visible = AppConfig.isSection7Active();
		displayCount = AppConfig.getSection7Limit();
		AppConfig.getSection7Name();
		PropertyMap sectionData22 = ConfigParser.readColumnNames(section7);
		PropertyMap sectionData23 = ConfigParser.readPropertyTypes(section7);
		ArrayList sectionData24 = AppConfig.getSection7Children();
		AppConfig.getSection1Options();
		TreeModel rowTableModel6 = new TreeModel(node7, section7);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		eventTable = new DataTable(modelSource7, rowTableModel6, section7, AppConfig.rootSettings, visible, displayCount, sectionData22, sectionData23, sectionData24, null);
	    column = eventTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer7 = new CellRenderer(eventTable);
			try {
				eventTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer7);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		modelSource7.attach(eventTable);
		eventTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		eventTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		eventTable.setAutoCreateRowSorter(true);
        colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[37]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar7;
		searchBar7 = new SearchBar(this.settings, colNames);
		searchBar7.setTable(eventTable);
		JPanel inputPanel7 = new JPanel(new BorderLayout());
		inputPanel7.add(searchBar7, strings[6]);
		JScrollPane recordScrollPane7 = new JScrollPane(eventTable);
        inputPanel7.add(recordScrollPane7, strings[24]);
        
		ModelSource modelSource8 = controller.getNodeSourceH();
		controller.attach(modelSource8);
		DataNode node8 = modelSource8.getRootNode();
		String section8[] = AppConfig.getSection8Parts();
		// the section 7 flag stays in use for this table
		AppConfig.isSection8Active();
		displayCount = AppConfig.getSection8Limit();
		AppConfig.getSection8Name();
        PropertyMap sectionData25 = ConfigParser.readColumnNames(section8);
		PropertyMap sectionData26 = ConfigParser.readPropertyTypes(section8);
		ArrayList sectionData27 = AppConfig.getSection8Children();
		PropertyMap labels23 = AppConfig.getSection8Options();
		TreeModel rowTableModel7 = new TreeModel(node8, section8);
		treeListener1 = new TreeListener();
		rowTableModel1.addTreeModelListener(treeListener1);
		// Receives the visibility value left over from the seventh section, together with the
		// eighth section's children and options.
		detailTable = new DataTable(modelSource8, rowTableModel7, section8, AppConfig.rootSettings, visible, displayCount, sectionData25, sectionData26, sectionData27, labels23);
	    column = detailTable.getLayoutColumn();
		if(column != -1) {
			CellRenderer cellRenderer8 = new CellRenderer(detailTable);
			try {
				detailTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer8);
			}
			
			catch(Exception e) {
				Log.logger.debug(Log.formatStackTrace(e));
			}
		}
		modelSource8.attach(detailTable);
		detailTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
		detailTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
		detailTable.setAutoCreateRowSorter(true);
		// Only this table enables horizontal scrolling.
		detailTable.setHorizontalScrollEnabled(true);
        colNames = defaultSortKeys;
        configValue = (String) AppConfig.rootSettings.lookup(strings[36]);
        if (configValue != null) {
            colNames = configValue.split("");
        }
		SearchBar searchBar8;
		searchBar8 = new SearchBar(this.settings, colNames);
		searchBar8.setTable(detailTable);
		JPanel inputPanel8 = new JPanel(new BorderLayout());
		inputPanel8.add(searchBar8, strings[6]);
		JScrollPane recordScrollPane8 = new JScrollPane(detailTable);
        inputPanel8.add(recordScrollPane8, strings[24]);
		
        // Remains null unless the premium check passes; its tab is added under the same check
        // later, so a null panel is never added as long as isPremium returns the same value both
        // times.
        JPanel inputPanel0 = null;
        if(EditionNotifier.isPremium()) {
	        // Ninth section, built only for the premium edition.
	        ModelSource modelSource0 = controller.getNodeSourceI();
			controller.attach(modelSource0);
			DataNode node0 = modelSource0.getRootNode();
			String section0[] = AppConfig.getSection9Parts();
			AppConfig.isSection9Active();
			displayCount = AppConfig.getSection9Limit();
			AppConfig.getSection9Name();
	        PropertyMap sectionData0 = ConfigParser.readColumnNames(section0);
			PropertyMap sectionData40 = ConfigParser.readPropertyTypes(section0);
			ArrayList sectionData41 = AppConfig.getSection8Children();
			PropertyMap labels33 = AppConfig.getSection9Options();
			TreeModel rowTableModel0 = new TreeModel(node0, section0);
			treeListener1 = new TreeListener();
			rowTableModel1.addTreeModelListener(treeListener1);
			extraTable = new DataTable(modelSource0, rowTableModel0, section0, AppConfig.rootSettings, visible, displayCount, sectionData0, sectionData40, sectionData41, labels33);
		    column = extraTable.getLayoutColumn();
			if(column != -1) {
				CellRenderer cellRenderer = new CellRenderer(extraTable);
				try {
					extraTable.getColumnModel().getColumn(column).setCellRenderer(cellRenderer);
				}
				
				catch(Exception e) {
					Log.logger.debug(Log.formatStackTrace(e));
				}
			}
			modelSource0.attach(extraTable);
			extraTable.setExpandedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[56])), 20));
			extraTable.setCollapsedIcon(IconLoader2.load(ResourceLocator.resolveUrl((String) settings.getPreferences().lookup(strings[176])), 20));
			extraTable.setAutoCreateRowSorter(true);
	        colNames = defaultSortKeys;
	        configValue = (String) AppConfig.rootSettings.lookup(strings[62]);
	        if (configValue != null) {
	            colNames = configValue.split("");
	        }
			SearchBar searchBar0;
			searchBar0 = new SearchBar(this.settings, colNames);
			searchBar0.setTable(extraTable);
	        inputPanel0 = new JPanel(new BorderLayout());
	        inputPanel0.add(searchBar0, strings[6]);
			JScrollPane recordScrollPane0 = new JScrollPane(extraTable);
	        inputPanel0.add(recordScrollPane0, strings[24]);
        }
        
        // The document panel is built after all the tables; it scrolls vertically only, and attach
        // gives it the scroll pane that encloses it.
        mainPanel = new DocumentPanel(this);
        final JPanel panel1 = new JPanel();
		panel1.setLayout(new MigLayout("", strings[203], strings[175]));
		scrollPane = new JScrollPane(mainPanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		mainPanel.attach(scrollPane);
		mainPanel.getPreferredHeight();
		// Uses the frame's 1000 by 1000 bounds, since nothing has been laid out yet.
		Dimension preferredSize = new Dimension(getWidth(), getHeight());
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		scrollPane.setSize(preferredSize);
		panel1.add(scrollPane, strings[162]);
		
		JToolBar toolBar0 = new JToolBar();
		toolBar0.setFloatable(false);
		final JButton toggle0 = new JButton(strings[67]);
		// A lambda is used, so this inside it is the window and repaint redraws the whole frame.
		toggle0.addActionListener(event -> {
			String[] flowNames = Controller.defaultNames();
			// A playing controller is stopped and the button text changed; when defaultNames is
			// non-null, playback starts again immediately. A stopped controller is started.
			if (getController().isPlaying()) {
				getController().setPlaying(false);
				toggle0.setText(strings[46]);
				if (flowNames != null) {
					getController().setPlaying(true);
					toggle0.setText(strings[88]);
				}
			}						
			else {
				getController().setPlaying(true);
				toggle0.setText(strings[88]);
			}
			
            // After every toggle the layout is rebuilt from the DocumentPanel constants and the
            // panel is resized to its new preferred height, so the scroll range matches the
            // content.
            controller.applyLayout(DocumentPanel.PANEL_WIDTH, DocumentPanel.PANEL_HEIGHT, DocumentPanel.PANEL_GAP, DocumentPanel.LABEL_WIDTH, DocumentPanel.LABEL_HEIGHT, DocumentPanel.LABEL_GAP);
			int height = mainPanel.getPreferredHeight();
			Dimension preferredSize0 =  new Dimension(getWidth(), height);
			mainPanel.setPreferredSize(preferredSize0);
			this.repaint();
		});
		
		toolBar0.add(toggle0);
		panel1.add(toolBar0, strings[196]);
		// The 1000 by 1000 size computed earlier is applied here; time events later replace it
		// with the panel's preferred height.
		mainPanel.setPreferredSize(preferredSize);
		tocPanel = null;
		// The controller's selector is cleared before the table-of-contents panel is built.
		controller.setSelector(null);
		tocPanel = new DocumentPanel(this, null);
		final JScrollPane scrollPane0 = new JScrollPane(tocPanel);
		scrollPane0.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane0.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tocPanel.attach(scrollPane0);
		// The table-of-contents height is read only once, here; time events resize only the main
		// panel.
		final int height = tocPanel.getPreferredHeight();
		preferredSize = new Dimension(getWidth(), height);
		scrollPane0.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		tocPanel.setPreferredSize(preferredSize);
		// Built after localizedStrings is assigned, because every button label and tooltip comes
		// from getLocalizedLabel or getLocalizedText.
		final JToolBar toolBar = createToolBar();
        final JPanel uiPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        uiPanel.setLayout(new MigLayout("", strings[117], strings[129]));
        // k counts tabs in the order they are added. With the standard edition and not premium:
        // document 0, first table 1, third 2, fourth 3, sixth 4, eighth 5, seventh 6, fifth 7,
        // second 8. Without either flag: eighth 0, seventh 1, fifth 2, second 3.
        tabs = new JTabbedPane();
        int k = 0;
        if (EditionNotifier.isStandard()) {
            tabs.addTab(strings[2], null, panel1, strings[87]);
            tabIndexes.put(strings[2], Integer.valueOf(k++));            
        }
        if (EditionNotifier.isStandard()) {
            tabs.addTab(strings[59], null, inputPanel1, strings[94]);
            tabIndexes.put(strings[59], Integer.valueOf(k++));            
        }
        if (EditionNotifier.isStandard()) {
            tabs.addTab(strings[80], null, inputPanel3, strings[81]);
            tabIndexes.put(strings[80], Integer.valueOf(k++));
            tabs.addTab(strings[70], null, inputPanel4, strings[3]);
            tabIndexes.put(strings[70], Integer.valueOf(k++));
            tabs.addTab(strings[138], null, inputPanel6, strings[148]);
            tabIndexes.put(strings[138], Integer.valueOf(k++));            
        }
		tabs.addTab(strings[10], null, inputPanel8, strings[15]);
		tabIndexes.put(strings[10], Integer.valueOf(k++));		
        if (EditionNotifier.isPremium()) {
            tabs.addTab(strings[157], null, inputPanel0, strings[26]);
            tabIndexes.put(strings[130], Integer.valueOf(k++));
        }
		tabs.addTab(strings[160], null, inputPanel7, strings[188]);
		tabIndexes.put(strings[160], Integer.valueOf(k++));
		tabs.addTab(strings[135], null, inputPanel5, strings[97]);
		tabIndexes.put(strings[135], Integer.valueOf(k++));
        if (EditionNotifier.isPremium()) {
            tabs.addTab(strings[50], null, scrollPane0, strings[102]);
            tabIndexes.put(strings[50], Integer.valueOf(k++));
        }
		tabs.addTab(strings[161], null, inputPanel2, strings[31]);
		tabIndexes.put(strings[161], Integer.valueOf(k++));		
		// Tab switches are handled by TabChangeListener, which receives the window.
		tabs.addChangeListener(new TabChangeListener(this));
		uiPanel.add(tabs, strings[38]);		
		// The key is built now, while JTabbedPane has the first added tab selected, so it reflects
		// index 0 rather than any later selection.
		Messages toggleMessages = new Messages(null, buildTabKey());
		toggleButton = ButtonFactory.create(null, strings[127], strings[127], strings[127], strings[127], strings[41], null, new ClickAction(this, ""), 
        		toggleMessages, 32);
		toggleButton.setSelected(false);
        uiPanel.add(toggleButton, strings[205]);
        // Tooltips are keyed by one set of entries, but several of them are looked up under
        // different entries, so a key and the label it holds may differ.
        Map<String, String> tips = new HashMap<String, String>();
        tips.put(strings[63], getLocalizedLabel(strings[63]));
        tips.put(strings[180], getLocalizedLabel(strings[108]));
        tips.put(strings[1], getLocalizedLabel(strings[115]));
        tips.put(strings[119], getLocalizedLabel(strings[158]));
        tips.put(strings[191], getLocalizedLabel(strings[186]));
        tips.put(strings[43], getLocalizedLabel(strings[43]));
        Map<String, String> caps = new HashMap<String, String>();
        caps.put(strings[63], getLocalizedText(strings[63]));
        caps.put(strings[108], getLocalizedText(strings[108]));
        caps.put(strings[115], getLocalizedText(strings[115]));
        caps.put(strings[158], getLocalizedText(strings[158]));
        caps.put(strings[186], getLocalizedText(strings[186]));
        caps.put(strings[43], getLocalizedText(strings[43]));
        // Integer division truncates: about 33,333,333 ns gives 33 ms.
        long intervalMs = frameIntervalNanos / 1_000_000L;
        docNavigator = new TimerModel(intervalMs, tips, caps);        
        // The navigator is tied to the controller's start, step and end times and to both document
        // panels. It gets the current demo controller only when the services report a user, and
        // always gets a stats snapshot.
        docNavigator.attach(getController().getStartTime(), getController().getStepTime(), getController().getEndTime());
        docNavigator.attach(getMainPanel());
        docNavigator.attach(getTocPanel());
        if(Application.getServices().getUser() != null) {
        	DemoController demoController = DemoController.current();
        	docNavigator.attach(demoController);
        }
        docNavigator.attach(StatsSource.snapshot());
        // The toolbar and the tab area are placed with the same constraint entries used for the
        // search bars and tables inside each tab panel.
        final JPanel fairInterop = new JPanel();
        fairInterop.setLayout(new BorderLayout());
        fairInterop.add(strings[6], toolBar);
        fairInterop.add(strings[24], uiPanel);
        setContentPane(fairInterop);
        tabs.getSelectedIndex();
        // Preferred height is 4000 at the current width of 1000.
        Dimension dimension = new Dimension(this.getWidth(), 4000);
        setPreferredSize(dimension);
        setFocusable(true);
        requestFocusInWindow();
        // When defaultNames is non-null, AppState receives an array of five nulls.
        if(names != null) {
        	AppState.apply(new String[5]);
        }
    }
    
    final String buildTabKey() {
        // The key is built by joining table entries in a fixed order, so changing the order of the
        // appends changes the key.
        String valueB = strings[202];
        String[] names = Controller.defaultNames();
        String id = strings[90] + strings[22];
        // When valueB is non-null it is enclosed by entries 123 and 154 before any tab part is
        // added.
        if (valueB != null) {
            id += strings[123] + valueB + strings[154];
        }
        // without flow names only the first selected tab adds its part
        sections: {
	        // Each block needs one key in tabIndexes and compares the selected index with the
	        // index stored under another key; that index is unboxed, so the key it reads must be
	        // present or NullPointerException is thrown.
	        if(tabIndexes.containsKey(strings[142])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[2]))  {
	        		id += strings[104];
	        		id += strings[137];
	        		id += strings[66];
	        		id += strings[91];
	        		id += strings[86];
	        		id += strings[18];
	        		id += strings[75];
	        		id += strings[76];
	        		id += strings[184];
	        		id += strings[18];
	        		id += strings[75];
	        		id += strings[164];
	        		id += strings[183];
	        		id += strings[58];
	        		id += strings[75];
	        		id += strings[5];
	        		id += strings[8];
	        		id += strings[75];
	        		id += strings[34];
	        		id += strings[116];
	        		id += strings[192];
	        		id += strings[75];
	        		if(names == null)
	        			break sections;
	        	}        		
	        }
	        // Distinct tabs hold distinct indexes, so at most one of these blocks can match; when
	        // names is non-null, the remaining blocks are still checked but add nothing.
	        if(tabIndexes.containsKey(strings[29]))  {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[50])) {
	        		id += strings[19];
	        		id += strings[18];
	        		id += strings[75];
	        		id += strings[45];
	        		id += strings[12];
	        		id += strings[18];
	        		id += strings[75];
	        		id += strings[44];
	        		id += strings[168];
	        		id += strings[187];
	        		id += strings[75];
	        		id += strings[139];
	        		id += strings[131];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[125])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[59])) {
	        		id += strings[189];
	        		id += strings[169];
	        		id += strings[75];
	        		id += strings[25];
	        		id += strings[153];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[61])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[161])) {
	        		id += strings[143];
	        		id += strings[100];
	        		id += strings[75];
	        		id += strings[173];
	        		id += strings[9];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[194])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[80])) {
	        		id += strings[57];
	        		id += strings[93];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[132])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[70])) {
	        		id += strings[147];
	        		id += strings[150];
	        		id += strings[75];
	        		id += strings[85];
	        		id += strings[20];
	        		id += strings[75];
	        		id += strings[149];
	        		id += strings[52];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[105])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[138])) {
	        		id += strings[68];
	        		id += strings[172];
	        		id += strings[75];
	        		id += strings[112];
	        		id += strings[82];
	        		id += strings[75];
	        		id += strings[166];
	        		id += strings[140];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[98])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[135])) {
	        		id += strings[0];
	        		id += strings[144];
	        		id += strings[75];
	        		id += strings[106];
	        		id += strings[133];
	        		id += strings[75];
	        		id += strings[72];
	        		id += strings[92];
	        		id += strings[75];
	        		id += strings[55];
	        		id += strings[159];
	        		id += strings[75];
	        		id += strings[141];
	        		id += strings[120];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[109])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[160])) {
	        		id += strings[40];
	        		id += strings[60];
	        		id += strings[75];
	                if(names == null)
	        			break sections;
	        	}
	        }
	        if(tabIndexes.containsKey(strings[177])) {
	        	if(tabs.getSelectedIndex() == tabIndexes.get(strings[10])) {
	        		id += strings[83];
	        		id += strings[134];
	        		id += strings[75];
	        	}        		
	        }
        }
        // Closing entries are appended whichever tab matched, or if none did.
        id += strings[124];
    	return id + strings[113];
    }
    
    /**
     * Initialize the toolbar content.
     */
    private JToolBar createToolBar(){
    	// Buttons are added left to right in this order; edition checks decide which appear.
    	// Details, export, save, undo and redo need the standard edition; open, close and settings
    	// are omitted in trial; copy and paste need premium; help, about and quit are always
    	// present.
    	MainWindow2 window = this;
    	JButton eB;
    	final JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable(false);
		Messages alwaysOnTopMessages = new Messages(strings[145]);
		alwaysOnTopBox = ButtonFactory.createToggle(null, strings[53], strings[174], strings[78], 
    			strings[151], strings[17], null, new AlwaysOnTopAction(this, "", window), alwaysOnTopMessages, 32);
		// Reads the frame's current always-on-top flag so the toggle starts out matching the
		// window.
		alwaysOnTopBox.setSelected(window.isAlwaysOnTop());
		bar.add(alwaysOnTopBox);
		// A disabled button with no action, placed after the always-on-top toggle.
		eB = ButtonFactory.create(Messages.DEFAULT_GROUP, "", "", "", 
    			"", "", "", null, null, 32);
		eB.setEnabled(false);
		bar.add(eB);
		
		if(EditionNotifier.isStandard()) {      
			// Each button uses its localized label for all four label arguments and its localized
			// text as the tooltip.
			String label = getLocalizedLabel(strings[89]);
			String tip = getLocalizedText(strings[84]);
			Messages messages = new Messages(strings[48]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
	    			label, tip, null, new DetailsAction(this, "", window), 
	    	        messages, 32));     
		} 
		
		if(!EditionNotifier.isTrial()) {
			String label = getLocalizedLabel(strings[182]);
			String tip = getLocalizedText(strings[13]);
			Messages messages = new Messages(strings[128]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
					label, tip, null, new OpenProjectAction(this, "", window), 
					messages, 32));   
		}
		
		if(EditionNotifier.isStandard()) {
			String label = getLocalizedLabel(strings[156]);
			String tip = getLocalizedText(strings[179]);
			Messages messages = new Messages(strings[77]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
	    			label, tip, null, new ExportDataAction(this, "", window), 
	    	        messages, 32));
		}
		
		if(EditionNotifier.isStandard()) {
			String label = getLocalizedLabel(strings[110]);
			String tip = getLocalizedText(strings[79]);
			Messages messages = new Messages(strings[198]);
	        bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
			label, tip, null, new SaveDataAction(this, "", window), 
			messages, 32));
		}
		
		if(!EditionNotifier.isTrial()) {
			String label = getLocalizedLabel(strings[152]);
			String tip = getLocalizedText(strings[30]);
			Messages messages = new Messages(strings[64]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
	    			label, tip, null, new CloseAction(this, "", window), 
	    	        messages, 32));
		}
		
		if(EditionNotifier.isStandard()) {
			String label = getLocalizedLabel(strings[33]);
			String tip = getLocalizedText(strings[43]);
			Messages messages = new Messages(strings[201]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
	    			label, tip, null, new UndoAction(this, ""), 
	    	        messages, 32));
			String redoLabel = getLocalizedLabel(strings[195]);
			String redoTip = getLocalizedText(strings[146]);
			Messages redoMessages = new Messages(strings[73]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, redoLabel, redoLabel, redoLabel, 
	    			redoLabel, redoTip, null, new RedoAction(this, "", window), 
	    	        redoMessages, 32));
		}
        
		if(EditionNotifier.isPremium()) {
			// Both premium buttons read their label and tooltip from the same entry, 146, which
			// the redo button also uses for its tooltip.
			String label = getLocalizedLabel(strings[146]);
			String tip = getLocalizedText(strings[146]);
			Messages messages = new Messages(strings[35]);
            bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
        			label, tip, null, new CopyAction(this, "", window), 
        	        messages, 32));
			String pasteLabel = getLocalizedLabel(strings[146]);
			String pasteTip = getLocalizedText(strings[146]);
			Messages pasteMessages = new Messages(strings[114]);
        	bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, pasteLabel, pasteLabel, pasteLabel, 
        			pasteLabel, pasteTip, null, new PasteAction(this, "", window), 
        	        pasteMessages, 32));
        }

		String helpLabel = getLocalizedLabel(strings[199]);
		String helpTip = getLocalizedText(strings[197]);
		Messages helpMessages = new Messages(strings[171]);
		bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, helpLabel, helpLabel, helpLabel, 
    			helpLabel, helpTip, null, new HelpAction(this, ""),
    	        helpMessages, 32));
		
		String aboutLabel = getLocalizedLabel(strings[155]);
		String aboutTip = getLocalizedText(strings[204]);
		Messages aboutMessages = new Messages(strings[16]);
		bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, aboutLabel, aboutLabel, aboutLabel, 
    			aboutLabel, aboutTip, null, new AboutAction(this, ""),
    	        aboutMessages, 32));
		
		if(!EditionNotifier.isTrial()) {
			String label = getLocalizedLabel(strings[96]);
			String tip = getLocalizedText(strings[181]);
			Messages messages = new Messages(strings[27]);
			bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, label, label, label, 
					label, tip, null, new SettingsAction(this, "", window), 
					messages, 32));
		}
	
		String quitLabel = getLocalizedLabel(strings[185]);
		String quitTip = getLocalizedText(strings[63]);
		Messages quitMessages = new Messages(strings[118]);
		bar.add(ButtonFactory.create(Messages.DEFAULT_GROUP, quitLabel, quitLabel, quitLabel, 
    			quitLabel, quitTip, null, new QuitAction(this, ""),
    	        quitMessages, 32)); 
    	
    	return bar;
    }
    
	/**
	 * Builds a plain Swing button with the given text, tooltip and listener, without the
	 * ButtonFactory styling used by the toolbar.
	 */
	private static JButton createButton(final String text,
			final String tooltip, final ActionListener listener) {
		final JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.addActionListener(listener);
		return button;
	}
		
	private boolean updateFlag(String value) {
		// Returns the controller's check result; the layout is rebuilt only once the document
		// panel exists, so calls made during early construction skip it.
		boolean flag1 = controller.checkFlag(value);
		if(mainPanel != null) {
			controller.applyLayout(DocumentPanel.PANEL_WIDTH, DocumentPanel.PANEL_HEIGHT, DocumentPanel.PANEL_GAP, DocumentPanel.LABEL_WIDTH, DocumentPanel.LABEL_HEIGHT, DocumentPanel.LABEL_GAP);
		}
		return flag1;
	}

	/**
	 * Opens the content of a file.
	 *
	 * @param project the file to open
	 * @return {@code true} if the file was read, {@code false} otherwise
	 */
	public boolean loadDocument (@NonNull AppConfig2 project) {
		// The document file has a fixed name, from entry 7, inside the project directory; a null
		// project fails at getDirectory despite the annotation.
		Path path = Paths.get(project.getDirectory(), strings[7]);
	    File file = path.toFile();
	    boolean flag = file.exists();
		// A missing file is logged at debug level and reported as false, and saved is left
		// unchanged.
		if(flag == false) {
			String pathname = file.getAbsolutePath();
			Log.logger.debug(strings[178] + pathname);
			return false;
		}
		// try-with-resources closes the stream even when loading throws.
		try (FileInputStream fstrm = new FileInputStream(path.toFile())) {
			DocumentReader reader = new DocumentReader(fstrm);
			// Without a document panel nothing is loaded, yet the method still returns true; with
			// one, saved records loadStream's result while the method returns true even if that
			// result is false.
			if(mainPanel != null) {
				Sizes sizes = Sizes.create();
				sizes.log(sizes.format(new Object[] { strings[71] }));
				boolean success = controller.loadStream(reader, null, project.getOptions());
				saved = success;
				controller.applyLayout(DocumentPanel.PANEL_WIDTH, DocumentPanel.PANEL_HEIGHT, DocumentPanel.PANEL_GAP, DocumentPanel.LABEL_WIDTH, DocumentPanel.LABEL_HEIGHT, DocumentPanel.LABEL_GAP);
			}
			return true;
		}
		catch (Exception e) {
			String msg = Log.formatStackTrace(e);
			Log.logger.error(strings[121] + msg);
			return false;
		}
	}
	
	@Override
	public void onTimeChanged(FrameEvent e) {
		// The controller's calendar must be non-null here; unlike onTimeReset there is no
		// fallback.
		Calendar cal = controller.getCalendar();
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		int Y  = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, and is passed to the date model
		// unchanged.
		int M = cal.get(Calendar.MONTH);
		int D = cal.get(Calendar.DAY_OF_MONTH);
		this.mainPanel.getDateModel().set(Y, M, D, h, m, s);
		// After the date changes, the panel is resized to its new preferred height at the window
		// width and revalidated so the scroll pane updates its range.
		final int height = mainPanel.getPreferredHeight();
		Dimension preferredSize = new Dimension(getWidth(), height);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		mainPanel.setPreferredSize(preferredSize);
		mainPanel.revalidate();
	}
	
	/**
	 * The remaining frame events are accepted and ignored; only time changes and resets update the
	 * window.
	 */
	@Override
	public void onFrameAdded(FrameEvent e) {
	}

	@Override
	public void onFrameRemoved(FrameEvent e) {		
	}

	@Override
	public void onFrameDeselected(FrameEvent e) {		
	}

	@Override
	public void onFrameMoved(FrameEvent e) {		
	}

	@Override
	public void onFrameResized(FrameEvent e) {		
	}

	@Override
	public void onFrameCollapsed(FrameEvent e) {		
	}

	@Override
	public void onFrameUpdated(FrameEvent e) {		
	}

	@Override
	public void onTimeReset(FrameEvent e) {
		Calendar cal = controller.getCalendar();
		// Falls back to the current time when the controller has no calendar, so a reset always
		// leaves the panel with a date.
		if(cal == null) {
			cal = Calendar.getInstance();
		}
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		int Y  = cal.get(Calendar.YEAR);
		int M = cal.get(Calendar.MONTH);
		int D = cal.get(Calendar.DAY_OF_MONTH);
		this.mainPanel.getDateModel().set(Y, M, D, h, m, s);
		final int height = mainPanel.getPreferredHeight();
		Dimension preferredSize = new Dimension(getWidth(), height);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		mainPanel.setPreferredSize(preferredSize);
		mainPanel.revalidate();
	}

	@Override
	public void onFrameRenamed(FrameEvent e) {		
	}

	@Override
	public void onFrameLoaded(FrameEvent e) {		
	}

	@Override
	public void onFrameCleared(FrameEvent e) {		
	}
	@Override
	public void onFrameShown(FrameEvent e) {		
	}

	@Override
	public void onFrameHidden(FrameEvent e) {		
	}

	@Override
	public void onFrameLocked(FrameEvent e) {		
	}

	@Override
	public void onFrameSaved(FrameEvent e) {
	}

	@Override
	public void onFrameSelected(FrameEvent e) {		
	}

	@Override
	public void onFrameUnlocked(FrameEvent e) {		
	}

	@Override
	public void onFramePaused(FrameEvent e) {		
	}

	@Override
	public void onFrameResumed(FrameEvent e) {		
	}

	@Override
	public void onFrameStarted(FrameEvent e) {		
	}

	@Override
	public void onFrameStopped(FrameEvent e) {		
	}

	@Override
	public void onFrameExpanded(FrameEvent e) {		
	}

	/**
	 * View and refresh events, and selections that start or are cancelled, change nothing in the
	 * window.
	 */
	@Override
	public void onViewOpened(ViewEvent e) {}

	@Override
	public void onViewClosed(ViewEvent e) {}
	
	@Override
	public void onSelectionStarted(SelectionEvent event) {}

	@Override
	public void onRefresh(RefreshEvent event) {}	

	@Override
	public void onSelectionCommitted(SelectionEvent event) {
		// The project is read from the event properties under entry 165; a value of another type
		// throws ClassCastException, and a missing value is ignored.
		AppConfig2 proj = (AppConfig2) event.getProperties().lookup(strings[165]);
		if(proj == null) {
			return;
		}
		// The load result is discarded; failures are visible only in the log and in the saved
		// flag.
		loadDocument(proj);
	}

	@Override
	public void onSelectionCancelled(SelectionEvent event) {}

    public static void dispatchEvent(Section localNode) {
    	// Static, so it works through AppContext2's current context instead of the window; with no
    	// context the node is dropped.
    	String[] names = Controller.defaultNames();
    	AppContext2 settings = AppContext2.current();
    	if(settings == null) {
    		return;
    	}
    	// A NodeEvent is always recorded but dispatched only when a target is active. When
    	// defaultNames is non-null, processing goes on to the DrawableNode check, so a node of
    	// both kinds can be dispatched twice.
    	if(localNode instanceof NodeEvent) {
        	settings.record((Event) localNode);
            if(settings.getActive() == null) {
            	return;
            }
            settings.dispatch((NodeEvent) localNode, settings.getActive(), null);
            if(names == null) {
            	return;
            }
        }
    	// A DrawableNode is dispatched only to an active target and is never recorded.
    	if(localNode instanceof DrawableNode) {
    		if(settings.getActive() != null) {
    			settings.dispatch((DrawableNode) localNode, settings.getActive(), null);
            }
    	}    	
    } 
}
