package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Tells how an import went: a message and the entries (title, text) that the import logged. */
@SuppressWarnings("serial")
public class ImportResultDialog extends JDialog {

	private String helpKey;

	public ImportResultDialog(String title, String message, List<String[]> entries, Window owner) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
		for (String[] entry : entries) {
			model.addRow(new Object[] { entry.length > 0 ? entry[0] : "", entry.length > 1 ? entry[1] : "" });
		}
		JTable table = new JTable(model);
		table.setTableHeader(null);
		table.setEnabled(false);
		JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(500, 350);
		setLocationRelativeTo(owner);
	}

	/** The key of the help page about imports. */
	public void setHelpKey(String helpKey) {
		this.helpKey = helpKey;
	}

	public String getHelpKey() {
		return helpKey;
	}
}
