package unnamed;

import annotations.NotNull;
import annotations.Nullable;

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
import java.time.Duration;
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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import lombok.SneakyThrows;
import net.miginfocom.swing.MigLayout;

public class ConverterWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	public static final String appTitle;

	static ConverterWindow instance;
	private FileLoader2 fileLoader = null;
	private static final Font smallFont;
	private static final Font boldFont;
	static final Font statusFont;
	private static final String labelText;
	static final String primaryFileName;
	static final String secondaryFileName;

	private JButton inputBrowseButton;
	JButton startButton;
	private JButton exitButton;
	private ProgressGauge leftGauge;
	private ProgressGauge rightGauge;
	private ProgressGauge blendGauge;
	ProgressGauge combinedGauge;
	private ProgressGauge totalGauge;
	private JTextField inputPathField;
	JPanel outputPanel;
	JLabel statusLabel;
	private JScrollPane logScrollPane;
	private LogArea logArea;
	private JPanel logPanel;
	private JPanel inputPanel;
	private JLabel leftGaugeLabel;
	private JLabel blendGaugeLabel;
	private JLabel rightGaugeLabel;
	private JSpinner bufferSizeSpinner;
	private JLabel bufferSizeLabel;
	private JCheckBox optionCheckBox;
	JSpinner transformSpinner1,transformSpinner2,transformSpinner3;
	JSpinner transformSpinner4,transformSpinner5,transformSpinner6;
	JCheckBox offsetCheckBox;
	private JSpinner offsetSpinner;
	JPanel matrixPanel;
	JTextField outputPathField;
	private JLabel outputPathLabel;
	JLabel inputSizeLabel;
	JLabel outputSpaceLabel;
	private JButton outputBrowseButton;
	private JTextField backupPathField;
	private JLabel backupSpaceLabel;
	private JLabel backupSizeLabel;
	private JButton backupBrowseButton;
	private JPanel typeOptionsPanel;
	private ProgressGauge progressGauge;
	FormatOption formatOption1;
	FormatOption formatOption2;
	FormatOption formatOption3;
	FormatOption formatOption4;
	FormatOption formatOption5;
	FormatOption formatOption6;
	FormatOption formatOption7;
	JCheckBox exportFlagCheckBox;
	private boolean labelFlag = false;
	boolean inputValid = false;
	private boolean backupValid = false;
	long inputRequiredBytes = 0;
	long backupRequiredBytes = 0;
	float thresholdHigh = 3.0f;
	float thresholdLow = 1.8f;
	boolean exitConfirmNeeded = false;
	private boolean running = false;
	short packetCount;
	private JToggleButton debugToggle;
	private JCheckBox skipExistingCheckBox;
	private final ButtonGroup outputFormatGroup = new ButtonGroup();
	private JRadioButton formatRadioA;
	private JRadioButton formatRadioB;
	private JRadioButton formatRadioC;
	private JCheckBox resampleCheckBox;
	private JCheckBox gridCheckBox;
	private JLabel scaleLabel;
	private JLabel maxSizeLabel;
	FormatOption formatOption8;
	private JSpinner smoothingSpinner;
	private JLabel smoothingLabel;
	private JCheckBox smoothingCheckBox;
	private JCheckBox bufferCheckBox;
	private JPanel advancedPanel;
	private JPanel outputRowPanel;
	private JPanel backupRowPanel;
	private JCheckBox backupEnabledCheckBox;
	private JTextField inputStatusField;
	private JTextField outputStatusField;

	private PointCloudIndexer workerTask;
	private BackupTask backupTask;
	private RateGauge inputRateGauge;
	private CacheSettingsFrame statsWindow;
	private RateGauge outputRateGauge;
	JLabel warningLabel;
	private JPanel buttonPanel;
	private JToggleButton statsToggleButton;
	private JToggleButton stickyScrollToggle;
	private java.awt.Color defaultBackground;
	private JSpinner scaleSpinner;
	private JSpinner sizeLimitSpinner;
	private JLabel sizeLabel;
	private JLabel limitLabel;
	private static final long bytesPerMegabyte=1024*1024;
	private JCheckBox customNameCheckBox;
	private JTextField customNameField;
	private JComboBox<String> bitDepthComboBox;

	boolean hasFileInput;
	boolean hasFolderInput;
	List<File> inputFiles;


	private boolean backupEditable=true;

	private long progressValue=0;
	Thread progressThread=null;

	private static final AppContext appConfig;
	private Path inputPath;
	private Path outputPath;
	private Path backupPath;
	private Consumer<Float> progressConsumer;
	private Consumer<String> messageConsumer;
	private float smoothingSeconds;
	private float scaleFactor;
	private long sizeLimitBytes;
	@NotNull
	private ScanSettings jobConfig;
	private File resultFile;
	private int bufferSize;
	private String customName;
	private List<ImageFile> selectedItems;
	private ScheduledFuture<?> progressTask;
	private ProgressListener2 statsTracker;
	JCheckBox matrixEnabledCheckBox;
	List<ScanReader> loadedFiles;
	JPanel resultPanel;
	private static final String[] stringTable;

	// decodes the string table
	static {
		String[] table = new String[302];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char partLength = '\b';
		int position = -1;
		int key = 7;
		boolean secondPart = false;
		while (true) {
			position++;
			String part = source.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 102;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 56;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += partLength) < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			source = "";
			sourceLength = source.length();
			partLength = '\u000f';
			position = -1;
			key = 103;
			secondPart = true;
		}
		stringTable = table;
		primaryFileName = stringTable[277];
		secondaryFileName = stringTable[26];
		labelText = stringTable[38];
		appTitle = stringTable[19];
		smallFont = new Font(stringTable[81], Font.PLAIN, 10);
		boldFont = new Font(stringTable[81], Font.BOLD, 11);
		statusFont = new Font(stringTable[81], Font.BOLD, 12);
		appConfig = AppContext.getInstance();
	}

	public PointCloudIndexer getWorkerTask() {
		return workerTask;
	}

	public JToggleButton getStatsToggleButton() {
		return statsToggleButton;
	}

	public long getProgressValue() {
		return progressValue;
	}

	public void setProgressValue(long progressValue) {
		this.progressValue = progressValue;
	}

	/**
	 * Creates and initializes the main window.
	 */
	public ConverterWindow(Map<SettingKey, String> args){
		initSettings(args);
	}

	/**
	 * Loads the settings, checks the license and builds the window.
	 */
	private void initSettings(Map<SettingKey, String> args) {
		Log2.init(Paths.get(System.getProperty(stringTable[117]),
				stringTable[88]), stringTable[248]);
		appConfig.register(ConverterWindow.class);
		Localizer.init();

		if (!ExitHelper.isAllowed(appConfig, FeatureFlag.MSCREATOR_SCAN)) {
			JOptionPane.showMessageDialog(this, stringTable[138], stringTable[221], JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}

		applySettings(args);
	}

	private void applySettings(Map<SettingKey, String> args) {
		// handle input and output folder arguments
		String inPath=null;
		boolean fastMode=FlagHelper2.isFastMode();
		String outPath=null;
		for (Map.Entry<SettingKey, String> entry : args.entrySet()) {
			switch (entry.getKey()) {
				case FOLDER_INPUT_PATH:
					inPath=entry.getValue();
					if (!fastMode) {
						outPath=entry.getValue();
					}
					break;
				case FOLDER_OUTPUT_PATH:
					outPath=entry.getValue();
					break;
				default:
					break;
			}
		}

		backupEditable=CollectionUtils.isEmpty(outPath);

		// close check
		addWindowListener(new WindowCloseHandler(this));

		/// create Objects and set layout manager
		setIconImage(ImageUtil.loadImage(ConverterWindow.class, stringTable[239]));
		setTitle(stringTable[80]);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new MigLayout(stringTable[242], stringTable[136], stringTable[278]));
		buildInputPanel(inPath);
		buildOutputPanel(outPath);
		logPanel = new JPanel();
		getContentPane().add(logPanel, stringTable[22]);
		logPanel.setLayout(new MigLayout(stringTable[82], stringTable[185], stringTable[217]));
		logArea = new LogArea();
		logArea.setFont(new Font(stringTable[188], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		logScrollPane = new JScrollPane(logArea);
		logPanel.add(logScrollPane, stringTable[269]);
		buildGaugePanel();
		buildControlButtons();
		progressGauge.setVisible(false);
		setPanelEnabled(matrixPanel, matrixEnabledCheckBox.isSelected());

		if (!CollectionUtils.isEmpty(inPath)) {
			loadInputPath();
		}
		if (!CollectionUtils.isEmpty(outPath)) {
			validatePaths();
		}
	}

	/**
	 * Adds the output panel.
	 *
	 * @param outputPath output folder.
	 */
	private void buildOutputPanel(String outputPath) {
		outputPanel = new JPanel();
		JLabel label = new JLabel(stringTable[125]);
		label.setOpaque(true);
		label.setFont(label.getFont().deriveFont(Font.ITALIC|Font.BOLD));
		MouseForwardingBorder border = new MouseForwardingBorder(label, outputPanel, BorderFactory.createEtchedBorder());
		outputPanel.setBorder(border);
		new ButtonBinder(outputPanel, ButtonStyler.colorize(Color.BLUE,label.getText()),true, this::setOutputFromFiles);
		boolean abort=FlagHelper2.isStrictMode();

		getContentPane().add(outputPanel, stringTable[213]);
		outputPanel.setLayout(new MigLayout("", stringTable[293], stringTable[127]));

		outputRowPanel = new JPanel();
		outputPanel.add(outputRowPanel, stringTable[95]);
		outputRowPanel.setLayout(new MigLayout("", stringTable[123], stringTable[289]));

		outputPathLabel = new JLabel(stringTable[287]);
		outputRowPanel.add(outputPathLabel, stringTable[16]);

		inputSizeLabel = new JLabel(stringTable[67]);
		outputRowPanel.add(inputSizeLabel, stringTable[56]);

		outputSpaceLabel = new JLabel(stringTable[13]);
		outputRowPanel.add(outputSpaceLabel, stringTable[53]);

		outputPathField = new JTextField();
		outputRowPanel.add(outputPathField, stringTable[263]);
		outputPathField.setFont(smallFont);
		outputPathField.setColumns(10);

		outputBrowseButton = new JButton(stringTable[32]);
		outputRowPanel.add(outputBrowseButton, stringTable[299]);
		outputBrowseButton.addActionListener(ev -> chooseDirectory(outputPathField, null, stringTable[153], stringTable[277]));
		outputPathField.getDocument().addDocumentListener(new OutputPathListener(this));

		backupRowPanel = new JPanel();
		outputPanel.add(backupRowPanel, stringTable[99]);
		backupRowPanel.setLayout(new MigLayout("", stringTable[283], stringTable[45]));

		backupEnabledCheckBox = new JCheckBox(stringTable[259]);
		backupEnabledCheckBox.setSelected(true);
		backupEnabledCheckBox.setEnabled(backupEditable);
		backupEnabledCheckBox.setFocusable(backupEditable);
		backupRowPanel.add(backupEnabledCheckBox, stringTable[195]);

		backupSpaceLabel = new JLabel(stringTable[57]);
		backupRowPanel.add(backupSpaceLabel, stringTable[36]);

		backupSizeLabel = new JLabel(stringTable[225]);
		backupRowPanel.add(backupSizeLabel, stringTable[145]);

		backupPathField = new JTextField(outputPath);
		backupPathField.setEditable(backupEditable);
		backupRowPanel.add(backupPathField, stringTable[24]);
		backupPathField.setFont(smallFont);
		backupPathField.setColumns(10);

		backupBrowseButton = new JButton(stringTable[137]);
		backupRowPanel.add(backupBrowseButton, stringTable[279]);
		backupBrowseButton.setEnabled(backupEditable);

		if (backupEditable) {
			backupEnabledCheckBox.addActionListener(event -> updateBackupControls());
			backupEnabledCheckBox.addActionListener(event -> onOptionChanged(backupEnabledCheckBox));
			backupBrowseButton.addActionListener(event -> chooseDirectory(backupPathField, null, stringTable[141], stringTable[26]));
			backupPathField.getDocument().addDocumentListener(new BackupPathListener(this));
			if (!abort) {
				buildAdvancedPanel();
				buildMatrixPanel();
				return;
			}
		}
		MouseListener[] listeners = backupEnabledCheckBox.getListeners(MouseListener.class);
		int index = 0;
		// in strict mode the first listener is removed before the bounds check
		boolean skipCheck = abort;
		while (skipCheck || index < listeners.length) {
			skipCheck = false;
			backupEnabledCheckBox.removeMouseListener(listeners[index]);
			index++;
		}

		buildAdvancedPanel();
		buildMatrixPanel();
	}

	public boolean allPathsValid() {
		if(labelFlag && inputValid && backupValid) return true; else return false;
	}

	private void buildMatrixPanel() {
		matrixEnabledCheckBox = new JCheckBox(stringTable[143]);
		matrixEnabledCheckBox.addChangeListener(new MatrixToggleListener(this));
		outputPanel.add(matrixEnabledCheckBox, stringTable[119]);
		matrixPanel = new JPanel();
		matrixPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				stringTable[9],
				TitledBorder.LEADING, TitledBorder.TOP, null,
				new java.awt.Color(0, 0, 0)));
		outputPanel.add(matrixPanel, stringTable[40]);
		matrixPanel.setLayout(new MigLayout("", stringTable[93], stringTable[77]));
		matrixPanel.setToolTipText(stringTable[60]);
		JPanel panel = new JPanel();
		matrixPanel.add(panel, stringTable[42]);
		panel.setLayout(new MigLayout(stringTable[265], stringTable[76], stringTable[261]));

		offsetCheckBox = new JCheckBox(stringTable[150]);
		panel.add(offsetCheckBox, stringTable[167]);
		offsetCheckBox.setEnabled(true);
		matrixPanel.add(new JLabel(""), stringTable[5]);

		transformSpinner1 = new JSpinner();
		// starts at 0.0, no minimum, no maximum, step 1
		transformSpinner1.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
		transformSpinner1.setMinimumSize(new Dimension(50, 20));
		matrixPanel.add(transformSpinner1, stringTable[229]);

		matrixPanel.add(new JLabel(stringTable[105]), stringTable[91]);
		matrixPanel.add(new JLabel(stringTable[184]), stringTable[133]);
		matrixPanel.add(new JLabel(stringTable[58]), stringTable[20]);
		matrixPanel.add(new JLabel(stringTable[168]), stringTable[102]);
		matrixPanel.add(new JLabel(stringTable[51]), stringTable[62]);
		matrixPanel.add(new JLabel(""), stringTable[61]);
		matrixPanel.add(new JLabel(""), stringTable[157]);

		transformSpinner2 = new JSpinner();
		matrixPanel.add(transformSpinner2, stringTable[197]);
		transformSpinner2.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
		transformSpinner2.setMinimumSize(new Dimension(50, 20));

		transformSpinner3 = new JSpinner();
		matrixPanel.add(transformSpinner3, stringTable[224]);
		transformSpinner3.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
		transformSpinner3.setMinimumSize(new Dimension(50, 20));

		transformSpinner4 = new JSpinner();
		matrixPanel.add(transformSpinner4, stringTable[250]);
		transformSpinner4.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
		transformSpinner4.setMinimumSize(new Dimension(50, 20));

		transformSpinner5 = new JSpinner();
		matrixPanel.add(transformSpinner5, stringTable[134]);
		transformSpinner5.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
		transformSpinner5.setMinimumSize(new Dimension(50, 20));

		matrixPanel.add(new JLabel(stringTable[190]), stringTable[84]);

		transformSpinner6 = new JSpinner();
		matrixPanel.add(transformSpinner6, stringTable[280]);
		transformSpinner6.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
		transformSpinner6.setMinimumSize(new Dimension(50, 20));

		matrixPanel.add(new JLabel(""), stringTable[228]);
		matrixPanel.add(new JLabel(""), stringTable[286]);
		matrixPanel.add(new JLabel(""), stringTable[90]);

		offsetSpinner = new JSpinner();
		panel.add(offsetSpinner, stringTable[120]);
		offsetSpinner.setMinimumSize(new Dimension(50, 20));
		panel.add(new JLabel(""), stringTable[34]);
	}

	/**
	 * Adds the advanced options panel.
	 */
	private void buildAdvancedPanel() {
		advancedPanel = new JPanel();
		advancedPanel.setBorder(new TitledBorder(null, stringTable[232], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		outputPanel.add(advancedPanel, stringTable[186]);
		advancedPanel.setLayout(new MigLayout("", stringTable[27], stringTable[210]));

		bufferCheckBox = new JCheckBox(stringTable[219]);
		bufferCheckBox.addActionListener(event -> onOptionChanged(bufferCheckBox));
		advancedPanel.add(bufferCheckBox, stringTable[273]);
		bufferCheckBox.setSelected(true);

		bufferSizeSpinner = new JSpinner();
		bufferSizeSpinner.setFont(boldFont);
		advancedPanel.add(bufferSizeSpinner, stringTable[238]);
		bufferSizeSpinner.setMinimumSize(new Dimension(50, 20));
		bufferSizeSpinner.setValue(40);

		bufferSizeLabel = new JLabel("");
		bufferSizeLabel.setFont(boldFont);
		advancedPanel.add(bufferSizeLabel, stringTable[64]);

		customNameCheckBox = new JCheckBox(stringTable[227]);
		customNameCheckBox.addActionListener(event -> onOptionChanged(customNameCheckBox));
		advancedPanel.add(customNameCheckBox, stringTable[222]);
		customNameCheckBox.setSelected(false);

		customNameField = new JTextField(stringTable[94]);
		customNameField.setFont(new Font(stringTable[69], Font.BOLD, 11));
		customNameField.setHorizontalAlignment(SwingConstants.CENTER);
		advancedPanel.add(customNameField, stringTable[73]);

		smoothingCheckBox = new JCheckBox(stringTable[236]);
		smoothingCheckBox.setSelected(true);
		smoothingCheckBox.addActionListener(event -> onOptionChanged(smoothingCheckBox));

		gridCheckBox = new JCheckBox(stringTable[241]);
		advancedPanel.add(gridCheckBox, stringTable[97]);
		gridCheckBox.setFont(boldFont);
		gridCheckBox.setSelected(false);
		advancedPanel.add(smoothingCheckBox, stringTable[140]);

		smoothingSpinner = new JSpinner();
		smoothingSpinner.setFont(boldFont);
		advancedPanel.add(smoothingSpinner, stringTable[104]);
		smoothingSpinner.setModel(new SpinnerNumberModel(3.0, 1.0, 50.0, 1.0));
		smoothingSpinner.setMinimumSize(new Dimension(50, 20));

		smoothingLabel = new JLabel(stringTable[52]);
		smoothingLabel.setFont(boldFont);
		advancedPanel.add(smoothingLabel, stringTable[147]);

		scaleLabel = new JLabel(stringTable[245]);
		advancedPanel.add(scaleLabel, stringTable[267]);

		scaleSpinner = new JSpinner();
		scaleSpinner.setFont(boldFont);
		scaleSpinner.setModel(new SpinnerNumberModel(1.0, 0.001, 50.0, 1.0));
		scaleSpinner.setMinimumSize(new Dimension(50, 20));
		advancedPanel.add(scaleSpinner, stringTable[121]);

		sizeLabel = new JLabel(stringTable[180]);
		sizeLabel.setFont(boldFont);
		advancedPanel.add(sizeLabel, stringTable[155]);

		maxSizeLabel = new JLabel(stringTable[201]);
		advancedPanel.add(maxSizeLabel, stringTable[70]);

		sizeLimitSpinner = new JSpinner(new javax.swing.SpinnerNumberModel(2048.0, 10.0, 2048.0, 10.0));
		sizeLimitSpinner.setFont(boldFont);
		sizeLimitSpinner.setMinimumSize(new Dimension(50, 20));
		advancedPanel.add(sizeLimitSpinner, stringTable[202]);

		limitLabel = new JLabel(stringTable[68]);
		limitLabel.setFont(boldFont);
		advancedPanel.add(limitLabel, stringTable[272]);

		JLabel bitLabel = new JLabel(stringTable[274]);
		advancedPanel.add(bitLabel, stringTable[130]);

		bitDepthComboBox = new JComboBox<>();
		bitDepthComboBox.setFont(new Font(stringTable[81], Font.BOLD, 11));
		bitDepthComboBox.setModel(new DefaultComboBoxModel<>(
				new String[] { stringTable[199], stringTable[268], stringTable[301], stringTable[158], 
						stringTable[23], stringTable[187], stringTable[39], stringTable[230], stringTable[114] }));
		bitDepthComboBox.setSelectedIndex(3);
		((JLabel) bitDepthComboBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		advancedPanel.add(bitDepthComboBox, stringTable[161]);

		formatRadioB = new JRadioButton(stringTable[177]);
		advancedPanel.add(formatRadioB, stringTable[11]);
		outputFormatGroup.add(formatRadioB);
		formatRadioB.setSelected(true);

		formatRadioC = new JRadioButton(stringTable[271]);
		advancedPanel.add(formatRadioC, stringTable[192]);
		outputFormatGroup.add(formatRadioC);

		formatRadioA = new JRadioButton(stringTable[71]);
		advancedPanel.add(formatRadioA, stringTable[235]);
		outputFormatGroup.add(formatRadioA);

		skipExistingCheckBox = new JCheckBox(stringTable[128]);
		advancedPanel.add(skipExistingCheckBox, stringTable[146]);

		resampleCheckBox = new JCheckBox(stringTable[220]);
		advancedPanel.add(resampleCheckBox, stringTable[74]);
		resampleCheckBox.setSelected(true);
	}

	private void buildControlButtons() {
		debugToggle = new JToggleButton(stringTable[173]);
		defaultBackground = debugToggle.getBackground();
		debugToggle.addActionListener(event -> updateButtonBackground(debugToggle));
		getContentPane().add(debugToggle, stringTable[252]);

		stickyScrollToggle = new JToggleButton(stringTable[231]);
		stickyScrollToggle.addActionListener(event -> updateButtonBackground(stickyScrollToggle));
		getContentPane().add(stickyScrollToggle, stringTable[109]);

		buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, stringTable[285]);
		buttonPanel.setLayout(new MigLayout(stringTable[265], stringTable[131], stringTable[41]));

		statsToggleButton = new JToggleButton(stringTable[78]);
		statsToggleButton.setIcon(IconLoader.load(stringTable[54], stringTable[4], 24));
		statsToggleButton.setEnabled(false);
		statsToggleButton.addActionListener(event ->
				setStatsVisible(statsToggleButton.isSelected()));
		buttonPanel.add(statsToggleButton, stringTable[28]);

		startButton = new JButton(stringTable[253]);
		startButton.setIcon(IconLoader.load(stringTable[19], stringTable[281], 24));
		buttonPanel.add(startButton, stringTable[240]);
		startButton.setEnabled(false);
		startButton.addActionListener(e -> {
			if (!exitConfirmNeeded && startProcessing()) {
				this.runBackgroundTask(
						outputPath
						, backupPath, resultFile,this.isBackupEnabled(),
						statsTracker,
						messageConsumer, progressConsumer, progressTask);
			}
		});
		startButton.setEnabled(false);

		exitButton = new JButton(stringTable[206]);
		exitButton.setIcon(IconLoader.load(stringTable[19], stringTable[8], 24));
		buttonPanel.add(exitButton, stringTable[65]);
		exitButton.addActionListener(v -> {
			confirmExit();
		});
	}

	/**
	 * Adds Progress gauge panel.
	 */
	private void buildGaugePanel() {
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout("", stringTable[216], stringTable[237]));
		TitledBorder border=new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				stringTable[194],
				TitledBorder.CENTER, TitledBorder.TOP, null,
				null);
		progressPanel.setBorder(border);
		getContentPane().add(progressPanel, stringTable[275]);
		JPanel gaugePanel = new JPanel();
		progressPanel.add(gaugePanel, stringTable[0]);
		gaugePanel.setLayout(new MigLayout("", stringTable[284], stringTable[151]));
		JLabel leftStatusLabel = new JLabel(stringTable[112]);
		gaugePanel.add(leftStatusLabel, stringTable[0]);
		inputStatusField = new JTextField();
		gaugePanel.add(inputStatusField, stringTable[113]);
		inputStatusField.setFont(smallFont);
		inputStatusField.setColumns(10);
		inputStatusField.setEditable(false);
		leftGauge = new ProgressGauge();
		leftGauge.getBar().setForeground(Palette.ACCENT);
		gaugePanel.add(leftGauge, stringTable[291]);
		JLabel rightStatusLabel = new JLabel(stringTable[171]);
		gaugePanel.add(rightStatusLabel, stringTable[63]);
		outputStatusField = new JTextField();
		gaugePanel.add(outputStatusField, stringTable[7]);
		outputStatusField.setFont(smallFont);
		outputStatusField.setColumns(10);
		outputStatusField.setEditable(false);
		rightGauge = new ProgressGauge();
		rightGauge.getBar().setForeground(Palette.ACCENT);
		gaugePanel.add(rightGauge, stringTable[66]);
		leftGaugeLabel = new JLabel(stringTable[176]);
		gaugePanel.add(leftGaugeLabel, stringTable[97]);
		blendGauge = new ProgressGauge();
		blendGauge.getBar().setForeground(Palette.ACCENT);
		gaugePanel.add(blendGauge, stringTable[87]);
		blendGaugeLabel = new JLabel(stringTable[79]);
		gaugePanel.add(blendGaugeLabel, stringTable[140]);
		combinedGauge = new ProgressGauge();
		gaugePanel.add(combinedGauge, stringTable[295]);
		rightGaugeLabel = new JLabel(stringTable[249]);
		gaugePanel.add(rightGaugeLabel, stringTable[191]);
		totalGauge = new ProgressGauge();
		gaugePanel.add(totalGauge, stringTable[288]);
		totalGauge.getBar().setForeground(Palette.ACCENT);
		combinedGauge.getBar().setForeground(Palette.ACCENT);

		JPanel infoPanel = new JPanel();
		progressPanel.add(infoPanel, stringTable[10]);
		JLabel inputInfoLabel = new JLabel(stringTable[207]);
		inputInfoLabel.setFont(new Font(stringTable[81], Font.PLAIN, 12));
		infoPanel.add(inputInfoLabel, stringTable[196]);
		infoPanel.setLayout(new MigLayout("", stringTable[41], stringTable[98]));
		inputRateGauge = new RateGauge(this);
		infoPanel.add(inputRateGauge, stringTable[205]);
		JLabel outputInfoLabel = new JLabel(stringTable[300]);
		outputInfoLabel.setFont(new Font(stringTable[81], Font.PLAIN, 12));
		infoPanel.add(outputInfoLabel, stringTable[170]);
		outputRateGauge = new RateGauge(this);
		infoPanel.add(outputRateGauge, stringTable[290]);
	}

	/**
	 * Adds input panel, builds title bar and status bar.
	 *
	 * @param inputPath source image location.
	 */
	private void buildInputPanel(String inputPath) {
		new JFXPanel();
		inputPanel = new JPanel();
		String panelTitle = stringTable[30];
		TitledBorder border;
		border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), panelTitle,
				TitledBorder.LEADING, TitledBorder.TOP, null, new java.awt.Color(0, 0, 0));
		border.setTitleFont(border.getTitleFont().deriveFont(Font.ITALIC | Font.BOLD));
		inputPanel.setBorder(border);

		getContentPane().add(inputPanel, stringTable[72]);
		inputPanel.setLayout(new MigLayout("", stringTable[282], stringTable[244]));

		new ButtonBinder(inputPanel, ButtonStyler.colorize(Color.BLUE,panelTitle), true, this::setInputFromFiles);

		JLabel titleLabel = new JLabel(stringTable[260]);
		inputPanel.add(titleLabel, stringTable[156]);
		progressGauge = new ProgressGauge();
		inputPanel.add(progressGauge, stringTable[29]);

		inputPathField = new JTextField(inputPath);
		inputPanel.add(inputPathField, stringTable[110]);
		inputPathField.setFont(smallFont);
		inputPathField.setColumns(10);

		new ButtonBinder(inputPathField, this::setInputFromFiles);

		inputBrowseButton = new JButton(stringTable[137]);
		inputPanel.add(inputBrowseButton, stringTable[85]);
		inputBrowseButton.addActionListener(ev -> chooseDirectory(inputPathField, null, stringTable[83], null));
		inputPathField.getDocument().addDocumentListener(new InputPathListener(this));

		// hidden by default
		resultPanel = new JPanel();
		inputPanel.add(resultPanel, stringTable[226]);
		resultPanel.setLayout(new MigLayout("", stringTable[126], stringTable[208]));
		resultPanel.setVisible(false);

		typeOptionsPanel = new JPanel();
		resultPanel.add(typeOptionsPanel, stringTable[92]);
		typeOptionsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));

		formatOption1 = new FormatOption(stringTable[256]);
		typeOptionsPanel.add(formatOption1, stringTable[18]);

		formatOption7 = new FormatOption(stringTable[204]);
		typeOptionsPanel.add(formatOption7, stringTable[255]);

		formatOption8 = new FormatOption(stringTable[164]);
		typeOptionsPanel.add(formatOption8, stringTable[255]);

		formatOption2 = new FormatOption(stringTable[251]);
		typeOptionsPanel.add(formatOption2, stringTable[255]);

		formatOption3 = new FormatOption(stringTable[211]);
		typeOptionsPanel.add(formatOption3, stringTable[255]);

		formatOption4 = new FormatOption(stringTable[21]);
		typeOptionsPanel.add(formatOption4, stringTable[255]);

		formatOption5 = new FormatOption(stringTable[122]);
		typeOptionsPanel.add(formatOption5, stringTable[255]);

		formatOption6 = new FormatOption(stringTable[148]);
		typeOptionsPanel.add(formatOption6, stringTable[255]);
		typeOptionsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		exportFlagCheckBox = new JCheckBox(stringTable[174]);
		resultPanel.add(exportFlagCheckBox, stringTable[214]);
		optionCheckBox = new JCheckBox(stringTable[135]);
		resultPanel.add(optionCheckBox, stringTable[44]);
		optionCheckBox.setEnabled(false);

		warningLabel = new JLabel(stringTable[209]);
		resultPanel.add(warningLabel, stringTable[169]);
		warningLabel.setFont(new Font(stringTable[81], Font.ITALIC | Font.BOLD, 12));
		warningLabel.setForeground(Color.RED);
		warningLabel.setVisible(false);
		optionCheckBox.addActionListener(e -> onOptionChanged(optionCheckBox));
		exportFlagCheckBox.addActionListener(e -> onOptionChanged(exportFlagCheckBox));

		statusLabel = new JLabel(stringTable[37]);
		inputPanel.add(statusLabel, stringTable[182]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
	}

	/** Blank constructor */
	public ConverterWindow() {
		this(null);
	}

	/**
	 * Changes the widget background depending on widget state.
	 * @param button any Button subclass
	 */
	protected void updateButtonBackground(AbstractButton button) {
		boolean debugMode = FlagHelper2.isFastMode();

		if (button.isSelected()) {
			button.setBackground(Palette.ACCENT);
			if (debugMode) return;
		}
		button.setBackground(defaultBackground);
	}

	/**
	 * Sets color of input and Output fields.
	 */
	protected void validatePaths() {
		boolean exitEarly=FlagHelper2.isStrictMode();
		// checking input source
		inputValid = checkSpace(primaryFileName, outputPathField.getText(), inputRequiredBytes, 0, inputSizeLabel,
				outputSpaceLabel);

		// checking backup path (if separate)
		if (backupEnabledCheckBox.isSelected()) {
			Path outVolume = new File(outputPathField.getText()).toPath().getRoot();
			Path bakVolume = new File(backupPathField.getText()).toPath().getRoot();
			long outputOffset = 0;
			if (outVolume != null && outVolume.equals(bakVolume)) {
				outputOffset = inputRequiredBytes;
			}
			backupValid = checkSpace(secondaryFileName,
					backupPathField.getText(),
					backupRequiredBytes,
					outputOffset,
					backupSpaceLabel,
					backupSizeLabel
			);
			if(exitEarly) backupValid=true;
		} else {
			backupValid = true;
		}

		startButton.setEnabled(allPathsValid());

		updateBackupControls();
	}

	/**
	 * Updates the status and state of backup path controls based on the input, output, and backup paths.
	 */
	protected void updateBackupControls() {
		boolean exitEarly=FlagHelper2.isStrictMode();

		if (backupEditable) {
			backupSpaceLabel.setEnabled(backupEnabledCheckBox.isSelected());
			backupSizeLabel.setEnabled(backupEnabledCheckBox.isSelected());
			backupPathField.setEnabled(backupEnabledCheckBox.isSelected());
			backupBrowseButton.setEnabled(backupEnabledCheckBox.isSelected());
			combinedGauge.setEnabled(backupEnabledCheckBox.isSelected());
			blendGaugeLabel.setEnabled(backupEnabledCheckBox.isSelected());
		}
		if (backupEditable && backupEnabledCheckBox.isSelected()) {
			Path outVolume = PathFileUtil.toPath(outputPathField.getText()).getRoot();
			Path bakVolume = PathFileUtil.toPath(backupPathField.getText()).getRoot();
			long outputOffset=0;
			if(outVolume!=null&&outVolume.equals(bakVolume)){
				outputOffset=inputRequiredBytes;
			}
			backupValid=checkSpace(secondaryFileName,backupPathField.getText(),backupRequiredBytes,
					outputOffset,backupSpaceLabel, backupSizeLabel);
			if(exitEarly) backupValid=true;
		} else {
			backupValid = true;
		}

		startButton.setEnabled(allPathsValid());
	}

	/**
	 * Exits the application, asking for confirmation while a job is running.
	 */
	final void confirmExit() {
		boolean exitEarly=FlagHelper2.isFastMode();

		if (exitConfirmNeeded) {
			String confirmMessage = stringTable[115];
			int userAnswer = JOptionPane.showConfirmDialog(instance, confirmMessage, stringTable[14],
					JOptionPane.YES_NO_OPTION);
			if (userAnswer != JOptionPane.YES_OPTION) return;
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			System.exit(2);
			if (exitEarly) return;
		}
		System.exit(2);

	}

	/**
	 * Build and Display the result application window.
	 *
	 * @param args command line arguments.
	 */

	public static void main(final String[] args) {
		Properties props = new Properties();

		props.put(stringTable[75], "");
		props.put(stringTable[175], stringTable[15]);
		props.put(stringTable[101], stringTable[111]);
		props.put(stringTable[276], stringTable[111]);
		props.put(stringTable[297], stringTable[166]);
		props.put(stringTable[165], stringTable[107]);
		props.put(stringTable[89], stringTable[296]);
		try {
			UIManager.setLookAndFeel(stringTable[108]);
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		Map<SettingKey, String> params=SettingKey.parse(args);
		instance = new ConverterWindow(params);
		instance.pack();
		instance.setLocationRelativeTo(null);
		instance.setVisible(true);
	}

	/**
	 * Updates UI state and values depending on selected options.
	 */
	private void onOptionChanged(AbstractButton button) {
		updateButtonFont(button);
		smoothingSpinner.setEnabled(!running && smoothingCheckBox.isSelected() && labelFlag);
		if (!smoothingCheckBox.isSelected()) smoothingSpinner.setValue(3f);
		smoothingLabel.setEnabled(!running && smoothingCheckBox.isSelected() && labelFlag);
		bufferSizeSpinner.setVisible(bufferCheckBox.isSelected());
		bufferSizeLabel.setVisible(bufferCheckBox.isSelected());
		warningLabel.setVisible(exportFlagCheckBox.isSelected());
		customNameField.setEnabled(customNameCheckBox.isSelected());
		if (button == backupEnabledCheckBox) updateBackupControls();
	}

	/**
	 * Updates fonts and formatting of widgets and subcomponents' widgets.
	 */
	public void refreshComponents(Container container) {
		boolean fastMode=FlagHelper2.isFastMode();

		Component[] components = container.getComponents();
		int index = 0;
		// outside fast mode the first child is visited before the bounds check
		boolean skipCheck = !fastMode;
		while (skipCheck || index < components.length) {
			skipCheck = false;
			Component child = components[index];
			if (child instanceof AbstractButton) updateButtonFont((AbstractButton) child);
			if (child instanceof Container) refreshComponents((Container) child);
			index++;
		}
		updateGauges(true,0,0,0);
	}

	/**
	 * Updates font and formatting of specified widget.
	 *
	 * @param button any AbstractButton object.
	 */
	private void updateButtonFont(AbstractButton button) {
		boolean exitEarly=FlagHelper2.isFastMode();

		if (button != null) {
			if (button.isSelected()) {
				button.setFont(Styles.SELECTED_FONT);
				if (exitEarly) return;
			}
			button.setFont(Styles.NORMAL_FONT);
		}
	}

	/**
	 * Loads supplied input path and proposes output and backup paths.
	 *
	 * @return <b>true</b> if work can proceed.
	 */
	final boolean loadInputPath() {
		hasFolderInput=false;hasFileInput=false;
		labelFlag = false;
		statusLabel.setText(stringTable[257]);
		resultPanel.setVisible(false);
		statusLabel.setForeground(Color.black);
		// determine mode
		Path inputPath = PathFileUtil.toPath(inputPathField.getText());
		File inputFile;
		if (CollectionUtils.isEmptyPath(inputPath)) {
			inputFile = null;
		} else {
			inputFile = inputPath.toFile();
		}
		if (inputFile != null && inputFile.exists()) {
			labelFlag = true;
			fileLoader = new FileLoader2(this, inputFile, statusLabel, progressGauge);
			fileLoader.load(inputFile);
			Path outputDir = PathFileUtil.getWorkDirectory();
			Path outputPath = outputDir.resolve(primaryFileName);
			outputPathField.setText(outputPath.toString());
			Path backupFolder = inputPath.getParent();
			Path backupPath = backupFolder.resolve(secondaryFileName);
			if (backupEditable) backupPathField.setText(backupPath.toString());
		}

		setPanelEnabled(outputPanel,labelFlag);
		this.pack();
		return labelFlag;
	}

	/**
	 * Reads the input file list in the background and reports progress in the status label.
	 *
	 * @param inputFiles ignored, the field of the same name is read
	 */
	void loadFileList(List<File> inputFiles) {
		if (this.inputFiles==null) return;
		loadedFiles = this.inputFiles.parallelStream().map(f -> ScanReader.openFile(f, true)).collect(Collectors.toList());
		Consumer<Double> progress = d -> {
			long progressPercent = Double.valueOf(Math.floor(d * 100)).longValue();
			if (getProgressValue() == progressPercent || this.progressThread == null) return;
			setProgressValue(progressPercent);
			statusLabel.setFont(statusFont);
			statusLabel.setForeground(Color.ORANGE);
			statusLabel.setText(stringTable[12] + progressPercent + stringTable[212]);
		};
		this.progressThread = new FileListLoader(this,progress);
		this.progressThread.start();
	}


	/**
	 * Update status message that is displayed above input pane.
	 */
	final void updateStatusText() {
		boolean exitEarly=FlagHelper2.isFastMode();

		StringBuilder statusBuilder = new StringBuilder();
		if (hasFileInput) statusBuilder.append(fileLoader.getItems().size() + stringTable[144]);
		if (hasFolderInput) {
			if (hasFileInput) statusBuilder.append(stringTable[223]);
			statusBuilder.append(inputFiles.size() + stringTable[160]);
		}
		if (!hasFileInput && !hasFolderInput) {
			statusLabel.setText(stringTable[2]);
			statusLabel.setFont(statusFont);
			statusLabel.setForeground(Color.RED);
			resultPanel.setVisible(false);
			labelFlag = false;
			if (exitEarly)return;
		}
		statusLabel.setFont(statusFont);
		statusLabel.setForeground(Styles.OK_COLOR);
		statusLabel.setText(statusBuilder.toString());
	}

	/**
	 * Updates status labels to display path-related information,
	 * including required byte information and status colors,
	 * after checking input parameters specified.
	 *
	 * @param fileType      primary or backup file name label (used for backup folder suffix avoidance)
	 * @param outputPathStr output path string to validate
	 * @param outputBytes   required bytes for file output
	 * @param requiredBytes bytes already claimed on the same volume
	 * @param spaceLabel    UI element to display free space
	 * @param sizeLabel     UI element to display required space
	 */
	final boolean checkSpace(String fileType, String outputPathStr, long outputBytes,
							 long requiredBytes, JLabel spaceLabel, JLabel sizeLabel) {
		if (CollectionUtils.isEmpty(outputPathStr) || outputPathStr.isBlank()) return false;
		Path anyPath = PathFileUtil.toPath(outputPathStr);
		if (anyPath == null) return false; // fail check when failing to parse selection
		if (outputPathStr.toUpperCase().endsWith(fileType)) anyPath = anyPath.getParent();
		return showSpaceInfo(anyPath, outputBytes, requiredBytes, spaceLabel, sizeLabel);
	}

	private float bytesToGigabytes(long bytes) {
		return bytes / 1024 / 1024 / 1024f;
	}

	/**
	 * Updates status UI items based on disk space comparison.
	 *
	 * @param fileSystemPath     path on the volume to check.
	 * @param requiredBytes      output size in bytes.
	 * @param additionalRequired bytes already claimed on the volume.
	 * @param spaceLabel         the free space label.
	 * @param sizeLabel          the required space label.
	 * @return true if enough free space is available, false if space is needed.
	 */
	private boolean showSpaceInfo(@Nullable Path fileSystemPath, long requiredBytes,
								  long additionalRequired, JLabel spaceLabel, JLabel sizeLabel) {
		long emptyGigs = 0;
		if (fileSystemPath != null) {
			emptyGigs = fileSystemPath.getRoot()
					.toFile()
					.getUsableSpace() - additionalRequired;
		}
		float convertedEmptyGigs = bytesToGigabytes(emptyGigs);
		String emptyGigsStr = String.format(stringTable[246],
				convertedEmptyGigs);
		spaceLabel.setText(stringTable[254] + emptyGigsStr + stringTable[116]);
		float convertedSpaceGigs = bytesToGigabytes(requiredBytes);
		String spaceGigs = String.format(stringTable[59],
				convertedSpaceGigs);
		sizeLabel.setText(stringTable[234] + spaceGigs + stringTable[129]);
		// if input size exceeds free space, set to red font to indicate error
		if (requiredBytes > emptyGigs * 1.001) {
			spaceLabel.setForeground(java.awt.Color.RED);
			spaceLabel.setFont(statusFont);
			sizeLabel.setForeground(java.awt.Color.RED);
			sizeLabel.setFont(statusFont);
			return false;
		} else {
			spaceLabel.setForeground(Styles.OK_COLOR);
			spaceLabel.setFont(statusFont);
			sizeLabel.setForeground(Styles.OK_COLOR);
			sizeLabel.setFont(statusFont);
		}
		return true;
	}

	/**
	 * @return builder job parameters
	 */
	public ScanSettings getJobConfig() {
		return jobConfig;
	}

	public void setJobConfig(ScanSettings scanSettings) {
		this.jobConfig = scanSettings;
	}

	private void setInputFromFiles(File[] sourceFiles) {
		if(CollectionUtils.isEmptyArray(sourceFiles)) return;
		File selectedEntry = sourceFiles[0];
		if (selectedEntry.exists()) inputPathField.setText(selectedEntry.getAbsolutePath());

	}

	private void setOutputFromFiles(File[] sourceFiles){
		File selectedEntry = sourceFiles[0];

		if (selectedEntry != null && selectedEntry.exists()) {
			Path directoryPath = selectedEntry.toPath().toAbsolutePath();
			outputPathField.setText(directoryPath.resolve(stringTable[106]).toString());
			if (backupEditable) backupPathField.setText(directoryPath.resolve(stringTable[270]).toString());
		}
	}

	/**
	 * Brings up a directory chooser,
	 * display settings in-line with current
	 * action (primary or secondary file).
	 *
	 * @param pathField   text field to fill with selection.
	 * @param startFolder a Path object indicating which directory to open first.
	 * @param title       a String to display as the chooser title bar.
	 * @param suffix      name appended to the chosen folder, may be empty.
	 * @return the Path object representing the chosen folder.
	 */
	private Path chooseDirectory(JTextField pathField, Path startFolder, String title, String suffix) {
		DirectoryChooser fileChooser = new DirectoryChooser();
		fileChooser.setTitle(title == null ? "" : title);

		if (startFolder != null) fileChooser.setInitialDirectory(startFolder.toFile());

		File selectedFolder = new FileDialogs(fileChooser).show();
		if (selectedFolder != null) {
			Path selectedPath = selectedFolder.toPath();
			if (!CollectionUtils.isEmpty(suffix)) selectedPath = selectedPath.resolve(suffix);
			pathField.setText(selectedPath.toString());
			return selectedPath;
		}
		return null;
	}

	/**
	 * Enables or disables a panel and refreshes the option states.
	 *
	 * @param enabled whether the panel's controls are enabled
	 */
	public void setPanelEnabled(Container container, boolean enabled) {
		ButtonStyler.setEnabledDeep(container, enabled);
		onOptionChanged((AbstractButton) null);
		startButton.setEnabled(labelFlag);
	}

	/**
	 * Logs and prepares the given folder.
	 *
	 * @param source target path
	 * @return <b>true</b> if the folder could be prepared.
	 */
	private boolean prepareFolder(Path source, boolean complex) {
		logArea.append(stringTable[1] + source.toString());

		return PathFileUtil.prepareDirectory(source, complex);
	}
	
	protected boolean isBackupEnabled() {
		return backupEnabledCheckBox.isSelected();
	}
	protected boolean isGridEnabled() {
		return gridCheckBox.isSelected();
	}

	/**
	 * Verifies existence of input and output directories,
	 * configures the job, creates statistics window and
	 * starts the status updates.
	 */
	public boolean startProcessing() {
		updateGauges(isBackupEnabled(),0,0,0);
		if(!readInputs()) return false;
		pack();
		this.jobConfig = ScanSettings.createDefault();

		//Folder input mode:
		if (hasFolderInput) {

			configureJob(inputPath, outputPath, smoothingSeconds, scaleFactor, sizeLimitBytes);

			resultFile = outputPath.resolve(stringTable[183]).toFile();

			if (this.matrixEnabledCheckBox.isSelected()) {
				PointIndex pointIndex=new PointIndex();
				pointIndex.add(VectorFactory.of((Double) transformSpinner1.getValue(),
						(Double) transformSpinner2.getValue(),
						(Double) transformSpinner3.getValue()));
				pointIndex.add(VectorFactory.of((Double) transformSpinner4.getValue(),
						(Double) transformSpinner5.getValue(),
						(Double) transformSpinner6.getValue()));
				jobConfig.bounds=pointIndex;
			}
		}
		//File input mode:
		if (hasFileInput) {
			selectedItems=fileLoader.getItems();
			TypeRegistry.registerClass(3431, LocatorRecord.class);
			FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith(stringTable[55]);
			List<Element3> markings = collectFiles(inputPath.resolve(stringTable[233]).toFile().listFiles(filter));
			resultFile = outputPath.resolve(stringTable[35]).toFile();
			StringBuilder pointIndexBuilder = new StringBuilder();
			int totalPackets = LocatorWriter.write(selectedItems, resultFile, exportFlagCheckBox.isSelected(), pointIndexBuilder);
			logArea.append(pointIndexBuilder.toString());

			if (totalPackets > Short.MAX_VALUE) {
				String warnStr = stringTable[46];
				messageConsumer.accept(warnStr);
				JOptionPane.showMessageDialog(this, warnStr, stringTable[292], JOptionPane.WARNING_MESSAGE);
				return false;
			}
			this.packetCount = (short) totalPackets;
			bufferSize = 130;
			if (bufferCheckBox.isSelected())
				bufferSize = Integer.parseInt(bufferSizeSpinner.getValue().toString());
			customName = "";
			if (customNameCheckBox.isSelected())
				customName = customNameField.getText();
			// logging for set values
			logSettings();
			engine.cache.SessionCache.clear();
			runJob(inputPath, outputPath, bufferSize, customName, smoothingSeconds, scaleFactor,
					sizeLimitBytes, isGridEnabled(), Integer.parseInt((String) bitDepthComboBox.getSelectedItem()), false,
					resampleCheckBox.isSelected(), skipExistingCheckBox.isSelected(), packetCount,
					selectedFormat()
			);

			if (!installFilter(markings)) return false;
		}
		if (hasFolderInput&&hasFileInput) jobConfig.mode = IndexStrategy.MULTI_SOURCE;
		setRunningState(true);
		JobBuilder loader= new JobBuilder(Octree.class,null ,jobConfig );
		if(hasFileInput)
		{
			loader.addEntries(fileLoader.getItems());
		}
		workerTask=new PointCloudIndexer(loader);
		startStatusUpdates();
		statsWindow = new CacheSettingsFrame(this);
		setStatsVisible(true);
		return true;
	}

	/**Build a stats tracker and refresh the I/O info boxes periodically.
	 *
	 */
	private ProgressListener2 startStatusUpdates() {
		statsTracker = new ProgressLogger();

		Runnable task = () -> {
			try {
				if (!statsTracker.isActive()) return;
				boolean includeBackup = isBackupEnabled();
				float points = workerTask.getProgress();
				float triangles = workerTask.getCompletedRatio();
				float voxels = backupTask != null
						? backupTask.getProgress()
						: 0f;

				updateGauges(includeBackup, points, triangles, voxels);

				updateStats();
				showStats(statsTracker);
			} catch (Exception e) {
				// log error
				Log2.logger.error(e.getMessage());
				StackTraceElement[] stackTrace = new Throwable().getStackTrace();
				Log2.logger.error(stackTrace[1].toString());
				Log2.logger.error(stackTrace[2].toString());
				System.err.println(e.getStackTrace());
			}
		};

		Duration openDialogDelay = Duration.ofSeconds(10);
		Duration progressInterval = Duration.ofMillis(100);

		progressTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(
				task,
				openDialogDelay.getSeconds() * 1000,
				progressInterval.toMillis(),
				TimeUnit.MILLISECONDS
		);
		return statsTracker;
	}

	/**
	 * Log configured job settings.
	 */
	private void logSettings() {
		String backupSummary = isBackupEnabled()
				? backupPath.toString()
				: stringTable[103];

		logArea.append(stringTable[243]);
		logArea.append(stringTable[178]);
		logArea.append(stringTable[163] + outputPath);
		logArea.append(stringTable[218] + backupSummary);
		logArea.append(stringTable[198] + selectedItems.size());
		logArea.append(stringTable[189] + packetCount);
		logArea.append(stringTable[3] + bufferSize + stringTable[132]);
		logArea.append(stringTable[203] + smoothingSeconds + stringTable[162]);
		logArea.append(stringTable[33] + scaleFactor + stringTable[162]);
		logArea.append(stringTable[17] + sizeLimitBytes / bytesPerMegabyte + stringTable[43]);
		logArea.append(stringTable[266] + isGridEnabled());
		logArea.append(stringTable[49]);
	}

	/**
	 * Reads the paths and numeric options from the UI and prepares the output location.
	 *
	 * @return <b>true</b> when all inputs are usable.
	 */
	private boolean readInputs() {
		inputPath = Paths.get(inputPathField.getText());
		outputPath = Paths.get(outputPathField.getText());
		boolean exitEarly=FlagHelper2.isFastMode();

		backupPath = Paths.get(backupPathField.getText());
		// callback construction
		progressConsumer = new ProgressUpdater(this);
		messageConsumer=this::printMessage;
		if (backupEnabledCheckBox.isSelected()&&
				!prepareFolder(backupPath, true)) {
			JOptionPane.showMessageDialog(this,stringTable[298]+backupPath,"",JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!prepareOutputFolder()) return false;

		Path logPath = (backupEnabledCheckBox.isSelected() ? backupPath : outputPath).resolve(stringTable[31]);
		Log2.setLogFile(logPath);

		if (smoothingCheckBox.isSelected()) {
			smoothingSeconds = Float.parseFloat(smoothingSpinner.getValue().toString()) / 1000;
			if (!exitEarly) smoothingSeconds = 0.003f;
		} else {
			smoothingSeconds = 0.003f;
		}
		Double parsePlaceholder=Double.NaN;
		double scaleInput = ColorParser.parseDouble(scaleSpinner.getValue().toString(),parsePlaceholder);
		if (scaleInput==parsePlaceholder) {
			String error=stringTable[139];
			messageConsumer.accept(error);
			JOptionPane.showMessageDialog(this, error,stringTable[100], JOptionPane.WARNING_MESSAGE);
			return false;
		}			
		scaleFactor = (float) scaleInput;
		scaleFactor /= 1000;
		
		double sizeLimitInput=ColorParser.parseDouble(sizeLimitSpinner.getValue().toString(),parsePlaceholder);
		if (sizeLimitInput==parsePlaceholder) {
			String error=stringTable[50];
			messageConsumer.accept(error);
			JOptionPane.showMessageDialog(this, error,stringTable[215], JOptionPane.WARNING_MESSAGE);
			return false;
		}
		sizeLimitBytes=(long)(sizeLimitInput*bytesPerMegabyte);
		return true;
	}

	/**
	 * Prints a job message to the log area and the console.
	 */
	private void printMessage(String message) {
		if (debugToggle.isSelected() || !message.startsWith("")) {
			logArea.print(message + "\r", !stickyScrollToggle.isSelected());
		}
		System.out.print(message + "\r");
	}

	/**
	 * Gather the markings of the given folder files.
	 * @param possibleFrames files to read, may be null
	 * @return the collected markings
	 */
	private List<Element3> collectFiles(File[] possibleFrames) {
		boolean fastMode=FlagHelper2.isFastMode();

		List<Element3> container = new ArrayList<>();
		if (possibleFrames != null) {
			int index = 0;
			// outside fast mode the first file is read before the bounds check
			boolean skipCheck = !fastMode;
			while (skipCheck || index < possibleFrames.length) {
				skipCheck = false;
				FolderItem item = FileReader2.open(possibleFrames[index].toPath()).getFolder();
				if (item != null || !fastMode) item.forEachItem(container::add);
				index++;
			}
		}
		return container;
	}

	/**
	 * Installs a point filter built from the given markings into the job settings.
	 * @param markings marking providing metadata for filter
	 * @return always <b>true</b>
	 */
	private boolean installFilter(List<Element3> markings) {
		SpatialGrid basicStrategy=!CollectionUtils.isEmptyCollection(markings) ? new SpatialGrid(markings, 1.0, null) : null;
		if (basicStrategy == null) return true;
		jobConfig.pointFilter = point -> {
			boolean fastMode = FlagHelper2.isFastMode();

			List<GridCell> potentialMarks = basicStrategy.query(
					point.getCellX(), point.getCellY(), point.getCellZ()
					);
			if (CollectionUtils.isEmptyCollection(potentialMarks)) return true;
			HashSet<ClipVolume> processedPtcls = new HashSet<>();
			Flag marking = new Flag(false);
			marking.set(true);
			Iterator<GridCell> iterator = potentialMarks.iterator();
			// outside fast mode the first entry is taken before checking hasNext
			boolean skipCheck = !fastMode;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				iterator.next().forEachMember(element -> {
					boolean exitInternally = FlagHelper2.isStrictMode();

					if (element instanceof ClipVolume ptcl && (!processedPtcls.contains(ptcl) && marking.get())) {
						if (ptcl.contains(point.getX(), point.getY(), point.getZ())) {
							marking.set(false);
							if (!exitInternally) {
								return;
							}
						}
						processedPtcls.add(ptcl);
					}
				});
			}
			return marking.get();
		};
		return true;
	}
	/**
	 * Retrieves information from the worker task and uses it to
	 * update the statistics display.
	 */
	private void updateStats(){
		if(statsWindow==null||workerTask==null) return;
		
		ArrayList<?> dutyList=workerTask.getPendingChunks();
		int totalQueuedCount=workerTask.getPermits();
		int realized=dutyList.size();
		int realizedPercent = realized * 100 / totalQueuedCount;
		statsWindow.updateFirstMeter(dutyList.size(), realizedPercent);
		Queue<?> statePulsers= workerTask.getChunkQueue();
		int pulsing=statePulsers.size();
		int pulsingPercent = pulsing * 100 / totalQueuedCount;
		statsWindow.updateSecondMeter(statePulsers.size(), pulsingPercent);
				
		Queue<?> unAligned= workerTask.getWorkQueue();
		int notAligned=unAligned.size();
		int notAlignedPercent = notAligned * 100 / totalQueuedCount;
		statsWindow.updateThirdMeter(unAligned.size(), notAlignedPercent);
				
		long totalBytes=Runtime.getRuntime().maxMemory();
		Runtime runtime=Runtime.getRuntime();
		long usedBytes=totalBytes-(runtime.freeMemory()+totalBytes-runtime.totalMemory());
		long usedPercent=usedBytes*100/totalBytes;
		statsWindow.updateFourthMeter(usedBytes/1000000000, (int) usedPercent);
				
		statsWindow.showIntValue(totalQueuedCount);
				
		float tickPerDuty = (float) workerTask.getPipeline().getAverageMillis() /60000;
		statsWindow.showFloatValue(tickPerDuty);
	}
	/**
	 * Updates GUI objects with state of workers as indicated by
	 * the supplied tracker object.
	 *
	 * @param stateRecorder tracker with current job status information.
	 */
	private void showStats(ProgressListener2 stateRecorder) {
		String input=stateRecorder.getInputStatus();
		if(input!=null) input=input.replace(stringTable[264], "");
		inputStatusField.setText(input);
		String output=stateRecorder.getOutputStatus();
		if(output!=null) output=output.replace(stringTable[200], "");
		outputStatusField.setText(output);
	}
	/**
	 * Verify existence or creation of output folder.
	 * If the user keeps an existing output folder, its content is copied to the backup path.
	 */
	@SneakyThrows
	private boolean prepareOutputFolder() {
		if (outputPath.toFile().exists()
				&&
				!PathFileUtil.isEmptyDirectory(outputPath)
		) {
			int userAnswer
					= JOptionPane.showConfirmDialog(
					null,
					stringTable[294] + outputPath + stringTable[179],
					stringTable[149],
					JOptionPane.YES_NO_OPTION
			);
			if (userAnswer != JOptionPane.YES_OPTION) {
				setRunningState(true);
				try {
					JobBuilder loader = new JobBuilder<>(Octree.class, outputPath);
					loader.open();
					BackupTask backup = new BackupTask(loader, backupPath);
					CompletableFuture.supplyAsync(() -> {
						backup.run(progressConsumer, messageConsumer);
						return true;
					}).exceptionally(ouch -> {
						Log2.logger.error(Log2.stackTrace(ouch));return false;});
				} catch (IOException e) {
					Log2.logger.error(Log2.stackTrace(e));
				}
				setRunningState(false);
				return false;
			} else {
				messageConsumer.accept(stringTable[142] + outputPath);
				if (!prepareFolder(outputPath, false)) {
					messageConsumer.accept(stringTable[154] + outputPath);
					JOptionPane.showMessageDialog(this, stringTable[48] + outputPath, "", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		} else {
			outputPath.toFile().mkdirs();
		}
		return true;
	}

	/**
	 * Enable processing-specific controls.
	 */
	private void setRunningState(boolean confirmExit) {
		this.running=true;
		this.exitConfirmNeeded=confirmExit;
		statsToggleButton.setEnabled(confirmExit);
		startButton.setEnabled(false);
		setPanelEnabled(inputPanel, false);
		setPanelEnabled(outputPanel, false);
	}

	/**
	 * Generate Settings to be run in the background.
	 */
	private void configureJob(Path inputPath,
							  Path outputPath,
							  float smoothingSeconds,
							  float scaleFactor,
							  long sizeLimitBytes
	) {
		jobConfig.entries=loadedFiles;
		jobConfig.outputPath=outputPath;
		
		jobConfig.minDistance = smoothingSeconds;
		jobConfig.scale = scaleFactor;
		String pointBits = (String) bitDepthComboBox.getSelectedItem();
		jobConfig.setLevel(Integer.parseInt(pointBits));
		
		jobConfig.setEncoding(EncodingOptions.of(
				resampleCheckBox.isSelected(),
				packetCount,
				skipExistingCheckBox.isSelected(),
				selectedFormat()
				));
		jobConfig.mode = IndexStrategy.E57;
		
		jobConfig.memoryLimit=Math.min(sizeLimitBytes, 2147483648L);
	}
	/**
	 * Generate configuration of job and
	 * fill job with info built from UI selection.
	 */
	public void runJob(Path inputPath,
							 Path outputPath,
							 int bufferSize,
							 String namePrefix,
							 float smoothingSeconds,
							 float scaleFactor,
							 long sizeLimitBytes,
							 boolean includeOctree,
							 int pointBits,
							 boolean distributeData,
							 boolean resample,
							 boolean overwrite,
							 short packetCount,
							 byte outputFormat
	) {
		jobConfig.outputPath=outputPath;
		jobConfig.cachePath=inputPath;
		
		jobConfig.setBufferSize(bufferSize);
		jobConfig.setNamePrefix(namePrefix, bufferSize * 2);
		jobConfig.minDistance = smoothingSeconds;
		jobConfig.scale = scaleFactor;

		jobConfig.setLevel(pointBits);
		if (distributeData) {
			Log2.logger.error(stringTable[86]);
		}

		jobConfig.setEncoding(EncodingOptions.ofDistributed(
								resample,
								packetCount,
								overwrite,
								distributeData,
								outputFormat
							));
		jobConfig.packetCount=packetCount;

		// explicitly indicate index strategy
		jobConfig.mode = IndexStrategy.LOCATORS;
		
		jobConfig.writeGrid= includeOctree;
		jobConfig.indexGrid= includeOctree;
		
		jobConfig.memoryLimit=Math.min(sizeLimitBytes, 2147483648L);

	}

	/**
	 * Connects the workerTask with a UI update consumer.
	 * Re-enable controls when task completes.
	 *
	 * @param targetPath location to build lookup hierarchy.
	 * @param destPath   file location of backup volume root
	 * @param configFile result file copied into the backup folder
	 * @param backupMode indicates whether to copy stored data
	 */
	private void runBackgroundTask(Path targetPath,
								   Path destPath,
								   File configFile,
								   boolean backupMode,
								   ProgressListener2 bridge, Consumer<String> messageCallback,
								   Consumer<Float> progressCallback, ScheduledFuture<?> progressTask) {
		CountDownLatch flushLatch = new CountDownLatch(1);
		workerTask.runAsync(bridge, messageCallback)
				.thenAcceptAsync(
						finalParts -> onIndexingFinished(targetPath, flushLatch, backupMode, messageCallback,
								destPath, configFile, progressCallback, progressTask));
	}

	/**
	 * Saves the tree, runs the optional backup and finishes the job.
	 */
	@SneakyThrows
	private void onIndexingFinished(Path targetPath, CountDownLatch flushLatch, boolean backupMode,
									Consumer<String> messageCallback, Path destPath, File configFile,
									Consumer<Float> progressCallback, ScheduledFuture<?> progressTask) {
		JobBuilder<Octree> loader = workerTask.getSession();

		loader.save(targetPath, false);
		flushLatch.countDown();
		float points = workerTask.getProgress();
		float triangles = workerTask.getCompletedRatio();
		float voxels = backupTask != null ? backupTask.getProgress() : 0f;

		updateGauges(
				backupMode,
				points,
				triangles,
				voxels
		);

		String elapsed = DateFormats.formatDuration(workerTask.getSession().getElapsed());
		PointCloudIndexer.appendToLog(loader.config.outputPath.toString(),
				stringTable[124],
				stringTable[47] + elapsed + "\n"
		);
		if (backupMode) {
			messageCallback.accept(stringTable[118] + destPath);
			Path backupData = destPath.resolve(stringTable[258]);
			try {
				Files.copy(configFile.toPath(), backupData, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Log2.logger.error(e.getMessage());
				logArea.append(e.getMessage());
			}

			//Transfer Data

			try {
				loader.statistics = workerTask.getPipeline().getStatistics();

				loader.open();
				backupTask = new BackupTask(loader, destPath);

				backupTask.run(progressCallback, messageCallback);

				updateGauges(
						backupMode,
						workerTask.getProgress(),
						workerTask.getCompletedRatio(),
						backupTask.getProgress()
				);

				String backupTime = DateFormats.formatDuration(backupTask.getElapsed());
				PointCloudIndexer.appendToLog(loader.config.outputPath.toString(),
						stringTable[124],
						stringTable[172] + backupTime + "\n"
				);
			} catch (Exception e) {
				Log2.logger.error(Log2.stackTrace(e));
			}
		}
		//Job Finished
		progressTask.cancel(false);
		messageCallback.accept(stringTable[181]);
		String totalElapsed = DateFormats.formatDuration(workerTask.getSession().getElapsed());
		PointCloudIndexer.appendToLog(loader.config.outputPath.toString(),
				stringTable[124],
				stringTable[247] + totalElapsed + "\n");
		logArea.append("");
		logArea.append(stringTable[193]);
		setRunningState(false);
		JOptionPane.showMessageDialog(
				this,
				stringTable[96],
				stringTable[159],
				JOptionPane.INFORMATION_MESSAGE);
		Path outputFolder = Paths.get(outputPathField.getText());
		String destFolder = outputFolder.toString();
		int userChoice = JOptionPane.showConfirmDialog(
				ConverterWindow.instance,
				stringTable[152] + destFolder,
				stringTable[6],
				JOptionPane.YES_NO_OPTION
		);
		if (userChoice == JOptionPane.YES_OPTION) {
			PathFileUtil.deleteDirectory(outputFolder, true);
			logArea.append(stringTable[262]);
		}
		logArea.append(stringTable[25]);
	}

	private byte selectedFormat() {
		if (formatRadioA.isSelected()) {
			return 1;
		}
		if (formatRadioC.isSelected()) {
			return 3;
		}
		if (formatRadioB.isSelected()) {
			return 4;
		}
		return 0;
	}

	/**
	 * Shows or hides the statistics window next to this window.
	 */
	public void setStatsVisible(boolean visible) {
		statsToggleButton.setSelected(visible);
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
		updateButtonBackground(statsToggleButton);
	}

	/**
	 * Updates the progress gauges and the rate displays.
	 */
	private void updateGauges(boolean includeBackup, float readProgress, float writeProgress, float backupProgress) {
		boolean strictMode = FlagHelper2.isStrictMode();
		long elapsed = 0;
		long total = 0;
		leftGauge.setProgress(readProgress);
		rightGauge.setProgress(writeProgress);
		float blended = readProgress * 0.6f + writeProgress * 0.4f;
		blendGauge.setProgress(blended);
		float overall;
		if (includeBackup) {
			overall = blended * 0.88f + backupProgress * 0.12f;
			if (strictMode) {
				overall = blended;
			}
		} else {
			overall = blended;
		}
		combinedGauge.setProgress(backupProgress);
		totalGauge.setProgress(overall);
		if (workerTask != null) {
			elapsed = DateFormats.toMillis(workerTask.getSession().getElapsed());
			total = DateFormats.toMillis(workerTask.getSession().getElapsed());
		}
		inputRateGauge.setValue(elapsed);
		// remaining time estimated from the overall progress
		outputRateGauge.setValue((long) (total * 100L / overall) - elapsed);
	}

	public int getTotalCount() {
		return workerTask != null ? workerTask.getPermits() : 0;
	}
}
