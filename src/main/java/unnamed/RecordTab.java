package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import model.Category;
import net.miginfocom.swing.MigLayout;

/**
 * Tab that lists an account's records in a table and adds new ones from the options form; every
 * visible text is looked up by index in strings4.
 */
public class RecordTab extends BasePanel {

	public RecordTab(String title, MainFrame mainFrame, Item4 account) {
		super(title, mainFrame, account);
		// The borders are set before refresh() so that any rebuild it triggers already sees the
		// titled groups.
		nameGroup.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[4], TitledBorder.CENTER, TitledBorder.TOP, null,
				null));
		optionsGroup.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[25], TitledBorder.CENTER, TitledBorder.TOP, null,
				null));
		refresh();
	}

	@Override
	protected void buildOptions() {

		Category defaultCategory = account.getConfig().getCategory();
		// Shared row counter for the MigLayout constraints, passed to FormHelper.createForm and
		// CheckBoxHandler2 so all of them read and move the same value; each constraint string
		// reads its value at the moment it is built.
		AtomicInteger row = new AtomicInteger(5);

		final EntryForm form = FormHelper.createForm(optionsGroup,
				strings4[23], strings4[17], defaultCategory, row);
		form.clear();
		form.setEnabled(true);
		form.setEditable(true);

		JPanel datePanel = new JPanel();
		datePanel.setLayout(
				new MigLayout("", strings4[7], strings4[21]));

		JLabel datesLabel = new JLabel(strings4[15]);
		optionsGroup.add(datesLabel, strings4[3] + row + strings4[12]);
		datesLabel.setToolTipText(buildInfoText());

		this.checkBox = new JCheckBox(strings4[9], true);
		optionsGroup.add(this.checkBox, strings4[10] + row + strings4[1]);
		// The handler gets the date panel and the row counter; the panel itself is not added to
		// optionsGroup here.
		this.checkBox.addActionListener(new CheckBoxHandler2(this, datePanel, row));

		JButton pickDateStartButton = new JButton(strings4[2]);
		pickDateStartButton.addActionListener(e -> startPicker.setVisible(true));
		datePanel.add(pickDateStartButton, strings4[14]);

		JButton pickDateEndButton = new JButton(strings4[26]);
		pickDateEndButton.addActionListener(e -> endPicker.setVisible(true));
		datePanel.add(pickDateEndButton, strings4[20]);
		JButton addRecordButton = new JButton(strings4[18]);
		// Everything is read when the button is clicked, not when the form is built, so the
		// current text, checkbox state, picker dates and category are used.
		addRecordButton.addActionListener(e -> {
			String name = form.textField.getText();
			boolean suppressYear = checkBox
					.isSelected();
			Date startDate = startPicker.getDate();
			Date endDate = endPicker.getDate();
			Category category = form.category;
			// The id is the list size plus one, as text: with 3 records the new one gets "4".
			Record3 r = new Record3(account.getRecords().size() + 1 + "", //
					name, //
					category, //
					account.currentTime().getTimeInMillis(), suppressYear, startDate.getTime(),
					endDate.getTime());
			// The record goes into the account list and straight into the table model, so the
			// table stays in step without being refilled.
			account.getRecords().add(r);
			tableModel.addRow(new Object[] { r.getId(), r.getName(), r.getCategory().toString(), FormUtils.round3(r.getAmount()),
					DateFormats.format(new Date(r.getStartMillis()), strings4[8]),
					DateFormats.format(new Date(r.getEndMillis()), strings4[8]) });
		});

		// Moves the counter two rows past the date controls before placing the add button, e.g.
		// from 6 to 8.
		row.set(row.get() + 2);
		optionsGroup.add(addRecordButton, strings4[0] + row + strings4[22] + row + strings4[1]);

	}

	/**
	 * Six headers, in the same order as the cells built in fillTable and in the add listener: id,
	 * name, category, amount, start, end.
	 */
	@Override
	protected Object[] getColumnNames() {
		Object[] columnNames = //
				new Object[] { strings4[19], strings4[5], strings4[16], strings4[13], strings4[24], strings4[11], };
		return columnNames;
	}

	@Override
	protected void fillTable() {
		if (account.getRecords().size() > 0) {
			for (Record3 r : account.getRecords()) {
				tableModel.addRow(new Object[] { r.getId(), r.getName(),
						r.getCategory().toString(), //
						FormUtils.round3(r.getAmount()),
						DateFormats.format(new Date(r.getStartMillis()), strings4[6]),
						DateFormats.format(new Date(r.getEndMillis()), strings4[8])
				});
			}
		}
	}

	/**
	 * Filled once by the static block; the code indexes it from 0 to 26.
	 */
	private static final String[] strings4;

	// Decodes the UI strings from two encoded blocks of length-prefixed parts.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 7;
		int offset = -1;
		int cipher = 85;
		boolean lastBlock = false;
		while (true) {
			// The pre-increment skips the length character in front of each part; the first part
			// has a fixed length of 7.
			String rawPart = encoded.substring(++offset, offset + partLength);
			char[] array = rawPart.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 55;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 41;
						break;
					case 3:
						key = 93;
						break;
					case 4:
						key = 91;
						break;
					case 5:
						key = 123;
						break;
					default:
						key = 65;
						break;
				}
				// Each character is XORed with the block value combined with a key that repeats
				// every seven positions.
				array[index] = (char) (array[index] ^ (cipher ^ key));
				index++;
			} while (index < array.length);
			decoded[count++] = new String(array).intern();
			// The character just after a part gives the length of the next part.
			if ((offset += partLength) < length) {
				partLength = encoded.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block starts over with a new first length and block value; count keeps
			// rising, so both blocks fill the same array.
			encoded = "";
			length = encoded.length();
			partLength = 41;
			offset = -1;
			cipher = 16;
			lastBlock = true;
		}
		strings4 = decoded;
	}
}
