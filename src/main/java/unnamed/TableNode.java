package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/** A node of a tree table; the columns of a data node are its label, tag and source. */
public class TableNode extends DefaultMutableTreeTableNode {
    public TableNode(final Object data) {
        super(data);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(final int column) {
        final Object o = getUserObject();
        if (o instanceof DataNode) {
            final DataNode d = (DataNode) o;
            return column == 0 ? d : column == 1 ? d.getTag() : d.getSourceName();
        }
        return column == 0 ? o : null;
    }

    @Override
    public boolean isEditable(final int column) {
        return false;
    }
}
