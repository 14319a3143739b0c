/*
 * Keeps a list of Item2 objects together with one ItemRow per item, and turns those rows into a
 * RowModel tree. setRows replaces both lists at once, keeping them in the same order and length.
 * buildTree hangs one child per row under a root whose data wraps null, and itemsFor filters the
 * stored items by the tasks they reference. Until setRows has been called, rows stays null and
 * buildTree returns a bare root.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemTree {
    private PageStore settings = new PageStore();

    public PageStore getSettings() {
        return settings;
    }

    protected List<ItemRow> rows = null;

    public List<ItemRow> getRows() {
        return rows;
    }
    
    protected AppContext owner;

    public AppContext getOwner() {
        return this.owner;
    }

    protected List<Item2> items = new ArrayList<Item2>();

    public List<Item2> getItems() {
        return items;
    }

    public ItemTree(AppContext owner) {
        this.owner = owner;
    }

    /**
     * Debug text written each time buildTree runs, built below by XOR-ing each character with 12
     * and a mask chosen by index modulo 7.
     */
    private static final String logMessage;
    static {
        char[] buf = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 108;
                    break;
            }
            buf[index] = (char)(buf[index] ^ (12 ^ mask));
            index++;
        } while(index < buf.length);
        String s = new String(buf).intern();
        logMessage = s;
    }

    public RowModel buildTree() {
        Log.logger.debug(this.logMessage);
        Environment[] envs = Item2.getHooks();
        RowModel rootNode = new RowModel();
        rootNode.setData(new TreeNodeData(null));
        // Without rows the caller still gets a usable root, just with no children.
        if (rows == null) {
            return rootNode;
        }
        boolean skipCheck = envs != null;
        Iterator<ItemRow> it = rows.iterator();
        while(skipCheck || it.hasNext()) {
            ItemRow row = it.next();
            RowModel child = new RowModel();
            rootNode.add(child);
            child.setData(new TreeNodeData(row));
            skipCheck = false;
        }
        return rootNode;
    }

    public void setRows(List<Item2> items) {
        Environment[] envs = Item2.getHooks();
        // Empties the old list in place before replacing it, so a list obtained earlier from
        // getRows is emptied as well.
        if (rows != null) {
            rows.clear();
        }
        this.items.clear();
        rows = new ArrayList<ItemRow>();
        // A null argument leaves both lists empty rather than null.
        if (items == null) {
            return;
        }
        boolean skipCheck = envs != null;
        Iterator<Item2> it = items.iterator();
        while(skipCheck || it.hasNext()) {
            Item2 item = it.next();
            ItemRow row = new ItemRow(this, item);
            rows.add(row);
            this.items.add(item);
            skipCheck = false;
        }
    }

    public List<Item2> itemsFor(ModelNode task) {
        Environment[] envs = Item2.getHooks();
        // A null task gives null, not an empty list; otherwise the result is a new list, in items
        // order, of each item whose task list contains the task.
        if(task == null) {
            return null;
        }

        int i = 0;
        boolean skipCheck = envs != null;
        List<Item2> result = new ArrayList<Item2>();
        while(skipCheck || i < items.size()) {
            Item2 item = items.get(i);
            List<ModelNode> tasks = item.getTasks();
            if(tasks.contains(task)) {
                result.add(item);
            }
            i++;
            skipCheck = false;
        }
        return result;
    }

}
