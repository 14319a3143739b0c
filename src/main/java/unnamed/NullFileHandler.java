/*
 * Implements FileHandler2 with answers that do nothing. It has no label and no drawable node,
 * accepts and rejects no filter, and reports no flags. An export shows a message through the
 * callback and reports failure. The name, the toString text, the message texts and the one
 * extension filter come from the texts table, which the static initializer unmasks in the same way
 * as the other tables here, before it builds the filter.
 */
package unnamed;

import java.io.File;

import error.ErrorInfo;

/** A null {@link FileHandler2} implementation. */
public final class NullFileHandler implements FileHandler2
{
  @Override public Messages getFormat() { return messages; }
  @Override public ExtensionFilter[] getKeys() { return extensionFilters; }
  @Override public MouseSetting getKind() { return MouseSetting.NONE; }
  @Override public String getLabel()   { return null; }
  @Override public String getName()    { return texts[0]; }
  @Override public boolean isFlagged() { return false; }
  @Override public boolean isHidden()  { return false; }
  @Override public boolean isReadOnly() { return false; }
  @Override public String toString() { return texts[2]; }

  @Override
  public boolean accepts(FileNameFilter filter) { return false;  }

  @Override
  public boolean rejects(FileNameFilter filter) { return false; }

  @Override
  public DrawableNode resolve(Context context) { return null; }

  @Override
  public boolean exportTo(File output, Event event, ActionInfo cb, ErrorInfo info) {
    // cb must be non-null because a message is always shown through it, and false is then returned
    // so the caller sees the export as not done.
    cb.showMessage(texts[1], texts[3]);
    return false; }

  /**
   * This is filled in at the end of the static block, after texts, because the one filter is built
   * from texts[4].
   */
  protected static final ExtensionFilter[] extensionFilters;

  private static final String[] texts;
  static {
    String[] strings = new String[5];
    int stringCount = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\b';
    int pos = -1;
    int key = 76;
    boolean lastBlock = false;
    while (true)
    {
      pos++;
      char[] cs = data.substring(pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7)
        {
        case 0:
          mask = 20; break;
        case 1:
          mask = 72; break;
        case 2:
          mask = 60; break;
        case 3:
          mask = 64; break;
        case 4:
          mask = 89; break;
        case 5:
          mask = 19; break;
        default:
          mask = 45; break;
        }
        cs[i] = (char) (cs[i] ^ (key ^ mask));
        i++;
      } while (i < cs.length);
      // Each unmasked part is interned and stored in order, so an index into texts depends on the
      // part's position across both blocks.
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
      partLength = ',';
      pos = -1;
      key = 97;
      lastBlock = true;
    }

    texts = strings;
    // This must come after texts is assigned, or texts[4] would not exist yet.
    extensionFilters = new ExtensionFilter[] {
        new ExtensionFilter(texts[4]) };
  }
}
