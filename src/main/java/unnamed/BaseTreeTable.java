package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A tree table over a node model, with the settings it was made with; it opens the popup menu of the selected node
 * and lets subclasses take typed keys.
 */
public abstract class BaseTreeTable extends JXTreeTable implements TreeSelectionListener, MouseListener, KeyHandler {
    private static final long serialVersionUID = 1L;

    protected final ValueMap store;
    protected final ValueMap contextMenu;
    protected final ValueMap columnCommand;
    protected final List<ValueMap> columnChildren;
    protected final ValueMap clientProperty;
    private boolean suppressEvents;

    protected BaseTreeTable(final NodeModel model, final ValueMap store, final boolean autoSort, final int sortPriority,
            final ValueMap contextMenu, final ValueMap columnCommand, final List<ValueMap> columnChildren, final ValueMap clientProperty) {
        super(model);
        this.store = store;
        this.contextMenu = contextMenu;
        this.columnCommand = columnCommand;
        this.columnChildren = columnChildren;
        this.clientProperty = clientProperty;
        setAutoCreateRowSorter(autoSort);
        putClientProperty("sortPriority", sortPriority);
        addTreeSelectionListener(this);
        addMouseListener(this);
    }

    /** the rows shown */
    protected abstract RowModel getRowModel();

    public NodeModel getNodeModel() {
        return (NodeModel) getTreeTableModel();
    }

    public void setSuppressEvents(final boolean suppress) {
        suppressEvents = suppress;
    }

    public boolean isSuppressEvents() {
        return suppressEvents;
    }

    public boolean isSearchable() {
        return true;
    }

    public List<TableNode> getSelectedNodes() {
        final List<TableNode> nodes = new ArrayList<>();
        final TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
        if (paths != null) {
            for (TreePath p : paths) {
                if (p.getLastPathComponent() instanceof TableNode) {
                    nodes.add((TableNode) p.getLastPathComponent());
                }
            }
        }
        return nodes;
    }

    /** the data of the first node selected, or null */
    public Object getSelectedItem() {
        final List<TableNode> nodes = getSelectedNodes();
        return nodes.isEmpty() ? null : nodes.get(0).getUserObject();
    }

    public SelectionTarget getTarget(final TableNode node) {
        return node != null && node.getUserObject() instanceof SelectionTarget ? (SelectionTarget) node.getUserObject() : null;
    }

    /** selects the row of the target; none for null */
    public void setSelectedTarget(final SelectionTarget target) {
        if (target == null) {
            clearSelection();
            return;
        }
        final TableNode node = getNodeModel().findNode(target, null);
        if (node != null) {
            final TreePath path = new TreePath(getNodeModel().getPathToRoot(node));
            getTreeSelectionModel().setSelectionPath(path);
            scrollPathToVisible(path);
        }
    }

    /** the entries of the popup menu: those of the item clicked */
    public List<MenuItem> createMenuItems(final PopupContext context) {
        final Selectable s = context.getSelection();
        return s == null ? List.of() : s.getMenuItems(context);
    }

    /** takes a key before the table does; true when it was used */
    @Override
    public boolean handleKey(final KeyEvent e) {
        return false;
    }

    @Override
    public void valueChanged(final TreeSelectionEvent event) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        final int row = rowAtPoint(e.getPoint());
        if (row >= 0) {
            setRowSelectionInterval(row, row);
        }
        final PopupContext context = new PopupContext(this, getSelectedItem(), e.getX(), e.getY());
        context.setItems(createMenuItems(context));
        context.show();
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

}
