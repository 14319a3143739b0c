package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/** The dockable that lists the pages of a photo browser in its table. */
public class ThumbnailDockable extends DefaultDockable {

    private final Path id;
    private final PhotoBrowser browser;
    private JXTreeTable table;

    public ThumbnailDockable(final Path id, final Icon icon, final PhotoBrowser browser) {
        super(id.toString());
        this.id = id;
        this.browser = browser;
        setTitleIcon(icon);
        setLayout(new BorderLayout());
    }

    public Path getId() {
        return id;
    }

    public PhotoBrowser getBrowser() {
        return browser;
    }

    /** Shows the table, scrolled. */
    public void setTable(final JXTreeTable table) {
        if (this.table != null) {
            getContentPane().removeAll();
        }
        this.table = table;
        if (table != null) {
            add(new JScrollPane(table), BorderLayout.CENTER);
        }
    }

    public JXTreeTable getTable() {
        return table;
    }
}
