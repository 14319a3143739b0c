package unnamed;

import geometry.FeatureType;
import geometry.Point3;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Builds the form rows of the GUI. Each row is laid out with a GridBagLayout and its components are
 * registered with a callback under prefixed keys.
 */
public class FormPanels {

	public static int margin,
		gap;
	public static Dimension smallSize,
		mediumSize, panelSize, dialogSize, listSize, bodySize;
	public static int selection,
		rowHeight,
		controlHeight,
		columnGap,
		indent;

	private static final Insets labelInsets,
		noInsets,
		rowInsets,
		fieldInsets;
	private static final int labelWidth = 58;
	private static final String fontName;
	private static final int fontSize = 11;

	static Color background;

	private static final String[] strings;

	static {
		/* Decodes the packed string table. */
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int offset = -1;
		int key = 96;
		boolean lastPart = false;
		int[] mask = { 6, 76, 91, 51, 27, 44, 80 };
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0006';
			offset = -1;
			key = 26;
			lastPart = true;
		}
		strings = decoded;
		fontName = strings[23];
		margin = 5;
		gap = margin * 2;
		smallSize = new Dimension(150, 200);
		mediumSize = new Dimension(600, 500);
		panelSize = new Dimension(315, 445);
		bodySize = new Dimension(panelSize.width, panelSize.height - margin);
		selection = 0;
		rowHeight = 55;
		controlHeight = 23;
		columnGap = 22;
		indent = 8;
		/* Margins within grid cells; pad directly adjacent fields. */
		labelInsets = new Insets(0, 2, 0, 5);
		noInsets = new Insets(0, 0, 0, 0);
		rowInsets = new Insets(5, 0, 5, 5);
		fieldInsets = new Insets(5, 5, 5, 0);
		background = null;
	}

	// ================================================================================================================
	// callBuilders

	/** Builds the caption row. */
	public static JPanel createCaptionRow(CompletionCallback callback, String key, String value) {
		
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		StyledLabel re = new StyledLabel(value, SwingConstants.LEFT);
		re.setStyledFont(new Font(strings[23], Font.PLAIN, fontSize));
		re.setHorizontalTextPosition(SwingConstants.LEFT);
		panel.add(re);
		re.setHorizontalAlignment(SwingConstants.LEFT);
		re.setBorder(BorderFactory.createCompoundBorder(re.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		callback.register(strings[22] + key, panel);
		callback.register(strings[3] + key, re);
		return panel;
	}
	
	/** Builds a styled label row with an empty value label. */
	public static JPanel createHintRow(CompletionCallback callback, String key, String value) {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		StyledLabel re = new StyledLabel(value, SwingConstants.LEFT);
		re.setStyledFont(new Font(strings[23], Font.PLAIN, fontSize));
		re.setHorizontalTextPosition(SwingConstants.LEFT);
		panel.add(re, createConstraints(0));

		constraints = createConstraints(1);
		JLabel re2 = new JLabel("", SwingConstants.LEFT);
		re2.setHorizontalAlignment(SwingConstants.LEFT);
		re2.setBorder(BorderFactory.createCompoundBorder(re2.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		panel.add(re2, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, re2);
		callback.register(strings[19] + key, re);

		return panel;
	}

	/** Builds the label (caption) row. */
	public static JPanel createLabelRow(CompletionCallback callback, String key, String value) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;

		/* setup layout. */
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension((int) Math.round(labelWidth * 1.5), controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JLabel result = new JLabel("", SwingConstants.LEFT);
		result.setHorizontalAlignment(SwingConstants.LEFT);
		result.setBorder(BorderFactory.createCompoundBorder(result.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		panel.add(result, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Builds a row from the label, bar and button of a progress panel. */
	public static JPanel createStyledLabelRow(CompletionCallback callback, String key, String value, ProgressPanel pan) {

		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		ProgressPanel sp = null;
		if (pan == null) {
			sp = new ProgressPanel();
		} else {
			sp = pan;
		}

		constraints = new GridBagConstraints();

		JLabel label = sp.getLabel();

		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension((int) Math.round(labelWidth * 3), controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.RIGHT);
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		panel.add(sp.getProgressBar(), constraints);

		constraints = createConstraints(2);
		panel.add(sp.getButton(), constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[15] + key, sp);
		callback.register(strings[19] + key, label);
		callback.register(strings[13] + key, sp.getButton());
		return panel;
	}

	/** Builds the row with a read-only text field. */
	public static JPanel createTextFieldRow(AppRegistry appSettings, CompletionCallback callback, String key, String value, boolean enabled) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;

		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JTextField result = createTextField(appSettings, true, false, enabled, SwingConstants.TRAILING, null);
		panel.add(result, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Builds the row with a choice field. */
	public static JPanel createCheckboxRow(AppRegistry appSettings, CompletionCallback callback, String key, String value, boolean enabled) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;

		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		ChoiceField cb = new ChoiceField(Messages.defaultText, false, ItemKind.POSITION3, ItemState2.ENABLED, null);
		panel.add(cb, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[17] + key, cb);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Creates a text field. */
	public static JTextField createTextField(
			 AppRegistry appSettings, 
			 boolean addFocusListener,
			 boolean editable, 
			 boolean formatIt,
			 int horizontalAlign,
			 Font font) {
		
		JTextField result = new JTextField(15);
		if (addFocusListener) result.addFocusListener(new FormFieldFocusListener(result, appSettings));
		
		result.setHorizontalAlignment(horizontalAlign);
		
		if (font != null)
			result.setFont(font != null ? font : new Font(strings[25], Font.BOLD, 12));
		
		result.setBorder(BorderFactory.createCompoundBorder(result.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		
		result.setEditable(editable);
		
		if (formatIt)
			new FieldValidator(result, Localizer.get(strings[11]), "");

		return result;
	}

	/** Builds a row with a read-only text field and a hidden button. */
	public static JPanel createEditableFieldRow(CompletionCallback callback, String key, String value, boolean enabled) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);
		
		constraints = createConstraints(1);
		JTextField result = createTextField(AppRegistry.getCurrent(), false, false, enabled, SwingConstants.TRAILING, null);
		panel.add(result, constraints);
		
		constraints = createConstraints(2);
		JButton cb = new JButton("");
		cb.setPreferredSize(new Dimension(controlHeight, controlHeight));
		cb.setMinimumSize(cb.getPreferredSize());
		cb.setMaximumSize(cb.getPreferredSize());
		cb.setVisible(false);
		panel.add(cb, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		callback.register(strings[13] + key, cb);
		return panel;
	}

	/** Builds a row with a read-only text field and a hidden toggle button. */
	public static JPanel createToggleFieldRow(CompletionCallback callback, String key, String value, boolean enabled) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JTextField result = createTextField(AppRegistry.getCurrent(), enabled, false, enabled, SwingConstants.TRAILING, null);
		panel.add(result, constraints);

		constraints = createConstraints(2);
		JToggleButton cb = new JToggleButton("");
		cb.setPreferredSize(new Dimension(controlHeight, controlHeight));
		cb.setMinimumSize(cb.getPreferredSize());
		cb.setMaximumSize(cb.getPreferredSize());
		cb.setVisible(false);
		panel.add(cb, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		callback.register(strings[13] + key, cb);
		return panel;
	}

	/** Builds a row with a spinner and a hidden toggle button. */
	public static JPanel createSpinnerToggleRow(CompletionCallback callback, String key, String value, int spinnerModelValue,
			int min, int max, int stepSize) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JSpinner result = new JSpinner();
		((JSpinner.DefaultEditor) result.getEditor()).getTextField().setHorizontalAlignment(JTextField.CENTER);
		result.setModel(new SpinnerNumberModel(spinnerModelValue, min, max, stepSize));
		panel.add(result, constraints);

		constraints = createConstraints(2);
		JToggleButton cb = new JToggleButton("");
		cb.setPreferredSize(new Dimension(controlHeight, controlHeight));
		cb.setMinimumSize(cb.getPreferredSize());
		cb.setMaximumSize(cb.getPreferredSize());
		cb.setVisible(false);
		panel.add(cb, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		callback.register(strings[13] + key, cb);

		return panel;
	}

	/** Builds a row with a spinner. */
	public static JPanel createSpinnerRow(CompletionCallback callback, String key, String value) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JSpinner result = new JSpinner();
		((JSpinner.DefaultEditor) result.getEditor()).getTextField().setHorizontalAlignment(JTextField.CENTER);
		panel.add(result, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Builds a row with a slider. */
	public static JPanel createSliderRow(CompletionCallback callback, String key, String value) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JSlider result = new JSlider(1, 10);
		panel.add(result, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Builds a row with a slider. */
	public static JPanel createIntSliderRow(CompletionCallback callback, String key, String value, int intValue) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JSlider result = new JSlider(1, 100);
		result.setUI(new LabeledSliderUI(result));
		panel.add(result, constraints);

		callback.register(strings[22] + key, Integer.valueOf(intValue));
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Builds a row with a caption toggle button and an editable text field. */
	public static JPanel createButtonRow(CompletionCallback callback, String key, String value, String toolTip, boolean enabled) {

		JPanel panel = new JPanel();
		try {
			panel.setLayout(new GridBagLayout());
			GridBagConstraints constraints;

			constraints = new GridBagConstraints();

			JToggleButton button = new JToggleButton("");  // no text
			button.setIconTextGap(0);
			button.setLayout(new BorderLayout());
			JLabel label = new JLabel(value);
			label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
			button.add(label, strings[0]);
			constraints = createConstraints(0);
			panel.add(button, constraints);

			constraints = createConstraints(1);
			button.setHorizontalAlignment(SwingConstants.RIGHT);
			button.setToolTipText(toolTip);
			button.setMargin(new Insets(0, 0, 0, 0)); //remove insets (padding)
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.setContentAreaFilled(false);
			button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			button.setPreferredSize(new Dimension(labelWidth, controlHeight));
			button.setMinimumSize(button.getPreferredSize());
			
			JTextField result = createTextField(AppRegistry.getCurrent(), enabled, true, enabled, SwingConstants.TRAILING, null);
			panel.add(result, constraints);
			callback.register(strings[22] + key, panel);
			callback.register(strings[1] + key, result);
			callback.register(strings[24] + key, button);
		} catch (Exception e) {
			Log2.logger.error(e.getLocalizedMessage());
		}
		return panel;
	}

	/** Builds a caption toggle button and text area row. */
	public static JPanel createTextAreaRow(CompletionCallback callBuilder, String key, String value, String toolTip, int height, boolean enabled) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints;
		constraints = new GridBagConstraints();

		JToggleButton button = new JToggleButton("");
		button.setIconTextGap(0);
		button.setLayout(new BorderLayout());
		JLabel label = new JLabel(value);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		button.add(label, strings[12]);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setVerticalAlignment(SwingConstants.TOP);
		button.setVerticalTextPosition(1);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		button.setPreferredSize(new Dimension(labelWidth, controlHeight));
		button.setMinimumSize(button.getPreferredSize());
		
		constraints = createConstraintsWithHeight(0,1);
		panel.add(button, constraints);
		
		constraints = createConstraintsWithHeight(1,height);
		//the results area
		JTextArea result = new JTextArea();
		result.setFont(new Font(strings[23], Font.PLAIN, fontSize + 1));
		result.setWrapStyleWord(true);
		result.setLineWrap(true);
		
		JScrollPane resultScrollPane = new JScrollPane(result);
		resultScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		resultScrollPane.setPreferredSize(new Dimension(labelWidth, controlHeight * 2));
		result.setEditable(true);
		panel.add(resultScrollPane, constraints);
		
		if (enabled) {
			new FieldValidator(result, Localizer.get(strings[16]), "");
		}
		callBuilder.register(strings[22] + key, panel);
		callBuilder.register(strings[2] + key, result);
		callBuilder.register(strings[24] + key, button);
		return panel;
	}

	/** Builds a row with a caption button, a text field and a hidden button. */
	public static JPanel createButtonFieldRow(CompletionCallback callback, String key, String value, String toolTip, boolean enabled) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JButton button = new JButton(value);
		button.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0)); //remove insets (padding)
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setPreferredSize(new Dimension(labelWidth, controlHeight));
		button.setMinimumSize(button.getPreferredSize());
		
		constraints = createConstraints(0);
		panel.add(button, constraints);

		constraints = createConstraints(1);
		JTextField result = createTextField(AppRegistry.getCurrent(), enabled, true, enabled, SwingConstants.LEADING, null);
		panel.add(result, constraints);

		constraints = createConstraints(2);
		JButton cb = new JButton("");
		cb.setPreferredSize(new Dimension(controlHeight, controlHeight));
		cb.setMinimumSize(cb.getPreferredSize());
		cb.setMaximumSize(cb.getPreferredSize());
		cb.setVisible(false);
		panel.add(cb, constraints);

		callback.register(strings[8] + key, panel);
		callback.register(strings[9] + key, result);
		callback.register(strings[10] + key, button);
		callback.register(strings[7] + key, cb);
		return panel;
	}

	/** Builds a row with a label, a centered text field and a hidden button. */
	public static JPanel createLabeledFieldRow(CompletionCallback callback, String key, String value, String toolTip, boolean enabled) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());

		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JTextField result = createTextField(AppRegistry.getCurrent(), enabled, true, enabled, SwingConstants.CENTER, null);
		panel.add(result, constraints);

		constraints = createConstraints(2);
		JButton cb = new JButton("");
		cb.setPreferredSize(new Dimension(controlHeight, controlHeight));
		cb.setMinimumSize(cb.getPreferredSize());
		cb.setMaximumSize(cb.getPreferredSize());
		cb.setVisible(false);
		panel.add(cb, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[13] + key, cb);
		return panel;
	}

	/** Builds a combo row. */
	public static JPanel createComboRow(CompletionCallback callback, String key, String value) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));
		label.setMinimumSize(label.getPreferredSize());
		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		String[] comboString = { strings[20], strings[4], strings[5], strings[26], strings[6] };
		JComboBox<String> result = new JComboBox<String>(comboString);
		result.setSelectedIndex(0);
		result.setFont(new Font(strings[23], Font.BOLD, 12));
		panel.add(result, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[18] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Builds a row with a read-only, centered text field. */
	public static JPanel createReadOnlyRow(CompletionCallback callback, String key, String value) {
		JPanel panel = new JPanel();
		GridBagConstraints constraints;
		panel.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();

		JLabel label = new JLabel(value, SwingConstants.LEFT);
		label.setFont(new Font(strings[23], Font.PLAIN, fontSize));
		label.setPreferredSize(new Dimension(labelWidth, controlHeight));

		label.setMinimumSize(label.getPreferredSize());

		constraints = createConstraints(0);
		panel.add(label, constraints);

		constraints = createConstraints(1);
		JTextField result = new JTextField();
		result.setFont(new Font(strings[23], Font.BOLD, 12));
		result.setHorizontalAlignment(SwingConstants.CENTER);
		result.setEditable(false);
		panel.add(result, constraints);

		callback.register(strings[22] + key, panel);
		callback.register(strings[1] + key, result);
		callback.register(strings[19] + key, label);
		return panel;
	}

	/** Creates a layout with preferred constraints settings. */
	public static GridBagConstraints createConstraints(int x) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.ipady = 0;
		constraints.ipadx = 0;
		constraints.anchor = (x == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST);
		constraints.fill   = (x == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH);
		constraints.insets = (x == 0 ? labelInsets : noInsets);
		constraints.weightx = (x == 1 ? 1 : 0);
		constraints.weighty = 1;
		return constraints;
	}
	
	public static GridBagConstraints createConstraintsWithHeight(int x,int height) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = height;
		constraints.ipady = 0;
		constraints.ipadx = 0;
		constraints.anchor = (x == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST);
		constraints.fill   = (x == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH);
		constraints.insets = (x == 0 ? labelInsets : noInsets);
		constraints.weightx = (x == 1 ? 1 : 0);
		constraints.weighty = 1;
		return constraints;
	}

	/** Refills the results table and resizes its panel. */
	public static float populateTable(ResultsModel results, JTable table, CompletionCallback callBuilder) {

		int rowState = RenderContext.getRowState();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		
		int ii = model.getRowCount() - 1;
		/* clear previous contents */
		if (rowState == 0 && ii > -1) {
			model.removeRow(ii);
			ii--;
		}
		for (; ii > -1; ii--) {
			model.removeRow(ii);
		}

		int maximumAllowedVal = 20;
		int normalHeight = 34;
		float distance = 0.0F;
		float resultVal = 0.0F;

		/* put current data */
		results.refresh();
		
		Point3 loc = results.getPoint(0, false);
		if (loc != null) {
			App ap = App.instance();
			String loc_string = IconLoader2.formatPoint(loc, results.getFormat(), ap.getUnitSystem());
			String rowNo = String.valueOf(1);
			String distanceText = CollectionUtils.formatValue(Float.valueOf(distance));
			model.addRow(new Object[] { rowNo, loc_string, distanceText });
		
			Point3 row2 = results.getPoint(1, false);
			if (row2 != null)
			{	
				String row2_string = IconLoader2.formatPoint(row2, results.getFormat(), ap.getUnitSystem());
				String row2Distance = CollectionUtils.formatValue(
						Float.valueOf((float) Converter.convert((FeatureType) loc, (FeatureType) row2)));
				model.addRow(new Object[] { rowNo, row2_string, row2Distance });
			} 
		}
		
		// resize results
		JScrollPane scrollPane = (JScrollPane) callBuilder.lookup(strings[21]);
		JPanel mainPanel = (JPanel) callBuilder.lookup(strings[14]);
		int height = normalHeight + maximumAllowedVal * 2;
		Rectangle rect = mainPanel.getBounds();
		mainPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, height));
		mainPanel.setMaximumSize(new Dimension(mainPanel.getPreferredSize()));
		mainPanel.setBounds(rect.x, rect.y, rect.width, height);
		scrollPane.setBounds(rect.x, rect.y, rect.width, height);
		
		int selectedRow = results.getSelectedRow();
		if (selectedRow > -1) {
			table.setRowSelectionInterval(selectedRow, selectedRow);
			scrollCellToVisible(table, selectedRow, 0);
		}
		return resultVal;
	}
	
	/** Fills the table with one row per cache entry that holds data. */
	public static void fillTableFromMap(CacheMap cacheMap, JTable table) {
		int viewState = RenderContext.getViewState();
		if (table == null) return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		int ii = 0;
		Iterator itr = cacheMap.getEntries().entrySet().iterator();
		boolean skipCheck = viewState != 0;
		while (itr.hasNext()) {
			skipCheck = false;
			Map.Entry next = (Map.Entry) itr.next();
			ii++;
			String key = (String) next.getKey();
			CacheEntry value = (CacheEntry) next.getValue();
			if (!(value != null && value.getData() != null))
				continue;
			String rowNo = String.valueOf(ii);
			model.addRow(new Object[] { rowNo, key, "" });
		}
	}

	/** Scrolls the table so that the given cell is visible. */
	public static void scrollCellToVisible(JTable table, int rowIndex, int vColIndex) {
		if (!(table.getParent() instanceof JViewport)) {
			return;
		}
		boolean includeSpacing = true;
		/* this rectangle is relative to the table where the northwest corner of cell (0,0) is always (0,0). */
		Rectangle rect = table.getCellRect(rowIndex, vColIndex, includeSpacing);
		rect.setLocation(rect.x, rect.y);
		table.scrollRectToVisible(rect);
	}

	public static void setupSlider(JSlider aSlider) {
		installSliderUI(aSlider, null);
	}

	/** Installs the slider UI, for custom labels. */
	public static void installSliderUI(JSlider aSlider, Function<Integer, String> labeler) {
		LabeledSliderUI sliderUI = new LabeledSliderUI(aSlider);
		aSlider.setUI(sliderUI);
		sliderUI.setLabelFunction(labeler);
	}

}
