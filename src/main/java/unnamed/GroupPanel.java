package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import model.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/*****************************************************************************
 * A panel that displays a group of items as rows, and keeps track of whether this
 *   group is ready.
 *
 *   This panel is also responsible for applying checks between rows that
 *   are grouped together.
 *
 *****************************************************************************/
public class GroupPanel extends JPanel
{
  /*****************************************
   * Member Variables
   ******************************************/
  private final static long serialVersionUID = -7592507716837883231L;

  /** A list of all the rows */
  @NonNull
  private final List<RowPanel> rows = new ArrayList<>();

  /** The items shown as rows */
  @NonNull
  private final List<Item> items;

  /** Called whenever the content of a row changes */
  @Nullable
  private final Runnable onChange;

  private final static String[] STRINGS;

  /* Decodes the string table used by this class */
  static
  {
    String[] decoded = new String[6];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0002';
    int pos = -1;
    int key = 79;
    boolean lastPart = false;
    for (;;)
    {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0:
          mask = 70;
          break;
        case 1:
          mask = 77;
          break;
        case 2:
          mask = 37;
          break;
        case 3:
          mask = 68;
          break;
        case 4:
          mask = 28;
          break;
        case 5:
          mask = 46;
          break;
        default:
          mask = 18;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) break;
      data = "";
      dataLength = data.length();
      chunkLength = '\f';
      pos = -1;
      key = 20;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  /*****************************************
   * Constructor(s)
   ******************************************/

  /*****************************************************************************
   * Basic Constructor.
   *
   * Creates this panel with the specified {@link List} of
   *   {@link Item}s as "rows" in the panel. All rows use the specified
   *   onChange function by piping it into their own object listeners.
   *   Whenever onChange is called, this panel will also refresh itself.
   *
   * @param items {@link List} of {@link Item}s to display in each of the
   *   groups. Must not be {@code null}.
   * @param title A user-visible title for the section to be displayed
   *   in the GUI. Must not be {@code null}.
   * @param onChange a function to be called when any of the rows' content
   *   is changed.
   *
   *****************************************************************************/
  public GroupPanel(@NonNull List<Item> items, @NonNull String title,
      @Nullable Runnable onChange)
  {
    super(new MigLayout(STRINGS[3], STRINGS[4], STRINGS[0]));
    this.items = Objects.requireNonNull(items);
    this.onChange = () ->
    {
      if (onChange != null) onChange.run();
      this.refresh();
    };
    setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));

    rebuild();
  } /* End Constructor */

  /*****************************************
   * Private Method(s)
   ******************************************/
  protected final void rebuild()
  {
    String state = PreferencesDialog.getCurrentValue();
    Iterator<Item> it = this.items.iterator();
    /* Without a current value the first item is taken before any hasNext() check */
    for (boolean checkNext = state != null; !checkNext || it.hasNext(); checkNext = true)
    {
      Item item = it.next();
      setLayout(new MigLayout(STRINGS[5], STRINGS[1], STRINGS[2]));
      this.add(this.createRow(item));
    }
  }

  /*****************************************************************************
   * Creates a {@link RowPanel} to represent an {@link Item} in a particular
   *   row.
   *
   * @param item the domain item to create a row for. Must not be {@code null}.
   * @return The newly created row panel
   *
   *****************************************************************************/
  private JPanel createRow(@NonNull Item item)
  {
    RowPanel row = new RowPanel(item, this.onChange);
    this.rows.add(row);
    return row;
  } /* End createRow() */

  /*****************************************************************************
   * Checks items in the group to make sure that they have the appropriate
   *   indicators and updates those indicators where necessary.
   *
   *****************************************************************************/
  public void refresh()
  {
    countMatches();
  } /* End refresh() */

  /*****************************************************************************
   * This method checks all rows in the current group and turns indicators on
   *   for the one(s) that match.
   *
   * @return The number of matching pairs that were found.
   *****************************************************************************/
  public int countMatches()
  {
    String state = PreferencesDialog.getCurrentValue();
    boolean check = state != null;

    int matches = 0;
    List<CheckItem> items = new ArrayList<CheckItem>();
    /* First gather up all of the check items from the rows */
    Iterator<RowPanel> rowIt = this.rows.iterator();
    for (boolean checkNext = check; !checkNext || rowIt.hasNext(); checkNext = true)
      items.addAll(rowIt.next().getCheckItems());

    /* Reset the match state of every item */
    Iterator<CheckItem> itemIt = items.iterator();
    for (boolean checkNext = check; !checkNext || itemIt.hasNext(); checkNext = true)
      itemIt.next().setMatched(false);

    /* Check each pairwise combination of items and update counters */
    boolean checkI = check;
    for (int i = 0; !checkI || i < items.size(); ++i, checkI = true)
    {
      boolean checkJ = check;
      for (int j = i + 1; !checkJ || j < items.size(); ++j, checkJ = true)
      {
        CheckItem itemA = items.get(i);
        CheckItem itemB = items.get(j);
        if (itemA.matches(itemB))
        {
          itemA.setMatched(true);
          itemB.setMatched(true);
          ++matches;
        }
      }
    }
    return matches;
  } /* End countMatches() */

  /*****************************************************************************
   * This property checks to see if all fields in this group are valid.
   *
   * @return {@code true} iff each row is valid.
   *****************************************************************************/
  public boolean allValid()
  {
    String state = PreferencesDialog.getCurrentValue();
    Iterator<RowPanel> it = this.rows.iterator();
    for (boolean checkNext = state != null; !checkNext || it.hasNext(); checkNext = true)
      if (!it.next().hasValidValue()) return false;

    return true;
  } /* End allValid() */

  /*****************************************************************************
   * Determines whether all the fields in this group are ready. Each field
   *   must return {@code true}, when asked if they are ready, in order for
   *   this method to return {@code true}.
   *
   * @return {@code true} iff all the fields in this group are ready.
   *****************************************************************************/
  public boolean allReady()
  {
    String state = PreferencesDialog.getCurrentValue();
    Iterator<RowPanel> it = this.rows.iterator();
    for (boolean checkNext = state != null; !checkNext || it.hasNext(); checkNext = true)
      if (!it.next().isReady()) return false;

    return true;
  } /* End allReady() */

  /*****************************************************************************
   * Iterates over each {@link RowPanel} in this {@link GroupPanel}, assigning
   *   the provided value to the first row of the given kind.
   *
   * @param domain The kind of row to modify
   * @param value The String repr to use as the row value
   * @return The result of assigning the value to that row, or {@code false}
   *   if no such row was located.
   *****************************************************************************/
  public boolean setValueFor(MouseSetting domain, String value)
  {
    String state = PreferencesDialog.getCurrentValue();

    Iterator<RowPanel> it = this.rows.iterator();
    for (boolean checkNext = state != null; !checkNext || it.hasNext(); checkNext = true)
    {
      RowPanel row = it.next();
      if (row.getItem().getKind() == domain || state == null)
        return row.applyValue(value);
    }

    return false;
  } /* End setValueFor() */

} /* End Class */
