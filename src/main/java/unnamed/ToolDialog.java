package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows the last import of the controller: each entry, the folder its node was found in, or that it was not found. */
public class ToolDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public ToolDialog(final JFrame owner, final ImportController controller) {
        super(owner, "Import", true);
        final DefaultTableModel model = new DefaultTableModel(new Object[] { "Entry", "Folder" }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(final int row, final int column) {
                return false;
            }
        };
        for (final ImportEntry entry : controller.getEntries()) {
            model.addRow(new Object[] { entry.getName(), folderOf(entry, controller.getGroups()) });
        }
        final ImportController.Result result = controller.getResult();
        final JLabel summary = new JLabel(controller.getEntries().size() + " entries, "
                + (result == null ? 0 : result.getMissing()) + " not found");
        final JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(summary, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The origin the entry was filed under; "not found" when its node is not in the record. */
    private static String folderOf(final ImportEntry entry, final Map<EntryOrigin, List<ImportEntry>> groups) {
        for (final Map.Entry<EntryOrigin, List<ImportEntry>> g : groups.entrySet()) {
            if (g.getValue().contains(entry)) {
                return g.getKey().name();
            }
        }
        return entry.getNode() != null ? "" : "not found";
    }
}
