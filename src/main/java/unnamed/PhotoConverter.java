/*
 * A Swing window that scans a source folder for photo items, can narrow them by a name prefix, and
 * runs the chosen processing mode (copy with resize and grayscale options, rename, move, or crop)
 * on background threads. The constructor builds every panel and ends with refreshState(1), which
 * starts a ScanTask thread whose result comes back through onScanFinished and is stored in the
 * item list. The start button hands either the filtered or the full list to processItems, which
 * starts a PhotoConvertTask. The static helpers numberItem and convertItem each work on a single
 * item, and convertItem reports progress through a string consumer. main must assign the static
 * instance and fileChooser, which the exit button and the folder dialogs depend on.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import annotations.NonNull;

import imaging.ImageConverter;
import imaging.ImageMode;
import imaging.ImageWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class PhotoConverter extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned only in main after the constructor returns; the exit button and showDialog go
	 * through it.
	 */
	private static PhotoConverter instance;
	/** All items to process. */
	private List<Document2> items;
	/**
	 * Result of the last prefix filter. The start button uses it only while the filter box is
	 * ticked and the apply button is disabled, which marks the filter as applied.
	 */
	private List<Document2> filteredItems;
	private static final String outputSuffixKey;

	/**
	 * Set by onScanFinished; chooseFolder opens the chooser in this folder.
	 */
	File selectedFolder;
	static String outputSuffix;
	/**
	 * Denominator of the progress percentage in waitForTasks, so it must hold the number of
	 * submitted futures before that loop runs.
	 */
	int totalCount;

	private JButton folderButton;
	private JButton browseFileButton;
	private JButton clearLogButton;
	JButton startButton;
	private JButton exitButton;
	JProgressBar progressBar;
	private JTextField folderField;
	JTextField outputFolderField;
	JTextField suffixField;
	private static FileChooser2 fileChooser;
	private JLabel countLabel;
	private JLabel renameStatusLabel;
	JLabel progressLabel;
	private JPanel optionsPanel;
	JRadioButton copyRadio;
	JRadioButton renameRadio;
	JRadioButton moveRadio;
	JLabel messageLabel;
	private JLabel qualityLabel;
	private JLabel sizeLabel;
	JSpinner scaleSpinner;
	JCheckBox recursiveCheck;
	JCheckBox flattenCheck;
	JCheckBox keepOriginalCheck;
	private JScrollPane logScroll;
	private JTextArea logArea;
	private JPanel resizePanel;
	private JPanel copyPanel;
	private JPanel renamePanel;
	private JPanel movePanel;
	private final ButtonGroup modeGroup;
	private JPanel logPanel;
	private JPanel folderPanel;
	private JCheckBox filterCheck;
	private JTextField filterTextField;
	JButton applyFilterButton;
	JLabel filterCountLabel;
	private JLabel filterLabel;
	JSpinner widthSpinner;
	JSpinner thumbSpinner;
	JSpinner renameSpinner;
	private JLabel widthLabel;
	/**
	 * Set to true when a scan starts and back to false only when waitForTasks finishes.
	 */
	boolean busy;
	private static final FileFilter imageFileFilter;
	static final ExecutorService executor;
	/**
	 * Forwards task messages into the log area; it has the shape convertItem expects for its
	 * consumer.
	 */
	Consumer<String> logConsumer;
	private JPanel grayscalePanel;
	JCheckBox grayscaleCheck;
	JSpinner minSpinner;
	private JLabel minLabel;
	private JLabel maxLabel;
	JSpinner maxSpinner;
	private JPanel rangePanel;
	JCheckBox aspectCheck;
	private JPanel cropPanel;
	JRadioButton cropRadio;
	private JLabel heightLabel;
	private JLabel cropLabel;
	private JTextField cropField;
	JComboBox formatCombo;
	private JLabel formatLabel;
	private JLabel renameLabel;
	private JLabel suffixLabel;
	/**
	 * Every caption, font name, key and MigLayout constraint is looked up here by index; it is
	 * filled in the static block.
	 */
	private static final String[] strings;
	
	public PhotoConverter() {
		super();
		// Nothing is scanned yet, so both item lists stay null until onScanFinished;
		// filterByPrefix and matchOutputFiles accept that null.
		items = null;
		filteredItems = null;
		selectedFolder = null;
		totalCount = 0;
		modeGroup = new ButtonGroup();
		busy = false;
		logConsumer = (t) -> log(t);

		Class<?> c = PhotoConverter.class;
		setIconImage(ImageUtil.loadIcon(c, strings[62]));
		// Theme settings go into a Properties map. A failure to set the look and feel is only
		// logged at debug level, and the window is then built with the default look.
		Properties p = new Properties();
		p.put(strings[112], "");
		p.put(strings[55], strings[69]);
		p.put(strings[146], strings[63]);
		p.put(strings[68], strings[63]);
		p.put(strings[124], strings[61]);
		p.put(strings[108], strings[15]);
		p.put(strings[162], strings[118]);
		try {
			AluminiumLookAndFeel.setTheme(p);
			UIManager.setLookAndFeel(strings[107]);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
		setTitle(strings[13]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// MigLayout takes layout, column and row constraints in that order; the same pattern is
		// used for every panel.
		getContentPane().setLayout(new MigLayout("", strings[84], strings[27]));
		
		folderPanel = new JPanel();
		folderPanel.setLayout(new MigLayout("", strings[102], strings[110]));
		// Folders can be dropped on the whole folder panel as well as on the folder text field
		// below.
		new FileDropHandler(folderPanel, new PanelDropListener(this));
		
		getContentPane().add(folderPanel, strings[21]);
		
		JLabel folderLabel = new JLabel(strings[48]);
		folderPanel.add(folderLabel, strings[45]);
		messageLabel = new JLabel(strings[44]);
		folderPanel.add(messageLabel, strings[129]);
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		messageLabel.setFont(new Font(strings[1], Font.BOLD, 12));
		messageLabel.setForeground(Color.DARK_GRAY);
		
		folderField = new JTextField();
		folderPanel.add(folderField, strings[85]);
		folderField.setFont(new Font(strings[1], Font.PLAIN, 10));
		folderField.addKeyListener(new FolderKeyListener(this));
		folderField.setColumns(10);
		new FileDropHandler(folderField, new FieldDropListener(this));
		folderButton = new JButton(strings[11]);
		folderButton.addActionListener((ActionEvent e) -> {
			chooseFolder();
		});
		folderPanel.add(folderButton, strings[51]);
		
		filterCheck = new JCheckBox(strings[74]);
		// The filter text, apply button, count and label are shown only while the filter box is
		// ticked. They start hidden because the box starts unticked.
		filterCheck.addActionListener((l) -> {
			filterTextField.setVisible(filterCheck.isSelected());
			applyFilterButton.setVisible(filterCheck.isSelected());
			filterCountLabel.setVisible(filterCheck.isSelected());
			filterLabel.setVisible(filterCheck.isSelected());
		});
		folderPanel.add(filterCheck, strings[139]);
		
		formatLabel = new JLabel(strings[5]);
		folderPanel.add(formatLabel, strings[28]);
		
		formatCombo = new JComboBox();
		formatCombo.addItemListener(new FormatItemListener(this));
		formatCombo.setModel(new DefaultComboBoxModel(PhotoLayout.values()));
		// Index 2 preselects the third PhotoLayout value, so the enum needs at least three
		// constants.
		formatCombo.setSelectedIndex(2);
		folderPanel.add(formatCombo, strings[37]);

		filterLabel = new JLabel(strings[98]);
		folderPanel.add(filterLabel, strings[90]);
		
		recursiveCheck = new JCheckBox(strings[128]);
		folderPanel.add(recursiveCheck, strings[97]);
		recursiveCheck.setSelected(true);
		// Unticking recursive scanning disables and clears flattening; ticking it again re-enables
		// the box but leaves it unticked.
		recursiveCheck.addActionListener((l) -> {
			flattenCheck.setEnabled(recursiveCheck.isSelected());
			flattenCheck.setSelected(false);
		});

		flattenCheck = new JCheckBox(strings[65]);
		folderPanel.add(flattenCheck, strings[9]);
		flattenCheck.setEnabled(true);
		flattenCheck.setSelected(false);

		filterTextField = new JTextField();
		filterTextField.addKeyListener(new FilterKeyListener(this));
		filterTextField.setFont(new Font(strings[1], Font.BOLD, 12));
		filterTextField.setHorizontalAlignment(SwingConstants.CENTER);
		folderPanel.add(filterTextField, strings[0]);
		filterTextField.setColumns(10);
		
		filterCountLabel = new JLabel(strings[115]);
		filterCountLabel.setFont(new Font(strings[1], Font.PLAIN, 11));
		folderPanel.add(filterCountLabel, strings[80]);
		
		applyFilterButton = new JButton(strings[111]);
		applyFilterButton.addActionListener((l) -> {
			// The filter text is upper-cased, and filterByPrefix upper-cases the item names too,
			// so the match ignores case.
			filteredItems = filterByPrefix(items, filterTextField.getText().toUpperCase());
			// Disabling the button records that the filter is applied; the start button and
			// onScanFinished test this state.
			applyFilterButton.setEnabled(false);
			filterCountLabel.setText(strings[127] + filteredItems.size());
			filterCountLabel.setFont(new Font(strings[1], Font.BOLD, 11));
		});
		folderPanel.add(applyFilterButton, strings[40]);
		
		applyFilterButton.setVisible(filterCheck.isSelected());
		filterCountLabel.setVisible(filterCheck.isSelected());
		filterTextField.setVisible(filterCheck.isSelected());
		filterLabel.setVisible(filterCheck.isSelected());
		
		optionsPanel = new JPanel();
		getContentPane().add(optionsPanel, strings[24]);
		optionsPanel.setLayout(new MigLayout("", strings[155], strings[95]));
		
		// Starts at 1.1 and ranges from 0.1 to 2.0 in steps of 0.1.
		SpinnerNumberModel scaleSpinnerModel = new SpinnerNumberModel(1.1f, 0.1, 2.0, 0.1f);
		
		copyPanel = new JPanel();
		copyPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(copyPanel, strings[132]);
		copyPanel.setLayout(new MigLayout(strings[96], strings[29], strings[106]));
		copyRadio = new JRadioButton(strings[156]);
		// Copy, rename and move first recompute which mode panels are enabled, then refresh the
		// state for the new mode.
		copyRadio.addActionListener((ActionEvent l) -> {
			setModeEnabled(true);
			refreshState(0);
		});
		modeGroup.add(copyRadio);
		copyPanel.add(copyRadio, strings[57]);

		resizePanel = new JPanel();
		copyPanel.add(resizePanel, strings[33]);
		resizePanel.setLayout(new MigLayout("", strings[12], strings[130]));
		
		aspectCheck = new JCheckBox(strings[46]);
		aspectCheck.setSelected(true);
		resizePanel.add(aspectCheck, strings[116]);
		
		qualityLabel = new JLabel(strings[25]);
		resizePanel.add(qualityLabel, strings[66]);
		
		thumbSpinner = new JSpinner();
		// Spinner for the value next to the quality label; allows 1 to 50 and starts at 1.
		thumbSpinner.setModel(new SpinnerNumberModel(1, 1, 50, 1));
		thumbSpinner.setToolTipText(strings[120]);
		resizePanel.add(thumbSpinner, strings[122]);
		
		countLabel = new JLabel("");
		resizePanel.add(countLabel, strings[103]);
		
		heightLabel = new JLabel(strings[59]);
		resizePanel.add(heightLabel, strings[42]);
		
		widthSpinner = new JSpinner();
		widthSpinner.setToolTipText(strings[125]);
		// Allows 1 to 50 and starts at 4.
		widthSpinner.setModel(new SpinnerNumberModel(4, 1, 50, 1));
		resizePanel.add(widthSpinner, strings[35]);
		
		widthLabel = new JLabel(strings[83]);
		resizePanel.add(widthLabel, strings[100]);
		
		sizeLabel = new JLabel(strings[72]);
		resizePanel.add(sizeLabel, strings[119]);
		
		scaleSpinner = new JSpinner();
		resizePanel.add(scaleSpinner, strings[91]);
		scaleSpinner.setModel(scaleSpinnerModel);
		
		renamePanel = new JPanel();
		renamePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(renamePanel, strings[93]);
		
		renameRadio = new JRadioButton(strings[75]);
		renameRadio.addActionListener((l) -> {
			setModeEnabled(true);
			refreshState(0);
		});
		renamePanel.setLayout(new MigLayout(strings[151], strings[16], strings[2]));
		modeGroup.add(renameRadio);
		renamePanel.add(renameRadio, strings[149]);
		
		renameLabel = new JLabel(strings[20]);
		renamePanel.add(renameLabel, strings[88]);
		
		outputFolderField = new JTextField("");
		renamePanel.add(outputFolderField, strings[3]);
		
		browseFileButton = new JButton(strings[79]);
		browseFileButton.addActionListener((l) -> {
			chooseOutputFolder();
		});
		outputFolderField.setFont(new Font(strings[1], Font.PLAIN, 10));
		outputFolderField.addKeyListener(new OutputKeyListener(this));
		renamePanel.add(browseFileButton, strings[77]);
		
		suffixLabel = new JLabel(strings[113]);
		renamePanel.add(suffixLabel, strings[140]);
		
		JLabel label = new JLabel(strings[67]);
		renamePanel.add(label, strings[18]);
		
		suffixField = new JTextField(strings[161]);
		renamePanel.add(suffixField, strings[70]);
		suffixField.setFont(new Font(strings[1], Font.PLAIN, 10));
		
		keepOriginalCheck = new JCheckBox(strings[49]);
		renamePanel.add(keepOriginalCheck, strings[157]);
		keepOriginalCheck.setSelected(true);
		
		renameSpinner = new JSpinner();
		// Float model from 0 to 20 in whole steps, starting at 1.
		renameSpinner.setModel(new SpinnerNumberModel(1f, 0f, 20f, 1f));
		renameSpinner.setToolTipText(strings[81]);
		renamePanel.add(renameSpinner, strings[58]);
		
		renameStatusLabel = new JLabel(strings[147]);
		renamePanel.add(renameStatusLabel, strings[163]);
		
		movePanel = new JPanel();
		movePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(movePanel, strings[109]);
		
		moveRadio = new JRadioButton(strings[86]);
		moveRadio.addActionListener((l) -> {
			setModeEnabled(true);
			refreshState(0);
		});
		movePanel.setLayout(new MigLayout(strings[151], strings[158], strings[7]));
		modeGroup.add(moveRadio);
		movePanel.add(moveRadio, strings[152]);
		
		JPanel progressPanel = new JPanel();
		getContentPane().add(progressPanel, strings[38]);
		progressPanel.setLayout(new MigLayout("", strings[56], strings[104]));
		
		progressLabel = new JLabel("");
		progressPanel.add(progressLabel, strings[31]);
		
		progressBar = new JProgressBar();
		progressPanel.add(progressBar, strings[93]);
		
		logPanel = new JPanel();
		getContentPane().add(logPanel, strings[150]);
		logPanel.setLayout(new MigLayout(strings[151], strings[148], strings[105]));
		
		logArea = new JTextArea();
		logArea.setFont(new Font(strings[134], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		((DefaultCaret)logArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, strings[132]);
		
		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, strings[23]);
		buttonPanel.setLayout(new MigLayout(strings[151], strings[56], strings[26]));
		
		clearLogButton = new JButton(strings[73]);
		clearLogButton.addActionListener((l) -> {
			clearLog();
		});
		buttonPanel.add(clearLogButton, strings[87]);
		
		startButton = new JButton(strings[99]);
		startButton.addActionListener((l) -> {
			// The filtered list is used only when the filter is ticked and applied; otherwise the
			// full scan result is processed.
			if (filterCheck.isSelected() && !applyFilterButton.isEnabled()) {
				processItems(filteredItems);
			} else {
				processItems(items);
			}
		});
		buttonPanel.add(startButton, strings[142]);
		
		exitButton = new JButton(strings[54]);
		exitButton.addActionListener((l) -> {
			// Relies on the static instance set in main, then ends the JVM.
			instance.setVisible(false);
			instance.dispose();
			System.exit(0);
		});
		buttonPanel.add(exitButton, strings[144]);
		// The window is packed before the grayscale and crop panels are added below, so they are
		// not part of that first sizing.
		pack();
		setLocationRelativeTo(null);
		// All options start disabled, and copy is the default mode. The grayscale and crop panels
		// do not exist yet at this call.
		Captions.setAllEnabled(optionsPanel, false, null);
		copyRadio.setSelected(true);
		grayscalePanel = new JPanel();
		copyPanel.add(grayscalePanel, strings[19]);
		grayscalePanel.setLayout(new MigLayout("", strings[56], strings[36]));
		grayscaleCheck = new JCheckBox(strings[50]);
		grayscalePanel.add(grayscaleCheck, strings[31]);
		
		rangePanel = new JPanel();
		grayscalePanel.add(rangePanel, strings[93]);
		rangePanel.setLayout(new MigLayout("", strings[153], strings[6]));
		
		minLabel = new JLabel(strings[14]);
		rangePanel.add(minLabel, strings[31]);
		
		minSpinner = new JSpinner();
		rangePanel.add(minSpinner, strings[136]);
		// Minimum gray level from 0 to 255, starting at 0; the maximum spinner below starts at
		// 245.
		minSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
		
		maxLabel = new JLabel(strings[64]);
		rangePanel.add(maxLabel, strings[123]);
		
		maxSpinner = new JSpinner();
		rangePanel.add(maxSpinner, strings[159]);
		maxSpinner.setModel(new SpinnerNumberModel(245, 0, 255, 1));
		
		cropPanel = new JPanel();
		cropPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(cropPanel, strings[82]);
		cropPanel.setLayout(new MigLayout(strings[151], strings[34], strings[6]));
		
		cropRadio = new JRadioButton(strings[133]);
		modeGroup.add(cropRadio);
		// Crop only refreshes the state and does not call setModeEnabled, so the copy and rename
		// panels keep their previous enabled state.
		cropRadio.addActionListener((l) -> {
			refreshState(0);
		});
		cropPanel.add(cropRadio, strings[132]);
		
		cropLabel = new JLabel(strings[39]);
		cropPanel.add(cropLabel, strings[135]);
		
		cropField = new JTextField("");
		cropField.setFont(new Font(strings[1], Font.PLAIN, 10));
		cropPanel.add(cropField, strings[131]);
		// The frame is shown first, and then refreshState(1) scans whatever the folder field
		// holds. At startup that field is empty.
		setVisible(true);
		refreshState(1);
	}
	
	/**
	 * Change UI according to current state.
	 * @param mode 0 when the selected mode changed, otherwise the folder is scanned again
	 */
	void refreshState(int mode) {
		// Start stays disabled unless a branch below sets this flag.
		boolean enabled = false;
		// Returns early if called before the constructor has created the radio buttons.
		if (copyRadio == null) {
			return;
		}
		if (mode == 0) {
			if (copyRadio.isSelected()) {
				// In copy mode a new scan is started. startScan always returns true, and
				// onScanFinished later sets the start button again based on whether any items were
				// found.
				enabled = startScan();
			} else if (renameRadio.isSelected()) {
				// Rename mode can start only if at least one scanned item has a matching file in
				// the output folder.
				enabled = matchOutputFiles() > 0;
			} else if (moveRadio.isSelected()) {
				enabled = true;
			} else if (cropRadio.isSelected()) {
				enabled = true;
			} else {
				// No mode is selected, so every option is disabled and start stays off.
				Captions.setAllEnabled(optionsPanel, false, null);
			}
		} else {
			// Any other mode value forces a rescan and enables all options, with the mode panels
			// then limited by setModeEnabled.
			enabled = true;
			startScan();
			Captions.setAllEnabled(optionsPanel, enabled, null);
			setModeEnabled(enabled);
		}
		startButton.setEnabled(enabled);
	}

	/**
	 * Enables the copy and rename panels, each only while its mode is selected.
	 */
	private void setModeEnabled(boolean enabled) {
		// The move and crop panels are not touched here.
		Captions.setAllEnabled(copyPanel, copyRadio.isSelected() && enabled, JRadioButton.class);
		Captions.setAllEnabled(renamePanel, renameRadio.isSelected() && enabled, JRadioButton.class);
	}

	private void enableOptions(boolean enabled) {
		Captions.setAllEnabled(optionsPanel, enabled, null);
		// A blanket enable switches on every mode panel, so setModeEnabled runs afterwards to
		// disable the panels of unselected modes again.
		if (enabled) {
			setModeEnabled(enabled);
		}
	}

	/**
	 * Called with the result of a folder scan.
	 */
	boolean onScanFinished(ArrayList<Document2> found, File folder) {
		// The folder panel that startScan disabled is re-enabled here, whatever the result.
		this.items = found;
		this.selectedFolder = folder;
		Captions.setAllEnabled(folderPanel, true, null);
		startButton.setEnabled(!this.items.isEmpty());
		// An empty scan returns false and leaves the option panels in their current state.
		if (this.items.isEmpty()) {
			return false;
		}
		Captions.setAllEnabled(optionsPanel, true, null);
		setModeEnabled(true);
		// If a filter was applied before the rescan, it is run again on the new items so
		// filteredItems does not refer to the old scan.
		if (filterCheck.isSelected() && !applyFilterButton.isEnabled()) {
			filteredItems = filterByPrefix(this.items, filterTextField.getText().toUpperCase());
		}
		return true;
	}

	/**
	 * Scans the source folder in a background thread.
	 */
	private boolean startScan() {
		String text = folderField.getText();
		File folder = new File(text);
		PhotoLayout format = (PhotoLayout) formatCombo.getSelectedItem();
		// Each scan gets a new list, which is passed to the ScanTask.
		ArrayList<Document2> found = new ArrayList<>();
		messageLabel.setText(strings[30]);
		messageLabel.setFont(new Font(strings[4], Font.BOLD, 12));
		messageLabel.setForeground(Color.ORANGE);
		// The folder controls stay disabled until onScanFinished re-enables them.
		Captions.setAllEnabled(folderPanel, false, null);
		busy = true;
		ScanTask task = new ScanTask(this, folder, found, format);
		new Thread(task).start();
		// The result of the scan is not known yet; it arrives later through onScanFinished.
		return true;
	}

	/**
	 * Matches the items against the files of the output folder.
	 * @return the number of matched items
	 */
	private int matchOutputFiles() {
		// Nothing has been scanned yet, so there is nothing to match.
		if (items == null) {
			return 0;
		}
		int matched = 0;
		String text = outputFolderField.getText();
		ArrayList<File> files = new ArrayList<>();
		File folder = new File(text);
		log(strings[17] + folder + strings[117] + folderField.getText());
		// Gathers the output folder's files recursively, using the same filter and skip rule as
		// the source side.
		collectFiles(folder, files);
		List<Document2> unmatched = new ArrayList<>(items);
		for (Document2 item : items) {
			for (File file : files) {
				// Extensions are ignored. For example, item base name IMG_01 with suffix _s
				// matches output file IMG_01_s.jpg.
				if (FilenameUtils.getBaseName(file.getName()).equals(item.getFileBaseName() + suffixField.getText())) {
					log(strings[114] + file.getAbsolutePath() + strings[143] + item.getPath());
					matched++;
					unmatched.remove(item);
					// A matched file is removed so it cannot match a second item. The break that
					// follows leaves the inner loop at once, so changing the list does not disturb
					// its iteration.
					files.remove(file);
					break;
				}
			}
		}
		log(strings[53] + matched + "" + items.size() + strings[78]);
		// Each item left without a match is logged by base name.
		for (Document2 item : unmatched) {
			log(strings[126] + item.getFileBaseName() + "");
		}
		return matched;
	}
	
	/** 
	 * Filter items based on prefix.
	 */
	private static List<Document2> filterByPrefix(List<Document2> input, String criteria) {
		List<Document2> result = new ArrayList<>();
		// A null input gives an empty list. An empty criteria string matches every item, because
		// startsWith of an empty string is always true.
		if (input != null) {
			for (Document2 item : input) {
				if (item.getName().toUpperCase().startsWith(criteria)) {
					result.add(item);
				}
			}
		}
		return result;
	}

	void onFilesDropped(File[] files) {
		// An empty drop does nothing; otherwise only the first dropped file is used.
		if (files.length > 0) {
			File file = files[0];
			if (file.exists()) {
				String path = file.getAbsolutePath();
				// Source and output folders are both set to the dropped path.
				folderField.setText(path);
				outputFolderField.setText(path);
				enableOptions(true);
			}
			// A rescan runs even when the dropped file does not exist, in which case it scans the
			// unchanged folder field.
			refreshState(1);
		}
	}

	/**
	 * Let the user select the source folder.
	 */
	private void chooseFolder() {
		// Uses the static chooser created in main, starting at the last scanned folder if there is
		// one.
		if (selectedFolder != null) {
			fileChooser.setCurrentDirectory(selectedFolder);
		}
		fileChooser.setDialogTitle(strings[121]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		File file = showDialog(fileChooser);
		if (file != null) {
			// The output folder follows the chosen source folder.
			folderField.setText(file.getAbsolutePath());
			outputFolderField.setText(file.getAbsolutePath());
		}
		// The folder is rescanned even if the dialog was cancelled.
		refreshState(1);
	}

	/**
	 * Let the user select the output folder.
	 */
	private void chooseOutputFolder() {
		fileChooser.setDialogTitle(strings[43]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Passes the current source folder to FileChooser2.rememberDirectory before the dialog
		// opens.
		FileChooser2.rememberDirectory(new File(folderField.getText()));
		File file = showDialog(fileChooser);
		// On cancel the output field keeps its text, and no matching or rescan is triggered.
		if (file != null) {
			outputFolderField.setText(file.getAbsolutePath());
		}
	}

	/**
	 * Shows the chooser; a selection that does not exist yields its parent folder.
	 */
	private File showDialog(FileChooser2 chooser) {
		File file = null;
		// The dialog is modal on the frame, and focus is handed back to the frame after it closes.
		int result = chooser.showOpenDialog(instance);
		instance.requestFocus();
		// Returns null on cancel or when nothing is selected. Both callers pass the same static
		// chooser, so the fileChooser check below tests the same selection.
		if (result == JFileChooser.APPROVE_OPTION) {
			if (chooser.getSelectedFile() != null) {
				if (fileChooser.getSelectedFile().exists()) {
					file = chooser.getSelectedFile();
				} else {
					// A typed path that does not exist falls back to its parent folder.
					file = new File(chooser.getSelectedFile().getParent());
				}
			}
		}
		return file;
	}

	/**
	 * Collects the files of a folder and its sub folders.
	 */
	private void collectFiles(File folder, ArrayList<File> list) {
		// listFiles returns null when the path is not a readable directory, so a bad folder simply
		// adds nothing. Subfolders are entered only if the image filter accepts them.
		File[] files = folder.listFiles(imageFileFilter);
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Folders whose name contains this marker are skipped together with everything
					// below them.
					if (!file.getName().contains(strings[52])) {
						collectFiles(file, list);
					}
				} else {
					// Files are appended depth-first into the caller's list.
					list.add(file);
				}
			}
		}
	}

	/**
	 * Process a list of items in a background thread.
	 */
	private void processItems(List<Document2> sourceItems) {
		startButton.setEnabled(false);
		String text = cropField.getText();
		// An empty crop field means numbering starts at 1; any other text must parse as an int, or
		// parseInt throws before the task is created.
		int startNumber = text.isEmpty() ? 1 : Integer.parseInt(text);
		PhotoConvertTask task = new PhotoConvertTask(this, startNumber, sourceItems);
		new Thread(task).start();
	}

	/**
	 * Assigns a number to the item.
	 * @return the next number, or the same one if numbering failed
	 */
	public static int numberItem(@NonNull Document2 item, int number) {
		try {
			// The number is set on the item before it is written to the file, so the item keeps it
			// even if the write fails.
			item.setNumber(number);
			Path path = item.getPath();
			// A write that returns false is only logged, and the number still advances.
			if (!NumberWriter.write(path, number)) {
				Log.logger.error(strings[89] + path);
			}
		} catch (Exception e) {
			Log.logger.error(strings[160] + e.getMessage());
			// On an exception the same number is returned so the caller can reuse it. For example,
			// 5 stays 5, while a normal pass turns 5 into 6.
			return number;
		}
		number++;
		return number;
	}
	
	/**
	 * Clear the log area.
	 */
	final void clearLog() {
		// A null text empties the area.
		logArea.setText(null);
	}

	/**
	 * Updates the progress until all tasks are done.
	 */
	private void waitForTasks(List<Future<Boolean>> futures) {
		// Polls every 500 ms on the calling thread until no futures remain. The body runs at least
		// once, even for an empty list.
		do {
			futures.removeIf(future -> future.isDone());
			// For example, with totalCount 8 and 2 futures still running, done is 6 and percent is
			// 75.
			int done = totalCount - futures.size();
			int percent = (int) (done * 100.0F / totalCount);
			progressLabel.setText(String.format(strings[10], Integer.valueOf(done), Integer.valueOf(totalCount)));
			progressBar.setValue(percent);
			// Reaching 100 percent happens on the pass where the last future is removed, so the
			// completion message is logged once, just before the loop ends.
			if (percent >= 100) {
				log(strings[41]);
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				Log.logger.error(e.getMessage() + "\n" + Log.stackTrace(e));
				// The interrupt flag is restored after logging, and polling continues until the
				// list is empty.
				Thread.currentThread().interrupt();
				log(strings[141]);
			}
		} while (!futures.isEmpty());
		progressBar.setValue(100);
		busy = false;
	}

	/**
	 * Moves the files of an item to their target places and creates the missing ones.
	 */
	public static boolean convertItem(@NonNull Document2 item, Consumer<String> consumer) {
		long start = Calendar.getInstance().getTimeInMillis();
		boolean ok = true;
		SourceInfo source = item.getSource();
		TargetInfo target = item.getTarget();
		// Without a target there is nowhere to move files, so the item fails at once.
		if (target == null) {
			Log.logger.error(strings[145] + item.getName());
			return false;
		}
		String folderName = source.getFolderName();
		// Generated images go into a folder named after the source, next to the item's own path.
		Path outputFolder = item.getPath().getParent().resolve(folderName);
		String baseName = source.getBaseName();
		String name = item.getName();
		try {
			ImageMode mode = source.getImageMode();
			// A missing mode falls back to UNDEFINED, so the conversion and the mode property
			// below never see null.
			if (mode == null) {
				mode = ImageMode.UNDEFINED;
			}
			String depthName = source.fileName(FileKind.DEPTH_SOURCE, strings[47], ImageFormat.PNG);
			Path sourceFolder = target.getFolder();
			File depthFile = sourceFolder.resolve(depthName).toFile();
			File depthTarget = target.getPath(FileKind.DEPTH_SOURCE).toFile();
			// All further work depends on the depth source file being present in the target
			// folder. Without it, a message is reported and the method returns true.
			if (depthFile.exists()) {
				// Each existing target is deleted before renameTo, because File.renameTo may fail
				// when the destination exists. The boolean results of renameTo are not checked.
				if (depthTarget.exists()) {
					Files.delete(depthTarget.toPath());
				}
				depthFile.renameTo(depthTarget);

				File mapFile = sourceFolder.resolve(source.fileName(FileKind.DEPTH_MAP, strings[154], ImageFormat.PNG)).toFile();
				File mapTarget = target.getPath(FileKind.DEPTH_MAP).toFile();
				// Only the map's target is deleted, and only when a map file exists.
				if (mapFile.exists()) {
					if (mapTarget.exists()) {
						Files.delete(mapTarget.toPath());
					}
				}
				if (mapFile.exists()) {
					mapFile.renameTo(mapTarget);
					File extraFile = sourceFolder.resolve(source.fileName(FileKind.DEPTH_MAP_EXTRA, strings[154], ImageFormat.PNG)).toFile();
					File extraTarget = target.getPath(FileKind.DEPTH_MAP_EXTRA).toFile();
					if (extraFile.exists()) {
						if (extraTarget.exists()) {
							Files.delete(extraTarget.toPath());
						}
					}
					if (extraFile.exists()) {
						extraFile.renameTo(extraTarget);
					}
				} else {
					// With no depth map to move, a depth output is produced instead by reading the
					// moved depth file and converting it with the image mode.
					ImageWriter.write(ImageConverter.convert(ImageIO.read(depthTarget), mode), target.getOutput(null, OutputType.DEPTH, Variant.ORIG));
				}

				File firstPhoto = sourceFolder.resolve(source.fileName(FileKind.FIRST_PHOTO, strings[154], ImageFormat.JPG)).toFile();
				File firstTarget = target.getPath(FileKind.FIRST_PHOTO).toFile();
				if (firstPhoto.exists()) {
					if (firstTarget.exists()) {
						Files.delete(firstTarget.toPath());
					}
				}
				// The second-level file is moved only if the first photo was moved.
				if (firstPhoto.exists()) {
					firstPhoto.renameTo(firstTarget);
					File firstDerived = sourceFolder.resolve(source.fileName(FileKind.FIRST_DERIVED, strings[154], ImageFormat.JPG)).toFile();
					File firstDerivedTarget = target.getPath(FileKind.FIRST_DERIVED).toFile();
					if (firstDerived.exists()) {
						if (firstDerivedTarget.exists()) {
							Files.delete(firstDerivedTarget.toPath());
						}
					}
					if (firstDerived.exists()) {
						firstDerived.renameTo(firstDerivedTarget);
					} else {
						// Without a derived file, the moved first photo is saved again into the
						// output folder under the base name plus a fixed suffix.
						ImageUtil.saveImage(ImageIO.read(firstTarget), outputFolder, baseName + strings[32], 0);
					}
				}

				File secondPhoto = sourceFolder.resolve(source.fileName(FileKind.SECOND_PHOTO, strings[154], ImageFormat.JPG)).toFile();
				File secondTarget = target.getPath(FileKind.SECOND_PHOTO).toFile();
				if (secondPhoto.exists()) {
					if (secondTarget.exists()) {
						Files.delete(secondTarget.toPath());
					}
				}
				if (secondPhoto.exists()) {
					secondPhoto.renameTo(secondTarget);
					File secondDerived = sourceFolder.resolve(source.fileName(FileKind.SECOND_DERIVED, strings[154], ImageFormat.JPG)).toFile();
					File secondDerivedTarget = target.getPath(FileKind.SECOND_DERIVED).toFile();
					if (secondDerived.exists()) {
						if (secondDerivedTarget.exists()) {
							Files.delete(secondDerivedTarget.toPath());
						}
					}
					if (secondDerived.exists()) {
						secondDerived.renameTo(secondDerivedTarget);
					} else {
						ImageUtil.saveImage(ImageIO.read(secondTarget), outputFolder, baseName + strings[71], 0);
					}
				}

				// Three properties record the source type, the image mode and a fixed value, each
				// passed with the flag true.
				item.setProperty(strings[92], source.getType().toString(), true);
				item.setProperty(strings[60], mode.toString(), true);
				item.setProperty(strings[137], strings[138], true);
				String elapsed = TimeUtil.elapsedSince(start);
				// The success message includes the elapsed time and goes to the debug log and to
				// the consumer when one is given.
				String message = name + strings[94] + elapsed + " ";
				Log.logger.debug(message);
				if (consumer != null) {
					consumer.accept(message);
				}
				return ok;
			}
			String message = name + strings[101];
			Log.logger.debug(message);
			if (consumer != null) {
				consumer.accept(message);
			}
		} catch (Exception e) {
			// Any exception while moving, reading or writing is logged and turns the result into
			// false.
			Log.logger.error(strings[22] + name + strings[164]);
			Log.logger.error(e.getStackTrace());
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Log a message.
	 */
	void log(String msg) {
		// Before the constructor has created the log area, messages go to the logger instead.
		if (logArea != null) {
			logArea.append(msg + "\n");
			logArea.repaint();
			return;
		}
		Log.logger.info(msg);
	}
   
	public static void main(String[] args) {
		// The constructor has already shown the frame and started the first scan before instance
		// is assigned.
		instance = new PhotoConverter();
		// Replaces the EXIT_ON_CLOSE set in the constructor, so closing the window disposes it and
		// the exit button remains the way that calls System.exit.
		instance.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		instance.setVisible(true);
		// The chooser exists only after this line, so the folder dialogs are usable only once main
		// has finished.
		fileChooser = new FileChooser2();
	}

	/**
	 * Static access to the aspect box of a given frame for package-level callers.
	 */
	static JCheckBox getAspectCheck(PhotoConverter converter) {
		return converter.aspectCheck;
	}

	/**
	 * Static access to the suffix field of a given frame for package-level callers.
	 */
	static JTextField getSuffixField(PhotoConverter converter) {
		return converter.suffixField;
	}
	
	// Decodes the string table, stored as two packed blocks with their own keys.
	static {
		// Fixed size of the table; indexes used elsewhere must stay below 165.
		String[] decoded = new String[165];
		int count = 0;
		String packed = "";
		int key = 89;
		for (int block = 0; block < 2; block++) {
			if (block == 1) {
				packed = "";
				key = 57;
			}
			int length = packed.length();
			// The first chunk of a block is 8 characters long. After each chunk, the character
			// that follows gives the length of the next chunk.
			char chunkLength = '\b';
			int pos = -1;
			do {
				pos++;
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
						case 0:
							mask = 106;
							break;
						case 1:
							mask = 38;
							break;
						case 2:
							mask = 28;
							break;
						case 3:
							mask = 14;
							break;
						case 4:
							mask = 107;
							break;
						case 5:
							mask = 106;
							break;
						default:
							mask = 44;
							break;
					}
					// Each character is XORed with the block key combined with a mask that repeats
					// every 7 positions.
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos < length) {
					chunkLength = packed.charAt(pos);
				}
			} while (pos < length);
		}
		// The static finals declared without initializers are assigned here, once the table is
		// complete.
		strings = decoded;
		outputSuffixKey = strings[8];
		outputSuffix = strings[76];
		imageFileFilter = new ImageFileFilter();
		// A pool with a single worker thread, so tasks submitted to it run one at a time.
		executor = Executors.newFixedThreadPool(1);
	}
}
