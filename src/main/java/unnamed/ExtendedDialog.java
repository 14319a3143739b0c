/*
 * Builds a Swing dialog on top of BaseDialog that lists the current account's history in a
 * nine-column table and offers controls for picking another account of the selected item, adding
 * or removing rows, and, behind a feature flag, member selection and sub-dialogs. All visible text
 * and layout constraints are read by index from the static labels2 table. The overridden building
 * hooks share state: buildComboBoxes fills itemsByName and targetCombo, which
 * buildExtendedControls then reads, so the combo boxes must be built first. Listener objects
 * receive the dialog itself and work through its package-visible fields and name-to-object maps.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ExtendedDialog extends BaseDialog implements KeyHandler, MouseListener {

	/**
	 * Maps each account name to an account of the selected item, excluding this dialog's own
	 * account. It is filled by buildComboBoxes and returned by getAccounts. When two accounts
	 * share a name, the later one replaces the earlier entry.
	 */
	HashMap<String, Account> itemsByName = new HashMap<>();

	private HashMap<String, Entry> groupsByName = new HashMap<>();

	FieldRow headTarget = null;
	FieldRow tailTarget = null;
	private List<Section> sections;
	JComboBox targetCombo;
	JComboBox topCombo = null;
	private JTextField filterField;
	private JComboBox spareCombo;
	private JComboBox extraCombo;
	JTextField nameField2;
	/**
	 * Names of the other accounts, used as the items of both topCombo and targetCombo.
	 */
	private String[] names;
	JComboBox memberCombo;
	JComboBox targetMemberCombo;
	/**
	 * Member lookup by name for the account's own section, filled while buildExtendedControls
	 * builds memberCombo.
	 */
	HashMap<String, Member> membersByName = new HashMap<>();
	/**
	 * Member lookup by name for the section of the account selected in targetCombo at build time.
	 */
	HashMap<String, Member> targetMembersByName = new HashMap<>();
	JComboBox emptyCombo;
	JComboBox emptyCombo2;
	Field firstSlot;
	Field secondSlot;
	Field thirdSlot;
	Field fourthSlot;
	Field fifthSlot;
	Field sixthSlot;
	JButton actionButton = null;
	JComboBox modeCombo = null;
	FieldRow firstHandle = null;
	FieldRow secondHandle = null;
	private BaseDialog spareContainer = null;
	JTextField spareField = null;
	JCheckBox optionCheck;
	JButton detailButton;
	JButton removeButton;
	JLabel warningLabel;
	JLabel hintLabel;
	JCheckBox toggleCheck;
	JRadioButton secondRadio = null;
	JPanel fieldPanel;
	private JCheckBox enableCheck;
	JPanel actionPanel;
	BaseDialog subDialog;
	JCheckBox includeCheck;
	/**
	 * Holds 74 decoded strings that serve as captions, column headers, date patterns and MigLayout
	 * constraints throughout the class.
	 */
	private static final String[] labels2;

	static {
		// Decodes the label table from two packed blobs of length-prefixed chunks,
		// each chunk XOR-ed with the blob's key and a repeating 7-value mask.
		String[] decoded = new String[74];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 14;
		int offset = -1;
		int key = 103;
		boolean secondBlob = false;
		while (true) {
			// The offset starts at -1 so this increment lands on 0 for the first chunk. For each
			// later chunk the increment steps past the length character that was read at the end
			// of the previous pass.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 15;
					break;
				}
				// Each character is XOR-ed with the blob key combined with the mask for its
				// position, so equal characters at different positions come out differently.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				// The character right after a chunk holds the length of the next chunk.
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondBlob) {
				break;
			}
			// When the first blob is used up, the loop restarts on the second blob with its own
			// key. After the second blob it exits, so the two blobs fill the table one after the
			// other.
			packed = "";
			packedLength = packed.length();
			chunkLength = 14;
			offset = -1;
			key = 77;
			secondBlob = true;
		}
		labels2 = decoded;
	}

	public static void main(String[] args) {
		// Queues the starter on the Swing event dispatch thread instead of running it on the
		// launching thread.
		EventQueue.invokeLater(new AppStarter3());
	}

	/** Does nothing: the window needs the controller of a running main window and opens from there only. */
	private static class AppStarter3 implements Runnable {
		@Override
		public void run() {
		}
	}

	@Override
	public HashMap<String, Account> getAccounts() {
		return this.itemsByName;
	}

	public HashMap<String, Entry> getGroupsByName() {
		return groupsByName;
	}

	@Override
	public List<Callback> getItems() {
		// Returns the sequence list straight from the database, so the dialog holds no copy of its
		// own.
		return this.database.listSequences();
	}

	public ExtendedDialog(String string, MainWindow2 mainWindow, Account account) {
		super(string, mainWindow, account);

		EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null);
		// The titled borders go on the inherited left and right panels before initialize() runs.
		leftPanel.setBorder(new TitledBorder(etchedBorder, labels2[28], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));

		rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels2[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		initialize();
	}

	private void openAllOptions() {
		// Opens the options sub-dialog with all six flags set to true.
		openDialog(true, true, true, true, true, true);
	}

	final void openDialog(boolean opt0, boolean opt1, boolean opt2, boolean opt3, boolean opt4, boolean opt5) {
		// Builds a new options sub-dialog on every call. Its bottom panel is removed before
		// initialize(), then the dialog is shown at once.
		BaseDialog optionsDialog = new AccountSubDialog(this, labels2[6], this.context, this.account, opt0, opt1,
				opt2, opt3, opt4, opt5);

		optionsDialog.rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
				null), labels2[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionsDialog.centerPanel.remove(optionsDialog.bottomPanel);

		optionsDialog.initialize();
		optionsDialog.setVisible(true);
	}

	@Override
	protected void buildAmountRow() {
		this.fieldPanel = new JPanel();
		this.fieldPanel.setLayout(new MigLayout("", labels2[45], labels2[11]));
		rightPanel.add(this.fieldPanel, labels2[65]);

		enableCheck = new JCheckBox(labels2[66]);
		rightPanel.add(enableCheck, labels2[69]);

		// actionPanel is created here and filled by buildExtendedControls. enableCheck's listener
		// gets the whole dialog so it can act on that panel.
		actionPanel = new DetailsPanel(this);
		enableCheck.addActionListener(new ExtraCheckListener(this));
		actionPanel.setLayout(new MigLayout("", labels2[45], labels2[11]));

		// The order matters: buildExtendedControls reads targetCombo and itemsByName, which only
		// buildComboBoxes creates.
		buildComboBoxes();
		buildExtendedControls(true);

		addSettingsButton();
	}

	private void addSettingsButton() {
		JButton settingsButton = new JButton(labels2[43]);

		settingsButton.addActionListener(new CloseListener2(this));

		rightPanel.add(settingsButton, labels2[59]);

	}

	private void buildComboBoxes() {
		sections = null;
		if (database != null) {
			sections = database.getSections();
		}

		names = null;
		// The array holds one slot fewer than the list because the dialog's own account is
		// expected in the list and skipped. For example, three accounts give two names. With an
		// empty list, names stays null and both combos start empty.
		if (selectedItem.getAccountList().size() > 0) {
			names = new String[selectedItem.getAccountList().size() - 1];
		}

		int index = 0;

		Iterator i = selectedItem.getAccountList().iterator();
		while (i.hasNext()) {
			Account item = (Account) i.next();

			if (item != account) {
				// The section is read here but its result is not used.
				item.getSection();
				names[index] = item.getAccountName();
				itemsByName.put(item.getAccountName(), item);
				index++;
			}
		}

		if ((null != names) && (names.length > 0)) {
			// topCombo and targetCombo are built from the same names array, so they start with
			// identical items.
			topCombo = new JComboBox<String>(names);
		} else
			topCombo = new JComboBox<String>();

		JLabel nameLabel2 = new JLabel(labels2[30]);
		fieldPanel.add(nameLabel2, labels2[58]);

		nameField2 = new JTextField();
		nameField2.setText("");
		nameField2.setColumns(10);
		fieldPanel.add(nameField2, labels2[2]);

		JLabel overwriteLabel = new JLabel(labels2[63]);
		fieldPanel.add(overwriteLabel, labels2[51]);

		if ((null != names) && (names.length > 0)) {
			targetCombo = new JComboBox<String>(names);
		} else
			targetCombo = new JComboBox<String>();

		targetCombo.addActionListener(new TargetComboListener(this));

		fieldPanel.add(targetCombo, labels2[42]);

		// rowPanel holds the add-row and remove-row buttons. includeCheck's listener receives this
		// panel so it can act on it.
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new MigLayout("", labels2[21], labels2[31]));

		JLabel numberLabel = new JLabel(labels2[61]);
		fieldPanel.add(numberLabel, labels2[17]);
		
		includeCheck = new JCheckBox (labels2[64], true);
		fieldPanel.add (includeCheck, labels2[71]);
		includeCheck.addActionListener(new PanelToggleListener(this, rowPanel));

		JButton rowButton = new JButton(labels2[44]);
		rowButton.addActionListener(new AddRowListener(this));

		rowPanel.add(rowButton, labels2[2]);

		JButton removeRowButton = new JButton(labels2[57]);
		removeRowButton.addActionListener(new RowRemoveListener(this));

		rowPanel.add(removeRowButton, labels2[10]);
	}

	private void buildExtendedControls(boolean enabled) {
		// Routes events coming back from the sub-dialogs to the database controller. The early
		// return means an event that is a NodeEvent only reaches handleNodeEvent, even if it is
		// also a DrawableNode. Events of any other type are ignored.
		Consumer<Event> consumer = event -> {
			if (event instanceof NodeEvent) {
				NodeEvent nodeEvent = (NodeEvent) event;
				database.getController().handleNodeEvent(nodeEvent, this);
				return;
			}

			if (event instanceof DrawableNode) {
				DrawableNode drawableNode = (DrawableNode) event;
				database.getController().handleDrawableNode(drawableNode, this);
			}
		};

		// Without the feature flag, this checkbox is the only control created and actionPanel
		// stays empty. With the flag, it is replaced further down.
		toggleCheck = new JCheckBox(labels2[52]);

		if (FeatureFlag.MY4D_EXTENDED.isEnabled()) {
			JLabel infoLabel = new JLabel(labels2[37]);
			infoLabel.setEnabled(enabled);
			actionPanel.add(infoLabel, labels2[8]);

			JButton optionsButton = new JButton(labels2[7]);

			optionsButton.addActionListener(event -> openAllOptions());
			optionsButton.setEnabled(enabled);
			actionPanel.add(optionsButton, labels2[16]);

			JRadioButton firstRadio = new JRadioButton(labels2[46]);
			firstRadio.setMnemonic(KeyEvent.VK_B);
			firstRadio.setActionCommand(labels2[34]);
			firstRadio.setSelected(true);
			firstRadio.addActionListener(new FirstRadioListener(this));
			firstRadio.setEnabled(enabled);
			actionPanel.add(firstRadio, labels2[49]);

			secondRadio = new JRadioButton(labels2[38]);
			secondRadio.setMnemonic(KeyEvent.VK_C);
			secondRadio.setActionCommand(labels2[50]);
			secondRadio.addActionListener(new SecondRadioListener(this));
			secondRadio.setEnabled(enabled);
			actionPanel.add(secondRadio, labels2[29]);

			ButtonGroup group = new ButtonGroup();
			group.add(firstRadio);
			group.add(secondRadio);

			// The mode combo gets one fixed option and starts disabled.
			String[] membersOptions = { labels2[70] };

			if ((null != membersOptions) && (membersOptions.length > 0)) {
				modeCombo = new JComboBox<String>(membersOptions);
			} else
				modeCombo = new JComboBox<String>();

			modeCombo.setEnabled(false);
			modeCombo.addActionListener(new ModeComboListener(this));

			actionPanel.add(modeCombo, labels2[0]);

			// The sub-dialog is built and initialized now but kept hidden. actionButton, which
			// starts disabled, gets a listener that works with it.
			subDialog = new AccountSubDialog(this, labels2[5], this.context, this.account, consumer);
			subDialog.rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
					labels2[54], TitledBorder.CENTER, TitledBorder.TOP, null, null));

			subDialog.centerPanel.remove(subDialog.bottomPanel);

			subDialog.initialize();

			subDialog.setVisible(false);

			actionButton = new JButton(labels2[60]);
			actionButton.setEnabled(false);
			actionButton.addActionListener(new ShowPanelListener(this));

			actionPanel.add(actionButton, labels2[19]);

			toggleCheck = new JCheckBox(labels2[23]);
			toggleCheck.addActionListener(new ToggleControlsListener(this));
			
			toggleCheck.setEnabled(enabled);

			actionPanel.add(toggleCheck, labels2[35]);

			warningLabel = new JLabel(labels2[73]);
			warningLabel.setVisible(false);
			warningLabel.setEnabled(false);
			// The widgets below start hidden. Calling setEnabled(false) and then
			// setEnabled(enabled) leaves each one's enabled state equal to the argument.
			warningLabel.setEnabled(enabled);

			actionPanel.add(warningLabel, labels2[39]);

			Section selectedSession = this.account.getSection();
			
			// If the account has no section, members is null and memberCombo starts empty.
			List<Member> members = selectedSession != null ?selectedSession.getMembers() : null;
			String[] membersItems = null;

			if (members != null) {
				membersItems = new String[members.size()];

				for (int index = 0; index < members.size(); index++) {
					Member member = members.get(index);

					membersItems[index] = member.getMemberName();
					membersByName.put(member.getMemberName(), member);
				}
			}

			if ((null != membersItems) && ((membersItems.length) > 0)) {
				memberCombo = new JComboBox<String>(membersItems);
			} else
				memberCombo = new JComboBox<String>();

			memberCombo.setVisible(false);
			memberCombo.setEnabled(false);
			memberCombo.setEnabled(enabled);

			actionPanel.add(memberCombo, labels2[55]);
			
			// The detail button exists only when the account's section is an Event, so
			// detailButton stays null otherwise.
			if (selectedSession instanceof Event) {
				Event sessionItem = (Event) selectedSession;

				detailButton = new JButton(labels2[1]);
				detailButton.addActionListener(new DetailListener(this, consumer, sessionItem));
				detailButton.setVisible(false);
				detailButton.setEnabled(false);
				detailButton.setEnabled(enabled);

				actionPanel.add(detailButton, labels2[20]);
			}

			hintLabel = new JLabel(labels2[22]);
			hintLabel.setVisible(false);
			hintLabel.setEnabled(false);
			hintLabel.setEnabled(enabled);

			actionPanel.add(hintLabel, labels2[18]);
			
			// The target members come from the account currently selected in targetCombo. If that
			// combo is empty, the selected item is null, the map lookup returns null, and
			// targetMemberCombo starts empty.
			String selectedItem = (String) this.targetCombo.getSelectedItem();
			
			Account targetAccount = this.itemsByName.get(selectedItem);
			Section targetSession = targetAccount != null ? targetAccount.getSection() : null;
			
			List<Member> targetMembers = targetSession != null ?targetSession.getMembers() : null;
			String[] targetMembersItems = null;

			if (targetMembers != null) {
				targetMembersItems = new String[targetMembers.size()];

				for (int index = 0; index < targetMembers.size(); index++) {
					Member member = targetMembers.get(index);

					targetMembersItems[index] = member.getMemberName();
					targetMembersByName.put(member.getMemberName(), member);
				}
			}

			if ((null != targetMembersItems) && ((targetMembersItems.length) > 0)) {
				targetMemberCombo = new JComboBox<String>(targetMembersItems);
			} else
				targetMemberCombo = new JComboBox<String>();

			targetMemberCombo.setVisible(false);
			targetMemberCombo.setEnabled(false);
			targetMemberCombo.setEnabled(enabled);

			actionPanel.add(targetMemberCombo, labels2[72]);
			
			removeButton = new JButton(labels2[47]);
			removeButton.setVisible(false);
			removeButton.setEnabled(false);
			removeButton.addActionListener(new RemoveListener(this, consumer));
			removeButton.setEnabled(enabled);

			actionPanel.add(removeButton, labels2[62]);
		}
	}

	@Override
	protected Object[] createColumnNames() {
		// The nine headers line up index for index with the nine values loadRows puts in each row.
		Object[] columnNames1 = new Object[9];

		columnNames1[0] = labels2[40];
		columnNames1[1] = labels2[53];
		
		columnNames1[2] = labels2[41];

		columnNames1[3] = labels2[48];

		columnNames1[4] = labels2[13];

		columnNames1[5] = labels2[56];

		columnNames1[6] = labels2[3];

		columnNames1[7] = labels2[67];
		
		columnNames1[8] = labels2[24];

		return columnNames1;
	}

	@Override
	protected void loadRows() {
		// Adds one table row per history record, in the order the record list is iterated.
		if (this.account.getHistory().size() > 0) {
			for (Iterator i = this.account.getHistory().iterator(); i.hasNext();) {
				HistoryRecord item = (HistoryRecord) i.next();
				Object[] values1 = new Object[9];
				values1[0] = item.getId();
				values1[1] = item.getName();
				// A record with no account shows an empty string in the account column.
				values1[2] = (item.getAccount() != null) ? item.getAccount().getAccountName() : "";
				// Columns 3 to 5 hold fixed labels rather than record data. Columns 4 and 5 use
				// the same label.
				values1[3] = labels2[25];
				values1[4] = labels2[9];
				values1[5] = labels2[9];
				values1[6] = Fields.formatDuration(item.getDuration());
				// The start and end times are formatted with two separate patterns taken from the
				// label table.
				values1[7] = DateTimeUtil.formatDateWith(new Date(item.getStartTime()), labels2[27]);
				values1[8] = DateTimeUtil.formatDateWith(new Date(item.getEndTime()), labels2[4]);

				tableModel.addRow(values1);
			}
		}
	}

	@Override
	protected void bindTableListener() {
		// Table clicks go to a listener that gets the dialog, not to the dialog's own
		// MouseListener methods.
		table.addMouseListener(new MouseEventListener(this));
	}

	@Override
	protected void buildButtons() {
		JButton applyButton = new JButton(labels2[12]);
		applyButton.addActionListener(new SaveListener(this));

		buttonPanel.setLayout(new MigLayout("", labels2[15], labels2[32]));
		buttonPanel.add(applyButton, labels2[68]);

		JButton closeButton = new JButton(labels2[36]);
		// The close button uses the same listener class as the settings button added in
		// addSettingsButton.
		closeButton.addActionListener(new CloseListener2(this));

		buttonPanel.add(closeButton, labels2[26]);
	}
}
