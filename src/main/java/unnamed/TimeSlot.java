/*
 * Models a time span with a label, title, start, end and the items that fall in it.
 * pairOverlapping walks items in list order and builds one two-item slot for each earlier item
 * whose end is not before the current item's start, then titles the slots in order. Duration is
 * derived from start and end in whole minutes. draw lets each item render itself and records this
 * slot in the render context on each hit. describe and the slot titles take their fixed text from
 * the labels table, whose static initializer also sets the shared context string.
 */
package unnamed;

import annotations.Bindable;
import Config2.VectorF;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TimeSlot
{
    private String label = "";

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    private boolean enabled = false;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Reads the named property of this slot through FieldValueReader; lookupText converts the
     * result to text, giving empty text for null.
     */
    public Object lookup(String name)
    {
        return FieldValueReader.read(name,this);
    }

    @Bindable
    public Object lookupText(String name)
    {
        Object result = lookup(name);

        if (result == null)
            return new String("");

        return result.toString();
    }

    private String title = "";

    @Bindable
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String newTitle)
    {
        this.title = newTitle;
    }


    /**
     * Returns empty text whatever the slot holds.
     */
    public String getNote()
    {
        return "";
    }

    /**
     * Both stay null until set; formatStart, formatEnd, the duration methods and describe
     * dereference them, so both must be set first.
     */
    private Calendar start;
    private Calendar end;

    public Calendar getStart()
    {
        return start;
    }

    public void setStart(Calendar start)
    {
        this.start = start;
    }

    public Calendar getEnd()
    {
        return end;
    }

    public void setEnd(Calendar end)
    {
        this.end = end;
    }

    public String formatStart(String format)
    {
        return DateFormatter.format(start.getTime(), format);
    }

    public String formatEnd(String format)
    {
        return DateFormatter.format(end.getTime(), format);
    }

    /**
     * 1440, the divisor that turns minutes into days.
     */
    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int SECONDS_PER_DAY = 60 * MINUTES_PER_DAY;

    /**
     * Minutes are truncated before dividing, so seconds are dropped: 36 hours 30 seconds gives
     * 2160 minutes, then 1.5 days. An end before the start gives a negative value.
     */
    public double getDurationDays()
    {
        long startTimeMs = start.getTimeInMillis();
        long endTimeMs = end.getTimeInMillis();

        // Whole minutes between start and end.
        long durationMinutes = (endTimeMs - startTimeMs) / 60000L;

        return durationMinutes / (double) MINUTES_PER_DAY;
    }

    public String getDurationText()
    {
        return "" + getDurationDays();
    }

    /**
     * The cast drops the fraction, so 1.9 days reaches TimeFormat as 1.
     */
    public String formatDuration()
    {
        return TimeFormat.format((long)this.getDurationDays());
    }

    /**
     * getItems returns this list itself, so changes made through it skip addItem's duplicate
     * check.
     */
    private ArrayList<Config3> items = new ArrayList<Config3>();

    public ArrayList<Config3> getItems()
    {
        return this.items;
    }

    /**
     * Slots from pairOverlapping hold the current item at index 0 and the earlier overlapping item
     * at index 1; these getters give empty text when the slot has fewer items.
     */
    @Bindable
    public String getFirstItemText()
    {
        if (items != null
                && items.size() >= 1)
            return items.get(0).getText();

        return "";
    }

    @Bindable
    public String getSecondItemText()
    {
        if (items != null
                && items.size() >= 2)
            return items.get(1).getText();

        return "";
    }

    /**
     * The label comes from the item's node text, not the item's own text.
     */
    @Bindable
    public String getFirstItemLabel()
    {
        if (items != null
                && items.size() >= 1)
            return items.get(0).getNode().getText();

        return "";
    }

    @Bindable
    public String getSecondItemLabel()
    {
        if (items != null
                && items.size() >= 2)
            return items.get(1).getNode().getText();

        return "";
    }

    /**
     * Returns true only when no equal item was present; adding the same item twice keeps one copy.
     */
    public boolean addItem(Config3 item)
    {
        if (!items.contains(item))
        {
            items.add(item);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Removes one equal occurrence and reports whether there was one.
     */
    public boolean removeItem(Config3 item)
    {
        if (items.contains(item))
        {
            items.remove(item);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Each item draws with this slot's start and end. Every item that returns true appends this
     * slot to context.selectedSlots, so a slot with two hits appears twice. The result is whether
     * any item returned true.
     */
    public boolean draw(boolean includeSelected, VectorF viewBounds,
            Graphics2D g2d, Calendar selectedDate, ViewHandle layout,
            RenderContext context, int itemCount)
    {
        boolean result = false;

        for (int i = 0; i < this.items.size(); i++)
        {
            if (this.items.get(i).draw(includeSelected, viewBounds, g2d,
                    this,
                    context,
                    selectedDate,
                    layout, itemCount,
                    this.start,
                    this.end
            ))
            {
                result = true;
                // The context list is created on the first hit.
                if (context.selectedSlots == null)
                    context.selectedSlots = new ArrayList<TimeSlot>();

                context.selectedSlots.add(this); // Selected.
            }
        }

        return result;
    }


    /**
     * Joins labels entries around the title, both item texts, start and end formatted with
     * labels[14] and labels[0] as patterns, and the duration in days.
     */
    public String describe()
    {
        String flag = getContext();

        String result =
                labels[4] + title + labels[1]
                        + labels[3]
                        + labels[2] + this.getFirstItemText() + labels[12]
                        + labels[5] + this.getSecondItemText() + labels[13]
                        + labels[10]
                        + labels[9]
                        + labels[6]
                        + DateFormatter.format(start.getTime(), labels[14])
                        + labels[11]
                        + DateFormatter.format(end.getTime(), labels[0])
                        + labels[13]
                        + labels[7] + this.getDurationDays() + labels[13];

        if (flag == null)
            Marker.apply(new Marker[3]);

        return result;
    }

    /**
     * Each item is compared only with items before it in the list. Example, context non-null,
     * items A 1-5, B 3-8, C 6-9: at B, A overlaps, giving slot 3-5; at C, A ended at 5 before 6
     * and is dropped unpaired, and B gives slot 6-8. Two slots result.
     */
    public static List<TimeSlot> pairOverlapping(List<Config3> slots)
    {
        String flag = getContext();

        List<TimeSlot> result = new ArrayList<TimeSlot>();

        // Items whose time span may still overlap later items.
        List<Config3> openItems = new ArrayList<Config3>();

        for (int i = 0; i < slots.size(); i++)
        {
            Config3 thisItem = slots.get(i);

            // Only create slots for items with a start time.
            if (thisItem != null && thisItem.getStartTime() != null)
            {
                long startTime = thisItem.getStartTime().getTimeInMillis();
                List<Config3> itemsForThisSlot = new ArrayList<Config3>();

                Iterator<Config3> it = openItems.iterator();

                // Copy, since openItems is changed below.
                while (it.hasNext())
                {
                    Config3 thatItem = it.next();

                    itemsForThisSlot.add(thatItem);
                }

                int currentItemIndex = 0;

                while (currentItemIndex < itemsForThisSlot.size())
                {
                    Config3 itemThatOverlaps =
                            itemsForThisSlot.get(currentItemIndex);
                    // Every open item must have an end time, since it is read unconditionally.
                    long thatEndTime =
                            itemThatOverlaps.getEndTime().getTimeInMillis();

                    // End of interval has passed?
                    if ((startTime > thatEndTime))
                    {
                        // Nothing overlaps anymore. Remove from list.
                        openItems.remove(itemThatOverlaps);
                    }

                    // When the shared context is null every open item is paired, including one
                    // just dropped as ended.
                    if (startTime <= thatEndTime || flag == null)
                    {
                        // Overlap exists. Add as slot.
                        TimeSlot slot = new TimeSlot();

                        // An item that overlaps several others is marked once per slot it joins.
                        thisItem.setMarked(true);
                        itemThatOverlaps.setMarked(true);

                        slot.addItem(thisItem);
                        slot.addItem(itemThatOverlaps);

                        // The slot starts at the current item's start, which in list order is the
                        // later of the two.
                        slot.setStart(thisItem.getStartTime());
                        // The overlap ends with the earlier of both end times.
                        long overlapEndTime =
                                Math.min(itemThatOverlaps
                                .getEndTime().getTimeInMillis(),
                                        thisItem.getEndTime().getTimeInMillis());

                        // A new Calendar in the default zone holds the end, rather than either
                        // item's end Calendar.
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTimeInMillis(overlapEndTime);

                        slot.setEnd(endCal);

                        result.add(slot);
                    }

                    currentItemIndex++;


                }

                // Added only after the scan, so an item is never paired with itself; items skipped
                // for lacking a start time never become candidates.
                openItems.add(thisItem);
            }
        }

        // Number the slots.
        int n = 0;

        for (TimeSlot slot : result)
        {
            // Titles are labels[8] followed by a zero-based index in result order.
            slot.setTitle(labels[8] + n + "");
            n++;
        }

        return result;
    }

    /**
     * Shared by every instance; the static initializer sets it to empty text, and pairOverlapping
     * and describe check it for null.
     */
    private static String context = null;

    public static void setContext(String value)
    {
        context = value;
    }

    public static String getContext()
    {
        return context;
    }


    private static final String[] labels;

    /**
     * Fills 15 labels from two packed blocks. Each part is XORed with key XOR a mask cycling by
     * position mod 7. The first block uses key 119 and a first part of 16 chars, the second key 9
     * and a first part of 4. Each later part's length is the char just before it.
     */
    static
    {
        String[] decoded = new String[15];
        int count = 0;
        setContext("");

        String packed = "";
        int packedLength = "".length();
        int partLength = 16;
        int pos = -1;
        int key = 119;
        boolean lastPart = false;

        // Each entry is preceded by its length; the second block uses another key.
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();

            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);

            decoded[count++] = new String(chars).intern();

            // Within a block, reading goes on while pos is below its length; at the end the loop
            // switches to the second block, or stops if it is already on it.
            if ((pos += partLength) < packedLength)
            {
                partLength = packed.charAt(pos);
                continue;
            }

            if (lastPart)
                break;

            packed = "";
            packedLength = "".length();
            partLength = 4;
            pos = -1;
            key = 9;
            lastPart = true;
        }

        labels = decoded;
    }
}
