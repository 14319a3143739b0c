/*
 * A modal dialog that lists the pairs of a FolderItem in a sortable table and preselects the row
 * equal to the folder's current selection. Confirming writes the selected pair back to the folder
 * and notifies AppRegistry, while cancelling, Escape or closing the window only disposes the
 * dialog. While open, the dialog is registered with AppContext, and each data change event
 * refreshes the table. The confirmed flag, read by isConfirmed and by the setCallback listener,
 * records which way the dialog ended.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog extends JDialog implements Listener, KeyHandler {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel infoLabel;
	private JLabel statusLabel;
	/**
	 * The folder that supplies the rows and the initial selection, and that receives the choice in
	 * confirm.
	 */
	private FolderItem dataSource;
	private ItemTable table;
	
	/**
	 * Bound to Escape in the constructor, so the key ends the dialog the same way as the cancel
	 * button.
	 */
	ActionListener cancelAction = this::onCancelKey;
	private JButton confirmButton;

	private JButton cancelButton;

	private JPanel buttonPanel;
	
	/**
	 * Stays false unless confirm runs, so a window closed by its frame button reads as not
	 * confirmed.
	 */
	private boolean confirmed;

	public boolean isConfirmed() {
		return confirmed;
	}

	public SelectionDialog(@NotNull FolderItem source, @Nullable Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so the close button goes through the overridden
		// dispose and unregisters the dialog.
		setDefaultCloseOperation(2);
		setTitle(Localizer.translate(strings[2]));
		
		try {
			dataSource = source;
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
			rootPane.registerKeyboardAction(cancelAction, key, rootPane.WHEN_IN_FOCUSED_WINDOW);
			
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(strings[24], strings[5], strings[26]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[0]);
			contentPanel.setLayout(new MigLayout(strings[21], strings[8], strings[25]));
			{
				infoLabel = new JLabel(Localizer.translate(strings[12]));
				infoLabel.setFont(new Font(strings[14], Font.BOLD, 12));
				contentPanel.add(infoLabel, strings[22]);
			}
			
			{
				tablePanel = new JPanel();
				tablePanel.setBounds(0, 115, 584, 326);
				contentPanel.add(tablePanel, strings[6]);
				tablePanel.setLayout(new MigLayout(strings[21], strings[26], strings[7]));
				
				{
					JScrollPane scrollPane = new JScrollPane();
					tablePanel.add(scrollPane, strings[17]);
					table = new ItemTable();
					scrollPane.setViewportView(table.getTable());
				}

				statusLabel = new JLabel(strings[9]);
				contentPanel.add(statusLabel, strings[19]);

				table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
				
				TableColumnModel columnModel = table.getTable().getColumnModel();
				columnModel.getColumn(ColumnIds.activeColumn.getIndex()).setPreferredWidth(30);
				columnModel.getColumn(ColumnIds.inDataSysColumn.getIndex()).setPreferredWidth(30);
				columnModel.getColumn(ColumnIds.itemNameColumn.getIndex()).setPreferredWidth(100);
				columnModel.getColumn(ColumnIds.nameColumn.getIndex()).setPreferredWidth(100);
				columnModel.getColumn(ColumnIds.commentColumn.getIndex()).setPreferredWidth(100);
				
				table.getTable().setAutoCreateRowSorter(true);
				// Called after setSize so the dialog is centred using its final size; a null owner
				// centres it on the screen.
				setLocationRelativeTo(owner);
				
				Pair<Integer, Integer> selected = dataSource.getSelection();
				// Stays -1 when the folder has no selection, has no items or no item matches; with
				// several matches the last one wins, e.g. matches at rows 1 and 4 give 4.
				int selectedIndex = -1;
				
				List<Pair<Integer, Integer>> items = dataSource.getItems();
				if(!CollectionUtils.isEmpty(items)) {
					// Rows are added in list order, so i is the row the pair occupies in the
					// table's model.
					for(int i = 0; i < items.size(); i++) {
						Pair<Integer, Integer> item = items.get(i);
						table.addItem(item);
						
						if(null != selected) {
							if(item.getKey() == selected.getKey()
								&& item.getValue() == selected.getValue()) {
								selectedIndex = i;
							}
						}
					}
				}	
				table.setSelectedIndex(selectedIndex);
				
				buttonPanel = new JPanel();
				contentPanel.add(buttonPanel, strings[23]);
				buttonPanel.setLayout(new MigLayout(strings[21], strings[18], strings[26]));
				
				cancelButton = new JButton(Localizer.translate(strings[10]));
				cancelButton.addActionListener(this::onCancelClicked);
				cancelButton.setIcon(IconLoader.load(strings[15], strings[3], 16));				
				buttonPanel.add(cancelButton, strings[11]);

				confirmButton = new JButton(Localizer.translate(strings[1]));
				confirmButton.addActionListener(this::onConfirmClicked);
				confirmButton.setIcon(IconLoader.load(strings[16], strings[4], 16));
				buttonPanel.add(confirmButton, strings[13]);

				// Done last, after the table is filled, so onDataChanged cannot refresh a table
				// that does not exist yet.
				AppContext.getInstance().register(this);
			}
		}
		catch(Exception e) {
			// Any failure while building is only logged, leaving a dialog that may lack its table
			// or buttons.
			Log2.logger.error(strings[20], e.getMessage());
		}
	}

	private ListSelectionListener selectionListener() {
		return this::onSelectionChanged;
	}

	protected void updateSelection() {
		table.getTable().getSelectedRow();
	}

	public void cancel() {
		// Cleared explicitly so a cancel after an earlier confirm still reports false.
		confirmed = false;
		dispose();
	}

	public void confirm() {
		dataSource.setSelection(table.getSelectedItem());
		AppRegistry.getInstance().notifyChanged();
		// Set before dispose so the windowClosed listener added by setCallback already sees true.
		confirmed = true;
		dispose();
	}

	@Override
	public void onDataChanged(DataEvent event) {
		// Called by AppContext for each change event while the dialog is registered.
		table.refresh();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns true for every key event without looking at it.
		return true;
	}

	
	@Override
	public void dispose() {
		// Unregistering here covers every way the dialog closes, since cancel, confirm and the
		// close button all reach dispose.
		AppContext.getInstance().unregister(this);
		super.dispose();
	}

	private void onCancelKey(ActionEvent e) {
		cancel();
	}
	
	private void onCancelClicked(ActionEvent e) {
		cancel();
	}
	
	private void onConfirmClicked(ActionEvent e) {
		confirm();
	}
	
	private void onSelectionChanged(ListSelectionEvent e) {
		// Ignores the intermediate events of a drag selection and reacts once the selection
		// settles.
		if(!e.getValueIsAdjusting()) {
			updateSelection();
		}
	}
	/** A dialog to choose among the pairs of a new, empty folder. */
	public SelectionDialog() {
		this(new FolderItem(), null);
	}

	/** Runs the callback once the dialog has closed with a choice confirmed. */
	public void setCallback(Runnable callback) {
		// Each call adds another listener, so calling it twice runs both callbacks after one
		// confirmed close.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				if (confirmed) {
					callback.run();
				}
			}
		});
	}
	/**
	 * Table of titles, layout constraints and resource keys that the constructor reads by index;
	 * filled once by the static block below.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[27];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 0x19;
		int pos = -1;
		int key = 7;
		boolean lastPart = false;
		while(true) {
			String chunk = encoded.substring(++pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int i = 0;
			// each chunk is xor-ed with the key and a fixed 7-value pattern
			do {
				int mask;
				switch(i % 7) {
					case 0:
						mask = 0x1a;
						break;
					case 1:
						mask = 0x4;
						break;
					case 2:
						mask = 0x23;
						break;
					case 3:
						mask = 0x2d;
						break;
					case 4:
						mask = 0x52;
						break;
					case 5:
						mask = 0x2;
						break;
					default:
						mask = 0x58;
						break;
				}
				chars[i] = (char)(chars[i] ^ (key ^ mask));
			} while(++i < chars.length);
			decoded[index++] = new String(chars).intern();
			if((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if(lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 0x1e;
			pos = -1;
			key = 118;
			lastPart = true;
		}
		strings = decoded;
	}
}
