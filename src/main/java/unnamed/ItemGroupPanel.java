package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ItemGroupPanel
  extends JPanel
{
  private static final long serialVersionUID = -7592507716837883231L;
  @NonNull
  private final List<SectionPanel> rows;
  @NonNull
  private final List<Controller.ItemSpec> items;
  @Nullable
  private final Runnable onChange;
  private static final String[] strings;
  
  public ItemGroupPanel(@NonNull List<Controller.ItemSpec> items, @NonNull String title, @Nullable Runnable onChangeCallback) {
    super(new MigLayout(strings[4], strings[2], strings[3]));
    
    this.rows = new ArrayList<>();
    this.items = Objects.<List<Controller.ItemSpec>>requireNonNull(items);
    this.onChange = () -> {
        if (onChangeCallback != null)
          onChangeCallback.run(); 
        refresh();
      };
    
    setBorder(new TitledBorder(new EtchedBorder(1), title));
    populate();
  }

  
  protected final void populate() {
    String lastText = SettingsDialog2.getLastText();
    boolean skipCheck;
    Iterator<Controller.ItemSpec> iterator;
    for (skipCheck = lastText == null, iterator = this.items.iterator(); skipCheck || 
      iterator.hasNext(); skipCheck = false) {
      Controller.ItemSpec item = iterator.next();
      setLayout(new MigLayout(strings[0], strings[1], strings[5]));
      add(createRow(item)); }
  
  }
  
  private JPanel createRow(@NonNull Controller.ItemSpec item) {
    SectionPanel row = new SectionPanel(item, this.onChange);
    this.rows.add(row);
    return row;
  }

  
  public void refresh() {
    pairMatches();
  }

  
  public int pairMatches() {
    String lastText = SettingsDialog2.getLastText();
    java.util.List<OptionRowPanel> allRows = new ArrayList<>();
    boolean skipCheck;
    Iterator<SectionPanel> iterator;
    for (skipCheck = lastText == null, iterator = this.rows.iterator(); skipCheck || 
      iterator.hasNext(); skipCheck = false) {
      SectionPanel sp = iterator.next();
      
      java.util.List<OptionRowPanel> prows = sp.getRows();
      allRows.addAll(prows); }
    

    
    boolean skipCheck1;
    Iterator<OptionRowPanel> it;
    for (skipCheck1 = lastText == null, it = allRows.iterator(); skipCheck1 || 
      it.hasNext(); skipCheck1 = false) {
      it.next().setHighlighted(false); }
    

    
    int foundCount = 0;
    boolean outerSkip;
    int i;
    for (outerSkip = lastText == null, i = 0; outerSkip || 
      i < allRows.size(); outerSkip = false) {
      boolean innerSkip;
      int j;
      for (innerSkip = lastText == null, j = i + 1; innerSkip || 
        j < allRows.size(); innerSkip = false) {
        OptionRowPanel r1 = allRows.get(i);
        OptionRowPanel r2 = allRows.get(j);
        if (r1.isSameState(r2)) {
          r1.setHighlighted(true);
          r2.setHighlighted(true);
          foundCount++;
        } 
        j++; }
      
      i++; }
    
    return foundCount;
  }

  
  public boolean allDone() {
    String lastText = SettingsDialog2.getLastText();
    boolean skipCheck;
    Iterator<SectionPanel> iterator;
    for (skipCheck = lastText == null, iterator = this.rows.iterator(); skipCheck || 
      iterator.hasNext(); skipCheck = false) {
      SectionPanel panel = iterator.next();
      if (!panel.refresh()) {
        return false;
      } }
    
    return true;
  }
  
  public boolean allValid() {
    String lastText = SettingsDialog2.getLastText();
    boolean skipCheck;
    Iterator<SectionPanel> iterator;
    for (skipCheck = lastText == null, iterator = this.rows.iterator(); skipCheck || 
      iterator.hasNext(); skipCheck = false) {
      SectionPanel panel = iterator.next();
      if (!panel.save()) {
        return false;
      } }
    
    return true;
  }
  
  public boolean applyValue(MouseSetting key, String value) {
    String lastText = SettingsDialog2.getLastText();
    boolean skipCheck;
    Iterator<SectionPanel> iterator;
    for (skipCheck = lastText == null, iterator = this.rows.iterator(); skipCheck || 
      iterator.hasNext(); skipCheck = false) {
      SectionPanel panel = iterator.next();
      if (panel.getModel().getKey() == key || lastText == null) {
        return panel.loadValues(value);
      } }
    
    return false;
  }

  /** The row of one item: its mouse binding, shown in an option row. */
  static class SectionPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final model.FeatureType binding;
    private final OptionRowPanel row;

    SectionPanel(Controller.ItemSpec item, Runnable onChange) {
      super(new MigLayout("insets 0", "[grow]"));
      this.binding = new model.FeatureType(item.kind(), item.defaultValue());
      this.row = new OptionRowPanel(this.binding, item.label().toString(), onChange);
      add(this.row, "growx");
    }

    model.FeatureType getModel() {
      return this.binding;
    }

    List<OptionRowPanel> getRows() {
      return List.of(this.row);
    }

    /** Shows the binding kept. */
    boolean refresh() {
      return this.row.load();
    }

    boolean save() {
      return this.row.save();
    }

    /** Shows value as the binding; false when it names no button. */
    boolean loadValues(String value) {
      return this.binding.parse(value) && this.row.load();
    }
  }

  // Decodes the string table used by this class.
  static {
    String[] decoded = new String[6];
    int count = 0;
    String blob = "";
    int blobLength = ""
        .length();
    char partLength = '\r';
    int index = -1;
    int key = 111;
    boolean secondBlob = false;
    while (true) {
      index++;
      char[] chars = blob.substring(index, index + partLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 31;
            break;
          case 1:
            mask = 68;
            break;
          case 2:
            mask = 23;
            break;
          case 3:
            mask = 60;
            break;
          case 4:
            mask = 20;
            break;
          case 5:
            mask = 92;
            break;
          default:
            mask = 113;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += partLength) < blobLength) {
        partLength = blob.charAt(index);
        continue;
      }
      if (secondBlob)
        break;
      blob = "";
      blobLength = "".length();
      partLength = '\u0006';
      index = -1;
      key = 4;
      secondBlob = true;
    }
    strings = decoded;
  }
}
