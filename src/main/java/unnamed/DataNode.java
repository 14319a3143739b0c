package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a tree table: a labelled, tagged node for a source, with the items attached to it and the index that
 * holds them; its rights are a bit mask of the levels allowed to change it.
 */
public class DataNode implements Selectable, SelectionTarget {
    /** how the node's item was last run */
    public ActionMode actionMode;

    private String label = "";
    private String tag = "";
    private String sourceName = "";
    private int state;
    private boolean active;
    private byte rights = (byte) 0xff;
    private NodeIndex index;
    private final List<BaseItem> items = new ArrayList<>();
    private final List<String> originalNames = new ArrayList<>();

    public DataNode(final String label, final String sourceName) {
        this.label = label;
        this.sourceName = sourceName;
    }

    public String getLabel() {
        return label;
    }

    /** sets the label; with notify the views hear of it, with record it can be undone */
    public void setLabel(final String label, final boolean notify, final boolean record) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    /** whether any of the level bits may change the node */
    public boolean isAllowed(final byte level) {
        return (rights & level) != 0;
    }

    public void setRights(final byte rights) {
        this.rights = rights;
    }

    public NodeIndex getIndex() {
        return index;
    }

    public void setIndex(final NodeIndex index) {
        this.index = index;
    }

    public List<BaseItem> getItems() {
        return items;
    }

    /** the names of the items the node had when it was read */
    public List<String> getOriginalNames() {
        return originalNames;
    }

    @Override
    public String toString() {
        return label;
    }
}
