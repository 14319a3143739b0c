package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The tree of the pages of a page editor or a photo browser: one node per page, the records the tables show,
 * and the table that shows them; selecting a row opens its page in the owner.
 */
public class BrowserTree {

    private final Listener owner;
    private final Map<String, Node2> nodes = new LinkedHashMap<>();
    private final RecordTree records = new RecordTree();
    private final DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode(null);
    private final EventListenerList listeners = new EventListenerList();
    private final List<SideDockable> panels = new ArrayList<>();
    private JXTreeTable table;

    public BrowserTree(final Listener owner) {
        this.owner = owner;
    }

    /** Makes a node, a record and a row for each page; each page gets the id of its node. */
    public void setPages(final List<PageEntry> pages) {
        nodes.clear();
        while (root.getChildCount() > 0) {
            root.remove(0);
        }
        for (final Object record : new ArrayList<>(records.getRecords())) {
            records.remove(record);
        }
        for (int i = 0; i < pages.size(); i++) {
            final PageEntry page = pages.get(i);
            final Node2 node = new Node2();
            node.setId(Integer.toString(i));
            node.setName(page.toString());
            node.add(page);
            page.nodeId = node.getId();
            if (page.title == null) {
                page.title = page.toString();
            }
            nodes.put(node.getId(), node);
            records.add(page);
            root.add(new DefaultMutableTreeTableNode(page, false));
        }
    }

    public TreeTableNode getRoot() {
        return root;
    }

    public RecordTree getRecordTree() {
        return records;
    }

    public Node2 findNode(final String id) {
        return nodes.get(id);
    }

    public void addListener(final Listener2 listener) {
        listeners.add(Listener2.class, listener);
    }

    public void removeListener(final Listener2 listener) {
        listeners.remove(Listener2.class, listener);
    }

    public Listener2[] getListeners() {
        return listeners.getListeners(Listener2.class);
    }

    /** The image panels whose titles follow the shown page. */
    public void register(final SideDockable panel) {
        panels.add(panel);
    }

    public List<SideDockable> getPanels() {
        return panels;
    }

    public void setTreeTable(final JXTreeTable table) {
        setTable(table);
    }

    /** Shows the pages in the table; a selected row opens its page. */
    public void setTable(final JXTreeTable table) {
        this.table = table;
        table.getSelectionModel().addListSelectionListener(this::rowSelected);
    }

    public JXTreeTable getTable() {
        return table;
    }

    private void rowSelected(final ListSelectionEvent e) {
        final int row = table.getSelectedRow();
        if (e.getValueIsAdjusting() || row < 0) {
            return;
        }
        final Object last = table.getPathForRow(row).getLastPathComponent();
        if (!(last instanceof TreeTableNode n) || !(n.getUserObject() instanceof PageEntry page)) {
            return;
        }
        final Node2 node = findNode(page.nodeId);
        if (owner instanceof PageEditor editor) {
            editor.openFromEvent(node, false);
        } else if (owner instanceof PhotoBrowser browser) {
            browser.selectNode(node, false);
        }
    }
}
