package unnamed;

import annotations.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ConfigDefaults
{
  private static final int    LEVEL_HIGH  = 3;
  private static final int    LEVEL_LOW   = 1;
  public static final String keyZeta;
  public static final String keyKind;
  @NonNull
  private static final String keyGroup;
  private static final String keyJoin;
  public static final String keyDelta;
  private static final Point2 origin = new Point2(ConfigDefaults.LEVEL_LOW, ConfigDefaults.LEVEL_HIGH);
  public static String               defaultTag;
  /** The encoding of the rule and configuration files. */
  public static final Charset CHARSET = StandardCharsets.UTF_8;
  @NonNull
  private static final String keyHeader;
  public static final String keyTarget;
  private static final String keyRoot;
  public static final String keyIndex;
  public static final String keyLevel;
  public static final String keyMode;
  public static final String keyName;
  private static final String keyPath;
  
  @Deprecated
  protected static boolean active = true;
  public static final String keyOwner;
  public static boolean verbose = false;
  @NonNull
  private static final String keySource;
  
  private static volatile int[] ordinalMap;
  private static final String[] stringTable;
  
  static {
    // Unpacks the string table: two packed sources, each a run of length-prefixed chunks
    final String[] table = new String[20];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 124;
    boolean secondPass = false;
    while (true) {
      pos++;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: {
            mask = 24;
            break;
          }
          case 1: {
            mask = 85;
            break;
          }
          case 2: {
            mask = 15;
            break;
          }
          case 3: {
            mask = 100;
            break;
          }
          case 4: {
            mask = 30;
            break;
          }
          case 5: {
            mask = 100;
            break;
          }
          default: {
            mask = 119;
            break;
          }
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPass) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0003';
      pos = -1;
      key = 10;
      secondPass = true;
    }
    stringTable = table;
    keyZeta = (stringTable[13]);
    keyOwner = (stringTable[1]);
    keyName = (stringTable[5]);
    keyPath = (stringTable[7]);
    keySource = (stringTable[10]);
    keyRoot = (stringTable[7]);
    keyGroup = (stringTable[18]);
    keyJoin = (stringTable[8]);
    keyKind = (stringTable[12]);
    keyTarget = (stringTable[11]);
    keyHeader = (stringTable[19]);
    keyIndex = (stringTable[6]);
    keyMode = (stringTable[15]);
    keyLevel = (stringTable[16]);
    keyDelta = (stringTable[9]);
    defaultTag = stringTable[3];
  }
  
  @Deprecated
  public static void setActive(final boolean b)
  {
    active = b;
  }
  
  @Deprecated
  public static boolean getActive()
  {
    return active;
  }
  
  public static Point2 getPosition()
  {
    return origin;
  }
  
  /** The format version that the target (a file or format name) names, else the current one. */
  public static Point2 versionOf(final String target)
  {
    final Point2 version = target == null ? null : parsePosition(target);
    return version != null ? version : getPosition();
  }

  public static Point2 parsePosition(final String s)
  {
    final Point2 position = Point2.parse(s);
    if (position.x == 0 && position.y == 0)
    {
      return null;
    }
    return position;
  }
  
  protected ConfigDefaults() {
    super();
  }
  
  @NonNull
  public static String getKeyAlpha() {
    return ConfigDefaults.stringTable[7];
  }
  
  @NonNull
  public static String getKeyBeta() {
    return ConfigDefaults.stringTable[2];
  }
  
  @NonNull
  public static String getKeyGamma() {
    return ConfigDefaults.stringTable[0];
  }
  
  @NonNull
  public static String getKeyDelta() {
    return ConfigDefaults.stringTable[14];
  }
  
  @NonNull
  public static String getKeyEpsilon() {
    return ConfigDefaults.stringTable[4];
  }
  
  public static String getKeyZeta() {
    return ConfigDefaults.stringTable[17];
  }
  
  public static PropertyMap buildFlagTable(final ChangeSource src) {
    final PropertyMap flags = new PropertyMap();
    flags.put(Integer.valueOf(1), (Boolean)true);
    final String[] keyTable = AppPaths.getPaths();
    flags.put(Integer.valueOf(2), (Boolean)true);
    flags.put(Integer.valueOf(3), (Boolean)true);
    flags.put(Integer.valueOf(4), (Boolean)true);
    flags.put(Integer.valueOf(5), (Boolean)true);
    flags.put(Integer.valueOf(6), (Boolean)true);
    flags.put(Integer.valueOf(7), (Boolean)true);
    flags.put(Integer.valueOf(8), (Boolean)true);
    flags.put(Integer.valueOf(9), (Boolean)true);
    flags.put(Integer.valueOf(10), (Boolean)true);
    flags.put(Integer.valueOf(11), (Boolean)true);
    flags.put(Integer.valueOf(12), (Boolean)true);
    flags.put(Integer.valueOf(13), (Boolean)true);
    switch (changeSourceOrdinalMap()[src.ordinal()]) {
      default: {
        break;
      }
      case 1: {
        break;
      }
      case 2: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)true);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)true);
        flags.put(Integer.valueOf(6), (Boolean)true);
        flags.put(Integer.valueOf(7), (Boolean)true);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)false);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)true);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)false);
        if (keyTable != null) {
          break;
        }
      }
      case 3: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)true);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)true);
        flags.put(Integer.valueOf(6), (Boolean)true);
        flags.put(Integer.valueOf(7), (Boolean)true);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)false);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)true);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)true);
        if (keyTable != null) {
          break;
        }
      }
      case 4: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)true);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)false);
        flags.put(Integer.valueOf(6), (Boolean)false);
        flags.put(Integer.valueOf(7), (Boolean)true);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)false);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)true);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)false);
        if (keyTable != null) {
          break;
        }
      }
      case 11: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)false);
        flags.put(Integer.valueOf(4), (Boolean)true);
        flags.put(Integer.valueOf(5), (Boolean)true);
        flags.put(Integer.valueOf(6), (Boolean)false);
        flags.put(Integer.valueOf(7), (Boolean)true);
        flags.put(Integer.valueOf(8), (Boolean)true);
        flags.put(Integer.valueOf(9), (Boolean)true);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)true);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)false);
        if (keyTable != null) {
          break;
        }
      }
      case 5: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)true);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)false);
        flags.put(Integer.valueOf(6), (Boolean)false);
        flags.put(Integer.valueOf(7), (Boolean)false);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)false);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)false);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)false);
        if (keyTable != null) {
          break;
        }
      }
      case 6: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)true);
        flags.put(Integer.valueOf(3), (Boolean)true);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)true);
        flags.put(Integer.valueOf(6), (Boolean)true);
        flags.put(Integer.valueOf(7), (Boolean)true);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)true);
        flags.put(Integer.valueOf(10), (Boolean)true);
        flags.put(Integer.valueOf(11), (Boolean)true);
        flags.put(Integer.valueOf(12), (Boolean)true);
        flags.put(Integer.valueOf(13), (Boolean)true);
        if (keyTable != null) {
          break;
        }
      }
      case 7: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)false);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)true);
        flags.put(Integer.valueOf(6), (Boolean)false);
        flags.put(Integer.valueOf(7), (Boolean)false);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)false);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)false);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)false);
        if (keyTable != null) {
          break;
        }
      }
      case 8: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)false);
        flags.put(Integer.valueOf(3), (Boolean)false);
        flags.put(Integer.valueOf(4), (Boolean)false);
        flags.put(Integer.valueOf(5), (Boolean)false);
        flags.put(Integer.valueOf(6), (Boolean)false);
        flags.put(Integer.valueOf(7), (Boolean)false);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)false);
        flags.put(Integer.valueOf(10), (Boolean)false);
        flags.put(Integer.valueOf(11), (Boolean)false);
        flags.put(Integer.valueOf(12), (Boolean)false);
        flags.put(Integer.valueOf(13), (Boolean)false);
        if (keyTable != null) {
          break;
        }
      }
      case 9: {
        if (keyTable != null) {
          break;
        }
      }
      case 10: {
        flags.put(Integer.valueOf(1), (Boolean)false);
        flags.put(Integer.valueOf(2), (Boolean)true);
        flags.put(Integer.valueOf(3), (Boolean)true);
        flags.put(Integer.valueOf(4), (Boolean)true);
        flags.put(Integer.valueOf(5), (Boolean)true);
        flags.put(Integer.valueOf(6), (Boolean)true);
        flags.put(Integer.valueOf(7), (Boolean)true);
        flags.put(Integer.valueOf(8), (Boolean)false);
        flags.put(Integer.valueOf(9), (Boolean)true);
        flags.put(Integer.valueOf(10), (Boolean)true);
        flags.put(Integer.valueOf(11), (Boolean)true);
        flags.put(Integer.valueOf(12), (Boolean)true);
        flags.put(Integer.valueOf(13), (Boolean)true);
        break;
      }
    }
    return flags;
  }
  
  static int[] changeSourceOrdinalMap()
  {
    try
    {
      final int[] cached = ConfigDefaults.ordinalMap;
      if (cached != null) {
        return cached;
      }
    }
    catch (NoSuchFieldError e)
    {
      throw asError(e);
    }
    
    final int[] ordinalMap = new int[ChangeSource.values().length];
    try {
      ordinalMap[ChangeSource.AutoloadFiles.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.ConnectedImports.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.DacElements.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.ImportedFiles.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.NULL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.PlanningImports.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.RecycleBin.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.Subscriptions.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.TagElements.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.ValidationProcess.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[ChangeSource.ViewportObjects.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    ConfigDefaults.ordinalMap = ordinalMap;
    return ordinalMap;
  }
  
  private static NoSuchFieldError asError(final NoSuchFieldError e) {
    return e;
  }
}
