/*
 * Wraps one TimeSlot for the tree built by SlotList and exposes its values by property name.
 * lookupValue sends the name through SplitLookup when the slot implements it, passing the static
 * tag and the name split into parts. Otherwise it reads the property through FieldValueReader.
 * lookupText turns the result into text, giving empty text for null, and resolveObject and
 * resolveText return null.
 */
package unnamed;

import annotations.Bindable;

public class SlotNode implements ValueSource
{
    /**
     * The SlotList that created this node, as passed by setSlots.
     */
    private SlotList owner;

    public SlotList getOwner()
    {
        return owner;
    }

    public SlotNode(SlotList owner, TimeSlot value)
    {
        this.owner = owner;
        this.slot = value;
    }

    private TimeSlot slot;

    public TimeSlot getSlot()
    {
        return slot;
    }

    private static final String tag;

    public boolean isSelectable()
    {
        return true;
    }

    @Bindable
    public Object lookupValue(String propertyName)
    {
        // A node without a slot yields null, which lookupText turns into empty text.
        if (slot == null)
            return null;

        if (slot instanceof SplitLookup)
        {
            // Split the property name and look up the parts.
            String name = propertyName;
            // Splitting on the empty pattern gives one element per character, so "ab" becomes
            // {"a", "b"}, and "" gives a single empty element.
            String[] elements = name.split("");

            Object result =
                    ((SplitLookup) slot).lookup(tag, elements);
            return result;
        }
        else
        {
            // Just do regular lookup.
            return FieldValueReader.read(propertyName,
                    slot);
        }
    }

    @Bindable
    public Object lookupText(String name)
    {
        Object result = lookupValue(name);

        // A null value becomes a new empty string, so callers of lookupText never receive null.
        if (result == null)
            return new String("");

        return result.toString();
    }

    public Object resolveObject(String name)
    {
        return null;
    }

    public String resolveText(String name)
    {
        return null;
    }

    /**
     * Fills tag by XORing each char with 97 XOR a mask picked by position mod 7.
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
                    mask = 88;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 30;
                    break;
            }
            content[i] = (char) (content[i] ^ (97 ^ mask));
            i++;
        }
        while (i < content.length);

        tag = new String(content).intern();
    }
}
