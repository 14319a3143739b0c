package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * Modal picker that lists project entries in a tree table, shows the selected entry's details, and
 * closes through either a save path or a confirm path. It listens to mouse releases on the table
 * so the detail labels follow the selection, and it registers itself as a key receiver while
 * visible.
 */
public class SessionPickerDialog extends JDialog implements MouseListener, KeyHandler {
	/**
	 * Bound to Escape in buildDialog. Escape therefore runs the same save-and-close path as the
	 * first button, not a plain cancel.
	 */
	ActionListener escapeAction = this::onEscape;
	
	private final AppContext2 controller;
	/** Currently unused. */
	@SuppressWarnings("unused")
	private final ResourceLocator settingsProvider;
	/**
	 * Holds the view mode, the base path and the converter. loadSettings reads them, and the close
	 * paths write them back.
	 */
	private final AppContext preferences;

	private static final long serialVersionUID = 1L;
	private JLabel titleLabel, nameLabel, pathLabel;
	private JButton favoriteButton;
        private JRadioButton compactRadio, defaultRadio, largeRadio;
	
	/**
	 * Starts as PathDefaults.EMPTY and is replaced only by refreshDetails, the first time it is
	 * still considered empty. loadPathIfExists compares against it to skip reopening the same
	 * path.
	 */
	@NonNull private Path currentPath = PathDefaults.EMPTY;
	/**
	 * Read by showDialog after the modal loop ends to decide between returning the selected entry
	 * and returning null. showDialog resets it; the close paths and refreshDetails set it.
	 */
	private boolean confirmed = false;
	
	private FilterSearchPanel filterPanel = null;
	private JPanel tablePanel = null;
	private static final String iconName;
	private final ButtonGroup sizeGroup = new ButtonGroup();
	private JTextField pathField;
	/**
	 * When null, the dialog offers only the save-and-close button and selects a fallback project
	 * name. When present, it also offers a confirm button that is the Enter default.
	 */
	@Nullable private SessionInfo session;
	/**
	 * Created lazily by createTreeModel and reused on later calls. Every panel builder
	 * dereferences it, so it must exist before they run.
	 */
	@Nullable protected TreeTable2 treeTable = null;
	
	
	// Construction
	//--------------------------------------------------------------------

	/**
	 * Construct the dialog.
	 * @param owner the {@code Window} from which the dialog is displayed
	 */
	public SessionPickerDialog(@Nullable Window owner, @NonNull AppContext2 controller, @NonNull AppContext preferences, @NonNull ResourceLocator settingsProvider,
		@Nullable SessionInfo session) {
		// APPLICATION_MODAL makes setVisible(true) in showDialog block until the dialog is
		// disposed.
		super(owner, ModalityType.APPLICATION_MODAL);
	
		this.settingsProvider = Objects.requireNonNull(settingsProvider);
		this.controller = Objects.requireNonNull(controller);
		this.preferences = Objects.requireNonNull(preferences);
		this.session = session;
	}

	/**
	 * Must be called once before showDialog, because showDialog uses tablePanel, the radio buttons
	 * and the tree table built here. Returns this so construction and building can be chained.
	 */
	public SessionPickerDialog buildDialog() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(SessionPickerDialog.class.getResource(strings[51])));
		setTitle( Messages.get(strings[49]) );
		addWindowListener(new WindowCloseAdapter( this ));

		EntryTree config = controller.getEntries();
		// Called first because it creates treeTable. The selection step and createMainPanel below
		// both use treeTable and would fail without it.
		ProjectTreeModel model = createTreeModel(config);

		// register an "escape" key handler 
		// to dismiss the dialog
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the action whichever child component has focus.
		rootPane.registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		super.setBounds(100, 100, 700, 600);
        
		getContentPane().setLayout(new MigLayout(strings[55], strings[3], strings[48]));
		{
			JPanel panel = createPathPanel();
			getContentPane().add(panel, strings[30]);
		}
		{
            String sourceProjectName = session == null ? strings[71] : session.getProjectName();
            // Finds the node for the session's project, or for the fallback name when there is no
            // session, and turns it into a path the tree table can select.
            NodePath rows = model.getNodePath( config.findNode(sourceProjectName), null);
			treeTable.selectNodePath(rows);
		}
		{
			JPanel panel = createMainPanel();
			getContentPane().add(panel, strings[26]);
		}
		// Fills the detail labels for whatever is selected now. This can already set confirmed,
		// which showDialog later resets.
		refreshDetails();
		return this;
	}
	
	// Main panel
	//--------------------------------------------------------------------

    private JPanel createPathPanel() {
        // Read-only path field plus a button that opens the field's current text as a path through
        // Desktop2.
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[55], strings[39], strings[0]));
        {
                pathField = new JTextField();
                pathField.setEditable(false);
                panel.add(pathField, strings[27]);
        }
        {
                JButton btn = new JButton();
                btn.setIcon(IconLoader.load(strings[20], strings[74], 24));
                btn.setMaximumSize(new Dimension(30, 30));
                // Reads the field at click time, so it opens whatever text loadSettings or
                // selectPath last put there.
                btn.addActionListener( event -> Desktop2.open(getEnteredPath()) );
                btn.setToolTipText(Messages.get( strings[9] ));
                panel.add(btn, strings[69]);
        }
        return panel;
    }
	
	/**
	 * Stacks four areas: the filter header, the scrolling table, the status/detail panel and the
	 * row-size options.
	 */
	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mainPanel.setLayout(new MigLayout("", strings[18], strings[53]));
		{
			JPanel panel = createHeaderPanel();
			mainPanel.add(panel, strings[41]);
		}
		{
			createTablePanel();
			mainPanel.add(tablePanel, strings[60]);
		}
		{
			JPanel panel = createStatusPanel();
			mainPanel.add( panel, strings[50]);
		}
		{
			JPanel panel = createOptionsPanel();
			mainPanel.add(panel, strings[72] );
		}
		return mainPanel;
	}

	private JPanel createHeaderPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[55], strings[22], strings[31]));
		filterPanel = new FilterSearchPanel( controller, TreeTable2.FILTER_MODE );
		// Connects filter input to the tree table, so treeTable must already exist.
		filterPanel.addFilterListener( treeTable );
		panel.add(filterPanel, strings[76]);
		
		return panel;
	}

	private void createTablePanel() {
		tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout(strings[55], strings[1], strings[3]));
		// The tree table sits inside a scroll pane. The horizontal scrolling enabled below works
		// together with AUTO_RESIZE_OFF set in createTreeModel.
		final JScrollPane scrollPane = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);
		tablePanel.add(scrollPane, strings[30]);
		treeTable.addMouseListener( new TableMouseAdapter(this) );
	}
	
	
	/**
	 * Bottom left panel facilitating editing and view of the selected project.
	 */
	private JPanel createStatusPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setLayout(new MigLayout(strings[79], strings[4], strings[64]));
		{
                        // Local alias of the static table, captured by the favorite button's
                        // listener.
                        final String strings[] = SessionPickerDialog.strings;
                        nameLabel = new JLabel("");
                        nameLabel.setFont(new Font(strings[5], Font.BOLD, 11));

                        favoriteButton = new JButton("");
                        favoriteButton.setBorderPainted(false);
                        favoriteButton.setContentAreaFilled(false);
                        favoriteButton.setFocusPainted(false);
                        favoriteButton.setOpaque(false);
                        favoriteButton.setFont(favoriteButton.getFont().deriveFont(25f));
                        // Orange marks a favorite entry and gray a non-favorite one, based on the
                        // entry selected when the panel is built.
                        favoriteButton.setForeground(getSelectedEntry().isFavorite() ? Color.ORANGE : Color.GRAY);
                        // Toggles the selected entry's favorite flag and switches colour, selected
                        // state and tooltip to match the new flag.
                        favoriteButton.addActionListener(event -> {
                            if (getSelectedEntry().isFavorite()) {
                                    favoriteButton.setForeground(Color.GRAY);
                                    getSelectedEntry().setFavorite(false);
                                    favoriteButton.setSelected(false);
                                    favoriteButton.setToolTipText(Messages.get( strings[6] ));
                            } else {
                                    favoriteButton.setForeground(Color.ORANGE);
                                    getSelectedEntry().setFavorite(true);
                                    favoriteButton.setSelected(true);
                                    favoriteButton.setToolTipText(Messages.get( strings[24] ));
                            }
                        });

                        JPanel namePanel = new JPanel(new MigLayout(strings[63], strings[65], strings[7]));
                        namePanel.add(nameLabel, strings[54]);
                        namePanel.add(favoriteButton);
			panel.add(namePanel, strings[36]);
		}
		{
			pathLabel = new JLabel();
			pathLabel.setFont( new Font(strings[37], Font.ITALIC, 10));
			panel.add(pathLabel, strings[34]);
		}
		{
                    // Shows only the selected entry's icon once refreshDetails runs, because that
                    // method clears the text.
                    titleLabel = new JLabel(Messages.get( strings[14]));
                    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    panel.add(titleLabel, strings[21]);
		}
		{
			JPanel btnPanel = createButtonPanel();
			panel.add(btnPanel, strings[8]);
		}
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[15], strings[52], strings[58]));
		{
                    // Always present. Only its label and icon depend on whether a session was
                    // given, and it always saves and closes.
                    JButton btn = new JButton( Messages.get(hasSession() ? strings[40] : strings[19]));
                    if(hasSession()) {
                        btn.setIcon(IconLoader.load(strings[13], strings[47], 16));
                    }
                    panel.add(btn, strings[2]);
                    btn.addActionListener(event -> saveAndClose() );
                    btn.setActionCommand(strings[66]);
                    
                }
                
                // Exists only with a session. It confirms the selection, and as the default button
                // it is also triggered by Enter.
                if(hasSession()) {
                    JButton btn = new JButton( Messages.get( strings[12] ));
                    btn.setIcon(IconLoader.load( strings[20], strings[45], 16));
                    panel.add(btn, strings[11]);
                    btn.addActionListener(event -> confirmSelection() );
                    btn.setActionCommand( strings[78] );
                    getRootPane().setDefaultButton( btn ); // add ENTER handler
                }
		
		return panel;
	}

	private JPanel createOptionsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[56], strings[77], strings[38]));
		
                panel.add(new JLabel( Messages2.translate(strings[28]) ), strings[44]);
                
                // All three radios share sizeGroup, so exactly one stays selected. Compact is the
                // initial choice until loadSettings applies the stored mode.
                compactRadio = new JRadioButton(Messages2.translate( strings[35] ));
                // Applies the new height immediately. The mode itself is stored only when the
                // dialog closes.
                compactRadio.addActionListener( event -> updateRowHeight() );
                compactRadio.setSelected(true);
                sizeGroup.add(compactRadio);
                panel.add(compactRadio, strings[70]);
		
                defaultRadio = new JRadioButton(Messages2.translate( strings[59] ));
                defaultRadio.addActionListener( event -> updateRowHeight() );
                sizeGroup.add(defaultRadio);
                panel.add(defaultRadio, strings[10]);
		
                largeRadio = new JRadioButton(Messages2.translate( strings[16] ));
                largeRadio.addActionListener( event -> updateRowHeight() );
		
                sizeGroup.add(largeRadio);
                panel.add(largeRadio, strings[73]);
		
		return panel;
	}

	
	final boolean hasSession() {
		return session != null;
	}
	
	// Properties
	//---------------------------------------------------------

	/**
	 * Show the dialog.
	 * @return the selected entry if the selection was confirmed, {@code null} otherwise
	 */
	public final ProjectEntry2 showDialog() {
		// Any exception during setup is logged, and the method then returns according to the
		// current confirmed value.
		try {
			confirmed = false;
			restoreState();
			setLocationRelativeTo(getParent());
			
			// Paired with the removal in dispose, so the receiver is registered only while the
			// dialog is alive.
			Workspace.getInstance().addKeyReceiver(this);
			tablePanel.requestFocus(); // clear focus from currently selected cell in table

			// show the dialog
			this.setVisible(true);
		}
		catch(Exception e) {
			Log.LOGGER.error(strings[33], e.getMessage());
		}
		// Null whenever the closing path left confirmed false, for example save-and-close or
		// Escape.
		return confirmed ? getSelectedEntry() : null;
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * Get the current selected item.
	 * @return selected item, possibly null
	 */
	public ProjectEntry2 getSelectedEntry() {
		// Delegates to the tree table. This is null when nothing is selected.
		return treeTable.getSelectedItem();
	}

	@NonNull protected Path getEnteredPath() {
		return Paths.get( pathField.getText() );
	}
	
	/**
	 * A null text leaves the field unchanged and returns false, so callers can tell whether
	 * anything was shown.
	 */
	private boolean setPathText( @Nullable String text ) {
		if( text != null ) {
			pathField.setText( text );
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true without reopening when the entered path equals currentPath. Otherwise an
	 * existing file is opened, and a missing one returns false.
	 */
	public boolean loadPathIfExists() {
		Path path = getEnteredPath();
		// check if update/open is necessary
		if( path.equals( currentPath ) ) {
			return true;
		}
		File file = path.toFile();
		if( file.exists() ) {
			Path selectedPath = file.toPath();
			return openPath( selectedPath );
		} else {
			return false;
		}
	}
	
	/**
	 * Shows a wait cursor around selectPath. It reports true in every case, so the result of
	 * loadPathIfExists on an existing file is always true.
	 */
	public boolean openPath( Path path ) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		selectPath(path);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}

	/**
	 * Loads the mode first so that updateRowHeight reads the restored radio state. Failures are
	 * logged and leave the defaults in place.
	 */
	private void restoreState() {
		try {
			loadSettings();
			updateRowHeight();
		}
		catch (Exception e) {
			Log.LOGGER.error(strings[17], e.getMessage());
		}
	}
	

	
	/**
	 * Get the row size mode from the radio buttons.
	 * @return the selected mode
	 */
	
	private String getSelectedMode() {
		// Checks compact first, then large. If neither is selected, the default mode string is
		// used.
		String mode = "";
		if( compactRadio.isSelected() ) {
			mode = strings[67];
		} else if( largeRadio.isSelected() ) {
			mode = strings[32];
		} else {
			mode = strings[43];
		}
		return mode;
	}
	
	private void saveMode() {
		String mode = getSelectedMode();
		preferences.setViewMode( mode );
	}
	
	/**
	 * The final height is 1.5 times the base height, using integer division. Compact gives 16 + 8
	 * = 24, default gives 20 + 10 = 30, and large gives 26 + 13 = 39.
	 */
	private void updateRowHeight() {
		int rowHeight = 20;
		if( compactRadio.isSelected() ) {
			rowHeight = 16;
		} else if( largeRadio.isSelected() ) {
			rowHeight = 26;
		}
		treeTable.setRowHeight( rowHeight + rowHeight / 2 );	
	}

	private void loadSettings() {
            // Puts the base path from preferences into the path field, converted with the
            // application's converter.
            Converter converter = AppContext4.getInstance().getConverter();
            setPathText( preferences.toPath(converter).toString() );

            String mode = preferences.getViewMode();
            // Any stored mode that matches neither compared string falls back to the default
            // radio.
            if( mode.equals( strings[61] ) ) {
                    compactRadio.setSelected( true );
            } else if( mode.equals( strings[57] ) ) {
                    largeRadio.setSelected( true );
            } else {
                    defaultRadio.setSelected( true );
            }
	}
	
	
	@Override
	public void dispose() {
		// Undoes the registration made in showDialog before the window is released.
		Workspace.getInstance().removeKeyReceiver(this);
		super.dispose();
	}

	// EVENT HANDLERS
	//-------------------------------------------------------------

	@Override
	public boolean handleKey(KeyEvent e) {
            // Reports every key event as handled.
            return true;
	}
	
	final void confirmSelection() {
            // Stores the chosen mode and the current converter in preferences before disposing. It
            // then clears the search filter and refreshes the detail labels.
            confirmed = true;
            String mode = getSelectedMode();
            preferences.setViewMode( mode );
            Converter converter = AppContext4.getInstance().getConverter();
            preferences.setConverter( converter );
            dispose();
            filterPanel.resetSearch();
            refreshDetails();
	}
	
	public void selectPath(Path path) {
		// The controller supplies the display text. If that text is null, the field keeps its old
		// value.
		setPathText( controller.getDisplayPath(path) );
	}
	
	/**
	 * Create the tree model of the projects and set up the tree table.
	 * @param config 
	 */
	private ProjectTreeModel createTreeModel( EntryTree config ) {
		// A single model column with a single attribute type, both taken from the string table.
		String cols[] = {strings[62]};
		String attributeTypes[] = { strings[46] };

		Object rootNode = config.getTree();
		final ProjectTreeModel model = new ProjectTreeModel(rootNode, Arrays.asList(cols), Arrays.asList( attributeTypes ) );

		model.addTreeModelListener( new TreeModelListener() );

		int indentWidth = 23;
		List<String> columnNames = new ArrayList<String>();
		columnNames.add( strings[42] );
		ColumnRenderer treeRenderer = new ColumnRenderer(columnNames, strings[29], 500, indentWidth);
		// On the first call the table is created and configured once. Later calls only swap in the
		// new model and renderer, so listeners and settings added earlier are kept.
		if( treeTable == null ) {
			treeTable = new TreeTable2(model, treeRenderer, indentWidth);

			treeTable.setSortable(true);

			TableColumn nameColumn = treeTable.getColumnModel().getColumn(0);
			nameColumn.setPreferredWidth(200);
			// Turning auto-resize off lets the 200-pixel name column and wide rows scroll
			// horizontally instead of being squeezed.
			treeTable.setAutoResizeMode(TreeTable2.AUTO_RESIZE_OFF); 
			
			config.attachTable( treeTable );
			treeTable.applySettings( controller.getTableSettings() );
			// Makes mouseReleased refresh the detail labels whenever the user clicks in the table.
			treeTable.addMouseListener(this);
		} else {
			treeTable.setTreeTableModel(model);
			treeTable.setTreeCellRenderer(treeRenderer);
			TableColumn nameColumn = treeTable.getColumnModel().getColumn(0);
			nameColumn.setPreferredWidth(200);
		}
		return model;
	}

	/**
	 * Writes the workspace config as JSON to f, using a writer factory configured by properties.
	 * It then copies the config's selected items into the controller's entries and reloads the
	 * preview items.
	 */
	private boolean saveJson(Map<String, Object> properties, File f) {
		try {
			try ( OutputStream os = new FileOutputStream(f)) {
				// The properties map configures the writer factory, as defined by javax.json.
				JsonWriterFactory jwf = Json.createWriterFactory(properties);
				try( JsonWriter writer = jwf.createWriter(os)) {

					EntryTree config = Workspace.getInstance().getConfig();
					config.writeTo( writer );

                                        List<ProjectEntry2> projectNodes = config.getSelectedItems();
					controller.getEntries().setSelectedItems( projectNodes );
					// Unloading before loading makes the preview panel rebuild from the current
					// item list.
					ToolModePanel.getPreviewPanel().unloadItems(ToolModePanel.getItems());
					ToolModePanel.getPreviewPanel().loadItems(ToolModePanel.getItems());
				}
			}
		} catch (Exception ex) {
			// Any failure to open, write or sync is printed, and the method returns false. The
			// nested try-with-resources blocks close the writer and then the stream.
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("boxing")
	final void saveAndClose() {
		// Leaves confirmed false, so showDialog returns null after this close path even though
		// settings are saved.
		confirmed = false;
		saveMode();
		Converter converter = AppContext4.getInstance().getConverter();

		Path sessionsFolder = AppDirs.getInstance().getSessionsFolder();
		// The target file is fixed: a name from the string table resolved inside the sessions
		// folder.
		Path targetPath = sessionsFolder.resolve( strings[23] );
		Map<String, Object> properties = new HashMap<>(1);
		properties.put(strings[75], true);
		saveJson( properties, targetPath.toFile() );

		preferences.setConverter( converter );
		filterPanel.resetSearch();
		dispose();
	}

	/**
	 * Shows or hides the name, path and title labels according to whether an entry is selected.
	 * For a selected entry it also fills them in and syncs the favorite button.
	 */
	private void refreshDetails() {
		boolean isSelected = false;
		try {
			Converter converter = AppContext4.getInstance().getConverter();
			Path selectedPath = preferences.toPath( converter );
			// currentPath is set from preferences only while it is still considered empty, so
			// later calls keep the first base path.
			if( CollectionUtils.isEmpty( currentPath ) ) {
				currentPath = selectedPath;
			}
			
			ProjectEntry2 selectedEntry = getSelectedEntry();
			isSelected = selectedEntry != null;
			nameLabel.setVisible(isSelected);
			pathLabel.setVisible(isSelected);
			titleLabel.setVisible(isSelected);
			if (isSelected) {
                            Path path = selectedEntry.getPath();

                            final String name = TextUtil.removeChar( path.toString(), '\u2605').trim();
                            // For example, a base of /data/projects and a name of demo resolve to
                            // /data/projects/demo, which is shown as the tooltip of both labels.
                            Path abolutePath = selectedPath.resolve( name );
                            String absolutePathString = abolutePath.toString();
                            String projectName = TextUtil.removeChar( selectedEntry.getName(), '\u2605').trim();
                            nameLabel.setText( projectName );
                            pathLabel.setText( name );
                            pathLabel.setToolTipText(absolutePathString);
                            titleLabel.setText("");
                            JLabel label = titleLabel;
                            Icon titleIcon = selectedEntry.getIcon();
                            label.setIcon( titleIcon );
                            label.setToolTipText(absolutePathString);

                            favoriteButton.setForeground( getSelectedEntry().isFavorite() ? Color.ORANGE : Color.GRAY );
                            favoriteButton.setToolTipText( getSelectedEntry().isFavorite() ? Messages.get( strings[68] ) : Messages.get( strings[25] ) );
                            favoriteButton.setSelected( !getSelectedEntry().isFavorite() );

                            // Any successful refresh with a selection marks the dialog as
                            // confirmed. This is how a confirm click leaves confirmed true after
                            // its own refresh.
                            confirmed = true; // the user did at least select something...
			}
		} catch (Exception e) {
			// Any failure is logged at debug level and clears confirmed.
			Log.LOGGER.debug( Log.describe( e ));
			confirmed = false;
		}
	}

	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Keeps the detail panel in step with the table selection after each click.
		refreshDetails();
	}

	@Override public void mouseClicked(MouseEvent e) {}

	@Override public void mousePressed(MouseEvent e) {	}

	@Override public void mouseEntered(MouseEvent e) {}

	@Override public void mouseExited(MouseEvent e) {	}

	private void onEscape(ActionEvent e) {
		// Escape shares the save-and-close behaviour rather than discarding changes.
		saveAndClose();
	}

	/**
	 * Filled once by the static initializer. All message keys, layout constraints, resource names
	 * and mode strings in the class are looked up from it by index.
	 */
	private static final String[] strings;

	// decodes the string table, stored as two length-prefixed blocks
	static {
		// Holds at most 80 entries. Each pass of the loop below adds one entry to it.
		String[] decoded = new String[80];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 12;
		int position = -1;
		// The key is combined with a per-character mask: the first block uses one key, and the
		// second block switches to another.
		int key = 85;
		boolean secondBlock = false;
		while (true) {
			position++;
			// Each entry is a slice of data of partLength characters, starting just after the
			// previous length character.
			String part = data.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values according to the character's index within
				// the entry. The first, second and fourth positions of each cycle reuse the same
				// pattern as written.
				switch (index % 7) {
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 111;
						break;
				}
				// XORs each character with key XOR mask.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += partLength;
			// After each entry, the next character holds the length of the following entry. The
			// loop continues while data remains.
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			// The loop stops only after the second block has been consumed.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			// The second block restarts the position and uses a different initial length and key.
			partLength = 2;
			position = -1;
			key = 30;
			secondBlock = true;
		}
		strings = decoded;
		// The same table entry that createPathPanel and createButtonPanel pass to IconLoader.load.
		iconName = strings[20];
	}
}
