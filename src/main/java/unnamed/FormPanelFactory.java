package unnamed;

import error.Point3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.Tuple3d;

/**
 * Factory class used to generate the user-interface
 * elements for form panels.
 */
public class FormPanelFactory {

	public static int gap = 5;
	public static int doubleGap = gap * 2;

	public static Dimension smallPanelSize = new Dimension(150, 200);
	public static Dimension windowSize = new Dimension(600, 500);

	public static Dimension panelSize = new Dimension(315, 445);
	public static Dimension defaultSize;
	public static Dimension maxSize;
	public static Dimension contentSize =
			new Dimension(panelSize.width, panelSize.height - gap);

	public static int selectedIndex = 0;

	public static int panelHeight = 55;
	public static int fieldHeight = 23;
	public static int buttonSize = 22;
	public static int margin = 8;

	private static final Insets labelInsets = new Insets(0, 2, 0, 5);
	private static final Insets noInsets = new Insets(0, 0, 0, 0);
	private static final Insets paddedInsets = new Insets(5, 0, 5, 5);
	private static final Insets paddedInsetsRight = new Insets(5, 5, 5, 0);

	private static final int labelWidth = 58;

	private static final String fontName;
	private static final int smallFontSize = 11;

	static Color highlightColor = null;

	/**
	 * Creates the labeled panel.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createBoxedLabelRow(PropertyMap tags, String panelName, String theLabel) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		PathLabel label = new PathLabel(theLabel, SwingUtilities.LEFT);
		label.applyFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setHorizontalTextPosition(SwingUtilities.LEFT);
		panel.add(label);
		label.setHorizontalAlignment(SwingUtilities.LEFT);
		label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createGridLabelFieldRow(PropertyMap tags, String panelName, String theLabel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		PathLabel label = new PathLabel(theLabel, SwingUtilities.LEFT);
		label.applyFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setHorizontalTextPosition(SwingUtilities.LEFT);
		panel.add(label, gridConstraints(0));
		final JLabel field = new JLabel("", SwingUtilities.LEFT);
		field.setHorizontalAlignment(SwingUtilities.LEFT);
		field.setBorder(BorderFactory.createCompoundBorder(field.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createLabelOnlyRow(PropertyMap tags, String panelName, String theLabel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		final JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension((int) Math.round(labelWidth * 1.5), fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingUtilities.LEFT);
		panel.add(label, gridConstraints(0));
		final JLabel field = new JLabel("", SwingUtilities.LEFT);
		field.setHorizontalAlignment(SwingUtilities.LEFT);
		field.setBorder(BorderFactory.createCompoundBorder(field.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @param panel1      progress bar to use, or null for a new one
	 * @return new panel
	 */
	public static JPanel createLabelStatusRow(PropertyMap tags, String panelName, String theLabel, ProgressBar panel1) {
		JPanel panel = new JPanel(new GridBagLayout());
		ProgressBar progPanel =
				(panel1 != null) ? panel1 : new ProgressBar();
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = progPanel.getStatusLabel();
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(Math.round(labelWidth * 3f), fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingUtilities.RIGHT);
		panel.add(label, gridConstraints(0));
		panel.add(progPanel.getProgressBar(), gridConstraints(1));
		panel.add(progPanel.getCancelButton(), gridConstraints(2));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[7] + panelName, progPanel);
		tags.put(stringTable[24] + panelName, label);
		tags.put(stringTable[14] + panelName, progPanel.getCancelButton());
		return panel;
	}

	/**
	 * Creates the labeled panel with a text field.
	 *
	 * @param model       for the application
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createTextFieldRow(AppContext2 model, PropertyMap tags,
			String panelName, String theLabel, boolean required) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingUtilities.LEFT);
		panel.add(label, gridConstraints(0));
		JTextField field = createTextField(model, true, false, required, SwingUtilities.TRAILING, null);
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel with an action field.
	 *
	 * @param model       for the application
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createCheckRow(AppContext2 model, PropertyMap tags,
			String panelName, String theLabel, boolean caps) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingUtilities.LEFT);
		panel.add(label, gridConstraints(0));
		ActionField field = new ActionField(Messages.actionLabel,
				false, ActionType.POSITION3, Visibility.ENABLED, null);
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[8] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Returns generic-looking text field.
	 *
	 * @param model       for the application
	 * @param clear       true to install the focus handler
	 * @param editable    true if the field can be edited
	 * @param required    true to show a hint in the field
	 * @param justify     horizontal alignment of the text
	 * @param font        for the text, or null for the default
	 * @return new text field
	 */
	public static JTextField createTextField(AppContext2 model, boolean clear,
			boolean editable, boolean required, int justify, Font font) {
		JTextField field = new JTextField(15);
		if (clear) field.addFocusListener(new FieldFocusHandler(field, model));
		field.setHorizontalAlignment(justify);
		if (font != null)
			field.setFont(font != null ? font : new Font(stringTable[16], Font.BOLD, 12));
		field.setBorder(BorderFactory.createCompoundBorder(field.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		field.setEditable(editable);
		if (required) {
			FieldHint hint = new FieldHint(field, Messages2.localize(stringTable[3]), "");
		}
		return field;
	}

	/**
	 * Creates the labeled panel with a text field and cancel button.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createTextFieldWithButtonRow(PropertyMap tags,
			String panelName, String theLabel, boolean cancel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JTextField field = createTextField(AppContext2.current(), false, false, cancel, SwingUtilities.TRAILING, null);
		panel.add(field, gridConstraints(1));
		JButton cancelButton = new JButton("");
		cancelButton.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
		cancelButton.setMinimumSize(cancelButton.getPreferredSize());
		cancelButton.setMaximumSize(cancelButton.getPreferredSize());
		cancelButton.setVisible(false);
		panel.add(cancelButton, gridConstraints(2));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		tags.put(stringTable[14] + panelName, cancelButton);
		return panel;
	}

	/**
	 * Creates the labeled panel with a text field and cancel button.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createTextFieldWithToggleRow(PropertyMap tags, String panelName,
			String theLabel, boolean cancel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JTextField field = createTextField(AppContext2.current(), cancel, false, cancel, SwingUtilities.TRAILING, null);
		panel.add(field, gridConstraints(1));
		JToggleButton cancelButton = new JToggleButton("");
		cancelButton.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
		cancelButton.setMinimumSize(cancelButton.getPreferredSize());
		cancelButton.setMaximumSize(cancelButton.getPreferredSize());
		cancelButton.setVisible(false);
		panel.add(cancelButton, gridConstraints(2));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		tags.put(stringTable[14] + panelName, cancelButton);
		return panel;
	}

	/**
	 * Creates the labeled panel with a spinner.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createSpinnerRow(PropertyMap tags, String panelName, String theLabel,
			int val, int min, int max, int div) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JSpinner field = new JSpinner();
		((JSpinner.DefaultEditor) field.getEditor()).getTextField().setHorizontalAlignment(SwingUtilities.CENTER);
		field.setModel(new SpinnerNumberModel(val, min, max, div));
		panel.add(field, gridConstraints(1));
		JToggleButton cancelButton = new JToggleButton("");
		cancelButton.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
		cancelButton.setMinimumSize(cancelButton.getPreferredSize());
		cancelButton.setMaximumSize(cancelButton.getPreferredSize());
		cancelButton.setVisible(false);
		panel.add(cancelButton, gridConstraints(2));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		tags.put(stringTable[14] + panelName, cancelButton);
		return panel;
	}

	/**
	 * Creates the labeled panel with a spinner.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createSimpleSpinnerRow(PropertyMap tags, String panelName, String theLabel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(stringTable[2], Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JSpinner field = new JSpinner();
		((JSpinner.DefaultEditor) field.getEditor()).getTextField().setHorizontalAlignment(SwingUtilities.CENTER);
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[0] + panelName, panel);
		tags.put(stringTable[15] + panelName, field);
		tags.put(stringTable[18] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel with a slider.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createSliderRow(PropertyMap tags, String panelName, String theLabel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JSlider field = new JSlider(1, 10);
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel with a slider.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @param val         stored under the panel key
	 * @return new panel
	 */
	public static JPanel createSliderRowWithValue(PropertyMap tags,
												  String panelName, String theLabel, int val) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JSlider field = new JSlider(1, 100);
		field.setUI(new LabelledSliderUI(field));
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, val);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel with a toggle button.
	 *
	 * @param tags        for storing components
	 * @param panelName   for panel
	 * @param theLabel    for label
	 * @param toolTip     explaining toggle function
	 * @param cancel      true to install the focus handler and show a hint
	 * @return new panel
	 */
	public static JPanel createToggleRow(PropertyMap tags, String panelName, String theLabel,
			String toolTip, boolean cancel) {
		JPanel panel = new JPanel(new GridBagLayout());
		try {
			GridBagConstraints c = new GridBagConstraints();
			JToggleButton hintToggle = new JToggleButton("");
			hintToggle.setIconTextGap(0);
			hintToggle.setLayout(new BorderLayout());
			JLabel label = new JLabel(theLabel);
			label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
			hintToggle.add(label, stringTable[12]);
			panel.add(hintToggle, gridConstraints(0));
			hintToggle.setHorizontalAlignment(SwingUtilities.RIGHT);
			hintToggle.setToolTipText(toolTip);
			hintToggle.setMargin(new Insets(0, 0, 0, 0));
			hintToggle.setBorderPainted(false);
			hintToggle.setFocusPainted(false);
			hintToggle.setContentAreaFilled(false);
			hintToggle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			hintToggle.setPreferredSize(new Dimension(labelWidth, fieldHeight));
			hintToggle.setMinimumSize(hintToggle.getPreferredSize());
			JTextField field = createTextField(AppContext2.current(), cancel, true, cancel, SwingUtilities.TRAILING, null);
			panel.add(field, gridConstraints(1));
			tags.put(stringTable[11] + panelName, panel);
			tags.put(stringTable[20] + panelName, field);
			tags.put(stringTable[5] + panelName, hintToggle);
		} catch (Exception e) {
			Log.logger.error(e.getLocalizedMessage());
		}
		return panel;
	}

	/**
	 * Creates the labeled panel with a text area.
	 *
	 * @param tags        for storing components
	 * @param panelName   for panel
	 * @param theLabel    for label
	 * @param toolTip     explaining toggle function
	 * @param gridheight  of text area
	 * @param cancel      true to show a hint in the text area
	 * @return new panel
	 */
	public static JPanel createTextAreaRow(PropertyMap tags, String panelName, String theLabel,
			String toolTip, int gridheight, boolean cancel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JToggleButton hintToggle = new JToggleButton("");
		hintToggle.setIconTextGap(0);
		hintToggle.setLayout(new BorderLayout());
		JLabel label = new JLabel(theLabel);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		hintToggle.add(label, stringTable[13]);
		hintToggle.setHorizontalAlignment(SwingUtilities.RIGHT);
		hintToggle.setVerticalAlignment(SwingUtilities.TOP);
		hintToggle.setVerticalTextPosition(SwingUtilities.TOP);
		hintToggle.setToolTipText(toolTip);
		hintToggle.setMargin(new Insets(0, 0, 0, 0));
		hintToggle.setBorderPainted(false);
		hintToggle.setFocusPainted(false);
		hintToggle.setContentAreaFilled(false);
		hintToggle.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		hintToggle.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		hintToggle.setMinimumSize(hintToggle.getPreferredSize());
		panel.add(hintToggle, gridConstraintsWithHeight(0, 1));
		JTextArea arca = new JTextArea();
		arca.setFont(new Font(fontName, Font.PLAIN, 12));
		arca.setWrapStyleWord(true);
		arca.setLineWrap(true);
		JScrollPane pane = new JScrollPane(arca);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setPreferredSize(new Dimension(labelWidth, fieldHeight * 2));
		arca.setEditable(true);
		panel.add(pane, gridConstraintsWithHeight(1, gridheight));
		if (cancel) {
			FieldHint hint = new FieldHint(arca, Messages2.localize(stringTable[4]), "");
		}
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[23] + panelName, arca);
		tags.put(stringTable[26] + panelName, hintToggle);
		return panel;
	}

	/**
	 * Creates the labeled panel with a button and editable field.
	 *
	 * @param tags        for storing components
	 * @param panelName   for panel
	 * @param theLabel    for label
	 * @param toolTip     for the label button
	 * @param cancel      true to install the focus handler and show a hint
	 * @return new panel
	 */
	public static JPanel createButtonFieldRow(PropertyMap tags, String panelName,
											  String theLabel, String toolTip, boolean cancel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JButton hintButton = new JButton(theLabel);
		hintButton.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		hintButton.setHorizontalTextPosition(SwingUtilities.LEFT);
		hintButton.setHorizontalAlignment(SwingUtilities.RIGHT);
		hintButton.setToolTipText(toolTip);
		hintButton.setMargin(new Insets(0, 0, 0, 0));
		hintButton.setBorderPainted(false);
		hintButton.setFocusPainted(false);
		hintButton.setContentAreaFilled(false);
		hintButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		hintButton.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		hintButton.setMinimumSize(hintButton.getPreferredSize());
		panel.add(hintButton, gridConstraints(0));
		JTextField field = createTextField(AppContext2.current(), cancel, true, cancel, SwingUtilities.LEADING, null);
		panel.add(field, gridConstraints(1));
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		panel.add(button, gridConstraints(2));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[26] + panelName, hintButton);
		tags.put(stringTable[9] + panelName, button);
		return panel;
	}

	/**
	 * Creates the labeled panel with an editable field and a button.
	 *
	 * @param tags        for storing components
	 * @param panelName   for panel
	 * @param theLabel    for label
	 * @param cancel      true to install the focus handler and show a hint
	 * @return new panel
	 */
	public static JPanel createFieldButtonRow(PropertyMap tags, String panelName,
											  String theLabel, String toolTip, boolean cancel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JTextField field = createTextField(AppContext2.current(), cancel, true, cancel, SwingUtilities.CENTER, null);
		panel.add(field, gridConstraints(1));
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		panel.add(button, gridConstraints(2));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[14] + panelName, button);
		return panel;
	}

	/**
	 * Creates the labeled panel with a combo box.
	 *
	 * @param tags        for storing components
	 * @param panelName   for panel
	 * @param theLabel    for label
	 * @return new panel
	 */
	public static JPanel createComboRow(PropertyMap tags, String panelName, String theLabel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		String[] coords = new String[] {
				stringTable[25], stringTable[17], stringTable[1], stringTable[6], stringTable[22]
		};
		JComboBox<String> field = new JComboBox<>(coords);
		field.setSelectedIndex(0);
		field.setFont(new Font(fontName, Font.BOLD, 12));
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[21] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Creates the labeled panel with a read-only text field.
	 *
	 * @param tags        for storing components
	 * @param panelName   for the panel
	 * @param theLabel    for the label
	 * @return new panel
	 */
	public static JPanel createReadOnlyRow(PropertyMap tags,
			String panelName, String theLabel) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel(theLabel, SwingUtilities.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
		label.setPreferredSize(new Dimension(labelWidth, fieldHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, gridConstraints(0));
		JTextField field = new JTextField();
		field.setFont(new Font(fontName, Font.BOLD, 12));
		field.setHorizontalAlignment(0);
		field.setEditable(false);
		panel.add(field, gridConstraints(1));
		tags.put(stringTable[11] + panelName, panel);
		tags.put(stringTable[20] + panelName, field);
		tags.put(stringTable[24] + panelName, label);
		return panel;
	}

	/**
	 * Returns GridBagConstraints for panel components.
	 *
	 * @param colstart for cell dimensions
	 * @return new GridBagConstraints for each panel component
	 */
	public static GridBagConstraints gridConstraints(int colstart) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = colstart;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipady = 0;
		c.ipadx = 0;
		c.anchor = (colstart == 1) ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		c.fill = (colstart == 1) ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
		c.insets = (colstart == 0) ? labelInsets : noInsets;
		c.weightx = (colstart == 1) ? 1.0 : 0.0;
		c.weighty = 1.0;
		return c;
	}

	/**
	 * Returns GridBagConstraints for panel components.
	 *
	 * @param colstart for cell dimensions
	 * @param gridheight for cell dimensions
	 * @return new GridBagConstraints for each panel component
	 */
	public static GridBagConstraints gridConstraintsWithHeight(int colstart, int gridheight) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = colstart;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = gridheight;
		c.ipady = 0;
		c.ipadx = 0;
		c.anchor = (colstart == 1) ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		c.fill = (colstart == 1) ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
		c.insets = (colstart == 0) ? labelInsets : noInsets;
		c.weightx = (colstart == 1) ? 1.0 : 0.0;
		c.weighty = 1.0;
		return c;
	}

	/**
	 * Refills the table with the first two points and resizes its panel.
	 *
	 * @param data      supplying the points
	 * @param table     the container
	 * @param components holding the scroll pane and panel
	 * @return always zero
	 */
	public static float refreshTableLayout(
			ResultsModel data, JTable table, PropertyMap components) {
		int observation = Settings.flag();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int row = model.getRowCount() - 1;
		// a set flag removes the last row before the first bounds check
		if (observation != 0)
			model.removeRow(row--);
		for (; row >= 0; --row)
			model.removeRow(row);
		float zenith = 0;
		float azimuth = 0;
		data.reset();
		Point3 point3 = new Point3(data.getPoint(0, false));
		if (point3 != null) {
			int i = 0;
			Application model2 = Application.instance();
			String pt0 = IconLoader2.formatPoint(point3, data.getUnits(), model2.locale());
			model.addRow(new Object[]{ String.valueOf(i + 1), pt0, CollectionUtils.format(Float.valueOf(zenith)) });
			Point3 nextPoint = new Point3(data.getPoint(1, false));
			if (nextPoint != null) {
				String pt1 = IconLoader2.formatPoint(nextPoint, data.getUnits(), model2.locale());
				String angle = CollectionUtils.format(Float.valueOf(
						(float) Angles.angleBetween((Tuple3d) point3, (Tuple3d) nextPoint)));
				model.addRow(new Object[]{ String.valueOf(i + 1), pt1, angle });
			}
		}
		JScrollPane scroller = (JScrollPane) components.get(stringTable[19]);
		JPanel panel = (JPanel) components.get(stringTable[10]);
		final int rowHeight = 20;
		int tableHeight = 34 + (rowHeight * 2);
		final Rectangle rect = panel.getBounds();
		panel.setPreferredSize(new Dimension(Integer.MAX_VALUE, tableHeight));
		panel.setMaximumSize(new Dimension(
				panel.getPreferredSize()));
		panel.setBounds(rect.x, rect.y, rect.width, tableHeight);
		scroller.setBounds(rect.x, rect.y, rect.width, tableHeight);
		int selected = data.getSelectedRow();
		if (selected > -1) {
			table.setRowSelectionInterval(selected, selected);
			scrollToCell(table, selected, 0);
		}
		return azimuth;
	}

	/**
	 * Fills the editor table with values.
	 *
	 * @param evt       containing values
	 * @param table     the container
	 */
	public static void fillTable(CacheMap evt, JTable table) {
		int observation = Settings.flag();

		if (table == null) return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		int i = 0;
		Iterator iterator = evt.getEntries().entrySet().iterator();
		// a set flag skips the first hasNext check
		boolean skipCheck = observation != 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Map.Entry entry = (Map.Entry) iterator.next();
			i++;
			String num = (String) entry.getKey();
			CacheEntry value = (CacheEntry) entry.getValue();
			if (value == null || value.getData() == null)
				continue;
			String text = String.valueOf(i);
			model.addRow(new Object[]{ text, num, "" });
		}
	}

	/**
	 * Scrolls the cell into view.
	 *
	 * @param table containing the cell
	 * @param row for the cell
	 * @param col for the cell
	 */
	public static void scrollToCell(JTable table, int row, int col) {
		if (!(table.getParent() instanceof JViewport)) return;
		Rectangle rect = table.getCellRect(row, col, true);
		rect.setLocation(rect.x, rect.y);
		table.scrollRectToVisible(rect);
	}

	/**
	 * Applies a custom UI with labels to the slider.
	 *
	 * @param slider the dragger
	 */
	public static void applySliderUi (JSlider slider) {
		installSliderUi(slider, null);
	}

	/**
	 * Installs a custom UI with labels to the slider.
	 *
	 * @param slider for labeling
	 * @param labels to display
	 */
	public static void installSliderUi(JSlider slider, Function<Integer, String> labels) {
		LabelledSliderUI ui = new LabelledSliderUI(slider);
		slider.setUI(ui);
		ui.setLabels(labels);
	}

	/**
	 * String table descriptor.
	 */
	private static final String[] stringTable;

	static {
		String[] table = new String[27];
		int count = 0;
		String encrypted = "";
		int length = "".length();
		int chunkLength = 3;
		int index = -1;
		int seed = 49;
		boolean lastPart = false;
		while (true) {
			index++;
			String chunk = encrypted.substring(index, index + chunkLength);
			table[count++] = decode(chunk, seed);
			if ((index += chunkLength) < length) {
				chunkLength = encrypted.charAt(index);
				continue;
			}
			if (lastPart)
				break;
			encrypted = "";
			length = "".length();
			chunkLength = 4;
			index = -1;
			seed = 42;
			lastPart = true;
		}
		stringTable = table;
		fontName = stringTable[16];
	}

	/**
	 * Decrypts string.
	 *
	 * @param str to decrypt
	 * @param seed mixed into every character key
	 * @return decrypted substring
	 */
	private static String decode(String str, int seed) {
		char[] chars =
			str.toCharArray();
		int i = 0;
		do {
			int key = (i % 7 == 0) ? 64 : (i % 7 == 1) ? 59 :(i % 7 == 2) ? 123 : (i % 7 == 3) ? 15 :
				(i % 7 == 4) ? 44 : (i % 7 == 5) ? 36 : 90;
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
