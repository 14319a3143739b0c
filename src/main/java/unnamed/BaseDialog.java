/*
 * Builds a Swing window for editing an account: a name field, an amount field with start and end
 * date pickers that appends new bookings, a table of the account's bookings, and a row of buttons.
 * The constructor only creates the empty panels and pickers, and initialize must be called
 * afterwards to fill them: buildPanels creates the widgets and the table model, then layoutButtons
 * adds the buttons. The add button writes each new booking both into the account's record list and
 * into the table model, so the two stay in the same order. Every visible text and layout
 * constraint is taken by position from the static labels table, which is built once when the class
 * loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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

public class BaseDialog extends JFrame implements KeyHandler, MouseListener {

	// ===== Swing components =====
	private JPanel contentPanel;
	private JTextField unusedField;
	protected JTable table;
	/** Hands the keys to this window while it has the focus. */
	final KeyFocusManager manager = new KeyFocusManager();

	// ===== Application / domain state =====
	protected Controller database;
	protected AppContext2 recordStore;
	/**
	 * Created in buildTable; the add-record button writes into it, so buildTable must have run
	 * before that button can be clicked.
	 */
	protected DefaultTableModel tableModel;
	protected MainWindow2 context;
	/**
	 * Taken from the account in the constructor; only used to set the pickers' starting time.
	 */
	protected Callback selectedItem;
	protected Account account;
	/**
	 * Starts empty and is only exposed through getAccounts; nothing in this class puts entries
	 * into it.
	 */
	protected HashMap<String, Account> accountsByName;

	// ===== Input widgets =====
	protected JComboBox categoryBox;
	protected JTextField nameField;
	protected DateTimeDialog startPicker;
	protected DateTimeDialog endPicker;
	protected JTextField amountField;

	// ===== Layout panels =====
	protected JPanel buttonPanel;
	protected JPanel leftPanel;
	protected JPanel rightPanel;
	protected JPanel bottomPanel;
	protected JScrollPane tableScroll;
	protected JPanel centerPanel;
	private JScrollPane scrollPane;

	// ===== Other state =====
	protected JCheckBox repeatCheckBox;
	// Stays null unless set through setKeys
	private static int[] keys;

	/**
	 * Schedules a runnable on the event dispatch thread that does nothing, so running this class
	 * alone opens no window.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher5());
	}

	/** Does nothing: the window needs the controller of a running main window and opens from there only. */
	private static class AppLauncher5 implements Runnable {
		@Override
		public void run() {
		}
	}

	public Controller getDatabase() {
		return database;
	}

	public void setDatabase(Controller networkDatabase) {
		database = networkDatabase;
	}

	public HashMap<String, Account> getAccounts() {
		return accountsByName;
	}

	/**
	 * Delegates to the controller, which the constructor takes from the main window.
	 */
	public List<Callback> getItems() {
		return database.getItems();
	}

	/**
	 * Create the dialog.
	 */
	public BaseDialog(String appTitle, MainWindow2 mainWindow, Account acct) {
		// These null assignments are overwritten a few lines later with the main window's
		// controller and its record store.
		database = null;
		recordStore = null;
		accountsByName = new HashMap<>();
		buttonPanel = new JPanel();
		// The static keys are read once here, before the pickers are chosen; they are null unless
		// setKeys was called after the class loaded.
		int[] keySnapshot = getKeys();
		this.context = mainWindow;
		// mainWindow must not be null, and neither may its controller, because getRecordStore is
		// called on it next.
		database = this.context.getController();
		recordStore = database.getRecordStore();
		this.account = acct;
		if (this.account != null) {
			this.selectedItem = (Callback) this.account.getSelectedItem();
		}
		this.setTitle(appTitle);
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
		this.contentPanel = new JPanel();
		// The content panel is wrapped in a scroll pane so that a layout larger than the 450 by
		// 300 frame can still be reached.
		this.scrollPane = new JScrollPane(this.contentPanel);
		this.setContentPane(this.scrollPane);
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.contentPanel.setLayout(new MigLayout("", labels[23], labels[56]));
		// The pickers start at the selected item's time; the plain ones are used otherwise or when keys are set
		pickers: {
			// Three outcomes: with a selected item and null keys, both pickers start at the item's
			// time; with a selected item and non-null keys, they are created and then replaced by
			// plain pickers; with no selected item, only plain pickers are created.
			if (this.selectedItem != null) {
				this.startPicker = new DateTimeDialog(2, this.selectedItem.getCalendar().getTime(), false);
				this.endPicker = new DateTimeDialog(2, this.selectedItem.getCalendar().getTime(), false);
				if (keySnapshot == null) {
					break pickers;
				}
			}
			this.startPicker = new DateTimeDialog(2, false);
			this.endPicker = new DateTimeDialog(2, false);
		}
		centerPanel = new JPanel();
		contentPanel.add(centerPanel, labels[3]);
		centerPanel.setLayout(new MigLayout("", labels[23], labels[36]));
		leftPanel = new JPanel();
		leftPanel.setLayout(new MigLayout("", labels[23], labels[36]));
		leftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels[70], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		centerPanel.add(leftPanel, labels[24]);
		rightPanel = new JPanel();
		rightPanel.setLayout(new MigLayout("", labels[23], labels[36]));
		rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels[65], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		centerPanel.add(rightPanel, labels[61]);
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new MigLayout("", labels[23], labels[36]));
		bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels[31], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		tableScroll = new JScrollPane();
		bottomPanel.add(tableScroll, labels[24]);
		centerPanel.add(bottomPanel, labels[29]);
		buttonPanel.setLayout(new MigLayout("", labels[37], labels[49]));
		// buttonPanel is added here and added again in layoutButtons with other constraints; Swing
		// removes a component from its current parent before adding it again, so it ends up in the
		// panel only once.
		contentPanel.add(buttonPanel, labels[22]);
		addWindowFocusListener(new WindowFocusHandler(this));
		validate();
		repaint(50);
	}

	/**
	 * Must run after the constructor: buildPanels creates the table model and the fields before
	 * layoutButtons builds the button row.
	 */
	public void initialize() {
		buildPanels();
		layoutButtons();
	}

	protected void buildPanels() {
		buildNameRow();
		buildAmountRow();
		buildTable();
	}

	protected void buildNameRow() {
		JLabel lblNewLabel_1 = new JLabel(labels[14]);
		leftPanel.add(lblNewLabel_1, labels[28]);

		nameField = new JTextField();
		// With no account, the name field starts empty.
		nameField.setText(account != null ? account.getName() : "");
		leftPanel.add(nameField, labels[58]);
		nameField.setColumns(10);
	}

	protected void buildAmountRow() {
		JLabel lblNewLabel_2 = new JLabel(labels[5]);
		rightPanel.add(lblNewLabel_2, labels[62]);

		amountField = new JTextField();
		amountField.setText("");
		rightPanel.add(amountField, labels[19]);
		amountField.setColumns(10);

		// datePanel holds the start and end buttons but is not added to any container here; it is
		// passed to the checkbox's listener together with this window.
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new MigLayout("", labels[16], labels[38]));

		JLabel dateLabel = new JLabel(labels[68]);
		rightPanel.add(dateLabel, labels[12]);

		repeatCheckBox = new JCheckBox(labels[11], true);
		rightPanel.add(repeatCheckBox, labels[26]);

		repeatCheckBox.addActionListener(new ShowPickerListener(this, datePanel));

		JButton startBtn = new JButton(labels[10]);
		startBtn.addActionListener(e -> {
            startPicker.setVisible(true);
        });
		datePanel.add(startBtn, labels[1]);

		JButton endBtn = new JButton(labels[2]);
		endBtn.addActionListener(e -> {
            endPicker.setVisible(true);
        });
		datePanel.add(endBtn, labels[71]);

		JButton addRecordBtn = new JButton(labels[21]);
		// Needs a non-null account. The amount text becomes the booking's text, and the picker
		// dates become the start and end in milliseconds. The id is the record count plus one, so
		// an account with 3 records gets id "4".
		addRecordBtn.addActionListener(e -> {
            String amountText = amountField.getText();
            boolean repeatChecked = repeatCheckBox.isSelected();
            Date startDate = startPicker.getDate();
            Date endDate = endPicker.getDate();
            long sD = startDate.getTime();
            long eD = endDate.getTime();
            long diff = eD - sD;
            Calendar cal = account.getCalendar();
            Booking rec = new Booking(("" + (account.getRecords().size() + 1)), amountText, cal
                    .getTimeInMillis(),
                    repeatChecked, sD, eD);
            // The booking is appended to the account's list before its row is added, so row order
            // follows list order as long as rows are only added here and in loadRows.
            account.getRecords().add(rec);
            Object[] rowData = new Object[]{rec.getId(), rec.getText(),
                    FormUtil.formatDuration(rec.getDuration()),
                    DateTimeUtil.formatDateWith((new Date(rec.getStartTime())), labels[45]),
                    DateTimeUtil.formatDateWith((new Date(rec.getEndTime())), labels[18]),};
            tableModel.addRow(rowData);
        });
		rightPanel.add(addRecordBtn, labels[15]);

		JSeparator dateSeparator = new JSeparator();
		rightPanel.add(dateSeparator, labels[47]);

		JSeparator footerSeparator = new JSeparator();
		rightPanel.add(footerSeparator, labels[7]);
	}

	/**
	 * The model must exist before loadRows fills it, and the table is built on the already filled
	 * model before the mouse listener is bound.
	 */
	protected void buildTable() {
		Object[] columnNames = createColumnNames();
		tableModel = new RowTableModel2(this, null, columnNames);
		loadRows();
		table = new ObjectTable(this, tableModel);
		tableScroll.setViewportView(table);
		bindTableListener();
	}

	protected void bindTableListener() {
		table.addMouseListener(new TableMouseListener(this));
	}

	/**
	 * Turns each booking into a row of id, text, formatted duration, start and end; with no
	 * account or no records the table stays empty.
	 */
	protected void loadRows() {
		// Populate table with records
		if (account != null && account.getRecords().size() > 0) {
			Iterator<Booking> hitr = account.getRecords().iterator();
			while (hitr.hasNext()) {
				Booking cr = hitr.next();
				Object[] rowData = new Object[]{cr.getId(), cr.getText(),
						FormUtil.formatDuration(cr.getDuration()),
						DateTimeUtil.formatDateWith((new Date(cr.getStartTime())), labels[18]),
						DateTimeUtil.formatDateWith((new Date(cr.getEndTime())),
								labels[18]),};
				tableModel.addRow(rowData);
			}
		}
	}

	/**
	 * Five names, one for each of the five values that loadRows and the add button put in every
	 * row.
	 */
	protected Object[] createColumnNames() {
		return new Object[]{labels[66], labels[33], labels[53], labels[32],
				labels[35]};
	}

	protected void layoutButtons() {
		contentPanel.add(buttonPanel, labels[69]);
		buildButtons();
		buildShareButton();
	}

	protected void buildButtons() {
		JButton btnApply = new JButton(labels[55]);
		// Both buttons only hide the window; they do not dispose of it, so the same instance can
		// be shown again.
		btnApply.addActionListener(e -> {
            setVisible(false);
        });
		buttonPanel.add(btnApply, labels[48]);

		JButton btnNewButton_7 = new JButton(labels[39]);
		btnNewButton_7.addActionListener(e -> {
            setVisible(false);
        });
		buttonPanel.add(btnNewButton_7, labels[52]);
	}

	/**
	 * The message is built once, when the button is created, so later changes are not reflected in
	 * it.
	 */
	private void buildShareButton() {
		String cont = "";
		String idStr = "";

		int icon = 0x20;
		JButton mixBtn = ButtonFactory.createButton(null, labels[43], labels[43], labels[43], labels[43], labels[17], null,
				new ClickAction(this, cont), new Messages(null, buildMessage()), icon);
		mixBtn.setSelected(false);
		buttonPanel.add(mixBtn, labels[20]);
	}

	/**
	 * Joins label entries in a fixed order; the rating entry is wrapped in two further entries
	 * only when it is non-null, and entry 41 is repeated between sections.
	 */
	public String buildMessage() {
		String curRating = labels[25];
		String msg = labels[50];
		msg += labels[51];
		if (curRating != null) {
			msg += labels[0] + curRating + labels[27];
		}
		msg += labels[42];
		msg += labels[9];
		msg += labels[59];
		msg += labels[8];
		msg += labels[57];
		msg += labels[13];
		msg += labels[40];
		msg += labels[41];
		msg += labels[63];
		msg += labels[67];
		msg += labels[64];
		msg += labels[41];
		msg += labels[72];
		msg += labels[44];
		msg += labels[30];
		msg += labels[41];
		msg += labels[34];
		msg += labels[46];
		msg += labels[41];
		msg += labels[60];
		msg += labels[4];
		msg += labels[41];
		msg += labels[54];
		msg += labels[6];
		return msg;
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				return true;
			default:
				return true;
		}
	}

	/**
	 * The table gets its own TableMouseListener, so these window-level handlers are left empty.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Static, so the value is shared by every instance and read by each constructor that runs
	 * afterwards.
	 */
	public static void setKeys(int[] k) {
		BaseDialog.keys = k;
	}

	public static int[] getKeys() {
		return BaseDialog.keys;
	}

	/**
	 * 73 entries, filled once in the static initializer below; all the code above indexes into it
	 * by position.
	 */
	private static final String[] labels;

	static {
		String[] array = new String[73];
		int currentBlock = 0;
		String obfuscatedString = "";
		int stringLength = obfuscatedString.length();
		int predeterminedLength = 24;
		int xorKey = 121;
		boolean secondString = false;
		int stringIndex = -1;
		// Class loading resets keys to null, so a later setKeys call is the only way to make the
		// constructor's snapshot non-null.
		BaseDialog.setKeys(null);
		// Each block is followed by the length of the next one; the first string uses key 121, the second key 66
		while (true) {
			// stringIndex starts at -1, so the first block begins at 0. After each block the index
			// points at its length character, and this increment steps past it.
			stringIndex++;
			String currentBlockString = obfuscatedString.substring(stringIndex, stringIndex + predeterminedLength);
			char[] currentBlockArray = currentBlockString.toCharArray();
			int blockSize = 0;
			do {
				int value;
				// Each character is XORed with the current key combined with one of seven values
				// chosen by position modulo 7; for example, position 8 gives 8 % 7 = 1 and uses
				// the case-1 value.
				switch (blockSize % 7) {
					case 0:
						value = 101;
						break;
					case 1:
						value = 68;
						break;
					case 2:
						value = 3;
						break;
					case 3:
						value = 78;
						break;
					case 4:
						value = 81;
						break;
					case 5:
						value = 16;
						break;
					default:
						value = 46;
						break;
				}
				currentBlockArray[blockSize] = (char) (currentBlockArray[blockSize] ^ (xorKey ^ value));
				blockSize++;
			} while (blockSize < currentBlockArray.length);
			array[currentBlock++] = new String(currentBlockArray).intern();
			stringIndex += predeterminedLength;
			// While the current string has characters left, the character right after a block
			// gives the next block's length.
			if (stringIndex < stringLength) {
				predeterminedLength = obfuscatedString.charAt(stringIndex);
				continue;
			}
			// When the first string is used up, the loop switches to the second string with key 66
			// and a first length of 20; when the second string is used up, it stops.
			if (secondString) {
				break;
			}
			secondString = true;
			obfuscatedString = "";
			stringLength = obfuscatedString.length();
			predeterminedLength = 20;
			xorKey = 66;
			stringIndex = -1;
		}
		labels = array;
	}
}
