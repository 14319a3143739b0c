/*
 * A modal Swing dialog for picking a node from the session's document tree table. Its labels show
 * the chosen node's name, relative path and icon, and a button marks or unmarks it. Three radio
 * buttons pick a display mode that sets the row height. Callers construct it, call buildDialog,
 * then call showDialog, which blocks while the dialog is visible. buildDialog must run first
 * because it creates treeTable, which the panels, getResult and refreshInfo all read. The
 * selection comes back only if the shared confirmed flag is set. Escape and cancel go through
 * exportConfig, which saves the mode, writes the document model as JSON and disposes; confirm
 * saves the mode and profile instead.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathSelectionDialog extends JDialog implements MouseListener, KeyHandler {
	
	private static final String ICON_GROUP;
	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS;
	
	// decodes the packed string table used by this dialog
	static {
		// Holds 80 slots. The first call returns the next free index, and the second call
		// continues filling from that index.
		String[] decoded = new String[80];
		int next = decodeStrings(decoded, 0, "", 14, 97);
		decodeStrings(decoded, next, "", 15, 40);
		STRINGS = decoded;
		// Runs after STRINGS is assigned, so the icon group can be read from the decoded table.
		ICON_GROUP = STRINGS[78];
	}
	
	/**
	 * Bound to Escape in buildDialog, so Escape takes the same save-and-close path as the cancel
	 * button.
	 */
	ActionListener escapeListener = e -> exportConfig();
	private final AppContext session;
	private final ResourceLocator settings;
	private final AppConfig2 profile;
	private JLabel statusLabel, nameLabel, pathLabel;
	private JButton toggleButton;
	private JRadioButton radioOne, radioTwo, radioThree;
	/**
	 * Starts at PathDefaults.NONE; refreshInfo replaces it once with the profile's base path while
	 * it is still unset.
	 */
	@NonNull
	private Path lastPath = PathDefaults.NONE;	
	
	/**
	 * Set by confirm and by refreshInfo whenever a selection exists, and cleared by showDialog and
	 * exportConfig; showDialog reads it after the modal window closes.
	 */
	private boolean confirmed = false;
	private SearchPanel searchPanel = null;
	private JPanel scrollPanel = null;
	private final ButtonGroup optionGroup = new ButtonGroup();
	private JTextField pathField;
	
	@Nullable
	private SourceEntry source;
	@Nullable
	protected TreeTable treeTable = null;
		
	
	/**
	 * Only stores its arguments and builds no components; settings, session and config are
	 * null-checked here, while parent and source may be null.
	 */
	public PathSelectionDialog(@Nullable Window parent, @NonNull AppContext session,
		@NonNull AppConfig2 config, @NonNull ResourceLocator settings, @Nullable SourceEntry source) {
		
		super(parent, ModalityType.APPLICATION_MODAL);
		this.settings = Objects.requireNonNull(settings);
		this.session = Objects.requireNonNull(session);
		this.profile = Objects.requireNonNull(config);
		this.source = source;
	}
	
	
	/**
	 * Each chunk is XORed character by character with key ^ maskAt(i) and interned into target.
	 * The first chunk's length is given as firstLength. Each later chunk's length is the char
	 * value just before it in packed. The loop returns the next free index once position reaches
	 * the end of packed.
	 */
	private static int decodeStrings(String[] target, int index, String packed, int firstLength, int key) {
		
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return index;
			}
			length = packed.charAt(position);
			position++;
		}
	}
	
	
	/**
	 * Cycles through seven fixed values by position % 7, so characters 0 and 7 use the same mask.
	 */
	private static int maskAt(int position) {
		
		switch (position % 7) {
			case 0:
				return 87;
			case 1:
				return 94;
			case 2:
				return 41;
			case 3:
				return 19;
			case 4:
				return 119;
			case 5:
				return 47;
			default:
				return 96;
		}
	}
	
	
	/**
	 * Must run before showDialog. createTreeModel creates treeTable, and the code after it depends
	 * on that table: selectNode, both panel builders and refreshInfo. The node is selected before
	 * createMainPanel, so the info panel's mark button reads an existing selection.
	 */
	public PathSelectionDialog buildDialog() {
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		setIconImage(toolkit.getImage(PathSelectionDialog.class.getResource(STRINGS[31])));
		setTitle(Messages.format(STRINGS[24], new Object[0]));
		addWindowListener(new DialogWindowListener(this));
		DocumentModel document = session.getDocumentModel();
		DocumentTreeModel treeModel = createTreeModel(document);		
		KeyStroke stroke1 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escapeListener, stroke1, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 700, 600);
		getContentPane().setLayout(new MigLayout(STRINGS[18], STRINGS[73], STRINGS[12]));
		getContentPane().add(createPathPanel(), STRINGS[68]);
		// With no source, a fixed lookup key from STRINGS is used instead of the source's name.
		SelectedNode proxyNode = treeModel.findNode(document.lookup(source == null ? STRINGS[71] : source.getName()), null);
		treeTable.selectNode(proxyNode);		
		getContentPane().add(createMainPanel(), STRINGS[11]);
		refreshInfo();
		return this;
	}
	
	
	private JPanel createPathPanel() {
		
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new MigLayout(STRINGS[16], STRINGS[8], STRINGS[72]));
		pathField = new JTextField();
		pathField.setEditable(false);
		pathPanel.add(pathField, STRINGS[70]);
		JButton selectButton = new JButton();
		selectButton.setIcon(IconLoader.load(STRINGS[78], STRINGS[37], 24));
		selectButton.setMaximumSize(new Dimension(30, 30));
		// Opens a dialog on the path currently typed in the read-only field; getPath throws if
		// that text is not a valid path.
		selectButton.addActionListener(e -> {
			LanguageDialogs.open(getPath());
		});
		selectButton.setToolTipText(Messages.format(STRINGS[40], new Object[0]));
		pathPanel.add(selectButton, STRINGS[26]);
		return pathPanel;
	}
	
	
	private JPanel createMainPanel() {
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mainPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[33]));
		mainPanel.add(createTreePanel(), STRINGS[21]);
		// Builds scrollPanel as a field rather than returning it, so it has to be called before
		// scrollPanel is added on the next line.
		initTreeScroll();
		mainPanel.add(scrollPanel, STRINGS[49]);
		mainPanel.add(createInfoPanel(), STRINGS[77]);
		mainPanel.add(createOptionPanel(), STRINGS[25]);
		return mainPanel;
	}
	
	
	private JPanel createTreePanel() {
		
		JPanel treePanel = new JPanel();
		treePanel.setLayout(new MigLayout(STRINGS[16], STRINGS[14], STRINGS[0]));
		// Receives the shared treeTable, so the search panel works on the same table the dialog
		// shows.
		searchPanel = new SearchPanel(session, TreeTable.SEARCH_COLUMN);
		searchPanel.setTable(treeTable);
		treePanel.add(searchPanel, STRINGS[15]);
		return treePanel;
	}
	
	
	private void initTreeScroll() {
		
		scrollPanel = new JPanel();
		scrollPanel.setLayout(new MigLayout(STRINGS[16], STRINGS[35], STRINGS[23]));
		JScrollPane treeScroll = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);
		scrollPanel.add(treeScroll, STRINGS[21]);
		// Adds a second listener on the table alongside the dialog itself, which createTreeModel
		// registered when the table was first created.
		treeTable.addMouseListener(new TableMouseListener(this));
	}
	
	
	private JPanel createInfoPanel() {
		
		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		infoPanel.setLayout(new MigLayout(STRINGS[16], STRINGS[23], STRINGS[51]));
		nameLabel = new JLabel("");
		nameLabel.setFont(new Font(STRINGS[38], Font.BOLD, 11));
		toggleButton = new JButton("");
		toggleButton.setBorderPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setOpaque(false);
		toggleButton.setFont(toggleButton.getFont().deriveFont(25.0f));
		// Orange means the current selection is marked and gray means it is not; refreshInfo
		// repaints this colour each time the selection changes.
		toggleButton.setForeground(getResult().isMarked() ? Color.ORANGE : Color.GRAY);
		// Flips the marked flag on the current selection and updates the colour and tooltip to
		// match.
		toggleButton.addActionListener(e -> {
			if (getResult().isMarked()) {
				toggleButton.setForeground(Color.GRAY);
				getResult().setMarked(false);
				toggleButton.setSelected(false);
				toggleButton.setToolTipText(Messages.format(STRINGS[43], new Object[0]));
			} else {
				toggleButton.setForeground(Color.ORANGE);
				getResult().setMarked(true);
				toggleButton.setSelected(true);
				toggleButton.setToolTipText(Messages.format(STRINGS[57], new Object[0]));
			}
		});
		JPanel namePanel = new JPanel(new MigLayout(STRINGS[67], STRINGS[9], STRINGS[65]));
		namePanel.add(nameLabel, STRINGS[27]);
		namePanel.add(toggleButton);
		infoPanel.add(namePanel, STRINGS[53]);
		pathLabel = new JLabel("");
		pathLabel.setFont(new Font(STRINGS[10], Font.ITALIC, 10));
		infoPanel.add(pathLabel, STRINGS[79]);
		statusLabel = new JLabel(Messages.format(STRINGS[46], new Object[0]));
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoPanel.add(statusLabel, STRINGS[29]);
		infoPanel.add(createButtonPanel(), STRINGS[7]);
		return infoPanel;
	}
	
	
	private JPanel createButtonPanel() {
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(STRINGS[4], STRINGS[2], STRINGS[5]));
		// With a source, the dialog has a cancel button plus a confirm button set as the root
		// pane's default, so Enter confirms. Without a source, only this one button is shown, and
		// it still calls exportConfig.
		JButton cancelButton = new JButton(Messages.format(hasSource() ? STRINGS[44] : STRINGS[3], new Object[0]));
		if (hasSource()) {
			cancelButton.setIcon(IconLoader.load(STRINGS[47], STRINGS[56], 16));
		}
		buttonPanel.add(cancelButton, STRINGS[30]);
		cancelButton.addActionListener(e -> {
			exportConfig();
		});
		cancelButton.setActionCommand(STRINGS[52]);
		if (hasSource()) {
			JButton confirmButton = new JButton(Messages.format(STRINGS[41], new Object[0]));
			confirmButton.setIcon(IconLoader.load(STRINGS[78], STRINGS[60], 16));
			buttonPanel.add(confirmButton, STRINGS[13]);
			confirmButton.addActionListener(e -> {
				confirm();
			});
			confirmButton.setActionCommand(STRINGS[62]);
			getRootPane().setDefaultButton(confirmButton);
		}
		return buttonPanel;
	}
	
	
	private JPanel createOptionPanel() {
		
		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new MigLayout(STRINGS[48], STRINGS[75], STRINGS[76]));
		optionPanel.add(new JLabel(Localizer.translate(STRINGS[58])), STRINGS[1]);
		radioOne = new JRadioButton(Localizer.translate(STRINGS[36]));
		radioOne.addActionListener(e -> {
			updateRowHeight();
		});
		// radioOne starts selected; syncOptions later replaces this with the saved mode.
		radioOne.setSelected(true);
		optionGroup.add(radioOne);
		optionPanel.add(radioOne, STRINGS[63]);
		radioTwo = new JRadioButton(Localizer.translate(STRINGS[17]));
		radioTwo.addActionListener(e -> {
			updateRowHeight();
		});
		optionGroup.add(radioTwo);
		optionPanel.add(radioTwo, STRINGS[22]);
		radioThree = new JRadioButton(Localizer.translate(STRINGS[28]));
		radioThree.addActionListener(e -> {
			updateRowHeight();
		});
		optionGroup.add(radioThree);
		optionPanel.add(radioThree, STRINGS[54]);
		return optionPanel;
	}
	
	
	final boolean hasSource() {
		
		if (source != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Shows the dialog.
	 */
	public final PathResult showDialog() {
		
		// Every exception in the setup is logged by message only, and the method still falls
		// through to the confirmed check. setVisible(true) blocks until the modal dialog is
		// hidden.
		try {
			confirmed = false;
			reloadAll();
			setLocationRelativeTo(getParent());
			AppRegistry.getInstance().register(this);
			scrollPanel.requestFocus();
			setVisible(true);
		} catch (Exception e1) {
			Log2.LOGGER.error(STRINGS[55], e1.getMessage());
			
		}
		// Returns null on cancel or Escape, because exportConfig clears confirmed.
		if (confirmed) return getResult();
		return null;
	}
	
	
	public boolean isConfirmed() {
		
		return confirmed;
	}
	
	
	public PathResult getResult() {
		
		// Valid only after buildDialog has created treeTable.
		return treeTable.getSelection();
	}
	
	
	/**
	 * Returns currently loaded path.
	 */
	@NonNull
	protected Path getPath() {
		
		return Paths.get(pathField.getText());
	}
	
	
	/**
	 * Sets path found in the dialog.
	 */
	private boolean setPathText(@Nullable String path) {
		
		// A null path leaves the field unchanged and returns false.
		if (path == null) {
			return false;
		}
		pathField.setText(path);
		return true;
	}
	
	
	/**
	 * Loads selected file.
	 */
	public boolean loadFromField() {
		
		Path path = getPath();
		// Returns true without reloading when the field still holds lastPath. It returns false
		// when the file does not exist.
		if (path.equals(lastPath)) {
			return true;
		}
		File config = path.toFile();
		if (config.exists()) {
			return loadPath(config.toPath());
		}
		return false;
	}
	
	
	/**
	 * Loads selected file path while showing a wait cursor.
	 */
	public boolean loadPath(Path file) {
		
		// The default cursor is restored right after selectPath, and the method returns true in
		// every case that does not throw.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		selectPath(file);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}
	
	
	/**
	 * Reloads the options and the row height.
	 */
	private void reloadAll() {
		
		// Any failure is logged by message, and the controls keep their previous state.
		try {
			syncOptions();
			updateRowHeight();
		} catch (Exception e) {
			Log2.LOGGER.error(STRINGS[61], e.getMessage());
		}
	}
	
	
	/**
	 * Finds mode selected by the user.
	 */
	private String getSelectedMode() {
		
		// The default value covers radioTwo; radioOne and radioThree override it.
		String mode = STRINGS[42];
		if (radioOne.isSelected()) {
			mode = STRINGS[45];
		} else if (radioThree.isSelected()) {
			mode = STRINGS[6];
		}
		return mode;
	}
	
	
	/**
	 * Saves mode selected by the user.
	 */
	private void saveMode() {
		
		String mode = getSelectedMode();
		profile.setDisplayMode(mode);
	}
	
	
	/**
	 * Updates height of tree rows.
	 */
	private void updateRowHeight() {
		
		// The base height is 16, 20 or 26 depending on the radio button, and it is scaled by 1.5
		// with integer division: 16 becomes 24, 20 becomes 30 and 26 becomes 39.
		int rowHeight = 20;
		if (radioOne.isSelected()) {
			rowHeight = 16;
		} else if (radioThree.isSelected()) {
			rowHeight = 26;
		}
		treeTable.setRowHeight((rowHeight + rowHeight / 2));
	}
	
	
	/**
	 * Loads the saved path and display mode into the controls.
	 */
	private void syncOptions() {
		
		Anchor config = App2.getInstance().getActiveAnchor();
		// Shows the profile's base path for the active anchor in the read-only field.
		setPathText(profile.getBasePath(config).toString());
		String option = profile.getDisplayMode();
		// Any mode other than the two checked values selects radioTwo.
		if (option.equals(STRINGS[66])) {
			radioOne.setSelected(true);
		} else if (option.equals(STRINGS[34])) {
			radioThree.setSelected(true);
		} else {
			radioTwo.setSelected(true);
		}
	}
	
	
	@Override
	public void dispose() {
		
		// Undoes the register call in showDialog before the window is released.
		AppRegistry.getInstance().unregister(this);
		super.dispose();
	}
	
	
	@Override
	public boolean handleKey(KeyEvent event) {
		
		// Reports every key event as handled and takes no other action.
		return true;
	}
	
	
	final void confirm() {
		
		// Set before dispose, so showDialog returns the selection once the modal call unblocks.
		confirmed = true;
		String mode = getSelectedMode();
		profile.setDisplayMode(mode);
		Anchor config = App2.getInstance().getActiveAnchor();
		profile.save(config);
		dispose();
		// Runs after dispose; refreshInfo may set confirmed again, which changes nothing because
		// the flag is already true.
		searchPanel.reset();
		refreshInfo();
	}
	
	
	public void selectPath(Path path) {
		
		// The field shows the session's display form of the path rather than Path.toString.
		setPathText(session.toDisplayText(path));
	}
	
	
	private DocumentTreeModel createTreeModel(DocumentModel document) {
		
		String[] columns = { STRINGS[74] };
		String[] columnTypes = { STRINGS[19] };
		DocumentNode root = document.getRoot();
		DocumentTreeModel treeModel = new DocumentTreeModel(root, Arrays.asList(columns), Arrays.asList(columnTypes));
		treeModel.addTreeModelListener(new TreeListener());
		List<String> rendererKeys = new ArrayList<>();
		rendererKeys.add(STRINGS[59]);
		TreeRenderer treeRenderer = new TreeRenderer(rendererKeys, STRINGS[39], 500, 23);
		// On the first call the table is created and configured, and the dialog registers as its
		// mouse listener, so mouseReleased drives refreshInfo. Later calls reuse the table and
		// only swap its model and renderer.
		if (treeTable == null) {
			treeTable = new TreeTable(treeModel, treeRenderer, 23);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			document.bind(treeTable);
			treeTable.setOptions(session.getTreeOptions());
			treeTable.addMouseListener(this);
		} else {
			treeTable.setTreeTableModel(treeModel);
			treeTable.setTreeCellRenderer(treeRenderer);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		}
		return treeModel;
	}
	
	
	/**
	 * Writes the current document model as JSON and refreshes the dependent state.
	 */
	private boolean writeConfig(Map<String, Object> map, File file) {
		
		// The writer and stream are closed in reverse order when the block ends. Any exception
		// prints a stack trace and returns false.
		try {
			try (OutputStream stream = new FileOutputStream(file);
				JsonWriter writer = Json.createWriterFactory(map).createWriter(stream)) {
				DocumentModel document = AppRegistry.getInstance().getDocumentModel();
				document.write(writer);
				List documents = document.getDocuments();
				session.getServices().getDocumentService().getCache().update(documents);
				// Deselects and then reselects the current mode panel so it picks up the refreshed
				// document cache.
				ModeSelectPanel.getInstance().deselect(ModeSelectPanel.getCurrent());
				ModeSelectPanel.getInstance().select(ModeSelectPanel.getCurrent());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Saves the mode, writes the document JSON into the config directory, saves the profile,
	 * resets the search and disposes. writeConfig's result is ignored, so the profile is saved
	 * even if the write fails.
	 */
	final void exportConfig() {
		
		confirmed = false;
		saveMode();
		Anchor config = App2.getInstance().getActiveAnchor();
		Path sourcePath = AppConfig.getInstance().getConfigDirectory();
		Path mainPath = sourcePath.resolve(STRINGS[32]);
		Map<String, Object> jsonMap = new HashMap<>(1);
		jsonMap.put(STRINGS[50], true);
		writeConfig(jsonMap, mainPath.toFile());
		profile.save(config);
		searchPanel.reset();
		dispose();
	}
	
	
	/**
	 * Shows or hides the name, path and status labels depending on whether getResult returns a
	 * selection. If any step throws, the exception is logged at debug level and confirmed is
	 * cleared.
	 */
	private void refreshInfo() {
		
		try {
			Anchor config = App2.getInstance().getActiveAnchor();
			Path file = profile.getBasePath(config);
			if (PathUtil.isUnset(lastPath)) {
				lastPath = file;
			}
			PathResult result = getResult();
			boolean exists = result != null;
			nameLabel.setVisible(exists);
			pathLabel.setVisible(exists);
			statusLabel.setVisible(exists);
			if (exists) {
				// The relative path goes through TextUtil.remove with char 9733 and is trimmed,
				// then resolved against the base path. For example, base /data and relative a/b
				// give /data/a/b as the tooltip.
				String resultPath = TextUtil.remove(result.getRelativePath().toString(), (char) 9733).trim();
				String filePath = file.resolve(resultPath).toString();
				String label = TextUtil.remove(result.getName(), (char) 9733).trim();
				nameLabel.setText(label);
				pathLabel.setText(resultPath);
				pathLabel.setToolTipText(filePath);
				statusLabel.setText("");
				statusLabel.setIcon(result.getIcon());
				statusLabel.setToolTipText(filePath);
				toggleButton.setForeground(getResult().isMarked() ? Color.ORANGE : Color.GRAY);
				toggleButton.setToolTipText(getResult().isMarked() ? Messages.format(STRINGS[64], new Object[0]) : Messages.format(STRINGS[69], new Object[0]));
				// Sets the button's selected state to the opposite of the marked flag.
				toggleButton.setSelected(!getResult().isMarked() ? true : false);
				confirmed = true;
			}
		} catch (Exception e) {
			Log2.LOGGER.debug(Log2.describe(e));
			confirmed = false;
		}
	}
	
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}


	@Override
	public void mousePressed(MouseEvent e) {
	}
	
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Refreshes the info labels after each click release, so they follow the table's new
		// selection.
		refreshInfo();
	}
	
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}


	@Override
	public void mouseExited(MouseEvent e) {
	}
}
