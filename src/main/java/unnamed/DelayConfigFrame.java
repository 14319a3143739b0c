/*
 * Builds an always-on-top window for choosing a delay as a number plus a time unit, and pushes
 * every change straight into the shared SessionInfo controller. The constructor lays out six
 * toolbar buttons, a value selector, a unit selector, a status label and OK/Cancel buttons, placed
 * with MigLayout constraints taken from the static strings table. The two selector listeners work
 * together: changing the unit resets the value and its maximum, and either change rewrites the
 * status label through getUnitLabel, which reads both selectors. The static block fills strings
 * when the class loads, before any field initializer or constructor uses it.
 */
package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DelayConfigFrame extends JFrame {

	/**
	 * Receives setDelay and setUnit calls as soon as a selector changes, so its state follows the
	 * window without waiting for OK.
	 */
	final SessionInfo controller;
	private final Map<String, String> labels;
	private final Map<String, String> fallbackLabels;

	private final JPanel contentPanel = new JPanel();
	private final JPanel toolbarPanel = new JPanel();
	JButton toolbarButton1 = null;
	JButton toolbarButton2 = null;
	private JButton toolbarButton3 = null;
	JButton toolbarButton4 = null;
	JButton toolbarButton5 = null;
	private JButton toolbarButton6 = null;
	/**
	 * Instance initializers run after the static block, so the table is already filled when these
	 * two entries are copied.
	 */
	final String messagePrefix = strings[2];
	final String promptText = strings[20];

	private JLabel statusLabel;
	private NumberSelector unitSelector;
	private NumberSelector valueSpinner;
	/**
	 * Filled once by the static initializer at the end of the class; every label, layout
	 * constraint and lookup key in this window is an index into it.
	 */
	private static final String[] strings;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the frame on the event dispatch thread, where Swing components are meant to be
		// created.
		EventQueue.invokeLater(new FrameLauncher());
	}

	private static class FrameLauncher implements Runnable {
		@Override
		public void run() {
			// Uses an empty title and empty maps, so every labels.get and fallbackLabels.get in
			// createToolBar yields null.
			new DelayConfigFrame(new SessionInfo(), "", Map.of(), Map.of()).setVisible(true);
		}
	}

	/**
	 * Create the dialog.
	 * 
	 * @param sessionInfo
	 * @param labels
	 * @param fallbackLabels
	 */
	public DelayConfigFrame(@NonNull SessionInfo sessionInfo, String toolBarToolTip,
			Map<String, String> labels, Map<String, String> fallbackLabels) {
		this.controller = sessionInfo;
		this.labels = labels;
		this.fallbackLabels = fallbackLabels;

		this.setAlwaysOnTop(true);
		setTitle(toolBarToolTip); // NON-NLS
		addCloseListener();
		// Closing through the window decoration disposes the frame, while OK and Cancel below only
		// hide it.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		final String[] flags = Controller.getFlags();
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[44], strings[38]));

		final JPanel label = new JPanel();
		contentPanel.add(label, strings[6]);
		label.setLayout(new MigLayout("", strings[24], strings[3]));

		final JToolBar toolBar = createToolBar();

		toolbarPanel.add(toolBar);

		contentPanel.add(toolbarPanel, strings[4]);
		// Unit names are taken in enum order, so a selector index equals the DurationUnit ordinal;
		// the listeners rely on this when they index ws and compare the index with 0.
		final DurationUnit[] ws = DurationUnit.values();
		final String[] unitNames = new String[ws.length];

		for (int index = 0; index < ws.length; index++) {
			unitNames[index] = ws[index].name(); // NON-NLS
		}

		valueSpinner = new NumberSelector(strings[46], 1, 60, 1); // NON-NLS
		// Reads unitSelector and statusLabel, which are assigned later in this constructor, so
		// this listener must not fire before they exist.
		valueSpinner.addActionListener(event -> {
			final int value = valueSpinner.getValue();
			DelayConfigFrame.this.controller.setDelay(value);
			// Unit index 0 scales the raw value by a thousandth, e.g. 250 becomes 0.25; any other
			// index shows it unchanged, e.g. 5 becomes 5.0.
			final double realValue = unitSelector.getValue().intValue() == 0 ? value / 1000.0 : (double) value;
			final String unit = getUnitLabel();
			statusLabel.setText(DelayConfigFrame.strings[2] + realValue + " " + unit + DelayConfigFrame.strings[16]);
		}); // NON-NLS

		contentPanel.add(valueSpinner, strings[1]);

		unitSelector = new NumberSelector(strings[18], unitNames, DurationUnit.SECONDS.ordinal()); // NON-NLS
		// Sets the controller's unit to match the selector's initial SECONDS position.
		this.controller.setUnit(DurationUnit.SECONDS);
		unitSelector.addActionListener(event -> {

			final int index = unitSelector.getValue();
			final String[] currentFlags = Controller.getFlags();
			final DurationUnit unit = ws[index];
			// The value is reset to 1 before the maximum changes, and 1 lies within every maximum
			// set below, so the value never exceeds the new limit.
			valueSpinner.setValue(1);

			// The block runs once, and break leaves it early when getFlags returned null. Each if
			// tests different units, so the same maximum results either way: 1000 for
			// MILLISECONDS, 60 for SECONDS or MINUTES, 24 for HOURS, 31 for DAY. Any other unit
			// leaves the maximum unchanged.
			do {
				if (unit == DurationUnit.MILLISECONDS) {
					valueSpinner.setMaximum(1000); // NON-NLS
					if (currentFlags == null) {
						break;
					}
				}
				if (unit == DurationUnit.SECONDS || unit == DurationUnit.MINUTES) {
					valueSpinner.setMaximum(60);
					if (currentFlags == null) {
						break;
					}
				}
				if (unit == DurationUnit.HOURS) {
					valueSpinner.setMaximum(24);
					if (currentFlags == null) {
						break;
					}
				}
				if (unit == DurationUnit.DAY) {
					valueSpinner.setMaximum(31);
				}
			} while (false);
			DelayConfigFrame.this.controller.setUnit(unit);
			// Same index-0 scaling as in the value listener, applied to the value just reset
			// above.
			final double value = unitSelector.getValue().intValue() == 0 ? valueSpinner.getValue().intValue() / 1000.0 : valueSpinner.getValue().intValue();
			statusLabel.setText(DelayConfigFrame.strings[7] + value + " " + getUnitLabel() + DelayConfigFrame.strings[48]);
		});

		contentPanel.add(unitSelector, strings[23]);

		statusLabel = new JLabel(DelayConfigFrame.strings[45]);
		contentPanel.add(statusLabel, strings[10]);

		final JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// The content pane is contentPanel, so this is a MigLayout constraint like the other add
		// calls.
		getContentPane().add(buttonPane, strings[32]);

		JButton okButton = new JButton(DelayConfigFrame.strings[34]);
		okButton.setActionCommand(DelayConfigFrame.strings[33]);
		// OK and Cancel both only hide the frame; the selectors have already updated the
		// controller, so Cancel undoes nothing.
		okButton.addActionListener(arg0 -> setVisible(false));
		buttonPane.add(okButton);
		// Makes Enter in the frame trigger OK.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(DelayConfigFrame.strings[8]);
		cancelButton.setActionCommand(DelayConfigFrame.strings[41]);
		cancelButton.addActionListener((final ActionEvent e) -> setVisible(false));
		buttonPane.add(cancelButton);
	}
	/**
	 * Method addCloseListener.
	 */
	protected void addCloseListener() {
		addWindowListener(new DialogWindowListener(this));
	}

	/**
	 * This method returns the tool bar used to show buttons with advanced
	 * functions described via the labels map.
	 * @return JToolBar
	 */
	private JToolBar createToolBar() {

		/** prepare the buttons for the toolbar */
		final JToolBar toolBar = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
		// Keeps the toolbar from being dragged out of its panel.
		toolBar.setFloatable(false);

		// Each button passes one labels entry, looked up by a single table key, as four text
		// arguments, then one fallbackLabels entry, an action bound to this frame, a Messages
		// object and the number 32. The six blocks differ only in keys, action class and initial
		// selection.
		toolbarButton1 = ButtonFactory.createButton(
				null, labels.get(strings[27]), 
				labels.get(strings[27]), 
				labels.get(strings[27]), 
				labels.get(strings[27]), 
				fallbackLabels.get(strings[5]), 
				null,
				new ToolbarAction1(this, ""),
				new Messages(strings[14]),
				32);

		toolbarButton1.setSelected(false);
		toolBar.add(toolbarButton1);

		toolbarButton2 = ButtonFactory.createButton(
				null, labels.get(strings[30]), 
				labels.get(strings[30]), 
				labels.get(strings[30]), 
				labels.get(strings[30]), 
				fallbackLabels.get(strings[39]), 
				null,
				new ToolbarAction2(this, ""),
				new Messages(strings[25]),
				32);

		toolbarButton2.setSelected(false);
		toolBar.add(toolbarButton2);

		toolbarButton3 = ButtonFactory.createButton(
				null, labels.get(strings[0]), 
				labels.get(strings[0]), 
				labels.get(strings[0]), 
				labels.get(strings[0]), 
				fallbackLabels.get(strings[28]), 
				null,
				new ToolbarAction3(this, ""),
				new Messages(strings[11]),
				32);

		toolbarButton3.setSelected(false);
		toolBar.add(toolbarButton3);

		toolbarButton4 = ButtonFactory.createButton(
				null, labels.get(strings[37]), 
				labels.get(strings[37]), 
				labels.get(strings[37]), 
				labels.get(strings[37]), 
				fallbackLabels.get(strings[21]), 
				null,
				new ToolbarAction4(this, ""),
				new Messages(strings[15]),
				32);

		toolbarButton4.setSelected(false);
		toolBar.add(toolbarButton4);

		toolbarButton5 = ButtonFactory.createButton(
				null, labels.get(strings[19]), 
				labels.get(strings[19]), 
				labels.get(strings[19]), 
				labels.get(strings[19]), 
				fallbackLabels.get(strings[43]), 
				null,
				new ToolbarAction5(this, ""),
				new Messages(strings[47]),
				32);

		// The fifth button is the only one created selected.
		toolbarButton5.setSelected(true);

		toolBar.add(toolbarButton5);

		toolbarButton6 = ButtonFactory.createButton(
				null, labels.get(strings[26]),
				labels.get(strings[26]),
				labels.get(strings[26]),
				labels.get(strings[26]),
				fallbackLabels.get(strings[35]),
				null,
				new ToolbarAction6(this, ""),
				new Messages(strings[9]),
				32);

		toolbarButton6.setSelected(false);
		toolBar.add(toolbarButton6);
		return toolBar;
	}

	/**
	 * Method getUnitLabel.
	 * @return String
	 */
	public String getUnitLabel() {

		// This local array shadows the static table, which is why the entries below are reached
		// through DelayConfigFrame.strings; the local is only checked for null.
		final String[] strings = Controller.getFlags();

		String text = "";

		// Maps unit indices 0 through 4 to a pair of table entries, taking the first when the
		// value is exactly 1 and the second otherwise; e.g. index 2 with value 5 yields
		// strings[12]. Any other index returns the empty string. The null breaks only skip checks
		// that cannot match once one index has matched.
		do {
			if (unitSelector.getValue().intValue() == 0) {
				text = valueSpinner.getValue().intValue() == 1 ? DelayConfigFrame.strings[31] : DelayConfigFrame.strings[29];
				if (strings == null) {
					break;
				}
			}
			if (unitSelector.getValue().intValue() == 1) {
				text = valueSpinner.getValue().intValue() == 1 ? DelayConfigFrame.strings[49] : DelayConfigFrame.strings[36];
				if (strings == null) {
					break;
				}
			}
			if (unitSelector.getValue().intValue() == 2) {
				text = valueSpinner.getValue().intValue() == 1 ? DelayConfigFrame.strings[42] : DelayConfigFrame.strings[12];
				if (strings == null) {
					break;
				}
			}
			if (unitSelector.getValue().intValue() == 3) {
				text = valueSpinner.getValue().intValue() == 1 ? DelayConfigFrame.strings[40] : DelayConfigFrame.strings[13];
				if (strings == null) {
					break;
				}
			}
			if (unitSelector.getValue().intValue() == 4) {
				text = valueSpinner.getValue().intValue() == 1 ? DelayConfigFrame.strings[22] : DelayConfigFrame.strings[17];
			}
		} while (false);

		return text;
	}
	static {
		// Holds exactly 50 entries; n counts the blocks decoded into it so far.
		String[] tmp = new String[50];
		int n = 0;

		// decodes the string table block by block; each block starts with its length
		String toDecrypt = "";
		int encodedLength = toDecrypt.length();
		char blockOffset = '\t';
		int position = -1;
		// The first pass uses key 13 on the first source: each block of blockOffset characters
		// after position is decoded and stored, and the character right after it gives the next
		// block's length. When that source runs out, the default branch switches to a second
		// source with its own starting length. The inner loop then continues with key 19 and state
		// 0, where running out publishes tmp into strings and ends decoding.
		decode: while (true) {
			int key = 13;
			position++;
			String workingBlock = toDecrypt.substring(position, position + blockOffset);
			int state = -1;
			while (true) {
				final char[] blockLetters = workingBlock.toCharArray();
				int i = 0;
				do {
					// Each character is XORed with the key and with a constant chosen by its
					// position modulo 7, so the mask repeats every seven characters; XOR makes the
					// same step its own inverse.
					blockLetters[i] = (char) (blockLetters[i] ^ (key ^ (i % 7 == 0 ? 89 : (i % 7 == 1 ? 116 : (i % 7 == 2 ? 74 : (i % 7 == 3 ? 12 : (i % 7 == 4 ? 46 : (i % 7 == 5 ? 63 : 106))))))));
					i++;
				} while (i < blockLetters.length);

				// Interning makes equal decoded strings share one instance.
				final String value = new String(blockLetters).intern();

				switch (state) {
				case 0:
					tmp[n++] = value;
					position += blockOffset;
					if (position < encodedLength) {
						blockOffset = toDecrypt.charAt(position);
						break;
					}
					strings = tmp;
					break decode;
				default:
					tmp[n++] = value;
					position += blockOffset;
					if (position < encodedLength) {
						blockOffset = toDecrypt.charAt(position);
						continue decode;
					}
					toDecrypt = "";
					encodedLength = toDecrypt.length();
					blockOffset = '\r';
					position = -1;
					break;
				}
				key = 19;
				position++;
				workingBlock = toDecrypt.substring(position, position + blockOffset);
				state = 0;
			}
		}
	}
}
