/*
 * Wraps a list of Node3 items in a tree of NodeWrapper objects and relays workspace lifecycle
 * events to registered TreeListener objects. setChildren rebuilds the tree under a root wrapper
 * that holds no node; the constructor and the load and refresh handlers call it, and save flattens
 * the current tree into a new RowModel. Each lifecycle handler reads values from the incoming
 * event by keys taken from a static string table. It then builds a fresh EventArgs carrying this
 * controller and the workspace and hands it to every listener. Ambient events such as hover,
 * scroll or paste are accepted and ignored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeController implements EventSink {
    /**
     * Created together with the controller and exposed only through its getter; nothing else in
     * this class reads it.
     */
    private PageStore registry = new PageStore();

    public PageStore getRegistry() {
        return registry;
    }
    /**
     * Listeners are stored under the TreeListener class key. EventListenerList.getListeners
     * returns a new array, so a listener added or removed during dispatch does not change a loop
     * already in progress.
     */
    private final EventListenerList listeners = new EventListenerList();
    /**
     * Replaced, not modified, each time setChildren runs, so a wrapper obtained earlier keeps
     * describing the old tree.
     */
    protected NodeWrapper tree = null;

    protected AppContext model;

    public AppContext getModel() {
        return model;
    }

    protected Workspace2 owner = null;

    public Workspace2 getOwner() {
        return owner;
    }
    
    /**
     * owner and model are assigned before setChildren runs, so the tree exists before any event
     * arrives.
     */
    public TreeController(
        Workspace2 owner,
        AppContext model,
        List<Node3> children) {
        super();
        this.owner = owner;
        this.model = model;
        this.setChildren(children);
    }
    //
    // Interface
    //
    public void addListener(TreeListener treeListener) {
        // Duplicates are rejected by identity rather than equals. The same object added twice is
        // registered once, while two equal but distinct objects are both registered.
        for (TreeListener item : this.listeners.getListeners(TreeListener.class)) {
            if (item == treeListener) {
                return;
            }
        }

        this.listeners.add(TreeListener.class, treeListener);
    }

    public void removeListener(TreeListener treeListener) {
        // Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(TreeListener.class, treeListener);
    }

    public TreeListener[] getListeners() {
        return this.listeners.getListeners(TreeListener.class);
    }
    //
    // Actions
    //
    public RowModel save() {
        // Always returns a new model whose root holds no data. Rows are added only when a tree
        // exists, which is the case after construction unless a subclass clears the field.
        RowModel model = new RowModel();
        model.setRoot(new TreeNodeData(null));

        if (this.tree != null) {
            this.tree.fillRows(model);
        }

        return model;
    }

    public void setChildren(List<Node3> children) {
        // The root wrapper holds a null node and serves only as parent for one wrapper per child,
        // in list order. A null list gives a root with no children.
        this.tree = new NodeWrapper(this);
        this.tree.setNode((Node3)null);
        
        if (children != null) {
            for (Node3 childNode : children) {
                NodeWrapper subTree = new NodeWrapper(this);
                subTree.setNode(childNode);
                this.tree.addChild(subTree);
            }
        }
    }
    //
    // Subscriptions
    //
    @Override
    public void load(ChangeEvent2 eventArgs) {
        // The workspace and child list are cast unchecked, so a value of another type fails here
        // or later during iteration.
        Workspace2 forkedWorkspace =
            (Workspace2)eventArgs.getValue(strings[7]);
        
        ArrayList<Node3> children =
            (ArrayList<Node3>)eventArgs.getValue(strings[6]);
        // Unlike refresh, load returns before rebuilding or notifying when the event carries no
        // child list, so the current tree is kept.
        if (children == null) { return; }
        
        this.setChildren(children);
        
        // Listeners are notified only after the tree has been rebuilt, so the controller they
        // receive already holds the new structure.
        if ((this.getListeners() != null 
            && this.getListeners().length > 0)) {
            EventArgs eventArgs2 = new EventArgs();
            eventArgs2.put(strings[3], this);
            eventArgs2.put(strings[7], forkedWorkspace);
            
            TreeListener[] listeners = this.getListeners();
            for (TreeListener listener : listeners) {
                listener.handle(eventArgs2);
            }
        }
    }

    /**
     * Leaves the tree untouched. Forwards one extra value from the incoming event under a
     * different key, and calls handleUnload rather than handle.
     */
    @Override
    public void notifyUnload(ChangeEvent2 eventArgs) {
        Workspace2 forkedWorkspace =
            (Workspace2)eventArgs.getValue(strings[7]);
        
        if ((this.getListeners() != null 
            && this.getListeners().length > 0)) {
            EventArgs eventArgs2 = new EventArgs();
            
            eventArgs2.put(strings[3], this);
            eventArgs2.put(strings[7], forkedWorkspace);
            eventArgs2.put(strings[9], eventArgs.getValue(strings[4]));
            
            TreeListener[] listeners = this.getListeners();
            for (TreeListener listener : listeners) {
                listener.handleUnload(eventArgs2);
            }
        }
    }
    
    @Override
    public void notifyRename(ChangeEvent2 eventArgs) {
        // Reads the workspace under a different key from the other handlers, and stores this
        // controller and a forwarded value under keys of its own before calling handle.
        Workspace2 forkedWorkspace =
            (Workspace2)eventArgs.getValue(strings[0]);
        
        if ((this.getListeners() != null 
            && this.getListeners().length > 0)) {
            EventArgs eventArgs2 = new EventArgs();
            
            eventArgs2.put(strings[5], this);
            eventArgs2.put(strings[7], forkedWorkspace);
            eventArgs2.put(strings[2], eventArgs.getValue(strings[8]));
            
            TreeListener[] listeners = this.getListeners();
            for (TreeListener listener : listeners) {
                listener.handle(eventArgs2);
            }
        }
    }
    
    /**
     * Builds the same payload as load and refresh and calls handle, but leaves the tree unchanged.
     */
    @Override
    public void notifyOpen(ChangeEvent2 eventArgs) {
        Workspace2 forkedWorkspace =
            (Workspace2)eventArgs.getValue(strings[7]);
        
        if ((this.getListeners() != null 
            && this.getListeners().length > 0)) {
            EventArgs eventArgs2 = new EventArgs();
            eventArgs2.put(strings[3], this);
            eventArgs2.put(strings[7], forkedWorkspace);
            
            TreeListener[] listeners = this.getListeners();
            for (TreeListener listener : listeners) {
                listener.handle(eventArgs2);
            }
        }
    }

    /**
     * Same payload as notifyOpen, delivered through handleClose instead.
     */
    @Override
    public void notifyClose(ChangeEvent2 eventArgs) {
        Workspace2 forkedWorkspace =
            (Workspace2)eventArgs.getValue(strings[7]);
        
        if ((this.getListeners() != null 
            && this.getListeners().length > 0)) {
            EventArgs eventArgs2 = new EventArgs();
            eventArgs2.put(strings[3], this);
            eventArgs2.put(strings[7], forkedWorkspace);
            
            TreeListener[] listeners = this.getListeners();
            for (TreeListener listener : listeners) {
                listener.handleClose(eventArgs2);
            }
        }
    }
    
    @Override
    public void refresh(ChangeEvent2 eventArgs) {
        Workspace2 forkedWorkspace =
            (Workspace2)eventArgs.getValue(strings[7]);
        
        ArrayList<Node3> children =
            (ArrayList<Node3>)eventArgs.getValue(strings[1]);

        // Rebuilds even when the event has no child list, which leaves a root with no children,
        // and then notifies regardless.
        this.setChildren(children);

        if ((this.getListeners() != null 
            && this.getListeners().length > 0)) {
            EventArgs eventArgs2 = new EventArgs();
            eventArgs2.put(strings[3], this);
            eventArgs2.put(strings[7], forkedWorkspace);
            
            TreeListener[] listeners = this.getListeners();
            for (TreeListener listener : listeners) {
                listener.handle(eventArgs2);
            }
        }
    }
    //
    // Ambient Events
    //
    @Override
    public void onHover(ChangeEvent2 eventArgs) { }

    /**
     * This and the other ambient handlers ignore their events; only the lifecycle handlers above
     * reach listeners.
     */
    @Override
    public void onResize(ChangeEvent2 eventArgs) { }

    @Override
    public void onZoom(ChangeEvent2 eventArgs) { }

    @Override
    public void onScroll(ChangeEvent2 eventArgs) { }

    @Override
    public void onSelect(ChangeEvent2 eventArgs) { }

    @Override
    public void onDeselect(ChangeEvent2 eventArgs) { }

    @Override
    public void onExpand(ChangeEvent2 eventArgs) { }

    @Override
    public void onCollapse(ChangeEvent2 eventArgs) { }

    @Override
    public void onDrop(ChangeEvent2 eventArgs) { }

    @Override
    public void onDrag(ChangeEvent2 eventArgs) { }

    @Override
    public void onFocus(ChangeEvent2 eventArgs) { }

    @Override
    public void onUndo(ChangeEvent2 eventArgs) { }

    @Override
    public void onRedo(ChangeEvent2 eventArgs) { }

    @Override
    public void onCopy(ChangeEvent2 eventArgs) { }

    @Override
    public void onPaste(ChangeEvent2 eventArgs) { }

    @Override
    public void onCut(ChangeEvent2 eventArgs) { }

    @Override
    public void onClear(ChangeEvent2 eventArgs) { }
    
    

    /**
     * Ten lookup keys for the event handlers, filled in index order by the block below.
     */
    private static final String[] strings =
        new String[10];
    
    // Decodes the string table from two encoded blocks of length-prefixed segments.
    static {
        int count = 0;
        String value = "";
        int length = value.length();
        int segmentLength = 8;
        int start = -1;
        int key = 106;
        boolean lastBlock = false;
        while (true) {
            // Incrementing start skips each segment's leading length character, or moves from -1
            // to 0 for the first segment.
            start++;
            char[] chars = value.substring(start, (start + segmentLength)).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask repeats every seven positions and is XORed with the block's key before
                // being applied to each character.
                switch (i % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[i] ^= (char) (key ^ mask);
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            // The character at the new start gives the next segment length. When the first block
            // runs out, the second is loaded once, and running out again ends the loop.
            if ((start += segmentLength) < length) {
                segmentLength = value.charAt(start);
                continue;
            }
            if (lastBlock) {
                break;
            }
            value = "";
            length = value.length();
            segmentLength = 10;
            start = -1;
            key = 114;
            lastBlock = true;
        }
    }
}
