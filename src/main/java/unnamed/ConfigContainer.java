package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A panel with the table of settings; with debug set, each edit is printed. */
public class ConfigContainer extends JPanel {
    private static final long serialVersionUID = 1L;

    boolean debug;

    public ConfigContainer() {
        super(new BorderLayout());
        add(new JScrollPane(new JTable(new ConfigTableModel(this))), BorderLayout.CENTER);
    }
}
