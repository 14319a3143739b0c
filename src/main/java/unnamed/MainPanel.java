/*
 * Builds a Swing panel whose nested MigLayout sub-panels stack a control strip of toggle buttons,
 * a form of labelled text fields and icon toggles, a position editor preset to a fixed point, a
 * five-column table and a footer row of labels. Every label text and layout constraint is taken
 * from the static strings array, which the static initializer fills once by XOR-decoding two
 * packed blocks with help from plane. The constructor reads RuntimeFlags.getMode partway through
 * and acts on that value only after every component has been added. main starts the program by
 * queueing a PanelLauncher on the AWT event thread.
 */
package unnamed;

import d.Placeable;
import d.Point32;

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

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField thirdField;
	private JTextField fourthField;

	MainPanel self;
	private JTextField firstField;
	private JTextField secondField;
	private JTable table;
	/**
	 * Holds the 83 decoded strings; the constructor reaches them only by index, so the order in
	 * which the initializer writes them fixes what each index means.
	 */
	private static final String[] strings;
	static {
		// Decodes the packed UI strings; the second block uses another seed
		String[] s = new String[83];
		// Shared by both blocks, so the second block's strings are stored after the first block's
		// without resetting the index.
		int c = 0;
		String key = "";
		int l = key.length();
		// Starts one before the data because each pass increments p before reading, and d already
		// holds the first record's length, so the first record spans 0 up to 0 + 27.
		int p = -1;
		char d = '\u001b';
		int seed = 20;
		boolean lastBlock = false;
		while (true) {
			p = p + 1;
			char[] chars = key.substring(p, p + d).toCharArray();
			int i = 0;
			do {
				// Each character is XORed with the block seed combined with one of seven plane
				// values; i restarts at 0 for every string, so the seven-value cycle begins fresh
				// per record.
				chars[i] = (char) (chars[i] ^ (seed ^ plane(i % 7)));
				i = i + 1;
			} while (i < chars.length);
			s[c++] = new String(chars).intern();
			// Moves p onto the character that follows the record, which holds the next record's
			// length; for the first record p becomes 27 and the next read starts at 28.
			p = p + d;
			// More data remains in the current block, so the length character just reached sizes
			// the next record.
			if (p < l) {
				d = key.charAt(p);
				continue;
			}
			// The second block has also been used up, so decoding stops here.
			if (lastBlock) {
				break;
			}
			// Switches to the second block: p is rewound, its first record length and seed differ
			// from the first block's, and lastBlock makes the next exhaustion end the loop.
			key = "";
			l = key.length();
			d = '\016';
			p = -1;
			seed = 17;
			lastBlock = true;
		}
		strings = s;

		initFlag = 0x190;
	}

	private static int initFlag;

	/**
	 * Each sub-panel is created, added to its parent with a constraint string and then given its
	 * own MigLayout before its children are added.
	 */
	public MainPanel() {
		self = this;

		String[] lol = strings;

		// MigLayout's three arguments are layout, column and row constraints, all taken from the
		// decoded table.
		this.setLayout(new MigLayout(lol[51], lol[68], lol[53]));

		JPanel panel = new JPanel();
		this.add(panel, lol[36]);
		panel.setLayout(new MigLayout(lol[10], lol[58], lol[1]));

		JPanel panelb1 = new JPanel();
		panel.add(panelb1, lol[34]);

		JToggleButton toggleButton_2 = new JToggleButton("");

		panelb1.add(toggleButton_2);

		JPanel panelb = new JPanel();
		panel.add(panelb, lol[49]);
		panelb.setLayout(new MigLayout("", lol[57], lol[11]));

		JToggleButton tglbtnNewToggleButton = new JToggleButton("");

		panelb.add(tglbtnNewToggleButton, lol[5]);

		JToggleButton toggleButton = new JToggleButton("");

		panelb.add(toggleButton, lol[67]);

		JToggleButton toggleButton_1 = new JToggleButton("");

		panelb.add(toggleButton_1, lol[12]);

		JButton btnPause = new JButton("");

		panelb.add(btnPause, lol[77]);

		JCheckBox visbCheckBox = new JCheckBox(lol[17]);

		panel.add(visbCheckBox, lol[18]);

		JPanel formPanel = new JPanel();
		formPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.add(formPanel, lol[13]);
		formPanel.setLayout(new MigLayout("", lol[9], lol[22]));

		JPanel formCellPanel1 = new JPanel();
		formPanel.add(formCellPanel1, lol[2]);
		formCellPanel1.setLayout(new MigLayout(lol[10], lol[62], lol[70]));

		JLabel lblNewLabel = new JLabel(lol[23]);

		formCellPanel1.add(lblNewLabel, lol[80]);

		firstField = new JTextField();
		firstField.setColumns(10);
		formCellPanel1.add(firstField, lol[31]);

		JPanel formCellPanel2 = new JPanel();
		formPanel.add(formCellPanel2, lol[28]);
		formCellPanel2.setLayout(new MigLayout(lol[10], lol[50], lol[73]));

		JLabel lblNewLabel2 = new JLabel(lol[42]);

		formCellPanel2.add(lblNewLabel2, lol[38]);

		secondField = new JTextField();
		secondField.setColumns(10);
		formCellPanel2.add(secondField, lol[69]);

		JPanel formCellPanel3 = new JPanel();
		formPanel.add(formCellPanel3, lol[29]);
		formCellPanel3.setLayout(new MigLayout(lol[10], lol[50], lol[63]));

		JPanel formCellImagePanel = new JPanel();
		formCellPanel3.add(formCellImagePanel, lol[60]);
		formCellImagePanel.setLayout(new MigLayout(lol[10], lol[72], lol[52]));

		JLabel lblNewLabel_1 = new JLabel(lol[25]);

		formCellImagePanel.add(lblNewLabel_1, lol[16]);

		JToggleButton bt2 = new JToggleButton("");

		formCellImagePanel.add(bt2, lol[56]);

		// Removes margin, border, focus ring and background fill, so the button draws only its
		// icon, with any text placed to the icon's left.
		bt2.setHorizontalTextPosition(SwingConstants.LEFT);
		bt2.setHorizontalAlignment(SwingConstants.RIGHT);
		bt2.setMargin(new Insets(0, 0, 0, 0));
		bt2.setBorderPainted(false);
		bt2.setFocusPainted(false);
		bt2.setContentAreaFilled(false);
		bt2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Swing shows the selected icon while the toggle is on and the plain icon while it is off,
		// so the image itself shows the button's state.
		bt2.setIcon(IconLoader.load(lol[71], lol[74], 16));
		bt2.setSelectedIcon(IconLoader.load(lol[20], lol[27], 16));

		thirdField = new JTextField();
		formCellPanel3.add(thirdField, lol[24]);

		thirdField.setColumns(10);

		JPanel formCellPanel = new JPanel();
		formPanel.add(formCellPanel, lol[75]);
		formCellPanel.setLayout(new MigLayout(lol[10], lol[50], lol[78]));

		JPanel formCellPictPanelg = new JPanel();
		formCellPanel.add(formCellPictPanelg, lol[60]);
		formCellPictPanelg.setLayout(new MigLayout(lol[10], lol[64], lol[45]));

		JLabel lblNewLabel_1g = new JLabel(lol[6]);

		lblNewLabel_1g.setHorizontalAlignment(SwingConstants.LEFT);

		formCellPictPanelg.add(lblNewLabel_1g, lol[14]);

		JToggleButton sourceButtonb = new JToggleButton("");

		formCellPictPanelg.add(sourceButtonb, lol[0]);
		// Same bare, icon-only styling as bt2, so both icon toggles in the form look alike.
		sourceButtonb.setMargin(new Insets(0, 0, 0, 0));
		sourceButtonb.setHorizontalTextPosition(SwingConstants.LEFT);
		sourceButtonb.setHorizontalAlignment(SwingConstants.RIGHT);
		sourceButtonb.setFocusPainted(false);
		sourceButtonb.setContentAreaFilled(false);
		sourceButtonb.setBorderPainted(false);
		sourceButtonb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		sourceButtonb.setIcon(IconLoader.load(lol[20], lol[7], 16));
		sourceButtonb.setSelectedIcon(IconLoader.load(lol[20], lol[32], 16));

		JTextArea textAreab = new JTextArea();
		textAreab.setText(lol[26]);
		textAreab.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		formCellPanel.add(textAreab, lol[24]);

		JPanel mainPanelColorb_1 = new JPanel();
		formPanel.add(mainPanelColorb_1, lol[81]);
		// a non-zero flag triggers the extra call at the end of the constructor
		int flag = RuntimeFlags.getMode();
		mainPanelColorb_1.setLayout(new MigLayout(lol[10], lol[50], lol[54]));

		JLabel mainLabelSourceColorb_1 = new JLabel(lol[8]);

		mainPanelColorb_1.add(mainLabelSourceColorb_1, lol[39]);

		fourthField = new JTextField();
		fourthField.setColumns(10);
		mainPanelColorb_1.add(fourthField, lol[37]);

		JButton mainButtonSource_1 = new JButton(lol[59]);

		mainPanelColorb_1.add(mainButtonSource_1, lol[47]);

		JPanel panel_1 = new JPanel();
		add(panel_1, lol[79]);
		panel_1.setLayout(new MigLayout("", lol[50], lol[73]));

		JLabel lblNewLabel_3 = new JLabel(lol[55]);

		panel_1.add(lblNewLabel_3, lol[33]);

		PositionEditor pointEditor = new PositionEditor(Messages.defaults,
				false, LinkKind.POSITION3, EditState.ENABLED,
				null);
		panel_1.add(pointEditor, lol[24]);
		// Gives the editor a starting position made of three fixed double coordinates, passed as a
		// Placeable.
		pointEditor.setPoint((Placeable)new Point32(500480.123, 600879.345, 7000.678));
		
		
		JPanel panel_2 = new JPanel();
		add(panel_2, lol[30]);
		panel_2.setLayout(new MigLayout("", lol[9], lol[9]));

		JScrollPane scrollPane = new JScrollPane();
		panel_2.add(scrollPane, lol[60]);

		table = new JTable();
		// Single selection combined with cell selection enabled lets the user select only one cell
		// at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// Starts with four rows of five cells, all null except the empty string in the first row's
		// last column; column headers come from the decoded strings.
		table.setModel(new EditableTableModel(this, new Object[][] {
				{ null, null, null, null, "", },
				{ null, null, null, null, null, },
				{ null, null, null, null, null, },
				{ null, null, null, null, null, }, }, new String[] { lol[65],
				lol[61], lol[19], lol[43], lol[40] }));

		// Equal preferred, minimum and maximum widths pin column 0 at 25 pixels when the table is
		// resized.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);

		table.getColumnModel().getColumn(1).setPreferredWidth(60);

		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);

		// Column 4 cannot be dragged by the user and stays between 25 and 40 pixels wide; column 3
		// keeps JTable's default sizing.
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);

		// Putting the table in the scroll pane's viewport is what makes its column header appear
		// and lets the rows scroll.
		scrollPane.setViewportView(table);

		// Footer row of five labels, each placed by its own constraint string.
		JPanel rootPanel = new JPanel();
		this.add(rootPanel, lol[21]);
		rootPanel.setLayout(new MigLayout("", lol[4], lol[66]));

		JLabel rlabel_1 = new JLabel(lol[35]);
		rootPanel.add(rlabel_1, lol[33]);

		JLabel rlabel_2 = new JLabel(lol[41]);
		rootPanel.add(rlabel_2, lol[76]);

		JLabel rlabel_3 = new JLabel(lol[44]);
		rootPanel.add(rlabel_3, lol[15]);

		JLabel rlabel_4 = new JLabel(lol[82]);
		rootPanel.add(rlabel_4, lol[48]);

		JLabel rlabel_5 = new JLabel(lol[3]);
		rootPanel.add(rlabel_5, lol[46]);

		// Runs only after the whole panel is built, and only for a non-zero mode; the array passed
		// has five elements, all null.
		if (flag != 0) {
			Marker.process(new Marker[5]);
		}
	}

	public static void main(String[] args) {
		// Queues startup to run on the event dispatch thread instead of building Swing components
		// on the main thread.
		EventQueue.invokeLater(new PanelLauncher());
	}

	/**
	 * Supplies one key value for each position 0 to 5; the default branch covers position 6, which
	 * is the only other value that i % 7 can give.
	 */
	private static int plane(int i) {
		switch (i) {
		case 4:
			return 86;
		case 3:
			return 95;
		case 5:
			return 33;
		case 0:
			return 43;
		case 1:
			return 10;
		case 2:
			return 113;
		default:
			return 114;
		}
	}
}
