/*
 * A Swing window for running a batch job on a folder that the user types, browses to or drops onto
 * the window. Each source that ImageOutput.scan finds becomes a LayoutExporter, and the list can
 * be narrowed by a name prefix. A WorkerTask then runs on a new thread in the selected BatchMode,
 * using the thread count the user picks. The constructor builds every panel and wires the
 * listeners. Each path change goes through loadFromPath, which refreshes allItems (and
 * filteredItems once a filter has been applied), and runButton is enabled only when that load
 * succeeds and pathValid holds. Most widgets sit in static fields shared by the listeners and,
 * through the getters, by WorkerTask.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Implements PathKeyListener.Owner so typing in pathField calls back into onPathKey, and
 * BatchWindow so a worker can reach the log area, spinners, progress bar and run button through
 * the getters.
 */
public class BatchProcessorFrame extends javax.swing.JFrame implements PathKeyListener.Owner, BatchWindow
{
  private static final long serialVersionUID = 1L;

  /**
   * Initial values for startSpinner and stepSpinner; both spinners are unbounded and move in steps
   * of 1.
   */
  private int startValue = 10;
  private int stepValue = 1;
  private float minRatio = 0.0002f;
  /**
   * Starting value of ratioSpinner, whose model allows 0.0 to 1.0 in steps of 0.01.
   */
  private float defaultRatio = 0.1f;


  /**
   * Set by main once the constructor returns; the exit button and the folder dialog use it as the
   * window to hide or parent.
   */
  private static BatchProcessorFrame instance;

  /**
   * Null until loadFromPath first sees an existing path; a later path that does not exist leaves
   * the previous list in place.
   */
  private List<LayoutExporter> allItems = null;
  /**
   * Result of the last prefix filter; runBatch reads it only while the filter box is checked and
   * applyFilterButton is disabled.
   */
  private List<LayoutExporter> filteredItems = null;
  private File selectedDir = null;

  static String propertyName;

  private static JButton browseButton;
  static JButton runButton;

  private static JButton exitButton;
  static JProgressBar progressBar;

  private static JTextField pathField;

  /**
   * Created in main after the frame is built, so browseForPath depends on main having run.
   */
  private static FileChooser2 fileChooser;

  private static final String tagName;
  private static final String otherTagName;

  /**
   * Each model carries one BatchMode; runBatch casts modeGroup's selected model back to ModeModel
   * to read it, so every radio in modeGroup must use one of these four.
   */
  private static final ButtonModel adjustModel;
  private static final ButtonModel reinitModel;
  private static final ButtonModel correctModel;
  private static final ButtonModel rotateModel;
  private static String lastPath;
  private static javax.swing.JLabel valueLabel;
  static javax.swing.JLabel progressLabel;
  private static javax.swing.JPanel optionsPanel;
  private static javax.swing.JRadioButton adjustRadio;
  private static javax.swing.JRadioButton reinitRadio;
  private static javax.swing.JLabel loadStatusLabel;
  private static JLabel sizeLabel;
  private static JLabel ratioLabel;
  static javax.swing.JSpinner ratioSpinner;
  private static JLabel ratioUnitLabel;
  javax.swing.JCheckBox keepAspectBox;
  private JPanel adjustPanel;
  private JLabel startLabel;
  javax.swing.JSpinner startSpinner;
  private JLabel stepLabel;
  javax.swing.JSpinner stepSpinner;
  private javax.swing.JScrollPane logScrollPane;
  javax.swing.JTextArea logArea;
  private JPanel radioPanel;
  private JPanel reinitPanel;
  private final ButtonGroup modeGroup = new ButtonGroup();
  private JPanel logPanel;

  /**
   * Set once in the constructor from isValidRatio(ratioField), i.e. whether the ratio text parses
   * as a float, and combined with the load result wherever runButton is enabled.
   */
  boolean pathValid = false;
  /**
   * Read once when the class loads; it sets the upper bound of the thread spinner.
   */
  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  javax.swing.JTextField ratioField;
  private JPanel searchPanel;
  private JCheckBox filterBox;
  private JTextField filterField;
  javax.swing.JButton applyFilterButton;
  javax.swing.JLabel filterCountLabel;
  private JLabel filterLabel;
  javax.swing.JSpinner maxSpinner;
  private JLabel maxLabel;
  private JLabel minLabel;
  javax.swing.JSpinner minSpinner;
  private JRadioButton rotateRadio;
  private JPanel correctPanel;
  private JPanel rotatePanel;
  private JPanel rotateOptionsPanel;
  private JRadioButton clockwiseRadio;
  private JRadioButton counterClockwiseRadio;
  private JSpinner angleSpinner;
  private JPanel modePanel;
  private final ButtonGroup rotateGroup = new ButtonGroup();
  private JSpinner threadSpinner;
  private JPanel threadPanel;
  private JLabel threadLabel;

  public BatchProcessorFrame() {
    try {
      this.setIconImage(ImageUtil.loadImage(BatchProcessorFrame.class, stringTable[66]));

      EntitlementLoader.getStates();
      // Theme properties must be set on the Aluminium theme before the look-and-feel is installed.
      // If installing fails, the error is only logged at debug level and the window keeps the
      // default look.
      Properties properties = new Properties();
      properties.put(stringTable[90], "");
      properties.put(stringTable[64], stringTable[107]);
      properties.put(stringTable[8], stringTable[54]);
      properties.put(stringTable[92], stringTable[54]);
      properties.put(stringTable[17], stringTable[4]);
      properties.put(stringTable[10], stringTable[78]);
      properties.put(stringTable[113], stringTable[19]);
      try {
        AluminiumLookAndFeel.setTheme(properties);
        UIManager.setLookAndFeel(stringTable[106]);
      } catch (Exception exception) {
        Log.logger.debug(Log.stackTrace(exception));
      }
      this.setTitle(stringTable[60]);


      // Closing the window ends the whole JVM, including any worker thread that is still running.
      this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


      this.getContentPane().setLayout(new MigLayout("", stringTable[98], stringTable[24]));

      searchPanel = new JPanel();
      searchPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(searchPanel, stringTable[122]);
      searchPanel.setLayout(new MigLayout("", stringTable[43], stringTable[61]));

      // Files dropped on the search panel, and separately on pathField below, go to a DropListener
      // bound to this frame.
      new FileDropHandler(searchPanel, new DropListener(this));
      javax.swing.JLabel pathLabel = new JLabel(stringTable[33]);
      searchPanel.add(pathLabel, stringTable[86]);

      pathField = new javax.swing.JTextField();
      searchPanel.add(pathField, stringTable[126]);
      pathField.setFont(new Font(stringTable[55], Font.PLAIN, 10));
      pathField.addKeyListener(new PathKeyListener(this));
      pathField.setColumns(10);

      new FileDropHandler(pathField, new DropListener(this));
      browseButton = new JButton(stringTable[32]);
      searchPanel.add(browseButton, stringTable[35]);

      filterBox = new JCheckBox(stringTable[30]);
      // Shows or hides the four filter widgets together; lines further down set the same initial
      // visibility so they start hidden with the unchecked box.
      filterBox.addActionListener(e -> {
        filterField.setVisible(filterBox.isSelected());
        applyFilterButton.setVisible(filterBox.isSelected());
        filterCountLabel.setVisible(filterBox.isSelected());
        filterLabel.setVisible(filterBox.isSelected());
      });
      searchPanel.add(filterBox, stringTable[72]);

      loadStatusLabel = new JLabel(stringTable[50]);
      searchPanel.add(loadStatusLabel, stringTable[9]);
      loadStatusLabel.setHorizontalAlignment(SwingConstants.LEFT);

      filterLabel = new javax.swing.JLabel(stringTable[108]);
      searchPanel.add(filterLabel, stringTable[25]);

      filterField = new javax.swing.JTextField();
      filterField.addKeyListener(new FilterKeyListener(this));
      filterField.setFont(new Font(stringTable[55], Font.BOLD, 12));
      filterField.setHorizontalAlignment(SwingConstants.CENTER);
      searchPanel.add(filterField, stringTable[1]);
      filterField.setColumns(10);

      filterCountLabel = new javax.swing.JLabel(stringTable[7]);
      filterCountLabel.setFont(new Font(stringTable[55], Font.PLAIN, 11));
      searchPanel.add(filterCountLabel, stringTable[63]);

      applyFilterButton = new JButton(stringTable[70]);
      // Filters the current allItems and then disables the button. The disabled state is the flag
      // that runBatch and loadFromPath read as "a filter is applied", and FilterKeyListener
      // receives this frame when the filter text changes.
      applyFilterButton.addActionListener(e -> {
        filteredItems = filterItems(allItems);
        applyFilterButton.setEnabled(false);
        filterCountLabel.setText(stringTable[22] + filteredItems.size());
        filterCountLabel.setFont(new Font(stringTable[55], Font.BOLD, 11));
      });
      searchPanel.add(applyFilterButton, stringTable[38]);
      applyFilterButton.setVisible(filterBox.isSelected());
      filterCountLabel.setVisible(filterBox.isSelected());
      filterField.setVisible(filterBox.isSelected());
      filterLabel.setVisible(filterBox.isSelected());
      browseButton.addActionListener(e -> browseForPath());
      optionsPanel = new javax.swing.JPanel();
      optionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
      getContentPane().add(optionsPanel, stringTable[41]);
      optionsPanel.setLayout(new MigLayout("", stringTable[16], stringTable[79]));

      new javax.swing.SpinnerNumberModel(minRatio, 0.0, 1.0, 0.0001f);
      // Ratio spinner model: starts at defaultRatio (0.1), range 0.0 to 1.0, step 0.01.
      SpinnerNumberModel model = new javax.swing.SpinnerNumberModel(defaultRatio, 0.0, 1.0, 0.01f);


      radioPanel = new JPanel();
      radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      optionsPanel.add(radioPanel, stringTable[28]);

      radioPanel.setLayout(new MigLayout(stringTable[53], stringTable[123], stringTable[76]));
      adjustRadio = new javax.swing.JRadioButton(stringTable[47]);
      // Every mode radio calls this same enable step, so adjustPanel is enabled only while the
      // adjust mode is selected, whichever radio was clicked.
      adjustRadio.addActionListener(e -> Captions.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));
      adjustRadio.setModel(adjustModel);
      modeGroup.add(adjustRadio);
      radioPanel.add(adjustRadio, stringTable[96]);
      adjustRadio.setSelected(true);
      adjustPanel = new JPanel();
      radioPanel.add(adjustPanel, stringTable[114]);
      adjustPanel.setLayout(new MigLayout(stringTable[68], stringTable[93], stringTable[124]));

      startLabel = new JLabel(stringTable[67]);
      adjustPanel.add(startLabel, stringTable[117]);

      startSpinner = new javax.swing.JSpinner();
      startSpinner.setModel(new javax.swing.SpinnerNumberModel(startValue, null, null, new Integer(1)));
      // The adjust widgets start disabled; the Captions.setPanelEnabled call after the panel is
      // filled applies the mode selection to adjustPanel.
      startSpinner.setEnabled(false);
      adjustPanel.add(startSpinner, stringTable[129]);

      stepLabel = new JLabel(stringTable[56]);
      adjustPanel.add(stepLabel, stringTable[12]);

      stepSpinner = new javax.swing.JSpinner();
      stepSpinner.setModel(new javax.swing.SpinnerNumberModel(stepValue, null, null, new Integer(1)));
      stepSpinner.setEnabled(false);
      adjustPanel.add(stepSpinner, stringTable[87]);

      sizeLabel = new JLabel(stringTable[100]);
      adjustPanel.add(sizeLabel, stringTable[116]);


      ratioField = new javax.swing.JTextField();
      // Ratio text edits are handled by RatioKeyListener, which receives this frame.
      ratioField.addKeyListener(new RatioKeyListener(this));
      ratioField.addActionListener(e -> {
      });
      ratioField.setText(stringTable[121]);
      ratioField.setHorizontalAlignment(SwingConstants.RIGHT);
      adjustPanel.add(ratioField, stringTable[45]);
      ratioField.setColumns(10);

      valueLabel = new javax.swing.JLabel("");
      adjustPanel.add(valueLabel, stringTable[18]);

      ratioLabel = new JLabel(stringTable[89]);
      adjustPanel.add(ratioLabel, stringTable[42]);

      ratioSpinner = new javax.swing.JSpinner();
      adjustPanel.add(ratioSpinner, stringTable[104]);
      ratioSpinner.setModel(model);
      ratioSpinner.setEnabled(false);

      ratioUnitLabel = new javax.swing.JLabel("");
      adjustPanel.add(ratioUnitLabel, stringTable[2]);

      minLabel = new JLabel(stringTable[52]);
      adjustPanel.add(minLabel, stringTable[69]);

      minSpinner = new javax.swing.JSpinner();
      minSpinner.setToolTipText(stringTable[130]);
      // minSpinner covers 1 to 150 and maxSpinner covers 150 to 255, both stepping by 10, so the
      // model alone keeps the minimum no greater than the maximum: for example 150 is the highest
      // min and the lowest max.
      minSpinner.setModel(new javax.swing.SpinnerNumberModel(120, 1, 150, 10));
      minSpinner.setEnabled(false);
      adjustPanel.add(minSpinner, stringTable[58]);

      maxLabel = new JLabel(stringTable[29]);
      adjustPanel.add(maxLabel, stringTable[51]);

      maxSpinner = new javax.swing.JSpinner();
      maxSpinner.setToolTipText(stringTable[101]);
      maxSpinner.setModel(new SpinnerNumberModel(150, 150, 255, 10));
      maxSpinner.setEnabled(false);
      adjustPanel.add(maxSpinner, stringTable[71]);

      this.keepAspectBox = new javax.swing.JCheckBox(stringTable[99]);
      adjustPanel.add(this.keepAspectBox, stringTable[131]);
      this.keepAspectBox.setSelected(true);
      Captions.setPanelEnabled(adjustPanel, adjustRadio.isSelected());
      // Runs after ratioField has its initial text, so pathValid reflects that text, and the field
      // is recolored black or red to match.
      pathValid = isValidRatio(ratioField);
      reinitPanel = new JPanel();
      reinitPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      optionsPanel.add(reinitPanel, stringTable[49]);

      reinitRadio = new javax.swing.JRadioButton(stringTable[26]);
      reinitRadio.addActionListener(e -> Captions.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));
      // The shared ModeModel instances are attached before the radios join modeGroup, so the
      // group's selection is always one of them.
      reinitRadio.setModel(reinitModel);
      reinitPanel.setLayout(new MigLayout(stringTable[68], stringTable[59], stringTable[3]));
      modeGroup.add(reinitRadio);
      reinitPanel.add(reinitRadio, stringTable[74]);

      JPanel panel = new JPanel();
      panel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
      getContentPane().add(panel, stringTable[84]);
      panel.setLayout(new MigLayout("", stringTable[5], stringTable[13]));

      correctPanel = new JPanel();
      correctPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      panel.add(correctPanel, stringTable[28]);
      correctPanel.setLayout(new MigLayout("", stringTable[5], stringTable[39]));

      javax.swing.JRadioButton correctRadio = new javax.swing.JRadioButton(stringTable[109]);
      correctPanel.add(correctRadio, stringTable[119]);
      correctRadio.setModel(correctModel);
      modeGroup.add(correctRadio);
      correctRadio.addActionListener(e -> Captions.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));

      modePanel = new JPanel();
      getContentPane().add(modePanel, stringTable[88]);
      modePanel.setLayout(new MigLayout("", stringTable[48], stringTable[39]));

      rotatePanel = new JPanel();
      modePanel.add(rotatePanel, stringTable[127]);
      rotatePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      rotatePanel.setLayout(new MigLayout("", stringTable[11], stringTable[111]));

      rotateRadio = new javax.swing.JRadioButton(stringTable[85]);
      rotatePanel.add(rotateRadio, stringTable[21]);
      rotateRadio.setModel(rotateModel);
      modeGroup.add(rotateRadio);

      rotateOptionsPanel = new JPanel();
      rotateOptionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
      rotatePanel.add(rotateOptionsPanel, stringTable[37]);
      rotateOptionsPanel.setLayout(new MigLayout("", stringTable[65], stringTable[95]));

      clockwiseRadio = new JRadioButton(stringTable[83]);
      // Clockwise is preselected in its own ButtonGroup, separate from modeGroup, so choosing a
      // direction does not change the batch mode.
      clockwiseRadio.setSelected(true);
      rotateGroup.add(clockwiseRadio);
      rotateOptionsPanel.add(clockwiseRadio, stringTable[102]);

      counterClockwiseRadio = new JRadioButton(stringTable[14]);
      rotateGroup.add(counterClockwiseRadio);
      rotateOptionsPanel.add(counterClockwiseRadio, stringTable[6]);

      angleSpinner = new JSpinner();
      // Angle spinner from 0 to 100 in steps of 25, starting at 0.
      angleSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 25));
      rotateOptionsPanel.add(angleSpinner, stringTable[23]);
      rotateRadio.addActionListener(e -> Captions.setPanelEnabled(adjustPanel, adjustRadio.isSelected()));

      JPanel panel2 = new JPanel();
      getContentPane().add(panel2, stringTable[44]);
      panel2.setLayout(new MigLayout("", stringTable[120], stringTable[115]));

      progressLabel = new javax.swing.JLabel("");
      panel2.add(progressLabel, stringTable[117]);

      progressBar = new javax.swing.JProgressBar();
      panel2.add(progressBar, stringTable[49]);

      logPanel = new JPanel();
      getContentPane().add(logPanel, stringTable[105]);
      logPanel.setLayout(new MigLayout(stringTable[68], stringTable[62], stringTable[94]));

      logArea = new javax.swing.JTextArea();
      logArea.setFont(new Font(stringTable[81], Font.PLAIN, 11));
      logArea.setLineWrap(true);
      logScrollPane = new javax.swing.JScrollPane(logArea);
      logPanel.add(logScrollPane, stringTable[28]);


      JPanel panel1 = new JPanel();
      getContentPane().add(panel1, stringTable[20]);

      panel1.setLayout(new MigLayout(stringTable[68], stringTable[57], stringTable[112]));

      threadPanel = new JPanel();
      panel1.add(threadPanel, stringTable[91]);
      threadPanel.setLayout(new MigLayout("", stringTable[34], stringTable[128]));

      threadLabel = new JLabel(stringTable[27]);
      threadLabel.setFont(new Font(stringTable[55], Font.PLAIN, 14));
      threadPanel.add(threadLabel, stringTable[97]);

      threadSpinner = new JSpinner();
      // Leaves two processors free but never goes below one: 8 processors give 6 threads and 2
      // processors give max(0, 1) = 1. The spinner starts at this maximum.
      int maxThreads = Math.max(cpuCount - 2, 1);

      threadSpinner.setModel(new javax.swing.SpinnerNumberModel(new Integer(maxThreads), new Integer(1), new Integer(maxThreads), new Integer(1)));
      threadSpinner.setFont(new Font(stringTable[55], Font.PLAIN, 14));


      threadPanel.add(threadSpinner, stringTable[125]);


      exitButton = new javax.swing.JButton(stringTable[118]);
      exitButton.setFont(new Font(stringTable[55], Font.PLAIN, 14));
      // Hides and disposes the shared instance before ending the JVM.
      exitButton.addActionListener(e -> {
        instance.setVisible(false);
        instance.dispose();
        System.exit(0);
      });


      runButton = new JButton(stringTable[77]);
      runButton.setFont(new Font(stringTable[55], Font.PLAIN, 14));
      runButton.setEnabled(false);
      runButton.addActionListener(this::runBatch);
      panel1.add(runButton, stringTable[0]);
      // This local holds the same button as the static field.
      JButton runButton = BatchProcessorFrame.runButton;
      // Initial load from whatever pathField holds; runButton starts enabled only when the path
      // exists and the ratio text parsed.
      boolean condition = loadFromPath();

      if (condition && pathValid) {
        condition = true;
      } else {
        condition = false;
      }
      runButton.setEnabled(condition);
      panel1.add(exitButton, stringTable[75]);

      pack();
      this.setMinimumSize(this.getSize());
      setLocationRelativeTo(null);
      this.setVisible(true);
      if (AppState.current() != null)
        EntitlementLoader.setStates(new AppState[1]);

    } catch (Throwable t) {
      // Rethrows any failure unchanged, checked or not, without declaring it.
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads the mode from the selected ModeModel and the thread count from the spinner. It uses the
   * filtered list only when the filter box is checked and the filter has been applied, which the
   * disabled button signals; otherwise it uses allItems.
   */
  private void runBatch(ActionEvent e) {
    BatchMode mode = ((ModeModel) modeGroup.getSelection()).mode;
    AppState[] states = EntitlementLoader.getStates();

    int threadCount = (Integer) threadSpinner.getValue();
    List<LayoutExporter> items = allItems;
    if (filterBox.isSelected() && !applyFilterButton.isEnabled()) {
      items = filteredItems;
    }
    // Translates the mode ordinal through getModeOrdinalMap; all four mapped modes (cases 1 to 4)
    // start a worker the same way, and an unmapped ordinal maps to 0 and falls to default.
    switch (getModeOrdinalMap()[mode.ordinal()]) {

      case 1: {
        startWorker(items, mode, threadCount);
        // Returns right after starting when getStates gives null. Otherwise, and for the default
        // case, control reaches the error log entry below.
        if (states == null)
          return;
        break;
      }
      case 2:
      case 3:
      case 4: {
        startWorker(items, mode, threadCount);
        if (states == null)
          return;
        break;
      }

      default: {
        break;
      }
    }
    Log.logger.error(stringTable[46]);
  }

  public static void main(String[] args) {
    // The logger is set up before the frame is built, since the constructor already logs
    // look-and-feel failures.
    Log.init(stringTable[15]);

    instance = new BatchProcessorFrame();
    // The constructor has already made the frame visible.
    instance.setVisible(true);

    fileChooser = new FileChooser2();
  }

  /**
   * Returns true when the text parses with Float.parseFloat, e.g. "0.25" or "1e-3". Text such as
   * "abc" gives false. The foreground color set is always ratioField's, whichever field is passed
   * in.
   */
  boolean isValidRatio(JTextField field) {
    AppState[] states = EntitlementLoader.getStates();
    boolean isValidRatio = false;
    try {
      if (field.getText().indexOf("") > -1)
        field.setText(field.getText().replace("", ""));
      Float.parseFloat(field.getText());
      isValidRatio = true;
    } catch (NumberFormatException e) {
    }
    if (isValidRatio) {
      ratioField.setForeground(Color.BLACK);
      if (states == null)
        return isValidRatio;
    }
    ratioField.setForeground(Color.RED);

    return isValidRatio;
  }

  /**
   * Returns true only when pathField names an existing file or directory. In that case it rescans
   * it into allItems, records it as selectedDir and reruns an applied filter so filteredItems
   * matches the new list. Each call rereads the disk, and canStart calls it on every path key
   * press.
   */
  final boolean loadFromPath() {
    try {
      boolean loadAttempted = false;

      String path = pathField.getText();
      File h = new File(path);
      if (h.exists()) {
        loadAttempted = true;
        allItems = loadItems(h);
        selectedDir = h;
        if (filterBox.isSelected() && !applyFilterButton.isEnabled())
          filteredItems = filterItems(allItems);
      }
      return loadAttempted;
    } catch (NumberFormatException e) {
      // A NumberFormatException escaping the load is rethrown unchanged.
      throw sneakyThrow(e);
    }
  }

  /**
   * Shows an orange loading status, wraps each scanned source in a LayoutExporter tied to this
   * frame, then shows the item count in green when the list is non-empty or a red message
   * otherwise.
   */
  private List<LayoutExporter> loadItems(File h) {
    AppState[] states = EntitlementLoader.getStates();
    loadStatusLabel.setText(stringTable[82]);
    loadStatusLabel.setFont(new Font(stringTable[103], Font.BOLD, 12));
    loadStatusLabel.setForeground(Color.ORANGE);

    List<LayoutExporter> items = CollectionUtils.map(ImageOutput.scan(h),
        source -> source != null ? new LayoutExporter(this, source) : null, true);
    // Only a directory is recorded here; loadFromPath then sets selectedDir to the path anyway,
    // file or not.
    if (h != null && h.isDirectory())
      selectedDir = h;

    if (!CollectionUtils.isEmpty(items)) {
      loadStatusLabel.setText(items.size() + stringTable[110]);
      loadStatusLabel.setFont(new Font(stringTable[55], Font.BOLD, 12));
      loadStatusLabel.setForeground(new Color(0, 120, 0));
      if (states == null)
        return items;
    }
    loadStatusLabel.setText(stringTable[80]);
    loadStatusLabel.setFont(new Font(stringTable[55], Font.BOLD, 12));
    loadStatusLabel.setForeground(Color.RED);

    return items;
  }

  /**
   * Case-insensitive prefix match on each item's project name, in list order: filter "ab" keeps
   * "Abc" and "ABX" but drops "xab", and an empty filter keeps every item.
   */
  private List<LayoutExporter> filterItems(List<LayoutExporter> items) {
    AppState[] states = EntitlementLoader.getStates();

    List<LayoutExporter> result = new ArrayList<>();
    String filter = filterField.getText().toUpperCase();
    Iterator<LayoutExporter> iterator = items.iterator();
    // with states set, the first element is taken without checking hasNext
    boolean first = states != null;
    while (first || iterator.hasNext()) {
      first = false;
      LayoutExporter item = iterator.next();
      if (item.project.getName().toUpperCase().startsWith(filter))
        result.add(item);
    }

    return result;
  }

  /**
   * Only the first dropped entry is used, and only if it exists. An empty array or a missing file
   * changes nothing, including the run button.
   */
  void onFilesDropped(File[] droppedFiles) {

    if (droppedFiles.length > 0) {
      File h = droppedFiles[0];
      if (h.exists()) {
        String path = h.getAbsolutePath();
        pathField.setText(path);
        JButton runButton = BatchProcessorFrame.runButton;
        boolean condition = loadFromPath();

        if (condition && pathValid) {
          condition = true;
        } else {
          condition = false;
        }
        runButton.setEnabled(condition);
      }
    }
  }

  @Override
  public void onPathKey() {
    // canStart reloads the path on every key, so the item list and load status follow the text as
    // it is typed.
    runButton.setEnabled(canStart());
  }

  /**
   * Opens the chooser at the current path when that path loads, and allows only directories to be
   * picked.
   */
  private void browseForPath() {

    if (loadFromPath()) {
      lastPath = pathField.getText();
      File h = new File(lastPath);
      fileChooser.setCurrentDirectory(h);
    }

    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle(stringTable[40]);

    File newDir = null;

    // The chooser is modal on the shared instance; focus returns to the frame whatever the result.
    int result = fileChooser.showOpenDialog(instance);
    instance.requestFocus();
    switch (result) {

      case JFileChooser.APPROVE_OPTION: {
        if (fileChooser.getSelectedFile() != null) {
          // If the chosen entry does not exist, its parent directory is used instead. The field is
          // then updated and reloaded exactly as for a drop.
          if (fileChooser.getSelectedFile().exists())
            newDir = fileChooser.getSelectedFile();
          else
            newDir = new File(fileChooser.getSelectedFile().getParent());
          pathField.setText(newDir.getAbsolutePath());
          JButton runButton = BatchProcessorFrame.runButton;
          boolean condition = loadFromPath();

          if (condition && pathValid) {
            condition = true;
          } else {
            condition = false;
          }
          runButton.setEnabled(condition);
          break;
        }
      }
    }
  }

  /**
   * Logs a fixed message and then the stack trace. It returns null typed as Void so it can serve
   * as a function result, as onTaskError uses it.
   */
  public Void logError(Throwable e2) {
    Log.logger.error(stringTable[31]);
    Log.logger.error(Log.stackTrace(e2));
    return null;
  }

  /**
   * Each run starts a new, separate thread; the task gets this frame to reach the widgets through
   * the getters.
   */
  private void startWorker(List<LayoutExporter> items, BatchMode mode, int threadCount) {
    WorkerTask task = new WorkerTask(this, threadCount, mode, items);
    new Thread(task).start();
  }

  /**
   * Accessors used through BatchWindow. Several names differ from the fields they return:
   * getAutoSelectBox gives keepAspectBox, getEndSpinner gives stepSpinner, getScaleSpinner gives
   * ratioSpinner, and getSizeSpinner gives minSpinner.
   */
  public javax.swing.JTextArea getLogArea() { return logArea; }
  public JCheckBox getAutoSelectBox() { return keepAspectBox; }
  public JSpinner getStartSpinner() { return startSpinner; }
  public JSpinner getEndSpinner() { return stepSpinner; }
  public JSpinner getScaleSpinner() { return ratioSpinner; }
  public JTextField getScaleField() { return ratioField; }
  public JSpinner getSizeSpinner() { return minSpinner; }
  public JSpinner getMaxSpinner() { return maxSpinner; }
  public JButton getStartButton() { return runButton; }
  public JProgressBar getProgressBar() { return progressBar; }
  public JLabel getProgressLabel() { return progressLabel; }
  /**
   * Reloads from the path on every call, so it has the side effects of loadFromPath and is not a
   * cheap check.
   */
  public boolean canStart() { return loadFromPath() && pathValid; }

  // Lazily built map from BatchMode ordinals to switch cases
  static int[] getModeOrdinalMap() {
    // Built on first use and cached in the volatile field. Two threads racing here each build an
    // equal array, so either result works. Values match runBatch's cases: ADJUST 1, REINIT 2,
    // CORRECT 3, ROTATE 4; any other ordinal stays 0.
    try {
      int[] map = BatchProcessorFrame.modeOrdinalMap;
      if (map != null)
        return map;
      map = new int[BatchMode.values().length];

      // Each NoSuchFieldError guard lets a missing enum constant leave its slot at 0 instead of
      // failing the whole map.
      try {
        map[BatchMode.ADJUST.ordinal()] = 1;
      } catch (NoSuchFieldError noSuchFieldError) {
      }
      try {
        map[BatchMode.CORRECT.ordinal()] = 3;
      } catch (NoSuchFieldError noSuchFieldError) {
      }
      try {
        map[BatchMode.REINIT.ordinal()] = 2;
      } catch (NoSuchFieldError noSuchFieldError) {
      }
      try {
        map[BatchMode.ROTATE.ordinal()] = 4;
      } catch (NoSuchFieldError noSuchFieldError) {
      }
      return modeOrdinalMap = map;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Static adapter so a task can route a failure into the frame's logError.
   */
  static Void onTaskError(BatchProcessorFrame frame, Throwable e) {
    return frame.logError(e);
  }

  private static volatile int[] modeOrdinalMap;
  private static final String[] stringTable;

  /**
   * Seven-entry mask cycled by character position while the string table is built in the static
   * initializer.
   */
  private static final int[] switch_table = {110, 95, 18, 98, 74, 105, 80};

  // Decodes the string table, then sets up the static fields that depend on it
  static {
    // Holds 133 entries; the constructor, the listeners and the static fields below all index into
    // this table, so it must be complete before any of them runs.
    String[] strings = new String[133];
    int index = 0;
    String input = "";
    int numBlocks = input.length();
    // First pass: the first block is 13 characters long and the pass key is 14. Each later block
    // length is read from the character right after the previous block.
    int block = 13;
    int key = 14;
    boolean lastPart = false;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = input.substring(offset, offset + block).toCharArray();
      int count = 0;
      do {
        // Each character is XORed with the pass key combined with switch_table[position % 7], so
        // position 9 uses switch_table[2].
        chars[count] = (char) (chars[count] ^ (key ^ switch_table[count % 7]));
        count++;
      } while (count < chars.length);
      strings[index++] = new String(chars).intern();
      // Moves past the block; if input remains, that next character gives the following block
      // length and the loop continues.
      if ((offset = offset + block) < numBlocks) {
        block = input.charAt(offset);
        continue;
      }
      if (lastPart)
        break;
      // After the first input is used up, a second pass runs with first block length 12 and key 9;
      // lastPart makes the loop stop when it ends.
      input = "";
      numBlocks = input.length();
      block = 12;
      key = 9;
      offset = -1;
      lastPart = true;
    }
    stringTable = strings;
    otherTagName = stringTable[132];
    tagName = stringTable[36];
    propertyName = stringTable[73];
    // The mode models are created only after the table exists. The constructor attaches them to
    // the radios, so they must be non-null before any frame is built.
    adjustModel = new ModeModel(BatchMode.ADJUST);
    reinitModel = new ModeModel(BatchMode.REINIT);
    correctModel = new ModeModel(BatchMode.CORRECT);
    rotateModel = new ModeModel(BatchMode.ROTATE);
    lastPath = "";
  }

  /**
   * The unchecked cast lets any Throwable be thrown from methods that declare no checked
   * exceptions; callers write "throw sneakyThrow(t)" so the compiler sees a throw.
   */
  private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
    return (T) t;
  }
}
