/*
 * Keeps a tree of RootNode objects in step with workspace layer events and relays workspace change
 * events to registered Listener2 objects. The constructor and setChildren build a root with no
 * layer and one child per layer. Layer-add, layer-remove and layers-replaced events change that
 * tree before listeners hear of them. Other handled events only build a new EventObject holding
 * this model, the workspace and sometimes one property copied from the incoming event; the rest
 * are ignored. Property keys are read from a static string table filled when the class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ObservableModel implements EventSink
{
    private PageStore cache = new PageStore();

    public PageStore getCache()
    {
        return cache;
    }

    /**
     * Swing's EventListenerList does not reject duplicates, so addListener does that check itself.
     */
    private final EventListenerList listeners = new EventListenerList();
    /**
     * setChildren replaces this reference with a new tree, so a RootNode obtained earlier from
     * getRoot refers to the old tree after each rebuild.
     */
    protected RootNode root = null;
    protected AppContext model;

    public RootNode getRoot() { return root; }
    public AppContext getModel() { return model; }
    protected Workspace2 context = null;

    public Workspace2 getContext() { return context; }

    /**
     * context and model are set before setChildren runs, because each new RootNode is handed this
     * model. A null layer list gives a root with no children.
     */
    public ObservableModel(Workspace2 context, AppContext model, List<Layer> layers)
    {
        this.context = context;
        this.model = model;

        setChildren(layers);
    }

    public void addListener(Listener2 listener)
    {
        // Compares by identity, so an instance already registered is not added again and would not
        // get each event twice, while two distinct but equal listeners are both kept.
        for(Listener2 l : listeners.getListeners(Listener2.class))
            if(l == listener)
                return;

        listeners.add(Listener2.class, listener);
    }

    public void removeListener(Listener2 listener)
    {
        // With duplicates blocked in addListener, one removal drops the listener completely.
        listeners.remove(Listener2.class, listener);
    }

    public Listener2[] getListeners()
    {
        // Returns a new array on each call, so a dispatch loop walks a fixed array and does not
        // see listeners added or removed during that loop.
        return listeners.getListeners(Listener2.class);
    }

    public RowModel getSnapshot()
    {
        return root.createSnapshot(true);
    }

    /**
     * For example, three layers give a root with three children, in list order; a null list leaves
     * only the root, whose layer is null.
     */
    public void setChildren(List<Layer> layers)
    {
        root = new RootNode(this);
        root.setLayer((Layer) null);

        if(layers != null)
            for(Layer layer : layers)
            {
                RootNode node = new RootNode(this);
                node.setLayer(layer);
                root.addChild(node);
            }
    }

    @Override
    public void onWorkspaceChanged(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );

        // Skips building the event when no listener is registered; the tree is not touched for
        // this event.
        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace);

            for(Listener2 listener : getListeners())
                listener.modelChanged(copy);
        }
    }

    @Override
    public void onPropertyChanged(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace);
            // The incoming value under key 5 is forwarded under key 8.
            copy.putProperty(__STR[8], change.getProperty(__STR[5] ));

            for(Listener2 listener : getListeners())
                listener.modelChanged(copy);
        }
    }

    @Override
    public void onValueChanged(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace);
            // The incoming value under key 1 is forwarded under key 0.
            copy.putProperty(__STR[0], change.getProperty(__STR[1] ));

            for(Listener2 listener : getListeners())
                listener.modelChanged(copy);
        }
    }

    @Override
    public void onLayerAdded(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );
        Layer layer = (Layer)change.getProperty(__STR[7] );

        // A missing layer ends the handler early: neither the tree nor the listeners are touched.
        if(layer == null)
            return;

        // The tree is updated before listeners are told, so a listener that calls getRoot already
        // sees the new layer.
        root.addLayer(layer);

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace );
            copy.putProperty(__STR[7], change.getProperty(__STR[7] ));

            for(Listener2 listener : getListeners())
                listener.layerAdded(copy);
        }
    }

    @Override
    public void onLayerUpdated(ChangeEvent2 change)
    {
        // Reads the workspace from key 10 and sends this model under key 6 and the layer under key
        // 4, which are other keys than the other handlers use; listeners must read these.
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[10] );

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[6], this);
            copy.putProperty(__STR[2], workspace);
            copy.putProperty(__STR[4], change.getProperty(__STR[7] ));

            for(Listener2 listener : getListeners())
                listener.layerUpdated(copy);
        }
    }

    @Override
    public void onLayerRemoved(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );
        Layer layer = (Layer)change.getProperty(__STR[7] );

        if(layer == null)
            return;

        // Removed from the tree before notification, for the same reason as in onLayerAdded.
        root.removeLayer(layer);

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace );
            copy.putProperty(__STR[7], change.getProperty(__STR[7] ));

            for(Listener2 listener : getListeners())
                listener.layerRemoved(copy);
        }
    }

    /**
     * This and the other empty handlers ignore their events; no listener is notified.
     */
    @Override
    public void onSelectionChanged(ChangeEvent2 event) { }

    @Override
    public void onSelectionCleared(ChangeEvent2 event) { }

    @Override
    public void onViewChanged(ChangeEvent2 event) { }

    @Override
    public void onToolChanged(ChangeEvent2 event) { }

    @Override
    public void onModeChanged(ChangeEvent2 event) { }

    @Override
    public void onEditUndone(ChangeEvent2 event) { }

    @Override
    public void onEditRedone(ChangeEvent2 event) { }

    @Override
    public void onWorkspaceSaved(ChangeEvent2 event) { }

    @Override
    public void onWorkspaceRefreshed(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace );

            for(Listener2 listener : getListeners())
                listener.modelChanged(copy);
        }
    }

    @Override
    public void onWorkspaceReset(ChangeEvent2 change)
    {
        Workspace2 workspace = (Workspace2)change.getProperty(__STR[2] );

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject copy = new EventObject();
            copy.putProperty(__STR[9], this);
            copy.putProperty(__STR[2], workspace );

            // Reset is sent through modelReset, not modelChanged, so listeners can tell it apart.
            for(Listener2 listener : getListeners())
                listener.modelReset(copy);
        }
    }

    @Override
    public void onWorkspaceLoaded(ChangeEvent2 event) { }

    @Override
    public void onLayersReplaced(ChangeEvent2 event)
    {
        Workspace2 workspace = (Workspace2)event.getProperty(__STR[2] );
        // The raw cast throws ClassCastException if the property holds another type; a null list
        // rebuilds a root with no children.
        ArrayList layers = (ArrayList)event.getProperty(__STR[3] );

        // The tree is rebuilt before notifying, and a single modelChanged tells listeners about
        // the whole replacement.
        setChildren(layers);

        if(getListeners() != null && getListeners().length > 0)
        {
            EventObject global = new EventObject();
            global.putProperty(__STR[9], this );
            global.putProperty(__STR[2], workspace );

            for(Listener2 listener : getListeners())
                listener.modelChanged(global);
        }
    }

    @Override
    public void onWorkspaceClosed(ChangeEvent2 event) { }

    @Override
    public void onFrameChanged(ChangeEvent2 event) { }

    @Override
    public void onPreferencesChanged(ChangeEvent2 event) { }

    @Override
    public void onGridChanged(ChangeEvent2 event) { }

    @Override
    public void onCameraChanged(ChangeEvent2 event) { }

    /**
     * Property keys and other text used by the handlers; filled once by the static initializer.
     */
    private static final String[] __STR;

    static {
        String[] strings = new String[11];
        // The first call fills slots from index 0 and returns the next free index, which is where
        // the second block starts.
        int count = decodeStrings("", 10, 93, strings, 0);
        decodeStrings("", 9, 66, strings, count);
        __STR = strings;
    }

    // Each encoded block holds segments; every segment after the first is preceded by a char giving its length.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] out, int count)
    {
        // Each segment's chars are XORed with key ^ a mask picked by position mod 7, and the
        // position restarts at each segment. The result is interned and stored at out[count]. The
        // count after the last segment is returned.
        int length = firstLength;
        int pos = 0;

        while (true)
        {
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int index = 0;

            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 122; break;
                    case 1: mask = 11; break;
                    case 2: mask = 50; break;
                    case 3: mask = 100; break;
                    case 4: mask = 110; break;
                    case 5: mask = 116; break;
                    default: mask = 55; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            out[count++] = new String(chars).intern();
            pos += length;

            if (pos >= encoded.length())
                return count;

            // The next length is the numeric value of the char itself, not a digit.
            length = encoded.charAt(pos);
            pos++;
        }
    }
}
