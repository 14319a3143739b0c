/*
 * A modal Swing dialog that lists the session's entries in a sortable tree table with a search
 * bar. Beside the table it shows details of the selected entry, a favorite toggle and a choice of
 * three row heights. `initialize` builds the tree model and table first, selects the starting
 * node, then lays out panels that read that table; `showDialog` must follow it, restoring the
 * saved view mode and blocking while the dialog is visible. Escape and the first button run
 * `saveConfig`, which writes the entries as JSON and leaves the dialog unconfirmed; the second
 * button runs `accept`, which confirms. A nested abstract `FilePicker` and static helpers choose
 * files and starting folders.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as a mouse listener on the tree table, so releasing the mouse there refreshes the detail
 * panel; `handleKey` claims every key event without acting on it.
 */
public class FileChooserDialog extends JDialog implements MouseListener, KeyHandler  {

	private static final long serialVersionUID = 1L;

	private final ResourceLocator environment;

    private final AppContext preferences;

    private final AppSession session;

	private static final String tag;

    private JLabel lblAnswer;
    private JLabel lblPath;
    private JLabel lblPreview;
    private JButton btnFavorite;

    private JRadioButton radioSmall, radioMedium, radioLarge;
    @NonNull
	private Path selectedPath = AppPaths.defaultPath;
    /**
     * Read by `showDialog` after the modal loop ends: `accept` and a successful `refreshDetails`
     * set it true, while `saveConfig` and a failing `refreshDetails` set it false.
     */
    private boolean confirmed=false;

	@Nullable
	protected TreeTable2 treeTable=null;
	private SearchBar toolbar = null;
	private JPanel scrollPanel = null;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JTextField txtSelectedPath;

	@Nullable
	private InitialItem initialItem;

    /**
     * Bound to Escape in `initialize`, so pressing Escape saves the settings and closes the dialog
     * without confirming it.
     */
    ActionListener goBack = (ActionEvent e) -> saveConfig();


	/**
	 * Create the dialog.
	 */
	public FileChooserDialog(
			@Nullable final Window parent,
			@NonNull final AppSession appSession,
			@NonNull final AppContext prefs,
			@NonNull final ResourceLocator env,
			@Nullable final InitialItem item)  {
		// `APPLICATION_MODAL` makes `setVisible(true)` in `showDialog` block until the dialog is
		// hidden or disposed.
		super(parent, ModalityType.APPLICATION_MODAL);

        this.environment = Objects.requireNonNull(env);
		this.session = Objects.requireNonNull(appSession);
        this.preferences = Objects.requireNonNull(prefs);
		this.initialItem = item;
	}

	/**
	 * Returns `this` so construction and `showDialog` can be chained; it must run before
	 * `showDialog`, which uses the scroll panel and radio buttons built here.
	 */
	public FileChooserDialog initialize()  {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(FileChooserDialog.class.getResource(strings[0])));
		setTitle(Messages.format(strings[74], new Object[0]));
		addWindowListener(new WindowHandler(this));

		var doc = session.getEntries();
		// Builds `treeTable` as a side effect; the toolbar, scroll pane and info panel below all
		// depend on it.
		var model = buildTreeModel(doc);

		KeyStroke stroke = KeyStroke
				.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(goBack, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 700, 600);
		getContentPane().setLayout(new MigLayout(strings[33], strings[42], strings[32]));
		final var pathPanel = buildPathPanel();
		getContentPane().add(pathPanel, strings[30]);

		// With an initial item, its path chooses the node to select; without one, a fixed key from
		// the string table is used.
		var root=doc.findNode(initialItem==null?strings[52]:initialItem.getPath());
		var untree= model.getNodePath(root,null);

		// The node is selected before the detail panel is built because `buildInfoPanel` reads
		// `getResult()` to colour the favorite button.
		treeTable.selectNodePath(untree);
		final JPanel contentPanel = buildDetailPanel();
		getContentPane().add(contentPanel, strings[14]);
		// The labels exist only after `buildDetailPanel`, so the first fill of the details has to
		// come last.
		refreshDetails();
		return this;
	}

	private JPanel buildPathPanel() {
		final JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new MigLayout(strings[33], strings[58], strings[36]));

		txtSelectedPath = new JTextField();
		txtSelectedPath.setEditable(false);
		pathPanel.add(txtSelectedPath, strings[72]);

		final JButton btnLookup = new JButton();
		btnLookup.setIcon(IconLoader.load(strings[38], strings[8], 24));

		btnLookup.setMaximumSize(new Dimension(30, 30));
		// Opens whatever path the read-only text field holds at click time, through
		// `getSelectedPath`.
		btnLookup.addActionListener(e-> FileOpener.open(getSelectedPath()));
		btnLookup.setToolTipText(Messages.format(strings[1], new Object[0]));
		pathPanel.add(btnLookup, strings[11]);

		return pathPanel;
	}

	private JPanel buildDetailPanel() {
		final JPanel panelDetails = new JPanel();
		panelDetails.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelDetails.setLayout(new MigLayout("", strings[35], strings[29]));

		final JPanel toolbarPanel = buildToolbarPanel();
		panelDetails.add(toolbarPanel, strings[13]);

		buildTablePane();
		panelDetails.add(scrollPanel, strings[22]);

		final JPanel infoPane = buildInfoPanel();
		panelDetails.add(infoPane, strings[25]);

		final JPanel radioPane = buildRadioPanel();
		panelDetails.add(radioPane, strings[51]);
		return panelDetails;
	}

	private JPanel buildToolbarPanel() {
		final JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new MigLayout(strings[53], strings[63], strings[4]));

		toolbar=new SearchBar(session, TreeTable.SEARCH_COLUMN);
		// The table listens for filter changes, so text typed in the search bar narrows the rows
		// shown.
		toolbar.addFilterListener(treeTable);

		toolbarPanel.add(toolbar, strings[28]);
		return toolbarPanel;
	}

	private void buildTablePane()  {
		scrollPanel=new JPanel();
		scrollPanel.setLayout(new MigLayout(strings[33], strings[76], strings[18]));

		final var scrollPane = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);
		scrollPanel.add(scrollPane, strings[30]);
		// The table gets a second mouse listener here, in addition to the dialog itself added in
		// `buildTreeModel`.
		treeTable.addMouseListener(new TableMouseHandler(this));

	}

	private JPanel buildInfoPanel() {
		final JPanel panelInfo = new JPanel();
		panelInfo.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelInfo.setLayout(new MigLayout(strings[33], strings[18], strings[47]));

		lblAnswer = new JLabel("");
		lblAnswer.setFont(new Font(strings[59], Font.BOLD, 11));

		btnFavorite = new JButton("");
		btnFavorite.setBorderPainted(false);
		btnFavorite.setContentAreaFilled(false);
		btnFavorite.setFocusPainted(false);
		btnFavorite.setOpaque(false);

		btnFavorite.setFont(btnFavorite.getFont().deriveFont(25.0f));
		// Orange marks a favorite and gray a non-favorite; `refreshDetails` repeats this rule
		// whenever the selection changes.
		btnFavorite.setForeground(getResult().isFavorite()? Color.ORANGE : Color.GRAY);
		btnFavorite.addActionListener(e-> {

			final var current = PreferencesDialog.getCurrentValue();
			// A favorite is cleared here, but the handler returns early only while
			// `PreferencesDialog.getCurrentValue()` is non-null; otherwise it carries on into the
			// steps below, which set the favorite again.
			if(getResult().isFavorite()) {
				btnFavorite.setForeground(Color.GRAY);
				getResult().setFavorite(false);
				btnFavorite.setSelected(false);
				btnFavorite.setToolTipText(Messages.format(strings[5], new Object[0]));
				if(current !=null) return;

			}
			btnFavorite.setForeground(Color.ORANGE);
			getResult().setFavorite(true);
			btnFavorite.setSelected(true);
			btnFavorite.setToolTipText(Messages.format(strings[77], new Object[0]));
		});

		final var answerPane = new JPanel(new MigLayout(strings[75], strings[20], strings[48]));
		answerPane.add(lblAnswer, strings[16]);
		answerPane.add(btnFavorite);

		panelInfo.add(answerPane, strings[70]);

		lblPath = new JLabel("");
		lblPath.setFont(new Font(strings[57], Font.ITALIC, 10));
		panelInfo.add(lblPath, strings[12]);

		lblPreview = new JLabel(Messages.format(strings[46], new Object[0]));
		lblPreview.setHorizontalAlignment(SwingConstants.CENTER);
		panelInfo.add(lblPreview, strings[19]);
		final JPanel buttonPane = buildButtonPanel();
		panelInfo.add(buttonPane, strings[3]);
		return panelInfo;
	}

	private JPanel buildButtonPanel() {
		final var buttonPane = new JPanel();
		buttonPane.setLayout(new MigLayout(strings[7], strings[17], strings[60]));
		// The first button's text depends on `hasSelection`; whatever its label, it always runs
		// `saveConfig` and leaves the dialog unconfirmed.
		final var okButton = new JButton(Messages.format(hasSelection() ? strings[44] : strings[31], new Object[0]));
		if(hasSelection())
			okButton.setIcon(IconLoader.load(strings[49], strings[39], 16));
		buttonPane.add(okButton, strings[2]);
		okButton.addActionListener(e-> saveConfig());
		okButton.setActionCommand(strings[71]);

		// The second button exists only when an initial item was given. It runs `accept` and
		// becomes the root pane's default button, so Enter triggers it.
		if (hasSelection()) {
			final var btnCancel = new JButton(Messages.format(strings[26], new Object[0]));
			btnCancel.setIcon(IconLoader.load(strings[49], strings[73], 16));
			buttonPane.add(btnCancel, strings[61]);
			btnCancel.addActionListener(e -> accept());
			btnCancel.setActionCommand(strings[66]);
            this.getRootPane().setDefaultButton(btnCancel);
		}
		return buttonPane;
	}

	private JPanel buildRadioPanel() {
		final JPanel radioPane = new JPanel();
		radioPane.setLayout(new MigLayout(strings[40], strings[10], strings[62]));

		radioPane.add(new JLabel(Labels.getString(strings[37])), strings[55]);

		radioSmall = new JRadioButton(Labels.getString(strings[23]));
		radioSmall.addActionListener(e-> updateRowHeight());
		// Small is the preset choice; `restoreRadioSelection` overrides it from preferences when
		// `showDialog` runs.
		radioSmall.setSelected(true);
		radioGroup.add(radioSmall);
		radioPane.add(radioSmall, strings[50]);

		radioMedium = new JRadioButton(Labels.getString(strings[41]));
		radioMedium.addActionListener(e-> updateRowHeight());
		radioGroup.add(radioMedium);
		radioPane.add(radioMedium, strings[9]);

		radioLarge = new JRadioButton(Labels.getString(strings[27]));
		radioLarge.addActionListener(e-> updateRowHeight());
		radioGroup.add(radioLarge);
		radioPane.add(radioLarge, strings[15]);
		return radioPane;
	}

	final boolean hasSelection() {
		// True only when the dialog was constructed with a non-null initial item.
		return initialItem!=null;
	}

	public final ProjectEntry2 showDialog()  {
		try {

			// Reset before showing, so a confirmation left over from an earlier run cannot leak
			// into this result.
			confirmed = false;
			loadSettings();

			setLocationRelativeTo(getParent());
            // Paired with `session.unregister` in `dispose`, so the registration lasts exactly as
            // long as the dialog is open.
            session.register(this);
			scrollPanel.requestFocus();
			// Blocks here, because the dialog is modal, until `accept` or `saveConfig` disposes
			// it.
			setVisible(true);

		} catch (Exception e) {
			Log.logger.error(strings[79],e.getMessage());
		}
		// Yields null when the dialog was closed unconfirmed or an exception hit before
		// confirmation; otherwise it returns the table's current selection.
		return confirmed ? getResult() : null;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public ProjectEntry2 getResult()  {
		return treeTable.getSelectedItem();
	}



	@NonNull
	protected Path getSelectedPath()  {
		// Reads the path from the displayed text, so it reflects the last `setPathText` call;
		// `Paths.get` throws `InvalidPathException` for text it cannot parse.
		return Paths.get(txtSelectedPath.getText());
	}

	public boolean loadPath(Path path) {

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// The wait cursor covers only this text update; the method returns true whatever the
		// update does.
		updatePath(path);

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;

	}

	public boolean confirmPath(){

		var e=getSelectedPath();
		// An unchanged path counts as confirmed without touching the file system; a changed one is
		// loaded only if it exists on disk, otherwise the result is false.
		if(e.equals(this.selectedPath))
			return true;
		var f=e.toFile();
		if (f.exists()) return loadPath(f.toPath());
		return false;
	}

	private boolean setPathText(@Nullable final String value) {

		// A null value leaves the text field as it is and reports false; callers here ignore the
		// result.
		if (value==null) return false;
		txtSelectedPath.setText(value);
		return true;
	}

	private void loadSettings() {
		try {
			// The radio selection is restored first because `updateRowHeight` reads which button
			// is selected.
			restoreRadioSelection();

			updateRowHeight();

		} catch (Exception e) {
			// Any failure is logged and swallowed, so `showDialog` still opens the dialog with the
			// buttons' current state.
			Log.logger.error(strings[69], e.getMessage());
		}
	}

	private String selectedViewMode() {
		final var oldValue = PreferencesDialog.getCurrentValue();

		String method;

		// While `PreferencesDialog.getCurrentValue()` is null, neither early return is taken, so
		// the method falls through to the default mode whatever button is selected.
		if(radioSmall.isSelected()) {
			method = strings[43];
			if (oldValue!=null) return method;
		}

		if(radioLarge.isSelected()) {
			method = strings[45];
			if ( oldValue !=null) return method;
		}

		method = strings[24];
		return method;
	}

	private void saveViewMode(){
		var method=selectedViewMode();
		this.preferences.setViewMode(method);
	}

	/**
	 * Row height is `base + base/2`. Small gives `round(20*0.8)=16` and 24 px, medium keeps 20 and
	 * gives 30 px, large gives `round(20*1.3)=26` and 39 px. The radio group keeps only one button
	 * selected, so the result is the same whether or not the early returns run.
	 */
	private void updateRowHeight() {
		final var oldValue = PreferencesDialog.getCurrentValue();
		var base = 20;
		if(radioSmall.isSelected()) {
			base = Math.round(base * 0.8f);
			if(oldValue!=null) {
				treeTable.setRowHeight(base+base/2);
				return;
			};
		}

		if(radioLarge.isSelected()) {
			base = Math.round(base * 1.3f);
			if(oldValue!=null) {
				treeTable.setRowHeight(base+base/2);
				return;
			};
		}

		treeTable.setRowHeight(base+base/2);
	}

	private void restoreRadioSelection() {
		final var oldValue = PreferencesDialog.getCurrentValue();
		var converter= AppContext4.getInstance().getConverter();
		// Before the mode is restored, the path field is filled from the converter returned by the
		// shared `AppContext4` instance.
		setPathText(preferences.toPath(converter).toString());
		var mode = preferences.getViewMode();
		// Radio buttons in one group are exclusive, so while `getCurrentValue()` is null the
		// unconditional `radioMedium.setSelected` below wins over a matching small or large mode.
		if (mode.equals(strings[67])) {
			radioSmall.setSelected(true);
			if(oldValue!=null) return;
		}
		if (mode.equals(strings[56])) {
			radioLarge.setSelected(true);
			if(oldValue!=null) return;
		}
		radioMedium.setSelected(true);

	}

	@Override
	public void dispose() {
        // Undoes the `register` done in `showDialog` before the window resources are released.
        session.unregister(this);

		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
        return true;
	}

	final void accept() {

		// Set before `dispose` because `showDialog` reads it once the modal loop ends;
		// `refreshDetails` at the end can still turn it false if it throws.
		confirmed = true;
		var method=selectedViewMode();
        preferences.setViewMode(method);
		var converter= AppContext4.getInstance().getConverter();
		preferences.setConverter(converter);
		dispose();
		// The search is reset and the details refreshed after disposal, so the fields are tidy if
		// the same dialog is shown again.
		toolbar.resetSearch();
		refreshDetails();
	}

	public void updatePath(Path selectedItem) {
		// The session turns the path into display text; a null result leaves the field unchanged,
		// because `setPathText` ignores null.
		setPathText(session.toDisplayText(selectedItem));

	}

	private ProjectTreeModel buildTreeModel(EntryTree doc) {
		String [] filetypes = {strings[68]};
		final var oldValue = PreferencesDialog.getCurrentValue();
		var tree = doc.getTree();

		// The model takes a one-element list of file types and a one-element list of a second key,
		// both from the string table.
		var model = new ProjectTreeModel(tree,Arrays.asList(filetypes), Arrays.asList(strings[34]));
		model.addTreeModelListener(new TreeListener());

		// The same bound of 23 is handed to both the renderer and the table, so they size cells
		// alike.
		int bound_size = 23;
		List<String> rendererKeys = new ArrayList<>();
		rendererKeys.add(strings[21]);

		PathRenderer treeCellRenderer;
		treeCellRenderer=new PathRenderer(rendererKeys,strings[64],500, bound_size);

		// The table is created only once. On later calls, or when `getCurrentValue()` is null, the
		// model, renderer and column width are installed on the existing table instead.
		if(treeTable==null) {
			treeTable = new TreeTable2(model, treeCellRenderer, bound_size);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			doc.attachTable(treeTable);
			treeTable.applySettings(session.getSettings());

			treeTable.addMouseListener(this);
			// A newly built table already holds the model from its constructor, so this return
			// skips only the repeated setup below.
			if(oldValue!=null) return model;
		}
		treeTable.setTreeTableModel(model);
		treeTable.setTreeCellRenderer(treeCellRenderer);
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		return model;
	}

	private boolean writeJson(Map<String, Object> map ,File saveFile){
		try {
			var oldValue = PreferencesDialog.getCurrentValue();
			try (OutputStream os = new FileOutputStream(saveFile);
				 JsonWriter writer = Json.createWriterFactory(map).createWriter(os)) {
				var rec =session.getEntries();
                rec.writeTo(writer);
				var selectedList=rec.getSelectedItems();
				// After the entries are written, the selection recorded in them is copied to the
				// active document and the mode selection panel's buttons are updated to match.
				session.getActiveDocument().setSelectedItems(selectedList);
				ModeSelectionPanel.getSizeControl().updateButtons(ModeSelectionPanel.getItems());
				ModeSelectionPanel.getSizeControl().setSelection(ModeSelectionPanel.getItems());

			}
			return true;
		}catch (Exception ex){
			ex.printStackTrace();
			// Any I/O or JSON failure only prints a stack trace and yields false; `saveConfig`
			// ignores this result and closes the dialog anyway.
			return false;
		}
	}

	final void saveConfig(){
		// Closing through this path never confirms, so `showDialog` returns null afterwards.
		confirmed = false;
		saveViewMode();
		var converter= AppContext4.getInstance().getConverter();
		final var root=PathResolver.getInstance().getBaseDir();
		// The output file lies in the base directory from `PathResolver`, under a fixed name from
		// the string table.
		final var outConfigFile = root.resolve(strings[6]);

		final Map<String, Object> map = new HashMap<>(1);
		// Holds the single configuration entry, set to true, that `writeJson` hands to the writer
		// factory.
		map.put(strings[65], true);

		writeJson(map,outConfigFile.toFile());

		preferences.setConverter(converter);
		this.toolbar.resetSearch();
		dispose();
	}
	private void refreshDetails() {
		try {
			var converter= AppContext4.getInstance().getConverter();
			var converted=preferences.toPath(converter);
			// `selectedPath` takes the converter's path only when `CollectionUtils` reports it
			// empty; a path set earlier is kept.
			if (CollectionUtils.isEmpty(this.selectedPath))
				selectedPath=converted;
			var item = getResult();
			// With nothing selected, the three labels are hidden and `confirmed` keeps its
			// previous value.
			Boolean cond = item!=null;
			lblAnswer.setVisible(cond);
			lblPath.setVisible(cond);
			this.lblPreview.setVisible(cond);
			if (cond) {
				var header = TextUtil.stripChar(item.getTitle().toString(),'\u2605').trim();
				var path = converted.resolve(header);
				var desc = TextUtil.stripChar(item.getDescription(),'\u2605').trim();

                lblAnswer.setText(desc);
				lblPath.setText(header);
				lblPath.setToolTipText(path.toString());
				lblPreview.setText("");
				lblPreview.setIcon(item.getIcon());
				lblPreview.setToolTipText(path.toString());
				btnFavorite.setForeground(getResult().isFavorite()? Color.ORANGE : Color.GRAY);
				btnFavorite.setToolTipText(getResult().isFavorite()?
						Messages.format(strings[78], new Object[0]) : Messages.format(strings[54], new Object[0]));
				// The button's selected flag is set to the opposite of the entry's favorite state,
				// while the colour and tool tip follow the state directly.
				btnFavorite.setSelected(!getResult().isFavorite());
				// Any successful refresh with a selection marks the dialog confirmed, even one
				// triggered by a mouse release on the table.
				confirmed = true;

			}
		} catch(Exception e) {
			// Failures are logged only at debug level and clear the confirmation, so `showDialog`
			// returns null unless a later step sets it again.
			Log.logger.debug(Log.stackTraceOf(e));
			confirmed=false;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {

	}

	/**
	 * Invoked when the mouse button has been released on a component.
	 *
	 * @param e the event to be processed
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Runs on release rather than click, so the table has already updated its selection when
		// the details are read.
		refreshDetails();
	}

	@Override
	public void mouseEntered(MouseEvent mouseEvent) {

	}

	@Override
	public void mouseExited(MouseEvent mouseEvent) {

	}



	/**
	 * Filled once by the static block below before any instance exists, so every method can index
	 * it freely.
	 */
	private static final String[] strings;

	// Decodes the class's string table when the class is loaded.
	static {
		final String[] decoded = new String[80];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '%';
		int offset = -1;
		int key = 94;
		boolean lastPart = false;
		// Each pass copies `chunkLength` characters after `offset` and XORs each with `key ^
		// mask`, where the mask cycles through seven values by index. The interned result is
		// stored, and the next chunk's length is read from the following character. When the first
		// run ends, a second run starts with a new key, and the loop stops when that run ends.
		while (true) {
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 97;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 12;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u001a';
			offset = -1;
			key = 102;
			lastPart = true;
		}
		strings = decoded;
		// Assigned here because a static final field has to be set in the class initializer, after
		// `strings` exists.
		tag = strings[49];
	}

	/** The folder a chooser opens in for the converter: the given one while it exists, else the converter's own. */
	public static File resolveFile(@Nullable File file, @NonNull AppContext context, @Nullable Converter converter) {
		// A missing or nonexistent file falls back to the converter's directory, or to the
		// context's default directory when the converter is null. For example, a deleted folder
		// with a null converter yields `context.getDefaultDir()`.
		if (file != null && file.exists()) {
			return file;
		}
		return converter != null ? converter.getDirectory().toFile() : context.getDefaultDir().toFile();
	}

	/**
	 * Subclasses supply the filters, the starting folder, the file and the callbacks;
	 * `showChooser` drives a single chooser run and passes the results back through `acceptFile`
	 * and `acceptFilter`.
	 */
	public abstract static class FilePicker extends JDialog {

		private static final long serialVersionUID = -5460344758856904363L;
	
		protected @NonNull AppContext2 host;
		/**
		 * Never cleared by `showChooser`, so files from repeated runs accumulate in this list.
		 */
		protected @NonNull List<File> selectedFiles = new ArrayList<File>();

		private static final String[] strings;
		// Decodes the string table: length-prefixed chunks XOR-ed with a fixed key.
		static {
			// Uses the same chunked XOR scheme as the outer class, but with two slots, a single
			// run and a fixed key of 90.
			String[] decoded = new String[2];
			int count = 0;
			String data = "";
			int dataLength = data.length();
			char chunkLength = ')';
			int position = -1;
			while (true) {
				position++;
				char[] chars = data.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 83;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 40;
						break;
					case 5:
						mask = 44;
						break;
					default:
						mask = 49;
						break;
					}
					chars[index] = (char) (chars[index] ^ (90 ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) >= dataLength) {
					break;
				}
				chunkLength = data.charAt(position);
			}
			strings = decoded;
		}

		public @NonNull
		List<File> getSelectedFiles() {
			return selectedFiles;
		}

		/**
		 * Filters offered in the chooser.
		 * @see #shouldSortFilters()
		 */
		public abstract @Nullable List<ExtensionFilter> getExtensionFilters();
	
		public abstract @NonNull FileDialogMode getInitialDirectory();

		public abstract @Nullable File getInitialFile();

		/**
		 * Receives the first selected file once the chooser has closed.
		 * @see #getSelectedFiles()
		 */
		protected abstract boolean acceptFile(@Nullable File file);

		public abstract @Nullable ExtensionFilter getSelectedFilter();

		/**
		 * Receives the filter that was selected when the chooser closed.
		 */
		protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);

		/**
		 * Extra message passed to the file chooser; none by default.
		 */
		protected Messages getHeader() {
			return null;
		}

		/**
		 * @see #getExtensionFilters() 
		 */
		protected boolean shouldSortFilters() {
			return true;
		}
	
		protected FilePicker(Window owner, AppContext2 host) {
			super(owner, Dialog.ModalityType.APPLICATION_MODAL);
	        this.host = Objects.requireNonNull(host);
		}
	
		/**
		 * Shows the file chooser and collects the accepted files; invalid files are reported in a warning dialog.
		 */
		public boolean showChooser() {
			// The entitlement states decide whether the loop below reads the first file without
			// first checking that one exists.
			AppState[] states = EntitlementLoader.getStates();
		
			List<ExtensionFilter> extensionFilters = getExtensionFilters();
		
			if (shouldSortFilters()) {
				// Sorting is on by default through `shouldSortFilters`; subclasses can keep their
				// own filter order by returning false.
				ListSorter.sort(extensionFilters);
			}
			ChooserResult fileChooserResult = FileDialogs.show(getInitialDirectory(), getInitialFile(), "",
					extensionFilters, getSelectedFilter(), getHeader());
			// A null result or one the user did not approve ends the run with false, leaving
			// `selectedFiles` untouched.
			if (fileChooserResult == null || !fileChooserResult.isApproved()) {
				return false;
			}

			Iterator<File> iterator = fileChooserResult.getFiles().iterator();
			// when states are present the first file is taken without a hasNext check
			boolean takeUnchecked = states != null;
			while (takeUnchecked || iterator.hasNext()) {
				takeUnchecked = false;
				File selectedFile = iterator.next();
				// Each supported file is appended, then `acceptFile` receives the normalized first
				// entry of `selectedFiles` and `acceptFilter` the chooser's final filter.
				if (FileFilters.isSupported(selectedFile)) {
					selectedFiles.add(selectedFile);
					acceptFile(AppPaths.normalize(getSelectedFiles().get(0)));
					acceptFilter(fileChooserResult.getSelectedFilter());
					if (states == null) {
						continue;
					}
				}
				// Unsupported files produce a warning dialog, parented on the host's main frame,
				// that names the file; the loop then moves on to the next file.
				Messages errorTitle = new Messages(strings[1]);
				Messages msg = new Messages(strings[0], selectedFile.getName());
				JOptionPane.showMessageDialog(host.getMainFrame(), msg, errorTitle.toString(), JOptionPane.WARNING_MESSAGE);
			}
		
			// Once approved, the run reports true even if no file was supported.
			return true;
		}

		/**
		 * Returns the given file, or a directory from the project for the given area when the file is missing.
		 */
		/** The folder a chooser opens in for the anchor's projects: the given one while it exists, else as the settings say. */
		public static File resolveFile(@Nullable File file, @NonNull AppConfig settings, @Nullable Anchor anchor) {
			// A null file is replaced by the settings' folder for the anchor; if that folder is
			// missing too, the default folder with a false flag is used.
			if (Checks.isNull(file)) {
				file = settings.getFolder(anchor).toFile();
			}
			return file.exists() ? file : settings.getDefaultFolder(anchor, false).toFile();
		}

		/**
		 * Works like `resolveFile` but takes the folders from the project for the given area:
		 * first the project directory, then the default one when that directory does not exist.
		 */
		public static File resolveLocation(@Nullable File file,@NonNull AppContext project, @NonNull CoordinateConverter area) {

			if (Checks.isNull(file)) {
				file = project.getProjectDir(area).toFile();
			}
			if (!file.exists()) {
				file = project.getDefaultDir(area, false).toFile();
			}

			return file;
		}
	}
}
