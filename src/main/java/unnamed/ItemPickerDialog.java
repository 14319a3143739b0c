/*
 * A Swing window for choosing other members of one account's team, listing the chosen accounts in
 * a table and linking one of them to that account. The constructor builds the layout, and
 * addChoiceSection fills the combo box and the name-to-account map that both the add and OK
 * handlers read. The table is first filled from the account's existing links, and the add button
 * appends more rows. The items list and the table rows grow together in the same order, and
 * getSelectedGroups is derived from that list. Every label, layout constraint and value key comes
 * from the STRINGS table, which is built by the static initializer.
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

/**
 * The five mouse callbacks are empty, and handleKey always reports false.
 */
public class ItemPickerDialog extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
    DefaultTableModel tableModel;
    JTable table;
	Controller controller = null;
	private Account member = null;
	Callback team = null;
	/**
	 * Accounts shown in the table, in row order; it can hold the same account twice, because the
	 * add handler does not check for duplicates.
	 */
	ArrayList<Account> items = new ArrayList<Account>();
	/**
	 * Maps a teammate's name to its Account; if two teammates share a name, the later put wins, so
	 * that combo entry resolves to the last one.
	 */
	private HashMap<String, Account> itemsByName = new HashMap<String, Account>();
	/**
	 * Returns the list itself, so callers see rows added later.
	 */
	public ArrayList<Account> getItems() {
		return items;
	}
	/** The groups of the items chosen in the dialog, each once. */
	public ArrayList<Group> getSelectedGroups() {
		// Groups keep the order in which they are first seen: items A with groups [g1, g2] and B
		// with [g2, g3] give [g1, g2, g3].
		final ArrayList<Group> groups = new ArrayList<>();
		for (final Account a : items) {
			for (final Group g : a.getGroups()) {
				if (!groups.contains(g)) {
					groups.add(g);
				}
			}
		}
		return groups;
	}
	private JTextField nameField;
	private JComboBox choiceBox;


	/**
	 * item must be non-null and its team must be a Callback, or the cast below throws.
	 */
	public ItemPickerDialog(String title, Controller controller, Account item) {
		setTitle(title);
		setAlwaysOnTop(true);
		this.controller = controller;
		member = item;
		team = (Callback) member.getTeam();
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700,700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[38]));

		JPanel lowerPanel = new JPanel();
		contentPanel.add(lowerPanel, STRINGS[7]);
		lowerPanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[20]));

		addWindowFocusListener(new WindowFocusHandler2(this));

		// Runs before the buttons are built; it fills itemsByName and choiceBox, which the OK
		// handler reads.
		addChoiceSection(lowerPanel);
		JPanel itemListSection = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		itemListSection.setLayout(new MigLayout("", STRINGS[47], STRINGS[20]));
		itemListSection.setBorder(
		    new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[8],
		        TitledBorder.CENTER, TitledBorder.TOP, null, null));
		itemListSection.add(scrollPane, STRINGS[7]);
		contentPanel.add(itemListSection, STRINGS[25]);

		Object[] columnNames = new Object[]{STRINGS[32], STRINGS[11], STRINGS[17], STRINGS[39], STRINGS[36], STRINGS[22], STRINGS[6], STRINGS[37]};
		tableModel = new RowTableModel2(this, null, columnNames);

		// Each linked item must be an Account; it goes into items and becomes a row whose eight
		// cells follow the columnNames order.
		if (member.getLinkedItems().size() > 0) {
			for (BaseItem t : member.getLinkedItems()) {
				Account credits = (Account)t;
				items.add(credits);
				Object[] objects = new Object[8];
				objects[0] = credits.getId();
				objects[1] = credits.getName();
				objects[2] = credits.getKind().getLabel();
				objects[3] = credits.getState().getText();
				objects[4] = credits.getRank();
				objects[5] = credits.getRole();
				objects[6] = credits.getValue(STRINGS[41]);
				objects[7] = credits.getValueText(STRINGS[41]);
				tableModel.addRow(objects);
			}			
		}

		table = new ObjectTable(this, tableModel);	
		scrollPane.setViewportView(table);	
		table.addMouseListener(new TableMouseHandler(this));

        JPanel panel1 = new JPanel();
		contentPanel.add(panel1, STRINGS[51]);
		JButton okayButton = new JButton(STRINGS[21]);
		// The link comes from the combo selection, not from the table rows; it is made both ways,
		// and with no selection or an unknown name only the window is hidden.
		okayButton.addActionListener(e -> {
			String objectName = (String) choiceBox.getSelectedItem();
			Account dlg = itemsByName.get(objectName);
			if (dlg != null) {
				member.addLink(dlg);
				dlg.getLinkedBy().add(member);
			}

			setVisible(false);
		});	

		panel1.setLayout(new MigLayout("", STRINGS[26], STRINGS[40]));
		panel1.add(okayButton, STRINGS[54]);

		JButton cancelButton = new JButton(STRINGS[56]);
        // Hides the window without changing any links.
        cancelButton.addActionListener(e -> setVisible(false));	
		panel1.add(cancelButton, STRINGS[4]);
		String imageName = STRINGS[18];
		int btnWidth = 32;
		// The help text is built once, before the button that shows it is created.
		String help = buildHelpStr();
		Messages msgs = new Messages(null,help);
		JButton addMemberDialogButton = ButtonFactory.create(null, imageName, imageName, imageName, imageName, STRINGS[42], null, new ClickAction(this, ""), msgs, btnWidth);
		addMemberDialogButton.setSelected(false);
		panel1.add(addMemberDialogButton, STRINGS[67]);

	}

	// Assembles the help text passed to the add button.
	public String buildHelpStr() {
		// Pieces are appended in a fixed order, and hdr is reused as a temporary; only the first
		// header is checked for null.
		String hdr = STRINGS[13];
		String html = STRINGS[59];
		html = html + STRINGS[49];
		if (hdr != null) {
			html = html + STRINGS[2] + hdr + STRINGS[27];
		}
		String str01 = STRINGS[55];
		html = html + str01;
		hdr = STRINGS[68];
		html = html + hdr;
		hdr = STRINGS[65];
		html = html + hdr;
		hdr = STRINGS[63];
		html = html + hdr;
		hdr = STRINGS[60];
		html = html + hdr;
		hdr = STRINGS[9];
		html = html + hdr;
		hdr = STRINGS[64];
		html = html + hdr;
		hdr = STRINGS[45];
		html = html + hdr;
		hdr = STRINGS[30];
		html = html + hdr;
		hdr = STRINGS[16];
		html = html + hdr;
		hdr = STRINGS[23];
		html = html + hdr;
		hdr = STRINGS[45];
		html = html + hdr;
		hdr = STRINGS[35];
		html = html + hdr;
		hdr = STRINGS[24];
		html = html + hdr;
		hdr = STRINGS[10];
		html = html + hdr;
		hdr = STRINGS[45];
		html = html + hdr;
		hdr = STRINGS[53];
		html = html + hdr;
		hdr = STRINGS[5];
		html = html + hdr;
		hdr = STRINGS[45];
		html = html + hdr;
		hdr = STRINGS[3];
		html = html + hdr;
		hdr = STRINGS[33];
		html = html + hdr;
		hdr = STRINGS[45];
		html = html + hdr;
		hdr = STRINGS[0];
		html = html + hdr;
		hdr = STRINGS[31];
		html = html + hdr;
		return html;
	}

	/**
	 * Builds the name panel and the combo panel, and registers each teammate other than member in
	 * itemsByName.
	 */
	private void addChoiceSection(JPanel lowerPanel) {
		Account m = null;
		ArrayList<BaseItem> teams = team.getMembers();
		// The array has one slot fewer than the team list, so member must appear exactly once
		// among the members; a team holding only member gives an empty array and an empty combo.
		String[] teamNames = new String[teams.size() - 1];
		int count = 0;

		for (BaseItem t : teams) {
			m = (Account) t;
			// Compares by reference, so only the same object as member is skipped.
			if (m != member) {
				teamNames[count] = m.getName();
				itemsByName.put(m.getName(),m);
				count++;
			}
		}

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", STRINGS[29], STRINGS[50]));
		namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[48],
		    TitledBorder.CENTER, TitledBorder.TOP, null, null));
		lowerPanel.add(namePanel, STRINGS[58]);

		JLabel nameLabel = new JLabel(STRINGS[57]);
		namePanel.add(nameLabel, STRINGS[14]);

		nameField = new JTextField();
		// Prefilled with the edited account's own name.
		nameField.setText(member.getName());
		namePanel.add(nameField, STRINGS[61]);
		nameField.setColumns(10);

		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[20]));
		comboPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[28],
		    TitledBorder.CENTER, TitledBorder.TOP, null, null));
		lowerPanel.add(comboPanel, STRINGS[1]);

		JLabel comboLabel = new JLabel(STRINGS[15]);
		comboPanel.add(comboLabel, STRINGS[43]);

		if (teamNames != null && teamNames.length > 0) {
			choiceBox = new JComboBox(teamNames);
		} else {
			choiceBox = new JComboBox();
		}
        choiceBox.addActionListener(e -> {});
		comboPanel.add(choiceBox, STRINGS[52]);

		JButton btnEdit = new JButton(STRINGS[46]);
        btnEdit.addActionListener(e -> {});
		comboPanel.add(btnEdit, STRINGS[12]);

		JButton btnAdd = new JButton(STRINGS[19]);
		// Appends the chosen account to items and to the table, keeping both in step; picking the
		// same name twice adds two rows.
		btnAdd.addActionListener(e -> {
			String objectName = (String) choiceBox.getSelectedItem();
			Account dlg = itemsByName.get(objectName);
			if (dlg == null) {
				return;
			}
			items.add(dlg);
			Object[] objects = new Object[8];
			objects[0] = dlg.getId();
			objects[1] = dlg.getName();
			objects[2] = dlg.getKind().getLabel();
			objects[3] = dlg.getState().getText();
			objects[4] = dlg.getRank();
			objects[5] = dlg.getRole();
			objects[6] = dlg.getValue(STRINGS[34]);
			objects[7] = dlg.getValueText(STRINGS[41]);
			tableModel.addRow(objects);
		});
		comboPanel.add(btnAdd, STRINGS[44]);

		JSeparator separator2 = new JSeparator();
		comboPanel.add(separator2, STRINGS[66]);

		JSeparator separator1 = new JSeparator();
		comboPanel.add(separator1, STRINGS[62]);
	}

	@Override
	public void mouseClicked(MouseEvent mE) {
	}

	@Override
	public void mousePressed(MouseEvent mE) {
	}

	@Override
	public void mouseReleased(MouseEvent mE) {
	}

	@Override
	public void mouseEntered(MouseEvent mE) {
	}

	@Override
	public void mouseExited(MouseEvent mE) {
	}

	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		return false;
	}

	/**
	 * Indexed by fixed positions throughout the class; it holds 69 entries.
	 */
	private static final String[] STRINGS;
	// Decodes the packed string table: each chunk is prefixed by its length
	// and XOR-masked with a per-part key and a 7-entry position mask.
	static {
		String[] decoded = new String[69];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		int key = 15;
		boolean secondPart = false;
		// Each pass decodes one chunk; the character after a chunk gives the next chunk's length,
		// and when the first part is used up, the loop switches once to the second part with its
		// own key and start length.
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int p = 0;
			do {
				int mask;
				switch (p % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 13;
					break;
				}
				// Each character is XORed with the part key combined with a mask that repeats
				// every seven positions.
				chars[p] = (char) (chars[p] ^ (key ^ mask));
				p++;
			} while (p < chars.length);
			// Interning makes equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u001f';
			pos = -1;
			key = 5;
			secondPart = true;
		}
		// Assigned only after both parts are decoded.
		STRINGS = decoded;
	}

}
