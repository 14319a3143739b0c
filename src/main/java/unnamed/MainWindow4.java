/*
 * Builds a Swing window that gathers files into a table of FileEntry rows, lets the user set type
 * filters, numbering and output options, and then processes the rows with background tasks. Files
 * arrive by drag and drop or by a folder walk, and each batch triggers a ProcessWorker over the
 * whole table; its completion re-enables the run toggle. runProcessing checks licence credits
 * first, then starts up to the thread-spinner count of ProcessTasks at once. Each finished task
 * consumes a credit in onFileDone and starts the next unstarted row. The shared fields
 * currentIndex, processedCount and outputPath carry this chaining state between calls, and all
 * text, layout constraints and licence keys come from the STRINGS table built in the static
 * initialiser.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class MainWindow4 {
	/**
	 * When true, buildWindow adds an extra disabled button with an empty action.
	 */
	private boolean testMode = false;
	
	/**
	 * Licence item keys taken from STRINGS; checkRequirement compares a key to keyAlpha by
	 * reference to pick the audio/video form of an error message.
	 */
	private static final String keyBeta;
	private static final String keyAlpha;
	
	private static final int iconSize = 32;
	
	static ResourceLocator settings;

	private JFrame frame;
	/**
	 * Created in buildWindow with the frame as owner; its getSettings() result is passed to
	 * FileEntry.create, ProcessWorker and every ProcessTask.
	 */
	SettingsDialog frameHelper = null;

	/**
	 * Upper bound of the threads spinner, so at most one concurrent task per available processor
	 * can be chosen.
	 */
	private int threadCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Initial spinner value; runProcessing overwrites it with the spinner's value and launches
	 * that many tasks at once.
	 */
	private int startLevel = 1;

	private ResultTable2 fileTable;
	private ProgressBar progressBar;
	private JTextField outputField;
	private JLabel statusLabel;

	private JToggleButton runToggle;

	private File selectedFolder = null;

	private Path outputPath = null;
	/**
	 * True when no output path came from the command line; only then are the output field and
	 * browse button usable, and only then does resetOutputPath clear outputPath so scanFile can
	 * fill it from the first file's folder.
	 */
	private boolean outputAuto = true;

	private JButton browseButton;

	/**
	 * Table index of the most recently started row; runProcessing sets it to -1 before launching,
	 * and onFileDone advances it by one per finished task.
	 */
	private int currentIndex = 0;

	private JTextField suffixField;

	private JButton removeButton;

	private JCheckBox includeAudio;
	private JCheckBox includeVideo;
	private JCheckBox includeImages;
	private JCheckBox includeDocs;

	private JSpinner offsetSpinner;

	private JLabel elapsedLabel;
	private long startTime;
	private JButton clearButton;
	private JButton selectDuplicatesButton;
	private JSpinner threadsSpinner;
	/**
	 * Number of tasks finished in the current run, used by onFileDone to compute the progress
	 * percentage.
	 */
	private long processedCount = 0;
	private JCheckBox keepStructure;

	private static final AppContext context;
	private JCheckBox includeArchives;
	private JCheckBox includeOther;

	/**
	 * Holds 147 text constants read by index throughout the class: labels, layout constraints,
	 * messages, icon names and licence keys.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[147];
		// The second call starts at the count the first one returns, so both batches fill the
		// array contiguously.
		int count = decodeStrings(strings, 0, "", '\u0010', 63);
		decodeStrings(strings, count, "", '#', 86);
		STRINGS = strings;
		// The keys can only be read after STRINGS is filled, and as static finals they must be
		// assigned in this block.
		keyAlpha = STRINGS[140];
		keyBeta = STRINGS[82];
		settings = new ResourceLocator();
		context = AppContext.getInstance();
	}

	/**
	 * Decodes length-prefixed, XOR-masked chunks of data into out, starting at
	 * position count, and returns the next free position.
	 */
	private static int decodeStrings(String[] out, int count, String data, char firstLength, int key) {
		// The first chunk's length comes from firstLength; after each chunk the next character of
		// data gives the following chunk's length.
		int length = firstLength;
		int offset = 0;
		while (true) {
			char[] chars = data.substring(offset, offset + length).toCharArray();
			int pos = 0;
			do {
				// Each character is XORed with key combined with a position-dependent value, and
				// pos restarts at 0 for every chunk.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
				pos++;
			} while (pos < chars.length);
			// Interning makes equal constants share one reference, which the == comparisons in
			// checkRequirement and showError rely on.
			out[count++] = new String(chars).intern();
			offset += length;
			// Decoding stops once the offset reaches the end of data, and the next free array slot
			// is returned for the caller to continue from.
			if (offset >= data.length()) {
				return count;
			}
			length = data.charAt(offset);
			offset++;
		}
	}

	/**
	 * Cycles through seven fixed values by position; pos is never negative, so pos % 7 stays
	 * within 0 to 6.
	 */
	private static int mask(int pos) {
		switch (pos % 7) {
		case 0:
			return 38;
		case 1:
			return 47;
		case 2:
			return 69;
		case 3:
			return 86;
		case 4:
			return 42;
		case 5:
			return 73;
		default:
			return 100;
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		System.out.println(STRINGS[3]);
		// Creating a JFXPanel starts the JavaFX runtime, which the JavaFX DirectoryChooser used in
		// chooseDirectory needs; it must happen before any chooser is shown.
		new JFXPanel();
		EventQueue.invokeLater(() -> {
			try {
				
			    // The log location is built from a system property and a fixed name, and is
			    // configured before anything else so later failures can be logged.
			    final Path path = Paths.get(System.getProperty(STRINGS[92]), STRINGS[74]);

				Log.configure(path, STRINGS[143]);
				Messages2.load();
				
				context.init(MainWindow4.class);

				// If the account lacks this feature, a warning is shown and the process exits
				// before any window is built.
				if (!ExitHelper.isAllowed(context,FeatureFlag.MSCREATOR_SCAN)) {
					JOptionPane.showMessageDialog(null, STRINGS[83], STRINGS[103], JOptionPane.WARNING_MESSAGE);
					System.exit(0);
				}

				Map<?, ?> parsedArgs = SettingKey.parse(args);

				Path outputPath = null;
				// An output path given as an argument fixes the output folder; the constructor
				// then marks it as not automatic.
				if (parsedArgs.containsKey(SettingKey.FOLDER_OUTPUT_PATH)) {
					outputPath = Paths.get((String) parsedArgs.get(SettingKey.FOLDER_OUTPUT_PATH));
				}

				MainWindow4 window = new MainWindow4(outputPath);

				BufferedImage icon = IconLoader.loadImage(STRINGS[69]);
				if (icon != null) {
					window.frame.setIconImage(icon);
				}

				window.frame.setVisible(true);

				TimeUtil.update(false);

			} catch (Throwable e) {
				System.err.println(STRINGS[21] + e);
				
				Log.logger.debug(Log.stackTraceOf(e));
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MainWindow4(Path outputPath) {
		this.outputPath = outputPath;
		this.outputAuto = (outputPath == null);
		
		buildWindow();
	}

	public MainWindow4() {
		this(null);
	}

	/**
	 * Initialise the contents of the frame.
	 */
	private void buildWindow() {
		try {
			// A look-and-feel failure is only logged, so the default look and feel remains in
			// effect.
			UIManager.setLookAndFeel(STRINGS[37]);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));					
		}
		
		frame = new JFrame();
		// The settings dialog must exist before the panels, since scans and tasks read its
		// settings.
		frameHelper = new SettingsDialog(frame);

		try {
			frame.setTitle(getTitle());
			frame.setBounds(100, 100, 874, 607);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().setLayout(new MigLayout("", STRINGS[18], STRINGS[137]));

			frame.getContentPane().add(createButtonPanel(), STRINGS[102]);
		
			// Table
			frame.getContentPane().add(createTablePanel(), STRINGS[61]);
	
			// Properties
			frame.getContentPane().add(createInputPanel(), STRINGS[146]);

		    if (testMode) {
				JButton btnTest = new JButton(STRINGS[107]);
				 btnTest.setEnabled(false);
				 btnTest.addActionListener(e -> {});
				frame.getContentPane().add(btnTest, STRINGS[132]);
		    }
			
			JButton btnSelftest = new JButton(STRINGS[115]);
			btnSelftest.setEnabled(true);
			// The self-test button opens the item list dialog for the current account.
			btnSelftest.addActionListener(e -> showDialog());
			frame.getContentPane().add(btnSelftest, STRINGS[84]);
			
			// Status panel
			frame.getContentPane().add(createStatusPanel(), STRINGS[50]);

			// Files dropped onto the content pane are passed to scanFiles, which adds them to the
			// table and starts a processing pass.
			new FileDropHandler(frame.getContentPane(), this::scanFiles);

		} catch (Exception e) {
			Log.logger.error(STRINGS[79], Log.stackTraceOf(e));
		}
	}

	private void showDialog() {
		// The dialog receives the account from the application context and two column labels.
		ItemListDialog dialog = new ItemListDialog(frame, context.getAccount(), new String[] { STRINGS[27], STRINGS[114] });
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
	}

	private JPanel createStatusPanel() {
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[118],STRINGS[123]));

		// Create the initial status panel
	    statusLabel = new JLabel(STRINGS[14]);
		statusPanel.add(statusLabel, STRINGS[45]);

	    runToggle = new JToggleButton();
	    Captions.configure(STRINGS[46], STRINGS[136], iconSize, STRINGS[86], runToggle);
		statusPanel.add(runToggle, STRINGS[87]);

	    runToggle.setFont(new Font(STRINGS[26], Font.BOLD, 11));
	    runToggle.addActionListener(e -> runProcessing());
	    // The run toggle stays disabled until rows exist and updateStartEnabled or
	    // updateRunButtons enables it.
	    runToggle.setEnabled(false);
		progressBar = new ProgressBar(false);

		progressBar.showProgress(true,false,false , "",0);
	
		statusPanel.add(progressBar, STRINGS[25]);
		
		elapsedLabel = new JLabel(STRINGS[72]);
		elapsedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Hidden until runProcessing starts a run.
		elapsedLabel.setVisible(false);
		statusPanel.add(elapsedLabel, STRINGS[110]);

		return statusPanel;
	}

	private JPanel createInputPanel() {
		
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[33], STRINGS[32]));

		{
			// Suffix
			{
				suffixField = new JTextField();
				suffixField.setText("");
				inputPanel.add(suffixField, STRINGS[49]);
				suffixField.setColumns(10);
			}

			{ // Options
				JPanel optionsPanel = createOptionsPanel();
				inputPanel.add(optionsPanel, STRINGS[64]);
			}
			{ // File index
				JLabel lblIndex = new JLabel(STRINGS[93]);
				lblIndex.setHorizontalAlignment(SwingConstants.LEFT);
				inputPanel.add(lblIndex, STRINGS[90]);

				offsetSpinner = new JSpinner();
				// Start number for row numbering, from 1 to 1000; any change renumbers all rows
				// through onOptionChanged.
				offsetSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1000), Integer.valueOf(1)));
				offsetSpinner.addChangeListener(e -> onOptionChanged(offsetSpinner));
				inputPanel.add(offsetSpinner, STRINGS[75]);
			}
			{
				addThreadPanel(inputPanel);
			}
			{
				JLabel lblStructure = new JLabel(STRINGS[4]);
				inputPanel.add(lblStructure, STRINGS[88]);
			}
			{
				keepStructure = new JCheckBox(STRINGS[34]);
				inputPanel.add(keepStructure, STRINGS[54]);
			}
			{ // Folder
				outputField = new JTextField();
				inputPanel.add(outputField, STRINGS[58]);
				outputField.setColumns(10);

				if (outputPath != null) {
					outputField.setText(outputPath.toString());
				}
				// A path fixed from the command line leaves the field disabled.
				outputField.setEnabled(outputAuto);
			}
			{ // Browse folder
				JLabel lblFolder = new JLabel(STRINGS[109]);
				lblFolder.setHorizontalAlignment(SwingConstants.LEFT);
				inputPanel.add(lblFolder, STRINGS[106]);

				browseButton = new JButton(STRINGS[23]);
				browseButton.setEnabled(outputAuto);
				// The listener is attached only in automatic mode, so a fixed output path can
				// never be changed through this button.
				if (outputAuto) {
					browseButton.addActionListener(e -> {
						Path folder = pickOutputPath();
						// Shows the folder picked by pickOutputPath, which falls back to the typed
						// path when the dialog is cancelled.
						outputField.setText((folder == null) ? "" : folder.toString());
					});
				}
				inputPanel.add(browseButton, STRINGS[89]);
			}
		}
		return inputPanel;
	}

	private void addThreadPanel(JPanel inputPanel) {
		{
			JPanel startPanel = new JPanel();
			inputPanel.add(startPanel, STRINGS[48]);
			startPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[141], STRINGS[123]));

			{ // Level
				{
					JLabel lblStartLevel = new JLabel(STRINGS[80]);
					startPanel.add(lblStartLevel, STRINGS[91]);
				}
				{
					threadsSpinner = new JSpinner();
					// Spinner range is 1 to the processor count, starting at startLevel; with one
					// processor the only choice is 1.
					threadsSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(startLevel), Integer.valueOf(1), Integer.valueOf(threadCount), Integer.valueOf(1)));
					startPanel.add(threadsSpinner, STRINGS[117]);
				}
			}
		}
	}

	private JPanel createOptionsPanel() {
		JPanel panelOptions = new JPanel();
		panelOptions.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[41]), STRINGS[56], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panelOptions.setLayout(new MigLayout(STRINGS[12], STRINGS[0], STRINGS[1]));

		{ // Audio
			includeAudio = new JCheckBox(STRINGS[127]);
			includeAudio.addActionListener(e -> onOptionChanged(includeAudio));
			// Audio, archives and other start selected, while video, images and docs start
			// cleared.
			includeAudio.setSelected(true);
			panelOptions.add(includeAudio, STRINGS[71]);
		}
		{ // Video
			includeVideo = new JCheckBox(STRINGS[105]);
			includeVideo.addActionListener(e -> onOptionChanged(includeVideo));
			panelOptions.add(includeVideo, STRINGS[6]);
		}
		{ // Images
			includeImages = new JCheckBox(STRINGS[96]);
			includeImages.addActionListener(e -> onOptionChanged(includeImages));
			panelOptions.add(includeImages, STRINGS[81]);
		}
		{ // Docs
			includeDocs = new JCheckBox(STRINGS[9]);
			includeDocs.addActionListener(e -> onOptionChanged(includeDocs));
			panelOptions.add(includeDocs, STRINGS[126]);
		}
		{ // Archives
			includeArchives = new JCheckBox(STRINGS[68]);
			includeArchives.setSelected(true);
			includeArchives.addActionListener(e -> onOptionChanged(includeArchives));
			panelOptions.add(includeArchives, STRINGS[78]);
		}
		{ // Other
			includeOther = new JCheckBox(STRINGS[135]);
			includeOther.setSelected(true);
			includeOther.addActionListener(e -> onOptionChanged(includeOther));
			panelOptions.add(includeOther, STRINGS[44]);
		}
		return panelOptions;
	}

	private JPanel createTablePanel() {
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout(STRINGS[59], STRINGS[129], STRINGS[99]));

		fileTable = new ResultTable2();

		fileTable.getTable().getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				updateButtonTooltip(fileTable.getTable());
			}
		});

		JScrollPane scrollPane = new JScrollPane(fileTable.getTable());
		scrollPane.setViewportView(fileTable.getTable());

		{

			// Hidden columns stay in the model; the full clipboard copy still reads those values
			// from the FileEntry getters.
			fileTable.hideColumn(Column.FILEPATH.index());
			fileTable.hideColumn(Column.FILEEXT.index());
			fileTable.hideColumn(Column.ID.index());
			fileTable.hideColumn(Column.STATE.index());

			// Set fixed column widths
			fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setPreferredWidth(40); // format column
			fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setMaxWidth(40); // format column
			fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setPreferredWidth(100); // name
			fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setMaxWidth(400); // name
			fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setPreferredWidth(150); // status
			fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setMaxWidth(400); // status
			fileTable.getTable().getColumnModel().getColumn(Column.COMMENT.index()).setPreferredWidth(150); // comment
		}

		tablePanel.add(scrollPane, STRINGS[24]);

		JPopupMenu popupMenu = new JPopupMenu();
		// Attached to both the scroll pane and the table, so a right-click below the last row also
		// opens the menu.
		attachPopup(scrollPane, popupMenu);
		attachPopup(fileTable.getTable(), popupMenu);

		{
			popupMenu.add(new JLabel(STRINGS[108]));
			popupMenu.addSeparator();
		}
		
		{
			JMenuItem menuItem = new JMenuItem(STRINGS[128]);
			popupMenu.add(menuItem);
			// Short copy: one file name per selected row.
			menuItem.addActionListener(e -> copySelectedToClipboard(false));
		}

		{
			JMenuItem menuItem = new JMenuItem(STRINGS[42]);
			popupMenu.add(menuItem);
			// Full copy: a header line followed by tab-separated fields for each selected row.
			menuItem.addActionListener(e -> copySelectedToClipboard(true));
		}

		return tablePanel;
	}
	
	private JPanel createButtonPanel() {
		JPanel actionsPanel = new JPanel();
		actionsPanel.setLayout(new MigLayout(STRINGS[59],  STRINGS[133],STRINGS[2]));

		{
			JButton btnFolder = new JButton();
			Captions.configure("", STRINGS[22], iconSize, STRINGS[38], btnFolder);
			// Created disabled; its listener opens a directory chooser starting at a folder from a
			// system property and scans the chosen folder with a fixed filter.
			btnFolder.setEnabled(false);
			btnFolder.addActionListener(e -> {
				Path folder = chooseDirectory(Paths.get(System.getProperty(STRINGS[7])));
				if (folder != null) {
					scanFolder(folder, STRINGS[16]);
				}
			});
			actionsPanel.add(btnFolder, STRINGS[52]);
		}
		
		{
			JButton btnSubfolders = new JButton();
			Captions.configure("", STRINGS[144], iconSize,  STRINGS[134], btnSubfolders);
			btnSubfolders.setEnabled(false);
			actionsPanel.add(btnSubfolders, STRINGS[119]);
		}

		{
			removeButton = new JButton();
			Captions.configure("", STRINGS[98], iconSize,  STRINGS[100], removeButton);
			removeButton.addActionListener(e -> removeSelectedRows());
			removeButton.setEnabled(false);
			actionsPanel.add(removeButton, STRINGS[131]);
		}
		
		{
			JButton btnSettings = new JButton();
			Captions.configure("", STRINGS[122], iconSize, STRINGS[5], btnSettings);
			btnSettings.addActionListener(e -> frameHelper.setVisible(true));
			actionsPanel.add(btnSettings, STRINGS[30]);
		}

		{
			selectDuplicatesButton = new JButton();
			Captions.configure("", STRINGS[35], iconSize, STRINGS[138], selectDuplicatesButton);
			// Rechecks conflicts for the run toggle and reselects duplicate rows.
			selectDuplicatesButton.addActionListener(e -> refreshAll());
			actionsPanel.add(selectDuplicatesButton, STRINGS[39]);
		}

		{
			clearButton = new JButton();
			Captions.configure("", STRINGS[17], iconSize,  STRINGS[94], clearButton);
			// Empties the table, clears the automatic output path and disables running, since
			// there is nothing left to process.
			clearButton.addActionListener(e -> {
				fileTable.clear();
				resetOutputPath();
				
				if (runToggle != null) {
					runToggle.setEnabled(false);
				}
			});
			actionsPanel.add(clearButton, STRINGS[145]);
		}
		return actionsPanel;
	}


	private String getTitle() {
		return STRINGS[130];
	}

	private void resetOutputPath() {
		if (outputAuto) {
			outputPath = null;
		}
	}

	/**
	 * Enables removal only when rows are selected; with three rows selected the tooltip becomes
	 * STRINGS[15] + 3 + STRINGS[76].
	 */
	private void updateButtonTooltip(JTable table) {
		final int[] selectedRows = table.getSelectedRows();
		final int count = selectedRows.length;

		removeButton.setEnabled(false);
		
		if (count > 0) {
			removeButton.setEnabled(true);
			if (count > 1) {
				removeButton.setToolTipText(STRINGS[15] + count + STRINGS[76]);
				return;
			}
			removeButton.setToolTipText(STRINGS[97]);
			return;
		}

		removeButton.setToolTipText(STRINGS[104]);
	}

	private void removeSelectedRows() {
		// Disabled up front; the selection listener re-enables it if rows remain selected.
		removeButton.setEnabled(false);
		
		final int[] selectedRows = fileTable.getTable().getSelectedRows();
		int count = 0;
				
		if (fileTable.getTable().getSelectedRows().length > 0) {
			for (int i : selectedRows) {
				// getSelectedRows returns indices in ascending order, and each removal shifts
				// later rows up by one, so the number already removed is subtracted; selecting {2,
				// 5, 6} removes 2, then 4, then 4.
				i -= count;
				
				fileTable.removeRow(i);
				count++;
			}
		}

		// Once the table is empty, the automatic output path is cleared and the run toggle
		// disabled.
		if (fileTable.getTable().getRowCount() == 0) {
			resetOutputPath();
			
			runToggle.setEnabled(false);
		}
	}

	private void setControlsEnabled(boolean processing) {
		// Output controls are touched only in automatic mode, so a command-line path stays
		// disabled after a run.
		if (outputAuto) {
			outputField.setEnabled(!processing);
			outputField.setEditable(!processing);
			browseButton.setEnabled(!processing);
		}
		clearButton.setEnabled(!processing);
		selectDuplicatesButton.setEnabled(!processing);
	}

	private void copySelectedToClipboard(boolean full) {
		final int[] selectedRows = fileTable.getTable().getSelectedRows();
		// Nothing is copied when no rows are selected; otherwise rows are written in selection
		// order, each followed by STRINGS[139].
		if (fileTable.getTable().getSelectedRows().length > 0) {

			final StringBuilder text = new StringBuilder();
			
			if (full) {
				text.append(STRINGS[28] + STRINGS[40]);
			}
			
			for (int i : selectedRows) {
				final FileEntry fe = fileTable.getEntry(i);
				final String row;
				
				if (full) {
					row = fe.getPath()
							+ "\t" + fe.getName() 
							+ "\t" + fe.getFileName() 
							+ "\t" + fe.getKind() 
							+ "\t" + fe.getExtension() 
							+ "\t" + fe.getStatus()
							+ "\t" + fe.getComment()
							+ "\t" + fe.getState();
				} else {
					row = fe.getFileName();
				}
				
				text.append(row + STRINGS[139]);
			}

			StringSelection selection = new StringSelection(text.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
		}
	}

	private void onOptionChanged(Object sender) {
		// When video, images and docs are all cleared, audio is forced on and locked, so at least
		// one of these four types stays selected; the sender argument is not used.
		if (!includeVideo.isSelected() && !includeImages.isSelected() && (!includeDocs.isSelected())) {
			includeAudio.setSelected(true);
			includeAudio.setEnabled(false);
		} else {
			includeAudio.setEnabled(true);
		}

		applyOptionsToRows();
	}

	private void applyOptionsToRows() {
		// Rows are numbered from the spinner value, so with a start of 5 the third row (i = 2)
		// gets 7.
		final int startIndex = (Integer) offsetSpinner.getValue();
		
		for (int i = 0; i < fileTable.size(); i++) {
			final FileEntry fe = fileTable.getEntry(i);
					
			fe.applyOptions(startIndex + i, includeVideo.isSelected(), includeImages.isSelected(), includeAudio.isSelected(), includeDocs.isSelected(),
					includeArchives.isSelected(), 
					includeOther.isSelected()
					);
		}
		
		// Refreshing after the options change re-evaluates conflicts and duplicates under the new
		// numbering.
		refreshAll();
		fileTable.getTable().repaint();
	}

	private void refreshAll() {
		updateStartEnabled();

		selectDuplicates();
	}


	private void scanFolder(Path folder, String filter) {
		try {
			folder = folder.toAbsolutePath();

			// Ensures the filter carries the required leading marker before it reaches
			// FileCollector.
			if (!filter.startsWith(STRINGS[63])) {
				filter = STRINGS[120] + filter;
			}

			final FileCollector fs = new FileCollector(filter);

			// FileCollector acts as the file visitor; its files list is read only after complete()
			// has run.
			Files.walkFileTree(folder, fs);

			fs.complete();

			// The output path is taken from the field before scanning, so scanFile fills it
			// automatically only while it is still null.
			outputPath = Paths.get(outputField.getText());

			int index = (Integer) offsetSpinner.getValue();
			// New rows continue after the existing ones: with a start value of 1 and 4 rows
			// already present, the first new file is numbered 5.
			index += fileTable.size();
			int i = 0;

			for (String f : fs.files) {

				File file = new File(f);

				int added = scanFile(file, index + i);

				// A file can produce several entries, so the index advances by the number added; a
				// file yielding 2 entries moves the next file from 5 to 7.
				i += added;
			}

			startProcessing();

		} catch (IOException ex) {
			Log.logger.debug(Log.stackTraceOf(ex));
		}
	}

	/**
	 * Same numbering as scanFolder for dropped files, without reading the output field first.
	 */
	private void scanFiles(final File[] files) {
		int index = (Integer) offsetSpinner.getValue();
		index += fileTable.size();

		int i = 0;

		for (File f : files) {
			int added = scanFile(f, index + i);

			i += added;
		}

		startProcessing();
	}

	private int scanFile(File file, int fileIndex) {
		final IndexOffset pos = new IndexOffset(fileIndex);
		// FileEntry.create can return several entries for one file, or none when the type filters
		// exclude it.
		final List<FileEntry> list = FileEntry.create(file, pos, frameHelper.getSettings(), fileTable, includeVideo.isSelected(), includeImages.isSelected(), includeAudio.isSelected(), includeDocs.isSelected(),
				includeArchives.isSelected(), includeOther.isSelected());

		if (CollectionUtils.isEmpty(list)) {
			return 0;
		}

		final Path filePath = file.toPath();
		final Path parent = filePath.getParent();
		final Path parentPath = parent.toAbsolutePath();

		// The first file that yields entries fixes the output folder to its parent directory and
		// shows it in the field.
		if (outputPath == null) {
			outputPath = parentPath;
			outputField.setText(outputPath.toString());
		}

		for (FileEntry fe : list) {

			fileTable.addEntry(fe);
		}

		return list.size();
	}

	private void updateStartEnabled() {
		final List<FileEntry> list0 = new ArrayList<FileEntry>();
		for (int i = 0; i < fileTable.size(); i++) {
			FileEntry f = fileTable.getEntry(i);
			list0.add(f);
		}
		final List<FileEntry> list = FileEntry.findConflicts(list0, null);

		// Running is allowed only when the table has rows and findConflicts reports none.
		boolean on = CollectionUtils.isEmpty(list) && (fileTable.size() > 0);

		runToggle.setEnabled(on);
	}

	private void selectDuplicates() {
		final List<FileEntry> list0 = new ArrayList<FileEntry>();
		for (int i = 0; i < fileTable.size(); i++) {
			FileEntry f = fileTable.getEntry(i);
			list0.add(f);
		}
		final List<FileEntry> list = FileEntry.findDuplicates(list0, null);

		// With no duplicates the current selection is left untouched; otherwise it is replaced by
		// the rows whose status is DUPLICATEPOSITION.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		fileTable.getTable().clearSelection();

		for (int i = 0; i < fileTable.size(); i++) {
			FileEntry fe = fileTable.getEntry(i);

			if (fe.getStatusCode() == Status.DUPLICATEPOSITION.code()) {
				fileTable.getTable().addRowSelectionInterval(i, i);
			}
		}
	}

	private Path chooseDirectory(Path path0) {
		final DirectoryChooser dc = new DirectoryChooser();	
		
		dc.setTitle(Messages.format(STRINGS[29], new Object[0]));
		
		// The initial directory is set only when the suggested path exists.
		if (path0 != null && path0.toFile().exists()) {
			dc.setInitialDirectory(path0.toFile());
		}

		final FileDialogs fc = new FileDialogs(dc);
		final File file = fc.show();

		// Returns the chosen folder if it exists, else its parent if that exists, else null; a
		// cancelled dialog also gives null.
		if (file != null) {
			if (file.exists()) {
				return file.toPath();
			}
			if (file.getParentFile().exists()) {
				return file.getParentFile().toPath();							
			}
		}
		return null;
	}

	private Path pickOutputPath() {
		// The typed path is stored first so the chooser opens there; when the chooser returns
		// nothing, the typed path itself is returned.
		outputPath = Paths.get(outputField.getText());
		
		Path result = outputPath;
		Path folder = chooseDirectory(this.outputPath);
		
		if (folder != null) {
			result = folder.toAbsolutePath();
		}

		return result;
	}

	/**
	 * Runs after every scan: shows the wait cursor, locks the run toggle and processes the whole
	 * table with a ProcessWorker whose completion calls onProcessingDone.
	 */
	private void startProcessing() {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		runToggle.setEnabled(false);
		runToggle.setText(STRINGS[13]);
		
		ProcessWorker worker = new ProcessWorker(frameHelper.getSettings(), fileTable, progressBar);
		worker.addPropertyChangeListener(progressBar);
		worker.setOnDone(this::onProcessingDone);
		worker.execute();
	}

	private void onProcessingDone() {
		System.out.println(STRINGS[19]);

		fileTable.refresh();
		progressBar.setProgress(0);

		// The run toggle is re-enabled first, and refreshAll then disables it again if conflicts
		// exist, so this order matters.
		updateRunButtons(true);
		
		refreshAll();
		
		int count = fileTable.size();

		statusLabel.setText(STRINGS[57] + count);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void runProcessing() {
		
		
		// A failed licence check returns before any control or state changes.
		if (! verifyLicence()) {
			return;
		}
		
		setControlsEnabled(true);

		elapsedLabel.setVisible(true);
		startTime = System.currentTimeMillis();

		outputPath = Paths.get(outputField.getText());

		// Get the location of the current JAR or class
		String jarPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
		
		// Decode the path (in case of spaces or special characters)
		String decodedPath = jarPath.replace(STRINGS[67], " ");

		// Get the directory path
		String directoryPath = decodedPath.substring(0, decodedPath.lastIndexOf(File.separator));

		updateRunButtons(false);
		processedCount = 0;
		progressBar.setProgress(0);
		// Starts at -1 so the first launched row is index 0 and currentIndex ends on the last row
		// started.
		currentIndex = -1; // reset index

		startLevel = (Integer) threadsSpinner.getValue();
		
		Log.logger.info(STRINGS[43], Integer.valueOf(startLevel));

		// Launches up to startLevel tasks at once; with 3 threads and 2 rows, rows 0 and 1 start,
		// the third slot gets no entry and is skipped, and currentIndex ends at 1.
		for (int i = 1; i <= startLevel; i++) {
			FileEntry f = fileTable.getEntry(currentIndex + 1);
			
			if (f == null) {
				continue;
			}
			currentIndex++;

			int fn=currentIndex + 1;
			int size=fileTable.size();
			
			statusLabel.setText(STRINGS[53] + (fn )+ STRINGS[121]+size);
			
			Path resolvedPath=resolveOutputPath(outputPath, f);
			
			ProcessTask task = new ProcessTask(frameHelper.getSettings(), f, f.getProgress(), false, resolvedPath, suffixField.getText());
			// Only the first task prepares its output folder; a failure is printed and the task
			// still runs.
			if (i==1) {
				try {
					FileEntry.prepareFolder(resolvedPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			task.addPropertyChangeListener(f.getProgress());
			// Each task, when done, calls onFileDone, which starts at most one further row, so no
			// more than startLevel tasks run at once.
			task.setOnDone(() -> onFileDone(f));
			task.execute();
			
			TimeUtil.update(false);
		}
	}

	private boolean verifyLicence() {
		final ConfigLoader cfg = context.getAccount();
		
		// With no account loaded, processing is refused without a message.
		if (cfg == null) { 
			return false;
		}
			
		// Accounts in DISTRIB state skip all credit checks.
		if (cfg.getActivationState()==ActivationState.DISTRIB) {
			return true;
		}
		
		{
		// Audio/video rows are checked against the keyAlpha item and other types against keyBeta;
		// for example, 12 audio rows with a count of 10 fail with an error.
		final int f=fileTable.countMatching(FileEntry.Kind.audioVideoTypes());
		if (f>0 && !checkRequirement(cfg,keyAlpha,f)) {
			return false;
		}
		}
		
		{
			final int e=fileTable.countMatching(FileEntry.Kind.otherTypes());
			if (e>0  && !checkRequirement(cfg,keyBeta, e)) {
				return false;
			}
			}		
		
		return true;
	}
	
	private boolean checkRequirement(ConfigLoader cfg,String key,final int needed) {
		LicenceItem purchased = cfg.getItem(key);
		// A missing item and an insufficient count show different messages; key == keyAlpha
		// selects the audio/video wording.
		if (purchased==null) {
			showError(STRINGS[112],key==keyAlpha);
			return false;
		}
		if (purchased.getCount()<needed) {
			showError(STRINGS[55],key==keyAlpha);
			return false;				
		}
		return true;
	}
	
	private void showError(String k,boolean audioVideo) {
		System.err.println(k);
		StringBuilder b=new StringBuilder();
		String title="";
		
		// Reference comparison works because every STRINGS element is interned; a k matching
		// neither constant produces a dialog with empty message and title.
		if (k==STRINGS[142]) {
			b.append(STRINGS[66]);
			b.append(audioVideo?STRINGS[10]:STRINGS[125]);
			title=STRINGS[95];
		} else if (k==STRINGS[116]) {
			b.append(STRINGS[101]);
			b.append(audioVideo?STRINGS[8]:STRINGS[20]);
			title=STRINGS[47];
		}
		JOptionPane.showMessageDialog(frame, b.toString(), title, JOptionPane.ERROR_MESSAGE);
	}

	private Path resolveOutputPath(Path rootFolder,FileEntry f) {
		Path outFolder=rootFolder;
		
		// Keeps the source layout by removing the root prefix returned by FilenameUtils.getPrefix
		// and resolving the rest under outputPath, so output /out and entry path /home/u/music
		// give /out/home/u/music; both callers pass outputPath as rootFolder.
		if (keepStructure.isSelected()) {
			final Path p = f.getPath();
			
			String prefix = FilenameUtils.getPrefix(p.toString());
			String relPath = p.toString().substring(prefix.length());
			
			outFolder = outputPath.resolve(relPath);
		}

		Log.logger.info(STRINGS[65], f.getId(), outFolder);
		
		// A missing folder is created with its parents; if creation fails the error is logged and
		// the path is still returned.
		if (!(outFolder.toFile().exists()) && !outFolder.toFile().mkdirs()) {
			Log.logger.error(STRINGS[124], outFolder);
		}
		
		return outFolder;
	}
	
	private void onFileDone(FileEntry f) {
		processedCount++;

		// Only a result of 1 consumes one licence credit: keyBeta for other kinds, keyAlpha for
		// audio/video; a failed consume is only logged.
		if (f.getResult() == 1) { // done
			final ConfigLoader ctx= context.getAccount();
			
			if (FileEntry.Kind.isOther(f.getKind())) {
				if (!ctx.consume(keyBeta, 1)) {
					Log.logger.error(STRINGS[62], keyBeta);
				}
			} else if (FileEntry.Kind.isAudioVideo(f.getKind()) && !ctx.consume(keyAlpha, 1)) {
				Log.logger.error(STRINGS[60], keyAlpha);
			}
		}

		// The percentage is computed in float and truncated, so 3 of 8 rows gives 37.
		int percentage = (int) (100.0F * processedCount / fileTable.size());

		progressBar.setProgress(percentage);

		Log.logger.info(STRINGS[70], f.getName());
		
		TimeUtil.update(false);

		fileTable.refresh();

		currentIndex++;

		final FileEntry next = fileTable.getEntry(currentIndex);

 		// The next row starts only if its progress state is -1, meaning not yet started; otherwise
 		// this branch is skipped and controls, cursor and status are restored.
 		if (next !=null && next.getProgressState() == -1) {
			{
				int pos=currentIndex + 1;
				int sz=fileTable.size();
				
				statusLabel.setText(STRINGS[85] + pos+ STRINGS[111]+sz);
			}

			Path resolvedPath=resolveOutputPath(outputPath,next);
			ProcessTask task = new ProcessTask(frameHelper.getSettings(), next, next.getProgress(), false, resolvedPath, suffixField.getText());
			task.addPropertyChangeListener(next.getProgress());
			task.setOnDone(() -> onFileDone(next));
			task.execute();

			fileTable.refresh();
		} else {
			Log.logger.info(STRINGS[51]);
			
			setControlsEnabled(false);

			updateRunButtons(true);

			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			int count = fileTable.size();

			statusLabel.setText(STRINGS[73]+count + STRINGS[113]);
			
			fileTable.refresh();
		}
	}

	private static void attachPopup(Component component, JPopupMenu popupMenu) {
		component.addMouseListener(new PopupListener(popupMenu));
	}

	private void updateRunButtons(boolean aRun) {
		if (runToggle == null) {
			return;
		}
		
		// In the idle state the toggle is enabled only when rows exist; in the running state it is
		// always disabled.
		int count=(fileTable!=null)?fileTable.size():0;
		runToggle.setEnabled(aRun && count > 0);
		
		// reset state
		runToggle.setSelected(false);

		String text = (aRun)?STRINGS[31]:STRINGS[36];
		runToggle.setText(text);
		
		final String icon0 = (aRun)? STRINGS[77] : STRINGS[11];
		runToggle.setIcon(IconLoader.loadIcon(icon0, iconSize));
		
		final String icon1 = (aRun)? STRINGS[77]:STRINGS[11];
		// The rollover uses the same icon name as the normal icon, loaded six pixels larger.
		runToggle.setRolloverIcon(IconLoader.loadIcon(icon1, iconSize+6));
	}
}
