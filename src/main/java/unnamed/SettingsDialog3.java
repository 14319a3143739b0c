/*
 * Builds a modal settings dialog whose check boxes, spinners, text field and rotation radio group
 * mirror the fields of a SettingsModel. The constructor lays the widgets out in two titled panels
 * plus a button row, taking layout constraints and labels by index from a static string table,
 * then calls loadSettings to copy the model into the widgets. OK runs saveSettings, which copies
 * the widgets back into the model and hides the dialog; Cancel and Escape only hide it. The static
 * initializer fills the string table once, before any instance exists, and the mode check box
 * listener writes into the model directly as it is toggled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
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

/**
 * Because the dialog is application modal, setVisible(true) blocks the caller until OK, Cancel or
 * Escape hides it, after which getSettings holds the result.
 */
public class SettingsDialog3 extends JDialog {
	
	/**
	 * Field initializers run after the super call but before the rest of the constructor body, so
	 * this listener already exists when the Escape binding registers it.
	 */
	ActionListener escapeListener = event -> close();
	
	private static final long serialVersionUID = 1L;
	
	private final JPanel contentPanel = new JPanel();
	
	/**
	 * One model per dialog; loadSettings copies it into the widgets at the end of construction and
	 * saveSettings copies the widgets back.
	 */
	private SettingsModel settings = new SettingsModel();
	private JCheckBox navyOptionBox;
	private JCheckBox defaultOptionBox;
	private JCheckBox checkedOptionBox;
	private JPanel generalPanel;
	private JPanel memoryPanel;
	private JSpinner cacheSizeSpinner;
	private JCheckBox cacheOptionBox;
	private JCheckBox extraOptionBox;
	private JCheckBox defaultEnabledBox;
	private JCheckBox thirdOptionBox;
	private JCheckBox fourthOptionBox;
	private JSpinner sizeSpinner;
	private JCheckBox disabledMemoryBox;
	private JSpinner disabledSizeSpinner;
	private JCheckBox memoryOptionBox;
	private JCheckBox modeCheckBox;
	private JCheckBox dependentCheckBox;
	private JCheckBox fifthOptionBox;
	private JCheckBox sixthOptionBox;
	private JCheckBox seventhOptionBox;
	private JCheckBox enabledBox;
	private JTextField nameField;
	private JLabel nameLabel;
	// Checkbox: only enabled while dependentCheckBox is selected
	private JCheckBox gatedCheckBox;
	private JCheckBox lastOptionBox;
	private JPanel radioPanel;
	// Radio button: -90 deg
	private JRadioButton quarterTurnLeftRadio;
	// Radio button: 0 deg
	private JRadioButton noTurnRadio;
	// Label
	private JLabel radioLabel;
	// Radio button: 90 deg
	private JRadioButton quarterTurnRightRadio;
	// Radio button: 180 deg
	private JRadioButton halfTurnRadio;
	// ButtonGroup: tracks radio state
	private final ButtonGroup rotationGroup = new ButtonGroup();
	private JCheckBox tooltipOptionBox;
	private JSpinner limitSpinner;
	private JCheckBox limitToggleBox;
	private JSpinner limitValueSpinner;
	private JLabel limitLabel;
	private JSpinner byteSpinner;
	private JCheckBox hintedBox;
	private JLabel sizeLabel;
	private JSpinner chunkSpinner;
	private JCheckBox trailingOptionBox;
	private JCheckBox disabledOptionBox;
	private JSpinner disabledSpinner;
	
	/**
	 * Filled by the static initializer at the bottom; the constructor and buildTooltip read
	 * labels, tooltips and layout constraints from it by fixed index, so reordering entries
	 * changes the layout and text.
	 */
	private static final String[] strings;
	
	/**
	 * Returns the dialog's own model object, not a copy, so callers see later edits made through
	 * this dialog.
	 */
	public SettingsModel getSettings() {
		return settings;
	}
	/** Create the dialog. */
	public SettingsDialog3(Window owner) {
		
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// visible.
		super( owner, ModalityType.APPLICATION_MODAL);
		// Setup the component listener
		addComponentListener(new DialogComponentListener(this));
		// Setup global [Escape] key press
		final KeyStroke escapeKeyStroke =
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape trigger close whichever child component holds focus.
		getRootPane().registerKeyboardAction(
				escapeListener, escapeKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Internal dialog properties
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Page contents
		final String[] table = strings;
		// table is a local alias of the static array; these entries supply the BorderLayout
		// position and the MigLayout constraints.
		getContentPane().add(contentPanel, table[91]);
		contentPanel.setLayout(new MigLayout(table[62], table[81], table[77]));
		// First titled group
		generalPanel = new JPanel();
		generalPanel.setBorder(new TitledBorder(UIManager.getBorder(table[98]), table[34], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(generalPanel, table[67]);
		generalPanel.setLayout(new MigLayout("", table[51], table[50]));
		// Selecting this disables and clears most of the other options
		modeCheckBox = new JCheckBox(table[27]);
		modeCheckBox.setToolTipText(table[18]);
		// toggleState is read before anything else and picks the branch taken when the box is
		// selected. Selecting disables ten boxes and clears ten model flags; if toggleState is 0
		// the flags stay cleared, otherwise control falls through and refills them from the boxes,
		// which keep their checkmarks while disabled. Deselecting re-enables the boxes and copies
		// fourteen box states into the model. saveSettings later reads every box regardless of
		// enabled state, so OK replaces these values with the boxes' selections.
		modeCheckBox.addActionListener(event -> {
			final int toggleState = PageSource.selectionState();
			settings.modeEnabled = modeCheckBox.isSelected();
			navyOptionBox.setEnabled(!settings.modeEnabled);
			defaultOptionBox.setEnabled(!settings.modeEnabled);
			checkedOptionBox.setEnabled(!settings.modeEnabled);
			extraOptionBox.setEnabled(!settings.modeEnabled);
			defaultEnabledBox.setEnabled(!settings.modeEnabled);
			thirdOptionBox.setEnabled(!settings.modeEnabled);
			fourthOptionBox.setEnabled(!settings.modeEnabled);
			dependentCheckBox.setEnabled(!settings.modeEnabled);
			seventhOptionBox.setEnabled(!settings.modeEnabled);
			enabledBox.setEnabled(!settings.modeEnabled);
			if( settings.modeEnabled ) {
				settings.navyOption = false;
				settings.defaultOption = false;
				settings.enabled = false;
				settings.checkedOption = false;
				settings.extraOption = false;
				settings.defaultEnabled = false;
				settings.fifthOption = false;
				settings.thirdOption = false;
				settings.dependentOption = false;
				settings.seventhOption = false;
				if( toggleState == 0 ) {
					return;
				}
			}
			settings.navyOption = navyOptionBox.isSelected();
			settings.defaultOption = defaultOptionBox.isSelected();
			settings.enabled = enabledBox.isSelected();
			settings.checkedOption = checkedOptionBox.isSelected();
			settings.seventhOption = seventhOptionBox.isSelected();
			settings.extraOption = extraOptionBox.isSelected();
			settings.defaultEnabled = defaultEnabledBox.isSelected();
			settings.fifthOption = fifthOptionBox.isSelected();
			settings.thirdOption = thirdOptionBox.isSelected();
			settings.dependentOption = dependentCheckBox.isSelected();
			settings.sixthOption = sixthOptionBox.isSelected();
			settings.lastOption = lastOptionBox.isSelected();
			settings.tooltipOption = tooltipOptionBox.isSelected();
			settings.trailingOption = trailingOptionBox.isSelected();
		});
		generalPanel.add(modeCheckBox, table[47]);
		lastOptionBox = new JCheckBox(table[13]);
		lastOptionBox.setToolTipText(table[103]);
		generalPanel.add(lastOptionBox, table[127]);
		extraOptionBox = new JCheckBox(table[97]);
		generalPanel.add(extraOptionBox, table[122]);
		navyOptionBox = new JCheckBox(table[14]);
		// Read once here and checked after loadSettings at the end of the constructor.
		final int state = PageSource.constructionState();
		navyOptionBox.setForeground(new Color(25, 25, 112));
		navyOptionBox.setToolTipText(table[94]);
		generalPanel.add(navyOptionBox, table[15]);
		defaultOptionBox = new JCheckBox(table[135]);
		generalPanel.add(defaultOptionBox, table[12]);
		// Defaults set with setSelected or setText in the constructor are overwritten by
		// loadSettings for every widget it covers; they last only for widgets it skips, such as
		// fourthOptionBox, gatedCheckBox, limitToggleBox and the radio buttons.
		defaultOptionBox.setSelected(true);
		tooltipOptionBox = new JCheckBox(table[113]);
		// buildTooltip places this concatenated argument near the end of its fixed table entries,
		// not at the front.
		tooltipOptionBox.setToolTipText(buildTooltip(table[49]+table[23]+table[99]+table[24]));
		tooltipOptionBox.setSelected(false);
		generalPanel.add(tooltipOptionBox, table[73]);
		trailingOptionBox = new JCheckBox(table[42]);
		trailingOptionBox.setToolTipText(table[48]);
		trailingOptionBox.setSelected(false);
		generalPanel.add(trailingOptionBox, table[71]);
		radioPanel = new JPanel();
		radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalPanel.add(radioPanel, table[110]);
		radioPanel.setLayout(new MigLayout("", table[33], table[31]));
		enabledBox = new JCheckBox(table[30]);
		radioPanel.add(enabledBox, table[70]);
		enabledBox.setSelected(true);
		nameField = new JTextField();
		radioPanel.add(nameField, table[53]);
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setText(table[100]);
		nameField.setColumns(10);
		radioLabel = new JLabel(table[101]);
		radioPanel.add(radioLabel, table[128]);
		quarterTurnLeftRadio = new JRadioButton(table[105]);
		// The group keeps at most one rotation button selected; noTurnRadio is selected below so
		// one is chosen from the start.
		rotationGroup.add(quarterTurnLeftRadio);
		radioPanel.add(quarterTurnLeftRadio, table[93]);
		noTurnRadio = new JRadioButton(table[16]);
		rotationGroup.add(noTurnRadio);
		noTurnRadio.setSelected(true);
		radioPanel.add(noTurnRadio, table[41]);
		quarterTurnRightRadio = new JRadioButton(table[119]);
		rotationGroup.add(quarterTurnRightRadio);
		radioPanel.add(quarterTurnRightRadio, table[90]);
		halfTurnRadio = new JRadioButton(table[95]);
		rotationGroup.add(halfTurnRadio);
		radioPanel.add(halfTurnRadio, table[109]);
		checkedOptionBox = new JCheckBox(table[54]);
		checkedOptionBox.setSelected(true);
		generalPanel.add(checkedOptionBox, table[131]);
		seventhOptionBox = new JCheckBox(table[35]);
		seventhOptionBox.setForeground(Color.BLACK);
		generalPanel.add(seventhOptionBox, table[63]);
		defaultEnabledBox = new JCheckBox(table[123]);
		defaultEnabledBox.setToolTipText(table[76]);
		defaultEnabledBox.setSelected(true);
		generalPanel.add(defaultEnabledBox, table[126]);
		fifthOptionBox = new JCheckBox(table[129]);
		fifthOptionBox.setForeground(Color.BLACK);
		fifthOptionBox.setToolTipText(table[57]);
		generalPanel.add(fifthOptionBox, table[29]);
		thirdOptionBox = new JCheckBox(table[6]);
		thirdOptionBox.setToolTipText(table[0]);
		generalPanel.add(thirdOptionBox, table[116]);
		limitToggleBox = new JCheckBox(table[19]);
		limitToggleBox.setEnabled(false);
		limitToggleBox.setToolTipText(table[58]);
		generalPanel.add(limitToggleBox, table[107]);
		disabledOptionBox = new JCheckBox(table[117]);
		disabledOptionBox.setToolTipText(table[133]);
		disabledOptionBox.setEnabled(false);
		generalPanel.add(disabledOptionBox, table[111]);
		fourthOptionBox = new JCheckBox(table[66]);
		fourthOptionBox.setToolTipText(table[3]);
		generalPanel.add(fourthOptionBox, table[137]);
		sizeSpinner = new JSpinner();
		// 512 to 4096 in steps of 512 gives eight values, starting at 512.
		sizeSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		sizeSpinner.setToolTipText(table[87]);
		generalPanel.add(sizeSpinner, table[59]);
		dependentCheckBox = new JCheckBox(table[125]);
		dependentCheckBox.setForeground(new Color(25, 25, 112));
		// setSelected does not fire action events, so neither the setSelected call below nor
		// loadSettings runs this; gatedCheckBox stays disabled until the user toggles
		// dependentCheckBox.
		dependentCheckBox.addActionListener(event -> gatedCheckBox.setEnabled( dependentCheckBox.isSelected()));
		dependentCheckBox.setToolTipText(table[88]);
		dependentCheckBox.setSelected(true);
		generalPanel.add(dependentCheckBox, table[5]);
		gatedCheckBox = new JCheckBox(table[83]);
		gatedCheckBox.setEnabled(false);
		gatedCheckBox.setSelected(false);
		generalPanel.add(gatedCheckBox, table[134]);
		sixthOptionBox = new JCheckBox(table[121]);
		sixthOptionBox.setForeground(new Color(25, 25, 112));
		generalPanel.add(sixthOptionBox, table[40]);
		nameLabel = new JLabel(table[46]);
		nameLabel.setForeground(new Color(25, 25, 112));
		generalPanel.add(nameLabel, table[52]);
		hintedBox = new JCheckBox(table[124]);
		hintedBox.setToolTipText(table[28]);
		generalPanel.add(hintedBox, table[89]);
		limitSpinner = new JSpinner();
		// A null maximum leaves the value unbounded above; minimum 0, start 74, step 1.
		limitSpinner.setModel(new SpinnerNumberModel(74, 0, null, 1));
		limitSpinner.setToolTipText(table[79]);
		generalPanel.add(limitSpinner, table[7]);
		limitValueSpinner = new JSpinner();
		limitValueSpinner.setEnabled(false);
		// Starts at its maximum 32768 and steps by 1024 down to 2048; its value reaches the model
		// only when limitToggleBox is selected.
		limitValueSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
		limitValueSpinner.setToolTipText(table[136]);
		generalPanel.add(limitValueSpinner, table[85]);
		limitLabel = new JLabel(table[21]);
		generalPanel.add(limitLabel, table[108]);
		byteSpinner = new JSpinner();
		// Range 0 to 255 inclusive, starting at the top.
		byteSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		byteSpinner.setToolTipText(table[138]);
		generalPanel.add(byteSpinner, table[118]);
		// No model is set, so JSpinner's default integer model, starting at 0 with no bounds,
		// applies.
		disabledSpinner = new JSpinner();
		disabledSpinner.setEnabled(false);
		disabledSpinner.setToolTipText(table[4]);
		generalPanel.add(disabledSpinner, table[86]);
		// Second titled group
		memoryPanel = new JPanel();
		memoryPanel.setBorder(new TitledBorder(UIManager.getBorder(table[17]), table[8], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(memoryPanel, table[114]);
		memoryPanel.setLayout(new MigLayout("", table[10], table[80]));
		memoryOptionBox = new JCheckBox(table[55]);
		memoryOptionBox.setSelected(true);
		memoryPanel.add(memoryOptionBox, table[68]);
		cacheOptionBox = new JCheckBox(table[64]);
		cacheOptionBox.setSelected(true);
		memoryPanel.add(cacheOptionBox, table[139]);
		cacheSizeSpinner = new JSpinner();
		cacheSizeSpinner.setToolTipText(table[104]);
		// Starts at 4096 within 1024 to 20480 in steps of 1024, twenty values in all.
		cacheSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		memoryPanel.add(cacheSizeSpinner, table[36]);
		disabledMemoryBox = new JCheckBox(table[32]);
		disabledMemoryBox.setEnabled(false);
		disabledMemoryBox.setSelected(true);
		memoryPanel.add(disabledMemoryBox, table[140]);
		disabledSizeSpinner = new JSpinner();
		disabledSizeSpinner.setEnabled(false);
		// Starts at 1024 within 512 to 4096 in steps of 512.
		disabledSizeSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		disabledSizeSpinner.setToolTipText(table[69]);
		memoryPanel.add(disabledSizeSpinner, table[115]);
		sizeLabel = new JLabel(table[37]);
		memoryPanel.add(sizeLabel, table[96]);
		chunkSpinner = new JSpinner();
		// 4096 to 16384 in steps of 512, starting at 8192.
		chunkSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		chunkSpinner.setToolTipText(table[1]);
		memoryPanel.add(chunkSpinner, table[112]);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, table[141]);
			{
				JButton okButton = new JButton(table[132]);
				// saveSettings both writes the widgets into the model and hides the dialog.
				okButton.addActionListener(event -> saveSettings());
				
				okButton.setActionCommand(table[2]);
				buttonPane.add(okButton);
				// Registering OK as the root pane's default button lets Enter activate it.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(table[11]);
				// Cancel only hides the dialog; the model keeps whatever saveSettings or the mode
				// listener last wrote.
				cancelButton.addActionListener(event -> close());
				
				cancelButton.setActionCommand(table[43]);
				buttonPane.add(cancelButton);
			}
		}
		// Must run after every widget exists, since it touches nearly all of them; calling it
		// earlier would dereference null fields.
		loadSettings();
		// When the state read during construction was 0, the Settings2 active flag is inverted
		// once for this dialog.
		if( state == 0 ) {
			Settings2.setActive(!Settings2.isActive());
		}
	}
	/**
	 * Populate page with initial values of settings structure {@link #settings}.
	 */
	final void loadSettings() {
		
		// Copies twenty-one model fields into widgets; widgets outside this list keep their
		// constructor defaults.
		navyOptionBox.setSelected(settings.navyOption);
		defaultOptionBox.setSelected(settings.defaultOption);
		enabledBox.setSelected(settings.enabled);
		nameField.setText( settings.name);
		checkedOptionBox.setSelected(settings.checkedOption);
		seventhOptionBox.setSelected(settings.seventhOption);
		extraOptionBox.setSelected(settings.extraOption);
		defaultEnabledBox.setSelected(settings.defaultEnabled);
		fifthOptionBox.setSelected(settings.fifthOption);
		thirdOptionBox.setSelected(settings.thirdOption);
		sizeSpinner.setValue( settings.size);
		chunkSpinner.setValue( settings.chunkSize);
		tooltipOptionBox.setSelected(settings.tooltipOption);
		trailingOptionBox.setSelected(settings.trailingOption);
		dependentCheckBox.setSelected(settings.dependentOption);
		hintedBox.setSelected(settings.hinted);
		byteSpinner.setValue( settings.byteValue);
		memoryOptionBox.setSelected(settings.memoryOption);
		cacheOptionBox.setSelected(settings.cacheOption);
		cacheSizeSpinner.setValue( settings.cacheSize);
		lastOptionBox.setSelected(settings.lastOption);
	}
	/**
	 * Update settings structure {@link #settings} with form values.
	 */
	private void saveSettings() {
	
		// Reads each check box with isSelected whether or not it is enabled, so disabled boxes
		// still contribute their checkmark state.
		settings.navyOption = navyOptionBox.isSelected();
		settings.defaultOption = defaultOptionBox.isSelected();
		settings.enabled = enabledBox.isSelected();
		settings.name = nameField.getText();
		settings.checkedOption = checkedOptionBox.isSelected();
		settings.seventhOption = seventhOptionBox.isSelected();
		settings.extraOption = extraOptionBox.isSelected();
		settings.defaultEnabled = defaultEnabledBox.isSelected();
		settings.fifthOption = fifthOptionBox.isSelected();
		settings.thirdOption = thirdOptionBox.isSelected();
		settings.tooltipOption = tooltipOptionBox.isSelected();
		settings.trailingOption = trailingOptionBox.isSelected();
		settings.fourthOption = fourthOptionBox.isSelected();
		// The casts hold because each spinner read here uses an integer SpinnerNumberModel, whose
		// values stay Integer.
		settings.size = (Integer) sizeSpinner.getValue();
		settings.chunkSize = (Integer) chunkSpinner.getValue();
		settings.dependentOption = dependentCheckBox.isSelected();
		settings.gated = gatedCheckBox.isSelected();
		settings.hinted = hintedBox.isSelected();
		settings.limit = (Integer) limitSpinner.getValue();
		settings.byteValue = (Integer) byteSpinner.getValue();
		settings.sixthOption = sixthOptionBox.isSelected();
		settings.memoryOption = memoryOptionBox.isSelected();
		settings.cacheOption = cacheOptionBox.isSelected();
		settings.cacheSize = (Integer) cacheSizeSpinner.getValue();
		settings.lastOption = lastOptionBox.isSelected();
		// Rotation starts at 0 and at most one of the three checks below matches since the buttons
		// share a ButtonGroup; for example quarterTurnRightRadio gives PI/2, about 1.5708 radians,
		// and noTurnRadio leaves 0.
		settings.rotation = 0.0;
		if( quarterTurnLeftRadio.isSelected() ) {
			settings.rotation = -Math.PI/2.0;
		}
		if( quarterTurnRightRadio.isSelected() ) {
			settings.rotation = Math.PI/2.0;
		}
		if( halfTurnRadio.isSelected() ) {
			settings.rotation = Math.PI;
		}
		// -1 when limitToggleBox is unselected, otherwise the spinner's value, for example 32768
		// with its untouched default.
		settings.limitValue = limitToggleBox.isSelected() ? (Integer)limitValueSpinner.getValue() : -1;
		// Hiding comes last, so the blocked modal setVisible call returns only after the model is
		// fully written.
		setVisible(false);
	}
	private void close() {
		
		// Hides without touching the model; used by Cancel and Escape.
		setVisible(false);
	}

	/**
	 * Joins twenty-five table entries with the argument, which lands after the twenty-second entry
	 * and before the last three.
	 */
	private static String buildTooltip(final String prefix) {
		
		String tooltip = "";
		// This local shadows the static field and refers to the same array.
		final String[] strings = SettingsDialog3.strings;
		tooltip += strings[130];
		tooltip += strings[74];
		tooltip += strings[20];
		tooltip += strings[75];
		tooltip += strings[65];
		tooltip += strings[25];
		tooltip += strings[45];
		tooltip += strings[142];
		tooltip += strings[22];
		tooltip += strings[60];
		tooltip += strings[92];
		tooltip += strings[38];
		tooltip += strings[82];
		tooltip += strings[72];
		tooltip += strings[44];
		tooltip += strings[78];
		tooltip += strings[9];
		tooltip += strings[106];
		tooltip += strings[26];
		tooltip += strings[102];
		tooltip += strings[61];
		tooltip += strings[120];
		tooltip += prefix;
		tooltip += strings[56];
		tooltip += strings[84];
		tooltip += strings[39];
		return tooltip;
	}
	// Decodes the string table: two packed sources of length-prefixed chunks, each XOR-masked
	static {
		// Sized for 143 entries, indices 0 to 142; 142 is the highest index read elsewhere, in
		// buildTooltip.
		String[] decoded = new String[143];
		int index = 0;
		String packedString = "";
		int packedLength = packedString.length();
		// The first chunk's length comes from this character literal's code; later lengths are
		// read from the packed data itself.
		int chunkLength = '/';
		// Starts at -1 so the increment at the top of the loop lands on index 0; on later passes
		// that increment steps over the length character just read.
		int position = -1;
		// Each source has its own key, combined with a per-position mask.
		int key = 9;
		boolean secondSource = false;
		while (true) {
			position++;
			String chunk = packedString.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do {
				int mask;
				// The mask cycles with period seven by character position; the character at index
				// 8 uses the case 1 mask since 8 % 7 is 1.
				switch (charIndex % 7) {
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 51;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 73;
						break;
					default:
						mask = 75;
						break;
				}
				// XOR with key ^ mask is its own inverse, so applying it to the packed characters
				// restores the stored text.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			// Interning makes equal entries share one String instance.
			decoded[index++] = new String(chars).intern();
			// position now sits on the character after the chunk, which is read as the next
			// chunk's length while data remains.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packedString.charAt(position);
				continue;
			}
			// The loop ends once the second source is used up; after the first, the state below is
			// reset for the second.
			if (secondSource) {
				break;
			}
			// Resets position to -1 and sets a new first length and key so the second source is
			// read the same way as the first.
			packedString = "";
			packedLength = packedString.length();
			chunkLength = 5;
			position = -1;
			key = 113;
			secondSource = true;
		}
		// The field is assigned only after every entry has been filled.
		strings = decoded;
	}
}
