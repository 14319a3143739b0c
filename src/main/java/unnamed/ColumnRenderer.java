package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Draws the tree column of a tree table: each node under the name of the object it holds, indented by the
 * given width. The column names say which columns it draws; the tip is their tool tip.
 */
public class ColumnRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final List<String> columns;
    private final int width;
    private final int indentWidth;

    public ColumnRenderer(final List<String> columns, final String tip, final int width, final int indentWidth) {
        this.columns = columns;
        this.width = width;
        this.indentWidth = indentWidth;
        setToolTipText(tip);
    }

    public List<String> getColumns() {
        return columns;
    }

    /** The preferred width of the columns drawn. */
    public int getColumnWidth() {
        return width;
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
            final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
        final Object shown = value instanceof TreeTableNode n && n.getUserObject() != null ? n.getUserObject() : value;
        super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, hasFocus);
        setBorder(BorderFactory.createEmptyBorder(0, indentWidth / 4, 0, 0));
        return this;
    }
}
