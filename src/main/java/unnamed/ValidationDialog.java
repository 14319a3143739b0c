package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ValidationDialog extends JDialog {
 private static final long serialVersionUID = -1385175209613859822L;
 public Style normalStyle;
 public Style fontStyle;
 public Style errorStyle;
 JRadioButton standardRadio;
 JRadioButton advancedRadio;
 private JPanel optionsPanel;
 private JPanel radioPanel;
  private HeaderPanel headerPanel;
 private JButton okButton;
 public int result = JOptionPane.CANCEL_OPTION;
 private final ButtonGroup modeGroup = new ButtonGroup();
 public String message= "";
 private ActivationState mode = ActivationState.UNDEFINED;
  ActionListener escapeListener = (ActionEvent e) -> {
   cancel();
  };
  private JTextPane textPane;
 private JScrollPane scrollPane;
 private static final String[] strings;

  public ValidationDialog(JDialog parent, ActivationState mode) {
  super(parent, ModalityType.APPLICATION_MODAL);
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
  this.getRootPane().registerKeyboardAction(this.escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
   setIconImage(Toolkit.getDefaultToolkit().getImage(ValidationDialog.class.getResource(strings[7])));
   this.mode = mode;
   addWindowListener(new ValidationDialogListener(this, mode));
    this.setTitle(strings[21]);
  setSize(380, 407);
   this.getContentPane().setLayout(new MigLayout("", strings[6], strings[42]));
  this.headerPanel = new HeaderPanel(false); 
  this.getContentPane().add(this.headerPanel, strings[40]);
   this.radioPanel = new JPanel();
  this.radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
  this.getContentPane().add(this.radioPanel, strings[11]);
   this.radioPanel.setLayout(new MigLayout("", strings[23], strings[41]));
  this.standardRadio = new JRadioButton(strings[16]);
   AppState[] states = ConfigLoader.getStates();
  this.standardRadio.setFont(new Font(strings[14], 0, 12));
  this.standardRadio.addActionListener(e -> fillReport());
  this.modeGroup.add(this.standardRadio);
  this.standardRadio.setSelected(true);
  this.radioPanel.add(this.standardRadio, strings[33]);
  
     this.advancedRadio = new JRadioButton(strings[37]);
   this.advancedRadio.setFont(new Font(strings[31], 0, 12));
   this.advancedRadio.addActionListener(e -> fillReport());
   this.modeGroup.add(this.advancedRadio);
   this.radioPanel.add(this.advancedRadio, strings[36]);
   this.optionsPanel = new JPanel();
  this.optionsPanel.setBorder(null);
  this.getContentPane().add(this.optionsPanel, strings[39]);
  this.optionsPanel.setLayout(new MigLayout(strings[38], strings[32], strings[17]));
   JPanel buttonsPanel = new JPanel();
   this.optionsPanel.add(buttonsPanel, strings[34]);
   buttonsPanel.setLayout(new MigLayout(strings[35], strings[3], strings[5]));
  JButton cancelButton = new JButton(strings[18]);
  cancelButton.setActionCommand(strings[24]);
  cancelButton.setIcon(IconLoader.loadIcon(strings[12], strings[4], 16));
  cancelButton.addActionListener(e -> cancel());
  buttonsPanel.add(cancelButton, strings[9]);
  this.okButton = new JButton(strings[19]);
  this.okButton.setFont(new Font(strings[31], 1, 11));
  this.okButton.setActionCommand(strings[0]);
  this.okButton.setIcon(IconLoader.loadIcon(strings[28], strings[27], 16));
  this.okButton.addActionListener(e -> {
    confirm();
   });
   this.getRootPane().setDefaultButton(this.okButton);
  buttonsPanel.add(this.okButton, strings[25]);
  
    this.scrollPane = new JScrollPane();
    this.getContentPane().add(this.scrollPane, strings[20]);
    
    this.textPane = new JTextPane();
    this.scrollPane.setViewportView(this.textPane);
    this.textPane.setText(strings[15]);
    
    pack();
    setLocationRelativeTo(parent);
    this.normalStyle = this.textPane.getStyle(strings[8]);
    this.fontStyle = this.textPane.addStyle(strings[26], this.normalStyle);
    StyleConstants.setFontFamily(this.fontStyle, strings[13]);
    this.errorStyle = this.textPane.addStyle(strings[2], this.fontStyle);
    StyleConstants.setForeground(this.errorStyle, Color.RED);
    if (states == null)
      AppState.init(new String[5]); 
   }
  
  final void fillReport() {
   ConfigLoader.getStates();
   Document doc = this.textPane.getDocument();
   try {
    doc.remove(0, doc.getLength());
   }
   catch (BadLocationException e1) {
    Log.logger.debug(Log.format(e1));
   } 
   appendText(strings[22]);
   appendText(strings[30]);
   
   FeatureFlag[] arrayOfCompliance;
   
   for (int lenCompliance = (arrayOfCompliance = FeatureFlag.values()).length, i = 0;; i++) { 
    for (; lenCompliance > i; i++) {
     FeatureFlag compliance = arrayOfCompliance[i];
     if (compliance.isEnabled())
      appendText(String.valueOf(compliance.getLabel()) + "\n"); 
    } 
    break;
   } 
   appendText("\n");
   appendText(strings[1]);
   appendText(strings[10]);
   for (FeatureFlag object : FeatureFlag.values()) {
    if (!object.isEnabled())
     appendText(String.valueOf(object.getLabel()) + "\n"); 
   } 
   this.okButton.setEnabled(true);
  }
  
  public void appendText(String s) {
   try {
    Document doc = this.textPane.getDocument();
    this.textPane.setCaretPosition(doc.getLength());
    this.textPane.replaceSelection(s);
    Rectangle caretCoords = this.textPane.modelToView(doc.getLength());
    if (caretCoords != null)
     this.textPane.scrollRectToVisible(caretCoords); 
   }
   catch (BadLocationException e) {
    System.out.println(strings[29] + e);
   } 
  }
  
  private void confirm() {
   this.result = JOptionPane.OK_OPTION;
   setVisible(false);
   
   this.message = "";
   this.mode = (this.standardRadio.isSelected()) ? ActivationState.EDFSTANDARD : ActivationState.EDFAVANCEE;
  }
  
  final void cancel() {
   this.result = JOptionPane.CANCEL_OPTION;
   setVisible(false);
  }
  
  public int getResult() {
   return this.result;
  }
  
  public ActivationState getMode() {
   return this.mode;
  }

   // Decodes the packed string table; chunk lengths are stored inline.
   static {
      String[] decoded = new String[43];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0002';
      int position = -1;
      int seed = 116;
      boolean secondPart = false;
      while (true) {
          position++;
          char[] chars = packed.substring(position, position + chunkLength).toCharArray();
          int index = 0;
          do {
              int key;
              switch (index % 7) {
                  case 0:
                      key = 47;
                      break;
                  case 1:
                      key = 115;
                      break;
                  case 2:
                      key = 115;
                      break;
                  case 3:
                      key = 59;
                      break;
                  case 4:
                      key = 16;
                      break;
                  case 5:
                      key = 91;
                      break;
                  default:
                      key = 83;
                      break;
              }
              chars[index] = (char) (chars[index] ^ (seed ^ key));
              index++;
          } while (index < chars.length);
          decoded[count++] = new String(chars).intern();
          if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              continue;
          }
          if (secondPart) {
              break;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\b';
          position = -1;
          seed = 102;
          secondPart = true;
      }
      strings = decoded;
  }
}
