/*
 * Builds a Swing window that shows an Account2 entry's current links in a table and lets the user
 * pick another item of the same project to link to it. Every visible text and layout constraint is
 * read from the TEXTS table, which the static initializer fills once through decode. The
 * constructor sets entry, project and entriesByName, then calls addTargetPicker to fill the name
 * map and the combo box from the project's other items. Rows go into tableModel and entries
 * together: first one for each existing link, then one each time the add button runs with a known
 * name selected. The OK button links only the name currently chosen in the combo box, records the
 * entry among that target's referrers, and hides the window.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class EntryDialog extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPane;
	DefaultTableModel tableModel;
	JTable table;
	Controller session;
	private Account2 entry = null;
	Entry2 project = null;
	/**
	 * Grows in step with the table: every place that adds a row also appends the same Account2
	 * here, in the same order.
	 */
	ArrayList<Account2> entries = new ArrayList<Account2>();
	/**
	 * Maps names to the project's items other than entry; addTargetPicker fills it, and the OK and
	 * add buttons look up the combo selection in it. If two items share a name, the later one in
	 * project order replaces the earlier.
	 */
	private HashMap<String, Account2> entriesByName;

	private JTextField nameField;
	private JComboBox targetBox;

	/**
	 * Holds 69 strings looked up by fixed index throughout the class.
	 */
	private static final String[] TEXTS;

	static {
		// decodes the two packed string tables, the first with key 62 and the second with key 71
		String[] texts = new String[69];
		// Shared by both tables, so the second table's strings are stored right after the first
		// table's.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk's length is given here; each later length is the char just after the
		// previous chunk. Trace: chunk at 0..20, position becomes 21, charAt(21) is the next
		// length, and the next pass starts reading at 22.
		char chunkLength = '\u0015';
		int position = -1;
		int key = 62;
		boolean secondPart = false;
		while (true) {
			position++;
			texts[count++] = decode(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Reaching the end of the first table switches to the second data and key; reaching
			// the end of the second ends the loop.
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0015';
			position = -1;
			key = 71;
		}
		TEXTS = texts;
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles through seven values by index mod 7.
	 * For key 62 at index 0: 62 ^ 61 = 3, and index 7 uses the same 3. The result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 61;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 122;
				break;
			case 5:
				mask = 4;
				break;
			default:
				mask = 38;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ArrayList<Account2> getEntries() {
		return this.entries;
	}

	/** The dialog of the first entry of the point. */
	public EntryDialog(String title, Controller session, Item4 point) {
		// get(0) needs the point's entry list to hold at least one element.
		this(title, session, point.getEntries().get(0));
	}

	public EntryDialog(String title, Controller session, Account2 entry) {
		// When keys is non-null, RuntimeFlags.mark is called for an entry with links, and
		// addTargetPicker leaves the combo box empty.
		int[] keys = BasePanel.getKeys();
		entriesByName = new HashMap<String, Account2>();
		this.session = session;
		this.entry = entry;
		this.project = (Entry2) entry.getProject();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", TEXTS[32], TEXTS[64]));

		JPanel resultsPanel = new JPanel();
		contentPane.add(resultsPanel, TEXTS[14]);
		resultsPanel.setLayout(new MigLayout("", TEXTS[32], TEXTS[24]));

		addWindowFocusListener(new FocusHandler(this));

		// Must come after entry, project and entriesByName are assigned, because addTargetPicker
		// reads all three.
		addTargetPicker(resultsPanel);

		JPanel panel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		panel.setLayout(new MigLayout("", TEXTS[32], TEXTS[24]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				TEXTS[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(scrollPane, TEXTS[14]);
		contentPane.add(panel, TEXTS[50]);

		Object[] columnNames = new Object[] { TEXTS[61], TEXTS[3], TEXTS[59], TEXTS[37], TEXTS[42], TEXTS[46],
				TEXTS[49], TEXTS[45] };
		tableModel = new EntryTableModel(this, null, columnNames);
		// Each link is cast to Account2 and becomes both an entries element and a table row with
		// eight values in column order.
		if (entry.getLinks().size() > 0) {
			if (keys != null) {
				RuntimeFlags.mark(new String[2]);
			}

			for (BaseItem cb : entry.getLinks()) {
				Account2 e = (Account2) cb;
				entries.add(e);
				Object[] row = new Object[] { e.getId(), e.getName(), e.getOwner().getLabel(),
						e.getKind().getCode(), e.getReference(), e.getValue(), e.getAttribute(TEXTS[26]),
						e.getAttributeText(TEXTS[26]) };
				tableModel.addRow(row);
			}
		}
		table = new EntryTable2(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new RemoveRowListener(this));

		JPanel buttonPane = new JPanel();
		contentPane.add(buttonPane, TEXTS[66]);
		JButton okButton = new JButton(TEXTS[4]);
		// Reads the combo box, not the table rows. An unknown or missing selection only hides the
		// window without linking.
		okButton.addActionListener((e) -> {
			String name = (String) targetBox.getSelectedItem();
			Account2 target = entriesByName.get(name);
			if (target != null) {
				this.entry.addLink(target);
				target.getReferrers().add(entry);
			}
			this.setVisible(false);
		});

		buttonPane.setLayout(new MigLayout("", TEXTS[25], TEXTS[36]));
		buttonPane.add(okButton, TEXTS[54]);
		JButton cancelButton = new JButton(TEXTS[39]);
		cancelButton.addActionListener(e -> {
			setVisible(false);
		});
		buttonPane.add(cancelButton, TEXTS[9]);
		// The fixed text from describe is handed to Messages for the link button.
		Messages messages = new Messages(null, describe());
		JButton linkButton = ButtonFactory.createButton(null, TEXTS[38], TEXTS[38], TEXTS[38], TEXTS[38],
				TEXTS[20], null, new ActionHandler(this, ""), messages, 32);
		linkButton.setSelected(false);
		buttonPane.add(linkButton, TEXTS[15]);

	}

	/**
	 * Concatenates fixed pieces of TEXTS in a set order; the result does not depend on any field
	 * of the dialog.
	 */
	public String describe() {
		String description = TEXTS[7] + TEXTS[18];
		String _id = TEXTS[29];
		if (_id != null) {
			description += TEXTS[13] + _id + TEXTS[28];
		}
		description += TEXTS[10];
		description += TEXTS[11];
		description += TEXTS[5];
		description += TEXTS[8];
		description += TEXTS[67];
		description += TEXTS[40];
		description += TEXTS[22];
		description += TEXTS[23];
		description += TEXTS[48];
		description += TEXTS[43];
		description += TEXTS[27];
		description += TEXTS[23];
		description += TEXTS[58];
		description += TEXTS[35];
		description += TEXTS[68];
		description += TEXTS[23];
		description += TEXTS[30];
		description += TEXTS[21];
		description += TEXTS[23];
		description += TEXTS[51];
		description += TEXTS[62];
		description += TEXTS[23];
		description += TEXTS[17];
		description += TEXTS[2];

		return description;
	}

	private void addTargetPicker(JPanel panel) {
		int[] keys = BasePanel.getKeys();
		int pos = 0;
		// Sized one less than the item count, which relies on entry appearing exactly once among
		// the project's items.
		String[] entryNames = new String[project.getItems().size() - 1];

		for (BaseItem element : project.getItems()) {
			Account2 ie = (Account2) element;

			if (ie != entry) {
				entryNames[pos] = ie.getName();
				entriesByName.put(ie.getName(), ie);
				pos++;
			}
		}

		JPanel creationPanel = new JPanel();
		creationPanel
				.setLayout(new MigLayout("", TEXTS[55], TEXTS[56]));
		creationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				TEXTS[47], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(creationPanel, TEXTS[60]);

		JLabel lblNameOfNew = new JLabel(TEXTS[57]);
		creationPanel.add(lblNameOfNew, TEXTS[6]);

		nameField = new JTextField();
		nameField.setText(entry.getName());
		creationPanel.add(nameField, TEXTS[53]);
		nameField.setColumns(10);

		JPanel panel_2 = new JPanel();
		panel_2.setLayout(new MigLayout("", TEXTS[32], TEXTS[24]));
		panel_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				TEXTS[31], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(panel_2, TEXTS[33]);

		JLabel lblNewLabel = new JLabel(TEXTS[34]);
		panel_2.add(lblNewLabel, TEXTS[52]);

		// the names are only offered while no keys are loaded
		if (entryNames != null && entryNames.length > 0 && keys == null) {
			// With an empty box, getSelectedItem yields null, the map lookup finds nothing, and
			// both the add and OK buttons then do nothing but hide or return.
			this.targetBox = new JComboBox(entryNames);
		} else {
			this.targetBox = new JComboBox();
		}
		this.targetBox.addActionListener((e) -> {

		});
		panel_2.add(targetBox, TEXTS[19]);

		JButton multilinkButton = new JButton(TEXTS[41]);
		multilinkButton.addActionListener((e) -> {
		});
		panel_2.add(multilinkButton, TEXTS[16]);

		JButton targetButton = new JButton(TEXTS[44]);
		// Adds the selected item even if it is already in the table, so entries and the rows may
		// hold duplicates. Unlike the constructor, the value column here reads attribute
		// TEXTS[63].
		targetButton.addActionListener((e) -> {

			String name = (String) targetBox.getSelectedItem();
			Account2 some = this.entriesByName.get(name);
			if (some == null) {
				return;
			}
			entries.add(some);
			Object[] row = new Object[] { some.getId(), some.getName(), some.getOwner().getLabel(),
					some.getKind().getCode(), some.getReference(), some.getValue(), some.getAttribute(TEXTS[63]),
					some.getAttributeText(TEXTS[26]) };
			tableModel.addRow(row);
		});

		panel_2.add(targetButton, TEXTS[1]);

		JSeparator separator = new JSeparator();
		panel_2.add(separator, TEXTS[65]);

		JSeparator separator_1 = new JSeparator();
		panel_2.add(separator_1, TEXTS[12]);

	}

	@Override
	public boolean handleKey(KeyEvent ke) {
		return false;
	}

	/**
	 * These listener methods do nothing; clicks on the table are handled by the RemoveRowListener
	 * attached in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

}
