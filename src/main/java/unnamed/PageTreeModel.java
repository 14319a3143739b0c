package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The pages of a page list as a tree table: a root with one row per page, showing the page's label, name and
 * image path. The tips are the tool tips of the columns.
 */
public class PageTreeModel extends DefaultTreeTableModel {

    private final List<String> tips;

    /** The root is a tree node, or the record tree of the pages (each record becomes a row). */
    public PageTreeModel(final Object root, final List<String> columns, final List<String> tips) {
        super(toNode(root), columns);
        this.tips = tips;
    }

    private static TreeTableNode toNode(final Object root) {
        if (root instanceof TreeTableNode node) {
            return node;
        }
        final DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(null);
        if (root instanceof RecordTree tree) {
            for (final Object record : tree.getRecords()) {
                node.add(new DefaultMutableTreeTableNode(record, false));
            }
        }
        return node;
    }

    public String getTip(final int column) {
        return tips != null && column < tips.size() ? tips.get(column) : null;
    }

    @Override
    public Object getValueAt(final Object node, final int column) {
        final Object o = node instanceof TreeTableNode n ? n.getUserObject() : node;
        if (o instanceof PageEntry p) {
            return switch (column) {
                case 0 -> p.label;
                case 1 -> p.name;
                default -> p.imagePath != null ? p.imagePath : p.targetPath;
            };
        }
        return column == 0 ? o : null;
    }

    @Override
    public boolean isCellEditable(final Object node, final int column) {
        return false;
    }
}
