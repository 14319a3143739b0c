/*
 * Swing panel that steps a working card along one axis of its frame, either moving it by a length
 * or rotating it by an angle, as fixed by the ManipulationMode given at construction. The
 * constructor builds the decrease and increase buttons, a spinner holding the step size, a lock
 * toggle and three mutually exclusive axis toggles. Both step buttons go through applyStep, which
 * reads the selected axis and the spinner value converted by computeValue. Unit-change observers
 * rebuild the spinner and label so they follow the current length or angle unit. Every text and
 * layout string comes from a static table filled when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import geometry.Vector3;

/**
 * Panel with step buttons and axis mode toggles for moving or rotating the working card.
 */
public class UnitSelectorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the step buttons, spinner, mode panel and label panel; onUnitChanged removes the
	 * spinner component from it and adds a rebuilt one.
	 */
	private JPanel contentPanel;

	/**
	 * Guard that keeps fireListeners from running again while listeners are still being notified.
	 */
	private boolean notifying = false;

	/**
	 * Set in the static block from the decoded table; applyStep compares the current mode with
	 * these to pick the axis.
	 */
	public final static String MODE_PRIMARY;
	public final static String MODE_SECONDARY;
	public final static String MODE_TERTIARY;

	public final static int CODE_ONE = 1;
	public final static int CODE_TWO = 2;

	/**
	 * Replaced with MODE_PRIMARY while the constructor builds the primary toggle, so this table
	 * entry only holds until then.
	 */
	private String mode = stringTable[25];

	private int scale = 1;

	private AppContext4 model = null;

	/// Event listener list
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Reassigned by setupQuantityView on every unit change, so references to an older instance go
	 * stale.
	 */
	public ValueControl quantityView;

	private JButton increaseButton;
	private JButton decreaseButton;
	/**
	 * Left and right inset of both step buttons.
	 */
	private int iconMargin = 1;

	private double scaleFactor = 1;

	private JPanel modePanel;
	private JToggleButton primaryToggle;
	private JToggleButton secondaryToggle;
	private JToggleButton tertiaryToggle;

	/**
	 * Makes the three axis toggles mutually exclusive; the lock toggle is kept out of this group.
	 */
	private final ButtonGroup modeGroup = new ButtonGroup();

	private JPanel labelPanel;
	private JLabel statusLabel;

	/**
	 * Final, so the panel stays a length panel or an angle panel for its whole life.
	 */
	private final ManipulationMode axisType;

	private UnitSystem unitSystem = AppContext2.getUnitSystem();

	private JToggleButton lockToggle;
	/**
	 * Static, so one value is shared by every instance; each panel copies it into its lock toggle
	 * when it becomes showing.
	 */
	public static boolean snapEnabled;
	/**
	 * One action instance is attached to the lock toggle of every panel.
	 */
	private static Action lockAction;

	private static int[] sharedIndices;

	private static final String[] stringTable;

	static {
		// The first decode call returns the next free index, and the second call starts filling
		// the table from there.
		String[] strings = new String[57];
		setSharedIndices(new int[3]);
		int count = decodeStrings(strings, 0, "", '\u0014', 1);
		decodeStrings(strings, count, "", '$', 48);
		stringTable = strings;
		// These assignments must come after the table is filled, or they would read null entries.
		MODE_TERTIARY = stringTable[50];
		MODE_PRIMARY = stringTable[9];
		MODE_SECONDARY = stringTable[30];
		snapEnabled = false;
		lockAction = new ToggleAction6(null);
	}

	/**
	 * Decodes the length-prefixed segments of the packed data into the table.
	 * Returns the next free index of the table.
	 */
	private static int decodeStrings(String[] strings, int count, String data, char firstLength, int key) {

		int length = data.length();
		int segmentLength = firstLength;
		int index = 0;

		while (true) {

			// Takes the current segment, whose length was read from the prefix character before
			// it.
			char[] field = data.substring(index, index + segmentLength).toCharArray();

			for (int mapIndex = 0; mapIndex < field.length; mapIndex++) {

				int mask;
				// The mask depends on the character's position within the segment and repeats
				// every seven characters.
				switch (mapIndex % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 123;
					break;
				}

				// Each character is XORed with the key combined with its position mask, which
				// restores the table entry.
				field[mapIndex] = (char) (field[mapIndex] ^ (key ^ mask));
			}

			// Interning lets the entries be compared by identity as well as with equals.
			strings[count++] = new String(field).intern();

			index += segmentLength;
			// Stops once the index reaches the end of the data and returns the next free table
			// slot for the caller.
			if (index >= length) return count;

			// The character after a segment gives the length of the next segment.
			segmentLength = data.charAt(index);
			index++;
		}
	}

	public void addListener(ValueListener listener) {

		listeners.add(ValueListener.class, listener);
	}

	public void removeListener(ValueListener listener) {

		listeners.remove(ValueListener.class, listener);
	}

	public ValueListener[] getListeners() {

		return listeners.getListeners(ValueListener.class);
	}

	public UnitSystem getUnitSystem() {

		return unitSystem;
	}

	public void setUnitSystem(UnitSystem unitSystem) {

		this.unitSystem = unitSystem;
	}

	/**
	 * All building happens inside one try block, so an exception is only logged at debug level and
	 * leaves the panel partly built with later fields still null.
	 */
	public UnitSelectorPanel(AppContext4 argModel, String name, int start, int end, ManipulationMode axisType) {

		setBorder(null);

		this.axisType = axisType;

		model = argModel;
		try {

			{
				contentPanel = new JPanel();

				{
					{
						this.setLayout(
								new MigLayout(
										stringTable[33],
										stringTable[43],
										stringTable[35]));

						this.setPreferredSize(new Dimension(159, 86));

						{
							contentPanel.setLayout(
									new MigLayout(stringTable[52],
													stringTable[15],
													stringTable[47]));
							this.add(contentPanel, stringTable[19]);

							{
								decreaseButton = new JButton("");
								decreaseButton.setIcon(IconLoader.load(stringTable[16], stringTable[12], 16));
								decreaseButton.setMargin(new Insets(0, iconMargin, 0, iconMargin));
								decreaseButton.addActionListener(new ActionListener() {

									public void actionPerformed(ActionEvent evt) {

										// A direction of -1 makes applyStep move the card in the
										// negative direction.
										applyStep(-1);
									}
								});

								{
									modePanel = new JPanel();
									contentPanel.add(modePanel, stringTable[2]);
									modePanel.setLayout(new MigLayout(stringTable[52],
																	  stringTable[6],
																	  stringTable[5]));

									Messages messages = null;

									String iconDir = stringTable[26];
									{
										lockToggle = new JToggleButton("");
										messages = new Messages(stringTable[1]);
										lockToggle.setToolTipText(messages.toString());
										lockToggle.setSelected(false);
										lockToggle.setOpaque(true);
										lockToggle.setMargin(new Insets(0, 0, 0, 0));
										lockToggle.setContentAreaFilled(true);
										lockToggle.setBorderPainted(true);
										lockToggle.setIcon(IconLoader.load(iconDir, stringTable[0], 24));
										lockToggle.setSelectedIcon(IconLoader.load(iconDir, stringTable[38], 24));
										modePanel.add(lockToggle, stringTable[37]);

										// Setting the selection after the listener is attached
										// does not fire it, because setSelected raises no action
										// event.
										lockToggle.addActionListener(lockAction);
										lockToggle.setSelected(snapEnabled);

									}
									{
										primaryToggle = new JToggleButton("");
										// The primary toggle starts selected, and mode is set to
										// match so applyStep and the label agree with the buttons
										// from the start.
										primaryToggle.setSelected(true);
										mode = MODE_PRIMARY;

										modeGroup.add(primaryToggle);
										primaryToggle.setIcon(IconLoader.load(iconDir, stringTable[7], 24));
										primaryToggle.setSelectedIcon(IconLoader.load(iconDir, stringTable[45], 24));

										primaryToggle.setToolTipText(stringTable[32]);
										primaryToggle.setMargin(new Insets(0, 0, 0, 0));
										primaryToggle.setBorderPainted(false);
										primaryToggle.setOpaque(true);
										primaryToggle.setContentAreaFilled(false);

										primaryToggle.addActionListener(new ActionListener() {

											public void actionPerformed(ActionEvent e) {

												mode = UnitSelectorPanel.MODE_PRIMARY;
												updateLabel();
											}
										});
										modePanel.add(primaryToggle, stringTable[27]);
									}

									secondaryToggle = new JToggleButton("");
									modeGroup.add(secondaryToggle);
									secondaryToggle.setIcon(IconLoader.load(iconDir, stringTable[34], 24));
									secondaryToggle.setSelectedIcon(IconLoader.load(iconDir, stringTable[36], 24));

									secondaryToggle.setToolTipText(stringTable[44]);
									secondaryToggle.setMargin(new Insets(0, 0, 0, 0));
									secondaryToggle.setBorderPainted(false);
									secondaryToggle.setFocusPainted(true);
									secondaryToggle.setOpaque(true);
									secondaryToggle.setContentAreaFilled(false);

									secondaryToggle.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											mode = UnitSelectorPanel.MODE_SECONDARY;
											updateLabel();
										}
									});
									modePanel.add(secondaryToggle, stringTable[14]);
									{
										tertiaryToggle = new JToggleButton("");
										modeGroup.add(tertiaryToggle);

										tertiaryToggle.setIcon(IconLoader.load(iconDir, stringTable[42], 24));
										tertiaryToggle.setSelectedIcon(IconLoader.load(iconDir, stringTable[3], 24));

										tertiaryToggle.setToolTipText(stringTable[48]);
										tertiaryToggle.setMargin(new Insets(0, 0, 0, 0));
										tertiaryToggle.setBorderPainted(false);
										tertiaryToggle.setFocusPainted(true);
										tertiaryToggle.setOpaque(true);
										tertiaryToggle.setContentAreaFilled(false);
										tertiaryToggle.addActionListener(new ActionListener() {
											public void actionPerformed(ActionEvent e) {
												mode = stringTable[23];
												updateLabel();
											}
										});
										modePanel.add(tertiaryToggle, stringTable[28]);
									}
								}

								contentPanel.add(decreaseButton, stringTable[46]);
							}
							{

								Engine.getCurrentItem();
								// The spinner starts with a step of 1 in the default unit for the
								// axis type.
								setupQuantityView(1.0F);
							}
							{
								increaseButton = new JButton("");
								increaseButton.addActionListener(new ActionListener() {

									public void actionPerformed(ActionEvent evt) {

										applyStep(1);
									}
								});

								increaseButton.setMargin(new Insets(0, iconMargin, 0, iconMargin));
								increaseButton.setIcon(IconLoader.load(stringTable[21], stringTable[29], 16));

								contentPanel.add(increaseButton, stringTable[54]);
							}

							labelPanel = new JPanel();
							contentPanel.add(labelPanel, stringTable[31]);
							labelPanel.setLayout(new MigLayout(stringTable[52], stringTable[40], stringTable[11]));
							{
								statusLabel = new JLabel("");
								labelPanel.add(statusLabel, stringTable[49]);
							}
						}
					}
				}
			}

			{

				// Observers are registered for both length and angle units whatever the axis type;
				// each one rebuilds the spinner through onUnitChanged.
				LocaleSupport.addObserver(
						new Observer() {

							public void update(Observable arg0, Object arg1) {

								onUnitChanged(arg0, arg1);
							}
						},
						UnitKind.LENGTH.getKey());

				LocaleSupport.addObserver(
						new Observer() {

							public void update(Observable arg0, Object arg1) {

								onUnitChanged(arg0, arg1);
							}
						},
						UnitKind.ANGLE.getKey());
			}

			// Needs quantityView and statusLabel, so it must run after both have been built above.
			updateLabel();

			{

				addHierarchyListener(new HierarchyListener() {

					@Override
					public void hierarchyChanged(HierarchyEvent e) {

						// Check if the HierarchyEvent was caused by the change
						// of its SHOWING property.
						if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) && isShowing()) {

							// Another panel may have changed the shared snapEnabled flag while
							// this one was hidden, so the toggle is synced again each time the
							// panel shows.
							lockToggle.setSelected(snapEnabled);
						}
					}
				});
			}

		} catch (Exception e) {

			Log.logger.debug(Log.stackTraceOf(e));
		}
	}

	/**
	 * Rewrites every text field inside the spinner with the current amount formatted in the
	 * current unit.
	 */
	public void updateTextFields(Observable source, Object arg) {

		for (Component comp : quantityView.getSpinner().getComponents()) {

			if (comp instanceof JTextField) {

				JTextField field = (JTextField) comp;
				field.setText(quantityView.getQuantity().getAmount().format());
			}
		}
	}

	/**
	 * Called when units are changed
	 */
	public void onUnitChanged(Observable source, Object arg) {

		contentPanel.remove(quantityView.getComponent());
		// The new spinner is seeded with the old amount, so the step value is kept across the unit
		// change.
		setupQuantityView(quantityView.getQuantity().getAmount().floatValue());
		updateLabel();
	}

	/**
	 * Initializes the view, widgets, etc.
	 */
	private void setupQuantityView(float step) {

		// Translate panels get a length quantity and rotate panels get an angle quantity; each
		// also registers an observer that refreshes the spinner text when its unit kind changes.
		if (axisType == ManipulationMode.TRANSLATE) {

			quantityView = UiHelper.createBoundAction(ValueType.LENGTH, LengthUnit.getDefault(), step, stringTable[4], null);

			LocaleSupport.addObserver(
					new Observer() {

						public void update(Observable arg0, Object arg1) {

							updateTextFields(arg0, arg1);
						}
					},
					UnitKind.LENGTH.getKey());
		}

		if (axisType == ManipulationMode.ROTATE) {

			quantityView = UiHelper.createBoundAction(ValueType.ANGLE, AngleUnit.getDefault(), step, stringTable[18], null);

			LocaleSupport.addObserver(
					new Observer() {

						public void update(Observable arg0, Object arg1) {

							updateTextFields(arg0, arg1);
						}
					},
					UnitKind.ANGLE.getKey());
		}

		quantityView.getSpinner().addChangeListener(new SpinnerListener(this));
		// The spinner is added to contentPanel here, which is why onUnitChanged must remove the
		// old one first.
		contentPanel.add(quantityView.getSpinner(), stringTable[51]);
	}

	/**
	 * Converts the spinner quantity to metres for translation or radians for rotation, so callers
	 * always get a base-unit number, or null when the result is null.
	 */
	public Double computeValue() {

		Quantity value = quantityView.getQuantity();

		switch (axisType) {

		case TRANSLATE:
			value = value.convertTo(LengthUnit.METRE);
			break;

		case ROTATE:
			value = value
				.convertTo(AngleUnit.RADIAN);
			break;
		}

		return value != null ? value.doubleValue() : null;
	}

	public double getScaleFactor() {

		return scaleFactor;
	}

	public void updateLabel() {

		String toolTipKey = "";

		// The tooltip key follows the global tool mode, not this panel's fixed axisType.
		switch (ToolState.getInstance().mode) {
		case TRANSLATE:
			toolTipKey = stringTable[22];
			break;
		case ROTATE:
			toolTipKey = stringTable[20];
			break;
		}

		Threshold<Monitor> quantity = quantityView.getQuantity();
		String unitString = Messages2.getString(stringTable[53]);
		// The format string is built around the unit text, and String.format then fills in the
		// amount and the mode name.
		String labelFormat = stringTable[17] + unitString + stringTable[10];
		// Removes one table substring from the mode string to get the name shown in the label.
		String modeName = mode.replace(stringTable[24], "");
		String labelText = String.format(labelFormat, quantity.getAmount().format(), modeName);

		statusLabel.setText(labelText);
		setToolTipText(new Messages(toolTipKey, quantity.getUnit().name()).toString());
	}


	/**
	 * Returns the JTextField of this JSpinner's editor.
	 * Returns null (with a message to System.err) if the editor is not
	 * a DefaultEditor.
	 */
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {

	    JComponent editor = spinner.getEditor();
	    if(editor instanceof JSpinner.DefaultEditor) {

	        return ((JSpinner.DefaultEditor)editor).getTextField();

	    } else {

	        // The message names the actual editor class that was found.
	        System.err.println( stringTable[56]
	                            + spinner.getEditor().getClass()
	                            + stringTable[55] );
	        return null;
	    }
	}


	/**
	 * Moves the working card by one step along the axis of the selected mode;
	 * the sign of i gives the direction.
	 */
	public void applyStep(int i) {

		// Each missing piece (writer, card center, working card) ends the step without any effect
		// or message.
		PreferenceWriter model = this.model.getPreferenceWriter();
		if (model == null) return;

        CardCenter cardCentric = CardCenter.getCurrent();
		if (cardCentric == null) return;

		ToolState state = ToolState.getInstance();
		Card workingCard = Engine.getWorkingCard();
		if (workingCard == null) return;

		Log.logger.debug(stringTable[41] + workingCard.getLabel());
		Log.logger.debug(stringTable[8] + ((Engine.getCurrentItem() != null) ? Engine.getCurrentItem().getDisplayName() : ""));


		ManipulationMode mode = state.mode;

		// The default tool mode has no movement, so the step is ignored.
		if (mode == ManipulationMode.DEFAULT) return;

		AxisFrame cardAxis = model.getAxisFrame();

		Vector3 axis = null;
		String selectedMode = this.mode;
		if (selectedMode.equals(MODE_PRIMARY)) {
			// The primary axis is negated on the new vector, so a positive step moves against the
			// frame's first axis.
			axis = new Vector3(cardAxis.getFirstAxis());
			axis.negate();
		} else if (selectedMode.equals(stringTable[13])) {
			axis = new Vector3(cardAxis.getSecondAxis());
		} else if (selectedMode.equals(MODE_TERTIARY)) {
			axis = new Vector3(cardAxis.getThirdAxis());
		}

		// A mode string that matches none of the three branches leaves axis null, and the step is
		// dropped.
		if (axis == null) return;

		if ( !workingCard.supportsMode(mode, null)) return;

		// The distance is step size times direction; for example, a computed value of 0.01 with i
		// = -1 moves the card -0.01 along the axis.
		Double scale = computeValue();
		if (scale == null) return;

		// The mode and handle must be set on the card before moveAlong so the movement is read as
		// a move or a rotation.
		model.setMode(workingCard, mode, state.getHandle());
		model.moveAlong(workingCard, axis, scale * i, cardCentric);
		// Records the card's new position relative to the card center.
		PreferenceWriter.update(workingCard, cardCentric.getPosition(), true);
	}

	public static void setSharedIndices(int[] indices) {
		sharedIndices = indices;
	}

	public static int[] getSharedIndices() {
		return sharedIndices;
	}

	/// Notifies the registered listeners
	private void fireListeners() {
		try {

			if ( !notifying) {

				notifying = true;

				// The event is created only when at least one listener exists, and that one object
				// is shared by all listeners.
				ValueEvent event = null;
				for (ValueListener listener : getListeners()) {

					if (event == null) {

						event = new ValueEvent(this);
					}

					listener.valueChanged(event);
				}

				notifying = false;
			}

		} catch (Exception e) {

			Log.logger.error(stringTable[39] + e.getMessage());
		}

		// Reset again outside the try, so an exception thrown by a listener does not leave the
		// guard stuck and block later notifications.
		notifying = false;
	}
}
