package unnamed;

import java.util.Arrays;
import java.util.Objects;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The model of a tree table: a tree of table nodes and the names of its columns. */
public class NodeModel extends DefaultTreeTableModel {
    private final String[] columnNames;

    public NodeModel(final TableNode root, final String... columnNames) {
        super(root, Arrays.asList(columnNames));
        this.columnNames = columnNames;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /** the node below from (the root when null) that holds the data, else null */
    public TableNode findNode(final Object data, final TableNode from) {
        final TreeTableNode start = from != null ? from : getRoot();
        if (start instanceof TableNode && Objects.equals(start.getUserObject(), data)) {
            return (TableNode) start;
        }
        for (int i = 0; start != null && i < start.getChildCount(); i++) {
            final TreeTableNode c = start.getChildAt(i);
            if (c instanceof TableNode) {
                final TableNode found = findNode(data, (TableNode) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
