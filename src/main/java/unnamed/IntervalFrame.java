/*
 * Builds an always-on-top window for choosing a time interval: a value picker and a unit picker
 * push their choices into the IntervalController and rewrite a status label. A row of six toolbar
 * buttons is built from the supplied label and icon maps, and two bottom buttons hide the window.
 * All fixed text and layout constraints come from the static strings table, which is filled once
 * when the class loads and is then only read.
 */
package unnamed;

import annot.NotNull;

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

public class IntervalFrame extends JFrame
{
	public static void main(String[] args)
	{
		// Swing components must be built on the event dispatch thread, so startup is queued there
		// rather than run on the main thread.
		EventQueue.invokeLater(new IntervalFrameStarter());
	}

	private static class IntervalFrameStarter implements Runnable {
		@Override
		public void run() {
			// The controller is built first, and the frame it returns is what becomes visible.
			new IntervalController().getFrame().setVisible(true);
		}
	}

	public IntervalFrame(@NotNull IntervalController controller, final String title, Map<String, String> labels, Map<String, String> icons)
	{
		Workspace2.getEnvironments();

		// These fields must be set before buildToolBar runs below, because it reads labels and
		// icons.
		this.controller = controller;
		this.labels = labels;
		this.icons = icons;

		setAlwaysOnTop(true);

		setTitle(title);

		installWindowListener();

		// Closing disposes only this window and does not exit the JVM.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);

		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(mainPanel);
		mainPanel.setLayout(new MigLayout("", strings[1],
				strings[37]));

		final JPanel panel = new JPanel();
		mainPanel.add(panel, strings[14]);
		panel.setLayout(new MigLayout("",
				strings[46],
				strings[4]));

		final JToolBar bar = buildToolBar();
		toolBarPanel.add(bar);
		mainPanel.add(toolBarPanel, strings[6]);

		// The names are taken in ordinal order, so a unit picker index equals the enum ordinal;
		// the unit listener relies on this to index units.
		final TimeUnit2 units[] = TimeUnit2.values();
		final String[] unitNames = new String[units.length];
		for (int i = 0; i < units.length; i++)
		{
			unitNames[i] = units[i].name();
		}
		valueSpinner = new NumberPicker(strings[28],
				1, 60, 1);
		// Each value change goes to the controller first, and then the status text is built; under
		// unit index 0 the shown value is divided by 1000, so 250 is shown as 0.25.
		valueSpinner.setChangeListener(event ->
		{
			int value = valueSpinner.getValue();
			controller.setInterval(value);
			double temp;
			if (unitSpinner.getValue() == 0)
			{
				temp = value / 1000d;
			}
			else
			{
				temp = value;
			}
			String unitText = unitText();
			String s = strings[40] + temp + " " + unitText + strings[45];
			statusLabel.setText(s);
		});
		mainPanel.add(valueSpinner, strings[7]);
		// The picker starts on SECONDS, and the controller is given the same unit so that both
		// agree before any change event fires.
		unitSpinner = new NumberPicker(strings[42],
				unitNames, TimeUnit2.SECONDS.ordinal());
		controller.setUnit(TimeUnit2.SECONDS);
		// The range is reset for the new unit, for example HOURS caps the value at 24; a unit not
		// listed here keeps the previous maximum.
		unitSpinner.setChangeListener(event ->
		{
			Workspace2.getEnvironments();
			final TimeUnit2 unit = units[unitSpinner.getValue()];
			valueSpinner.setMinimum(1);
			if (unit == TimeUnit2.MILLISECONDS)
			{
				valueSpinner.setMaximum(1000);
			}
			else if (unit == TimeUnit2.SECONDS || unit == TimeUnit2.MINUTES)
			{
				valueSpinner.setMaximum(60);
			}
			else if (unit == TimeUnit2.HOURS)
			{
				valueSpinner.setMaximum(24);
			}
			else if (unit == TimeUnit2.DAY)
			{
				valueSpinner.setMaximum(31);
			}
			// Only the unit goes to the controller here; the interval value stays what the value
			// listener last sent.
			controller.setUnit(unit);

			double temp;
			if (unitSpinner.getValue() == 0)
			{
				temp = valueSpinner.getValue() / 1000d;
			}
			else
			{
				temp = valueSpinner.getValue();
			}
			String unitText = unitText();
			String s = strings[40] + temp + " " + unitText + strings[49];
			statusLabel.setText(s);
		});
		mainPanel.add(unitSpinner, strings[48]);
		String initialStatus = strings[35];
		// Both listeners read statusLabel only when they fire, so creating it after they are
		// registered still works for later changes.
		statusLabel = new JLabel(initialStatus);
		mainPanel.add(statusLabel, strings[39]);
		{
			final JPanel panel_1 = new JPanel();
			panel_1.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// The content pane is mainPanel, so this button row shares its MigLayout with the
			// other components.
			this.getContentPane().add(panel_1, strings[15]);
			{
				final JButton button = new JButton(strings[12]);
				button.setActionCommand(strings[3]);
				// Both buttons only hide the frame instead of disposing it, so the same instance
				// can be shown again.
				button.addActionListener(event -> setVisible(false));
				panel_1.add(button);
				// Pressing Enter in the window triggers this button.
				this.getRootPane().setDefaultButton(button);
			}
			{
				final JButton button = new JButton(strings[20]);
				button.setActionCommand(strings[33]);
				button.addActionListener(event -> setVisible(false));
				panel_1.add(button);
			}
		}

	}

	/**
	 * This is called from the constructor, so an override runs before any subclass fields are
	 * initialised.
	 */
	protected void installWindowListener()
	{
		addWindowListener(new IntervalWindowListener(this));
	}

	/**
	 * Each of the six buttons follows the same steps: a label and an icon name are looked up by
	 * key, the label fills all four text slots, and size is 32. A missing key yields null from
	 * Map.get, and that null is passed on unchanged.
	 */
	private JToolBar buildToolBar()
	{
		final JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
		bar.setFloatable(false); // set whether toolbar panel floats or not
		String label;
		String iconName;
		int size;
		Messages tooltip;

		size = 32; // size of tool menu images
		label = labels.get(strings[10]);
		iconName = icons.get(strings[11]);
		tooltip = new Messages(strings[34]);
		firstButton = ButtonFactory.createButton
				(
						null, label, label, label, label, iconName,
						null,
						new FirstButtonListener(this, ""),
						tooltip, size
				);
		firstButton.setSelected(false);
		bar.add(firstButton);

		label = labels.get(strings[22]);
		iconName = icons.get(strings[2]);
		tooltip = new Messages(strings[47]);
		size = 32; // size of images
		secondButton = ButtonFactory.createButton
				(
						null, label, label, label, label, iconName,
						null,
						new SecondButtonListener(this, ""),
						tooltip, size
				);
		secondButton.setSelected(false);
		bar.add(secondButton);

		label = labels.get(strings[38]);
		iconName = icons.get(strings[0]);
		tooltip = new Messages(strings[25]);
		size = 32; // size of tool menu images
		thirdButton = ButtonFactory.createButton
				(
						null, label, label, label, label, iconName,
						null,
						new ThirdButtonListener(this, ""),
						tooltip, size
				);
		thirdButton.setSelected(false);
		bar.add(thirdButton);

		label = labels.get(strings[29]);
		iconName = icons.get(strings[30]);
		tooltip = new Messages(strings[18]);
		size = 32; // size of tool menu images
		fourthButton = ButtonFactory.createButton
				(
						null, label, label, label, label, iconName,
						null,
						new FourthButtonListener(this, ""),
						tooltip, size
				);
		fourthButton.setSelected(false);
		bar.add(fourthButton);

		label = labels.get(strings[17]);
		iconName = icons.get(strings[41]);
		tooltip = new Messages(strings[43]);
		size = 32; // size of tool menu images
		fifthButton = ButtonFactory.createButton
				(
						null, label, label, label, label, iconName,
						null,
						new FifthButtonListener(this, ""),
						tooltip, size
				);
		// Only the fifth button starts out selected.
		fifthButton.setSelected(true);
		bar.add(fifthButton);

		label = labels.get(strings[36]);
		iconName = icons.get(strings[23]);
		tooltip = new Messages(strings[16]);
		size = 32; // size of images
		sixthButton = ButtonFactory.createButton
				(
						null, label, label, label, label, iconName,
						null,
						new SixthButtonListener(this, ""),
						tooltip, size
				);
		sixthButton.setSelected(false);
		bar.add(sixthButton);

		return bar;
	}

	/**
	 * Picks singular text when the value is exactly 1 and plural text otherwise, for unit indexes
	 * 0 to 4; index 2 with value 5 gives strings[44]. Any other index leaves unitText at its
	 * initial value.
	 */
	public String unitText()
	{
		Workspace2.getEnvironments();

		String unitText = "";
		if (unitSpinner.getValue() == 0)
		{
			if (valueSpinner.getValue() == 1)
				unitText = strings[26];
			else
				unitText = strings[9];
		}
		if (unitSpinner.getValue() == 1)
		{
			if (valueSpinner.getValue() == 1)
				unitText = strings[5];
			else
				unitText = strings[24];
		}
		if (unitSpinner.getValue() == 2)
		{
			if (valueSpinner.getValue() == 1)
				unitText = strings[27];
			else
				unitText = strings[44];
		}
		if (unitSpinner.getValue() == 3)
		{
			if (valueSpinner.getValue() == 1)
				unitText = strings[19];
			else
				unitText = strings[13];
		}
		if (unitSpinner.getValue() == 4)
		{
			if (valueSpinner.getValue() == 1)
				unitText = strings[8];
			else
				unitText = strings[21];
		}
		return unitText;
	}

	final IntervalController controller;
	private final Map<String, String> labels;
	private final Map<String, String> icons;
	private final JPanel mainPanel = new JPanel();
	private final JPanel toolBarPanel = new JPanel();
	JButton firstButton = null;
	JButton secondButton = null;
	private JButton thirdButton = null;
	JButton fourthButton = null;
	JButton fifthButton = null;
	private JButton sixthButton = null;
	/**
	 * Instance initialisers run after the static block, so strings is already filled here.
	 */
	final String emptyText = strings[32];
	final String defaultText = strings[31];
	private JLabel statusLabel;
	private NumberPicker unitSpinner;
	private NumberPicker valueSpinner;

	/**
	 * Filled only by the static block below; every other use only reads it.
	 */
	private static final String[] strings;

	// decodes the string table from two length-prefixed parts, each with its own key
	static
	{
		// Holds up to 50 entries, and count advances by one for each decoded segment.
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Holds the length of the first segment; each later length is read from the character
		// right after the previous segment.
		char segmentLength = '\t';
		int position = -1;
		int key = 62;
		boolean lastPart = false;
		while (true)
		{
			// Moves past the length character, or, at -1, onto the first character; for example,
			// with a first length of 9, the next length is read at 9 and the next segment starts
			// at 10.
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every seven characters, so index 8 uses the same mask as index
				// 1, and each mask is XORed with the part's key.
				switch (index % 7)
				{
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 101;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength)
			{
				segmentLength = data.charAt(position);
				continue;
			}
			// When the first part is used up, the loop switches to the second part; when the
			// second part is used up, it ends.
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\r';
			// Resetting to -1 makes the increment at the top of the loop start the new part at 0.
			position = -1;
			key = 110;
			lastPart = true;
		}
		strings = decoded;
	}
}
