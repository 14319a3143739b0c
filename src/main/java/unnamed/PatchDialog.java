/*
 * Runs a modal Swing dialog that edits one PatchSettings object for a given PatchMode. The
 * constructor lays out the controls in a MigLayout, then loads the stored settings for the mode
 * from AppSettings into them. Pressing OK runs applySettings, which copies the controls back into
 * the settings, parses gain and offset and asks for confirmation. It then saves through
 * saveSettings and hides the dialog with result 0. The static showPatchDialog opens the dialog,
 * waits for it to close, and saves the same settings a second time when the result is 0. The
 * status field and the current mode decide which controls refreshEnabled leaves enabled.
 */
package unnamed;

import d.AppSettings;
import d.PatchMode;
import d.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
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

public class PatchDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   /**
    * The settings being edited; null until the constructor calls loadSettings, then replaced on
    * every load or reset and read by the color action and applySettings.
    */
   private PatchSettings settings = null;
   private JColorChooser colorChooser;
   private JButton colorButton;
   private JButton secondColorButton;
   // 0 while the first color is edited, 1 for the second one
   private int colorTarget;
   private final ButtonGroup modeGroup = new ButtonGroup();
   /**
    * Dialog outcome returned by showDialog: starts at 2 and is set to 0 only by a successful OK,
    * so Clear or closing the window leaves 2.
    */
   private int result;
   /**
    * Starts as VIRTUAL, but the constructor overwrites it with its argument straight away.
    */
   private PatchMode mode;
   private JSlider opacitySlider;
   private JRadioButton noneRadio;
   private JRadioButton patchRadio;
   private JRadioButton hqRadio;
   private JRadioButton flattenRadio;
   private JTextField gainField;
   private JLabel gainLabel;
   private JTextField offsetField;
   private JLabel offsetLabel;
   private DoubleSlider shiftSlider;
   private DoubleSlider gammaSlider;
   private DoubleSlider contrastSlider;
   private JSlider blendSlider;
   private JTextArea infoArea;
   private JLabel opacityLabel;
   /**
    * Stays 0 from construction in the code here; refreshEnabled treats 0 as fully ready, 1 as OK
    * disabled and 2 as Clear disabled.
    */
   private int status;
   private JButton okButton;
   private JButton clearButton;
   private JButton resetButton;
   private String okLabel;
   private String clearLabel;
   private AppSettings config;
   /**
    * Filled once by the static initializer with 84 entries; code indexes it for resource keys,
    * layout constraints and format patterns.
    */
   private static final String[] STRINGS;

   // Decodes the string table.
   static {
      // Reads the data string as a run of chunks, each preceded by a char holding its length,
      // except the first, whose length is fixed. It XORs every char of a chunk, interns the result
      // and appends it to the table. One pass uses key 38 and a second uses key 13 with its own
      // data string and a first length of 27; the table is published only when the second pass
      // runs out of data.
      String[] table = new String[84];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      char chunkLength = '\u001c';
      int pos = -1;
      outer: while (true) {
         int key = 38;
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            int previousPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int currentKey = key;
            int decoding;
            // The loop alternates between a completion check (decoding != 0) and transforming the
            // char at index (decoding == 0); a chunk of one char goes straight to the transform.
            if (charCount <= 1) {
               decoding = 0;
            } else {
               decoding = 1;
            }
            while (true) {
               if (decoding != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int keyCopy = currentKey;
                  limit = limitCopy;
                  if (limitCopy <= index) {
                     String decoded = new String(buffer).intern();
                     int lastLimit = limit;
                     // currentPass is -1 during the first data string and 0 during the second, so
                     // the default branch either continues with the next chunk or switches
                     // strings, while case 0 ends decoding.
                     switch (currentPass) {
                        case 0:
                           table[count++] = decoded;
                           // The next chunk's length is the char right after the current chunk;
                           // the pos++ at the top of the outer loop then steps past that length
                           // char.
                           if ((pos += chunkLength) < dataLength) {
                              chunkLength = data.charAt(pos);
                              break;
                           }
                           STRINGS = table;
                           break outer;
                        default:
                           table[count++] = decoded;
                           if ((pos += chunkLength) < dataLength) {
                              chunkLength = data.charAt(pos);
                              continue outer;
                           }
                           data = "";
                           dataLength = ""
                                 .length();
                           chunkLength = '\u001b';
                           pos = -1;
                           break;
                     }
                     key = 13;
                     pos++;
                     chunk = data.substring(pos, pos + chunkLength);
                     pass = 0;
                     break;
                  }
                  decoding = 0;
                  continue;
               }
               int mixKey = currentKey;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] output = target;
                  int outputPosition = position;
                  int mix = mixKey;
                  char original = target[position];
                  int salt;
                  // The salt cycles through seven constants by position, so index 9 uses 9 % 7 =
                  // 2, salt 106, and each char is XORed with key ^ salt.
                  switch (index % 7) {
                     case 0:
                        salt = 85;
                        break;
                     case 1:
                        salt = 112;
                        break;
                     case 2:
                        salt = 106;
                        break;
                     case 3:
                        salt = 101;
                        break;
                     case 4:
                        salt = 37;
                        break;
                     case 5:
                        salt = 96;
                        break;
                     default:
                        salt = 5;
                        break;
                  }
                  output[outputPosition] = (char) (original ^ (mix ^ salt));
                  index++;
                  // The key is 38 or 13, never zero, so each trip through this loop transforms one
                  // char and hands back to the completion check.
                  if (currentKey != 0) {
                     decoding = 1;
                     break;
                  }
                  mixKey = currentKey;
                  target = buffer;
                  position = currentKey;
               }
            }
         }
      }
   }

   /**
    * The title is the mode's display name plus a localized suffix; APPLICATION_MODAL makes
    * setVisible in showDialog block until the dialog is hidden.
    */
   public PatchDialog(Window parent, PatchMode mode) {
      super(parent, mode.getDisplayName() + Messages.get(STRINGS[34], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
      this.result = 2;
      this.mode = PatchMode.VIRTUAL;
      this.status = 0;
      this.mode = mode;
      this.config = AppSettings.getInstance();
      this.okLabel = Messages.get(STRINGS[33], new Object[0]);
      this.clearLabel = Messages.get(STRINGS[28], new Object[0]);
      this.colorChooser = new JColorChooser();
      // An empty panel replaces the chooser's default preview area.
      this.colorChooser.setPreviewPanel(new JPanel());
      this.getContentPane().setLayout(new MigLayout("", STRINGS[21], STRINGS[3]));
      // The build calls must come before loadSettings and refreshEnabled, which write to and
      // enable the fields these calls create; pack precedes centering so the final size is known.
      this.buildInfoArea();
      this.buildOpacityPanel();
      this.buildGainFields();
      this.buildModeRadios();
      this.buildColorButtons();
      this.buildGammaSlider();
      this.buildContrastSlider();
      this.buildBlendSlider();
      this.buildShiftSlider();
      this.buildActionButtons();
      this.pack();
      this.setLocationRelativeTo(parent);
      // Stored values for this mode seed the controls, so reopening the dialog shows the last
      // saved state.
      this.loadSettings(new PatchSettings(this.config.load(this.mode)));
      this.updateInfo();
      this.refreshEnabled();
   }

   private void buildOpacityPanel() {
      String tip = Messages.get(STRINGS[15], new Object[0]);
      this.opacityLabel = new JLabel(Messages.get(STRINGS[40], new Object[0]) + "");
      this.getContentPane().add(this.opacityLabel, STRINGS[5]);
      this.opacityLabel.setToolTipText(tip);
      // The range 1..127 keeps the value within a positive byte, which applySettings relies on
      // when it casts to byte.
      this.opacitySlider = new JSlider(1, 127);
      this.opacitySlider.setToolTipText(tip);
      // 0 lies below the minimum, so the slider model clamps it to 1; loadSettings later sets the
      // real value.
      this.opacitySlider.setValue(0);
      this.getContentPane().add(this.opacitySlider, STRINGS[35]);
      // Each change is rendered through a formatter that appends a fixed suffix to the integer
      // value.
      ChangeBinder.bind(this.opacitySlider, (value) -> {
         return value + STRINGS[11];
      });
      this.opacitySlider.addChangeListener(new OpacityChangeListener(this));
   }

   private void buildGainFields() {
      String tip = Messages.get(STRINGS[31], new Object[0]);
      this.gainLabel = new JLabel(Messages.get(STRINGS[36], new Object[0]) + STRINGS[55]);
      this.getContentPane().add(this.gainLabel, STRINGS[78]);
      this.gainLabel.setToolTipText(tip);
      this.gainField = new JTextField();
      this.gainField.setToolTipText(tip);
      // Gain is parsed later within 0..100 and offset within 0..1, both from free text.
      this.gainField.setColumns(10);
      this.getContentPane().add(this.gainField, STRINGS[18]);
      String tip2 = Messages.get(STRINGS[4], new Object[0]);
      this.offsetLabel = new JLabel(Messages.get(STRINGS[58], new Object[0]) + STRINGS[57]);
      this.offsetLabel.setToolTipText(tip2);
      this.getContentPane().add(this.offsetLabel, STRINGS[2]);
      this.offsetField = new JTextField();
      this.offsetField.setToolTipText(tip2);
      this.offsetField.setColumns(10);
      this.getContentPane().add(this.offsetField, STRINGS[42]);
   }

   private void buildModeRadios() {
      JLabel modeLabel = new JLabel(Messages.get(STRINGS[65], new Object[0]) + "");
      this.getContentPane().add(modeLabel, STRINGS[66]);
      this.noneRadio = new JRadioButton(Messages.get(STRINGS[9], new Object[0]));
      this.noneRadio.setToolTipText(Messages.get(STRINGS[30], new Object[0]));
      // All four radios share modeGroup, so only one is selected; each click recomputes which
      // fields the chosen type uses.
      this.modeGroup.add(this.noneRadio);
      this.noneRadio.addActionListener((event) -> this.updateFieldStates());
      this.getContentPane().add(this.noneRadio, STRINGS[22]);
      this.patchRadio = new JRadioButton(Messages.get(STRINGS[80], new Object[0]));
      this.patchRadio.setToolTipText(Messages.get(STRINGS[45], new Object[0]));
      this.modeGroup.add(this.patchRadio);
      this.patchRadio.addActionListener((event) -> this.updateFieldStates());
      this.getContentPane().add(this.patchRadio, STRINGS[19]);
      this.hqRadio = new JRadioButton(Messages.get(STRINGS[48], new Object[0]));
      this.hqRadio.setToolTipText(Messages.get(STRINGS[61], new Object[0]));
      this.modeGroup.add(this.hqRadio);
      this.hqRadio.addActionListener((event) -> this.updateFieldStates());
      this.getContentPane().add(this.hqRadio, STRINGS[73]);
      this.flattenRadio = new JRadioButton(Messages.get(STRINGS[32], new Object[0]));
      this.flattenRadio.setToolTipText(Messages.get(STRINGS[53], new Object[0]));
      this.modeGroup.add(this.flattenRadio);
      this.flattenRadio.addActionListener((event) -> this.updateFieldStates());
      // hq and flatten use the same layout constraint.
      this.getContentPane().add(this.flattenRadio, STRINGS[73]);
   }

   private void buildColorButtons() {
      JLabel colorLabel = new JLabel(Messages.get(STRINGS[0], new Object[0]) + "");
      this.getContentPane().add(colorLabel, STRINGS[60]);
      // Shared by both color buttons and run only when OK is pressed in the chooser; colorTarget,
      // set just before the chooser opens, picks which color it writes.
      ActionListener action = (event) -> {
         String state = FindEditControl.getState();
         Color c = this.colorChooser.getColor();
         if (c != null) {
            // Alpha is kept at least 1, so a fully transparent pick such as (10, 20, 30, 0) is
            // stored as (10, 20, 30, 1).
            int alpha = Math.max(1, ImageUtil.getAlpha(c));
            Color c2 = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
            if (this.colorTarget == 0) {
               this.settings.setColor(c2);
               this.colorButton.setBackground(c2);
               if (state != null) {
                  return;
               }
            }
            this.settings.setSecondColor(c2);
            this.secondColorButton.setBackground(c2);
         }

      };
      this.colorButton = new JButton(Messages.get(STRINGS[83], new Object[0]));
      this.colorButton.setToolTipText(Messages.get(STRINGS[24], new Object[0]));
      this.colorButton.addActionListener((event) -> {
         this.colorTarget = 0;
         // Reusing one chooser keeps the last picked color preselected; the cancel listener is
         // null, so Cancel leaves the settings untouched.
         JDialog dlg = JColorChooser.createDialog(this, STRINGS[47], true, this.colorChooser, action, (ActionListener) null);
         dlg.setVisible(true);
      });
      this.getContentPane().add(this.colorButton, STRINGS[38]);
      this.secondColorButton = new JButton(Messages.get(STRINGS[81], new Object[0]));
      this.secondColorButton.setToolTipText(Messages.get(STRINGS[68], new Object[0]));
      this.secondColorButton.addActionListener((event) -> {
         this.colorTarget = 1;
         JDialog dlg = JColorChooser.createDialog(this, STRINGS[64], true, this.colorChooser, action, (ActionListener) null);
         dlg.setVisible(true);
      });
      this.getContentPane().add(this.secondColorButton, STRINGS[71]);
      Captions.refreshStyles();
   }

   private void buildGammaSlider() {
      String tip = Messages.get(STRINGS[74], new Object[0]);
      JLabel gammaLabel = new JLabel(Messages.get(STRINGS[29], new Object[0]) + "");
      gammaLabel.setToolTipText(tip);
      this.getContentPane().add(gammaLabel, STRINGS[23]);
      // The bounds are the floats 0.1 and 4.1 widened to double, which is why the literals carry
      // long decimal tails.
      this.gammaSlider = new DoubleSlider(0.10000000149011612D, 4.099999904632568D, 0.10000000149011612D);
      this.gammaSlider.setToolTipText(tip);
      this.getContentPane().add(this.gammaSlider, STRINGS[67]);
      // The displayed text comes from the slider's double value passed through a format pattern.
      ChangeBinder.bind(this.gammaSlider, this.gammaSlider.valueFunction().andThen((val) -> {
         return String.format(STRINGS[50], val);
      }));
   }

   private void buildContrastSlider() {
      String tip = Messages.get(STRINGS[8], new Object[0]);
      JLabel contrastLabel = new JLabel(Messages.get(STRINGS[63], new Object[0]) + "");
      contrastLabel.setToolTipText(tip);
      this.getContentPane().add(contrastLabel, STRINGS[46]);
      // Same widened-float bounds as gamma, with the upper end at 6.1.
      this.contrastSlider = new DoubleSlider(0.10000000149011612D, 6.099999904632568D, 0.10000000149011612D);
      this.contrastSlider.setToolTipText(tip);
      this.getContentPane().add(this.contrastSlider, STRINGS[20]);
      ChangeBinder.bind(this.contrastSlider, this.contrastSlider.valueFunction().andThen((val) -> {
         return String.format(STRINGS[79], val);
      }));
   }

   private void buildBlendSlider() {
      String tip = Messages.get(STRINGS[43], new Object[0]);
      JLabel blendLabel = new JLabel(Messages.get(STRINGS[10], new Object[0]) + "");
      blendLabel.setToolTipText(tip);
      this.getContentPane().add(blendLabel, STRINGS[51]);
      // Only two positions, 1 and 2; applySettings stores the value as a byte.
      this.blendSlider = new JSlider(1, 2);
      this.blendSlider.setToolTipText(tip);
      this.blendSlider.setValue(1);
      this.getContentPane().add(this.blendSlider, STRINGS[76]);
      ChangeBinder.bind(this.blendSlider, (value) -> {
         return "" + value;
      });
   }

   private void buildShiftSlider() {
      String tip = Messages.get(STRINGS[72], new Object[0]);
      JLabel shiftLabel = new JLabel(Messages.get(STRINGS[69], new Object[0]) + "");
      shiftLabel.setToolTipText(tip);
      this.getContentPane().add(shiftLabel, STRINGS[6]);
      this.shiftSlider = new DoubleSlider(-1.0D, 1.0D, 0.1D);
      this.shiftSlider.setToolTipText(tip);
      // Label keys are raw integer slider positions, 0 and 20, not the double values the slider
      // reports.
      Hashtable sliderLabels = new Hashtable();
      sliderLabels.put(0, new JLabel(Messages.get(STRINGS[26], new Object[0])));
      sliderLabels.put(20, new JLabel(Messages.get(STRINGS[16], new Object[0])));
      this.shiftSlider.setLabelTable(sliderLabels);
      this.shiftSlider.setPaintLabels(true);
      this.getContentPane().add(this.shiftSlider, STRINGS[56]);
      ChangeBinder.bind(this.shiftSlider, this.shiftSlider.valueFunction().andThen((val) -> {
         return String.format(STRINGS[39], val);
      }));
   }

   private void buildInfoArea() {
      // Read-only wrapping text, written by updateInfo and then by updateSizeInfo in the demo
      // modes.
      this.infoArea = new JTextArea();
      this.infoArea.setWrapStyleWord(true);
      this.infoArea.setLineWrap(true);
      this.infoArea.setEditable(false);
      this.getContentPane().add(this.infoArea, STRINGS[13]);
   }

   private void buildActionButtons() {
      this.resetButton = new JButton(Messages.get(STRINGS[44], new Object[0]));
      this.resetButton.addActionListener((event) -> {
         this.resetSettings();
      });
      this.getContentPane().add(this.resetButton, STRINGS[17]);
      this.okButton = new JButton(this.okLabel);
      this.okButton.setIcon(IconLoader.load(STRINGS[27], STRINGS[1], 12));
      // If applySettings fails (bad number or a No on confirmation) the dialog stays open;
      // otherwise it saves, sets result 0 and hides, which returns control to showDialog.
      this.okButton.addActionListener((event) -> {
         if (this.applySettings()) {
            boolean reload = true;
            // keepOpened comes from the configuration here, whereas showPatchDialog saves again
            // with false.
            saveSettings(this.settings, this.config.isKeepOpened());
            this.refreshEnabled();
            if (reload) {
               this.result = 0;
               this.setVisible(false);
            }
         }
      });
      this.getContentPane().add(this.okButton, STRINGS[37]);
      this.clearButton = new JButton(this.clearLabel);
      this.clearButton.setIcon(IconLoader.load(STRINGS[59], STRINGS[14], 12));
      // Relabels and disables itself first, so it can't fire twice. In DEMO_HQ_FLATTEN with status
      // 1 the dialog stays visible; otherwise it is hidden. result is untouched, so showDialog
      // returns 2.
      this.clearButton.addActionListener((event) -> {
         String state = FindEditControl.getState();
         this.clearButton.setText(Messages.get(STRINGS[25], new Object[0]));
         this.clearButton.setEnabled(false);
         if (this.mode != PatchMode.DEMO_HQ_FLATTEN || this.status != 1) {
            this.setVisible(false);
            if (state != null) {
               return;
            }
         }

         AppSettings.getInstance().clearPatch();
      });
      this.getContentPane().add(this.clearButton, STRINGS[82]);
   }

   private void updateInfo() {
      // The origin may be null, in which case a warning box (message type 2) is shown before the
      // info text is looked up.
      ImageOrientation file = this.config.getPatchOrigin();
      if (file == null) {
         JOptionPane.showMessageDialog(null, Messages.get(STRINGS[52], new Object[0]), "", 2);
      }

      String info = AppSettings.getOriginInfo(file);
      if (info != null) {
         // Only an ORIG origin in DEMO_PATCH gets three extra localized passages appended.
         if (file == ImageOrientation.ORIG && this.mode == PatchMode.DEMO_PATCH) {
            info = info + Messages.get(STRINGS[12], new Object[0]) + Messages.get(STRINGS[54], new Object[0]) + Messages.get(STRINGS[70], new Object[0]);
         }

         this.infoArea.setText(info);
         Captions.setStatus(this.infoArea, 2);
      }

   }

   /**
    * Status 0 makes the whole dialog interactive and recomputes per-type fields. Status 1 disables
    * only OK, and status 2 disables only Clear. Clear is also disabled once AppSettings reports
    * the patch cleared.
    */
   private void refreshEnabled() {
      boolean ready = this.status == 0;
      Captions.setInteractive(this, ready);
      this.okButton.setEnabled(this.status != 1);
      this.resetButton.setEnabled(ready);
      this.clearButton.setEnabled(!AppSettings.getInstance().isCleared() && this.status != 2);
      if (ready) {
         this.updateFieldStates();
      }

      // Opacity controls are disabled only in VIRTUAL mode; the shift slider follows a global flag
      // on AppSettings.
      boolean adjustable = this.mode != PatchMode.VIRTUAL;
      this.opacityLabel.setEnabled(adjustable);
      this.opacitySlider.setEnabled(adjustable);
      this.shiftSlider.setEnabled(!AppSettings.shiftDisabled);
   }

   private void resetSettings() {
      this.loadSettings((PatchSettings) null);
   }

   private void loadSettings(PatchSettings settings) {
      String state = FindEditControl.getState();
      // A null argument, as from resetSettings, yields fresh defaults for the current mode instead
      // of the stored values.
      this.settings = settings == null ? new PatchSettings(this.mode) : settings;
      // Clearing first ensures no earlier radio stays selected if the type is outside 0..3.
      this.modeGroup.clearSelection();
      // Type codes map 0 to none, 1 to patch, 2 to hq and 3 to flatten, the same codes
      // applySettings writes back.
      switch (this.settings.getType()) {
         case 0:
            this.noneRadio.setSelected(true);
            if (state != null) {
               break;
            }
         case 1:
            this.patchRadio.setSelected(true);
            if (state != null) {
               break;
            }
         case 2:
            this.hqRadio.setSelected(true);
            if (state != null) {
               break;
            }
         case 3:
            this.flattenRadio.setSelected(true);
      }

      // Must run after a radio is chosen, because it reads the radio selection.
      this.updateFieldStates();
      this.colorButton.setBackground(this.settings.getColor());
      this.secondColorButton.setBackground(this.settings.getSecondColor());
      this.gainField.setText(String.format(STRINGS[75], this.settings.getGain()));
      this.offsetField.setText(String.format(STRINGS[77], this.settings.getOffset()));
      this.shiftSlider.setDoubleValue(this.settings.getShift());
      this.gammaSlider.setDoubleValue(this.settings.getGamma());
      this.contrastSlider.setDoubleValue(this.settings.getContrast());
      this.blendSlider.setValue(this.settings.getBlend());
      this.opacitySlider.setValue(this.settings.getOpacity());
      // Runs last because it reads the opacity slider value set just above.
      this.updateSizeInfo();
   }

   /**
    * Acts only in the two demo modes. It counts the entries config.findExceeding returns for the
    * current opacity, marks the opacity label and info area with a status level, and replaces the
    * info text with that count plus a localized suffix.
    */
   final void updateSizeInfo() {
      String state = FindEditControl.getState();
      if (this.mode == PatchMode.DEMO_PATCH || this.mode == PatchMode.DEMO_HQ_FLATTEN) {
         float o = (float) this.opacitySlider.getValue();
         int exceedAmount = this.config.findExceeding(null, o).size();
         int status;
         if (exceedAmount <= 0) {
            status = this.mode == PatchMode.DEMO_PATCH ? 2 : 3;
            if (state == null) {
               status = 0;
            }
         } else {
            status = 0;
         }

         Captions.setStatus(this.opacityLabel, status);
         Captions.setStatus(this.infoArea, status);
         this.infoArea.setText(exceedAmount + Messages.get(STRINGS[7], new Object[0]));
      }
   }

   /**
    * Every type except none uses the second color and the gain, and only patch uses the offset;
    * with hq selected, gain is enabled and offset disabled.
    */
   private void updateFieldStates() {
      boolean b = !this.noneRadio.isSelected();
      this.secondColorButton.setEnabled(b);
      this.gainField.setEnabled(b);
      this.gainLabel.setEnabled(b);
      b = this.patchRadio.isSelected();
      this.offsetField.setEnabled(b);
      this.offsetLabel.setEnabled(b);
   }

   public boolean applySettings() {
      String state = FindEditControl.getState();

      // Writes the type code matching the selected radio, 0 to 3, into the settings.
      typeSelection: {
         if (this.noneRadio.isSelected()) {
            this.settings.setType((byte) 0);
            if (state != null) {
               break typeSelection;
            }
         }

         if (this.patchRadio.isSelected()) {
            this.settings.setType((byte) 1);
            if (state != null) {
               break typeSelection;
            }
         }

         if (this.hqRadio.isSelected()) {
            this.settings.setType((byte) 2);
            if (state != null) {
               break typeSelection;
            }
         }

         if (this.flattenRadio.isSelected()) {
            this.settings.setType((byte) 3);
         }
      }

      // Any parse failure beeps, logs and returns false. By then the type, and possibly the gain,
      // have already been written to the settings.
      try {
         this.settings.setGain(ColorParser.parse(this.gainField.getText(), 0.0D, 100.0D).floatValue());
         this.settings.setOffset(ColorParser.parse(this.offsetField.getText(), 0.0D, 1.0D).floatValue());
      } catch (Exception e) {
         Toolkit.getDefaultToolkit().beep();
         AppLog.LOGGER.error(AppLog.describe(e));
         return false;
      }

      this.settings.setShift((float) this.shiftSlider.getDoubleValue());
      this.settings.setGamma((float) this.gammaSlider.getDoubleValue());
      this.settings.setContrast((float) this.contrastSlider.getDoubleValue());
      this.settings.setBlend((byte) this.blendSlider.getValue());
      // The casts cannot wrap, because opacity stays within 1..127 and blend within 1..2.
      this.settings.setOpacity((byte) this.opacitySlider.getValue());
      AppSettings.getInstance();
      Window frame = SwingUtilities.getWindowAncestor(this);
      // Option type 0 is YES_NO_OPTION and message type 1 is INFORMATION_MESSAGE; only an explicit
      // No (1) returns false, so closing the prompt (-1) counts as yes.
      int choice = JOptionPane.showConfirmDialog(frame, Messages.get(STRINGS[49], new Object[0]),
            Messages.get(STRINGS[62], new Object[0]), 0, 1);
      return choice != 1;
   }

   public PatchSettings getSettings() {
      return this.settings;
   }

   /**
    * Blocks because the dialog is modal; returns 0 after a successful OK and 2 otherwise.
    */
   public int showDialog() {
      this.setVisible(true);
      return this.result;
   }

   public static boolean showPatchDialog(Window parent, PatchMode mode, boolean dialog) {
      String state = FindEditControl.getState();

      openDialog: {
         unsupported: {
            // Any mode other than VIRTUAL, DEMO_PATCH or DEMO_HQ_FLATTEN reaches the error log and
            // returns false without opening a dialog.
            switch (mode) {
               case VIRTUAL:
                  if (state == null) {
                     break;
                  }
                  break openDialog;
               case DEMO_PATCH:
               case DEMO_HQ_FLATTEN:
                  break;
               default:
                  break unsupported;
            }
            if (state != null) {
               break openDialog;
            }
         }
         AppLog.LOGGER.error(STRINGS[41] + mode);
         return false;
      }

      PatchDialog p = new PatchDialog(parent, mode);
      // Result 0 means OK succeeded; AppSettings is prepared and the same settings are saved again
      // with keepOpened false.
      if (p.showDialog() == 0) {
         PatchSettings settings = p.getSettings();
         AppSettings.getInstance().prepare();
         saveSettings(settings, false);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Applies the settings to the shared AppSettings first, then refreshes AppContext so other
    * views pick up the change.
    */
   private static void saveSettings(PatchSettings settings, boolean keepOpened) {
      AppSettings.getInstance().applyPatchSettings(settings, keepOpened);
      AppContext.getInstance().refresh();
   }
}
