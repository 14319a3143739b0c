package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point3;
import net.miginfocom.swing.MigLayout;

class AdjustBalanceListener implements MouseListener {

	final ShotEditorFrame owner;

	AdjustBalanceListener(ShotEditorFrame ownerFrame) {
		this.owner = ownerFrame;
	}
	private static final String[] labels;

	// decodes the string table, stored in two parts with different seeds
	static {
		String[] tokens = new String[28];
		int index = 0;
		String datastring = "";
		int length = datastring.length();
		char separator = '\u0003';
		int offset = -1;
		int seed = 107;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = datastring.substring(offset, offset + separator).toCharArray();
			int limit = chars.length;
			int k = 0;
			do {
				int key;
				switch (k % 7) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 24;
					break;
				case 4:
					key = 113;
					break;
				case 5:
					key = 33;
					break;
				default:
					key = 120;
				}
				chars[k] ^= seed ^ key;
				k++;
			} while (k < limit);
			String assign = new String(chars).intern();
			tokens[index++] = assign;
			if ((offset += separator) < length) {
				separator = datastring.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			datastring = "";
			length = datastring.length();
			separator = '\u001c';
			offset = -1;
			seed = 57;
			secondPart = true;
		}
		labels = tokens;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		String[] blobs = RecordTableFrame.getStrings();
		Point3 location = new Point3(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (blobs != null) {
				break;
			}
		case MouseEvent.BUTTON3:
			int rindex = owner.table.getSelectedRow();
			int cindex = owner.table.getSelectedColumn();
			Balance balance = owner.scenario.balances.get(rindex);
			int id;
			if (cindex == (int) owner.columnIndices.get(labels[25])) {
				id = -1;
				String prompt = labels[19];
				String category = labels[26];
				int confirm = JOptionPane.showConfirmDialog(owner, prompt, category, JOptionPane.YES_NO_OPTION);
				if (confirm != JOptionPane.YES_OPTION) {
					break;
				}
				owner.tableModel.removeRow(rindex);
				owner.scenario.removeBalance(balance);
				id = 0;
				Iterator<Balance> iter = owner.scenario.getBalances().iterator();
				// without the flag the first entry is taken before hasNext() is checked
				boolean checkFirst = blobs != null;
				while (!checkFirst || iter.hasNext()) {
					Balance b = iter.next();
					b.setIndex(id);
					b.setLabel(labels[0] + id);
					owner.tableModel.setValueAt(id, id, 0);
					id++;
					checkFirst = true;
				}
				if (blobs != null) {
					break;
				}
			}
			if (cindex == (int) owner.columnIndices.get(labels[13])) {
				JFrame frame = new JFrame(labels[12]);
				JPanel ctab = new JPanel();
				JPanel panel = new JPanel();
				ctab.add(panel, labels[22]);
				String arrangement = labels[14];
				String cons = labels[7];
				panel.setLayout(new MigLayout("", arrangement, cons));
				TitledBorder titled = new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[10], TitledBorder.CENTER,
						TitledBorder.TOP, null, null);
				panel.setBorder(titled);
				JLabel label2 = new JLabel(labels[11]);
				panel.add(label2, labels[23]);
				long time = balance.getAmount();
				TimeUnit2 unit = FormUtils.pickLargestUnit(time);
				double timeAdj = (time / TimeUnit2.convert(1, unit));
				JTextField xField = new JTextField();
				xField.setText("" + timeAdj);
				xField.setColumns(10);
				panel.add(xField, labels[21]);
				JComboBox selector = new JComboBox(TimeUnit2.values());
				selector.setSelectedItem(unit);
				panel.add(selector, labels[8]);
				String[] items = { labels[18], labels[3], labels[15] };
				JComboBox pane = new JComboBox(items);
				panel.add(pane, labels[1]);
				JPanel four = new JPanel();
				ctab.add(four, labels[16]);
				JButton confirmButton = new JButton(labels[27]);
				confirmButton.addActionListener(e1 -> {
					double value = Double.parseDouble(xField.getText());
					TimeUnit2 unit1 = (TimeUnit2) selector.getSelectedItem();
					String[] strings = RecordTableFrame.getStrings();
					long realValue = (long) TimeUnit2.convert(value, unit1);
					String selectedItem = (String) pane.getSelectedItem();
					long newExpectation = 0L;
					if (selectedItem.equals(labels[5])) {
						newExpectation = realValue;
						if (strings != null) {
							balance.setAmount(newExpectation);
							owner.tableModel.setValueAt(FormUtils.formatDuration(newExpectation), rindex, cindex);
							frame.setVisible(false);
							return;
						}
					}
					if (selectedItem.equals(labels[2])) {
						newExpectation = balance.getAmount() + realValue;
						if (strings != null) {
							balance.setAmount(newExpectation);
							owner.tableModel.setValueAt(FormUtils.formatDuration(newExpectation), rindex, cindex);
							frame.setVisible(false);
							return;
						}
					}
					if (selectedItem.equals(labels[20])) {
						newExpectation = balance.getAmount() - realValue;
					}
					balance.setAmount(newExpectation);
					owner.tableModel.setValueAt(FormUtils.formatDuration(newExpectation), rindex, cindex);
					frame.setVisible(false);
				});
				four.setLayout(new MigLayout("", labels[4], labels[17]));
				four.add(confirmButton, labels[9]);
				JButton close = new JButton(labels[24]);
				close.addActionListener(e1 -> frame.setVisible(false));
				four.add(close, labels[6]);
				frame.setAlwaysOnTop(true);
				frame.setBounds(100, 100, 450, 200);
				frame.add(ctab);
				frame.setLocationRelativeTo(null);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
