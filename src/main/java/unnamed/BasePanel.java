/*
 * A Swing window for viewing and adding bookings of one account. The constructor takes the store
 * and its registry from the main frame's controller and builds a scrolled content panel with three
 * titled groups (name, options, table) and a button panel. The groups stay empty until refresh()
 * fills them and adds the buttons. The add button builds a Booking from the description field, the
 * checkbox and both date pickers, then appends it to the account's bookings and to the table
 * model. All captions and layout constraints come from STRINGS, which is filled once when the
 * class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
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

/**
 * Implements KeyHandler and MouseListener, but every MouseListener method is empty and handleKey
 * accepts every key.
 */
@SuppressWarnings("serial")
public class BasePanel extends JFrame implements KeyHandler, MouseListener {
	
	private JPanel contentPanel;
	
	private JTextField textField;
	protected JTable table;

	protected Project3 store = null;
	protected AppRegistry session = null;
	protected DefaultTableModel tableModel;
	
	protected HashMap <String, Item4> recordsByName = new HashMap <String, Item4>();
	
	protected MainFrame context;
	
	/**
	 * Set from account.getEditable() only when an account is given; it stays null otherwise, and
	 * then the date pickers start without a date.
	 */
	protected Editable item;
	protected Item4 account;
	protected JComboBox comboBox;
	
	protected JTextField nameField;
	protected DateTimeDialog startPicker;
	protected DateTimeDialog endPicker;
	protected JTextField descriptionField;

	/**
	 * Created when the field is set up, so the constructor can add it to contentPanel before
	 * refresh() fills it.
	 */
	protected JPanel buttonPanel = new JPanel();
	protected JPanel nameGroup;
	protected JPanel optionsGroup;
	protected JPanel tableGroup;
	protected JScrollPane tableScroll;
	protected JPanel groupsPanel;
	private JScrollPane scrollPane;
	protected JCheckBox checkBox;
	/**
	 * Holds 73 entries, read by index throughout the UI code.
	 */
	private static final String[] STRINGS;

	// Decodes the packed UI strings: chunks after the first are preceded by their length, each one XOR-masked
	static {
		String[] decoded = new String[73];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int offset = -1;
		int seed = 80;
		// Each round reads one chunk and XORs each of its chars with the seed combined with a key
		// chosen by the char's position modulo 7. The char after the chunk gives the next chunk's
		// length. When the first packed text ends, a second round starts with seed 107 and an
		// initial length of 14, and the loop stops once that round ends.
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 36;
					break;
				case 4:
					key = 96;
					break;
				case 5:
					key = 43;
					break;
				default:
					key = 56;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// The offset now points at the length char; the offset++ at the top of the loop steps
			// past it to the chunk.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (seed == 107) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 14;
			offset = -1;
			seed = 107;
		}
		STRINGS = decoded;
	}
	
	public static void main(String[] args) {
		// The queued runnable does nothing, so running this class alone opens no window.
		EventQueue.invokeLater(new AppLauncher());
	}

	/** Does nothing: the window needs the controller of a running main window and opens from there only. */
	private static class AppLauncher implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * Static, so one array is shared by every instance and caller.
	 */
	private static int[] keys;

	/** The keys recorded for the current run; null until a step records them. */
	public static int[] getKeys() {
		return keys;
	}

	public static void setKeys(final int[] value) {
		keys = value;
	}
	
	public Project3 getStore() {
		return store;
	}
	
	public void setStore(Project3 store) {
		this.store = store;
	}
	
	public HashMap<String, Item4> getRecordsByName() {
		return recordsByName;
	}

	/**
	 * Delegates to the store taken from the controller in the constructor.
	 */
	public List <Editable> getEntries() {
		return store.getEntries();
	}

	/**
	 * The context must be non-null. The account may be null, in which case item stays null and the
	 * name field starts empty. The constructor builds only the empty frame; refresh() must be
	 * called to add the fields, the table and the buttons.
	 */
	public BasePanel(String title, MainFrame context, Item4 account) {
		this.context = context;
		store = this.context.getController();
		session = store.getRegistry();
		this.account = account;
		
		if(this.account != null)
			this.item = (Editable) this.account.getEditable();
		
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		contentPanel = new JPanel();
		
		this.scrollPane = new JScrollPane(contentPanel);
		
		setContentPane(this.scrollPane);
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// The empty first argument leaves the MigLayout layout constraints unset; column and row
		// constraints come from STRINGS.
		contentPanel.setLayout(new MigLayout("", STRINGS[70], STRINGS[11]));
		
		if(this.item != null) {
			// Both pickers start from the item's date; the arguments 2 and false are passed as
			// they stand.
			this.startPicker = new DateTimeDialog(2, this.item.getDate().getTime(), false);
			this.endPicker = new DateTimeDialog(2, this.item.getDate().getTime(), false);
		} else {
			this.startPicker = new DateTimeDialog(2, false);
			this.endPicker = new DateTimeDialog(2, false);
		}

		this.groupsPanel = new JPanel();
		contentPanel.add(groupsPanel, STRINGS[59]);
		groupsPanel.setLayout(new MigLayout("", STRINGS[70], STRINGS[40]));
		
		this.nameGroup = new JPanel();
		this.nameGroup.setLayout(new MigLayout("", STRINGS[70], STRINGS[40]));
		this.nameGroup.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[52], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupsPanel.add(nameGroup, STRINGS[67]);
		
		this.optionsGroup = new JPanel();
		this.optionsGroup.setLayout(new MigLayout("", STRINGS[70], STRINGS[40]));
		this.optionsGroup.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupsPanel.add(this.optionsGroup, STRINGS[35]);

		this.tableGroup = new JPanel();
		this.tableGroup.setLayout(new MigLayout("", STRINGS[70], STRINGS[40]));
		this.tableGroup.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[44], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.tableScroll = new JScrollPane();
		this.tableGroup.add(this.tableScroll, STRINGS[67]);
		groupsPanel.add(this.tableGroup, STRINGS[7]);

		this.buttonPanel.setLayout(new MigLayout("", STRINGS[60], STRINGS[15]));
		this.contentPanel.add(this.buttonPanel, STRINGS[41]);

		this.addWindowFocusListener(new FocusHandler(this));
		
		validate();
		// Asks Swing to repaint within 50 milliseconds.
		repaint(50);
	}

	/**
	 * Each call adds another set of components to the same group panels and button panel.
	 */
	public void refresh() {
		buildFields();
		layoutButtons();
	}
	
	/**
	 * buildOptions runs before buildTable, which works because the add button's listener reads
	 * tableModel only when clicked, after buildTable has set it.
	 */
	protected void buildFields() {
		buildNameField();
		buildOptions();
		buildTable();
	}
	
	protected void buildNameField() {
		JLabel nameLabel = new JLabel(STRINGS[30]);
		nameGroup.add(nameLabel, STRINGS[51]);
		
		nameField = new JTextField();
		nameField.setText(this.account != null?this.account.getName():"");
		nameGroup.add(nameField, STRINGS[49]);
		nameField.setColumns(10);
	}
	
	protected void buildOptions() {
		JLabel descriptionLabel = new JLabel(STRINGS[36]);
		optionsGroup.add(descriptionLabel, STRINGS[5]);
		
		this.descriptionField = new JTextField();
		this.descriptionField.setText("");
		optionsGroup.add(this.descriptionField, STRINGS[71]);
		this.descriptionField.setColumns(10);
		
		// The two date buttons go into datesPanel, which is not added to optionsGroup here; it is
		// handed to the checkbox listener along with this window.
		JPanel datesPanel = new JPanel();
		datesPanel.setLayout(new MigLayout("", STRINGS[57], STRINGS[37]));
		
		JLabel periodLabel = new JLabel(STRINGS[42]);
		optionsGroup.add(periodLabel, STRINGS[13]);
		
		// The checkbox starts selected, and its value is passed to the new Booking as the period
		// flag.
		checkBox = new JCheckBox(STRINGS[34], true);
		optionsGroup.add(checkBox, STRINGS[47]);
		checkBox.addActionListener(new CheckBoxListener(this, datesPanel));
		
		JButton startDateButton = new JButton(STRINGS[10]);
		startDateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				BasePanel.this.startPicker.setVisible(true);
			}
		});
		datesPanel.add(startDateButton, STRINGS[9]);
		
		JButton endDateButton = new JButton(STRINGS[14]);
		endDateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				BasePanel.this.endPicker.setVisible(true);
			}
		});
		datesPanel.add(endDateButton, STRINGS[22]);
		
		JButton addButton = new JButton(STRINGS[39]);
		addButton.addActionListener(new ActionListener() {
			
			// Needs a non-null account, since the id and the booking date are read from it.
			public void actionPerformed(ActionEvent arg0) {
				String descri = descriptionField.getText();
				boolean period = checkBox.isSelected();
				Date dateStart = startPicker.getDate();
				Date dateEnd = endPicker.getDate();
				
				 long diff = dateEnd.getTime() - dateStart.getTime();

				 // The id is one more than the current booking count, so with 3 bookings the new
				 // one gets "4". The booking date is taken from the account, and the start and end
				 // are taken from the pickers in milliseconds.
				 Booking booking = new Booking(""+(account.getBookings().size()+1), descri, account.getDate().getTimeInMillis(), period, dateStart.getTime(), dateEnd.getTime());
				 	 account.getBookings().add(booking);
				 // The row's five values follow the order of getColumnNames.
				 tableModel.addRow(new Object[]{booking.getId(), booking.getDescription(), Money.formatDuration(booking.getAmount()), DateFormats.format(new java.util.Date(booking.getStartTime()), STRINGS[16]), DateFormats.format(new java.util.Date(booking.getEndTime()), STRINGS[46]) });
			}
		});
		optionsGroup.add(addButton, STRINGS[32]);
		
		JSeparator separator = new JSeparator();
		optionsGroup.add(separator, STRINGS[55]);
		
		JSeparator separator_1 = new JSeparator();
		optionsGroup.add(separator_1, STRINGS[69]);
		
	}

	protected void buildTable() {
		Object columnNames[] = getColumnNames();
		// The model starts with no rows; fillTable needs it assigned first, because it adds rows
		// to this.tableModel.
		tableModel = new EntryTableModel(this, null, columnNames);
		
		fillTable();

	    // Crea una JTable
	    table = new EntryTable2(this, tableModel);
	    
	    tableScroll.setViewportView(table);

		// Subclasses can override this to attach other listeners once the table exists.
		addTableListeners();
	}

	protected void addTableListeners() {

		table.addMouseListener(new TableMouseListener(this));
		
	}
	
	protected void fillTable() {
		// Adds nothing when there is no account or the account has no bookings.
		if(this.account != null && this.account.getBookings().size() > 0)  {
			for (Booking booking : this.account.getBookings()) {
				Object row[] = new Object[5];
				 row[0] = booking.getId();
				 row[1] = booking.getDescription();
				 row[2] = Money.formatDuration(booking.getAmount());
				 row[3] = DateFormats.format(new java.util.Date(booking.getStartTime()), STRINGS[46]);
				 row[4] = DateFormats.format(new java.util.Date(booking.getEndTime()), STRINGS[46]);
				 this.tableModel.addRow(row);				   
			}
		}
	}

	protected Object[] getColumnNames() {
		// Five columns, matching the five values in each row built by fillTable and the add
		// button.
		Object columnNames[] = {STRINGS[72], STRINGS[8], STRINGS[27], STRINGS[28], STRINGS[33]};
		return columnNames;
	}

	protected void layoutButtons() {
		// buttonPanel is already inside contentPanel from the constructor. Swing removes a
		// component from its parent before adding it again, so this call re-places it under the
		// new constraint.
		contentPanel.add(buttonPanel, STRINGS[50]);
		buildButtons();
		buildSelectButton();
	}

	protected void buildButtons() {
		// OK and Cancel both only hide the window. Bookings were already added to the account when
		// Add was clicked, so hiding does not undo them.
		JButton okButton = new JButton(STRINGS[21]);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttonPanel.add(okButton, STRINGS[4]);
		
		JButton cancelButton = new JButton(STRINGS[6]);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttonPanel.add(cancelButton, STRINGS[20]);
	}

	private void buildSelectButton() {
		String selectCaption = "";
		// The info text is built once, when the button is created.
		JButton selectButton = ButtonFactory.createButton(
				null, STRINGS[53], STRINGS[53], 
				STRINGS[53], 
				STRINGS[53], 
				STRINGS[45], 
				null, new ActionHandler(this, selectCaption), 
				new Messages(null, buildInfoText()), 32);
		selectButton.setSelected(false);
		buttonPanel.add(selectButton, STRINGS[24]);
	}
	
	/**
	 * Joins fixed STRINGS entries in a fixed order. The title segment, wrapped by entries 29 and
	 * 18, is added only when entry 0 is non-null, and entry 56 recurs between groups of entries.
	 */
	public String buildInfoText() {
		String title = STRINGS[0];
		String text = STRINGS[68] + STRINGS[43];
		if(title!=null) {
			text += STRINGS[29] + title + STRINGS[18];
		}
		text += STRINGS[3];
		text += STRINGS[65];
		text += STRINGS[61];
		text += STRINGS[54];
		text += STRINGS[66];
		text += STRINGS[31];
		text += STRINGS[19];
		text += STRINGS[56];
		text += STRINGS[48];
		text += STRINGS[17];
		text += STRINGS[38];
		text += STRINGS[56];
		text += STRINGS[25];
		text += STRINGS[64];
		text += STRINGS[26];
		text += STRINGS[56];
		text += STRINGS[62];
		text += STRINGS[63];
		text += STRINGS[56];
		text += STRINGS[2];
		text += STRINGS[58];
		text += STRINGS[56];
		text += STRINGS[12];
		text += STRINGS[1];
		
		return text;
	}

	/**
	 * The control-key case does nothing, so every key, control included, returns true.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
		case KeyEvent.VK_CONTROL: {
			break;
		}
		}
		
		return true;
	}

	/**
	 * These listener methods do nothing; clicks on the table are handled by the TableMouseListener
	 * added in addTableListeners.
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
}
