/*
 * Shows the number pairs of a Document3 model in a sortable table inside a modal dialog, and lets
 * the user pick one of them. The constructor builds the layout, fills the table from the model's
 * pairs, and preselects the row that matches the model's current selected pair. OK writes the
 * table's selection back to the model, refreshes AppContext, sets the confirmed flag and disposes
 * the dialog. Cancel and Escape dispose it with the flag cleared. While it is open, the dialog is
 * registered with AppContext2 so that onModelChanged can refresh the table. Layout constraints,
 * fonts, icon names and message keys come from a static labels table that is built when the class
 * loads.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog2 extends JDialog implements DataChangeListener, KeyHandler {

	private final JPanel panel = new JPanel();

	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;

	private JLabel titleLabel;

	private Document3 model;
	private PairTable pairTable;

	private JButton cancelButton;
	private JButton okButton;

	private JPanel buttonPanel;

	/**
	 * The Escape key binding uses this action, so Escape behaves the same as the Cancel button.
	 */
	ActionListener cancelAction = e -> cancel();

	public void cancel() {
		confirmed = false;
		this.dispose();
	}

	/**
	 * Only confirm() sets this to true. Because the dialog is modal, callers read it after
	 * setVisible returns.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * The model is updated before AppContext refreshes, so the refresh sees the new selection.
	 * dispose then unregisters the dialog.
	 */
	public void confirm() {
		model.setSelectedPair(pairTable.getSelectedPair());
		AppContext.getInstance().refresh();
		confirmed = true;
		this.dispose();
	}

	private JLabel countLabel;

	public SelectionDialog2(@NotNull Document3 model, @Nullable Window owner) {
		// With APPLICATION_MODAL, setVisible(true) blocks until the dialog is disposed.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.get(labels[3]));
		try {
			this.model = model;

			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
			rootPane.registerKeyboardAction(cancelAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(labels[26], labels[20], labels[16]));
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(panel, labels[10]);
			panel.setLayout(new MigLayout(labels[18], labels[22], labels[2]));

			titleLabel = new JLabel(Messages.get(labels[1]));
			titleLabel.setFont(new Font(labels[6], Font.BOLD, 12));
			panel.add(titleLabel, labels[0]);

			{
				contentPanel = new JPanel();
				contentPanel.setBounds(0, 115, 584, 326);
				panel.add(contentPanel, labels[21]);
				contentPanel.setLayout(new MigLayout(labels[18], labels[16], labels[15]));

				JScrollPane scrollPane = new JScrollPane();
				contentPanel.add(scrollPane, labels[19]);

				{
					this.pairTable = new PairTable();
					scrollPane.setViewportView(this.pairTable.getTable());

					{
						countLabel = new JLabel(labels[12]);
						panel.add(countLabel, labels[25]);
					}

					this.pairTable.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());

					final TableColumnModel columnModel = this.pairTable.getTable().getColumnModel();
					columnModel.getColumn(ColumnIds.activeColumn.getIndex()).setPreferredWidth(30);
					columnModel.getColumn(ColumnIds.inDataSysColumn.getIndex()).setPreferredWidth(30);
					columnModel.getColumn(ColumnIds.itemNameColumn.getIndex()).setPreferredWidth(100);
					columnModel.getColumn(ColumnIds.nameColumn.getIndex()).setPreferredWidth(100);
					columnModel.getColumn(ColumnIds.commentColumn.getIndex()).setPreferredWidth(100);

					// The sorter is installed before any rows are added, so clicking a header
					// reorders the view and leaves the model order unchanged.
					this.pairTable.getTable().setAutoCreateRowSorter(true);
				}
			}

			// With a null owner, Swing centres the dialog on the screen.
			setLocationRelativeTo(owner);

			// Stays -1 when the model has no pairs or none of them matches.
			int selInd = -1;
			Pair<Double, Double> selectedPair = model.getSelectedPair();

			List<Pair<Double, Double>> pairs = model.getPairs();
			if (!CollectionChecks.isEmpty(pairs)) {
				for (int i = 0; i < pairs.size(); i++) {

					Pair<Double, Double> p = pairs.get(i);
					this.pairTable.addPair(p);

					// A later match overwrites an earlier one, so the last matching index is the
					// one selected.
					if (selectedPair != null && p.getKey() == selectedPair.getKey() && p.getValue() == selectedPair.getValue()) {
						selInd = i;
					}

				}

			}

			this.pairTable.selectRow(selInd);

			{
				buttonPanel = new JPanel();
				this.panel.add(buttonPanel, labels[8]);
				buttonPanel.setLayout(new MigLayout(labels[18], labels[13], labels[16]));

				{
					cancelButton = new JButton(Messages.get(labels[11]));
					cancelButton.addActionListener(e -> cancel());
					cancelButton.setIcon(IconLoader.load(labels[9], labels[7], 16));
					buttonPanel.add(cancelButton, labels[17]);
				}
				{
					okButton = new JButton(Messages.get(labels[4]));
					okButton.addActionListener(e -> confirm());
					okButton.setIcon(IconLoader.load(labels[14], labels[24], 16));
					buttonPanel.add(okButton, labels[23]);
				}
			}

			// Registration lets onModelChanged refresh the table. dispose() undoes it.
			AppContext2.getInstance().register(this);
		} catch (Exception e) {
			// Only the message is logged, and the constructor still returns a dialog that may be
			// only partly built.
			AppLog.LOG.error(labels[5], e.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener() {
		return e -> {
			// Events fired while a drag selection is still in progress are skipped.
			if (!e.getValueIsAdjusting()) {
				updateSelection();
			}
		};
	}

	protected void updateSelection() {
		@SuppressWarnings("unused")
		int selectedRow = this.pairTable.getTable().getSelectedRow();
	}

	@Override
	public void onModelChanged(PathEvent evt) {
		this.pairTable.refresh();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	@Override
	public void dispose() {
		AppContext2.getInstance().unregister(this);
		super.dispose();
	}

	/**
	 * Filled once by the static initializer. The constructor uses the array by index for layout
	 * constraints, message keys, the font name and icon names.
	 */
	private static final String[] labels;

	static {
		// Decodes the label table: length-prefixed chunks, each XOR-ed with a key and a 7-entry mask
		String[] result = new String[27];
		int resultIndex = 0;
		String input = "";
		int inputLen = input.length();
		// Only the first chunk's length is fixed. After that, each chunk's length is the char that
		// follows the previous chunk.
		int length = 8;
		int pos = -1;
		int key = 118;
		boolean lastPart = false;
		while (true) {
			// pos starts at -1, so this pre-increment puts the first chunk at index 0. On later
			// rounds it steps over the length char.
			pos++;
			String part = input.substring(pos, pos + length);
			char[] chars = part.toCharArray();
			int k = 0;
			do {
				final int mask;
				switch (k % 7) {
					case 0:
						mask = 110;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 62;
						break;
					case 4:
						mask = 83;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 25;
						break;
				}
				// The per-char mask cycles through seven values by k % 7 and is combined with the
				// pass's key.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			result[resultIndex++] = new String(chars).intern();
			pos += length;
			// Once the current input is used up, a second pass starts with a new key and a
			// starting length of 13. lastPart ends the loop after that pass.
			if (pos < inputLen) {
				length = input.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			input = "";
			inputLen = input.length();
			length = 13;
			pos = -1;
			key = 19;
			lastPart = true;
		}
		labels = result;
	}
}
