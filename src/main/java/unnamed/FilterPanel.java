/*
 * Builds a Swing filter panel for one account: a top row for choosing another item and a value, an
 * optional extended section, a history table and a button bar, all labelled from a table unpacked
 * when the class loads. The base panel drives construction through overridden hooks (options,
 * table columns and rows, listeners, buttons), and buildOptions must create topPanel and fill the
 * item maps before the extended controls read the current item selection. Listener classes receive
 * this panel and act on its package-visible fields and combos. Two helper dialogs share the
 * panel's context and account and are refreshed without their table group.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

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

public class FilterPanel extends BasePanel implements KeyHandler, MouseListener {

	public static void main(final String[] args) {
		// Only queues a NoOpRunnable on the event dispatch thread; no panel is built here.
		EventQueue.invokeLater(new NoOpRunnable());
	}

	@Override
	public HashMap<String, Item4> getRecordsByName() {
		// Returns the live map, so callers see and change the same entries the combos were built
		// from.
		return itemsByName;
	}

	public HashMap<String, Dataset> getGroupMap() {
		return groupsByName;
	}

	@Override
	public List<Editable> getEntries() {
		return store.getEntries();
	}

	/**
	 * Keyed by item name and filled by populateItems, excluding the panel's own account; a later
	 * item with the same name replaces an earlier one.
	 */
	HashMap<String, Item4> itemsByName = new HashMap<String, Item4>();
	private HashMap<String, Dataset> groupsByName = new HashMap<String, Dataset>();
	EntryForm firstOption = null;
	EntryForm secondOption = null;
	private List<Kind> schemas;
	JComboBox itemCombo;
	JComboBox altItemCombo = null;
	private JTextField searchField;
	private JComboBox typeCombo;
	private JComboBox modeCombo;
	JTextField valueField;
	private String[] itemNames;
	JComboBox fieldCombo;
	JComboBox subFieldCombo;
	/**
	 * Maps the account kind's field names to their Field objects; subFieldsByName does the same
	 * for the kind of the item selected in itemCombo when the extended controls were built.
	 */
	HashMap<String, Field> fieldsByName = new HashMap<String, Field>();
	HashMap<String, Field> subFieldsByName = new HashMap<String, Field>();
	JComboBox operatorCombo;
	JComboBox conditionCombo;
	Command2 addCommand;
	Command2 editCommand;
	Command2 deleteCommand;
	Command2 moveUpCommand;
	Command2 moveDownCommand;
	Command2 resetCommand;
	JButton submitButton = null;
	JComboBox extraCombo = null;
	EntryForm thirdOption = null;
	EntryForm fourthOption = null;
	private BasePanel parentPanel = null;
	JTextField nameField2 = null;
	JCheckBox enableBox;
	JButton detailButton;
	JButton deleteButton;
	JLabel statusLabel;
	JLabel hintLabel;
	JCheckBox includeBox;
	JRadioButton altModeButton = null;
	JPanel topPanel;
	private JCheckBox toggleBox;
	JPanel extendedPanel;
	BasePanel editorDialog;
	JCheckBox autoBox;

	public FilterPanel(String s, MainFrame mainFrame, Item4 account) {
		super(s, mainFrame, account);
		// The borders are set before refresh so the rebuilt groups are drawn with these titles.
		this.nameGroup.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels[70], TitledBorder.CENTER, TitledBorder.TOP, null, null)); //$NON-NLS-1$
		this.optionsGroup.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels[67], TitledBorder.CENTER, TitledBorder.TOP, null, null)); //$NON-NLS-1$
		refresh();
	}

	private void showDefaultFilter() {
		openFilterDialog(true, true, true, true, true, true);
	}

	final void openFilterDialog(
			boolean useDefault,
			boolean includeName,
			boolean includeId,
			boolean includeDate,
			boolean includeLabel,
			boolean includeType) {
		// Each call creates a new dialog, so settings from an earlier one are not carried over.
		BasePanel dialog = new FilterDialog(
				this,
				labels[61],
				context,
				account,
				useDefault,
				includeName,
				includeId,
				includeDate,
				includeLabel,
				includeType);
		dialog.optionsGroup.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labels[48], TitledBorder.CENTER, TitledBorder.TOP, null, null)); //$NON-NLS-1$
		// The table group is removed before refresh, so the dialog shows only its name and option
		// groups.
		dialog.groupsPanel.remove(dialog.tableGroup);
		dialog.refresh();
		dialog.setVisible(true);
	}

	@Override
	protected void buildOptions() {
		// topPanel is created before populateItems, which adds its labels, field and combo to it.
		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", labels[56], labels[4])); //$NON-NLS-1$
		optionsGroup.add(topPanel, labels[40]); //$NON-NLS-1$
		toggleBox = new JCheckBox(labels[7]);
		optionsGroup.add(toggleBox, labels[30]); //$NON-NLS-1$
		extendedPanel = new SubPanel(this);
		toggleBox.addActionListener(new ToggleListener(this));
		extendedPanel.setLayout(new MigLayout("", labels[56], labels[4])); //$NON-NLS-1$
		// Must run before buildExtendedControls, which reads itemCombo's selection and looks it up
		// in itemsByName.
		populateItems();
		buildExtendedControls(true);
		addOpenButton();
	}

	private void addOpenButton() {
		JButton button = new JButton(labels[22]);
		button.addActionListener(new OpenListener(this));
		optionsGroup.add(button, labels[39]); //$NON-NLS-1$
	}

	private void populateItems() {
		schemas = null;
		// With no store, schemas stays null.
		if (store != null)
			schemas = store.getKinds();
		itemNames = null;
		if (TitleRequestAnswer.getItems().size() > 0)
			itemNames = new String[TitleRequestAnswer.getItems().size() - 1];
		int index = 0;
		for (Object baseItem : TitleRequestAnswer.getItems()) {
			Item4 model = (Item4) baseItem;
			if (model == account)
				continue;
			model.getKind();
			itemNames[index] = model.getName();
			itemsByName.put(model.getName(), model);
			index++;
		}

		// itemNames is null when the item list is empty, so the combo is built with no entries.
		if (itemNames != null && itemNames.length > 0)
			altItemCombo = new JComboBox<Object>(itemNames);
		else
			altItemCombo = new JComboBox<Object>();
		final JLabel itemLabel = new JLabel(labels[65]);
		topPanel.add(itemLabel, labels[43]); //$NON-NLS-1$
		valueField = new JTextField();
		valueField.setText("");
		valueField.setColumns(10);
		topPanel.add(valueField, labels[1]); //$NON-NLS-1$
		JLabel itemSearchLabel = new JLabel(labels[2]);
		topPanel.add(itemSearchLabel, labels[71]); //$NON-NLS-1$
		if (itemNames != null && itemNames.length > 0)
			itemCombo = new JComboBox<Object>(itemNames);
		else
			itemCombo = new JComboBox<Object>();
		itemCombo.addActionListener(new ItemChangeListener(this));
		topPanel.add(itemCombo, labels[51]); //$NON-NLS-1$
		// submitPanel holds the clear and close buttons and is handed to the auto checkbox's
		// listener along with this panel.
		JPanel submitPanel = new JPanel();
		submitPanel.setLayout(new MigLayout("", labels[41], labels[12])); //$NON-NLS-1$
		JLabel autoLabel = new JLabel(labels[35]);
		topPanel.add(autoLabel, labels[11]); //$NON-NLS-1$
		autoBox = new JCheckBox(labels[37], true);
		topPanel.add(autoBox, labels[54]);
		autoBox.addActionListener(new AutoCheckListener(this, submitPanel));
		JButton clearButton = new JButton(labels[53]);
		clearButton.addActionListener(new ClearListener(this));
		submitPanel.add(clearButton, labels[60]);
		JButton closeButton = new JButton(labels[8]);
		closeButton.addActionListener(new CloseListener(this));
		submitPanel.add(closeButton, labels[17]);
	}

	private void buildExtendedControls(boolean basic) {
		// Opens the matching form for an Element3 or a FolderItem; any other target, including
		// null, is ignored.
		Consumer<ChangeEvent2> openForm = target -> {
			if (target instanceof Element3)
			{
				store.getForms().openElement((Element3) target, this);
				return;
			}
			if (target instanceof FolderItem)
			{
				store.getForms().openFolder((FolderItem) target, this);
			}

		};
		includeBox = new JCheckBox(labels[24]); //$NON-NLS-1$
		// When the flag is off, only a plain includeBox is created and every other extended field
		// stays null, so listeners must not assume they exist.
		if (FeatureFlag.MY4D_EXTENDED.isEnabled()) {
			final JLabel formLabel = new JLabel(labels[27]);
			formLabel.setEnabled(basic);
			this.extendedPanel.add(formLabel, labels[47]);
			JButton defaultButton = new JButton(labels[44]);
			defaultButton.addActionListener(event -> showDefaultFilter());
			defaultButton.setEnabled(basic);
			this.extendedPanel.add(defaultButton, labels[60]);
			JRadioButton dualButton = new JRadioButton(labels[50]);
			dualButton.setMnemonic(KeyEvent.VK_B);
			dualButton.setActionCommand(labels[3]);
			dualButton.setSelected(true);
			// The two radio buttons share one ButtonGroup, so choosing one clears the other;
			// dualButton starts selected and extraCombo starts disabled.
			dualButton.addActionListener(new RadioDisableListener(this));
			dualButton.setEnabled(basic);
			this.extendedPanel.add(dualButton, labels[10]); //$NON-NLS-1$
			altModeButton = new JRadioButton(labels[25]);
			altModeButton.setMnemonic(KeyEvent.VK_C);
			altModeButton.setActionCommand(labels[46]);
			altModeButton.addActionListener(new RadioEnableListener(this));
			altModeButton.setEnabled(basic);
			this.extendedPanel.add(altModeButton, labels[64]); //$NON-NLS-1$
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(dualButton);
			buttonGroup.add(altModeButton);
			String[] hintArray = new String[] { labels[38] };
			if (hintArray != null && hintArray.length > 0)
				extraCombo = new JComboBox<Object>(hintArray);
			else
				extraCombo = new JComboBox<Object>();
			extraCombo.setEnabled(false);
			extraCombo.addActionListener(new NoOpActionListener(this));
			this.extendedPanel.add(extraCombo, labels[16]); //$NON-NLS-1$
			// Built once here and kept hidden; submitButton's listener is the only shown path that
			// brings it up later.
			editorDialog = new FilterDetailDialog(
					this,
					labels[33],
					this.context,
					this.account,
					openForm);
			editorDialog.optionsGroup.setBorder(new TitledBorder(
					new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
					labels[42],
					TitledBorder.CENTER,
					TitledBorder.TOP,
					null,
					null)); //$NON-NLS-1$
			editorDialog.groupsPanel.remove(editorDialog.tableGroup);
			editorDialog.refresh();
			// The dialog is hidden right after refresh so that it exists with its layout ready
			// before the user asks for it.
			editorDialog.setVisible(false);
			submitButton = new JButton(labels[15]);
			submitButton.setEnabled(false);
			submitButton.addActionListener(new ShowWindowListener(this));
			this.extendedPanel.add(submitButton, labels[63]);
			includeBox = new JCheckBox(labels[19]); //$NON-NLS-1$
			includeBox.addActionListener(new CheckBoxVisibilityListener(this));
			includeBox.setEnabled(basic);
			this.extendedPanel.add(includeBox, labels[29]); //$NON-NLS-1$
			statusLabel = new JLabel(labels[14]);
			statusLabel.setVisible(false);
			statusLabel.setEnabled(false);
			statusLabel.setEnabled(basic);
			this.extendedPanel.add(statusLabel, labels[57]);
			// A null kind or null field list leaves columnNames null and fieldCombo empty; field
			// names are mapped in schema order.
			Kind schema = this.account.getKind();
			List<Field> columns = schema == null ? null : schema.getFields();
			String[] columnNames = null;
			if (columns != null) {
				columnNames = new String[columns.size()];
				for (int index = 0; index < columns.size(); index++) {
					final Field column = columns.get(index);
					columnNames[index] = column.getName();
					fieldsByName.put(column.getName(), column);
				}
			}
			if (columnNames != null && columnNames.length > 0)
				fieldCombo = new JComboBox<Object>(columnNames);
			else
				fieldCombo = new JComboBox<Object>();
			fieldCombo.setVisible(false);
			fieldCombo.setEnabled(false);
			fieldCombo.setEnabled(basic);
			this.extendedPanel.add(fieldCombo, labels[72]);
			// The detail button exists only when the account's kind is also a ChangeEvent2, so
			// detailButton can stay null.
			if (schema instanceof ChangeEvent2) {
				detailButton = new JButton(labels[28]);
				detailButton.addActionListener(new ConsumerActionHandler(this, openForm, (ChangeEvent2) schema));
				detailButton.setVisible(false);
				detailButton.setEnabled(false);
				detailButton.setEnabled(basic);
				this.extendedPanel.add(detailButton, labels[5]);
			}
			hintLabel = new JLabel(labels[18]);
			hintLabel.setVisible(false);
			hintLabel.setEnabled(false);
			hintLabel.setEnabled(basic);
			this.extendedPanel.add(hintLabel, labels[58]);
			// Uses the item selected at build time, by default the first name in itemCombo;
			// choosing another item later does not rebuild subFieldCombo here.
			String itemName = (String) itemCombo.getSelectedItem();
			Item4 item = itemsByName.get(itemName);
			Kind subSchema = item == null ? null : item.getKind();
			List<Field> subColumns = subSchema == null ? null : subSchema.getFields();
			String[] subColumnNames = null;
			if (subColumns != null) {
				subColumnNames = new String[subColumns.size()];
				for (int index = 0; index < subColumns.size(); index++) {
					final Field column = subColumns.get(index);
					subColumnNames[index] = column.getName();
					subFieldsByName.put(column.getName(), column);
				}
			}
			if (subColumnNames != null && subColumnNames.length > 0)
				subFieldCombo = new JComboBox<Object>(subColumnNames);
			else
				subFieldCombo = new JComboBox<Object>();
			subFieldCombo.setVisible(false);
			subFieldCombo.setEnabled(false);
			subFieldCombo.setEnabled(basic);
			this.extendedPanel.add(subFieldCombo, labels[21]);
			deleteButton = new JButton(labels[6]);
			deleteButton.setVisible(false);
			deleteButton.setEnabled(false);
			// Despite its label slot, this button is wired to ComboSelectionListener with the form
			// opener.
			deleteButton.addActionListener(new ComboSelectionListener(this, openForm));
			deleteButton.setEnabled(basic);
			this.extendedPanel.add(deleteButton, labels[26]);
		}
	}

	@Override
	protected Object[] getColumnNames() {
		// Nine headers, matching the nine cells fillTable puts in each row.
		return new Object[] { labels[23], labels[62], labels[36], labels[55], labels[9], labels[49],
				labels[69], labels[32], labels[59] };
	}

	@Override
	protected void fillTable() {
		// An account with no history adds no rows.
		if (this.account.getHistory().size() > 0)
			for (final Iterator<HistoryEntry> iterator = this.account.getHistory().iterator(); iterator.hasNext();) {
				final HistoryEntry item = iterator.next();
				final Object[] row = new Object[9];
				row[0] = item.getId();
				row[1] = item.getTitle();
				// Rows whose entry has no item show an empty string in the third column.
				row[2] = item.getItem() == null ? "" : item.getItem().getName();
				row[3] = labels[34];
				row[4] = labels[68];
				row[5] = labels[68];
				// Columns four to six hold fixed labels; only id, title, item, duration and the
				// two timestamps vary per entry.
				row[6] = FormUtils.formatDuration(item.getDuration());
				// Start and end times are epoch milliseconds turned into Date objects and
				// formatted with different label patterns.
				row[7] = DateFormats.format(new Date(item.getStartTime()), labels[20]);
				row[8] = DateFormats.format(new Date(item.getEndTime()), labels[66]);
				this.tableModel.addRow(row);
			}
	}

	@Override
	protected void addTableListeners() {
		this.table.addMouseListener(new MouseHandler(this));
	}

	@Override
	protected void buildButtons() {
		final JButton showAllButton = new JButton(labels[45]);
		showAllButton.addActionListener(new ShowAllListener(this));
		// The layout is set before the buttons are added, so each button's constraint string is
		// read by MigLayout.
		this.buttonPanel.setLayout(new MigLayout("", labels[13], labels[0]));
		this.buttonPanel.add(showAllButton, labels[52]);
		final JButton resetButton = new JButton(labels[73]);
		resetButton.addActionListener(new ResetListener(this));
		this.buttonPanel.add(resetButton, labels[31]);
	}

	private static final String[] labels;
	// Decodes the label table from two packed, XOR-masked parts.
	static {
		// Holds 74 entries; each decoded chunk fills the next slot in order across both parts.
		String[] decoded = new String[74];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk of each part has a fixed length (6, then 14); every later length is read
		// from the character right after the previous chunk.
		int chunkLength = 6;
		// Starting at -1 lets the increment at the top of the loop move past each length
		// character, reaching 0 for the first chunk.
		int position = -1;
		int key = 125;
		boolean lastPart = false;
		for (;;) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by character index within the chunk, so the
				// character at index 9 uses the same mask as index 2.
				switch (index % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 56;
						break;
					default:
						mask = 8;
						break;
				}
				// Each character is XORed with the part's key combined with the cycling mask;
				// applying the same XOR again would restore the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal labels share one String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// While characters remain, the character at position becomes the next chunk length and
			// the loop continues in the same part.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// After the second part runs out, the loop ends; after the first, it switches to the
			// second part with its own key and starting length.
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 14;
			position = -1;
			key = 103;
			lastPart = true;
		}
		// Assigned once, after both parts are unpacked, so every method sees the full table.
		labels = decoded;
	}
}
