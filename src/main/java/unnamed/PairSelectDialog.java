package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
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

public class PairSelectDialog extends JDialog implements ChangeListener3, KeyHandler {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel titleLabel;
	private JLabel hintLabel;
	
	private ChangeNotifier source;
	private PairTable table;
	
	ActionListener escapeListener = event -> cancel();
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private boolean confirmed = false;

	private static final String[] labels;

	// Decodes the dialog's strings from two chunked, XOR-masked blocks.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0019';
		int position = -1;
		int key = 95;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 122;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 111;
			lastPart = true;
		}
		labels = decoded;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public PairSelectDialog(@NonNull ChangeNotifier node, @Nullable Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.get(labels[23]));
		try {
			source = node;
			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(labels[19], labels[26], labels[25]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, labels[0]);
			contentPanel.setLayout(new MigLayout(labels[7], labels[13], labels[1]));

			titleLabel = new JLabel(Messages.get(labels[2]));
			titleLabel.setFont(new Font(labels[10], Font.BOLD, 12));
			contentPanel.add(titleLabel, labels[12]);

			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, labels[5]);
			tablePanel.setLayout(new MigLayout(labels[7], labels[25], labels[24]));

			JScrollPane scrollPanel = new JScrollPane();
			tablePanel.add(scrollPanel, labels[15]);

			table = new PairTable();
			scrollPanel.setViewportView(table.getTable());
			hintLabel = new JLabel(labels[4]);
			contentPanel.add(hintLabel, labels[21]);

			table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
			final TableColumnModel columnModel = table.getTable().getColumnModel();
			columnModel.getColumn(ColumnIds.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(ColumnIds.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(ColumnIds.itemNameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(ColumnIds.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(ColumnIds.commentColumn.getIndex()).setPreferredWidth(100);
			table.getTable().setAutoCreateRowSorter(true);

			setLocationRelativeTo(parent);
			Pair selected = node.getSelectedPair();
			int index = -1;
			final List listTreeElementPair = node.getPairs();
			if (!CollectionUtils.isEmpty((Collection) listTreeElementPair)) {
				for (int i = 0; i < listTreeElementPair.size(); i++) {
					final Pair pair = (Pair) listTreeElementPair.get(i);
					table.addPair(pair);
					if (selected != null) {
						if (pair.getKey() == selected.getKey() && pair.getValue() == selected.getValue()) {
							index = i;
						}
					}
				}
			}
			table.selectRow(index);

			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, labels[20]);
			buttonPanel.setLayout(new MigLayout(labels[7], labels[6], labels[25]));

			cancelButton = new JButton(Messages.get(labels[11]));
			cancelButton.addActionListener(e -> cancel());
			cancelButton.setIcon(IconLoader.getIcon(labels[18], labels[17], 16));
			buttonPanel.add(cancelButton, labels[22]);

			okButton = new JButton(Messages.get(labels[8]));
			okButton.addActionListener(e -> confirm());
			okButton.setIcon(IconLoader.getIcon(labels[16], labels[14], 16));
			buttonPanel.add(okButton, labels[3]);

			AppContext.getInstance().addListener(this);
		} catch (Exception e) {
			Log.logger.error(labels[9], e.getMessage());
		}
	}
	
	private ListSelectionListener createSelectionListener() {
		return e -> {
			if (e.getValueIsAdjusting() == false) {
				updateSelection();
			}
		};
	}

	protected void updateSelection() {
		table.getTable().getSelectedRow();
	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	public void confirm() {
		source.setSelectedPair(table.getSelectedPair());
		MainFrame.getInstance().updateView();
		confirmed = true;
		dispose();
	}

	@Override
	public void refresh(TripleHolder event) {
		table.refresh();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	@Override
	public void dispose() {
		AppContext.getInstance().removeListener(this);
		super.dispose();
	}
}
