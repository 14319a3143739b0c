/*
 * Builds a text summary of the owner panel's hovered group: two table entries form the prefix,
 * then each child's describe() text follows, with the separator entry after each one. hoveredGroup
 * is read at call time, so the result follows the current hover.
 */
package unnamed;

import java.util.Iterator;

class SummaryFormatter implements Renderable
{
    final TimelinePanel owner;

    SummaryFormatter(TimelinePanel owner) { this.owner = owner; }

    @Override
    public String format()
    {
        String str = __STR[2] + __STR[0];

        // Raw iterator: each child is cast to Node3, so a child of another type throws
        // ClassCastException. An empty group yields just the prefix.
        Iterator iterator = owner.selectionModel.hoveredGroup.getChildren().iterator();
        while (iterator.hasNext())
        {
            str += ((Node3) iterator.next()).describe();
            str += __STR[1] ;
        }
        return str;
    }

    private static final String[] __STR;

    // The encoded block holds segments; every segment after the first is preceded by a char giving its length.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = 8;
        int pos = 0;

        while (true)
        {
            // Each segment's chars are XORed with 39 ^ a mask picked by position mod 7, and the
            // position restarts at each segment.
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int index = 0;

            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 40; break;
                    case 1: mask = 114; break;
                    case 2: mask = 47; break;
                    case 3: mask = 88; break;
                    case 4: mask = 22; break;
                    case 5: mask = 56; break;
                    default: mask = 3; break;
                }
                chars[index] = (char) (chars[index] ^ (39 ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            pos += length;

            if (pos >= encoded.length())
                break;

            length = encoded.charAt(pos);
            pos++;
        }
        __STR = strings;
    }
}
