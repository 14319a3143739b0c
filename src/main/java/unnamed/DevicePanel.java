/*
 * Builds a Swing panel with two titled groups: a combo box for choosing the OpenCL device held by
 * DeviceManager, and a grid of buttons that each open PatchDialog in a different PatchMode. The
 * constructor fetches the shared singletons, then calls populateDevices before buildActionPanel,
 * because the second reads the devices list that the first fills. Labels and layout constraints
 * come from a string table unpacked once in the static initializer. When no device is listed, both
 * groups are disabled as a whole.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.opencl.DeviceManager;

import patch.AppSession;
import d.PatchMode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DevicePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	DeviceManager deviceManager;

	AppSession appSettings;

	PatchManager demoController;

	/**
	 * Filled by populateDevices and read later by the combo listener and buildActionPanel; it is
	 * transient, so it is skipped when the panel is serialized.
	 */
	private transient List<CLDevice> devices;

	private static final String[] STRINGS;

	// String table, unpacked from two length-prefixed blocks with different keys.
	static {

		// Holds 31 entries; index carries on across both blocks, so the first block's entries come
		// first and the second block's entries follow them.
		String[] decoded = new String[31];

		int index = 0;

		String packed = "";

		int length = packed.length();

		int chunkLength = 20;

		int position = -1;

		do {

			// Position starts at -1 so the pre-increment yields 0: the first chunk is [0, 20),
			// position then moves to 20, the char there gives the next chunk length, and the next
			// chunk starts at 21. Every chunk after the first is thus preceded by one length char.
			String chunk = packed.substring(++position, position + chunkLength);

			decoded[index++] = decode(chunk, 34);

			position += chunkLength;

			if (position < length) {

				chunkLength = packed.charAt(position);

			}

		} while (position < length);

		packed = "";

		length = packed.length();

		chunkLength = 13;

		position = -1;

		do {

			String chunk = packed.substring(++position, position + chunkLength);

			decoded[index++] = decode(chunk, 58);

			position += chunkLength;

			if (position < length) {

				chunkLength = packed.charAt(position);

			}

		} while (position < length);

		STRINGS = decoded;

	}

	public DevicePanel() {

		setLayout(new MigLayout(STRINGS[20],

				STRINGS[21], STRINGS[1]));

		appSettings = AppSession.getInstance();

		deviceManager = DeviceManager.getInstance();

		demoController = PatchManager.getInstance();

		populateDevices();

		buildActionPanel();

	}

	private static String decode(String obfuscated, int key) {

		char[] chars = obfuscated.toCharArray();

		int m = 0;

		do {

			// Each char is XORed with the block key and with a mask that repeats every 7
			// positions, so the char at index 9 uses mask(2); interning lets equal decoded strings
			// share one instance.
			chars[m] ^= key ^ mask(m % 7);

		} while (++m < chars.length);

		return new String(chars).intern();

	}

	private static int mask(int position) {

		switch (position) {

		case 0:

			return 95;

		case 1:

			return 103;

		case 2:

			return 101;

		case 3:

			return 2;

		case 4:

			return 83;

		case 5:

			return 54;

		default:

			return 75;

		}

	}

	@SuppressWarnings("unchecked")

	private void populateDevices() {

		String label = PreferencesDialog.getCurrentValue();

		int deviceIndex = -1;

		// Falls back to an empty list when the manager reports no availability, so the later size
		// and isEmpty calls always have a list to read.
		devices = deviceManager.isAvailable()

				? deviceManager.getDevices() : new ArrayList<CLDevice>();

		Vector<String> deviceNames = new Vector<String>();

		int m = 0;

		// Without a current value the first entry is taken before the bounds check.
		boolean checkBounds = label != null;

		while (!checkBounds || m < devices.size()) {

			checkBounds = true;

			deviceNames.add(devices.get(m).getName());

			// Matches by reference; if no entry is the selected device, deviceIndex stays -1 and
			// the combo box starts with no selection.
			if (devices.get(m) == deviceManager.getSelectedDevice()) {

				deviceIndex = m;

			}

			++m;

		}

		JPanel panelDevices = new JPanel();

		panelDevices.setBorder(new TitledBorder(null,

				STRINGS[16],

				TitledBorder.LEADING, TitledBorder.TOP, null, null));

		panelDevices.setLayout(new MigLayout("",

				STRINGS[27], STRINGS[1]));

		add(panelDevices, STRINGS[7]);

		JLabel label_6 = new JLabel(

				Messages.format(STRINGS[5], new Object[0])

						+ "");

		panelDevices.add(label_6, STRINGS[11]);

		final JComboBox comboBox = new JComboBox(deviceNames);

		panelDevices.add(comboBox, STRINGS[13]);

		comboBox.setSelectedIndex(deviceIndex);

		// Ignores the event while the manager is unavailable or when the index falls outside
		// devices, which includes -1 for a cleared selection.
		comboBox.addActionListener(e -> {

			String curValue = PreferencesDialog.getCurrentValue();

			if (!deviceManager.isAvailable()) {

				return;

			}

			int selectedIndex = comboBox.getSelectedIndex();

			if (selectedIndex < 0 || selectedIndex >= devices.size()) {

				return;

			}

			AppContext3 context = AppContext3.getInstance();

			// On success the views are refreshed; the warning dialog is skipped only when
			// selection succeeds and a current value was present when the event fired.
			if (deviceManager.selectDevice(devices.get(selectedIndex))) {

				AppContext.getInstance().refreshViews();

				if (curValue != null) {

					return;

				}

			}

			JFrame frame = context.getFrame();

			JOptionPane.showMessageDialog(frame,

					STRINGS[14],

					STRINGS[0],

					JOptionPane.WARNING_MESSAGE);

		});

		// Disables the label and the combo box together when there is nothing to pick.
		if (devices.isEmpty()) {

			Captions.setEnabledRecursively(panelDevices, false);

		}

	}

	private void buildActionPanel() {

		JPanel panelActions = new JPanel();

		panelActions.setBorder(new TitledBorder(null,

				Messages.format(STRINGS[23],

						new Object[0]),

				TitledBorder.LEADING, TitledBorder.TOP, null,

				null));

		add(panelActions, STRINGS[12]);

		panelActions.setLayout(new MigLayout("",

				STRINGS[9], STRINGS[8]));

		final JLabel labelPatchPlain = new JLabel(

				Messages.format(STRINGS[10], new Object[0])

						+ "");

		panelActions.add(labelPatchPlain, STRINGS[18]);

		final JButton btnPatchPlain = new JButton(

				Messages.format(STRINGS[17], new Object[0])

						+ STRINGS[25]);

		panelActions.add(btnPatchPlain, STRINGS[29]);

		// Each button passes its own PatchMode and uses the window that contains this panel as the
		// dialog owner.
		btnPatchPlain.addActionListener((ActionEvent e) -> {

			PatchDialog.showPatchDialog(

					SwingUtilities.getWindowAncestor(DevicePanel.this),

					PatchMode.DEMO_PATCH, true);

		});

		final JButton btnUnplug = new JButton(

				Messages.format(STRINGS[22], new Object[0])

						+ STRINGS[24]);

		panelActions.add(btnUnplug, STRINGS[6]);

		btnUnplug.addActionListener(e -> PatchDialog.showPatchDialog(

				SwingUtilities.getWindowAncestor(DevicePanel.this),

				PatchMode.DEMO_HQ_FLATTEN, true));

		// Only the three buttons follow this flag; their labels keep their default enabled state.
		boolean isEdit = FeatureFlag.DEMOL_EDIT.isEnabled();

		btnPatchPlain.setEnabled(isEdit);

		btnUnplug.setEnabled(isEdit);

		final JLabel labelPatchPrivate = new JLabel(

				Messages.format(STRINGS[28],

						new Object[0])

						+ "");

		panelActions.add(labelPatchPrivate, STRINGS[2]);

		final JButton btnPatchPrivate = new JButton(

				Messages.format(STRINGS[26],

						new Object[0])

						+ STRINGS[24]);

		btnPatchPrivate.setEnabled(isEdit);

		panelActions.add(btnPatchPrivate, STRINGS[19]);

		btnPatchPrivate.addActionListener((ActionEvent e) -> {

			PatchDialog.showPatchDialog(

					SwingUtilities.getWindowAncestor(DevicePanel.this),

					PatchMode.VIRTUAL, false);

		});

		JLabel label_11 = new JLabel(

				Messages.format(STRINGS[3], new Object[0])

						+ "");

		panelActions.add(label_11, STRINGS[15]);

		JButton button_11 = new JButton(

				Messages.format(STRINGS[30],

						new Object[0])

						+ STRINGS[24]);

		panelActions.add(button_11, STRINGS[4]);

		button_11.addActionListener((ActionEvent e) -> {

			PatchDialog.showPatchDialog(

					SwingUtilities.getWindowAncestor(DevicePanel.this),

					PatchMode.AUGMENT, false);

		});

		// This label and button are disabled regardless of the flag or the device list.
		label_11.setEnabled(false);

		button_11.setEnabled(false);

		// Runs after the per-button settings, so an empty device list disables every control in
		// this group, whatever the flag says.
		if (devices.isEmpty()) {

			Captions.setEnabledRecursively(panelActions, false);

		}

	}

}
