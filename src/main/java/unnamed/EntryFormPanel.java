/*
 * Builds a Swing form panel whose MigLayout constraints and visible texts all come from
 * `labelTable`, a static string table filled once when the class loads. The constructor nests
 * panels holding a row of unlabeled buttons, a check box, several text fields and labels, two
 * icon-only toggles, a `ChoiceField` preset with a `CalibrationEntry`, and a five-column table
 * backed by `EntryTableModel`. It reads `Flags.mode()` early and, after every component is in
 * place, calls `Startup.run` when that value is nonzero. `main` only queues `ShowPanelTask` on the
 * event queue.
 */
package unnamed;

import geometry.CalibrationEntry;
import geometry.Vector33;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class EntryFormPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField sourceField;
	private JTextField targetField;
	private JTextField nameField;
	/**
	 * Set to this panel at the start of the constructor.
	 */
	EntryFormPanel root;
	/**
	 * Assigned 400 at the same moment `labelTable` is published, at the end of the static
	 * decoding.
	 */
	private static int delayMillis;
	private JTextField valueField;
	private JTable dataTable;
	/**
	 * Holds 83 slots indexed directly by the constructor; it is assigned only after the decoding
	 * loop has finished both blocks, so it is complete before any instance is built.
	 */
	private static final java.lang.String[] labelTable;

	// Decodes the label strings from two encoded blocks of length-prefixed chunks.
	static {
		// Each decoded chunk fills the next slot through `count`, so more than 83 chunks in total
		// would overflow this array.
		String[] strings = new String[83];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		// The first chunk of each block has an implicit length of 8 (`'\b'` is char 8); every
		// later length is the single char stored right after the previous chunk.
		char chunkLength = '\b';
		// Starting at -1 lets the pre-increment on the next pass land on 0, and on later passes
		// skip the length char just read.
		int pos = -1;
		outer: while (true) {
			// The first block uses key 15; the second switches to 33 below.
			int key = 15;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				// The do-while touches index 0 before checking the length, so every chunk must be
				// at least one char long.
				do {
					int mask;
					// The mask cycles through seven values by position, and each char is XORed
					// with `key ^ mask`; for example index 9 gives 9 % 7 = 2, mask 36, and with
					// key 15 the applied value is 15 ^ 36 = 43.
					switch (index % 7) {
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 110;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				// Interning makes equal decoded texts share one instance.
				String decoded = new String(chars).intern();
				// `phase` -1 marks the first block and 0 the second, which is how the same inner
				// loop serves both.
				switch (phase) {
				case 0:
					strings[count++] = decoded;
					// While chars remain, the next length is read and the switch exits to the
					// key-33 setup below, so each further chunk of the second block is decoded
					// with key 33.
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					// Reached only after the last chunk of the second block, which publishes the
					// table and the delay together.
					labelTable = strings;
					delayMillis = 400;
					break outer;
				default:
					strings[count++] = decoded;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						// Restarting the outer loop resets the key to 15 for the next chunk of the
						// first block.
						continue outer;
					}
					// With the first block exhausted, the source, length and position are reset
					// for the second block, and control falls through to set key 33 and phase 0.
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				key = 33;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

	public EntryFormPanel() {
		root = this;
		// MigLayout takes layout, column and row constraints in that order; every nested panel
		// below follows the same pattern.
		setLayout(new MigLayout(labelTable[21], labelTable[33],
				labelTable[56]));

		JPanel panel = new JPanel();
		add(panel, labelTable[52]);
		panel.setLayout(new MigLayout(labelTable[1], labelTable[46],
				labelTable[44]));

		JPanel panel_2 = new JPanel();
		panel.add(panel_2, labelTable[42]);

		// No reference is kept, so nothing can attach a listener to this button later.
		panel_2.add(new JToggleButton(""));

		JPanel panel_1 = new JPanel();
		panel.add(panel_1, labelTable[18]);
		panel_1.setLayout(new MigLayout("", labelTable[47],
				labelTable[29]));

		JToggleButton mirrorHorizontalBtn = new JToggleButton("");
		panel_1.add(mirrorHorizontalBtn, labelTable[58]);

		JToggleButton mirrorVerticalBtn = new JToggleButton("");
		panel_1.add(mirrorVerticalBtn, labelTable[16]);

		JToggleButton rotateCCW90Btn = new JToggleButton("");
		panel_1.add(rotateCCW90Btn, labelTable[82]);

		JButton rotateCW90Btn = new JButton("");
		panel_1.add(rotateCW90Btn, labelTable[43]);

		JCheckBox fixLocationCheckbox = new JCheckBox(
				labelTable[63]);
		panel.add(fixLocationCheckbox, labelTable[0]);

		JPanel panel_7 = new JPanel();
		// Read once here, copied to `code_1` below, and acted on only at the end of the
		// constructor.
		int code = Flags.mode();
		panel_7.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(panel_7, labelTable[71]);
		panel_7.setLayout(new MigLayout("", labelTable[73],
				labelTable[38]));

		JPanel panel_4 = new JPanel();
		panel_7.add(panel_4, labelTable[53]);
		panel_4.setLayout(new MigLayout(labelTable[1], labelTable[75],
				labelTable[27]));

		JLabel lblNewLabel_2 = new JLabel(labelTable[67]);
		panel_4.add(lblNewLabel_2, labelTable[11]);

		nameField = new JTextField();
		nameField.setColumns(10);
		panel_4.add(nameField, labelTable[23]);

		JPanel panel_5 = new JPanel();
		panel_7.add(panel_5, labelTable[19]);
		panel_5.setLayout(new MigLayout(labelTable[1], labelTable[34],
				labelTable[31]));

		JLabel lblNewLabel_5 = new JLabel(labelTable[77]);
		panel_5.add(lblNewLabel_5, labelTable[70]);

		valueField = new JTextField();
		valueField.setColumns(10);
		panel_5.add(valueField, labelTable[54]);

		JPanel panel_6 = new JPanel();
		panel_7.add(panel_6, labelTable[9]);
		panel_6.setLayout(new MigLayout(labelTable[1], labelTable[34],
				labelTable[57]));

		JPanel panel_11 = new JPanel();
		panel_6.add(panel_11, labelTable[37]);
		panel_11.setLayout(new MigLayout(labelTable[1], labelTable[15],
				labelTable[78]));

		JLabel lblNewLabel_6 = new JLabel(labelTable[65]);
		panel_11.add(lblNewLabel_6, labelTable[50]);

		// With the margin, border, focus ring and content area all removed, only the icon is
		// drawn, and the selected icon is the sole sign of the toggle state.
		final JToggleButton sourceBrowseBtn = new JToggleButton("");
		panel_11.add(sourceBrowseBtn, labelTable[20]);
		sourceBrowseBtn.setHorizontalTextPosition(SwingConstants.LEFT);
		sourceBrowseBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		sourceBrowseBtn.setMargin(new Insets(0, 0, 0, 0));
		sourceBrowseBtn.setBorderPainted(false);
		sourceBrowseBtn.setFocusPainted(false);
		sourceBrowseBtn.setContentAreaFilled(false);
		sourceBrowseBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		sourceBrowseBtn.setIcon(IconLoader.loadIcon(labelTable[12],
				labelTable[48], 16));
		sourceBrowseBtn.setSelectedIcon(IconLoader
				.loadIcon(labelTable[40],
						labelTable[13],
						16));

		sourceField = new JTextField();
		panel_6.add(sourceField, labelTable[59]);
		sourceField.setColumns(10);

		JPanel panel_10 = new JPanel();
		panel_7.add(panel_10, labelTable[72]);
		panel_10.setLayout(new MigLayout(labelTable[1], labelTable[34],
				labelTable[26]));

		JPanel panel_12 = new JPanel();
		int code_1 = code;
		panel_10.add(panel_12, labelTable[37]);
		panel_12.setLayout(new MigLayout(labelTable[1], labelTable[74],
				labelTable[35]));

		JLabel lblNewLabel_7 = new JLabel(labelTable[28]);
		lblNewLabel_7.setHorizontalAlignment(SwingConstants.LEFT);
		panel_12.add(lblNewLabel_7, labelTable[69]);

		final JToggleButton targetBrowseBtn = new JToggleButton("");
		panel_12.add(targetBrowseBtn, labelTable[68]);
		targetBrowseBtn.setMargin(new Insets(0, 0, 0, 0));
		targetBrowseBtn.setHorizontalTextPosition(SwingConstants.LEFT);
		targetBrowseBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		targetBrowseBtn.setFocusPainted(false);
		targetBrowseBtn.setContentAreaFilled(false);
		targetBrowseBtn.setBorderPainted(false);
		targetBrowseBtn
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		targetBrowseBtn.setIcon(IconLoader.loadIcon(
				labelTable[40], labelTable[66],
				16));
		targetBrowseBtn.setSelectedIcon(IconLoader.loadIcon(
				labelTable[40], labelTable[60],
				16));

		JTextArea notesArea = new JTextArea();
		notesArea.setText(labelTable[14]);
		notesArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Shares the constraint used for `sourceField` in its sibling panel.
		panel_10.add(notesArea, labelTable[59]);

		JPanel panel_16 = new JPanel();
		panel_7.add(panel_16, labelTable[2]);
		panel_16.setLayout(new MigLayout(labelTable[1], labelTable[34],
				labelTable[55]));

		JLabel lblNewLabel_3 = new JLabel(labelTable[4]);
		panel_16.add(lblNewLabel_3, labelTable[17]);

		targetField = new JTextField();
		targetField.setColumns(10);
		panel_16.add(targetField, labelTable[36]);

		JButton mapRefreshBtn = new JButton(labelTable[22]);
		panel_16.add(mapRefreshBtn, labelTable[10]);

		JPanel panel_3 = new JPanel();
		add(panel_3, labelTable[62]);
		panel_3.setLayout(new MigLayout("", labelTable[34],
				labelTable[31]));

		JLabel lblNewLabel = new JLabel(labelTable[39]);
		panel_3.add(lblNewLabel, labelTable[3]);

		ChoiceField choiceField = new ChoiceField(
				Messages.current, false,
				ItemKind.POSITION3, ItemState2.ENABLED, null);
		panel_3.add(choiceField, labelTable[59]);
		// The three coordinates are the field's initial content, shown before any user input.
		choiceField
				.setEntry(new CalibrationEntry(
						500480.123, 600879.345, 7000.678));

		JPanel panel_17 = new JPanel();
		add(panel_17, labelTable[32]);
		panel_17.setLayout(new MigLayout("", labelTable[73],
				labelTable[73]));

		JScrollPane scrollPane = new JScrollPane();
		panel_17.add(scrollPane, labelTable[37]);

		dataTable = new JTable();
		dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataTable.setBackground(SystemColor.controlLtHighlight);
		dataTable.setBorder(null);
		dataTable.setCellSelectionEnabled(true);
		JTable table = dataTable;
		// Four rows by five columns; only the first row's last cell starts as an empty string and
		// the rest are null. The header array below must also have five entries, because column
		// index 4 is configured afterwards.
		Object[][] obs = new Object[][] { { null, null, null, null, "" },
				{ null, null, null, null, null },
				{ null, null, null, null, null },
				{ null, null, null, null, null }, };
		String[] cols = new String[] { labelTable[7], labelTable[49],
				labelTable[25], labelTable[64], labelTable[30] };
		// The model receives this panel as well as the data and headers.
		table.setModel(new EntryTableModel(this, obs,
				cols));
		// Equal preferred, minimum and maximum widths pin column 0 at 25 pixels; column 4 is
		// likewise kept between 25 and 40 and cannot be resized.
		dataTable.getColumnModel().getColumn(0).setPreferredWidth(25);
		dataTable.getColumnModel().getColumn(0).setMinWidth(25);
		dataTable.getColumnModel().getColumn(0).setMaxWidth(25);
		dataTable.getColumnModel().getColumn(1).setPreferredWidth(60);
		dataTable.getColumnModel().getColumn(2).setPreferredWidth(150);
		dataTable.getColumnModel().getColumn(2).setMinWidth(60);
		dataTable.getColumnModel().getColumn(4).setResizable(false);
		dataTable.getColumnModel().getColumn(4).setPreferredWidth(40);
		dataTable.getColumnModel().getColumn(4).setMinWidth(25);
		dataTable.getColumnModel().getColumn(4).setMaxWidth(40);
		// Placing the table in the scroll pane's viewport lets the header show above the rows.
		scrollPane.setViewportView(dataTable);

		JPanel panel_2_1_1 = new JPanel();
		add(panel_2_1_1, labelTable[5]);
		panel_2_1_1.setLayout(new MigLayout("", labelTable[24],
				labelTable[80]));

		JLabel lblNewLabel_1 = new JLabel(labelTable[45]);
		panel_2_1_1.add(lblNewLabel_1, labelTable[3]);

		JLabel lblNewLabel_18 = new JLabel(labelTable[79]);
		panel_2_1_1.add(lblNewLabel_18, labelTable[6]);

		JLabel lblNewLabel_19 = new JLabel(labelTable[61]);
		panel_2_1_1.add(lblNewLabel_19, labelTable[76]);

		JLabel lblNewLabel_20 = new JLabel(labelTable[41]);
		panel_2_1_1.add(lblNewLabel_20, labelTable[81]);

		JLabel lblNewLabel_21 = new JLabel(labelTable[51]);
		panel_2_1_1.add(lblNewLabel_21, labelTable[8]);
		// Runs only when `Flags.mode()` returned nonzero, after the whole form is built, and
		// passes an array of four null elements.
		if (code_1 != 0) {
			Startup.run(new String[4]);
		}

	}

	public static void main(String[] args) {
		// `invokeLater` runs `ShowPanelTask` on the event dispatch thread rather than the main
		// thread.
		EventQueue.invokeLater((new ShowPanelTask()));
	}
}
