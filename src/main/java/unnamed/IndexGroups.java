/*
 * Holds three optional lists of integer indices, labelled low, mid and high, with a name and an
 * untyped payload. Lists start null and are created on the first add, so every reader must allow
 * for null. A leading -1 marks a list as holding nothing for hasMidIndices and hasHighIndices. The
 * copy constructor gives the copy its own lists but shares the name and payload objects.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexGroups {

    public List<Integer> lowIndices;

    public List<Integer> midIndices;

    public List<Integer> highIndices;

    private Object payload;

    public String name;

    public Object getPayload(){
        return this.payload;
    };

    public void setPayload(Object value){
        this.payload = value;
    }

    public IndexGroups() {
    }

    public IndexGroups(@NotNull IndexGroups other) {

        // The depth read here is written back plus one after the copy, but only when
        // Config.getOptions() returns non-null.
        int mark = DepthTracker.currentDepth();

        // each copy checks hasNext before every value, so an empty list copies as empty
        if (other.lowIndices != null) {
            this.lowIndices = new ArrayList<>();
            Iterator<Integer> iter = other.lowIndices.iterator();
            boolean checkNext = true;
            while (true) {
                if (checkNext) {
                    if (!iter.hasNext())
                        break;
                    checkNext = false;
                } else {
                    // Unboxing to int means a null element in the source list throws
                    // NullPointerException.
                    int value = iter.next();
                    this.lowIndices.add(value);
                    checkNext = true;
                }
            }
        }
        if (other.midIndices != null) {
            this.midIndices = new ArrayList<>();
            Iterator<Integer> iter = other.midIndices.iterator();
            boolean checkNext = true;
            while (true) {
                if (checkNext) {
                    if (!iter.hasNext())
                        break;
                    checkNext = false;
                } else {
                    int value = iter.next();
                    this.midIndices.add(value);
                    checkNext = true;
                }
            }
        }
        if (other.highIndices != null) {
            this.highIndices = new ArrayList<>();
            Iterator<Integer> iter = other.highIndices.iterator();
            boolean checkNext = true;
            while (true) {
                if (checkNext) {
                    if (!iter.hasNext())
                        break;
                    checkNext = false;
                } else {
                    int value = iter.next();
                    this.highIndices.add(value);
                    checkNext = true;
                }
            }
        }
        this.name = other.name;
        // The payload reference is shared, not cloned, so both groups see changes made to that
        // object.
        this.payload = other.getPayload();

        if (Config.getOptions() != null)
            DepthTracker.setDepth(mark + 1);
    }

    public IndexGroups(List<Integer> lowIndices, List<Integer> midIndices, List<Integer> highIndices, String name) {
        // Stores the caller's lists as given, so later changes the caller makes to them show up
        // here.
        this.lowIndices = lowIndices;
        this.midIndices = midIndices;
        this.highIndices = highIndices;
        this.name = name;
    }

    public void addLowIndex(int index) {
        // Lazy creation lets a group built with the no-argument constructor take indices directly.
        if (this.lowIndices == null)
            this.lowIndices = new ArrayList<>();
        this.lowIndices.add(index);
    }

    public void addHighIndex(int index) {
        if (this.highIndices == null)
            this.highIndices = new ArrayList<>();
        this.highIndices.add(index);
    }

    public void addMidIndex(int index) {
        if (this.midIndices == null)
            this.midIndices = new ArrayList<>();
        this.midIndices.add(index);
    }

    public boolean hasMidIndices() {
        // A first element of -1 counts as none, so [-1, 5] gives false while [5, -1] gives true.
        return this.midIndices != null && !this.midIndices.isEmpty() && this.midIndices.get(0) != -1;
    }

    public boolean hasHighIndices() {
        // Same rule as hasMidIndices; the low list has no such check.
        return this.highIndices != null && !this.highIndices.isEmpty() && this.highIndices.get(0) != -1;
    }

    public String getName() {
        return name;
    }
}
