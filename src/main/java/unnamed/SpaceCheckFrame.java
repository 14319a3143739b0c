/*
 * Builds and runs a Swing window that takes an input folder and an output folder, estimates the
 * disk space that converting the scanned files will need, compares it with the usable space on the
 * output drive, and then converts each file while reporting progress. Browsing, or passing a File
 * array to the input or output handler, leads to checkInputPath or checkOutputPath. A valid input
 * path starts a FolderScanner and may fill in an output path, and each output check reads free
 * space and calls updateSpaceEstimate. The Start button runs processFiles off the event thread,
 * and processFiles hands the scanned list to convertFiles. All visible text and layout constraints
 * are read from the STRINGS table filled by the static initializer.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import geometry.Point2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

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
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SpaceCheckFrame extends JFrame
{
  private static final long serialVersionUID = 1L;

  /**
   * Assigned in main only after the constructor returns, and used as the parent of the exit
   * confirmation and both folder choosers.
   */
  private static SpaceCheckFrame instance;

  private ProgressPanel fileProgress;
  private ProgressPanel totalProgress;

  /**
   * These components are static, so every frame built in the process shares them; the constructor
   * overwrites them each time it runs.
   */
  private static JTextField inputPathField;
  private static JButton inputBrowseButton;
  private static JButton startButton;
  private static JButton closeButton;
  /**
   * Created in main after the frame exists, so chooseInputFolder and chooseOutputFolder depend on
   * main having run first.
   */
  private static FileChooser fileChooser;
  /**
   * Replaced by each successful checkInputPath; the Start action reads its file list, and that
   * action is only enabled once an input path has passed the check.
   */
  private FolderScanner folderScanner = null;

  private static String lastInputDir = "";
  private static JLabel placeholderLabel;
  private static JPanel outputSection;
  /**
   * Package-visible, and handed to each new FolderScanner as its status target.
   */
  static JLabel statusLabel;

  private JScrollPane logScrollPane;
  private LogArea logArea;
  private JPanel logPanel;

  private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

  private JPanel inputPanel;
  private JLabel currentFileLabel;
  private JLabel progressCountLabel;
  private JSpinner limitSpinner;
  private JLabel limitLabel;

  private JRadioButton directModeRadio;
  private JRadioButton altModeRadio;
  private final ButtonGroup modeGroup = new ButtonGroup();

  private JTextField outputPathField;
  private JLabel outputLabel;
  private JLabel availableSpaceLabel;

  private JButton outputBrowseButton;
  private JPanel formatPanel;
  private ProgressPanel scanProgress;

  TipLabel optionOne;
  private TipLabel optionTwo;
  TipLabel optionThree;
  TipLabel optionFour;
  TipLabel optionFive;
  TipLabel optionSix;
  TipLabel optionSeven;
  private JLabel requiredSpaceLabel;
  private JPanel spaceInfoPanel;
  private final ButtonGroup formatGroup = new ButtonGroup();

  /**
   * Set by checkInputPath; it drives the Start button and the enabled state of the output section,
   * and it decides whether chooseInputFolder starts from the current input text.
   */
  private boolean inputValid = false;
  /**
   * Set by checkOutputPath from updateSpaceEstimate; it only decides whether chooseOutputFolder
   * starts from the parent of the current output path.
   */
  private boolean outputValid = false;
  /**
   * Usable bytes on the root of the output path, refreshed by every checkOutputPath call that
   * finds an existing folder.
   */
  private long availableBytes = 0;
  private long requiredBytes = 0;
  /**
   * The three multipliers used by updateSpaceEstimate: inputSizeFactor scales inputCount, and the
   * two overhead factors scale inputTotalBytes.
   */
  private float inputSizeFactor = 1.5f;
  private float overheadFactorA = 28.0f;
  private float overheadFactorB = 1.0f;
  /**
   * Package-visible inputs to updateSpaceEstimate; the estimate is only as current as the last
   * time these were assigned.
   */
  int inputCount = 0;
  long inputTotalBytes = 0;

  /**
   * While false, each successful checkInputPath also overwrites the output field with a folder
   * beside the input folder.
   */
  private boolean outputAutoSet = false;
  /**
   * Set to true at the start of processFiles and back to false after it finishes; confirmExit asks
   * for confirmation only while it is true.
   */
  boolean running = false;
  private JSpinner delaySpinner;
  private JLabel delayLabel;
  private JCheckBox delayCheckBox;
  private JCheckBox limitCheckBox;
  private JPanel limitPanel;
  /**
   * Only indexes 1 to 4 are reached, through the loop in formatFixed.
   */
  private static final int[] powersOfTen = { 1, 10, 100, 1000, 10000, 100000, 1000000 };

  private JCheckBox optionalCheckBox;
  private JPanel checkPanel;
  JCheckBox useFactorOneBox;
  JCheckBox useFactorTwoBox;
  JCheckBox useFactorThreeBox;

  private JCheckBox overwriteCheckBox;

  private JRadioButton quickModeRadio;
  private JRadioButton fullModeRadio;
  private final ButtonGroup fullModeGroup = new ButtonGroup();
  private JComboBox presetCombo;
  JPanel presetPanel;

  private static final String[] STRINGS;

  // Decodes the string table from two length-prefixed encoded blocks.
  static {
    // Holds 160 entries, one slot for each index that STRINGS[...] is read with in this class, up
    // to 159.
    String[] table = new String[160];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\b';
    int key = 112;
    boolean secondPart = false;
    // pos always points at a length character before the pre-increment, so starting at -1 makes
    // the first chunk begin at offset 0 with the preset chunkLength.
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask depends only on a character's position within its chunk, repeating every seven
        // characters, and is combined with the block's key; applying the same XOR again restores
        // the encoded character.
        switch (index % 7) {
          case 0:
            mask = 89;
            break;
          case 1:
            mask = 48;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 53;
            break;
          case 4:
            mask = 53;
            break;
          case 5:
            mask = 68;
            break;
          default:
            mask = 38;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Entries are stored in decoding order, so a chunk's position in the blocks fixes its
      // STRINGS index.
      table[count++] = new String(chars).intern();
      pos += chunkLength;
      // After a chunk, pos sits on the character that gives the next chunk's length; once pos
      // passes the end of the block, the loop either switches to the second block or stops.
      if (pos < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      // The second block restarts at offset 0 with its own first-chunk length of 19 and a
      // different key, while count keeps running so its entries follow the first block's.
      secondPart = true;
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0013';
      pos = -1;
      key = 27;
    }
    STRINGS = table;
  }

  public SpaceCheckFrame()
  {
    // Window events go to DialogWindowListener; the default close operation set next is
    // EXIT_ON_CLOSE.
    addWindowListener(new DialogWindowListener(this));
    setIconImage(ImageUtil.loadImage(SpaceCheckFrame.class, STRINGS[26]));
    setTitle(STRINGS[51]);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    getContentPane().setLayout(new MigLayout("", STRINGS[142], STRINGS[157]));
    this.inputPanel = new JPanel();
    String inputTitle = STRINGS[138];
    TitledBorder titledBorder = new TitledBorder(new EtchedBorder(
        EtchedBorder.LOWERED, null, null), inputTitle,
        TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
    Font base = titledBorder.getTitleFont();
    Font boldItalic = base.deriveFont(Font.BOLD | Font.ITALIC);
    titledBorder.setTitleFont(boldItalic);
    this.inputPanel.setBorder(titledBorder);
    getContentPane().add(this.inputPanel, STRINGS[83]);
    String inputColumns = STRINGS[11];
    String inputRows = STRINGS[15];
    this.inputPanel.setLayout(new MigLayout("", inputColumns, inputRows));
    // The whole input panel is bound to setInputFromFiles, with a blue titled border built from
    // the panel's own title; the text field below gets the same callback.
    new ButtonBinder(this.inputPanel, ButtonStyler.createDropBorder(Color.BLUE, inputTitle), true, this::setInputFromFiles);
    JLabel inputLabel = new JLabel(STRINGS[77]);
    this.inputPanel.add(inputLabel, STRINGS[128]);
    this.scanProgress = new ProgressPanel();
    this.inputPanel.add(this.scanProgress, STRINGS[19]);
    statusLabel = new JLabel(STRINGS[151]);
    this.inputPanel.add(statusLabel, STRINGS[143]);
    statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
    inputPathField = new JTextField();
    this.inputPanel.add(inputPathField, STRINGS[154]);
    inputPathField.setFont(new Font(STRINGS[16], Font.PLAIN, 10));
    inputPathField.addKeyListener(new InputKeyListener(this));
    inputPathField.setColumns(10);
    new ButtonBinder(inputPathField, this::setInputFromFiles);
    inputBrowseButton = new JButton(STRINGS[29]);
    this.inputPanel.add(inputBrowseButton, STRINGS[36]);
    inputBrowseButton.addActionListener(e -> chooseInputFolder());
    this.directModeRadio = new JRadioButton(STRINGS[8]);
    // directModeRadio starts selected and is the only mode that makes processFiles convert
    // anything.
    directModeRadio.setSelected(true);
    this.modeGroup.add(directModeRadio);
    this.inputPanel.add(directModeRadio, STRINGS[66]);
    directModeRadio.addActionListener(e -> updateControls(directModeRadio));
    this.formatPanel = new JPanel();
    formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
    this.inputPanel.add(formatPanel, STRINGS[75]);
    optionOne = new TipLabel(STRINGS[135]);
    formatPanel.add(optionOne, STRINGS[131]);
    optionTwo = new TipLabel(STRINGS[12]);
    formatPanel.add(optionTwo, STRINGS[25]);
    optionThree = new TipLabel(STRINGS[99]);
    formatPanel.add(optionThree, STRINGS[13]);
    optionFour = new TipLabel(STRINGS[14]);
    formatPanel.add(optionFour, STRINGS[34]);
    optionFive = new TipLabel(STRINGS[101]);
    formatPanel.add(optionFive, STRINGS[88]);
    optionSix = new TipLabel(STRINGS[96]);
    formatPanel.add(optionSix, STRINGS[125]);
    optionSeven = new TipLabel(STRINGS[44]);
    formatPanel.add(optionSeven, STRINGS[156]);
    formatPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    outputSection = new JPanel();
    JLabel outputTitle = new JLabel(STRINGS[2]);
    outputTitle.setOpaque(true);
    Font titleFont = outputTitle.getFont();
    Font boldTitleFont = titleFont.deriveFont(Font.BOLD | Font.ITALIC);
    outputTitle.setFont(boldTitleFont);
    LabelledBorder outputBorder = new LabelledBorder(outputTitle, outputSection,
        BorderFactory.createEtchedBorder());
    outputSection.setBorder(outputBorder);
    new ButtonBinder(outputSection, ButtonStyler.createDropBorder(Color.BLUE, outputTitle.getText()),
        true, this::setOutputFromFiles);
    getContentPane().add(outputSection, STRINGS[107]);
    String outputColumns = STRINGS[23];
    String outputRows = STRINGS[130];
    outputSection.setLayout(new MigLayout("", outputColumns, outputRows));
    this.outputLabel = new JLabel(STRINGS[59]);
    outputSection.add(this.outputLabel, STRINGS[114]);
    this.outputPathField = new JTextField();
    this.outputPathField.setFont(new Font(STRINGS[16], Font.PLAIN, 10));
    this.outputPathField.setColumns(10);
    this.outputPathField.addKeyListener(new OutputKeyListener(this));
    outputSection.add(this.outputPathField, STRINGS[118]);
    this.outputBrowseButton = new JButton(STRINGS[31]);
    this.outputBrowseButton.addActionListener(e -> chooseOutputFolder());
    outputSection.add(this.outputBrowseButton, STRINGS[152]);
    this.limitPanel = new JPanel();
    outputSection.add(this.limitPanel, STRINGS[27]);
    String limitColumns = STRINGS[68];
    String limitRows = STRINGS[91];
    this.limitPanel.setLayout(new MigLayout("", limitColumns, limitRows));
    this.limitCheckBox = new JCheckBox(STRINGS[84]);
    this.limitCheckBox.addActionListener(e -> updateControls(limitCheckBox));
    this.limitPanel.add(this.limitCheckBox, STRINGS[0]);
    this.limitCheckBox.setSelected(true);
    this.limitSpinner = new JSpinner();
    this.limitSpinner.setFont(new Font(STRINGS[16], Font.BOLD, 11));
    this.limitPanel.add(this.limitSpinner, STRINGS[104]);
    // The limit starts at 40 with a floor of 0, no ceiling and steps of 10; processFiles reads it
    // only while limitCheckBox is ticked.
    this.limitSpinner.setModel(new SpinnerNumberModel(new Integer(40), new Integer(0), null, new Integer(10)));
    this.limitSpinner.setMinimumSize(new Dimension(50, 20));
    this.limitLabel = new JLabel("");
    this.limitLabel.setFont(new Font(STRINGS[16], Font.BOLD, 11));
    this.limitPanel.add(this.limitLabel, STRINGS[153]);
    this.delayCheckBox = new JCheckBox(STRINGS[46]);
    // The delay checkbox and its spinner start disabled, and updateControls hides the spinner and
    // its label while the box is unticked.
    this.delayCheckBox.setEnabled(false);
    this.delayCheckBox.addActionListener(e -> updateControls(delayCheckBox));
    this.limitPanel.add(this.delayCheckBox, STRINGS[93]);
    this.delaySpinner = new JSpinner();
    this.delaySpinner.setFont(new Font(STRINGS[16], Font.BOLD, 11));
    this.delaySpinner.setEnabled(false);
    this.limitPanel.add(this.delaySpinner, STRINGS[52]);
    // The delay spans 1 to 50 in steps of 1; processFiles divides it by 1000, so the default 3
    // becomes 0.003.
    this.delaySpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
    this.delaySpinner.setMinimumSize(new Dimension(50, 20));
    this.delayLabel = new JLabel(STRINGS[155]);
    this.delayLabel.setFont(new Font(STRINGS[16], Font.BOLD, 11));
    this.limitPanel.add(this.delayLabel, STRINGS[92]);
    this.logPanel = new JPanel();
    getContentPane().add(this.logPanel, STRINGS[147]);
    this.logPanel.setLayout(new MigLayout(STRINGS[119], STRINGS[33], STRINGS[3]));
    this.logArea = new LogArea();
    this.logArea.setFont(new Font(STRINGS[60], Font.PLAIN, 11));
    this.logArea.setLineWrap(true);
    this.logScrollPane = new JScrollPane(this.logArea);
    this.logPanel.add(this.logScrollPane, STRINGS[126]);
    JPanel buttonPanel = new JPanel();
    getContentPane().add(buttonPanel, STRINGS[123]);
    String buttonLayout = STRINGS[133];
    String buttonColumns = STRINGS[41];
    String buttonRows = STRINGS[120];
    buttonPanel.setLayout(new MigLayout(buttonLayout, buttonColumns, buttonRows));
    JPanel progressPanel = new JPanel();
    buttonPanel.add(progressPanel, STRINGS[102]);
    String progressColumns = STRINGS[78];
    String progressRows = STRINGS[105];
    progressPanel.setLayout(new MigLayout("", progressColumns, progressRows));
    placeholderLabel = new JLabel("");
    progressPanel.add(placeholderLabel, STRINGS[127]);
    this.progressCountLabel = new JLabel(STRINGS[117]);
    progressPanel.add(this.progressCountLabel, STRINGS[5]);
    this.totalProgress = new ProgressPanel();
    progressPanel.add(this.totalProgress, STRINGS[9]);
    this.currentFileLabel = new JLabel(STRINGS[140]);
    progressPanel.add(this.currentFileLabel, STRINGS[137]);
    this.fileProgress = new ProgressPanel();
    progressPanel.add(this.fileProgress, STRINGS[144]);
    closeButton = new JButton(STRINGS[109]);
    closeButton.addActionListener(e -> confirmExit());
    startButton = new JButton(STRINGS[71]);
    // Start stays disabled until checkInputPath accepts a path; the second setEnabled(false) below
    // leaves it in the same state.
    startButton.setEnabled(false);
    startButton.addActionListener(e -> {
      // runAsync puts processFiles on the common fork-join pool, so the event thread stays free
      // while files convert; the list is read from folderScanner at click time.
      CompletableFuture.runAsync(() -> processFiles(folderScanner.getFiles()));
    });
    buttonPanel.add(startButton, STRINGS[49]);
    startButton.setEnabled(false);
    buttonPanel.add(closeButton, STRINGS[121]);
    this.spaceInfoPanel = new JPanel();
    outputSection.add(this.spaceInfoPanel, STRINGS[136]);
    this.spaceInfoPanel.setLayout(new MigLayout(STRINGS[133], STRINGS[40], STRINGS[145]));
    this.availableSpaceLabel = new JLabel(STRINGS[45]);
    this.spaceInfoPanel.add(this.availableSpaceLabel, STRINGS[25]);
    this.requiredSpaceLabel = new JLabel(STRINGS[6]);
    this.spaceInfoPanel.add(this.requiredSpaceLabel, STRINGS[72]);
    this.scanProgress.setVisible(false);
    // Called here with the spinners already built, so their visibility matches the checkbox states
    // before the window is packed.
    updateControls(directModeRadio);
    altModeRadio = new JRadioButton(STRINGS[106]);
    // altModeRadio is the first member of fullModeGroup, so it becomes that group's selection and
    // fullModeRadio starts unselected.
    altModeRadio.setSelected(true);
    fullModeGroup.add(altModeRadio);
    inputPanel.add(altModeRadio, STRINGS[24]);
    quickModeRadio = new JRadioButton(STRINGS[39]);
    quickModeRadio.setEnabled(false);
    quickModeRadio.setSelected(true);
    // quickModeRadio is selected before it joins modeGroup, which already holds the selected
    // directModeRadio; ButtonGroup.add clears a selected newcomer in that case, so directModeRadio
    // stays the selection.
    modeGroup.add(quickModeRadio);
    inputPanel.add(quickModeRadio, STRINGS[38]);
    fullModeRadio = new JRadioButton(STRINGS[53]);
    fullModeGroup.add(fullModeRadio);
    inputPanel.add(fullModeRadio, STRINGS[115]);
    quickModeRadio.addActionListener(e -> {
      updateControls(quickModeRadio);
    });
    pack();
    // The packed size becomes the minimum size, so the window can't be shrunk below its initial
    // layout.
    setMinimumSize(getSize());
    setLocationRelativeTo(null);
    // The output section stays disabled until checkInputPath or checkOutputPath enables it with a
    // valid input.
    setPanelEnabled(outputSection, false);
    checkPanel = new JPanel();
    outputSection.add(checkPanel, STRINGS[85]);
    checkPanel.setLayout(new MigLayout("", STRINGS[56], STRINGS[105]));
    useFactorOneBox = new JCheckBox(STRINGS[89]);
    useFactorOneBox.addActionListener(new FactorOneListener(this));
    // Ticked by default, so updateSpaceEstimate includes the overheadFactorA term from the start.
    useFactorOneBox.setSelected(true);
    checkPanel.add(useFactorOneBox, STRINGS[0]);
    useFactorTwoBox = new JCheckBox(STRINGS[18]);
    useFactorTwoBox.addActionListener(new FactorTwoListener(this));
    checkPanel.add(useFactorTwoBox, STRINGS[61]);
    presetPanel = new JPanel();
    checkPanel.add(presetPanel, STRINGS[134]);
    presetPanel.setLayout(new MigLayout(STRINGS[133], STRINGS[97], STRINGS[58]));
    useFactorThreeBox = new JCheckBox(STRINGS[67]);
    presetPanel.add(useFactorThreeBox, STRINGS[74]);
    overwriteCheckBox = new JCheckBox(STRINGS[94]);
    presetPanel.add(overwriteCheckBox, STRINGS[5]);
    presetCombo = new JComboBox();
    presetPanel.add(presetCombo, STRINGS[110]);
    presetCombo.addActionListener(new PresetListener(this));
    // The combo holds exactly two presets with the first one selected; updateSpaceEstimate
    // compares the selected text with STRINGS[28], and convertFiles receives it as the preset.
    presetCombo.setModel(new DefaultComboBoxModel(new String[] { STRINGS[20], STRINGS[21] }));
    presetCombo.setSelectedIndex(0);
    presetCombo.setMaximumRowCount(2);
    presetCombo.setEditable(false);
    useFactorThreeBox.addActionListener(new FactorThreeListener(this));
    optionalCheckBox = new JCheckBox(STRINGS[132]);
    checkPanel.add(optionalCheckBox, STRINGS[42]);
    // presetPanel is enabled only while useFactorTwoBox is ticked, and that box starts unticked.
    ButtonStyler.enableComponents(presetPanel, useFactorTwoBox.isSelected());
    revalidate();
    this.setVisible(true);
  }

  /**
   * Without a running job, answer stays 0 and the process exits at once. During a job, only Yes in
   * the dialog returns 0 (JOptionPane.YES_OPTION); No returns 1 and closing the dialog returns -1,
   * and both keep the window open. The exit status is 2.
   */
  public void confirmExit() {
    int answer = 0;
    if(running) {
      String message = STRINGS[76];
      String title = STRINGS[81];
      answer =
          JOptionPane.showConfirmDialog(instance, message,
              title, JOptionPane.YES_NO_OPTION);}
    if (answer == 0) {
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      System.exit(2);}}

  public static void main(String[] args)
  {
    // The Properties configure the Aluminium theme before UIManager switches to the look-and-feel
    // class named in STRINGS[116].
    Properties props = new Properties();
    props.put(STRINGS[1], "");
    props.put(STRINGS[129], STRINGS[62]);
    props.put(STRINGS[37], STRINGS[100]);
    props.put(STRINGS[73], STRINGS[100]);
    props.put(STRINGS[124], STRINGS[82]);
    props.put(STRINGS[149], STRINGS[47]);
    props.put(STRINGS[64], STRINGS[43]);
    try {
      AluminiumLookAndFeel.setTheme(props);
      UIManager.setLookAndFeel(STRINGS[116]);
    }
    catch (Exception e) {
      Log2.logger.debug(Log2.stackTraceOf(e));
    }
    Log2.log(STRINGS[10]);
    // The constructor already makes the frame visible; the static instance and fileChooser are
    // assigned only after it returns.
    instance = new SpaceCheckFrame();
    instance.setVisible(true);
    fileChooser = new FileChooser();
  }

  /**
   * senderBtn is not used: every call restyles all four buttons and matches each spinner and its
   * label to its checkbox.
   */
  private void updateControls(AbstractButton senderBtn) {
    applyButtonFont(directModeRadio);
    applyButtonFont(quickModeRadio);

    applyButtonFont(delayCheckBox);
    delaySpinner.setVisible(delayCheckBox.isSelected());
    delayLabel.setVisible(delayCheckBox.isSelected());

    applyButtonFont(limitCheckBox);
    limitSpinner.setVisible(limitCheckBox.isSelected());
    limitLabel.setVisible(limitCheckBox.isSelected());
  }

  /**
   * A null button is left as it is. A selected button keeps SELECTED_FONT only while
   * SharedState.getState() returns null; every other path ends on NORMAL_FONT.
   */
  private void applyButtonFont(AbstractButton senderBtn) {
    Config[] state = SharedState.getState();
    if(senderBtn != null){
      if (senderBtn.isSelected()) {
        senderBtn.setFont(Styles.SELECTED_FONT);
        if (state == null) {
          return;
        }
      }
      senderBtn.setFont(Styles.NORMAL_FONT);}}


  /**
   * The path counts as valid only if it exists and toRealPath succeeds and yields a root; an
   * IOException is logged and leaves inputValid false. On success a new FolderScanner scans the
   * folder, reporting to statusLabel and scanProgress.
   */
  final boolean checkInputPath()
  {
    inputValid = false;
    String inputPath = inputPathField.getText();
    File inputFolder = new File(inputPath);
    if (inputFolder.exists())
    {
      Path root = null;
      try {
        root = Paths.get(inputPath).toRealPath().getRoot();
      }
      catch (IOException e) {
        Log2.logger.debug(Log2.stackTraceOf(e));
      }
      if (root != null)
      {
        System.out.println(root);
        inputValid = true;
        if (folderScanner != null) {
          folderScanner = null;
        }
        folderScanner = new FolderScanner(this, inputFolder, statusLabel, scanProgress);
        folderScanner.scan(inputFolder);
        if (!outputAutoSet)
        {
          // The suggested output folder sits beside the input folder: for example, input
          // C:\data\photos gives C:\data plus the separator plus STRINGS[17]. It is checked at
          // once, so the space labels refresh.
          String autoOutputFolderPath = inputFolder.getParent().toString() + File.separator + STRINGS[17];
          outputPathField.setText(autoOutputFolderPath);
          checkOutputPath();
        }
      }
    }
    // This runs whether or not the path passed, so an invalid path disables Start and the output
    // section again.
    startButton.setEnabled(inputValid);
    setPanelEnabled(outputSection, inputValid);
    return inputValid;
  }

  /**
   * If the text ends with STRINGS[86], its parent folder is checked instead, so the text may name
   * an item inside the folder. The root comes from the path as typed, so a relative path has no
   * root and updates nothing. The enabled states and the return value follow inputValid, while
   * outputValid records the space check.
   */
  final boolean checkOutputPath()
  {
    outputValid = false;
    String outputPath = outputPathField.getText();
    String outputSuffix = STRINGS[86];
    File outputFolder = new File(outputPath);

    if (outputPath.endsWith(outputSuffix))
    {
      File parent = new File(outputFolder.getParent());
      outputFolder = parent;
    }
    if (outputFolder.exists())
    {
      Path root = null;
      root = outputFolder.toPath().getRoot();
      if (root != null)
      {
        // Free space is measured on the drive root, not on the folder itself.
        availableBytes = root.toFile().getUsableSpace();
        System.out.println(root);
        outputValid = updateSpaceEstimate();
      }
    }
    startButton.setEnabled(inputValid);
    setPanelEnabled(outputSection, inputValid);
    return inputValid;
  }

  private float bytesToGigabytes(long bytes)
  {
    // The first two divisions are on longs and drop remainders before the float step:
    // 3,221,225,472 bytes gives 3072 and then 3.0, while 1,500,000 bytes gives 1464, then 1, then
    // 0.0009765625.
    return bytes / 1024 / 1024 / 1024f;
  }

  final boolean updateSpaceEstimate()
  {
    Config[] state = SharedState.getState();
    // The estimate is the larger of two figures. One is inputCount times 1.5. The other is
    // inputTotalBytes times 28 when useFactorOneBox is ticked, plus an extra term when
    // useFactorThreeBox is ticked. That term is times 28 if the preset matches STRINGS[28] (plus
    // times 1 more when shared state exists), and times 1 otherwise.
    long inputEstimate = (long)(inputCount * inputSizeFactor);

    long outputEstimate = 0;
    if(useFactorOneBox.isSelected()) {
      outputEstimate = (long)(inputTotalBytes * overheadFactorA);
    }
    if(useFactorThreeBox.isSelected()) {
      if(presetCombo.getSelectedItem().toString().equalsIgnoreCase(STRINGS[28])){
        outputEstimate += (long)(inputTotalBytes * overheadFactorA);
        if(state != null) {outputEstimate += (long)(inputTotalBytes * overheadFactorB);}}
      else {outputEstimate += (long)(inputTotalBytes * overheadFactorB);}}

    // For example, 10 files of 104,857,600 bytes in total, with only the first box ticked: max(15,
    // 2,936,012,800) gives 2,936,012,800 bytes, shown as 2.734375 GB.
    requiredBytes = Math.max(inputEstimate, outputEstimate);

    float availableGigabytes = bytesToGigabytes(availableBytes);
    String availableStr = String.format(STRINGS[95], availableGigabytes);
    String statusText = STRINGS[55] + availableStr + STRINGS[146];
    availableSpaceLabel.setText(statusText);

    float requiredGigabytes = bytesToGigabytes(requiredBytes);
    String requiredStr = String.format(STRINGS[7], requiredGigabytes);
    String requiredText = STRINGS[32] + requiredStr + STRINGS[90];
    requiredSpaceLabel.setText(requiredText);

    // The 0.1% margin lets a slight overshoot pass: with 1,000,000,000 bytes free, anything up to
    // 1,001,000,000 still counts as fitting. A shortfall turns both labels red and returns false.
    if (requiredBytes > (availableBytes * 1.001))
    {
      availableSpaceLabel.setForeground(Color.RED);
      availableSpaceLabel.setFont(new Font(STRINGS[103], Font.BOLD, 12));
      requiredSpaceLabel.setForeground(Color.RED);
      requiredSpaceLabel.setFont(new Font(STRINGS[16], Font.BOLD, 12));
      return false;
    }
    availableSpaceLabel.setForeground(Styles.OK_COLOR);
    availableSpaceLabel.setFont(new Font(STRINGS[16], Font.BOLD, 12));
    requiredSpaceLabel.setForeground(Styles.OK_COLOR);
    requiredSpaceLabel.setFont(new Font(STRINGS[16], Font.BOLD, 12));
    return true;
  }

  private void setInputFromFiles(File[] files)
  {
    // An empty array is ignored, and only the first entry is used; a path that doesn't exist is
    // ignored too.
    if (files.length > 0)
    {
      File inputFolder = files[0];
      if (inputFolder.exists())
      {
        String inputFolderPath = inputFolder.getAbsolutePath();
        inputPathField.setText(inputFolderPath);
        checkInputPath();
      }
    }
  }

  private void setOutputFromFiles(File[] files)
  {
    // Only the first entry is used; a null or missing file leaves the output field unchanged.
    File outputFolder = files[0];
    if ((outputFolder != null) && (outputFolder.exists()))
    {
      String outputFolderPath = outputFolder.getAbsolutePath();
      outputPathField.setText(outputFolderPath);
      checkOutputPath();
    }
  }

  private void chooseInputFolder()
  {
    // Only a path that already passed checkInputPath is reused as the chooser's start directory.
    if (inputValid)
    {
      lastInputDir = inputPathField.getText();
      File selectedFolder = new File(lastInputDir);
      fileChooser.setCurrentDirectory(selectedFolder);
    }
    fileChooser.setFileSelectionMode(1);
    String chooserTitle = STRINGS[79];
    fileChooser.setDialogTitle(chooserTitle);
    int result = fileChooser.showOpenDialog(instance);
    instance.requestFocus();
    switch (result)
    {
    // Only result 0 is acted on; any other result leaves the input field as it was.
    case 0:
      if (fileChooser.getSelectedFile() != null)
      {
        File selectedFolder2;
        if (fileChooser.getSelectedFile().exists()) {
          selectedFolder2 = fileChooser.getSelectedFile();
        } else {
          // If the chosen entry doesn't exist, its parent folder is used instead.
          selectedFolder2 = new File(fileChooser.getSelectedFile().getParent());
        }
        inputPathField.setText(selectedFolder2.getAbsolutePath());
        checkInputPath();
      }
      break;
    }
  }

  private void chooseOutputFolder()
  {
    // The chooser opens on the parent of the current output path, matching the sibling folder that
    // checkInputPath suggests.
    if (outputValid) {
      outputPathField.getText();
      File previous = new File(outputPathField.getText());
      File parent = new File(previous.getParent());
      fileChooser.setCurrentDirectory(parent);
    }
    fileChooser.setFileSelectionMode(1);
    String chooserTitle = STRINGS[70];
    fileChooser.setDialogTitle(chooserTitle);
    int result = fileChooser.showOpenDialog(instance);
    instance.requestFocus();
    switch (result)
    {
    case 0:
      if (fileChooser.getSelectedFile() != null)
      {
        File selectedFolder;
        if (fileChooser.getSelectedFile().exists()) {
          selectedFolder = fileChooser.getSelectedFile();
        } else {
          // As with input, a chosen entry that doesn't exist falls back to its parent folder.
          selectedFolder = new File(fileChooser.getSelectedFile().getParent());
        }
        outputPathField.setText(selectedFolder.getAbsolutePath());
        checkOutputPath();
      }
      break;
    }
  }

  public void setPanelEnabled(Container container, boolean enabled)
  {
    ButtonStyler.enableAll(container, enabled);
    // Passing null restyles no particular button, but it refreshes every font and spinner
    // visibility after a bulk enable or disable.
    updateControls((AbstractButton)null);
  }

  /**
   * Returns a new string and leaves the argument unchanged: on Windows, C:\out becomes C:\out\,
   * and C:\out\ stays as it is.
   */
  private static String withTrailingSeparator(String text)
  {
    if (!text.endsWith(File.separator)) {
      text += File.separator;
    }
    return text;
  }


  /**
   * This runs on a pool thread from the Start action. running brackets the whole job, so
   * confirmExit asks for confirmation until the elapsed time is logged.
   */
  public void processFiles(List<ImageFile> inputFiles)
  {
    running = true;
    withTrailingSeparator(inputPathField.getText());
    String outputPath = withTrailingSeparator(outputPathField.getText());
    File outputFolder = new File(outputPath);
    if (!outputFolder.exists()) {
      outputFolder.mkdirs();
    }
    String outputMsg = outputFolder.getPath() + STRINGS[69];
    Log2.log(outputMsg);
    boolean keepFiles = limitCheckBox.isSelected();
    int limit = 0;
    double delay = 0;
    // With the limit box unticked, the limit passed on is 0; the delay likewise stays 0 unless its
    // box is ticked.
    if (keepFiles) {
      limit = Integer.parseInt(limitSpinner.getValue().toString());
    }
    if (delayCheckBox.isSelected()) {
      delay = Double.parseDouble(delaySpinner.getValue().toString()) / 1000.0D;
    }
    logArea.appendLine(STRINGS[57]);
    logArea.appendLine(STRINGS[48]);
    logArea.appendLine(STRINGS[148] + outputPath);
    logArea.appendLine(STRINGS[98] + inputFiles.size());
    logArea.appendLine(STRINGS[139] + limit + STRINGS[87]);
    logArea.appendLine(STRINGS[4]);

    long startTimeMillis = Calendar.getInstance().getTimeInMillis();

    // Only when directModeRadio is selected are files converted; otherwise the job just writes its
    // header and elapsed time to the log.
    if (directModeRadio.isSelected()) {
      String type = "";
      if (useFactorThreeBox.isSelected()) {
        // The format string is empty unless useFactorThreeBox is ticked, in which case it is
        // STRINGS[22].
        type += STRINGS[22];
      }
      String preset = presetCombo.getSelectedItem().toString();
      convertFiles(outputPath, inputFiles, new Point2(0.0D, 0.0D), limit, delay, useFactorOneBox.isSelected(), useFactorTwoBox.isSelected(), type, preset, optionalCheckBox.isSelected(), logArea, currentFileLabel, fileProgress, progressCountLabel, totalProgress);
    }

    running = false;
    String elapsedFormat = STRINGS[65];
    // The elapsed time runs from before the mode check, so it covers the whole conversion loop.
    String timeEstimateStr = BusyIndicator.elapsedSince(elapsedFormat, startTimeMillis);
    logArea.appendLine("");
    logArea.appendLine(timeEstimateStr);
  }

  /**
   * Each file is converted in list order, and the overall label and progress bar show how far the
   * list has got. leadingProgressPanel receives the per-file progress through an IntConsumer
   * passed to ImageFile.convert. Any exception ends the loop, so later files are skipped; it is
   * logged and its message printed.
   */
  public void convertFiles(String outputPath, List<ImageFile> fileList, Point2 anchorCoordinate, int limitExtent, double startDelaySec, boolean useSize, boolean useCrop, String format, String preset, boolean preservePreScopeZone, LogArea logArea, JLabel leadingLabel, ProgressPanel leadingProgressPanel, JLabel trailingLabel, ProgressPanel overallProgressPanel)
  {
    Config[] state = SharedState.getState();
    String secondOutputPath = outputPath;
    float progress;
    try
    {
      File outputFolder = new File(outputPath);
      if (!outputFolder.exists()) {
        outputFolder.mkdirs();
      }
      File outputFolder2 = new File(secondOutputPath);
      if (!outputFolder2.exists())  {
        outputFolder2.mkdirs();
      }
      int fileNum = 0;
      int totalFiles = fileList.size();
      // The product is computed in int and then widened: a limit of 40 gives 1600.0.
      double limitSquared = limitExtent * limitExtent;
      for (ImageFile file : fileList)
      {
        long elapsed = 0L;
        long prev = 0L;
        fileNum++;
        // Percent done counts the current file: file 3 of 8 gives 37.5, shown and set as 37.
        progress = fileNum * 100.0F / totalFiles;
        String fileName;
        // The labels, overall bar and log line are updated only when leadingLabel is non-null;
        // trailingLabel and overallProgressPanel are then used without their own null checks.
        if (leadingLabel != null)
        {
          fileName = file.getName();
          String leadingStr = STRINGS[150];
          leadingLabel.setText(leadingStr + fileName);
          trailingLabel.setText(String.format(STRINGS[80], new Object[] {
              Integer.valueOf(fileNum), Integer.valueOf(totalFiles) }));
          overallProgressPanel.setProgress((int)progress);
          fileName = file.getName();
          logArea.appendLine(STRINGS[112] + fileName + STRINGS[113] + fileNum + "" + totalFiles + STRINGS[141] + (int)progress + STRINGS[108]);
        }
        fileName = file.getName();
        System.out.println(STRINGS[50] + fileName + STRINGS[63] + fileNum + "" + totalFiles + STRINGS[35] + (int)progress + STRINGS[54]);

        IntConsumer updateProgressIndicator = leadingProgressPanel::setProgress;

        elapsed = System.currentTimeMillis();

        // Overwriting follows the checkbox at the moment each file starts, not at the moment the
        // job started.
        file.convert(outputPath, format, overwriteCheckBox.isSelected(), useSize,
            preservePreScopeZone, useCrop, preset, updateProgressIndicator, limitSquared);
        prev = System.currentTimeMillis();
        // progress is reused here for the seconds spent on this file: 2,500 ms gives 2.5.
        progress = (float)(prev - elapsed) / 1000.0F;
        System.out.println();
        String progressStr = String.format(STRINGS[111], new Object[] { Float.valueOf(progress) });
        String nextLine = STRINGS[30] + progressStr + STRINGS[122];
        System.out.println(nextLine);
        System.out.println("");
        logArea.appendLine(nextLine);
      }
      System.out.println(STRINGS[158]);
      System.out.println(STRINGS[159]);
      System.out.println("");
    }
    catch (Exception e)
    {
      Log2.logger.debug(Log2.stackTraceOf(e));
      System.out.println(e.getMessage());
    }
  }

  // Appends the value with five fixed decimal places to the builder.
  static String formatFixed(double value, StringBuilder builder)
  {
    Config[] state = SharedState.getState();
    if (value < 0.0) {
      builder.append('-');
      value = -value;
    }
    int scale = 100000;
    long scaled = (long)(value * scale + 0.5);
    builder.append(scaled / scale).append('.');
    long fraction = scaled % scale;
    int digit = 4;
    if (state != null) {
      builder.append('0');
      digit--;
    }
    while (digit > 0 && fraction < powersOfTen[digit]) {
      builder.append('0');
      digit--;
    }
    builder.append(fraction);
    return builder.toString();
  }

}
