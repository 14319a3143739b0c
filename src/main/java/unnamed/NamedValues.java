/*
 * Holds one row of numbers whose positions line up with the column names of a RowSchema. Lookups
 * by name go through the schema's name list to find the index. toString builds text from the
 * schema header, each name with its value, and separators taken from the labels table. A static
 * initializer builds that table by unmasking runs of characters.
 */
package unnamed;

public class NamedValues
{
  final Number[] getValue;
  final RowSchema definition;

  public NamedValues(RowSchema table)
  {
    definition = table;
    // The array is sized from the schema's name count when the object is built, so slot i belongs
    // to the name at index i in that list.
    getValue = new Number[table.names.size()];
  }

  public Number getByName(String name)
  {
    // indexOf returns the first match for a repeated name and -1 for an unknown name, and -1 makes
    // the array access throw ArrayIndexOutOfBoundsException.
    return getValue[definition.names.indexOf(name)];
  }

  public Number getAt(int i) {
    return getValue[i];
  }

  @Override
  public String toString()
  {
    StringBuffer s = new StringBuffer(definition.header);
    s.append(labels[0]);

    for (int i = 0; i < definition.columnCount(); i++) 
    {
      // The separator goes only between pairs, so no separator comes before the first pair or
      // after the last.
      if (i > 0)
        s.append(labels[1]);
      s.append(definition.names.get(i));
      s.append(labels[3]).append(getValue[i]);
    }
    s.append(labels[2]);
    return s.toString();
  }

  private static final String[] labels;
  static {
    // Each part's characters are XORed with key ^ mask, where mask cycles through seven values by
    // character position. The character after a part gives the next part's length. When the first
    // block runs out, a second block with its own key and starting length is read once, and then
    // the loop ends.
    String[] strings = new String[4];
    int stringCount = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\002';
    int pos = -1;
    int key = 18;
    boolean lastBlock = false;
    while (true)
    {
      // pos begins at -1 so the first part starts at 0, and later this step moves past the length
      // character.
      pos++;
      char[] cs = data.substring(pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7)
        {
        case 0:
          mask = 27; break;
        case 1:
          mask = 16; break;
        case 2:
          mask = 111; break;
        case 3:
          mask = 2; break;
        case 4:
          mask = 77; break;
        case 5:
          mask = 101; break;
        default:
          mask = 62; break;
        }
        cs[i] = (char) (cs[i] ^ (key ^ mask));
        i++;
      } while (i < cs.length);
      strings[stringCount++] = new String(cs).intern();

      pos += partLength;
      if (pos < dataLength)
      {
        // the next char holds the length of the following part
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      // the remaining strings come from a second block with another key
      data = "";
      dataLength = data.length();
      partLength = '\002';
      pos = -1;
      key = 44;
      lastBlock = true;
    }

    labels = strings;
  }
}
