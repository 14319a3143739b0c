/*
 * Builds a modal Swing dialog that edits one Settings object. The constructor lays out two titled
 * panels of check boxes, radio buttons, spinners and a text field, plus OK and Cancel buttons, and
 * then calls loadSettings to copy the object's current values into those widgets. OK runs
 * saveSettings, which reads the widgets back into the same object and hides the dialog. Cancel and
 * Escape only hide it, and the enableBox listener is the only other code that writes to the
 * object. Every label, tooltip and layout-constraint text comes from a string table that the
 * static initializer fills once, before any instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog {

	    /**
	     * Shared by the Escape key binding and, through closeDialog, by the Cancel button. It
	     * hides the dialog without reading any widget, so only changes already written by the
	     * enableBox listener stay in settings.
	     */
	    ActionListener closeListener = event -> closeDialog();
	    private static final long serialVersionUID = 1L;
	    private final JPanel contentPanel = new JPanel();
	    /**
	     * The dialog's own instance, created here and never replaced. loadSettings reads from it,
	     * and saveSettings and the enableBox listener write into it.
	     */
	    private Settings settings = new Settings();
	    private JCheckBox optionDBox;
	    private JCheckBox optionEBox;
	    private JCheckBox optionFBox;
	    
	    private JPanel generalPanel;
	    private JPanel advancedPanel;
	    private JSpinner bufferSpinner;
	    private JCheckBox optionJBox;
	    private JCheckBox optionKBox;
	    private JCheckBox optionLBox;
	    private JCheckBox optionMBox;
	    private JCheckBox optionNBox;
	    private JSpinner sizeSpinner;
	    private JCheckBox optionPBox;
	    private JSpinner secondarySpinner;
	    private JCheckBox optionRBox;
	    private JCheckBox enableBox;
	    private JCheckBox optionTBox;
	    private JCheckBox optionUBox;
	    private JCheckBox optionVBox;
	    private JCheckBox optionWBox;
	    private JCheckBox optionXBox;
	    private JTextField textField;
	    private JLabel colorLabel;
	    private JCheckBox optionABox;
	    private JCheckBox optionBBox;
	    private JPanel innerPanel;
	    private JRadioButton radioD;
	    private JRadioButton radioE;
	    private JLabel radioLabel;
	    private JRadioButton radioG;
	    private JRadioButton radioH;
	    /**
	     * Holds radioD, radioE, radioG and radioH, so at most one of them is selected.
	     * saveSettings relies on this to pick a single angle.
	     */
	    private final ButtonGroup radioGroup = new ButtonGroup();
	    private JCheckBox optionCapBox;
	    private JSpinner spinnerK;
	    private JCheckBox checkLimitBox;
	    private JSpinner limitSpinner;
	    private JLabel limitLabel;
	    private JSpinner spinnerO;
	    private JCheckBox optionCBox;
	    private JLabel bufferLabel;
	    private JSpinner maxBufferSpinner;
	    private JCheckBox optionSBox;
	    private JCheckBox disabledBox;
	    private JSpinner spinnerU;

	    /**
	     * Returns the dialog's live object rather than a copy. Because the dialog is
	     * application-modal, a caller that reads this after setVisible(true) returns sees whatever
	     * OK or the enableBox listener wrote.
	     */
	    public Settings getSettings() {
		    
		    return this.settings;
	    }

	    public SettingsDialog(Window parent) {
		    // APPLICATION_MODAL makes setVisible(true) block the calling thread until saveSettings
		    // or closeDialog hides the dialog.
		    super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		    this.addComponentListener(new ComponentWatcher(this));
		    KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		    // WHEN_IN_FOCUSED_WINDOW fires the binding whichever child component has focus, so
		    // Escape always hides the dialog without saving.
		    this.rootPane.registerKeyboardAction(closeListener, strokeEscape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		    this.setBounds(100, 100, 642, 779);
		    this.getContentPane().setLayout(new BorderLayout());
		    this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		    // The BorderLayout position and the MigLayout layout, column and row constraints are
		    // all taken from the string table, so the arrangement depends on its entries.
		    this.getContentPane().add(this.contentPanel, strings[122]);
		    this.contentPanel.setLayout(new MigLayout(strings[16], strings[49], strings[107]));
		    // flag is declared outside the block that follows so that it is still in scope for the
		    // check at the end of the constructor.
		    int flag; {
			    generalPanel = new JPanel();
			    generalPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[115]), strings[126],
				    TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			    this.contentPanel.add(generalPanel, strings[100]);
			    // The value is kept only for the test after loadSettings, where zero leads to the
			    // FlagRegistry call.
			    flag = RuntimeFlags.getFlag();
			    generalPanel.setLayout(new MigLayout("", strings[64], strings[86])); {
				    {
					    enableBox = new JCheckBox(strings[47]);
					    enableBox.setToolTipText(strings[101]);
					    // Runs only on user clicks, because setSelected does not fire action
					    // events. It writes settings at once, before OK is pressed. When enableBox
					    // is checked it greys out ten option boxes and clears their flags. With
					    // mode 0 it stops there. Otherwise, and whenever the box is unchecked, it
					    // copies fourteen check boxes into their flags, so the selections still on
					    // the greyed boxes replace the cleared values.
					    enableBox.addActionListener(event -> {
						    int mode = RuntimeFlags.getMode();
						    settings.flagEnable = enableBox.isSelected();
						    // optionU, optionV, optionB, optionC and optionS stay enabled whatever
						    // enableBox holds.
						    optionDBox.setEnabled(!settings.flagEnable);
						    optionEBox.setEnabled(!settings.flagEnable);
						    optionFBox.setEnabled(!settings.flagEnable);
						    optionKBox.setEnabled(!settings.flagEnable);
						    optionLBox.setEnabled(!settings.flagEnable);
						    optionMBox.setEnabled(!settings.flagEnable);
						    optionNBox.setEnabled(!settings.flagEnable);
						    optionTBox.setEnabled(!settings.flagEnable);
						    optionWBox.setEnabled(!settings.flagEnable);
						    optionXBox.setEnabled(!settings.flagEnable);
						    if (settings.flagEnable) {
							    settings.flagD = false;
							    settings.flagE = false;
							    settings.flagX = false;
							    settings.flagF = false;
							    settings.flagK = false;
							    settings.flagL = false;
							    settings.flagU = false;
							    settings.flagM = false;
							    settings.flagT = false;
							    settings.flagW = false;
							    // with mode 0 the cleared flags are kept as they are
							    if (mode == 0) {
								    return;
							    }
						    }
						    // This block also writes flagU, flagV, flagB, flagC and flagS, which
						    // the block above does not clear.
						    settings.flagD = optionDBox.isSelected();
						    settings.flagE = optionEBox.isSelected();
						    settings.flagX = optionXBox.isSelected();
						    settings.flagF = optionFBox.isSelected();
						    settings.flagW = optionWBox.isSelected();
						    settings.flagK = optionKBox.isSelected();
						    settings.flagL = optionLBox.isSelected();
						    settings.flagU = optionUBox.isSelected();
						    settings.flagM = optionMBox.isSelected();
						    settings.flagT = optionTBox.isSelected();
						    settings.flagV = optionVBox.isSelected();
						    settings.flagB = optionBBox.isSelected();
						    settings.flagC = optionCBox.isSelected();
						    settings.flagS = optionSBox.isSelected();
					    });
					    generalPanel.add(enableBox, strings[17]);
				    }
				    {
					    optionBBox = new JCheckBox(strings[119]);
					    optionBBox.setToolTipText(strings[51]);
					    generalPanel.add(optionBBox, strings[72]);
				    }
				    {
					    optionKBox = new JCheckBox(strings[43]);
					    generalPanel.add(optionKBox, strings[31]);
				    }
				    {
					    optionDBox = new JCheckBox(strings[25]);
					    optionDBox.setForeground(new Color(25, 25, 112));
					    optionDBox.setToolTipText(strings[131]);
					    generalPanel.add(optionDBox, strings[111]);
				    }
				    {
					    optionEBox = new JCheckBox(strings[45]);
					    generalPanel.add(optionEBox, strings[103]);
					    optionEBox.setSelected(true);
				    }
				    {
					    optionCBox = new JCheckBox(strings[32]);
					    // The tooltip is composeText applied to four table entries joined in this
					    // order, so the text is wrapped in composeText's fixed prefix and suffix.
					    optionCBox.setToolTipText(composeText(strings[65] + strings[140] + strings[142] + strings[34]));
					    optionCBox.setSelected(false);
					    generalPanel.add(optionCBox, strings[52]);
				    }
				    {
					    optionSBox = new JCheckBox(strings[132]);
					    optionSBox.setToolTipText(strings[102]);
					    optionSBox.setSelected(false);
					    generalPanel.add(optionSBox, strings[56]);
				    }
				    {
					    // An etched sub-panel that groups optionXBox, the centred text field, a
					    // label and the four angle radio buttons under its own MigLayout.
					    innerPanel = new JPanel();
					    innerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					    generalPanel.add(innerPanel, strings[23]);
					    innerPanel.setLayout(new MigLayout("", strings[5], strings[87])); {
						    optionXBox = new JCheckBox(strings[54]);
						    innerPanel.add(optionXBox, strings[112]);
						    optionXBox.setSelected(true);
					    }
					    {
						    textField = new JTextField();
						    innerPanel.add(textField, strings[92]);
						    textField.setHorizontalAlignment(SwingConstants.CENTER);
						    textField.setText(strings[96]);
						    textField.setColumns(10);
					    }
					    {
						    radioLabel = new JLabel(strings[91]);
						    innerPanel.add(radioLabel, strings[141]);
					    }
					    {
						    radioD = new JRadioButton(strings[104]);
						    radioGroup.add(radioD);
						    innerPanel.add(radioD, strings[71]);
					    }
					    {
						    radioE = new JRadioButton(strings[98]);
						    radioGroup.add(radioE);
						    // radioE is the default choice. In saveSettings it is the case that
						    // matches no branch, so the angle stays 0.
						    radioE.setSelected(true);
						    innerPanel.add(radioE, strings[97]);
					    }
					    {
						    radioG = new JRadioButton(strings[12]);
						    radioGroup.add(radioG);
						    innerPanel.add(radioG, strings[76]);
					    }
					    {
						    radioH = new JRadioButton(strings[1]);
						    radioGroup.add(radioH);
						    innerPanel.add(radioH, strings[77]);
					    }
				    }
				    {
					    optionFBox = new JCheckBox(strings[50]);
					    optionFBox.setSelected(true);
					    generalPanel.add(optionFBox, strings[46]);
				    }
				    {
					    optionWBox = new JCheckBox(strings[69]);
					    optionWBox.setForeground(Color.BLACK);
					    generalPanel.add(optionWBox, strings[80]);
				    }
				    {
					    optionLBox = new JCheckBox(strings[125]);
					    optionLBox.setToolTipText(strings[30]);
					    optionLBox.setSelected(true);
					    generalPanel.add(optionLBox, strings[90]);
				    }
				    {
					    optionUBox = new JCheckBox(strings[61]);
					    optionUBox.setForeground(Color.BLACK);
					    optionUBox.setToolTipText(strings[85]);
					    generalPanel.add(optionUBox, strings[29]);
				    }
				    {
					    optionMBox = new JCheckBox(strings[3]);
					    optionMBox.setToolTipText(strings[130]);
					    generalPanel.add(optionMBox, strings[73]);
				    }
				    {
					    // Starts disabled and unselected, and no code here enables it, so
					    // saveSettings finds it unchecked and stores -1 for the limit unless some
					    // other code selects it.
					    checkLimitBox = new JCheckBox(strings[6]);
					    checkLimitBox.setEnabled(false);
					    checkLimitBox.setToolTipText(strings[42]);
					    generalPanel.add(checkLimitBox, strings[9]);
				    }
				    {
					    disabledBox = new JCheckBox(strings[95]);
					    disabledBox.setToolTipText(strings[26]);
					    disabledBox.setEnabled(false);
					    generalPanel.add(disabledBox, strings[108]);
				    }
				    {
					    optionNBox = new JCheckBox(strings[66]);
					    optionNBox.setToolTipText(strings[74]);
					    generalPanel.add(optionNBox, strings[113]);
				    }
				    {
					    sizeSpinner = new JSpinner();
					    // A 512-to-4096 range in steps of 512 gives eight choices: 512, 1024, ...,
					    // 4096. The Integer arguments make getValue return an Integer, so the int
					    // cast in saveSettings succeeds.
					    sizeSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
					    sizeSpinner.setToolTipText(strings[21]);
					    generalPanel.add(sizeSpinner, strings[137]);
				    }
				    {
					    optionTBox = new JCheckBox(strings[57]);
					    optionTBox.setForeground(new Color(25, 25, 112));
					    // optionABox is enabled only while optionTBox is checked. The listener
					    // reacts to clicks, so its enabled state at startup comes from the
					    // explicit setEnabled(false) below, not from optionTBox's value.
					    optionTBox.addActionListener(event -> optionABox.setEnabled(optionTBox.isSelected()));
					    optionTBox.setToolTipText(strings[18]);
					    optionTBox.setSelected(true);
					    generalPanel.add(optionTBox, strings[81]);
				    }
				    {
					    optionABox = new JCheckBox(strings[124]);
					    optionABox.setEnabled(false);
					    optionABox.setSelected(false);
					    generalPanel.add(optionABox, strings[133]);
				    }
				    {
					    optionVBox = new JCheckBox(strings[27]);
					    optionVBox.setForeground(new Color(25, 25, 112));
					    generalPanel.add(optionVBox, strings[70]);
				    }
				    {
					    colorLabel = new JLabel(strings[93]);
					    colorLabel.setForeground(new Color(25, 25, 112));
					    generalPanel.add(colorLabel, strings[110]);
				    }
				    {
					    optionCapBox = new JCheckBox(strings[128]);
					    optionCapBox.setToolTipText(strings[10]);
					    generalPanel.add(optionCapBox, strings[114]);
				    }
				    {
					    spinnerK = new JSpinner();
					    // A null maximum leaves the spinner unbounded above. It starts at 74,
					    // cannot go below 0 and moves in steps of 1.
					    spinnerK.setModel(new SpinnerNumberModel(Integer.valueOf(74), Integer.valueOf(0), null, Integer.valueOf(1)));
					    spinnerK.setToolTipText(strings[7]);
					    generalPanel.add(spinnerK, strings[62]);
				    }
				    {
					    limitSpinner = new JSpinner();
					    limitSpinner.setEnabled(false);
					    // Starts at its maximum, 32768, and steps down in 1024s to 2048. It is
					    // disabled and is read only when checkLimitBox is selected.
					    limitSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
					    limitSpinner.setToolTipText(strings[8]);
					    generalPanel.add(limitSpinner, strings[35]);
				    }
				    {
					    limitLabel = new JLabel(strings[134]);
					    generalPanel.add(limitLabel, strings[79]);
				    }
				    {
					    spinnerO = new JSpinner();
					    // 0 to 255 in steps of 1, starting at 255. loadSettings then replaces the
					    // start value with settings.valueO.
					    spinnerO.setModel(new SpinnerNumberModel(255, 0, 255, 1));
					    spinnerO.setToolTipText(strings[13]);
					    generalPanel.add(spinnerO, strings[121]);
				    }
				    {
					    // Uses JSpinner's default number model. It is disabled, and neither
					    // loadSettings nor saveSettings touches it.
					    spinnerU = new JSpinner();
					    spinnerU.setEnabled(false);
					    spinnerU.setToolTipText(strings[63]);
					    generalPanel.add(spinnerU, strings[105]);
				    }
			    }
		    }
		    {
			    advancedPanel = new JPanel();
			    advancedPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[129]), strings[82],
				    TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			    this.contentPanel.add(advancedPanel, strings[22]);
			    advancedPanel.setLayout(new MigLayout("", strings[78], strings[67])); {
				    optionRBox = new JCheckBox(strings[44]);
				    optionRBox.setSelected(true);
				    advancedPanel.add(optionRBox, strings[135]);
			    }
			    {
				    optionJBox = new JCheckBox(strings[138]);
				    optionJBox.setSelected(true);
				    advancedPanel.add(optionJBox, strings[19]);
			    }
			    {
				    bufferSpinner = new JSpinner();
				    bufferSpinner.setToolTipText(strings[53]);
				    // 1024 to 20480 in steps of 1024, starting at 4096. loadSettings overwrites
				    // the start value with settings.buffer.
				    bufferSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
				    advancedPanel.add(bufferSpinner, strings[59]);
			    }
			    {
				    optionPBox = new JCheckBox(strings[106]);
				    optionPBox.setEnabled(false);
				    optionPBox.setSelected(true);
				    advancedPanel.add(optionPBox, strings[118]);
			    }
			    {
				    secondarySpinner = new JSpinner();
				    secondarySpinner.setEnabled(false);
				    // Disabled and never read by saveSettings, so its 1024 default has no effect
				    // on settings.
				    secondarySpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
				    secondarySpinner.setToolTipText(strings[84]);
				    advancedPanel.add(secondarySpinner, strings[14]);
			    }
			    {
				    bufferLabel = new JLabel(strings[58]);
				    advancedPanel.add(bufferLabel, strings[116]);
			    }
			    {
				    maxBufferSpinner = new JSpinner();
				    // 4096 to 16384 in steps of 512, starting at 8192. Its value goes to
				    // settings.maxBuffer.
				    maxBufferSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
				    maxBufferSpinner.setToolTipText(strings[24]);
				    advancedPanel.add(maxBufferSpinner, strings[68]);
			    }
		    }
		    {
			    JPanel buttonPane = new JPanel();
			    buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			    this.getContentPane().add(buttonPane, strings[33]);
			    {
				    JButton okButton = new JButton(strings[39]);
				    okButton.addActionListener(event -> saveSettings());
				    okButton.setActionCommand(strings[60]);
				    buttonPane.add(okButton);
				    // As the default button, it makes Enter anywhere in the dialog run
				    // saveSettings.
				    this.getRootPane().setDefaultButton(okButton);
			    }
			    {
				    JButton cancelButton = new JButton(strings[127]);
				    cancelButton.addActionListener(event -> closeDialog());
				    cancelButton.setActionCommand(strings[109]);
				    buttonPane.add(cancelButton);
			    }
		    }
		    // Runs after every widget exists, because it dereferences them. The values it sets
		    // replace the setSelected defaults used above for the widgets it covers. optionA,
		    // optionV, optionN, spinnerK, the limit controls and the radio buttons keep their
		    // constructor defaults.
		    loadSettings();
		    if (flag == 0) {
			    // Passes a new array of three null entries.
			    FlagRegistry.setFlags(new String[3]);
		    }
	    }

	    /**
	     * Pushes settings into the widgets. It fires no action listeners, so it does not run the
	     * enableBox or optionTBox logic, and enableBox is not set from flagEnable.
	     */
	    final void loadSettings() {
		    optionDBox.setSelected(this.settings.flagD);
		    optionEBox.setSelected(this.settings.flagE);
		    optionXBox.setSelected(this.settings.flagX);
		    textField.setText(this.settings.text);
		    optionFBox.setSelected(this.settings.flagF);
		    optionWBox.setSelected(this.settings.flagW);
		    optionKBox.setSelected(this.settings.flagK);
		    optionLBox.setSelected(this.settings.flagL);
		    optionUBox.setSelected(this.settings.flagU);
		    optionMBox.setSelected(this.settings.flagM);
		    sizeSpinner.setValue(this.settings.size);
		    maxBufferSpinner.setValue(this.settings.maxBuffer);
		    optionCBox.setSelected(this.settings.flagC);
		    optionSBox.setSelected(this.settings.flagS);
		    optionTBox.setSelected(this.settings.flagT);
		    optionCapBox.setSelected(this.settings.flagCap);
		    spinnerO.setValue(this.settings.valueO);
		    optionRBox.setSelected(this.settings.flagR);
		    optionJBox.setSelected(this.settings.flagJ);
		    bufferSpinner.setValue(this.settings.buffer);
		    optionBBox.setSelected(this.settings.flagB);
	    }

	    /**
	     * Invoked only by the OK button. It copies the widgets into settings field by field,
	     * derives angle and limit, and hides the dialog, which lets the blocked modal caller
	     * continue.
	     */
	    private void saveSettings() {
		    this.settings.flagD = optionDBox.isSelected();
		    this.settings.flagE = optionEBox.isSelected();
		    this.settings.flagX = optionXBox.isSelected();
		    this.settings.text = textField.getText();
		    this.settings.flagF = optionFBox.isSelected();
		    this.settings.flagW = optionWBox.isSelected();
		    this.settings.flagK = optionKBox.isSelected();
		    this.settings.flagL = optionLBox.isSelected();
		    this.settings.flagU = optionUBox.isSelected();
		    this.settings.flagM = optionMBox.isSelected();
		    this.settings.flagC = optionCBox.isSelected();
		    this.settings.flagS = optionSBox.isSelected();
		    this.settings.flagN = optionNBox.isSelected();
		    // The casts unbox the Integer values held by these spinners' number models.
		    this.settings.size = (int)sizeSpinner.getValue();
		    this.settings.maxBuffer = (int)maxBufferSpinner.getValue();
		    this.settings.flagT = optionTBox.isSelected();
		    this.settings.flagA = optionABox.isSelected();
		    this.settings.flagCap = optionCapBox.isSelected();
		    this.settings.valueK = (int)spinnerK.getValue();
		    this.settings.valueO = (int)spinnerO.getValue();
		    this.settings.flagV = optionVBox.isSelected();
		    this.settings.flagR = optionRBox.isSelected();
		    this.settings.flagJ = optionJBox.isSelected();
		    this.settings.buffer = (int)bufferSpinner.getValue();
		    this.settings.flagB = optionBBox.isSelected();
		    // The angle starts at 0 for radioE. For example, radioD gives -PI/2, radioG gives PI/2
		    // and radioH gives PI. Because the button group allows only one selection, at most one
		    // branch applies.
		    this.settings.angle = 0;
		    if (radioD.isSelected()) this.settings.angle =  - (Math.PI / 2);
		    if (radioG.isSelected()) this.settings.angle = Math.PI / 2;
		    if (radioH.isSelected()) this.settings.angle = Math.PI;
		    // For example, if the box is checked with the spinner at 4096, the limit is 4096. If
		    // it is unchecked, the limit is -1 whatever the spinner shows.
		    this.settings.limit = (checkLimitBox.isSelected()) ? (int)limitSpinner.getValue() : -1;
		    // Hiding, not disposing, keeps the dialog and its widgets available to be shown again
		    // with the same settings object.
		    this.setVisible(false);
	    }

	    /**
	     * Used by Cancel and by Escape. It leaves settings untouched apart from anything the
	     * enableBox listener has already written.
	     */
	    private void closeDialog() {
		    
		    this.setVisible(false);
	    }

	    /**
	     * Builds a fixed text around the argument. Twenty-two table entries come first, then the
	     * argument, then three more entries. The result depends only on the table and the
	     * argument.
	     */
	    private static String composeText(String text) {
		    String result = "";
		    result = result + strings[117];
		    result = result + strings[89];
		    result = result + strings[88];
		    result = result + strings[55];
		    result = result + strings[136];
		    result = result + strings[4];
		    result = result + strings[94];
		    result = result + strings[11];
		    result = result + strings[40];
		    result = result + strings[38];
		    result = result + strings[83];
		    result = result + strings[20];
		    result = result + strings[48];
		    result = result + strings[0];
		    result = result + strings[99];
		    result = result + strings[123];
		    result = result + strings[15];
		    result = result + strings[75];
		    result = result + strings[37];
		    result = result + strings[120];
		    result = result + strings[2];
		    result = result + strings[28];
		    result = result + text;
		    result = result + strings[139];
		    result = result + strings[36];
		    result = result + strings[41];
		    return result;
	    }
	    /**
	     * Final and assigned exactly once, at the end of the static initializer, so the table is
	     * complete before any constructor or composeText call reads it.
	     */
	    private static final String[] strings;

	    // decodes the string table from two length-prefixed encoded blocks
	    static {
		    // Has 143 slots. The highest index used elsewhere in the class is 142.
		    String[] decodedStrings = new String[143];
		    int decodedIndex = 0;
		    String variable = "";
		    int variableLength = variable.length();
		    // The char literal is widened to its code value and serves as the length of the first
		    // chunk.
		    int substringLength = ';';
		    int substringStart = -1;

		    outer:
		    while (true) {
			    // Reset on every pass through the outer loop, so every chunk in the first block is
			    // decoded with this seed.
			    int seed = 110;
			    substringStart++;
			    // Takes the next chunk. Each chunk is followed by one char whose code value gives
			    // the length of the chunk after it, which is why the start index is advanced past
			    // that char first.
			    String substring = variable.substring(substringStart, substringStart + substringLength);
			    int decodeMode = -1;  
			    while (true) {
				    char[] chars = substring.toCharArray();
				    int position = 0;
				    do {
					    int mask;
					    // The key repeats every seven characters. Each position's constant is
					    // combined with the block's seed, and the character is XORed with the
					    // result.
					    switch (position % 7) {
						    case 0:
							    mask = 109;
							    break;
						    case 1:
							    mask = 1;
							    break;
						    case 2:
							    mask = 28;
							    break;
						    case 3:
							    mask = 6;
							    break;
						    case 4:
							    mask = 105;
							    break;
						    case 5:
							    mask = 117;
							    break;
						    default:
							    mask = 72;
							    break;
					    }
					    chars[position] = (char) (chars[position] ^ (seed ^ mask));
					    position++;
				    } while (position < chars.length);
				    // Interning stores the decoded text in the JVM string pool, so equal entries
				    // share one instance.
				    String decoded = new String(chars).intern();
				    switch (decodeMode) {
					    case 0:
						    decodedStrings[decodedIndex++] = decoded;
						    // Moves the start index to the length char that follows the chunk. If
						    // it is still inside the current source, that char sets the next
						    // chunk's length and the loop continues. Otherwise the table is
						    // complete.
						    if ((substringStart += substringLength) < variableLength) {
							    substringLength = variable.charAt(substringStart);
							    break;
						    }
						    strings = decodedStrings;
						    break outer;
					    default:
						    // First-block entries are stored in the same running sequence of
						    // indices as second-block entries. While the source has more chunks,
						    // decoding restarts through the outer loop with seed 110.
						    decodedStrings[decodedIndex++] = decoded;
						    if ((substringStart += substringLength) < variableLength) {
							    substringLength = variable.charAt(substringStart);
							    continue outer;
						    }
						    // Switches to the second source and sets its first chunk length. The
						    // start index is set to -1 so that the increment below lands on index
						    // 0.
						    variable = "";
						    variableLength = variable.length();
						    substringLength = 0x12;
						    substringStart = -1;
						    break;
				    }
				    seed = 91;
				    substringStart++;
				    substring = variable.substring(substringStart, substringStart + substringLength);
				    // Mode 0 sends every later chunk to the branch that finishes the table. Those
				    // chunks stay in this inner loop with seed 91 and do not return to the outer
				    // loop.
				    decodeMode = 0;
			    }
		    }
    }
}
