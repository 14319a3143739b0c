package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/** The dockable that lists the pages of a page editor in its tree table. */
public class ContentDockable extends DefaultDockable {

    private final Path id;
    private final PageEditor editor;
    private JXTreeTable treeTable;

    public ContentDockable(final Path id, final Icon icon, final PageEditor editor) {
        super(id.toString());
        this.id = id;
        this.editor = editor;
        setTitleIcon(icon);
        setLayout(new BorderLayout());
    }

    public Path getId() {
        return id;
    }

    public PageEditor getEditor() {
        return editor;
    }

    /** Shows the tree table, scrolled. */
    public void setTreeTable(final JXTreeTable table) {
        if (this.treeTable != null) {
            getContentPane().removeAll();
        }
        this.treeTable = table;
        if (table != null) {
            add(new JScrollPane(table), BorderLayout.CENTER);
        }
    }

    public JXTreeTable getTreeTable() {
        return treeTable;
    }
}
