/*
 * Builds and runs a Swing window that takes an input folder, an output folder and an optional
 * backup folder, checks free disk space on their drives, and gathers processing options into a
 * MemoryLimiter configuration. Loading the input creates a FileLoader2, and its entries, together
 * with any selected files, decide which configuration branch prepareJob takes. Pressing start
 * calls prepareJob, which reads and checks the settings, prepares the folders and builds an
 * IndexBuilder. It then calls runJob, which builds asynchronously while a scheduled task polls
 * progress into the gauges and the stats window. When the build ends, onJobFinished saves the
 * index, optionally runs a BackupTask into the backup folder, logs the elapsed times and hands the
 * controls back.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import engine.cache.SessionCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The window keeps all of its state in fields, so the build methods called from buildUi must run
 * in their fixed order: later steps and listeners use components that earlier steps created.
 */
public class MainFrame2 extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the shared string table in the static initializer, like every other text
	 * constant of this class.
	 */
	public static final String iconDir;
	/**
	 * Set by main and used as the parent of the confirmation dialogs in requestExit and
	 * onJobFinished.
	 */
	static MainFrame2 instance;
	/**
	 * Created by loadInput for the current input folder; its entries feed updateStatus, the scan
	 * branch of prepareJob and the index built there.
	 */
	private FileLoader2 scanResult = null;
	/** The field a line is typed in, and the window that shows the lines handed in. */
	final JTextField inputField = new JTextField();
	final OutputFrame outputFrame = new OutputFrame();
	private static final Font smallFont;
	private static final Font boldFont;
	static final Font headerFont;
	private static final String defaultName;
	/**
	 * Output and backup subfolder names; the browse buttons, drop handlers and checkSpace use the
	 * same table entries, so a path ending in one of them is measured at its parent.
	 */
	static final String outputFolderName;
	static final String backupFolderName;
	private JButton inputBrowseButton;
	JButton startButton;
	private JButton exitButton;
	private ProgressBar overallGauge;
	private ProgressBar firstGauge;
	private ProgressBar secondGauge;
	ProgressBar thirdGauge;
	private ProgressBar totalGauge;
	private JTextField inputPathField;
	JPanel optionsPanel;
	JLabel statusLabel;
	private JScrollPane logScroll;
	private LogArea logArea;
	private JPanel logPanel;
	private JPanel inputPanel;
	private JLabel gaugeLabel1;
	private JLabel gaugeLabel2;
	private JLabel gaugeLabel3;
	private JSpinner thresholdSpinner;
	private JLabel thresholdValueLabel;
	private JCheckBox skipCheckBox;
	JSpinner matrixSpinner1;
	JSpinner matrixSpinner2;
	JSpinner matrixSpinner3;
	JSpinner matrixSpinner4;
	JSpinner matrixSpinner5;
	JSpinner matrixSpinner6;
	JCheckBox enableMatrixCheckBox;
	private JSpinner matrixOffsetSpinner;
	JPanel matrixPanel;
	JTextField outputPathField;
	private JLabel outputFolderLabel;
	JLabel freeSpaceLabel;
	JLabel requiredSpaceLabel;
	private JButton outputBrowseButton;
	private JTextField backupPathField;
	private JLabel backupFreeLabel;
	private JLabel backupRequiredLabel;
	private JButton backupBrowseButton;
	private JPanel checkPanel;
	private ProgressBar inputProgressWidget;
	FormatOption optionA;
	FormatOption optionB;
	FormatOption optionC;
	FormatOption optionD;
	FormatOption optionE;
	FormatOption optionF;
	FormatOption optionG;
	JCheckBox overwriteCheckBox;
	/**
	 * isReady needs all three flags; loadInput and updateStatus set the input flag, while
	 * validateOutput and updateBackupState set the other two.
	 */
	private boolean inputValid= false;
	boolean outputValid= false;
	private boolean backupValid= false;
	/**
	 * Byte counts passed to checkSpace as the space a folder needs; outputFreeSpace is also taken
	 * off the backup drive's usable space when both paths share a root.
	 */
	long outputFreeSpace=0;
	long backupFreeSpace=0;
	float scaleMax= 3;
	float scaleMin= 1.8f;
	/**
	 * Follows the argument of setRunning; while it is true the start button does nothing and
	 * requestExit asks for confirmation before quitting.
	 */
	boolean canExit=false;
	private boolean busy = false;
	/**
	 * Count returned by LocatorWriter.write, stored as a short only after prepareJob has checked
	 * that it is at most 32767.
	 */
	short sizeCode;
	private JToggleButton verboseToggle;
	private JCheckBox exportCheckBox;
	private final ButtonGroup formatGroup = new ButtonGroup();
	private JRadioButton formatRadio1;
	private JRadioButton formatRadio2;
	private JRadioButton formatRadio3;
	private JCheckBox previewCheckBox;
	private JCheckBox compressCheckBox;
	private JLabel sizeLabelA;
	private JLabel sizeLabelB;
	FormatOption optionH;
	private JSpinner sensitivitySpinner;
	private JLabel sensitivityLabel;
	private JCheckBox useSensitivityCheckBox;
	private JCheckBox thresholdCheckBox;
	private JPanel advancedPanel;
	private JPanel outputFieldsPanel;
	private JPanel backupFieldsPanel;
	private JCheckBox backupCheckBox;
	private JTextField outputInfoField;
	private JTextField backupInfoField;
	private IndexBuilder jobRunner;
	private BackupTask secondaryJob;
	private RateMeter throughputMeter;
	private TimerSettingsFrame statsWindow;
	private RateMeter remainingMeter;
	JLabel warningLabel;
	private JPanel buttonPanel;
	private JToggleButton runToggle;
	private JToggleButton scrollLockToggle;
	private Color defaultBackground;
	private JSpinner scaleSpinner;
	private JSpinner sizeSpinner;
	private JLabel scaleLabel;
	private JLabel sizeLabel;
	/**
	 * Bytes per megabyte, used only to show the size limit in megabytes in logSettings.
	 */
	private static final long MEGABYTE = 1024 * 1024;
	private JCheckBox customNameCheckBox;
	private JTextField customNameField;
	private JComboBox<Integer> qualityCombo;
	/**
	 * These two flags choose the branches of prepareJob and the wording of updateStatus; loadInput
	 * clears both before each new load.
	 */
	boolean hasScanResult;
	boolean hasFileList;
	List<File> selectedFiles;
	/**
	 * True only when no output path came in the start settings; when false, the backup checkbox,
	 * path field and browse button stay locked and updateBackupState treats the backup as valid.
	 */
	private boolean allowEditing =true;
	/**
	 * Last whole percent reported while files are prepared, so the status label is rewritten only
	 * when the percent changes.
	 */
	private long progress=0;
	Thread conversionThread=null;
	private static final AppContext appContext;
	private Path inputDir;
	private Path outputDir;
	private Path backupDir;
	/**
	 * Both listeners are created anew in readSettings, so they exist only after a start attempt
	 * has got that far.
	 */
	private Consumer<Float> progressListener;
	private Consumer<String> messageListener;
	/**
	 * Derived in readSettings from the spinners: sensitivity and scale are divided by 1000 and the
	 * size limit is converted from megabytes to bytes.
	 */
	private float sensitivity;
	private float scaleFactor;
	private long sizeLimit;
	/**
	 * Replaced with a fresh default in prepareJob, after readSettings has succeeded, on every
	 * start.
	 */
	private @NonNull MemoryLimiter config;
	private File outputFile;
	/**
	 * Block size given to configureScan: 130 unless the threshold checkbox is selected, in which
	 * case it is the spinner value.
	 */
	private int blockSize;
	private String customName;
	private List<Document2> scanEntries;
	/**
	 * Handle of the repeating pollStats task, cancelled in onJobFinished once all work is done.
	 */
	private ScheduledFuture<?> statsTask;
	private StatsCollector statsMonitor;
	JCheckBox matrixCheckBox;
	/**
	 * One reader per selected file, opened by prepareFiles and handed to the configuration as its
	 * file list.
	 */
	List<ScanReader> preparedItems;
	JPanel checkboxesPanel;
	/**
	 * Every label, layout constraint, font name and key in this class is read from this table by
	 * index.
	 */
	private static final String[] strings;
	
	static {
		String[] table= new String[302];
		int tableIndex=0;
		String encoded="";
		int encodedLength=encoded.length();
		char chunkSize='\b';
		int i=-1;
		// every chunk is XOR-decoded with a key and a repeating pattern of seven values
		decode:
		while(true) {
			int key=72;
			i++;
			String chunk= encoded.substring(i, i+chunkSize);
			int mode=-1;
			while(true) {
				char[] chars=chunk.toCharArray();
				int n=chars.length;
				int j=0;
				do {
					chars[j]=(char)(chars[j]^(key^(j%7==0?119:j%7==1?83:j%7==2?5:j%7==3?51:j%7==4?87:
						j%7==5?103:124)));
					j++;
				} while(j<n);
				String strRet= (new String(chars)).intern();
				switch(mode) {
				case 0: table[tableIndex++]= strRet;
					i+=chunkSize;
					if (i<encodedLength) {
						chunkSize=encoded.charAt(i);
						break;
					}
					break decode;
				default:
					table[tableIndex++]= strRet;
					i+=chunkSize;
					if (i<encodedLength) {
						chunkSize=encoded.charAt(i);
						continue decode;
					}
					encoded="";
					encodedLength=encoded.length();
					chunkSize=2;
					i=-1;
					break;
				}
				key=47;
				i++;
				chunk= encoded.substring(i, i+chunkSize);
				mode=0;
			}
		}
		// The constants below are read from the finished table, so they must come after the loop
		// that fills it.
		strings=table;
		backupFolderName= strings[63];
		outputFolderName= strings[261];
		defaultName= strings[68];
		iconDir= strings[243];
		smallFont= new Font(strings[254], Font.PLAIN, 10);
		boldFont= new Font(strings[254], Font.BOLD, 11);
		headerFont= new Font(strings[254], Font.BOLD, 12);
		// Taken once for the whole class; init registers this class with it and checks a feature
		// flag against it.
		appContext= AppContext.getInstance();
	}

	public IndexBuilder getJobRunner() {
		return jobRunner;
	}

	public JToggleButton getRunToggle() {
		return runToggle;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	/**
	 * Sets up logging and the feature check first, then builds the window from the given start
	 * settings.
	 */
	public MainFrame2(Map<SettingKey, String> map) {
		init(map);
	}

	/**
	 * A log file is placed under a folder named by a system property. If the feature flag is not
	 * allowed, a warning dialog is shown and the process ends with status 0 before any part of the
	 * window is built.
	 */
	private void init(Map<SettingKey, String> map) {
		AppLog.init(Paths.get(System.getProperty(strings[209]), strings[156]), strings[59]);
		appContext.register(MainFrame2.class);
		Localizer.init();
		if (!ExitHelper.isAllowed(appContext, FeatureFlag.MSCREATOR_SCAN)) {
			JOptionPane.showMessageDialog(this, strings[18], strings[78], 2);
			System.exit(0);
		}
		buildUi(map);
	}

	/**
	 * Only the input path and output path settings are read from the map; every other key is
	 * ignored, and a null map leaves both paths null.
	 */
	private void buildUi(Map<SettingKey, String> map) {
		String inputPath = null;
		String outputPath = null;
		if (map != null) {
			for (Map.Entry<SettingKey, String> entry : map.entrySet()) {
				switch (entry.getKey()) {
				case FOLDER_OUTPUT_PATH:
					outputPath = entry.getValue();
					break;
				case FOLDER_INPUT_PATH:
					inputPath = entry.getValue();
					break;
				default:
					break;
				}
			}
		}
		// Supplying an output path at start locks the backup controls for the whole session.
		allowEditing = Checks.isNullOrEmpty(outputPath);
		addWindowListener(new MainFrameWindowListener(this));
		setIconImage(ImageLoader.load(MainFrame2.class, strings[124]));
		setTitle(strings[194]);
		// Closing through the title bar does nothing by itself (DO_NOTHING_ON_CLOSE), so closing
		// is left to the window listener and the exit button.
		setDefaultCloseOperation(0);
		getContentPane().setLayout(new MigLayout(strings[91], strings[258], strings[163]));
		buildInputPanel(inputPath);
		// The output path setting becomes the initial text of the backup path field.
		buildOptionsPanel(outputPath);
		logPanel = new JPanel();
		getContentPane().add(logPanel, strings[126]);
		logPanel.setLayout(new MigLayout(strings[228], strings[108], strings[54]));
		logArea = new LogArea();
		logArea.setFont(new Font(strings[25], 0, 11));
		logArea.setLineWrap(true);
		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, strings[35]);
		buildProgressPanel();
		// loadInput, validateOutput and setPanelEnabled use the start button, so the buttons must
		// exist before those calls below.
		buildButtons();
		// The input progress bar stays hidden until a load shows it.
		inputProgressWidget.setVisible(false);
		setPanelEnabled(matrixPanel, matrixCheckBox.isSelected());
		// Preset paths are checked only after every component exists, because loading fills the
		// output and backup fields and changes the enabled state of the panels.
		if (!Checks.isNullOrEmpty(inputPath)) {
			loadInput();
		}
		if (!Checks.isNullOrEmpty(outputPath)) {
			validateOutput();
		}
	}

	/**
	 * The parameter fills the backup path field. Dropping a folder onto the panel fills both path
	 * fields through onOutputDropped.
	 */
	private void buildOptionsPanel(String backupPath) {
		optionsPanel = new JPanel();
		JLabel label = new JLabel(strings[205]);
		label.setOpaque(true);
		label.setFont(label.getFont().deriveFont(3));
		MouseForwardingBorder border = new MouseForwardingBorder(label, optionsPanel, BorderFactory.createEtchedBorder());
		optionsPanel.setBorder(border);
		new FileDropHandler(optionsPanel, ButtonStyler.createDropBorder(Color.BLUE, label.getText()), true, this::onOutputDropped);
		getContentPane().add(optionsPanel, strings[123]);
		optionsPanel.setLayout(new MigLayout("", strings[221], strings[257]));
		outputFieldsPanel = new JPanel();
		optionsPanel.add(outputFieldsPanel, strings[23]);
		outputFieldsPanel.setLayout(new MigLayout("", strings[98], strings[157]));
		outputFolderLabel = new JLabel(strings[252]);
		outputFieldsPanel.add(outputFolderLabel, strings[154]);
		freeSpaceLabel = new JLabel(strings[212]);
		outputFieldsPanel.add(freeSpaceLabel, strings[38]);
		requiredSpaceLabel = new JLabel(strings[286]);
		outputFieldsPanel.add(requiredSpaceLabel, strings[145]);
		outputPathField = new JTextField();
		outputFieldsPanel.add(outputPathField, strings[162]);
		outputPathField.setFont(smallFont);
		outputPathField.setColumns(10);
		outputBrowseButton = new JButton(strings[134]);
		outputFieldsPanel.add(outputBrowseButton, strings[2]);
		// Browsing for the output folder appends the output subfolder name to the chosen
		// directory.
		outputBrowseButton.addActionListener(event -> chooseDirectory(outputPathField, null, strings[273], strings[261]));
		outputPathField.getDocument().addDocumentListener(new OutputPathListener(this));
		backupFieldsPanel = new JPanel();
		optionsPanel.add(backupFieldsPanel, strings[234]);
		backupFieldsPanel.setLayout(new MigLayout("", strings[203], strings[7]));
		backupCheckBox = new JCheckBox(strings[262]);
		// Backup is selected by default; with editing locked it stays selected and cannot be
		// changed.
		backupCheckBox.setSelected(true);
		backupCheckBox.setEnabled(allowEditing);
		backupCheckBox.setFocusable(allowEditing);
		backupFieldsPanel.add(backupCheckBox, strings[172]);
		backupFreeLabel = new JLabel(strings[263]);
		backupFieldsPanel.add(backupFreeLabel, strings[169]);
		backupRequiredLabel = new JLabel(strings[274]);
		backupFieldsPanel.add(backupRequiredLabel, strings[219]);
		backupPathField = new JTextField(backupPath);
		backupPathField.setEditable(allowEditing);
		backupFieldsPanel.add(backupPathField, strings[181]);
		backupPathField.setFont(smallFont);
		backupPathField.setColumns(10);
		backupBrowseButton = new JButton(strings[58]);
		backupFieldsPanel.add(backupBrowseButton, strings[67]);
		backupBrowseButton.setEnabled(allowEditing);
		// The listeners are attached only when editing is allowed, so a locked backup section
		// never reacts to input.
		if (allowEditing) {
			backupCheckBox.addActionListener(event -> updateBackupState());
			backupCheckBox.addActionListener(event -> onOptionChanged(backupCheckBox));
			backupBrowseButton.addActionListener(event -> chooseDirectory(backupPathField, null, strings[207], strings[166]));
			backupPathField.getDocument().addDocumentListener(new BackupPathListener(this));
		} else {
			// a locked checkbox must not react to mouse clicks either
			for (MouseListener listener : backupCheckBox.getListeners(MouseListener.class)) {
				backupCheckBox.removeMouseListener(listener);
			}
		}
		buildAdvancedPanel();
		buildMatrixPanel();
	}

	/**
	 * True only when input, output and backup have all passed their checks; the start button's
	 * enabled state follows this.
	 */
	public boolean isReady() {
		if (inputValid && outputValid && backupValid) {
			return true;
		}
		return false;
	}

	/**
	 * When matrixCheckBox is selected, prepareJob reads spinners 1 to 3 as one corner and spinners
	 * 4 to 6 as the other corner of a bounding box. The spinners are unbounded doubles starting at
	 * 0 with a step of 1.
	 */
	private void buildMatrixPanel() {
		matrixCheckBox = new JCheckBox(strings[50]);
		matrixCheckBox.addChangeListener(new MatrixToggleListener(this));
		optionsPanel.add(matrixCheckBox, strings[198]);
		matrixPanel = new JPanel();
		matrixPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), strings[174], 4, 2, null, new Color(0, 0, 0)));
		optionsPanel.add(matrixPanel, strings[83]);
		matrixPanel.setLayout(new MigLayout("", strings[46], strings[235]));
		matrixPanel.setToolTipText(strings[293]);
		JPanel panel = new JPanel();
		matrixPanel.add(panel, strings[295]);
		panel.setLayout(new MigLayout(strings[228], strings[99], strings[75]));
		enableMatrixCheckBox = new JCheckBox(strings[201]);
		panel.add(enableMatrixCheckBox, strings[16]);
		enableMatrixCheckBox.setEnabled(true);
		JLabel label = new JLabel("");
		matrixPanel.add(label, strings[138]);
		matrixSpinner1 = new JSpinner();
		// A Double model is required because prepareJob casts each value to Double.
		matrixSpinner1.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		matrixSpinner1.setMinimumSize(new Dimension(50, 20));
		matrixPanel.add(matrixSpinner1, strings[220]);
		matrixPanel.add(new JLabel(strings[196]), strings[73]);
		matrixPanel.add(new JLabel(strings[61]), strings[230]);
		matrixPanel.add(new JLabel(strings[248]), strings[40]);
		matrixPanel.add(new JLabel(strings[237]), strings[71]);
		matrixPanel.add(new JLabel(strings[185]), strings[227]);
		matrixPanel.add(new JLabel(""), strings[210]);
		matrixPanel.add(new JLabel(""), strings[238]);
		matrixSpinner2 = new JSpinner();
		matrixPanel.add(matrixSpinner2, strings[66]);
		matrixSpinner2.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		matrixSpinner2.setMinimumSize(new Dimension(50, 20));
		matrixSpinner3 = new JSpinner();
		matrixPanel.add(matrixSpinner3, strings[242]);
		matrixSpinner3.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		matrixSpinner3.setMinimumSize(new Dimension(50, 20));
		matrixSpinner4 = new JSpinner();
		matrixPanel.add(matrixSpinner4, strings[190]);
		matrixSpinner4.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		matrixSpinner4.setMinimumSize(new Dimension(50, 20));
		matrixSpinner5 = new JSpinner();
		matrixPanel.add(matrixSpinner5, strings[276]);
		matrixSpinner5.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		matrixSpinner5.setMinimumSize(new Dimension(50, 20));
		matrixPanel.add(new JLabel(strings[27]), strings[177]);
		matrixSpinner6 = new JSpinner();
		matrixPanel.add(matrixSpinner6, strings[266]);
		matrixSpinner6.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		matrixSpinner6.setMinimumSize(new Dimension(50, 20));
		matrixPanel.add(new JLabel(""), strings[164]);
		matrixPanel.add(new JLabel(""), strings[151]);
		matrixPanel.add(new JLabel(""), strings[51]);
		matrixOffsetSpinner = new JSpinner();
		panel.add(matrixOffsetSpinner, strings[119]);
		matrixOffsetSpinner.setMinimumSize(new Dimension(50, 20));
		panel.add(new JLabel(""), strings[231]);
	}

	/**
	 * The spinner defaults are scaled in readSettings: sensitivity 3 (range 1 to 50) becomes
	 * 0.003, scale 1.0 (range 0.001 to 50) becomes 0.001, and size 2048 MB (range 10 to 2048)
	 * becomes 2147483648 bytes.
	 */
	private void buildAdvancedPanel() {
		advancedPanel = new JPanel();
		advancedPanel.setBorder(new TitledBorder(null, strings[52], 4, 2, null, null));
		optionsPanel.add(advancedPanel, strings[182]);
		advancedPanel.setLayout(new MigLayout("", strings[110], strings[143]));
		thresholdCheckBox = new JCheckBox(strings[294]);
		thresholdCheckBox.addActionListener(event -> onOptionChanged(thresholdCheckBox));
		advancedPanel.add(thresholdCheckBox, strings[115]);
		thresholdCheckBox.setSelected(true);
		thresholdSpinner = new JSpinner();
		thresholdSpinner.setFont(boldFont);
		advancedPanel.add(thresholdSpinner, strings[251]);
		thresholdSpinner.setMinimumSize(new Dimension(50, 20));
		// Used as the block size when the threshold checkbox is selected; otherwise prepareJob
		// uses 130.
		thresholdSpinner.setValue(40);
		thresholdValueLabel = new JLabel("");
		thresholdValueLabel.setFont(boldFont);
		advancedPanel.add(thresholdValueLabel, strings[213]);
		customNameCheckBox = new JCheckBox(strings[76]);
		customNameCheckBox.addActionListener(event -> onOptionChanged(customNameCheckBox));
		advancedPanel.add(customNameCheckBox, strings[268]);
		customNameCheckBox.setSelected(false);
		customNameField = new JTextField(strings[158]);
		customNameField.setFont(new Font(strings[254], 1, 11));
		customNameField.setHorizontalAlignment(0);
		advancedPanel.add(customNameField, strings[233]);
		useSensitivityCheckBox = new JCheckBox(strings[24]);
		useSensitivityCheckBox.setSelected(true);
		useSensitivityCheckBox.addActionListener(event -> onOptionChanged(useSensitivityCheckBox));
		compressCheckBox = new JCheckBox(strings[187]);
		advancedPanel.add(compressCheckBox, strings[73]);
		compressCheckBox.setFont(boldFont);
		compressCheckBox.setSelected(false);
		advancedPanel.add(useSensitivityCheckBox, strings[40]);
		sensitivitySpinner = new JSpinner();
		sensitivitySpinner.setFont(boldFont);
		advancedPanel.add(sensitivitySpinner, strings[281]);
		sensitivitySpinner.setModel(new SpinnerNumberModel(3.0, 1.0, 50.0, 1.0));
		sensitivitySpinner.setMinimumSize(new Dimension(50, 20));
		sensitivityLabel = new JLabel(strings[269]);
		sensitivityLabel.setFont(boldFont);
		advancedPanel.add(sensitivityLabel, strings[13]);
		sizeLabelA = new JLabel(strings[97]);
		advancedPanel.add(sizeLabelA, strings[132]);
		scaleSpinner = new JSpinner();
		scaleSpinner.setFont(boldFont);
		scaleSpinner.setModel(new SpinnerNumberModel(1.0, 0.001, 50.0, 1.0));
		scaleSpinner.setMinimumSize(new Dimension(50, 20));
		advancedPanel.add(scaleSpinner, strings[39]);
		scaleLabel = new JLabel(strings[94]);
		scaleLabel.setFont(boldFont);
		advancedPanel.add(scaleLabel, strings[136]);
		sizeLabelB = new JLabel(strings[199]);
		advancedPanel.add(sizeLabelB, strings[189]);
		sizeSpinner = new JSpinner(new SpinnerNumberModel(2048.0, 10.0, 2048.0, 10.0));
		sizeSpinner.setFont(boldFont);
		sizeSpinner.setMinimumSize(new Dimension(50, 20));
		advancedPanel.add(sizeSpinner, strings[287]);
		sizeLabel = new JLabel(strings[82]);
		sizeLabel.setFont(boldFont);
		advancedPanel.add(sizeLabel, strings[146]);
		JLabel label = new JLabel(strings[253]);
		advancedPanel.add(label, strings[175]);
		qualityCombo = new JComboBox<>();
		qualityCombo.setFont(new Font(strings[254], 1, 11));
		// prepareJob and configureFileList parse the selected entry with Integer.parseInt, so
		// every entry must be integer text.
		qualityCombo.setModel(new DefaultComboBoxModel(new String[]{strings[246], strings[229], strings[116], strings[183],
				strings[247], strings[301], strings[223], strings[217], strings[147]}));
		// The fourth entry is the default quality.
		qualityCombo.setSelectedIndex(3);
		((JLabel) qualityCombo.getRenderer()).setHorizontalAlignment(4);
		advancedPanel.add(qualityCombo, strings[113]);
		formatRadio2 = new JRadioButton(strings[180]);
		advancedPanel.add(formatRadio2, strings[197]);
		formatGroup.add(formatRadio2);
		// The second radio button is selected first, so selectedFormat returns 4 until the user
		// picks another.
		formatRadio2.setSelected(true);
		formatRadio3 = new JRadioButton(strings[298]);
		advancedPanel.add(formatRadio3, strings[47]);
		formatGroup.add(formatRadio3);
		formatRadio1 = new JRadioButton(strings[30]);
		advancedPanel.add(formatRadio1, strings[53]);
		formatGroup.add(formatRadio1);
		exportCheckBox = new JCheckBox(strings[14]);
		advancedPanel.add(exportCheckBox, strings[129]);
		previewCheckBox = new JCheckBox(strings[195]);
		advancedPanel.add(previewCheckBox, strings[288]);
		previewCheckBox.setSelected(true);
	}

	/**
	 * Builds the verbose and scroll-lock toggles, the stats toggle and the start and exit buttons.
	 */
	private void buildButtons() {
		verboseToggle = new JToggleButton(strings[130]);
		// Taken before any toggle is selected, so updateToggleBackground can restore the
		// look-and-feel colour.
		defaultBackground = verboseToggle.getBackground();
		verboseToggle.addActionListener(event -> updateToggleBackground(verboseToggle));
		getContentPane().add(verboseToggle, strings[19]);
		scrollLockToggle = new JToggleButton(strings[62]);
		scrollLockToggle.addActionListener(event -> updateToggleBackground(scrollLockToggle));
		getContentPane().add(scrollLockToggle, strings[80]);
		buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, strings[128]);
		buttonPanel.setLayout(new MigLayout(strings[193], strings[211], strings[108]));
		runToggle = new JToggleButton(strings[112]);
		runToggle.setIcon(Icons.load(strings[95], strings[142], 24));
		// Stays disabled until setRunning(true) enables it, because a stats window exists only
		// after prepareJob.
		runToggle.setEnabled(false);
		runToggle.addActionListener(event -> showStats(runToggle.isSelected()));
		buttonPanel.add(runToggle, strings[176]);
		startButton = new JButton(strings[208]);
		startButton.setIcon(Icons.load(strings[243], strings[236], 24));
		buttonPanel.add(startButton, strings[72]);
		startButton.setEnabled(false);
		startButton.addActionListener(event -> {
			// A job starts only while none is running, and only when prepareJob succeeded; its
			// fields hold the folders, listeners and timer that runJob needs.
			if (!canExit && prepareJob()) {
				runJob(outputDir, backupDir, outputFile, isBackupEnabled(), statsMonitor, messageListener, progressListener,
						statsTask);
			}
		});
		startButton.setEnabled(false);
		exitButton = new JButton(strings[225]);
		exitButton.setIcon(Icons.load(strings[243], strings[215], 24));
		buttonPanel.add(exitButton, strings[56]);
		exitButton.addActionListener(event -> requestExit());
	}

	/**
	 * Gauge mapping in updateGauges: overallGauge shows the first value, firstGauge the second,
	 * secondGauge their weighted mix, thirdGauge the backup progress and totalGauge the overall
	 * total.
	 */
	private void buildProgressPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[300], strings[202]));
		panel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[5], 2, 2, null, null));
		getContentPane().add(panel, strings[144]);
		JPanel panel1 = new JPanel();
		panel.add(panel1, strings[93]);
		panel1.setLayout(new MigLayout("", strings[125], strings[109]));
		panel1.add(new JLabel(strings[131]), strings[154]);
		outputInfoField = new JTextField();
		panel1.add(outputInfoField, strings[204]);
		outputInfoField.setFont(smallFont);
		outputInfoField.setColumns(10);
		outputInfoField.setEditable(false);
		overallGauge = new ProgressBar();
		overallGauge.getProgressBar().setForeground(Palette.ACCENT);
		panel1.add(overallGauge, strings[241]);
		panel1.add(new JLabel(strings[90]), strings[1]);
		backupInfoField = new JTextField();
		panel1.add(backupInfoField, strings[165]);
		backupInfoField.setFont(smallFont);
		backupInfoField.setColumns(10);
		backupInfoField.setEditable(false);
		firstGauge = new ProgressBar();
		firstGauge.getProgressBar().setForeground(Palette.ACCENT);
		panel1.add(firstGauge, strings[267]);
		gaugeLabel1 = new JLabel(strings[20]);
		panel1.add(gaugeLabel1, strings[0]);
		secondGauge = new ProgressBar();
		secondGauge.getProgressBar().setForeground(Palette.ACCENT);
		panel1.add(secondGauge, strings[118]);
		gaugeLabel2 = new JLabel(strings[100]);
		panel1.add(gaugeLabel2, strings[6]);
		thirdGauge = new ProgressBar();
		panel1.add(thirdGauge, strings[218]);
		gaugeLabel3 = new JLabel(strings[284]);
		panel1.add(gaugeLabel3, strings[155]);
		totalGauge = new ProgressBar();
		panel1.add(totalGauge, strings[64]);
		totalGauge.getProgressBar().setForeground(Palette.ACCENT);
		thirdGauge.getProgressBar().setForeground(Palette.ACCENT);
		JPanel panel2 = new JPanel();
		panel.add(panel2, strings[60]);
		JLabel label = new JLabel(strings[259]);
		label.setFont(new Font(strings[85], 0, 12));
		panel2.add(label, strings[184]);
		panel2.setLayout(new MigLayout("", strings[102], strings[3]));
		// The meters are set in updateGauges: the first gets the elapsed milliseconds and the
		// second the estimated remaining milliseconds.
		throughputMeter = new RateMeter(this);
		panel2.add(throughputMeter, strings[107]);
		JLabel label1 = new JLabel(strings[49]);
		label1.setFont(new Font(strings[254], 0, 12));
		panel2.add(label1, strings[140]);
		remainingMeter = new RateMeter(this);
		panel2.add(remainingMeter, strings[103]);
	}

	private void buildInputPanel(String inputPath) {
		// Creating a JFXPanel starts the JavaFX runtime, which the JavaFX DirectoryChooser used by
		// chooseDirectory needs.
		new JFXPanel();
		inputPanel = new JPanel();
		String title = strings[28];
		TitledBorder border = new TitledBorder(new EtchedBorder(1, null, null), title, 4, 2, null, new Color(0, 0, 0));
		border.setTitleFont(border.getTitleFont().deriveFont(3));
		inputPanel.setBorder(border);
		getContentPane().add(inputPanel, strings[159]);
		inputPanel.setLayout(new MigLayout("", strings[188], strings[244]));
		// Drops onto the whole panel and onto the path field both go to onInputDropped, which only
		// rewrites the field text.
		new FileDropHandler(inputPanel, ButtonStyler.createDropBorder(Color.BLUE, title), true, this::onInputDropped);
		JLabel label = new JLabel(strings[275]);
		inputPanel.add(label, strings[270]);
		inputProgressWidget = new ProgressBar();
		inputPanel.add(inputProgressWidget, strings[57]);
		inputPathField = new JTextField(inputPath);
		inputPanel.add(inputPathField, strings[173]);
		inputPathField.setFont(smallFont);
		inputPathField.setColumns(10);
		new FileDropHandler(inputPathField, this::onInputDropped);
		inputBrowseButton = new JButton(strings[58]);
		inputPanel.add(inputBrowseButton, strings[239]);
		// The input folder is used as chosen, with no subfolder appended.
		inputBrowseButton.addActionListener(event -> chooseDirectory(inputPathField, null, strings[149], null));
		inputPathField.getDocument().addDocumentListener(new InputPathListener(this));
		checkboxesPanel = new JPanel();
		inputPanel.add(checkboxesPanel, strings[121]);
		checkboxesPanel.setLayout(new MigLayout("", strings[256], strings[117]));
		// The format options and overwrite controls stay hidden until input is loaded; loadInput
		// and updateStatus hide them again when the input is not usable.
		checkboxesPanel.setVisible(false);
		checkPanel = new JPanel();
		checkboxesPanel.add(checkPanel, strings[291]);
		checkPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		optionA = new FormatOption(strings[255]);
		checkPanel.add(optionA, strings[277]);
		optionG = new FormatOption(strings[285]);
		checkPanel.add(optionG, strings[89]);
		optionH = new FormatOption(strings[272]);
		checkPanel.add(optionH, strings[89]);
		optionB = new FormatOption(strings[29]);
		checkPanel.add(optionB, strings[89]);
		optionC = new FormatOption(strings[43]);
		checkPanel.add(optionC, strings[89]);
		optionD = new FormatOption(strings[96]);
		checkPanel.add(optionD, strings[89]);
		optionE = new FormatOption(strings[299]);
		checkPanel.add(optionE, strings[89]);
		optionF = new FormatOption(strings[282]);
		checkPanel.add(optionF, strings[89]);
		checkPanel.setLayout(new FlowLayout(1, 5, 5));
		overwriteCheckBox = new JCheckBox(strings[26]);
		checkboxesPanel.add(overwriteCheckBox, strings[283]);
		skipCheckBox = new JCheckBox(strings[264]);
		checkboxesPanel.add(skipCheckBox, strings[153]);
		skipCheckBox.setEnabled(false);
		warningLabel = new JLabel(strings[79]);
		checkboxesPanel.add(warningLabel, strings[245]);
		warningLabel.setFont(new Font(strings[254], 3, 12));
		warningLabel.setForeground(Color.RED);
		// onOptionChanged shows this warning only while overwrite is selected.
		warningLabel.setVisible(false);
		skipCheckBox.addActionListener(event -> onOptionChanged(skipCheckBox));
		overwriteCheckBox.addActionListener(event -> onOptionChanged(overwriteCheckBox));
		statusLabel = new JLabel(strings[224]);
		inputPanel.add(statusLabel, strings[127]);
		statusLabel.setHorizontalAlignment(2);
	}

	/**
	 * No start settings are given, so no paths are preset and no input is loaded at start.
	 */
	public MainFrame2() {
		this(null);
	}

	/**
	 * A selected toggle gets the accent colour; an unselected one gets back the colour saved in
	 * buildButtons.
	 */
	protected void updateToggleBackground(AbstractButton button) {
		if (button.isSelected()) {
			button.setBackground(Palette.ACCENT);
			return;
		}
		button.setBackground(defaultBackground);
	}

	/**
	 * When backup is on and both paths share a drive root, the output's byte count is taken off
	 * the backup drive's space. For example, 100 GB usable with 40 GB reserved leaves 60 GB for
	 * the backup check. The final updateBackupState call repeats the backup check, so its result
	 * is the one kept.
	 */
	protected void validateOutput() {
		outputValid = checkSpace(strings[261], outputPathField.getText(), outputFreeSpace, 0L, freeSpaceLabel,
				requiredSpaceLabel);
		if (backupCheckBox.isSelected()) {
			Path root = new File(outputPathField.getText()).toPath().getRoot();
			Path root1 = new File(backupPathField.getText()).toPath().getRoot();
			long reserved = 0L;
			if (root != null && root.equals(root1)) {
				reserved = outputFreeSpace;
			}
			backupValid = checkSpace(strings[63], backupPathField.getText(), backupFreeSpace, reserved, backupFreeLabel,
					backupRequiredLabel);
		} else {
			backupValid = true;
		}
		startButton.setEnabled(isReady());
		updateBackupState();
	}

	/**
	 * With editing locked, the backup counts as valid whatever the fields hold; otherwise the same
	 * shared-root space check as in validateOutput is run.
	 */
	protected void updateBackupState() {
		if (allowEditing) {
			backupFreeLabel.setEnabled(backupCheckBox.isSelected());
			backupRequiredLabel.setEnabled(backupCheckBox.isSelected());
			backupPathField.setEnabled(backupCheckBox.isSelected());
			backupBrowseButton.setEnabled(backupCheckBox.isSelected());
			thirdGauge.setEnabled(backupCheckBox.isSelected());
			gaugeLabel2.setEnabled(backupCheckBox.isSelected());
		}
		if (allowEditing && backupCheckBox.isSelected()) {
			Path root = PathUtil.get(outputPathField.getText(), new String[0]).getRoot();
			Path root1 = PathUtil.get(backupPathField.getText(), new String[0]).getRoot();
			long reserved = 0L;
			if (root != null && root.equals(root1)) {
				reserved = outputFreeSpace;
			}
			backupValid = checkSpace(strings[63], backupPathField.getText(), backupFreeSpace, reserved, backupFreeLabel,
					backupRequiredLabel);
		} else {
			backupValid = true;
		}
		startButton.setEnabled(isReady());
	}

	/**
	 * While a job runs, quitting needs a Yes to the confirmation (option 0 is YES_NO_OPTION and
	 * answer 0 is YES); otherwise the process ends at once. Both paths exit with status 2.
	 */
	final void requestExit() {
		if (canExit) {
			String message = strings[280];
			if (JOptionPane.showConfirmDialog(instance, message, strings[278], 0) != 0) {
				return;
			}
			setDefaultCloseOperation(2);
			System.exit(2);
			return;
		}
		System.exit(2);
	}

	/**
	 * A failed look-and-feel switch is only logged, and the window is built with the default look.
	 */
	public static void main(String[] args) {
		Properties properties = new Properties();
		properties.put(strings[232], "");
		properties.put(strings[33], strings[150]);
		properties.put(strings[296], strings[37]);
		properties.put(strings[135], strings[37]);
		properties.put(strings[106], strings[11]);
		properties.put(strings[81], strings[44]);
		properties.put(strings[179], strings[10]);
		try {
			UIManager.setLookAndFeel(strings[292]);
		} catch (Exception e) {
			AppLog.logger.debug(AppLog.describe(e));
		}
		Map<SettingKey, String> map = SettingKey.parse(args);
		// The window is packed before it is centred, so centring uses its final size.
		instance = new MainFrame2(map);
		instance.pack();
		instance.setLocationRelativeTo(null);
		instance.setVisible(true);
	}

	/**
	 * May be called with null from setPanelEnabled, in which case only the shared option rules are
	 * applied. The sensitivity controls are enabled only while not busy, with their checkbox
	 * selected and with valid input; unchecking resets the value to 3.
	 */
	private void onOptionChanged(AbstractButton button) {
		updateButtonFont(button);
		sensitivitySpinner.setEnabled(!busy && useSensitivityCheckBox.isSelected() && inputValid);
		if (!useSensitivityCheckBox.isSelected()) {
			sensitivitySpinner.setValue(3.0F);
		}
		sensitivityLabel.setEnabled(!busy && useSensitivityCheckBox.isSelected() && inputValid);
		thresholdSpinner.setVisible(thresholdCheckBox.isSelected());
		thresholdValueLabel.setVisible(thresholdCheckBox.isSelected());
		warningLabel.setVisible(overwriteCheckBox.isSelected());
		customNameField.setEnabled(customNameCheckBox.isSelected());
		if (button == backupCheckBox) {
			updateBackupState();
		}
	}

	/**
	 * Walks the whole component tree depth first, restyling every button, and then resets all
	 * gauges to zero with backup weighting.
	 */
	public void refreshButtons(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton) {
				updateButtonFont((AbstractButton) component);
			}
			if (component instanceof Container) {
				refreshButtons((Container) component);
			}
		}
		updateGauges(true, 0.0F, 0.0F, 0.0F);
	}

	/**
	 * Selected buttons get the highlighted font and others the normal font; null is ignored.
	 */
	private void updateButtonFont(AbstractButton button) {
		if (button != null) {
			if (button.isSelected()) {
				button.setFont(Styles.SELECTED_FONT);
				return;
			}
			button.setFont(Styles.NORMAL_FONT);
		}
	}

	/**
	 * All input state is cleared first, so a missing path leaves input invalid and the options
	 * panel disabled. For an existing path, the output field is set to a fixed folder under the
	 * working directory. When editing is allowed, the backup field is set to a backup folder next
	 * to the input.
	 */
	final boolean loadInput() {
		hasFileList = false;
		hasScanResult = false;
		inputValid = false;
		statusLabel.setText(strings[214]);
		checkboxesPanel.setVisible(false);
		statusLabel.setForeground(Color.black);
		Path path = PathUtil.get(inputPathField.getText(), new String[0]);
		File file = Checks.isMissing(path) ? null : path.toFile();
		if (file != null && file.exists()) {
			inputValid = true;
			scanResult = new FileLoader2(this, file, statusLabel, inputProgressWidget);
			scanResult.load(file);
			Path outputPath = PathUtil.workingDirectory().resolve(strings[8]);
			outputPathField.setText(outputPath.toString());
			Path backupPath = path.getParent().resolve(strings[63]);
			if (allowEditing) {
				backupPathField.setText(backupPath.toString());
			}
		}
		// setPanelEnabled also sets the start button from inputValid, and pack resizes the window
		// to the status text.
		setPanelEnabled(optionsPanel, inputValid);
		pack();
		return inputValid;
	}

	/**
	 * Works from selectedFiles and returns at once while that list is null. The files are opened
	 * in parallel before the preparation thread starts.
	 */
	void prepareFiles(List<File> files) {
		if (selectedFiles == null) {
			return;
		}
		preparedItems = selectedFiles.parallelStream().map(file -> E57Reader.open(file, true)).collect(Collectors.toList());
		Consumer<Double> consumer = value -> {
			// The fraction is floored to a whole percent, for example 0.456 becomes 45, and the
			// label changes only when that percent changes.
			long percent = Double.valueOf(Math.floor(value.doubleValue() * 100.0)).longValue();
			if (getProgress() != percent && conversionThread != null) {
				setProgress(percent);
				statusLabel.setFont(headerFont);
				statusLabel.setForeground(Color.ORANGE);
				statusLabel.setText(strings[206] + percent + strings[141]);
			}
		};
		conversionThread = new FilePreparationThread(this, consumer);
		conversionThread.start();
	}

	/**
	 * Writes the entry count and the file count into the status label, joined when both exist.
	 * With neither, the label turns red, the option area is hidden and the input is marked
	 * invalid.
	 */
	final void updateStatus() {
		StringBuilder builder = new StringBuilder();
		if (hasScanResult) {
			builder.append(scanResult.getEntries().size() + strings[289]);
		}
		if (hasFileList) {
			if (hasScanResult) {
				builder.append(strings[87]);
			}
			builder.append(selectedFiles.size() + strings[290]);
		}
		if (!hasScanResult && !hasFileList) {
			statusLabel.setText(strings[226]);
			statusLabel.setFont(headerFont);
			statusLabel.setForeground(Color.RED);
			checkboxesPanel.setVisible(false);
			inputValid = false;
			return;
		}
		statusLabel.setFont(headerFont);
		statusLabel.setForeground(Styles.OK_COLOR);
		statusLabel.setText(builder.toString());
	}

	/**
	 * Empty or blank text fails. A path whose upper-cased text ends with the folder name is
	 * measured at its parent, so space can be checked before that subfolder exists.
	 */
	final boolean checkSpace(String folderName, String text, long required, long reserved, JLabel freeLabel,
			JLabel requiredLabel) {
		if (!Checks.isNullOrEmpty(text) && !text.isBlank()) {
			Path path = PathUtil.get(text, new String[0]);
			if (path == null) {
				return false;
			}
			if (text.toUpperCase().endsWith(folderName)) {
				path = path.getParent();
			}
			return checkSpaceAt(path, required, reserved, freeLabel, requiredLabel);
		}
		return false;
	}

	/**
	 * Bytes are divided down to whole mebibytes with integer division before the float division,
	 * so 5368709120 bytes gives 5120 and then 5.0.
	 */
	private float toGigabytes(long bytes) {
		return bytes / 1024L / 1024L / 1024.0F;
	}

	/**
	 * A null path counts as zero bytes available. The check fails only when the need is more than
	 * 0.1 percent over what is available: with 1000000000 bytes free, a need of 1000500000 passes
	 * and a need of 1002000000 fails. Both labels turn red on failure and take the OK colour on
	 * success.
	 */
	private boolean checkSpaceAt(@Nullable Path path, long required, long reserved, JLabel freeLabel,
			JLabel requiredLabel) {
		long available = 0L;
		if (path != null) {
			available = path.getRoot().toFile().getUsableSpace() - reserved;
		}
		float freeGigabytes = toGigabytes(available);
		String freeText = String.format(strings[77], Float.valueOf(freeGigabytes));
		freeLabel.setText(strings[31] + freeText + strings[9]);
		float requiredGigabytes = toGigabytes(required);
		String requiredText = String.format(strings[152], Float.valueOf(requiredGigabytes));
		requiredLabel.setText(strings[55] + requiredText + strings[137]);
		if (required > available * 1.001) {
			freeLabel.setForeground(Color.RED);
			freeLabel.setFont(headerFont);
			requiredLabel.setForeground(Color.RED);
			requiredLabel.setFont(headerFont);
			return false;
		}
		freeLabel.setForeground(Styles.OK_COLOR);
		freeLabel.setFont(headerFont);
		requiredLabel.setForeground(Styles.OK_COLOR);
		requiredLabel.setFont(headerFont);
		return true;
	}

	public MemoryLimiter getConfig() {
		return config;
	}

	public void setConfig(MemoryLimiter config) {
		this.config = config;
	}

	/**
	 * Only the first dropped item is used, and only if it exists; empty drops are ignored.
	 */
	private void onInputDropped(File[] files) {
		if (Checks.isNullOrEmptyArray(files)) {
			return;
		}
		File file = files[0];
		if (file.exists()) {
			inputPathField.setText(file.getAbsolutePath());
		}
	}

	/**
	 * A dropped folder sets the output path to its output subfolder and, when editing is allowed,
	 * the backup path to its backup subfolder.
	 */
	private void onOutputDropped(File[] files) {
		File file = files[0];
		if (file != null && file.exists()) {
			Path path = file.toPath().toAbsolutePath();
			outputPathField.setText(path.resolve(strings[261]).toString());
			if (allowEditing) {
				backupPathField.setText(path.resolve(strings[63]).toString());
			}
		}
	}

	/**
	 * A null title is shown as an empty title. A cancelled dialog returns null and leaves the
	 * field unchanged; otherwise the optional subfolder is appended before the field is filled.
	 */
	private Path chooseDirectory(JTextField field, Path initialDirectory, String title, String subfolder) {
		DirectoryChooser chooser = new DirectoryChooser();
		chooser.setTitle(title == null ? "" : title);
		if (initialDirectory != null) {
			chooser.setInitialDirectory(initialDirectory.toFile());
		}
		File file = new FileDialogs(chooser).show();
		if (file != null) {
			Path path = file.toPath();
			if (!Checks.isNullOrEmpty(subfolder)) {
				path = path.resolve(subfolder);
			}
			field.setText(path.toString());
			return path;
		}
		return null;
	}

	/**
	 * After enabling or disabling the whole tree, the option rules are applied again so that
	 * dependent controls such as the sensitivity spinner keep their state. The start button then
	 * follows inputValid.
	 */
	public void setPanelEnabled(Container container, boolean enabled) {
		ButtonStyler.setEnabledRecursively(container, enabled);
		onOptionChanged((AbstractButton) null);
		startButton.setEnabled(inputValid);
	}

	/**
	 * Logs the folder before handing it, with the keep-existing flag, to PathFileUtil.
	 */
	private boolean resetDirectory(Path path, boolean keepExisting) {
		logArea.log(strings[105] + path.toString());
		return PathFileUtil.prepareDirectory(path, keepExisting);
	}

	protected boolean isBackupEnabled() {
		return backupCheckBox.isSelected();
	}

	protected boolean isCompressEnabled() {
		return compressCheckBox.isSelected();
	}

	/**
	 * Runs in this order: reset gauges, read and check settings (which may create or clear
	 * folders), fresh configuration, file-list setup, scan setup, source mode, and then index, job
	 * runner, timer and stats window. Any failure before setRunning returns false, and the start
	 * button handler then does not call runJob.
	 */
	public boolean prepareJob() {
		updateGauges(isBackupEnabled(), 0.0F, 0.0F, 0.0F);
		if (!readSettings()) {
			return false;
		}
		pack();
		config = MemoryLimiter.createDefault();
		if (hasFileList) {
			configureFileList(inputDir, outputDir, sensitivity, scaleFactor, sizeLimit);
			// When a scan result is also present, the scan branch below replaces this output file.
			outputFile = outputDir.resolve(strings[4]).toFile();
			if (matrixCheckBox.isSelected()) {
				// The two corners come from the matrix spinners, read as Double because their
				// models hold Double values.
				PointIndex box = new PointIndex();
				box.add(VectorFactory.of(((Double) matrixSpinner1.getValue()).doubleValue(),
						((Double) matrixSpinner2.getValue()).doubleValue(), ((Double) matrixSpinner3.getValue()).doubleValue()));
				box.add(VectorFactory.of(((Double) matrixSpinner4.getValue()).doubleValue(),
						((Double) matrixSpinner5.getValue()).doubleValue(), ((Double) matrixSpinner6.getValue()).doubleValue()));
				config.bounds = box;
			}
		}
		if (hasScanResult) {
			scanEntries = scanResult.getEntries();
			TypeRegistry.registerClass(3431, LocatorRecord.class);
			// Matches names by suffix without regard to case; the list comes from a fixed
			// subfolder of the input, and collectItems copes with the null that listFiles gives
			// for a missing folder.
			FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith(strings[168]);
			List<Element3> items = collectItems(inputDir.resolve(strings[36]).toFile().listFiles(filter));
			outputFile = outputDir.resolve(strings[101]).toFile();
			StringBuilder builder = new StringBuilder();
			int count = LocatorWriter.write(scanEntries, outputFile, overwriteCheckBox.isSelected(), builder);
			logArea.log(builder.toString());
			// A count above 32767 does not fit the short sizeCode, so the run stops with a message
			// in the log and in a dialog.
			if (count > 32767) {
				String message = strings[17];
				messageListener.accept(message);
				JOptionPane.showMessageDialog(this, message, strings[74], 2);
				return false;
			}
			sizeCode = (short) count;
			blockSize = 130;
			if (thresholdCheckBox.isSelected()) {
				blockSize = Integer.parseInt(thresholdSpinner.getValue().toString());
			}
			customName = "";
			if (customNameCheckBox.isSelected()) {
				customName = customNameField.getText();
			}
			logSettings();
			// The session cache is cleared before the scan configuration is set.
			SessionCache.clear();
			configureScan(inputDir, outputDir, blockSize, customName, sensitivity, scaleFactor, sizeLimit,
					isCompressEnabled(), Integer.parseInt((String) qualityCombo.getSelectedItem()), false,
					previewCheckBox.isSelected(), exportCheckBox.isSelected(), sizeCode, selectedFormat());
			// With no items, installFilter adds no filter and returns true, so the run goes on.
			if (!installFilter(items)) {
				return false;
			}
		}
		if (hasFileList && hasScanResult) {
			// With both kinds of input, this mode replaces the one set by configureFileList and
			// configureScan.
			config.mode = SourceMode.MULTI_SOURCE;
		}
		setRunning(true);
		// The index is created with the configuration as built above, so every config change must
		// come before this line.
		CacheLoader index = new CacheLoader<>(PointRecord.class, null, config);
		if (hasScanResult) {
			index.addEntries(scanResult.getEntries());
		}
		jobRunner = new IndexBuilder(index);
		startStatsTimer();
		statsWindow = new TimerSettingsFrame(this);
		showStats(true);
		return true;
	}

	/**
	 * A fresh single-thread scheduler runs pollStats for the first time after 10 seconds and then
	 * every 100 ms, off the Swing thread. The task is kept so onJobFinished can cancel it.
	 */
	private StatsCollector startStatsTimer() {
		statsMonitor = new StatsCollector();
		Runnable runnable = this::pollStats;
		statsTask = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(runnable, 10000L, 100L, TimeUnit.MILLISECONDS);
		return statsMonitor;
	}

	/**
	 * Writes the run settings to the log; when backup is off, a fixed placeholder text is shown
	 * instead of a folder. The size limit is shown in megabytes, for example 2147483648 bytes as
	 * 2048.
	 */
	private void logSettings() {
		String backup = isBackupEnabled() ? backupDir.toString() : strings[271];
		logArea.log(strings[32]);
		logArea.log(strings[42]);
		logArea.log(strings[222] + String.valueOf(outputDir));
		logArea.log(strings[70] + backup);
		logArea.log(strings[171] + scanEntries.size());
		logArea.log(strings[200] + sizeCode);
		logArea.log(strings[216] + blockSize + strings[15]);
		logArea.log(strings[84] + sensitivity + strings[167]);
		logArea.log(strings[139] + scaleFactor + strings[167]);
		logArea.log(strings[249] + sizeLimit / MEGABYTE + strings[297]);
		logArea.log(strings[114] + isCompressEnabled());
		logArea.log(strings[104]);
	}

	/**
	 * Fills the path and listener fields before any folder work, because checkOutputDirectory and
	 * the error paths report through messageListener.
	 */
	private boolean readSettings() {
		inputDir = Paths.get(inputPathField.getText());
		outputDir = Paths.get(outputPathField.getText());
		backupDir = Paths.get(backupPathField.getText());
		progressListener = new ProgressConsumer(this);
		messageListener = message -> {
			if (verboseToggle.isSelected() || !message.startsWith("")) {
				// Output goes to the log area with a carriage return, and the area scrolls along
				// unless scroll lock is on; every message is also printed to standard output.
				logArea.write(message + "\r", !scrollLockToggle.isSelected());
			}
			System.out.print(message + "\r");
		};
		// With backup on, the backup folder is prepared with its contents kept; if that fails, the
		// start stops with a dialog.
		if (backupCheckBox.isSelected() && !resetDirectory(backupDir, true)) {
			JOptionPane.showMessageDialog(this, strings[34] + String.valueOf(backupDir), "", 2);
			return false;
		}
		if (!checkOutputDirectory()) {
			return false;
		}
		// The log file goes into the backup folder when backup is on and into the output folder
		// otherwise.
		AppLog.addFile((backupCheckBox.isSelected() ? backupDir : outputDir).resolve(strings[178]));
		if (useSensitivityCheckBox.isSelected()) {
			// The spinner value is divided by 1000, so 3 becomes 0.003; with the checkbox off the
			// same 0.003 is used.
			sensitivity = Float.parseFloat(sensitivitySpinner.getValue().toString()) / 1000.0F;
		} else {
			sensitivity = 0.003F;
		}
		double missing = Double.NaN;
		double scaleValue = ColorParser.parseDouble(scaleSpinner.getValue().toString(), Double.valueOf(missing)).doubleValue();
		if (scaleValue == missing) {
			String message = strings[240];
			messageListener.accept(message);
			JOptionPane.showMessageDialog(this, message, strings[22], 2);
			return false;
		}
		// Scale is also divided by 1000, so the default 1.0 becomes 0.001.
		scaleFactor = (float) scaleValue / 1000.0F;
		double sizeValue = ColorParser.parseDouble(sizeSpinner.getValue().toString(), Double.valueOf(missing)).doubleValue();
		if (sizeValue == missing) {
			String message = strings[148];
			messageListener.accept(message);
			JOptionPane.showMessageDialog(this, message, strings[265], 2);
			return false;
		}
		// Megabytes become bytes with the factor 1048576, so 2048 gives 2147483648, exactly the
		// cap used in configureFileList and configureScan.
		sizeLimit = (long) (sizeValue * 1.048576E06);
		return true;
	}

	/**
	 * Opens each file with FileReader2 and gathers every item of its folder. Files without a
	 * folder add nothing, and a null array gives an empty list.
	 */
	private List<Element3> collectItems(File[] files) {
		ArrayList list = new ArrayList<>();
		if (files != null) {
			for (File file : files) {
				FolderItem items = FileReader2.open(file.toPath()).getFolder();
				if (items != null) {
					items.forEachItem(item -> list.add(item));
				}
			}
		}
		return list;
	}

	/**
	 * Without items no grid is built and no point filter is set. With items, the grid uses a cell
	 * size of 1.0 and the filter drops any point that lies inside a clip volume found in its
	 * cells. Every path returns true.
	 */
	private boolean installFilter(List<Element3> items) {
		SpatialGrid grid = !Checks.isNullOrEmptyCollection(items) ? new SpatialGrid(items, 1.0, null) : null;
		if (grid == null) {
			return true;
		}
		// looks up the clip volumes near each point and tests them once each
		config.pointFilter = point -> {
			List cells = grid.query(point.cellX(), point.cellY(), point.cellZ());
			if (Checks.isNullOrEmptyCollection(cells)) {
				// Points whose cells hold no members are always kept.
				return true;
			}
			// A volume that spans several cells is tested only once per point.
			HashSet<ClipVolume> checked = new HashSet<>();
			// A mutable holder is needed because the inner lambda cannot reassign a local
			// variable; the point is kept until some volume is found to contain it.
			Flag keepPoint = new Flag(false);
			keepPoint.set(true);
			Iterator iterator = cells.iterator();
			while (iterator.hasNext()) {
				((GridCell) iterator.next()).forEachMember(item -> {
					if (item instanceof ClipVolume volume && (!checked.contains(volume) && keepPoint.get())) {
						if (volume.contains(point.x(), point.y(), point.z())) {
							keepPoint.set(false);
							return;
						}
						checked.add(volume);
					}
				});
			}
			return keepPoint.get();
		};
		return true;
	}

	/**
	 * Runs only once both the stats window and the job runner exist. Each queue size is shown as a
	 * percent of the runner's limit using integer division, so 25 of 200 gives 12.
	 */
	private void updateStats() {
		if (statsWindow != null && jobRunner != null) {
			ArrayList<?> finished = jobRunner.getPending();
			int total = jobRunner.getLimit();
			int finishedPercent = finished.size() * 100 / total;
			statsWindow.updateFirstRow(finished.size(), finishedPercent);
			Queue<?> waiting = jobRunner.getQueue();
			int waitingPercent = waiting.size() * 100 / total;
			statsWindow.updateSecondRow(waiting.size(), waitingPercent);
			Queue<?> active = jobRunner.getCompleted();
			int activePercent = active.size() * 100 / total;
			statsWindow.updateThirdRow(active.size(), activePercent);
			long maxMemory = Runtime.getRuntime().maxMemory();
			Runtime runtime = Runtime.getRuntime();
			// The maxMemory terms cancel, leaving totalMemory minus freeMemory, the heap currently
			// in use; it is shown in decimal gigabytes, truncated, and as a percent of the maximum
			// heap.
			long usedMemory = maxMemory - (runtime.freeMemory() + maxMemory - runtime.totalMemory());
			long usedPercent = usedMemory * 100L / maxMemory;
			statsWindow.updateFourthRow(usedMemory / 1000000000L, (int) usedPercent);
			statsWindow.showIntValue(total);
			// Elapsed milliseconds are turned into minutes, so 90000 ms shows as 1.5.
			float minutes = (float) jobRunner.getClock().elapsedMillis() / 60000.0F;
			statsWindow.showFloatValue(minutes);
		}
	}

	/**
	 * Shows the files the collector reports as current, with a fixed fragment taken out of each
	 * name; a null name stays null.
	 */
	private void showCurrentFiles(StatsCollector stats) {
		String primary = stats.getPrimaryFile();
		if (primary != null) {
			primary = primary.replace(strings[120], "");
		}
		outputInfoField.setText(primary);
		String secondary = stats.getSecondaryFile();
		if (secondary != null) {
			secondary = secondary.replace(strings[186], "");
		}
		backupInfoField.setText(secondary);
	}

	/**
	 * A missing or empty output folder is created and the start goes on. For a folder with
	 * content, Yes clears it and goes on, and a failed clear stops with a dialog. Any other answer
	 * opens the existing output as an index, starts a BackupTask into the backup folder in the
	 * background and returns false, so prepareJob stops.
	 */
	private boolean checkOutputDirectory() {
		if (!outputDir.toFile().exists() || PathUtil.isEmptyDirectory(outputDir)) {
			outputDir.toFile().mkdirs();
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(null, strings[133] + String.valueOf(outputDir) + strings[192],
				strings[65], 0);
		if (answer == 0) {
			messageListener.accept(strings[279] + String.valueOf(outputDir));
			if (!resetDirectory(outputDir, false)) {
				messageListener.accept(strings[88] + String.valueOf(outputDir));
				JOptionPane.showMessageDialog(this, strings[92] + String.valueOf(outputDir), "", 2);
				return false;
			}
			return true;
		}
		setRunning(true);
		try {
			PointIndex index = new PointIndex<>(PointRecord.class, outputDir);
			index.open();
			BackupTask job = new BackupTask(index, backupDir);
			CompletableFuture.supplyAsync(() -> {
				job.run(progressListener, messageListener);
				return true;
			}).exceptionally(e -> {
				AppLog.logger.error(AppLog.describe(e));
				return false;
			});
		} catch (IOException e) {
			AppLog.logger.error(AppLog.describe(e));
		}
		// Runs right after the background task is launched, not when it finishes.
		setRunning(false);
		return false;
	}

	/**
	 * canExit and the stats toggle follow the argument, while the start button and both option
	 * panels are disabled either way.
	 */
	private void setRunning(boolean running) {
		busy = true;
		canExit = running;
		runToggle.setEnabled(running);
		startButton.setEnabled(false);
		setPanelEnabled(inputPanel, false);
		setPanelEnabled(optionsPanel, false);
	}

	/**
	 * Sets up the run for the prepared file list. The size limit is capped at 2147483648 bytes, so
	 * a larger value is reduced to that.
	 */
	private void configureFileList(Path inputPath, Path outputPath, float sensitivityValue, float scaleValue, long limit) {
		config.files = preparedItems;
		config.outputDir = outputPath;
		config.granularity = sensitivityValue;
		config.scale = scaleValue;
		String selectedItem = (String) qualityCombo.getSelectedItem();
		config.setQuality(Integer.parseInt(selectedItem));
		config.setFormat(EncodingOptions.of(previewCheckBox.isSelected(), sizeCode, exportCheckBox.isSelected(), selectedFormat()));
		config.mode = SourceMode.E57;
		config.maxFileSize = Math.min(limit, 2147483648L);
	}

	/**
	 * Sets up the run for the loaded scan entries. The name is given with twice the block size, so
	 * 130 gives 260. Compression applies to both the primary and the secondary output, and the
	 * size limit has the same 2147483648 byte cap.
	 */
	public void configureScan(Path inputPath, Path outputPath, int blocks, String name, float sensitivityValue,
			float scaleValue, long limit, boolean compress, int quality, boolean alternateMode, boolean preview,
			boolean exportFiles, short code, byte format) {
		config.outputDir = outputPath;
		config.inputPath = inputPath;
		config.setBlockSize(blocks);
		config.setName(name, blocks * 2);
		config.granularity = sensitivityValue;
		config.scale = scaleValue;
		config.setQuality(quality);
		if (alternateMode) {
			AppLog.logger.error(strings[69]);
		}
		config.setFormat(EncodingOptions.ofDistributed(preview, code, exportFiles, alternateMode, format));
		config.sizeCode = code;
		config.mode = SourceMode.LOCATORS;
		config.compress = compress;
		config.compressSecondary = compress;
		config.maxFileSize = Math.min(limit, 2147483648L);
	}

	/**
	 * The build runs asynchronously; when it completes, onJobFinished runs on the default async
	 * executor, not on the Swing thread. The latch is counted down there after the index is saved.
	 */
	private void runJob(Path outputPath, Path backupPath, File file, boolean backup, StatsCollector stats,
			Consumer<String> messages, Consumer<Float> progressUpdates, ScheduledFuture<?> task) {
		CountDownLatch latch = new CountDownLatch(1);
		jobRunner.buildAsync(stats, messages)
				.thenAcceptAsync(result -> onJobFinished(outputPath, latch, backup, messages, backupPath, file,
						progressUpdates, task));
	}

	/**
	 * Maps the radio buttons to 1, 3 and 4, checked in that order, with 0 when none is selected.
	 */
	private byte selectedFormat() {
		if (formatRadio1.isSelected()) {
			return 1;
		}
		if (formatRadio3.isSelected()) {
			return 3;
		}
		if (formatRadio2.isSelected()) {
			return 4;
		}
		return 0;
	}

	/**
	 * The stats window is placed 10 pixels to the right of the frame with its bottom edge level
	 * with the frame's bottom edge. For example, a frame at (100, 50) of size 800 by 600 and a
	 * 300-pixel-high window give (910, 350).
	 */
	public void showStats(boolean visible) {
		runToggle.setSelected(visible);
		if (statsWindow != null) {
			if (visible) {
				Point locationOnScreen = getLocationOnScreen();
				Dimension size = getSize();
				int x = (int) (locationOnScreen.x + size.getWidth() + 10.0);
				int y = (int) (locationOnScreen.y + size.getHeight() - statsWindow.getHeight());
				statsWindow.setLocation(x, y);
			}
			statsWindow.setVisible(visible);
		}
		updateToggleBackground(runToggle);
	}

	/**
	 * The middle gauge mixes the first two values 60 to 40, and with backup the total mixes that
	 * 88 to 12 with the backup value. For example, 0.5 and 0.25 give 0.4, and with a backup value
	 * of 0 the total is 0.352. The remaining-time formula gives 60000*100/25 − 60000 = 180000 for
	 * 60000 ms elapsed and a total of 25.
	 */
	private void updateGauges(boolean withBackup, float first, float second, float third) {
		long elapsed = 0L;
		long elapsedForEstimate = 0L;
		overallGauge.setProgress(first);
		firstGauge.setProgress(second);
		float combined = first * 0.6F + second * 0.4F;
		secondGauge.setProgress(combined);
		float total;
		if (withBackup) {
			total = combined * 0.88F + third * 0.12F;
		} else {
			total = combined;
		}
		thirdGauge.setProgress(third);
		totalGauge.setProgress(total);
		if (jobRunner != null) {
			elapsed = TimeUtil.elapsedMillis(jobRunner.getStartTime());
			elapsedForEstimate = TimeUtil.elapsedMillis(jobRunner.getStartTime());
		}
		throughputMeter.setValue(elapsed);
		// remaining time estimated from the elapsed time and the total progress
		remainingMeter.setValue((long) (elapsedForEstimate * 100L / total) - elapsed);
	}

	/**
	 * Zero until prepareJob has built a job runner.
	 */
	public int getTotal() {
		return jobRunner != null ? jobRunner.getLimit() : 0;
	}

	/**
	 * Runs on the scheduler thread and does nothing until the collector reports activity. Every
	 * exception is caught and logged because a scheduled task that throws is not run again.
	 */
	private void pollStats() {
		try {
			if (!statsMonitor.isActive()) {
				return;
			}
			boolean backup = isBackupEnabled();
			float first = jobRunner.getProgress();
			float second = jobRunner.getProgressRate();
			float third = secondaryJob != null ? secondaryJob.getProgress() : 0.0F;
			updateGauges(backup, first, second, third);
			updateStats();
			showCurrentFiles(statsMonitor);
		} catch (Exception e) {
			AppLog.logger.error(e.getMessage());
			StackTraceElement[] stackTrace = new Throwable().getStackTrace();
			AppLog.logger.error(stackTrace[1].toString());
			AppLog.logger.error(stackTrace[2].toString());
			System.err.println(e.getStackTrace());
		}
	}

	/**
	 * Saves the index into the output folder before anything else, so the backup step below can
	 * reopen it. The poll task is cancelled only after the backup, so the gauges keep moving
	 * during it.
	 */
	private void onJobFinished(Path outputPath, CountDownLatch latch, boolean backup, Consumer<String> messages,
			Path backupPath, File file, Consumer<Float> progressUpdates, ScheduledFuture<?> task) {
		CacheLoader index = jobRunner.getContext();
		index.save(outputPath, false);
		latch.countDown();
		float first = jobRunner.getProgress();
		float second = jobRunner.getProgressRate();
		float third = secondaryJob != null ? secondaryJob.getProgress() : 0.0F;
		updateGauges(backup, first, second, third);
		String elapsed = TimeUtil.formatElapsed(jobRunner.getStartTime());
		String directory = index.header.directory.toString();
		// The build time is appended as a line to a file in the index's own folder.
		IndexBuilder.appendToFile(directory, strings[160], strings[86] + elapsed + "\n");
		if (backup) {
			messages.accept(strings[21] + String.valueOf(backupPath));
			// The output file is copied into the backup folder under a fixed name, replacing any
			// earlier copy; a failed copy is logged and the backup still runs.
			Path copyTarget = backupPath.resolve(strings[122]);
			try {
				Files.copy(file.toPath(), copyTarget, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				AppLog.logger.error(e.getMessage());
				logArea.log(e.getMessage());
			}
			try {
				index.buildTime = jobRunner.getClock().snapshot();
				index.open();
				secondaryJob = new BackupTask(index, backupPath);
				// The backup runs on this same thread, so the total time logged below includes it.
				secondaryJob.run(progressUpdates, messages);
				updateGauges(backup, jobRunner.getProgress(), jobRunner.getProgressRate(), secondaryJob.getProgress());
				String exportElapsed = TimeUtil.formatElapsed(secondaryJob.getStartTime());
				IndexBuilder.appendToFile(index.header.directory.toString(), strings[178], strings[45] + exportElapsed + "\n");
			} catch (Exception e) {
				// Backup errors are logged and do not stop the rest of the finishing steps.
				AppLog.logger.error(AppLog.describe(e));
			}
		}
		// Passing false lets a poll that is already running finish rather than interrupting it.
		task.cancel(false);
		messages.accept(strings[250]);
		String totalElapsed = TimeUtil.formatElapsed(jobRunner.getStartTime());
		IndexBuilder.appendToFile(index.header.directory.toString(), strings[178], strings[111] + totalElapsed + "\n");
		logArea.log("");
		logArea.log(strings[260]);
		setRunning(false);
		JOptionPane.showMessageDialog(this, strings[161], strings[48], 1);
		// The output folder is read again from the field, and a Yes deletes it.
		Path outputFolder = Paths.get(outputPathField.getText());
		if (JOptionPane.showConfirmDialog(instance, strings[191] + outputFolder.toString(), strings[41], 0) == 0) {
			PathUtil.delete(outputFolder, true);
			logArea.log(strings[170]);
		}
		logArea.log(strings[12]);
	}

}
