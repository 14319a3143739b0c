package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** The documents of a scene that a filter lets through, listed in one tab of a window. */
public class ItemGroup implements EventSubscriber {
    private static int[] flags;

    private final Object scene;
    private final Component owner;
    private final Predicate<Document3> filter;
    private final List<Document3> documents = new ArrayList<>();
    private Object record;
    private final RecordTree tree = new RecordTree();
    private ItemTable table;

    public ItemGroup(final Object scene, final Component owner, final Predicate<Document3> filter) {
        this.scene = scene;
        this.owner = owner;
        this.filter = filter;
    }

    /** flags of the groups; none unless set */
    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(final int[] value) {
        flags = value;
    }

    public Object getScene() {
        return scene;
    }

    public Component getOwner() {
        return owner;
    }

    /** The documents of the group. */
    public List<Document3> getItems() {
        return documents;
    }

    public boolean add(final Document3 document) {
        if ((filter != null && !filter.test(document)) || !documents.add(document)) {
            return false;
        }
        tree.add(document);
        root.add(new ItemTreeNode(document));
        changed();
        return true;
    }

    public void remove(final Document3 document) {
        documents.remove(document);
        tree.remove(document);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (((ItemTreeNode) root.getChildAt(i)).getUserObject() == document) {
                root.remove(i);
                break;
            }
        }
        changed();
    }

    private final ItemTreeNode root = new ItemTreeNode(null);
    private Entity entity;

    /** The root of the tree of the group's documents: one node under it per document. */
    public ItemTreeNode getRoot() {
        return root;
    }

    /** The entity whose documents the group lists. */
    public Entity getEntity() {
        return entity;
    }

    public void setEntity(final Entity entity) {
        this.entity = entity;
    }

    /** The documents of the group as the records of the tree its table shows. */
    public RecordTree getTree() {
        return tree;
    }

    public void setTable(final ItemTable table) {
        this.table = table;
    }

    private void changed() {
        if (table != null && table.getModel() instanceof javax.swing.table.AbstractTableModel m) {
            m.fireTableDataChanged();
        }
    }

    public void forEach(final Consumer<Document3> action) {
        new ArrayList<>(documents).forEach(action);
    }

    /** the record the group's table shows */
    public Object getRecord() {
        return record;
    }

    public void setRecord(final Object record) {
        this.record = record;
    }
}
