/*
 * Holds a list of time slots plus a parallel list of SlotNode wrappers and turns them into a tree.
 * setSlots rebuilds both lists together, one SlotNode per slot, each pointing back to this list.
 * buildTree makes a ProjectNode root whose first child is a leaf built from null, followed by one
 * ProjectNode per SlotNode holding a single leaf. findSlotsFor queries the stored slots by item
 * membership.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlotList
{
    private Stats summary = new Stats();

    public Stats getSummary()
    {
        return summary;
    }

    /**
     * Null until setSlots first runs, and buildTree treats null as no slots. Each setSlots call
     * clears the old list before replacing it, so a list taken earlier from getNodes ends up
     * empty.
     */
    protected ArrayList<SlotNode> nodes = null;

    public ArrayList<SlotNode> getNodes()
    {
        return nodes;
    }

    protected Workspace source = null;

    public Workspace getSource()
    {
        return source;
    }

    /**
     * The same list object for the whole life of the instance; setSlots clears and refills it, so
     * a list returned by getSlots reflects later calls.
     */
    protected ArrayList<TimeSlot> slots = new ArrayList<TimeSlot>();

    /**
     * Written at debug level at the start of each buildTree call; set once by the static
     * initializer.
     */
    private static final String logTag;

    public ArrayList<TimeSlot> getSlots()
    {
        return slots;
    }

    public SlotList(Workspace source)
    {
        this.source = source;
    }

    public ProjectNode buildTree()
    {
        String debugMessage = logTag;

        Log.logger.debug(debugMessage);

        ProjectNode root = new ProjectNode();

        // This leaf always comes first, ahead of the slot entries, so with two slot nodes the root
        // has three children.
        TreeLeaf rootDocItemLeaf =
                new TreeLeaf(null);
        root.add(rootDocItemLeaf);

        if (nodes != null)
        {
            for (SlotNode item : nodes)
            {
                // Each slot node sits under its own ProjectNode, one level below the root, not
                // directly under it.
                ProjectNode factor = new ProjectNode();
                root.add(factor);

                factor.add(new TreeLeaf(item));
            }
        }

        return root;
    }

    /**
     * A null argument leaves both lists empty but nodes non-null. The caller's elements are added
     * one by one, so later changes to the caller's list are not seen. Duplicate slots each get
     * their own SlotNode.
     */
    public void setSlots(List<TimeSlot> slots)
    {
        if (this.nodes != null)
            nodes.clear();

        this.slots.clear();
        this.nodes = new ArrayList<SlotNode>();

        if (slots != null)
        {
            for (TimeSlot value : slots)
            {
                SlotNode newSlotNode = new SlotNode(this, value);
                nodes.add(newSlotNode);

                this.slots.add(value);
            }
        }
    }

    /**
     * Returns null for a null item, otherwise a possibly empty list in slot order, matched by
     * equals on each slot's items. With slot A holding x and slot B holding x and y,
     * findSlotsFor(y) returns [B].
     */
    public List<TimeSlot> findSlotsFor(Config3 item)
    {
        if (item == null)
            return null;

        List<TimeSlot> result = new ArrayList<TimeSlot>();

        // Search through all slots.
        for (int i = 0; i < slots.size(); i++)
        {
            TimeSlot testSlot = slots.get(i);

            // Does this slot contain the item?
            if (testSlot.getItems().contains(item))
                result.add(testSlot);
        }

        return result;
    }

    /**
     * Fills logTag by XORing each char with 104 XOR a mask picked by position mod 7.
     */
    static
    {
        char[] content = "".toCharArray();

        int i = 0;
        // Decoded in place; the first character is always processed.
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 16;
                    break;
            }
            content[i] = (char) (content[i] ^ (104 ^ mask));
            i++;
        }
        while (i < content.length);

        logTag = new String(content).intern();
    }

}
