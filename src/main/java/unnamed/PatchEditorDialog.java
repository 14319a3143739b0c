/*
 * A modal Swing editor for the patch settings of a single DemoType: it loads stored settings into
 * radio buttons, colour buttons, text fields and sliders, and writes them back when the user
 * applies. The constructor builds every widget first, then fills them through setSettings, so
 * setSettings and updateFieldStates can rely on all components existing. Applying reads the
 * widgets back into the shared settings object through applySettings, which can refuse, then saves
 * through AppConfig and hides the dialog with result set to OK_OPTION. showEditor and open are the
 * static entry points: they create the dialog, block in showDialog, and save again when it returns
 * OK.
 */
package unnamed;

import core.AppConfig;
import core.DemoType;
import core.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchEditorDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  /**
   * The object the widgets are loaded from and written back to; setSettings replaces it, and the
   * colour listener and applySettings mutate it in place.
   */
  private PatchSettings settings = null;
  private JColorChooser colorChooser;
  private JButton colorButton1;
  private JButton colorButton2;
  /**
   * Shared between the two colour buttons and the one chooser listener: 0 sends the chosen colour
   * to colour 1, any other value to colour 2.
   */
  private int colorIndex;
  private final ButtonGroup modeGroup = new ButtonGroup();
  /**
   * Stays CANCEL_OPTION unless the apply button completes, so closing the window any other way
   * makes showDialog report a cancel.
   */
  private int result = JOptionPane.CANCEL_OPTION;
  /**
   * Chooses which stored settings are loaded and which defaults are built, and gates the level
   * controls, the match count and the reset button's cancel path.
   */
  private DemoType mode = DemoType.VIRTUAL;
  private JSlider levelSlider;
  private JRadioButton radioMode0;
  private JRadioButton radioMode1;
  private JRadioButton radioMode2;
  private JRadioButton radioMode3;
  private JTextField valueField1;
  private JLabel valueLabel1;
  private JTextField valueField2;
  private JLabel valueLabel2;
  private DoubleSlider offsetSlider;
  private DoubleSlider sizeSlider;
  private DoubleSlider widthSlider;
  private JSlider modeSlider;
  private JTextArea infoArea;
  private JLabel levelLabel;
  /**
   * Read by updateEnabled and the reset button: 0 enables everything, 1 disables apply and makes
   * reset in DEMO_HQ_FLATTEN request a cancel, 2 disables reset.
   */
  private int status = 0;
  private JButton applyButton;
  private JButton resetButton;
  private JButton defaultsButton;
  private String applyText;
  private String resetText;

  private AppConfig config;

  // String table, decoded once at class load
  private static final String[] strings;

  static {
    // Each entry is stored back to back in a block; the first length comes from firstLengths and
    // each later length is the character that follows the previous entry.
    String[] raw = new String[84];
    int count = 0;
    String[] blobs = {"", ""};
    int[] firstLengths = {29, 21};
    int[] keys = {88, 46};
    int[] mask = {76, 114, 117, 47, 85, 91, 54};
    for (int block = 0; block < 2; block++) {
      String blob = blobs[block];
      int length = firstLengths[block];
      int pos = -1;
      while (true) {
        pos++;
        // pos was advanced past the length character, so this slice starts at the first character
        // of the entry.
        char[] chars = blob.substring(pos, pos + length).toCharArray();
        int idx = 0;
        do {
          // Each character is XORed with the block key combined with a seven-value mask cycled by
          // position, so the mask index restarts at 0 for every entry.
          chars[idx] = (char) (chars[idx] ^ (keys[block] ^ mask[idx % 7]));
          idx++;
        } while (idx < chars.length);
        raw[count++] = new String(chars).intern();
        pos += length;
        if (pos >= blob.length()) {
          break;
        }
        // After the entry, pos points at the next length character; the loop stops once pos
        // reaches the end of the block.
        length = blob.charAt(pos);
      }
    }
    strings = raw;
  }

  /**
   * Widgets must exist before setSettings writes to them, and pack must run before
   * setLocationRelativeTo so centring uses the real size. updateInfo runs after setSettings, so
   * when describe returns text it replaces the match count that updateCount put in the info area.
   */
  public PatchEditorDialog(final Window owner, DemoType demoType) {
    super(owner, demoType.getDisplayName()
        + Messages.get(strings[17]), Dialog.ModalityType.APPLICATION_MODAL);
    mode = demoType;
    config = AppConfig.getInstance();
    applyText = Messages.get(strings[37]);
    resetText = Messages.get(strings[29]);
    colorChooser = new JColorChooser();
    colorChooser.setPreviewPanel(new JPanel());
    getContentPane().setLayout(new MigLayout("", strings[71], strings[26]));
    buildInfoArea();
    buildLevelControls();
    buildValueFields();
    buildModeRadios();
    buildColorButtons();
    buildSizeSlider();
    buildWidthSlider();
    buildModeSlider();
    buildOffsetSlider();
    buildActionButtons();
    pack();
    setLocationRelativeTo(owner);
    setSettings(new PatchSettings(config.load(mode)));
    updateInfo();
    updateEnabled();
  }

  /**
   * Level slider runs from 1 to 128; LevelChangeListener is handed this dialog so level changes
   * can be acted on outside it.
   */
  private void buildLevelControls() {
    java.lang.String s = Messages.get(strings[31]);
    levelLabel = new JLabel(Messages.get(strings[67]) + "");
    getContentPane().add(levelLabel, strings[13]);
    levelLabel.setToolTipText(s);
    levelSlider = new JSlider(1, 128);
    levelSlider.setToolTipText(s);
    // JSlider clamps values below its minimum, so this leaves the slider at 1 until setSettings
    // loads the stored level.
    levelSlider.setValue(0);
    getContentPane().add(levelSlider, strings[9]);
    SliderBinder.bind(levelSlider, (java.lang.Integer integer)
        -> integer + strings[16]);
    levelSlider.addChangeListener(new LevelChangeListener(this));
  }

  /**
   * Two labelled text fields whose contents applySettings parses as numbers, the first bounded to
   * 0–100 and the second to 0–1.
   */
  private void buildValueFields() {
    java.lang.String s = Messages.get(strings[28]);
    valueLabel1 = new JLabel(Messages.get(strings[25]) + strings[70]);
    getContentPane().add(valueLabel1, strings[32]);
    valueLabel1.setToolTipText(s);
    valueField1 = new JTextField();
    valueField1.setToolTipText(s);
    valueField1.setColumns(10);
    getContentPane().add(valueField1, strings[30]);
    s = Messages.get(strings[39]);
    valueLabel2 = new JLabel(Messages.get(strings[41]) + strings[33]);
    valueLabel2.setToolTipText(s);
    getContentPane().add(valueLabel2, strings[56]);
    valueField2 = new JTextField();
    valueField2.setToolTipText(s);
    valueField2.setColumns(10);
    getContentPane().add(valueField2, strings[7]);
  }

  /**
   * Each blend-mode radio re-runs updateFieldStates on click, so the enabled fields follow the
   * selection at once.
   */
  private void buildModeRadios() {
    JLabel jLabel1 = new JLabel(Messages.get(strings[0]) + "");
    getContentPane().add(jLabel1, strings[10]);
    radioMode0 = new JRadioButton(Messages.get(strings[46]));
    radioMode0.setToolTipText(Messages.get(strings[19]));
    modeGroup.add(radioMode0);
    radioMode0.addActionListener(action -> updateFieldStates());
    getContentPane().add(radioMode0, strings[11]);
    radioMode1 = new JRadioButton(Messages.get(strings[73]));
    radioMode1.setToolTipText(Messages.get(strings[6]));
    modeGroup.add(radioMode1);
    radioMode1.addActionListener(action -> updateFieldStates());
    getContentPane().add(radioMode1, strings[1]);
    radioMode2 = new JRadioButton(Messages.get(strings[61]));
    radioMode2.setToolTipText(Messages.get(strings[83]));
    modeGroup.add(radioMode2);
    radioMode2.addActionListener(action -> updateFieldStates());
    getContentPane().add(radioMode2, strings[2]);
    radioMode3 = new JRadioButton(Messages.get(strings[36]));
    radioMode3.setToolTipText(Messages.get(strings[44]));
    modeGroup.add(radioMode3);
    radioMode3.addActionListener(action -> updateFieldStates());
    getContentPane().add(radioMode3, strings[2]);
  }

  /**
   * Both buttons open a modal chooser that shares one JColorChooser and one OK listener; the
   * button first sets colorIndex so the listener knows which colour to replace.
   */
  private void buildColorButtons() {
    JLabel jLabel1 = new JLabel(Messages.get(strings[54]) + "");
    getContentPane().add(jLabel1, strings[62]);
    ActionListener listener1 = (ActionEvent action) -> {
      Color color = colorChooser.getColor();
      if (color != null) {
        // The alpha is raised to at least 1, so a fully transparent pick still yields a visible
        // alpha of 1.
        int alpha = Math.max(1, ImageLoader.getAlpha(color));
        color = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
        if (colorIndex == 0) {
          settings.setColor1(color);
          colorButton1.setBackground(color);
          return;
        }
        settings.setColor2(color);
        colorButton2.setBackground(color);
      }
    };
    // Passed as the cancel listener, so cancelling the chooser changes nothing.
    ActionListener listener2 = null;
    colorButton1 = new JButton(Messages.get(strings[68]));
    colorButton1.setToolTipText(Messages.get(strings[63]));
    colorButton1.addActionListener((ActionEvent action)
        -> {
      // Set before the chooser opens; the chooser is modal, so the OK listener reads this value,
      // not one left by the other button.
      colorIndex = 0;
      JDialog dialog = JColorChooser.createDialog(this, strings[42], true,
          colorChooser, listener1, listener2);
      dialog.setVisible(true);
    });
    getContentPane().add(colorButton1, strings[34]);

    // Second color button
    colorButton2 = new JButton(Messages.get(strings[35]));
    colorButton2.setToolTipText(Messages.get(strings[64]));
    colorButton2.addActionListener((ActionEvent action)
        -> {
      colorIndex = 1;
      JDialog dialog = JColorChooser.createDialog(this, strings[72], true,
          colorChooser, listener1, listener2);
      dialog.setVisible(true);
    });
    getContentPane().add(colorButton2, strings[8]);
    ComponentUtil.refresh();
  }

  /**
   * Size slider spans 0.1 to 4.1 in steps of 0.1; SliderBinder shows its double value formatted
   * with the table's pattern.
   */
  private void buildSizeSlider() {
    java.lang.String s = Messages.get(strings[78]);
    JLabel jLabel1 = new JLabel(Messages.get(strings[81]) + "");
    jLabel1.setToolTipText(s);
    getContentPane().add(jLabel1, strings[82]);
    sizeSlider = new DoubleSlider(0.1f, 4.1f, 0.1f);
    sizeSlider.setToolTipText(s);
    getContentPane().add(sizeSlider, strings[59]);
    SliderBinder.bind(sizeSlider, sizeSlider.valueFunction().andThen(
        v -> String.format(strings[57], v)));
  }

  /**
   * Same as the size slider but with a range of 0.1 to 6.1.
   */
  private void buildWidthSlider() {
    java.lang.String s = Messages.get(strings[5]);
    JLabel jLabel1 = new JLabel(Messages.get(strings[43]) + "");
    jLabel1.setToolTipText(s);
    getContentPane().add(jLabel1, strings[77]);
    this.widthSlider = new DoubleSlider(0.1f, 6.1f, 0.1f);
    this.widthSlider.setToolTipText(s);
    getContentPane().add(widthSlider, strings[27]);
    SliderBinder.bind(widthSlider, widthSlider.valueFunction().andThen(
        v -> String.format(strings[45], v)));
  }

  /**
   * A two-position integer slider whose value is saved as the settings' mode value.
   */
  private void buildModeSlider() {
    java.lang.String s = Messages.get(strings[51]);
    JLabel jLabel1 = new JLabel(Messages.get(strings[40]) + "");
    jLabel1.setToolTipText(s);
    getContentPane().add(jLabel1, strings[66]);
    modeSlider = new JSlider(1, 2);
    modeSlider.setToolTipText(s);
    modeSlider.setValue(1);
    getContentPane().add(modeSlider, strings[48]);
    SliderBinder.bind(modeSlider, (java.lang.Integer i)
        -> i + "");
  }

  /**
   * Offset slider spans -1.0 to 1.0; the label table sets custom labels at the slider's integer
   * positions 0 and 20.
   */
  private void buildOffsetSlider() {
    java.lang.String s = Messages.get(strings[80]);
    JLabel jLabel1 = new JLabel(Messages.get(strings[60]) + "");
    jLabel1.setToolTipText(s);
    getContentPane().add(jLabel1, strings[76]);
    offsetSlider = new DoubleSlider(-1.0, 1.0, 0.1);
    offsetSlider.setToolTipText(s);

    // Setup labels at 0 and 20
    final Hashtable t = new Hashtable();
    t.put(0, new JLabel(Messages.get(strings[79])));
    t.put(20, new JLabel(Messages.get(strings[18])));
    offsetSlider.setLabelTable(t);
    offsetSlider.setPaintLabels(true);
    getContentPane().add(offsetSlider, strings[38]);
    SliderBinder.bind(offsetSlider, offsetSlider.valueFunction().andThen((v)
        -> String.format(strings[69], v)));
  }

  /**
   * Read-only wrapped text area used for both the projection description and the match count.
   */
  private void buildInfoArea() {
    infoArea = new JTextArea();
    infoArea.setWrapStyleWord(true);
    infoArea.setLineWrap(true);
    infoArea.setEditable(false);
    getContentPane().add(infoArea, strings[22]);
  }

  /**
   * Defaults rebuilds the widgets from new PatchSettings(mode) without saving; apply validates,
   * saves and closes; reset either closes or requests a cancel.
   */
  private void buildActionButtons() {
    defaultsButton = new JButton(Messages.get(strings[58]));
    defaultsButton.addActionListener((ActionEvent action) -> {
      resetDefaults();
    });
    getContentPane().add(defaultsButton, strings[14]);
    applyButton = new JButton(applyText);
    applyButton.setIcon(IconLoader.load(strings[24], strings[21], 12));
    // Closes only when applySettings succeeds; on failure the dialog stays open with result
    // unchanged.
    applyButton.addActionListener((ActionEvent action) ->
    {
      boolean result = applySettings();
      if (result) {
        result = true;
        // Saved here with the persist flag from config; showEditor saves the same object again
        // after the dialog returns OK.
        saveSettings(settings, config.shouldPersist());
        updateEnabled();
        if (result) {
          result = true;
          this.result = JOptionPane.OK_OPTION;
          if (result) {
            setVisible(false);
          }
        }
      }
    });
    getContentPane().add(applyButton, strings[65]);
    resetButton = new JButton(resetText);
    resetButton.setIcon(IconLoader.load(strings[55], strings[74], 12));
    // The button is relabelled and disabled before branching, so a second click cannot fire in
    // either case.
    resetButton.addActionListener((ActionEvent action) ->
    {
      resetButton.setText(Messages.get(strings[20]));
      resetButton.setEnabled(false);
      // Only DEMO_HQ_FLATTEN with status 1 stays open and asks AppConfig to cancel; every other
      // case just hides the dialog, leaving result as CANCEL_OPTION.
      if (mode != DemoType.DEMO_HQ_FLATTEN
          || status != 1)
      {
        setVisible(false);
        return;
      }
      AppConfig.getInstance().requestCancel();
    });
    getContentPane().add(resetButton, strings[75]);
  }

  /**
   * A null projection type triggers a warning dialog (message type 2) but does not stop the
   * method. DEMO_PATCH with ORIG gets three extra messages appended to the description.
   */
  private void updateInfo() {
    ImageOrientation type = config.getProjectionType();
    if (type == null) {
      JOptionPane.showMessageDialog(null, Messages.get(strings[23]),
          "", 2);
    }
    String temp = AppConfig.describe(type);
    if (temp != null) {
      if (type == ImageOrientation.ORIG && mode == DemoType.DEMO_PATCH) {
        temp += Messages.get(strings[4]);
        temp += Messages.get(strings[52]);
        temp += Messages.get(strings[15]);
      }
      infoArea.setText(temp);
      ComponentUtil.setState(infoArea, 2);
    }
  }

  /**
   * Enables or disables all components from status first, then overrides individual ones, so these
   * later lines win over setEnabledAll.
   */
  private void updateEnabled() {
    boolean statusZero = status == 0;
    ComponentUtil.setEnabledAll(this, statusZero);
    applyButton.setEnabled(status != 1);
    defaultsButton.setEnabled(statusZero);
    // Reset stays disabled once a cancel has been requested, so a repeated cancel cannot be sent.
    this.resetButton.setEnabled(!AppConfig.getInstance().isCancelRequested() && status != 2);
    if (statusZero) {
      // Re-applies the blend-mode rules, since setEnabledAll just enabled every field.
      updateFieldStates();
    }
    // Level controls are only enabled for the demo types, never for VIRTUAL.
    boolean demoMode = mode != DemoType.VIRTUAL;
    levelLabel.setEnabled(demoMode);
    levelSlider.setEnabled(demoMode);
    // The offset slider follows a global lock in AppConfig, whatever the status.
    offsetSlider.setEnabled(!AppConfig.offsetLocked);
  }

  private void resetDefaults() {
    setSettings((PatchSettings) null);
  }

  /**
   * A null argument means defaults: new PatchSettings(mode) replaces the current object. The
   * method then pushes every value into the widgets and refreshes the match count.
   */
  private void setSettings(PatchSettings settingsIn) {
    settings = (settingsIn != null) ? settingsIn : new PatchSettings(mode);
    // Clearing first means a blend mode outside 0–3 leaves no radio selected, and applySettings
    // then leaves that mode unchanged.
    modeGroup.clearSelection();

    // Switch on blend mode
    switch (settings.getBlendMode()) {
      case 0:
        radioMode0.setSelected(true);
        break;
      case 1:
        radioMode1.setSelected(true);
        break;
      case 2:
        radioMode2.setSelected(true);
        break;
      case 3:
        radioMode3.setSelected(true);
        break;
      default:
        break;
    }
    updateFieldStates();
    colorButton1.setBackground(settings.getColor1());
    colorButton2.setBackground(settings.getColor2());
    valueField1.setText(String.format(strings[12], settings.getValue1()));
    valueField2.setText(String.format(strings[3], settings.getValue2()));
    offsetSlider.setDoubleValue(settings.getOffset());
    sizeSlider.setDoubleValue(settings.getSize());
    widthSlider.setDoubleValue(settings.getWidth());
    modeSlider.setValue(settings.getModeValue());
    levelSlider.setValue(settings.getLevel());
    updateCount();
  }

  /**
   * Only DEMO_PATCH and DEMO_HQ_FLATTEN show a count. It counts the matches found at the slider's
   * level; zero matches gives state 2 for DEMO_PATCH and 3 for DEMO_HQ_FLATTEN, otherwise state 0.
   * For example, DEMO_PATCH with 0 matches marks the label and info area with state 2 and shows
   * "0" followed by the message.
   */
  final void updateCount() {
    if (!(mode == DemoType.DEMO_PATCH)
        && !(mode == DemoType.DEMO_HQ_FLATTEN))
    {
      return;
    }

    float levelVal = levelSlider.getValue();
    int count = config.findMatches(null, levelVal).size();

    int state = 0;
    if (count <= 0) {
      state = (mode == DemoType.DEMO_PATCH) ? 2 : 3;
    }

    ComponentUtil.setState(levelLabel, state);
    ComponentUtil.setState(infoArea, state);
    infoArea.setText(count + Messages.get(strings[49]));
  }

  /**
   * Mode 0 disables the second colour and the first value; the second value is enabled only in
   * mode 1. For example, mode 2 enables colour 2 and value 1 but disables value 2.
   */
  private void updateFieldStates() {
    colorButton2.setEnabled(!radioMode0.isSelected());
    valueField1.setEnabled(!radioMode0.isSelected());
    valueLabel1.setEnabled(!radioMode0.isSelected());

    valueField2.setEnabled(radioMode1.isSelected());
    valueLabel2.setEnabled(radioMode1.isSelected());
  }

  /**
   * Writes the widgets into settings, then asks a yes/no question (option type 0, information
   * icon). It returns false on a parse error or on NO (1), and true for YES or for closing the
   * question.
   */
  public boolean applySettings() {
    int selection;

    // The blend mode is written before parsing, so a parse failure still leaves the new blend mode
    // in settings.
    if (radioMode0.isSelected()) {
      settings.setBlendMode((byte) 0);
    } else if (radioMode1.isSelected()) {
      settings.setBlendMode((byte) 1);
    } else if (radioMode2.isSelected()) {
      settings.setBlendMode((byte) 2);
    } else if (radioMode3.isSelected()) {
      settings.setBlendMode((byte) 3);
    }

    try {
      settings.setValue1(Parsers.parseBounded(valueField1.getText(), 0.0, 100.0).floatValue());
      settings.setValue2(Parsers.parseBounded(valueField2.getText(), 0.0, 1.0).floatValue());
    } catch (Exception e) {
      Toolkit.getDefaultToolkit().beep();
      Log.logger.error(Log.describe(e));
      return false;
    }

    // Slider doubles are narrowed to float and the integer sliders to byte for storage.
    settings.setOffset((float) offsetSlider.getDoubleValue());
    settings.setSize((float) sizeSlider.getDoubleValue());
    settings.setWidth((float) widthSlider.getDoubleValue());
    settings.setModeValue((byte) modeSlider.getValue());
    settings.setLevel((byte) levelSlider.getValue());
    AppConfig.getInstance();
    Window owner = SwingUtilities.getWindowAncestor(this);
    java.lang.String message = Messages.get(strings[47]);
    java.lang.String title = Messages.get(strings[53]);
    selection = JOptionPane.showConfirmDialog(owner, message, title, 0, 1);

    return selection != 1;
  }

  public PatchSettings getSettings() {
    return this.settings;
  }

  /**
   * Blocks until the dialog is hidden, because the dialog is application-modal, then reports
   * OK_OPTION or CANCEL_OPTION.
   */
  public int showDialog() {
    this.setVisible(true);
    return this.result;
  }

  /**
   * Only VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN open the editor; any other type is logged and
   * returns false. Returns true only when the dialog ends with OK_OPTION.
   */
  public static boolean showEditor(
      Window owner, DemoType demoType, boolean flag) {
    switch (demoType) {
      case VIRTUAL:
      case DEMO_PATCH:
      case DEMO_HQ_FLATTEN:
        break;
      default:
        Log.logger.error(
            strings[50] + String.valueOf(demoType));
        return false;
    }
    PatchEditorDialog pad = new PatchEditorDialog(owner, demoType);
    int button = pad.showDialog();
    if (button == JOptionPane.OK_OPTION) {
      PatchSettings settings = pad.getSettings();
      // AppConfig is prepared for an update before the settings are stored with the persist flag
      // off.
      AppConfig.getInstance().prepareUpdate();
      saveSettings(settings, false);
      boolean temp0 = true;
      return temp0;
    }
    return false;
  }

  /** Opens the editor for the current item when it is one of the items and a kind of demo; false otherwise. */
  public static boolean open(final Window owner, final java.util.List<Object> items, final Object current) {
    // Short-circuits, so the editor opens only when current is a DemoType contained in items.
    return current instanceof DemoType type && items.contains(type) && showEditor(owner, type, false);
  }

  /**
   * Stores the settings in AppConfig and then refreshes the application context, so the refresh
   * sees the new values.
   */
  private static void saveSettings(PatchSettings patch, boolean flag) {
    AppConfig.getInstance().setPatchSettings(patch, flag);
    AppContext.getInstance().refresh();
  }

}
