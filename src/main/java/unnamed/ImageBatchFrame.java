/*
 * Builds a Swing window that scans a chosen folder, can narrow the results by a name prefix, and
 * hands the chosen list to a background worker in one of four batch modes. The constructor lays
 * out nested MigLayout panels and wires their listeners. Typing a path, dropping files and using
 * the chooser all lead to loadInputFile, which rescans the folder; its result and pathValid
 * together decide whether the start button is enabled. Many widgets are static fields shared
 * through the single mainWindow that main assigns, and fileChooser is created in main only after
 * the constructor returns. Labels, fonts and layout constraints are read from stringTable, which
 * the static initializer fills before any instance exists.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Implements PathKeyListener.Owner so the path field's key listener can call back into onPathKey.
 */
public class ImageBatchFrame extends JFrame implements PathKeyListener.Owner, BatchWindow {

	public ImageBatchFrame() {

		this.setIconImage(ImageUtil.loadImage(ImageBatchFrame.class, stringTable[82]));

		// These theme properties must be passed to AluminiumLookAndFeel before UIManager installs
		// the look and feel. Any failure is only logged at debug level, so the window is still
		// built with whatever look is active.
		Properties props = new Properties();
		props.put(stringTable[15], "");
		props.put(stringTable[72], stringTable[12]);
		props.put(stringTable[51], stringTable[37]);
		props.put(stringTable[43], stringTable[37]);
		props.put(stringTable[57], stringTable[110]);
		props.put(stringTable[74], stringTable[29]);
		props.put(stringTable[94], stringTable[48]);

		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(stringTable[86]);
		} catch (Exception e) {
			Log2.logger.debug(Log2.getStackTrace(e));
		}


		this.setTitle(stringTable[64]);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// MigLayout takes layout, column and row constraints in that order; this pattern repeats
		// for every panel below.
		this.getContentPane().setLayout(new MigLayout("", stringTable[99], stringTable[4]));



		inputPanel = new JPanel();
		inputPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.getContentPane().add(inputPanel, stringTable[92]);
		inputPanel.setLayout(new MigLayout("", stringTable[46], stringTable[70]));

		// Attaches a drop handler bound to this frame to the whole input panel; the path field
		// gets its own handler below, so drops on either component reach this frame.
		new ButtonBinder(inputPanel, new InputPanelDropHandler(this));

		JLabel lblFolder = new JLabel(stringTable[120]);
		inputPanel.add(lblFolder, stringTable[56]);

		pathField = new JTextField();
		inputPanel.add(pathField, stringTable[78]);
		pathField.setFont(new Font(stringTable[121], Font.PLAIN, 10));
		// The listener receives this frame as its Owner; onPathKey re-evaluates the start button.
		pathField.addKeyListener(new PathKeyListener(this));
		pathField.setColumns(10);

		new ButtonBinder(pathField, new InputPanelDropHandler(this));

		browseButton = new JButton(stringTable[127]);
		inputPanel.add(browseButton, stringTable[26]);

		filterBox = new JCheckBox(stringTable[75]);
		// Toggles all four filter widgets together, so the filter row is either fully shown or
		// fully hidden.
		filterBox.addActionListener(a -> {
			filterField.setVisible(filterBox.isSelected());
			applyFilterButton.setVisible(filterBox.isSelected());
			countLabel.setVisible(filterBox.isSelected());
			filterLabel.setVisible(filterBox.isSelected());
		});


		inputPanel.add(filterBox, stringTable[21]);

		statusLabel = new JLabel(stringTable[5]);
		inputPanel.add(statusLabel, stringTable[73]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);


		filterLabel = new JLabel(stringTable[24]);
		inputPanel.add(filterLabel, stringTable[50]);

		filterField = new JTextField();
		filterField.addKeyListener(new FilterKeyListener(this));
		filterField.setFont(new Font(stringTable[121], Font.BOLD, 12));
		filterField.setHorizontalAlignment(SwingConstants.CENTER);
		inputPanel.add(filterField, stringTable[112]);
		filterField.setColumns(10);

		countLabel = new JLabel(stringTable[45]);
		countLabel.setFont(new Font(stringTable[121], Font.PLAIN, 11));
		inputPanel.add(countLabel, stringTable[79]);

		applyFilterButton = new JButton(stringTable[27]);
		// Builds the filtered list from the last scan. Disabling the apply button marks the filter
		// as applied; loadInputFile and startSelectedAction both check for that disabled state.
		applyFilterButton.addActionListener(e -> {
			filteredItems = filterByName(allItems);
			applyFilterButton.setEnabled(false);
			countLabel.setText(stringTable[126] + filteredItems.size());
			countLabel.setFont(new Font(stringTable[8], Font.BOLD, 11));
		});

		inputPanel.add(applyFilterButton, stringTable[52]);
		// Sets the starting visibility of the filter widgets to match the checkbox, which starts
		// unselected, so they are hidden at first.
		applyFilterButton.setVisible(filterBox.isSelected());
		countLabel.setVisible(filterBox.isSelected());
		filterField.setVisible(filterBox.isSelected());
		filterLabel.setVisible(filterBox.isSelected());

		browseButton.addActionListener(e -> chooseFolder());

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		this.getContentPane().add(optionsPanel, stringTable[67]);
		optionsPanel.setLayout(new MigLayout("", stringTable[129], stringTable[91]));

		new SpinnerNumberModel((double) this.precision, (double) 0f, (double) 1f, (double) 0.0001f);

		// Scale spinner model: starts at stepValue (0.1), limited to 0 to 1, with a step of 0.01.
		SpinnerNumberModel scaleSpinnerModel = new SpinnerNumberModel((double) this.stepValue, (double) 0f, (double) 1f, (double) 0.01f);

		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(modePanel, stringTable[25]);
		modePanel.setLayout(new MigLayout(stringTable[111], stringTable[40], stringTable[0]));

		adjustRadio = new JRadioButton(stringTable[101]);
		// Each mode radio re-applies the enabled state of adjustPanel from adjustRadio, so picking
		// any other mode disables the adjust controls.
		adjustRadio.addActionListener(e -> ButtonStyler.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));
		// The ModeModel must be set before the button joins modeGroup, because the group tracks
		// button models. getSelection then returns a ModeModel carrying the BatchMode that
		// startSelectedAction casts and reads.
		adjustRadio.setModel(adjustModel);
		modeGroup.add(adjustRadio);
		modePanel.add(adjustRadio, stringTable[131]);
		// Starting with a selection means modeGroup.getSelection is not null when start is first
		// pressed.
		adjustRadio.setSelected(true);

		adjustPanel = new JPanel();
		modePanel.add(adjustPanel, stringTable[1]);
		adjustPanel.setLayout(new MigLayout(stringTable[132], stringTable[80], stringTable[107]));

		startLabel = new JLabel(stringTable[122]);
		adjustPanel.add(startLabel, stringTable[22]);

		startSpinner = new JSpinner();
		// Starts at pageSize (10), has no lower or upper bound, and steps by 1; endSpinner below
		// starts at pageIndex (1) in the same way.
		startSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(this.pageSize), null, null, new Integer(1)));
		startSpinner.setEnabled(false);

		adjustPanel.add(startSpinner, stringTable[7]);

		endLabel = new JLabel(stringTable[87]);
		adjustPanel.add(endLabel, stringTable[58]);

		endSpinner = new JSpinner();
		endSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(this.pageIndex), null, null, new Integer(1)));
		endSpinner.setEnabled(false);

		adjustPanel.add(endSpinner, stringTable[102]);

		fieldLabel = new JLabel(stringTable[95]);
		adjustPanel.add(fieldLabel, stringTable[68]);

		scaleField = new JTextField();
		scaleField.addKeyListener(new ScaleKeyListener(this));
		scaleField.addActionListener(e -> {});
		scaleField.setText(stringTable[20]);
		scaleField.setHorizontalAlignment(SwingConstants.RIGHT);
		adjustPanel.add(scaleField, stringTable[31]);
		scaleField.setColumns(10);

		unitLabel = new JLabel("");
		adjustPanel.add(unitLabel, stringTable[62]);

		rangeLabel = new JLabel(stringTable[47]);
		adjustPanel.add(rangeLabel, stringTable[105]);

		scaleSpinner = new JSpinner();
		adjustPanel.add(scaleSpinner, stringTable[84]);
		scaleSpinner.setModel(scaleSpinnerModel);
		scaleSpinner.setEnabled(false);

		suffixLabel = new JLabel("");
		adjustPanel.add(suffixLabel, stringTable[41]);

		sizeLabel = new JLabel(stringTable[32]);
		adjustPanel.add(sizeLabel, stringTable[113]);

		sizeSpinner = new JSpinner();
		sizeSpinner.setToolTipText(stringTable[9]);
		// Starts at 120, limited to 1 to 150, with a step of 10.
		sizeSpinner.setModel(new SpinnerNumberModel(120, 1, 150, 10));
		sizeSpinner.setEnabled(false);
		adjustPanel.add(sizeSpinner, stringTable[130]);

		maxLabel = new JLabel(stringTable[60]);
		adjustPanel.add(maxLabel, stringTable[2]);

		maxSpinner = new JSpinner();
		maxSpinner.setToolTipText(stringTable[104]);
		// Starts at 150, limited to 150 to 255, with a step of 10, so its lowest value is the size
		// spinner's highest.
		maxSpinner.setModel(new SpinnerNumberModel(150, 150, 255, 10));
		maxSpinner.setEnabled(false);
		adjustPanel.add(maxSpinner, stringTable[28]);

		autoSelectBox = new JCheckBox(stringTable[96]);
		adjustPanel.add(autoSelectBox, stringTable[34]);
		autoSelectBox.setSelected(true);

		ButtonStyler.setPanelEnabled(adjustPanel, adjustRadio.isSelected());

		// pathValid records whether the scale field's text parses as a float, not whether the path
		// exists. It is the second condition for enabling start.
		this.pathValid = validateScaleField(this.scaleField);

		subOptionsPanel = new JPanel();
		subOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(subOptionsPanel, stringTable[106]);

		reinitRadio = new JRadioButton(stringTable[33]);
		reinitRadio.addActionListener(e -> ButtonStyler.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));
		reinitRadio.setModel(reinitModel);
		subOptionsPanel.setLayout(new MigLayout(stringTable[132], stringTable[108], stringTable[81]));
		modeGroup.add(reinitRadio);
		subOptionsPanel.add(reinitRadio, stringTable[119]);

		JPanel modelsPanel = new JPanel();
		modelsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

		getContentPane().add(modelsPanel, stringTable[30]);
		modelsPanel.setLayout(new MigLayout("", stringTable[65], stringTable[88]));

		correctPanel = new JPanel();
		correctPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		modelsPanel.add(correctPanel, stringTable[25]);
		correctPanel.setLayout(new MigLayout("", stringTable[65], stringTable[97]));

		JRadioButton radioButton = new JRadioButton(stringTable[11]);

		correctPanel.add(radioButton, stringTable[118]);
		radioButton.setModel(correctModel);
		modeGroup.add(radioButton);
		radioButton.addActionListener(e -> ButtonStyler.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));

		rotatePanel = new JPanel();

		getContentPane().add(rotatePanel, stringTable[10]);
		rotatePanel.setLayout(new MigLayout("", stringTable[13], stringTable[97]));

		rotateOptionsPanel = new JPanel();
		rotatePanel.add(rotateOptionsPanel, stringTable[125]);
		rotateOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		rotateOptionsPanel.setLayout(new MigLayout("", stringTable[114], stringTable[93]));

		rotateRadio = new JRadioButton(stringTable[53]);
		rotateOptionsPanel.add(rotateRadio, stringTable[42]);
		rotateRadio.setModel(rotateModel);
		modeGroup.add(rotateRadio);

		rotateSubPanel = new JPanel();
		rotateSubPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		rotateOptionsPanel.add(rotateSubPanel, stringTable[83]);
		rotateSubPanel.setLayout(new MigLayout("", stringTable[76], stringTable[38]));

		// Fixed and random are in their own subModeGroup, independent of the four-way mode group.
		fixedRadio = new JRadioButton(stringTable[100]);
		fixedRadio.setSelected(true);
		subModeGroup.add(fixedRadio);
		rotateSubPanel.add(fixedRadio, stringTable[44]);

		randomRadio = new JRadioButton(stringTable[14]);
		subModeGroup.add(randomRadio);
		rotateSubPanel.add(randomRadio, stringTable[16]);

		jitterSpinner = new JSpinner();
		// Jitter runs from 0 to 100 in steps of 25.
		jitterSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 25));
		rotateSubPanel.add(jitterSpinner, stringTable[55]);

		rotateRadio.addActionListener(e -> ButtonStyler.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));

		JPanel progressPanel = new JPanel();
		this.getContentPane().add(progressPanel, stringTable[19]);
		progressPanel.setLayout(new MigLayout("", stringTable[77], stringTable[59]));

		progressLabel = new JLabel("");
		progressPanel.add(progressLabel, stringTable[22]);

		progressBar = new JProgressBar();
		progressPanel.add(progressBar, stringTable[106]);

		logPanel = new JPanel();
		getContentPane().add(logPanel, stringTable[109]);
		logPanel.setLayout(new MigLayout(stringTable[132], stringTable[36], stringTable[61]));

		logArea = new JTextArea();
		logArea.setFont(new Font(stringTable[85], Font.PLAIN, 11));
		logArea.setLineWrap(true);

		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, stringTable[25]);

		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, stringTable[54]);
		buttonPanel.setLayout(new MigLayout(stringTable[132], stringTable[3], stringTable[71]));

		threadPanel = new JPanel();
		buttonPanel.add(threadPanel, stringTable[35]);
		threadPanel.setLayout(new MigLayout("", stringTable[89], stringTable[128]));

		titleLabel = new JLabel(stringTable[66]);
		titleLabel.setFont(new Font(stringTable[121], Font.PLAIN, 14));
		threadPanel.add(titleLabel, stringTable[63]);

		threadSpinner = new JSpinner();

		// Leaves two processors free but never goes below one. For example, 8 processors give a
		// default and maximum of 6 threads, while 2 processors give 0, which is raised to 1, so
		// the range is 1 to 1.
		int cores = Math.max(ImageBatchFrame.cpuCount - 2, 1);
		try {
			threadSpinner.setModel(new SpinnerNumberModel(new Integer(cores), new Integer(1), new Integer(cores), new Integer(1)));
			threadSpinner.setFont(new Font(stringTable[121], Font.PLAIN, 14));


			threadPanel.add(threadSpinner, stringTable[117]);

			exitButton = new JButton(stringTable[123]);
			exitButton.setFont(new Font(stringTable[121], Font.PLAIN, 14));
			// Hides and disposes the shared main window, then ends the JVM with status 0.
			exitButton.addActionListener(e -> {
				mainWindow.setVisible(false);
				mainWindow.dispose();
				System.exit(0);
			});

			startButton = new JButton(stringTable[98]);
			startButton.setFont(new Font(stringTable[121], Font.PLAIN, 14));
			startButton.setEnabled(false);
			startButton.addActionListener(this::startSelectedAction);
			buttonPanel.add(startButton, stringTable[103]);

			// Start becomes enabled only if the path currently typed exists (which also triggers a
			// scan) and the scale text parses.
			startButton.setEnabled(loadInputFile() && pathValid);
			buttonPanel.add(exitButton, stringTable[90]);

			this.pack();

			// Uses the packed size as the minimum, so the window cannot be shrunk below its
			// natural layout.
			this.setMinimumSize(getSize());

			this.setLocationRelativeTo(null);
			this.setVisible(true);

			if (Config.current() != null) {
				SharedState.setState(new Config[3]);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	private static final long serialVersionUID = 1L;
	/**
	 * pageSize and pageIndex are only the starting values of the start and end spinners.
	 */
	private int pageSize = 10;
	private int pageIndex = 1;
	private float precision = 0.0002f;
	private float stepValue = 0.1f;
	private static ImageBatchFrame mainWindow;
	/**
	 * Stays null until a folder that exists has been scanned.
	 */
	private List<LayoutExporter> allItems = null;
	/**
	 * Holds the prefix-filtered subset; it is used only while the filter box is checked and the
	 * apply button is disabled.
	 */
	private List<LayoutExporter> filteredItems = null;
	private File currentDir = null;
	static String lastPath;
	private static JButton browseButton;
	static JButton startButton;
	private static JButton exitButton;
	static JProgressBar progressBar;
	private static JTextField pathField;
	private static FileChooser fileChooser;
	private static final String titleText;
	private static final String hintText;
	private static final ButtonModel adjustModel;
	private static final ButtonModel reinitModel;
	private static final ButtonModel correctModel;
	private static final ButtonModel rotateModel;
	private static String lastFolder;
	private static JLabel unitLabel;
	static JLabel progressLabel;
	private static JPanel optionsPanel;
	private static JRadioButton adjustRadio;
	private static JRadioButton reinitRadio;
	private static JLabel statusLabel;
	private static JLabel fieldLabel;
	private static JLabel rangeLabel;
	static JSpinner scaleSpinner;
	private static JLabel suffixLabel;
	JCheckBox autoSelectBox;
	private JPanel adjustPanel;
	private JLabel startLabel;
	JSpinner startSpinner;
	private JLabel endLabel;
	JSpinner endSpinner;
	private JScrollPane logScroll;
	JTextArea logArea;
	private JPanel modePanel;
	private JPanel subOptionsPanel;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JPanel logPanel;
	/**
	 * Set from the scale field's parse result; canStart and the enable checks combine it with
	 * loadInputFile.
	 */
	boolean pathValid = false;
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	JTextField scaleField;
	private JPanel inputPanel;
	private JCheckBox filterBox;
	private JTextField filterField;
	JButton applyFilterButton;
	JLabel countLabel;
	private JLabel filterLabel;
	JSpinner maxSpinner;
	private JLabel maxLabel;
	private JLabel sizeLabel;
	JSpinner sizeSpinner;
	private JRadioButton rotateRadio;
	private JPanel rotatePanel;
	private JPanel rotateOptionsPanel;
	private JPanel rotateSubPanel;
	private JRadioButton fixedRadio;
	private JRadioButton randomRadio;
	private JSpinner jitterSpinner;
	private JPanel correctPanel;
	private final ButtonGroup subModeGroup = new ButtonGroup();
	private JSpinner threadSpinner;
	private JPanel threadPanel;
	private JLabel titleLabel;

	/**
	 * Keeps items whose project name starts with the filter text, ignoring case, in their original
	 * order. For example, "ab" keeps "Abc" but not "Cab", and an empty filter keeps every item.
	 */
	private List<LayoutExporter> filterByName(List<LayoutExporter> all) {
		List<LayoutExporter> result = new ArrayList<LayoutExporter>();
		String query = filterField.getText().toUpperCase();
		for (LayoutExporter f : all) {
			if (!f.project.getName().toUpperCase().startsWith(query)) continue;
			result.add(f);
		}
		return result;
	}

	/**
	 * Uses only the first dropped file. An empty array or a path that does not exist leaves the
	 * field and button unchanged.
	 */
	void onFilesDropped(File[] files) {
		if (files.length > 0) {
			File dir = files[0];
			if (dir.exists()) {
				String dirPath = dir.getAbsolutePath();
				pathField.setText(dirPath);
				startButton.setEnabled(this.loadInputFile() && this.pathValid);
			}
		}
	}

	@Override
	public void onPathKey() {
		// Runs on every key press in the path field; canStart rescans the folder each time the
		// typed path exists.
		startButton.setEnabled(canStart());
	}

	/**
	 * When the current text names a folder that exists, the chooser opens there; otherwise it
	 * keeps its previous directory.
	 */
	private void chooseFolder() {
		if (this.loadInputFile()) {
			lastFolder = pathField.getText();
			File fDir = new File(lastFolder);
			fileChooser.setCurrentDirectory(fDir);
		}
		// Mode 1 is JFileChooser.DIRECTORIES_ONLY.
		fileChooser.setFileSelectionMode(1);
		fileChooser.setDialogTitle(stringTable[18]);
		int result = fileChooser.showOpenDialog(mainWindow);
		mainWindow.requestFocus();
		// Cancelling or closing the dialog matches no case, so the path and button stay as they
		// were.
		switch (result) {
			case JFileChooser.APPROVE_OPTION: {
				if(fileChooser.getSelectedFile() == null){
					return;
				}
				// If the selection does not exist, falls back to its parent directory.
				File dir = fileChooser.getSelectedFile().exists() ? fileChooser.getSelectedFile() : new File(fileChooser.getSelectedFile().getParent());
				pathField.setText(dir.getAbsolutePath());
				startButton.setEnabled(this.loadInputFile() && this.pathValid);
			}
		}
	}

	/**
	 * Checks that the text parses as a float and colours the scale field black if it does or red
	 * if not, returning the same result.
	 */
	boolean validateScaleField(JTextField field) {
		boolean valid;
		try {
			if (field.getText().indexOf("") > -1) {
				field.setText(field.getText().replace("", ""));
			}
			Float.parseFloat(field.getText());
			valid = true;
		}
		catch (NumberFormatException e) {
			valid = false;
		}
		if (valid) {
			scaleField.setForeground(Color.BLACK);
		} else {
			scaleField.setForeground(Color.RED);
		}
		return valid;
	}

	/**
	 * Returns true only when the typed path exists, and in that case rescans it into allItems. A
	 * path that does not exist returns false but keeps the previous scan.
	 */
	final boolean loadInputFile() {
		boolean valid = false;
		String path = pathField.getText();
		File dir = new File(path);
		if (dir.exists()) {
			valid = true;
			allItems = this.scanFiles(dir);
			currentDir = dir;
			// If a filter was already applied (box checked, apply button disabled), reapplies it
			// so filteredItems matches the new scan.
			if (filterBox.isSelected() && !applyFilterButton.isEnabled()) {
				filteredItems = filterByName(allItems);
			}
		}
		return valid;
	}

	/**
	 * Shows an orange status while scanning, then a green count or a red empty message. Each
	 * result from ImageOutput.scan is wrapped in a LayoutExporter tied to this frame, and null
	 * results map to null.
	 */
	private List<LayoutExporter> scanFiles(File dir) {
		statusLabel.setText(stringTable[124]);
		statusLabel.setFont(new Font(stringTable[121], Font.BOLD, 12));
		statusLabel.setForeground(Color.ORANGE);

		List<LayoutExporter> files = CollectionUtils.map(ImageOutput.scan(dir), jp -> null != jp ? new LayoutExporter(this, jp) : null, true);
		if (dir != null && dir.isDirectory()) {
			currentDir = dir;
		}
		// The status colour reflects whether the mapped list is empty, as judged by
		// CollectionUtils.isEmpty.
		if (!CollectionUtils.isEmpty(files)) {
			statusLabel.setText(files.size() + stringTable[6]);
			statusLabel.setFont(new Font(stringTable[121], Font.BOLD, 12));
			statusLabel.setForeground(new Color(0, 120, 0));
		} else {
			statusLabel.setText(stringTable[17]);
			statusLabel.setFont(new Font(stringTable[121], Font.BOLD, 12));
			statusLabel.setForeground(Color.RED);
		}
		return files;
	}

	static {
		// Decodes the string table from two encoded blocks of length-prefixed parts
		String[] strings = new String[133];
		// Each block is a run of parts, each preceded by a length character. The first part's
		// length is given directly: 9 (tab) in the first block and 12 (form feed) in the second.
		int idx = 0;
		String input = "";
		int inputLength = "".length();
		int partLength = '\t';
		int offset = -1;
		int key = 77;
		boolean secondBlock = false;
		while (true) {
			// Starting offset at -1 makes this increment land on 0 for the first part; for later
			// parts it skips past the length character just read.
			offset++;
			char[] decodedChars = input.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// Each character is XORed with key ^ mask, where mask cycles through seven fixed
				// values by position within the part.
				switch (pos % 7) {
					case 0:
						mask = 97;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 105;
						break;
				}
				decodedChars[pos] = (char) (decodedChars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < decodedChars.length);
			// Interning stores one shared instance for equal decoded strings.
			strings[idx++] = new String(decodedChars).intern();
			// After the part, offset points at the next length character. When the block is used
			// up, the loop either stops (second block) or resets its state for the second block
			// with its own key and first length.
			if ((offset += partLength) < inputLength) {
				partLength = input.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			input = "";
			inputLength = "".length();
			partLength = '\f';
			offset = -1;
			key = 36;
			secondBlock = true;
		}
		stringTable = strings;
		String[] t = ImageBatchFrame.stringTable;
		titleText = t[115];
		hintText = t[39];
		lastPath = t[116];
		// Each mode radio gets a ModeModel carrying its BatchMode, which lets startSelectedAction
		// read the mode from the group's selection.
		adjustModel = new ModeModel(BatchMode.ADJUST);
		reinitModel = new ModeModel(BatchMode.REINIT);
		correctModel = new ModeModel(BatchMode.CORRECT);
		rotateModel = new ModeModel(BatchMode.ROTATE);
		lastFolder = "";
	}

	private static final String[] stringTable;

	/**
	 * The window is built and shown before fileChooser exists, so the chooser becomes usable only
	 * once main has finished.
	 */
	public static void main(String[] args) {
		Log2.configure(stringTable[49]);
		mainWindow = new ImageBatchFrame();
		mainWindow.setVisible(true);
		fileChooser = new FileChooser();
	}

    /**
     * Logs a fixed message followed by the stack trace, and always returns null.
     */
    public Void logError(Throwable e) {
		Log2.logger.error(stringTable[23]);
		Log2.logger.error(Log2.getStackTrace(e));
		return null;
    }

	/**
	 * Reads the mode from the selected ModeModel and the thread count from the spinner. The
	 * filtered list is used only when the filter box is checked and the filter has been applied;
	 * otherwise every scanned item is sent.
	 */
	private void startSelectedAction(ActionEvent event) {
		ModeModel modeModel = (ModeModel)modeGroup.getSelection();
		BatchMode mode = modeModel.mode;
		int threads = (Integer)threadSpinner.getValue();
		List<LayoutExporter> files = allItems;
		if (filterBox.isSelected() && !applyFilterButton.isEnabled()) {
			files = filteredItems;
		}
		switch(mode) {
		case ADJUST:
		case REINIT:
		case CORRECT:
		case ROTATE:
			startWorker(files, mode, threads);
			break;
		// Reached only by a BatchMode value other than the four listed above; it logs an error and
		// starts nothing.
		default:
			Log2.logger.error(stringTable[69]);
		}
	}

	/**
	 * Runs the WorkerTask on a new thread, so the Swing event thread is not blocked. Each click
	 * starts another thread.
	 */
	private void startWorker(List<LayoutExporter> files, BatchMode mode, int threadCount) {
		WorkerTask task = new WorkerTask(this, threadCount, mode, files);
		new Thread(task).start();
	}

	/**
	 * These accessors expose the widgets the worker reads and updates.
	 */
	public JTextArea getLogArea() { return logArea; }
	public JCheckBox getAutoSelectBox() { return autoSelectBox; }
	public JSpinner getStartSpinner() { return startSpinner; }
	public JSpinner getEndSpinner() { return endSpinner; }
	public JSpinner getScaleSpinner() { return scaleSpinner; }
	public JTextField getScaleField() { return scaleField; }
	public JSpinner getSizeSpinner() { return sizeSpinner; }
	public JSpinner getMaxSpinner() { return maxSpinner; }
	public JButton getStartButton() { return startButton; }
	public JProgressBar getProgressBar() { return progressBar; }
	public JLabel getProgressLabel() { return progressLabel; }
	/**
	 * Rescans the folder as a side effect, because it calls loadInputFile.
	 */
	public boolean canStart() { return loadInputFile() && pathValid; }

    /**
     * Static route to logError for callers that have a frame reference; it returns the same null.
     */
    static Void logErrorFor(ImageBatchFrame frame, Throwable e) {
		return frame.logError(e);
    }
}
