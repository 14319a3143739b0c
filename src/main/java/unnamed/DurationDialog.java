/*
 * A Swing frame lets the user choose a duration as a value and a time unit, and it pushes each
 * choice into a TimerModel. The unit selector sets the value spinner's maximum and the model's
 * unit. The value spinner sets the model's duration. Each of the two listeners then rebuilds the
 * status text through getUnitLabel. Every visible string and layout constraint comes from a static
 * table, filled once when the class loads. A row of six toolbar buttons, built from the label and
 * icon maps, sits above the selectors, and both bottom buttons only hide the frame.
 */
package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class DurationDialog extends JFrame {

	/**
	 * Receives every duration and unit change made by the selector listeners; it is
	 * package-private, so code in the package that is handed this frame can reach it.
	 */
	final TimerModel model;

	/**
	 * Text table, stored encoded and decoded when the class is loaded.
	 */
	private static final String[] TEXTS;

	static {
		// The table holds at most 50 entries, and the two decode calls together must not store
		// more or the assignment throws ArrayIndexOutOfBoundsException.
		String[] texts = new String[50];
		// The returned count is the next free slot, so the second call appends after the first
		// table instead of overwriting it.
		int count = decode("", (char) 12, 110, texts, 0);
		decode("", (char) 5, 32, texts, count);
		TEXTS = texts;
	}

	/**
	 * Decodes the length-prefixed chunks of an encoded table into target, starting at offset.
	 * Returns the next free slot.
	 */
	private static int decode(String encoded, char firstLength, int key, String[] target, int offset) {
		int length = encoded.length();
		char chunkLength = firstLength;
		// Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk;
		// after that it steps past each length character. For example, with a first length of 3
		// the chunk is characters 0 to 2, position becomes 3, the character at 3 gives the next
		// length n, and the next chunk is characters 4 to 3+n.
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each character is XORed with the key combined with a position-dependent mask,
				// and XOR undoes itself; for key 110 at index 0 the combined value is 110 ^ 35 =
				// 77.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded strings share one instance.
			target[offset++] = new String(chars).intern();
			position += chunkLength;
			if (position >= length) {
				return offset;
			}
			chunkLength = encoded.charAt(position);
		}
	}

	private static int mask(int index) {
		// The mask repeats every seven characters, so index 7 gets the same value as index 0.
		switch (index % 7) {
		case 0:
			return 35;
		case 1:
			return 117;
		case 2:
			return 16;
		case 3:
			return 109;
		case 4:
			return 121;
		case 5:
			return 121;
		default:
			return 43;
		}
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Construction is deferred to the event dispatch thread, where Swing components must be
		// built.
		EventQueue.invokeLater(new DurationDialogStarter());
	}

	private static class DurationDialogStarter implements Runnable {
		@Override
		public void run() {
			// With empty label and icon maps, every lookup in buildToolBar returns null.
			new DurationDialog(new TimerModel(1000, Map.of(), Map.of()), "", Map.of(), Map.of()).setVisible(true);
		}
	}

	private final JPanel contentPanel = new JPanel();
	private final JPanel toolbarPanel = new JPanel();
	
	JButton toolButtonFirst = null;
	JButton toolButtonSecond = null;
	private JButton toolButtonThird = null;
	JButton toolButtonFourth = null;
	JButton toolButtonFifth = null;
	private JButton toolButtonSixth = null;
	private final Map<String, String> labels;
	private final Map<String, String> icons;
	final String caption = TEXTS[38];
	final String hint = TEXTS[0];
	private JLabel statusLabel;
	private NumberSelector unitSelector;
	/**
	 * Each selector's listener reads the other selector and statusLabel, so all three must be
	 * assigned before the first selection event.
	 */
	private NumberSelector valueSpinner;

	/**
	 * Create the frame.
	 */
	public DurationDialog(@NonNull TimerModel model, String title, Map<String, String> labels, Map<String, String> icons) {
		this.model = model;
		this.labels = labels;
		this.icons = icons;
		setAlwaysOnTop(true);
		setTitle(title);
		// This protected method runs inside the constructor, so a subclass override runs before
		// the subclass's own fields are initialized.
		installWindowListener();
		// Closing disposes of this frame only and does not end the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		{
			contentPanel.setLayout(new MigLayout("", TEXTS[44], TEXTS[10]));
			{
				JPanel panel = new JPanel();
				contentPanel.add(panel, TEXTS[37]);
				panel.setLayout(new MigLayout("", TEXTS[39], TEXTS[13]));
				{	
					final JToolBar toolBar = buildToolBar();
					toolbarPanel.add(toolBar);
					contentPanel.add(toolbarPanel, TEXTS[28]);
				}
			}
			{
				final TimeUnit2[] units = TimeUnit2.values();
				final String[] unitNames = new String[units.length];
				// Names follow declaration order, so a selector index equals the unit's ordinal,
				// and the unit listener relies on this to map an index back to a unit.
				for (int index = 0; index < units.length; index++) {
					unitNames[index] = units[index].name();
				}
				{
					valueSpinner = new NumberSelector(TEXTS[41], 1, 60, 1);
					valueSpinner.addSelectionListener(e -> {
						int value = valueSpinner.getValue();
						model.setDuration(value);
						// For unit index 0 the number shown is value / 1000.0, so 250 becomes
						// 0.25; any other index shows the value itself as a double, so 5 becomes
						// 5.0.
						double duration = unitSelector.getValue().intValue() == 0 ? value / 1000.0 : value;
						final String unitLabel = getUnitLabel();
						statusLabel.setText(TEXTS[34] + duration + 
								" " + unitLabel + TEXTS[2]);
					});
					contentPanel.add(valueSpinner, TEXTS[43]);
				}
				{
					unitSelector = new NumberSelector(TEXTS[22], unitNames , TimeUnit2.SECONDS.ordinal());
					// The model gets SECONDS directly, so it matches the selector's starting index
					// before any event arrives.
					model.setTimeUnit(TimeUnit2.SECONDS);
					unitSelector.addSelectionListener(e -> {
						final TimeUnit2 timeunit = units[unitSelector.getValue().intValue()];
						// The minimum is reset to 1 each time, and the maximum is 1000 for
						// MILLISECONDS, 60 for SECONDS or MINUTES, 24 for HOURS and 31 for DAY;
						// any other unit keeps the previous maximum.
						valueSpinner.setMinimum(1);
						if (timeunit == TimeUnit2.MILLISECONDS) {											
							valueSpinner.setMaximum(1000);
						}
						if (timeunit == TimeUnit2.SECONDS || timeunit == TimeUnit2.MINUTES){										
							valueSpinner.setMaximum(60);	
						}
						if (timeunit == TimeUnit2.HOURS){									
							valueSpinner.setMaximum(24);	
						}
						if (timeunit == TimeUnit2.DAY){									
							valueSpinner.setMaximum(31);	
						}						
						// Only the unit goes to the model here; the model's duration changes only
						// in the value spinner's listener.
						model.setTimeUnit(timeunit);
						double duration = unitSelector.getValue().intValue() == 0 ? valueSpinner.getValue().intValue() / 1000.0 : valueSpinner.getValue().intValue();
						final String unitLabel = getUnitLabel();
						statusLabel.setText(TEXTS[34] + duration + 
								" " + unitLabel + TEXTS[6]);

					});
					contentPanel.add(unitSelector, TEXTS[9]);
				}
				{
					// The label is created after both listeners are registered; this works because
					// the lambdas read the field only when an event fires.
					statusLabel = new JLabel(TEXTS[23]);
					contentPanel.add(statusLabel, TEXTS[32]);
				}
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// getContentPane() returns contentPanel, so the button row is placed by the same
			// MigLayout as the selectors.
			getContentPane().add(buttonPane, TEXTS[31]);
			{
				JButton defaultButton = new JButton(TEXTS[1]);
				defaultButton.setActionCommand(TEXTS[8]);
				// Both buttons hide the frame without disposing of it, so it keeps its selections
				// if it is shown again.
				defaultButton.addActionListener(e -> setVisible(false));
				buttonPane.add(defaultButton);
				// As the root pane's default button, it is triggered by the Enter key.
				getRootPane().setDefaultButton(defaultButton);
			}
			{
				JButton dismissButton = new JButton(TEXTS[12]);
				dismissButton.setActionCommand(TEXTS[27]);
				dismissButton.addActionListener(e -> setVisible(false));
				buttonPane.add(dismissButton);
			}
		}
	}

	protected void installWindowListener() {
		this.addWindowListener(new WindowCloseHandler(this));		
	}

	/**
	 * For each of the six buttons, one label lookup supplies all four text arguments, the icon
	 * comes from the icons map, and the action receives this frame; a missing key yields null for
	 * that text or icon, and only the fifth button starts selected.
	 */
	private JToolBar buildToolBar() {
		final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		String firstLabel = labels.get(TEXTS[11]);
		String firstIcon = icons.get(TEXTS[46]);
		Messages firstMessage = new Messages(TEXTS[49]);
		toolButtonFirst = ButtonFactory.createButton(null, firstLabel, firstLabel, firstLabel, firstLabel,
                firstIcon, null,
                new ToolbarActionOne(this, ""), firstMessage, 32);
		toolButtonFirst.setSelected(false);
		toolBar.add(toolButtonFirst);
		String secondLabel = labels.get(TEXTS[26]);
		String secondIcon = icons.get(TEXTS[17]);
		Messages secondMessage = new Messages(TEXTS[5]);
		toolButtonSecond = ButtonFactory.createButton(null, secondLabel, secondLabel, secondLabel, secondLabel,
                secondIcon, null,
                new ToolbarActionTwo(this, ""), secondMessage, 32);
		toolButtonSecond.setSelected(false);
		toolBar.add(toolButtonSecond);
		String thirdLabel = labels.get(TEXTS[7]);
		String thirdIcon = icons.get(TEXTS[30]);
		Messages thirdMessage = new Messages(TEXTS[15]);
		toolButtonThird = ButtonFactory.createButton(null, thirdLabel, thirdLabel, thirdLabel, thirdLabel,
                thirdIcon, null,
                new ToolbarActionThree(this, ""), thirdMessage, 32);
		toolButtonThird.setSelected(false);
		toolBar.add(toolButtonThird);
		String fourthLabel = labels.get(TEXTS[16]);
		String fourthIcon = icons.get(TEXTS[47]);
		Messages fourthMessage = new Messages(TEXTS[18]);
		toolButtonFourth = ButtonFactory.createButton(null, fourthLabel, fourthLabel, fourthLabel, fourthLabel,
                fourthIcon, null,
                new ToolbarActionFour(this, ""), fourthMessage, 32);
		toolButtonFourth.setSelected(false);
		toolBar.add(toolButtonFourth);
		String fifthLabel = labels.get(TEXTS[35]);
		String fifthIcon = icons.get(TEXTS[21]);
		Messages fifthMessage = new Messages(TEXTS[24]);
		toolButtonFifth = ButtonFactory.createButton(null, fifthLabel, fifthLabel, fifthLabel, fifthLabel,
                fifthIcon, null,
                new ToolbarActionFive(this, ""), fifthMessage, 32);
		toolButtonFifth.setSelected(true);
		toolBar.add(toolButtonFifth);
		String sixthLabel = labels.get(TEXTS[45]);
		String sixthIcon = icons.get(TEXTS[19]);
		Messages sixthMessage = new Messages(TEXTS[3]);
		toolButtonSixth = ButtonFactory.createButton(null, sixthLabel, sixthLabel, sixthLabel, sixthLabel,
                sixthIcon, null,
                new ToolbarActionSix(this, ""), sixthMessage, 32);
		toolButtonSixth.setSelected(false);
		toolBar.add(toolButtonSixth);
		return toolBar;
	}
	
	/**
	 * Unit indices 0 to 4 each pick a singular entry when the value is exactly 1 and a plural
	 * entry otherwise; for example, index 2 gives TEXTS[25] for 1 and TEXTS[33] for 5, and any
	 * other index returns the empty string.
	 */
	public String getUnitLabel() {
		String unitLabel = "";
		if (unitSelector.getValue().intValue() == 0) {
			unitLabel = valueSpinner.getValue().intValue() == 1 ? TEXTS[36] : 
					TEXTS[4];
		}
		if (unitSelector.getValue().intValue() == 1) {
			unitLabel = valueSpinner.getValue().intValue() == 1 ? TEXTS[42] : 
					TEXTS[40];
		}
		if (unitSelector.getValue().intValue() == 2) {
			unitLabel = valueSpinner.getValue().intValue() == 1 ? TEXTS[25] : 
					TEXTS[33];
		}
		if (unitSelector.getValue().intValue() == 3) {
			unitLabel = valueSpinner.getValue().intValue() == 1 ? TEXTS[48] : 
					TEXTS[14];
		}
		if (unitSelector.getValue().intValue() == 4) {
			unitLabel = valueSpinner.getValue().intValue() == 1 ? TEXTS[29] : 
					TEXTS[20];
		}
		return unitLabel;
	}
}
