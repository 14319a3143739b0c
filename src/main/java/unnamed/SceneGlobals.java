/*
 * Holds process-wide tuning values as mutable statics with built-in defaults, which applySettings
 * overwrites from a PropertyBag whose keys come from a private string table filled when the class
 * loads. Several settings are multi-entry strings that applySettings parses into a sorted level
 * table, per-name bounds, ranges and values, a parallel name/value token list, and four profile
 * bags; lookup and format methods read these, falling back to defaults when a name is missing. A
 * separate index pairs items across the groups in groups by a shared link key, so findPeerItem can
 * return the other item of a pair. The index is rebuilt lazily, so code that changes groups or
 * item attributes must call markIndexDirty first. All state is static and unsynchronized, and
 * applySettings replaces currentConfig and transform on every call.
 */
package unnamed;

import error.AngleRange;
import error.Vector33;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Global settings with their defaults, overridable through
 * {@link #applySettings(PropertyBag)}, plus an index of linked items across
 * {@link ItemGroup}s.
 */
public class SceneGlobals {
  /**
   * Step constants used as seeds below; sampleStepMid, which equals sampleStepMidAlt, also seeds
   * defaultRange, angleTolerance, rangeLimit and tiltLimit.
   */
  public static final double sampleStepSmall = 0.03;
  public static final double sampleStepTiny = 0.01;
  public static final double sampleStepMid = 0.05;
  public static final double sampleStepMidAlt = 0.05;
  public static final double unitScale = 1.0;

  /**
   * Mutable step values start from the constants above, and applySettings can replace each one
   * independently.
   */
  public static double baseStep = sampleStepSmall;
  public static double minStep = sampleStepTiny;
  public static double maxStep = sampleStepMid;
  public static double zoomFactor = 1.0;
  public static double jitterStep = sampleStepMidAlt;

  public static final double unitOne = 1.0;
  public static final double halfFactor = 0.5;
  public static final double maxDelay = 20.0;
  public static final boolean enabledByDefault = true;
  public static final int retryCount = 3;
  public static final double millisPerSecond = 1000.0d;
  /**
   * One degree in radians, about 0.017453; the static block below turns it into cosTiltLimit, the
   * cosine of one degree, about 0.99985.
   */
  public static final double degreesToRadians = Math.PI / 180.0d;
  public static final double sampleStepMidB = 0.05;
  public static final double cosTiltLimit;

  static {
    // Runs after degreesToRadians is set, because static initializers and blocks execute in
    // textual order.
    cosTiltLimit = Math.cos(degreesToRadians);
  }

  /**
   * Seven nudge steps scaled by unitStep; null until the first applySettings call, which rebuilds
   * it every time.
   */
  public static NudgeSteps transform;
  /**
   * The config key constants are final without initializers, so each is assigned exactly once in
   * the static block at the end of the class.
   */
  public static final String configKeyU;
  public static final String configKeyV;
  public static final String configKeyW;
  public static final String configKeyX;
  public static final String configKeyY;
  public static final String configKeyZ;
  public static final String configKeyA;
  public static final String configKeyB;
  public static final String configKeyC;
  public static final String configKeyD;
  public static final String configKeyE;
  public static final String configKeyF;
  public static final String configKeyG;
  public static final String configKeyH;
  public static final String configKeyI;
  public static final String configKeyJ;
  public static final String configKeyK;
  public static final String configKeyL;
  public static final String configKeyM;
  public static final String configKeyN;
  public static final String configKeyO;
  public static final String configKeyP;
  public static final String configKeyQ;
  public static final String configKeyR;
  public static final String configKeyS;
  public static final String configKeyT;
  public static final String configKeyUU;
  public static final String configKeyVV;
  public static final String configKeyWW;
  public static final String configKeyXX;
  public static final String configKeyYY;
  public static final String configKeyZZ;
  public static final String configKeyAA;
  public static final String configKeyAB;
  public static final String configKeyAC;
  /**
   * Parallel lists: index i of inputLevels and index i of outputLevels form one pair, and
   * applySettings keeps them sorted by ascending input level so lookupLevel can scan from the
   * start.
   */
  public static List<Double> outputLevels = new ArrayList<>();
  public static List<Double> inputLevels = new ArrayList<>();
  public static double smoothRate = 0.01;
  public static double dampRate = 0.01;
  /**
   * Defaults to enabledByDefault; applySettings does not change it.
   */
  public static boolean autoScale = enabledByDefault;
  public static final String configKeyAI;
  public static final String configKeyAJ;
  public static final String configKeyAK;
  public static final String configKeyAL;
  public static final String configKeyAM;
  public static final String configKeyAN;
  public static final String configKeyAO;
  public static final String configKeyAP;
  public static final String configKeyAQ;
  public static final String configKeyAR;
  public static final String configKeyAS;
  public static final String configKeyAT;
  public static final String configKeyAU;
  public static final String configKeyAV;
  public static final String configKeyAW;
  public static final String configKeyAX;
  public static final String configKeyAY;
  public static final String configKeyAZ;
  public static final String configKeyAAA;
  public static final String configKeyAAB;
  /**
   * Count returned by the getXCount methods when a profile is missing or lacks its count entry.
   */
  public static final int defaultDigits = 18;
  public static final String configKeyAD;
  public static final String configKeyAE;
  public static final String configKeyAF;
  public static final String configKeyAG;
  public static final String configKeyAH;
  public static final String configKeyAIB;
  public static final String configKeyAJB;
  /**
   * Limits are kept as absolute cosines: cos(50°) is about 0.6428 and cos(20°) about 0.9397;
   * applySettings converts a degree setting to the same form.
   */
  public static double cosLimitA = Math.abs(Math.cos(Math.PI * 50.0 / 180.0));
  public static double cosLimitB = Math.abs(Math.cos(Math.PI * 50.0 / 180.0));
  public static double cosLimitC = Math.abs(Math.cos(Math.PI * 20.0 / 180.0));
  /**
   * Lower and upper limits, both overridable from the config.
   */
  public static double limitLow = 5.0;
  public static double limitHigh = 10.0;
  /**
   * Buffer size default of 8192, overridable as an Integer setting.
   */
  public static int bufferSize = 8192;
  public static boolean invertAxis = false;
  /**
   * Four parallel sets of enable flag, level, threshold and span, labelled A to D; applySettings
   * can override each member on its own.
   */
  public static boolean enableA = enabledByDefault;
  public static boolean enableB = enabledByDefault;
  public static boolean enableC = enabledByDefault;
  public static boolean enableD = enabledByDefault;
  public static int levelA = 1;
  public static int levelB = 1;
  public static int levelC = 1;
  public static int levelD = 1;
  public static double thresholdA = 0.65;
  public static double thresholdB = 0.65;
  public static double thresholdC = 0.65;
  public static double thresholdD = 0.65;
  public static int spanA = 5;
  public static int spanB = 5;
  public static int spanC = 5;
  public static int spanD = 5;
  public static final String configKeyAK2;
  public static final String configKeyAL2;
  /**
   * Null means no group filter is configured, in which case isListedIn accepts every item and
   * findGroupsWith returns null; applySettings sets a fresh map when the group setting is present.
   */
  public static Map<String, List<String>> groupMembers = null;
  /**
   * Keyed by lowercased name, so lookupBounds must lowercase its key before reading.
   */
  public static Map<String, Bounds2> boundsByName = new HashMap<>();
  /**
   * Keyed by lowercased name; lookupRange falls back to defaultRange for names absent here.
   */
  public static Map<String, AngleRange> rangesByName = new HashMap<>();
  /**
   * Keyed by lowercased name; values are quantized during parsing, and lookupValue falls back to
   * defaultAngle.
   */
  public static Map<String, Double> valuesByName = new HashMap<>();
  public static double minTurnRate = 0.01;
  public static double maxTurnRate = 0.01;
  /**
   * Half-width of the range lookupBounds builds when a name has no bounds: the default gives
   * (-0.02, 0.02).
   */
  private static double defaultSpan = 0.02;
  /**
   * Shared fallback returned by reference from lookupRange; applySettings either edits its x and y
   * in place or replaces the reference, so callers holding the old object see in-place edits but
   * not replacement.
   */
  private static AngleRange defaultRange = new AngleRange(-sampleStepMid, sampleStepMid);
  /**
   * Formatted by formatAngleTolerance; overridable from the config.
   */
  public static double angleTolerance = sampleStepMid;

  /**
   * Bias and weight factors, each overridable as a Double setting.
   */
  public static double biasA = 0.02;
  public static double biasB = 0.02;
  public static double biasC = 0.02;
  public static double biasD = 0.02;
  public static double weightA = 1.5;
  public static double weightB = 1.5;
  public static double weightC = 0.8;
  public static double weightD = 0.8;
  public static double weightE = 1.5;
  public static double weightF = 2.5;
  public static double weightG = 0.8;
  public static double weightH = 2.0;
  public static double weightI = 1.5;
  public static double weightJ = 1.5;
  public static double weightK = 0.8;
  public static double weightL = 0.8;
  public static double weightM = 1.5;
  public static double weightN = 1.5;
  public static double weightO = 1.5;
  public static double weightP = 1.5;
  public static double weightQ = 1.5;
  public static double weightR = 1.5;
  public static double weightS = 1.5;
  public static double weightT = 1.5;
  public static double weightU = 2.0;
  public static double weightV = 1.3;
  public static double weightW = 0.8;
  public static double weightX = 0.8;
  public static double weightY = 1.0;
  /**
   * Fallback returned by lookupValue for null or unknown names; applySettings may set it from a
   * degree setting, converted to radians, or from a special entry of the values list.
   */
  public static double defaultAngle = 0.010000736613927507;
  /**
   * One degree in radians; formatAngleDegrees turns it back into degrees, giving "1.0" by default.
   */
  public static double angleRadians = Math.PI / 180;
  public static double rangeLimit = sampleStepMid;
  public static double smallLimit = 0.005;

  /**
   * Formatted by formatAngleRadians; the setting that overrides it is given in degrees and
   * converted here to radians.
   */
  public static double angleRadiansAlt = 0.010000736613927507;
  public static double stepSize = 0.01;
  /**
   * Scales every step of transform; applySettings reads it before rebuilding transform, so a new
   * value takes effect on the same call.
   */
  public static double unitStep = 0.001;

  /**
   * Sample count default of 100; applySettings does not change it.
   */
  public static int sampleCount = 100;

  /**
   * The labels are set from the string table at class load; only labelS can be replaced later, by
   * applySettings.
   */
  public static String labelS;
  public static String labelT;
  public static String labelU;
  public static String labelV;
  public static String labelW;
  public static String labelX;

  /**
   * Integer precision, overridable; formatDegreeValue and the other format methods do not read it.
   */
  public static int precision = 3;

  public static boolean flagZ = enabledByDefault;
  public static int countA = 5;
  public static double minThreshold = 0.003;
  public static boolean verboseFlag = false;

  public static double lengthLow = 5.0;
  public static double lengthHigh = 20.0;
  public static double ratioA = 0.1;
  public static double ratioB = 0.015;
  public static int frameRate = 60;
  public static double ratioC = 0.1;
  public static double ratioD = 4.0;
  public static double ratioE = 0.5;
  public static int countB = 2;
  public static int countC = 5;
  public static int countD = 2;
  public static double tiltLimit = sampleStepMid;
  public static double tiltStep = 0.1;
  public static int historySize = 100;
  /**
   * Float RGB components in 0..1; applySettings rebuilds it from a vector setting whose fallback
   * has a different green component.
   */
  public static Color highlightColor = new Color(0.0f, 0.5f, 0.0f);

  /**
   * Token arrays and profile bags stay null until applySettings sees their keys; a profile bag is
   * created on first use by the blocks that fill it.
   */
  public static String[] tokensA = null;
  public static PropertyBag profilePrimary = null;
  public static String[] tokensB = null;
  public static PropertyBag profileQuaternary = null;
  public static String[] tokensC = null;
  public static PropertyBag profileSecondary = null;
  public static String[] tokensD = null;
  public static PropertyBag profileTertiary = null;
  public static boolean flagP = enabledByDefault;
  public static boolean flagQ = enabledByDefault;
  public static double epsilon = 0.002;
  /**
   * Replaced wholesale by the argument of applySettings; readRawSetting reads directly from it.
   */
  public static PropertyBag currentConfig = new PropertyBag();

  /**
   * Parallel arrays filled by applySettings and handed by reference to Document3's static token
   * fields.
   */
  public static String[] namesA = null;
  public static String[] valuesA = null;
  public static final String configKeyCX;
  public static final String configKeyCU;
  public static final String configKeyCV;
  public static final String configKeyCW;
  public static boolean debugEnabled = true;
  /**
   * Evaluated once during class initialization; later flag changes are not seen here.
   */
  public static boolean debugFlag = FeatureFlag.DebugMode.isEnabled();

  public static boolean flagB = false;
  /**
   * Iterated by rebuildIndex and findItemsNamed; any change here or to item link attributes needs
   * markIndexDirty before findPeerItem is used.
   */
  public static List<ItemGroup> groups = new ArrayList<>();

  /**
   * Maps a link key to a two-slot array holding up to two items that share it; indexDirty starts
   * true so the first findPeerItem call builds it.
   */
  private static Map<String, Document3[]> peerIndex = new HashMap<>();
  private static boolean indexDirty = enabledByDefault;

  /** How the faces are fitted to their pictures: margins (metres) and the ranges searched, as shares of their size. */
  public static double edgeMargin = 0.05;
  /**
   * Offsets and scale bounds for fitting, read elsewhere; applySettings does not set them.
   */
  public static double borderOffset = 0.02;
  public static double borderExtra = 0.05;
  public static double primaryMinA = 1.0;
  public static double primaryMaxA = 1.0;
  public static double primaryMinB = 1.0;
  public static double primaryMaxB = 1.0;
  public static double defaultMinA = 1.0;
  public static double defaultMaxA = 1.0;
  public static double defaultMinB = 1.0;
  public static double defaultMaxB = 1.0;
  public static double frameTolerance = 0.05;
  /**
   * Zero selects the default fitting mode; applySettings does not change it.
   */
  public static int fitMode = 0;
  /** How the planar shapes are traced on their pictures and how far they carry. */
  public static double traceMargin = 0.1;
  public static double traceThreshold = 0.5;
  public static boolean showConstruction = false;
  /**
   * Load factor and its maximum, both 1.0 by default and not set by applySettings.
   */
  public static double loadFactor = 1.0;
  public static double maxLoad = 1.0;
  /** How the planar shapes are exported. */
  public static double exportScale = 1.0;
  public static double exportOffset = 0.0;
  public static double exportTolerance = 0.001;
  /**
   * Export options default to metres with textures, normals and colors on and smoothing off.
   */
  public static LengthUnit exportUnits = LengthUnit.METRE;
  public static boolean exportTextures = true;
  public static boolean exportSmooth = false;
  public static boolean exportNormals = true;
  public static boolean exportColors = true;

  /**
   * Step-function lookup: returns the output paired with the first input level not smaller than
   * pos1, else the last output. With inputs [1, 5] and outputs [0.1, 0.3], pos1 0.5 gives 0.1,
   * pos1 3 gives 0.3 and pos1 9 gives 0.3. With empty lists the final get(-1) throws
   * IndexOutOfBoundsException.
   */
  public static double lookupLevel(double pos1) {
    int i = 0;

    for (Double x : inputLevels) {
      if (pos1 <= x) {
        // i counts loop iterations, so it stays aligned with the matching index in outputLevels
        // only while both lists have the same length.
        return outputLevels.get(i);
      }
      i++;
    }
    return outputLevels.get(outputLevels.size() - 1);
  }

  /**
   * Builds a range centred on zero whose half-width is the level looked up for pos1, e.g. level
   * 0.3 gives (-0.3, 0.3).
   */
  public static AngleRange symmetricRange(double pos1) {
    double value = lookupLevel(pos1);
    return new AngleRange(-value, value);
  }

  /**
   * String.replace removes every literal occurrence of each marker, in the order shown; a null
   * name throws NullPointerException.
   */
  public static String stripMarkers(String name) {
    name = name.replace(stringTable[48], "");
    name = name.replace(stringTable[312], "");
    return name;
  }

  /**
   * Case-sensitive substring test against one table entry; the other containsToken methods differ
   * only in the entry used.
   */
  public static boolean containsTokenB(String name) {
    return name.contains(stringTable[46]);
  }

  public static boolean containsTokenC(String name) {
    return name.contains(stringTable[82]);
  }

  public static boolean containsTokenD(String name) {
    return name.contains(stringTable[243]);
  }

  public static boolean containsTokenE(String name) {
    return name.contains(stringTable[154]);
  }

  public static boolean containsTokenF(String name) {
    return name.contains(stringTable[303]);
  }

  public static boolean containsTokenG(String name) {
    return name.contains(stringTable[254]);
  }

  public static boolean containsTokenH(String name) {
    return name.contains(stringTable[291]);
  }

  public static boolean containsTokenI(String name) {
    return name.contains(stringTable[146]);
  }

  /**
   * A null map accepts every name; once groups are configured, a group that is missing or has an
   * empty list rejects all names, and matching within a list ignores case.
   */
  private static boolean isListedIn(String groupName, String itemName) {
    if (groupMembers == null) {
      return true;
    }

    List<String> list = groupMembers.get(groupName);

    if (CollectionUtil.isEmpty(list)) {
      return false;
    }

    for (String item : list) {
      if (item.equalsIgnoreCase(itemName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A null item is rejected before the label is read, so isListedIn never sees a null item.
   */
  public static boolean matchesItem(String groupName, Document3 item) {
    return item == null ? false : isListedIn(groupName, item.getLabel());
  }

  /**
   * Returns null when no group filter is configured, otherwise a possibly empty list of group
   * names. Membership here uses List.contains, so it is case-sensitive, unlike isListedIn.
   */
  public static List<String> findGroupsWith(String itemName) {
    String[] array = PropertyFactory.getStrings();
    boolean flag = array == null;
    List<String> result = null;

    if (groupMembers == null) {
      return result;
    }

    result = new ArrayList<>();
    for (Map.Entry<String, List<String>> entry : groupMembers.entrySet()) {
      String groupName = entry.getKey();
      List<String> members = entry.getValue();

      // A group is skipped when its list lacks the exact name; the first clause also skips empty
      // lists when getStrings returned null.
      if ((CollectionUtil.isEmpty(members) && flag) || !members.contains(itemName)) {
        continue;
      }
      result.add(groupName);
    }

    return result;
  }

  /**
   * Only sets the flag; the rebuild waits until the next findPeerItem or rebuildIndex call.
   */
  public static void markIndexDirty() {
    indexDirty = true;
  }

  /**
   * Rebuilds peerIndex only when marked dirty, pairing items by link key. Each item's key is read
   * from one attribute, falling back to a second attribute unless that equals the item's own name.
   * The first item seen for a key fills slot 0 and each later one overwrites slot 1, so with three
   * items sharing a key, slot 1 ends up holding the third.
   */
  public static void rebuildIndex() {
    String[] array = PropertyFactory.getStrings();
    if (!indexDirty) {
      return;
    }

    // Clearing first drops pairs for keys that no longer exist, so stale peers are not returned.
    peerIndex.clear();

    for (Object obj : groups) {
      ItemGroup group = (ItemGroup) obj;
      if (null != group || array != null) {
        List<Document3> groupItems = group.getItems();
        if (!CollectionUtil.isEmpty(groupItems) || array != null) {
          for (Object obj2 : groupItems) {
            Document3 item = (Document3) obj2;
            String key = (String) item.getAttribute(stringTable[185]);

            if (key == null) {
              key = (String) item.getAttribute(stringTable[143]);
              // A fallback key equal to the item's own name is discarded, so an item does not
              // become its own pair key.
              if (key != null && key.equals(item.getName())) {
                key = null;
              }
            }

            if (key == null && array == null) {
              continue;
            }

            Document3[] pair = peerIndex.get(key);
            if (pair == null) {
              pair = new Document3[2];
              pair[1] = null;
              pair[0] = null;
              peerIndex.put(key, pair);
            }

            // When getStrings returned null, the continue keeps the first item out of slot 1;
            // later items for the same key reach slot 1.
            if (pair[0] == null) {
              pair[0] = item;
              if (array == null) {
                continue;
              }
            }
            pair[1] = item;
          }
        }
      }
    }

    // Cleared only after a complete pass; if an exception escapes the loop the flag stays set and
    // the next lookup rebuilds.
    indexDirty = false;
  }

  /**
   * Returns the other item of the pair sharing this item's link key, or null for a null item, no
   * key, no pair, or an item that is alone in its pair. Comparison is by identity, so an equal but
   * distinct object is treated as a different item.
   */
  public static Document3 findPeerItem(Document3 item) {
    if (item == null) {
      return null;
    }

    if (indexDirty) {
      rebuildIndex();
    }

    String linkPeerToRef = stringTable[185];
    String key = (String) item.getAttribute(linkPeerToRef);
    if (key == null) {
      // The fallback attribute here is read from a different table entry than the one rebuildIndex
      // uses for its fallback.
      key = (String) item.getAttribute(stringTable[33]);
      if (key != null && key.equals(item.getName())) {
        key = null;
      }
    }

    if (key == null) {
      return null;
    }

    Document3[] pair = peerIndex.get(key);
    if (pair == null) {
      return null;
    }

    // Slot 0 is filled whenever a pair exists, so an item not held in the pair gets slot 0 back.
    if (pair[0] != item) {
      return pair[0];
    }
    // Reached when the item is in slot 0; slot 1 may still be null when only one item carries the
    // key.
    if (pair[1] != item) {
      return pair[1];
    }

    return null;
  }

  /**
   * Collects items whose group-reference attribute equals the argument exactly; returns null
   * rather than an empty list when nothing matches.
   */
  public static List<Document3> findItemsNamed(String groupReference) {
    String[] array = PropertyFactory.getStrings();
    List<Document3> result = null;

    for (ItemGroup group : groups) {
      if (group == null && array == null) {
        continue;
      }

      List<Document3> groupItems = group.getItems();
      if (CollectionUtil.isEmpty(groupItems) && array == null) {
        continue;
      }

      for (Document3 item : groupItems) {
        String groupRef = (String) item.getAttribute(stringTable[96]);
        if (groupRef != null && groupRef.equals(groupReference)) {
          if (result == null) {
            result = new ArrayList<>();
          }
          result.add(item);
        }
      }
    }

    return result;
  }

  /**
   * Stores config as currentConfig, then applies each present setting to its static in the order
   * written, so later blocks see values set by earlier ones. Each block runs only when its
   * presence key is in the bag; the value comes from the entry passed to get. A stored object of
   * another type throws ClassCastException, and a null unboxed into a primitive field throws
   * NullPointerException.
   */
  public static void applySettings(PropertyBag config) {
    String[] array = PropertyFactory.getStrings();

    currentConfig = config;

    if (currentConfig.containsKey(stringTable[300])) {
      tiltStep = (Double) currentConfig.get(stringTable[58]);
    }

    if (currentConfig.containsKey(stringTable[53])) {
      // The setting is in degrees: 60 gives cos(π/3) = 0.5, and the absolute value makes 120 give
      // 0.5 as well.
      cosLimitB =
          Math.abs(Math.cos(((Double) currentConfig.get(stringTable[176]) * Math.PI) / 180));
    }

    if (currentConfig.containsKey(stringTable[209])) {
      cosLimitC =
          Math.abs(Math.cos(((Double) currentConfig.get(stringTable[100]) * Math.PI) / 180));
    }

    if (currentConfig.containsKey(stringTable[281])) {
      cosLimitA =
          Math.abs(Math.cos(((Double) currentConfig.get(stringTable[71]) * Math.PI) / 180));
    }

    if (currentConfig.containsKey(stringTable[199])) {
      limitHigh = (Double) currentConfig.get(stringTable[345]);
    }

    if (currentConfig.containsKey(stringTable[27])) {
      limitLow = (Double) currentConfig.get(stringTable[113]);
    }

    if (currentConfig.containsKey(stringTable[19])) {
      invertAxis = (Boolean) currentConfig.get(stringTable[343]);
    }

    if (currentConfig.containsKey(stringTable[256])) {
      bufferSize = (Integer) currentConfig.get(stringTable[117]);
    }

    if (currentConfig.containsKey(stringTable[126])) {
      defaultSpan = (Double) currentConfig.get(stringTable[320]);
    }

    if (currentConfig.containsKey(stringTable[77])) {
      double defaultRangeRaw = (Double) currentConfig.get(stringTable[80]);
      // Edits the shared defaultRange in place, so ranges already returned by lookupRange change
      // too; a special entry in the range list parsed later can still replace this object.
      defaultRange.x = -defaultRangeRaw;
      defaultRange.y = +defaultRangeRaw;
    }

    if (currentConfig.containsKey(stringTable[201])) {
      // Degrees to radians: a setting of 1 gives about 0.017453.
      defaultAngle = (((Double) currentConfig.get(stringTable[159]) * Math.PI) / 180);
    }

    if (currentConfig.containsKey(stringTable[346])) {
      angleRadians = (((Double) currentConfig.get(stringTable[173]) * Math.PI) / 180);
    }

    if (currentConfig.containsKey(stringTable[13])) {
      angleTolerance = (Double) currentConfig.get(stringTable[88]);
    }

    if (currentConfig.containsKey(stringTable[356])) {
      rangeLimit = (Double) currentConfig.get(stringTable[49]);
    }

    if (currentConfig.containsKey(stringTable[145])) {
      smallLimit = (Double) currentConfig.get(stringTable[183]);
    }

    if (currentConfig.containsKey(stringTable[295])) {
      angleRadiansAlt = (((Double) currentConfig.get(stringTable[42]) * Math.PI) / 180);
    }

    if (currentConfig.containsKey(stringTable[251])) {
      stepSize = (Double) currentConfig.get(stringTable[224]);
    }

    if (currentConfig.containsKey(stringTable[187])) {
      minTurnRate = (Double) currentConfig.get(stringTable[263]);
    }

    if (currentConfig.containsKey(stringTable[350])) {
      maxTurnRate = (Double) currentConfig.get(stringTable[217]);
    }

    if (currentConfig.containsKey(stringTable[60])) {
      unitStep = (Double) currentConfig.get(stringTable[144]);
    }

    if (currentConfig.containsKey(stringTable[161])) {
      biasA = (Double) currentConfig.get(stringTable[78]);
    }

    if (currentConfig.containsKey(stringTable[248])) {
      biasB = (Double) currentConfig.get(stringTable[174]);
    }

    if (currentConfig.containsKey(stringTable[52])) {
      biasC = (Double) currentConfig.get(stringTable[24]);
    }

    if (currentConfig.containsKey(stringTable[241])) {
      biasD = (Double) currentConfig.get(stringTable[75]);
    }

    if (currentConfig.containsKey(stringTable[301])) {
      labelS = (String) currentConfig.get(stringTable[107]);
    }

    if (currentConfig.containsKey(stringTable[250])) {
      precision = (Integer) currentConfig.get(stringTable[245]);
    }

    if (currentConfig.containsKey(stringTable[124])) {
      minThreshold = (Double) currentConfig.get(stringTable[72]);
    }

    if (currentConfig.containsKey(stringTable[148])) {
      ratioA = (Double) currentConfig.get(stringTable[286]);
    }

    if (currentConfig.containsKey(stringTable[302])) {
      ratioB = (Double) currentConfig.get(stringTable[182]);
    }

    if (currentConfig.containsKey(stringTable[196])) {
      // getBoolean falls back to false when the read key holds no usable value.
      verboseFlag = currentConfig.getBoolean(stringTable[337], false);
    }

    if (currentConfig.containsKey(stringTable[372])) {
      // getDouble falls back to the current value, so a present but unreadable entry leaves
      // lengthLow unchanged.
      lengthLow = currentConfig.getDouble(stringTable[2], lengthLow);
    }

    if (currentConfig.containsKey(stringTable[321])) {
      lengthHigh = currentConfig.getDouble(stringTable[364], lengthHigh);
    }

    if (currentConfig.containsKey(stringTable[59])) {
      frameRate = (Integer) currentConfig.get(stringTable[213]);
    }

    if (currentConfig.containsKey(stringTable[175])) {
      ratioC = (Double) currentConfig.get(stringTable[38]);
    }

    if (currentConfig.containsKey(stringTable[360])) {
      ratioD = (Double) currentConfig.get(stringTable[323]);
    }

    if (currentConfig.containsKey(stringTable[34])) {
      ratioE = (Double) currentConfig.get(stringTable[237]);
    }

    if (currentConfig.containsKey(stringTable[136])) {
      countA = (Integer) currentConfig.get(stringTable[98]);
    }

    if (currentConfig.containsKey(stringTable[274])) {
      countB = (Integer) currentConfig.get(stringTable[44]);
    }

    if (currentConfig.containsKey(stringTable[297])) {
      countC = (Integer) currentConfig.get(stringTable[374]);
    }

    if (currentConfig.containsKey(stringTable[137])) {
      countD = (Integer) currentConfig.get(stringTable[198]);
    }

    if (currentConfig.containsKey(stringTable[116])) {
      tiltLimit = (Double) currentConfig.get(stringTable[355]);
    }

    if (currentConfig.containsKey(stringTable[36])) {
      // The vector's components go straight into Color, which throws IllegalArgumentException for
      // any component outside 0..1.
      Vector33 hc = currentConfig.getVector(stringTable[375], Vector33.class, new Vector33(0.0f, 0.5882353f, 0.0f));
      highlightColor = new Color(hc.getX(), hc.getY(), hc.getZ());
    }

    if (currentConfig.containsKey(stringTable[253])) {
      historySize = (Integer) currentConfig.get(stringTable[84]);
    }

    if (currentConfig.containsKey(stringTable[192])) {
      flagZ = (Boolean) currentConfig.get(stringTable[368]);
    }

    if (currentConfig.containsKey(stringTable[81])) {
      weightA = (Double) currentConfig.get(stringTable[67]);
    }

    if (currentConfig.containsKey(stringTable[189])) {
      weightB = (Double) currentConfig.get(stringTable[14]);
    }

    if (currentConfig.containsKey(stringTable[190])) {
      weightC = (Double) currentConfig.get(stringTable[218]);
    }

    if (currentConfig.containsKey(stringTable[170])) {
      weightD = (Double) currentConfig.get(stringTable[288]);
    }

    if (currentConfig.containsKey(stringTable[311])) {
      weightE = (Double) currentConfig.get(stringTable[122]);
    }

    if (currentConfig.containsKey(stringTable[247])) {
      weightF = (Double) currentConfig.get(stringTable[347]);
    }

    if (currentConfig.containsKey(stringTable[265])) {
      weightG = (Double) currentConfig.get(stringTable[211]);
    }

    if (currentConfig.containsKey(stringTable[62])) {
      weightH = (Double) currentConfig.get(stringTable[101]);
    }

    if (currentConfig.containsKey(stringTable[91])) {
      weightI = (Double) currentConfig.get(stringTable[3]);
    }

    if (currentConfig.containsKey(stringTable[119])) {
      weightJ = (Double) currentConfig.get(stringTable[339]);
    }

    if (currentConfig.containsKey(stringTable[169])) {
      weightK = (Double) currentConfig.get(stringTable[10]);
    }

    if (currentConfig.containsKey(stringTable[166])) {
      weightL = (Double) currentConfig.get(stringTable[76]);
    }

    if (currentConfig.containsKey(stringTable[70])) {
      weightM = (Double) currentConfig.get(stringTable[365]);
    }

    if (currentConfig.containsKey(stringTable[11])) {
      weightN = (Double) currentConfig.get(stringTable[31]);
    }

    if (currentConfig.containsKey(stringTable[178])) {
      weightO = (Double) currentConfig.get(stringTable[226]);
    }

    if (currentConfig.containsKey(stringTable[208])) {
      weightP = (Double) currentConfig.get(stringTable[112]);
    }

    if (currentConfig.containsKey(stringTable[103])) {
      weightQ = (Double) currentConfig.get(stringTable[160]);
    }

    if (currentConfig.containsKey(stringTable[258])) {
      weightR = (Double) currentConfig.get(stringTable[16]);
    }

    if (currentConfig.containsKey(stringTable[329])) {
      weightS = (Double) currentConfig.get(stringTable[21]);
    }

    if (currentConfig.containsKey(stringTable[150])) {
      weightT = (Double) currentConfig.get(stringTable[315]);
    }

    if (currentConfig.containsKey(stringTable[191])) {
      weightU = (Double) currentConfig.get(stringTable[0]);
    }

    if (currentConfig.containsKey(stringTable[332])) {
      weightV = (Double) currentConfig.get(stringTable[357]);
    }

    if (currentConfig.containsKey(stringTable[164])) {
      weightW = (Double) currentConfig.get(stringTable[367]);
    }

    if (currentConfig.containsKey(stringTable[171])) {
      weightX = (Double) currentConfig.get(stringTable[35]);
    }

    if (currentConfig.containsKey(stringTable[54])) {
      weightY = (Double) currentConfig.get(stringTable[282]);
    }

    if (currentConfig.containsKey(stringTable[230])) {
      debugEnabled = (Boolean) currentConfig.get(stringTable[299]);
    }

    if (currentConfig.containsKey(stringTable[313])) {
      baseStep = (Double) currentConfig.get(stringTable[219]);
    }

    if (currentConfig.containsKey(stringTable[200])) {
      minStep = (Double) currentConfig.get(stringTable[97]);
    }

    if (currentConfig.containsKey(stringTable[293])) {
      maxStep = (Double) currentConfig.get(stringTable[128]);
    }

    if (currentConfig.containsKey(stringTable[83])) {
      zoomFactor = (Double) currentConfig.get(stringTable[168]);
    }

    if (currentConfig.containsKey(stringTable[277])) {
      smoothRate = (Double) currentConfig.get(stringTable[162]);
    }

    if (currentConfig.containsKey(stringTable[22])) {
      dampRate = (Double) currentConfig.get(stringTable[314]);
    }

    if (currentConfig.containsKey(stringTable[105])) {
      enableA = currentConfig.getBoolean(stringTable[57], enabledByDefault);
    }

    if (currentConfig.containsKey(stringTable[86])) {
      enableB = currentConfig.getBoolean(stringTable[203], enabledByDefault);
    }

    if (currentConfig.containsKey(stringTable[79])) {
      enableC = currentConfig.getBoolean(stringTable[202], enabledByDefault);
    }

    if (currentConfig.containsKey(stringTable[294])) {
      enableD = currentConfig.getBoolean(stringTable[89], enabledByDefault);
    }

    if (currentConfig.containsKey(stringTable[220])) {
      levelA = (Integer) currentConfig.get(stringTable[238]);
    }

    if (currentConfig.containsKey(stringTable[51])) {
      levelB = (Integer) currentConfig.get(stringTable[108]);
    }

    if (currentConfig.containsKey(stringTable[279])) {
      levelC = (Integer) currentConfig.get(stringTable[242]);
    }

    if (currentConfig.containsKey(stringTable[273])) {
      levelD = (Integer) currentConfig.get(stringTable[221]);
    }

    if (currentConfig.containsKey(stringTable[269])) {
      thresholdA = (Double) currentConfig.get(stringTable[334]);
    }

    if (currentConfig.containsKey(stringTable[153])) {
      thresholdB = (Double) currentConfig.get(stringTable[104]);
    }

    if (currentConfig.containsKey(stringTable[289])) {
      thresholdC = (Double) currentConfig.get(stringTable[90]);
    }

    if (currentConfig.containsKey(stringTable[56])) {
      thresholdD = (Double) currentConfig.get(stringTable[110]);
    }

    if (currentConfig.containsKey(stringTable[330])) {
      spanA = (Integer) currentConfig.get(stringTable[25]);
    }

    if (currentConfig.containsKey(stringTable[94])) {
      spanB = (Integer) currentConfig.get(stringTable[369]);
    }

    if (currentConfig.containsKey(stringTable[278])) {
      spanC = (Integer) currentConfig.get(stringTable[133]);
    }

    if (currentConfig.containsKey(stringTable[45])) {
      spanD = (Integer) currentConfig.get(stringTable[304]);
    }

    if (currentConfig.containsKey(stringTable[141])) {
      flagQ = currentConfig.getBoolean(stringTable[280], false);
    }

    if (currentConfig.containsKey(stringTable[69])) {
      epsilon = (Double) currentConfig.get(stringTable[354]);
    }

    if (currentConfig.containsKey(stringTable[142])) {
      flagB = currentConfig.getBoolean(stringTable[114], false);
    }

    // Rebuilds groupMembers from scratch. Once this block runs the map is non-null even if no
    // entry parses, and isListedIn then rejects every name instead of accepting all. Each entry
    // holds two parts, a group name part and a member list part; both parts are scanned, so their
    // order does not matter.
    if (currentConfig.containsKey(stringTable[179])) {
      groupMembers = new HashMap<>();
      String groupsString = (String) currentConfig.get(stringTable[335]);
      String[] groupPairs = groupsString.split("");

      if (groupPairs != null) {
        if (array != null) {
          StringCache.store(new String[4]);
        }
        for (String groupPair : groupPairs) {
          if (!CollectionUtil.isBlank(groupPair) || array != null) {
            String[] members = groupPair.split("");

            if (members != null && (members.length == 2 || array != null)) {

              String groupName = null;
              String groupMemberNames = null;

              // Both halves are checked against both prefixes, and a half that matches neither is
              // ignored.
              for (int base = 0; base < 2; base++) {
                String line = members[base].trim();

                if (line.contains("") || array != null) {
                  String lowerCase = line.toLowerCase();
                  if (lowerCase.startsWith(stringTable[163])) {
                    String[] parts = line.split("");
                    // A half with the name prefix must also split into exactly two parts whose
                    // first part equals the expected label, ignoring case; otherwise the half is
                    // skipped.
                    if (parts.length != 2 || !parts[0].trim().equalsIgnoreCase(stringTable[325])) {
                      continue;
                    }
                    groupName = parts[1].trim();
                    if (array == null) {
                      continue;
                    }
                  }

                  lowerCase = line.toLowerCase();
                  if (lowerCase.startsWith(stringTable[340])) {
                    String[] parts = line.split("");
                    if (parts.length == 2 && parts[0].trim().equalsIgnoreCase(stringTable[283])) {
                      groupMemberNames = parts[1].trim();
                    }
                  }
                }
              }

              // Entries without a group name are dropped; a repeated group name replaces the
              // earlier member list through put.
              if (CollectionUtil.isBlank(groupName) || (CollectionUtil.isBlank(groupMemberNames) && array == null)) {
                continue;
              }

              if (!groupMemberNames.contains("")) {
                groupMemberNames = groupMemberNames + "";
              }
              String[] tokens = groupMemberNames.split("");
              if (tokens == null || (tokens.length == 0 && array == null)) {
                continue;
              }

              List<String> memberList = new ArrayList<>();

              // Members are trimmed but kept in their written order and case; isListedIn later
              // compares them ignoring case.
              for (String member : tokens) {
                memberList.add(member.trim());
              }

              if (!CollectionUtil.isEmpty(memberList)) {
                groupMembers.put(groupName, memberList);
              }
            }
          }
        }
      }
    }

    // Builds parallel name and value arrays with one slot per entry; every value starts at a
    // default table entry and is replaced only when the entry carries a value with the expected
    // prefix.
    if (currentConfig.containsKey(stringTable[231])) {
      String tokens = (String) currentConfig.get(stringTable[353]);
      String tokenPairs[] = tokens.split("");

      namesA = new String[tokenPairs.length];
      valuesA = new String[tokenPairs.length];

      for (int base = 0; base < valuesA.length; base++) {
        valuesA[base] = stringTable[157];
      }

      for (int base = 0; base < namesA.length; base++) {
        String pair = tokenPairs[base].trim();

        if (pair.contains(stringTable[257])) {
          String[] parts = pair.split(stringTable[284]);
          namesA[base] = parts[0].trim();

          if (parts[1].trim().startsWith(stringTable[123])) {
            // The value is cut from the untrimmed second part at the length of a prefix entry,
            // then trimmed.
            valuesA[base] = parts[1].substring(stringTable[106].length()).trim();
            if (array != null) {
              namesA[base] = pair;
            }
          }
        } else {
          namesA[base] = pair;
        }
      }

      // Document3 receives these same array objects, so later writes to namesA or valuesA show
      // through its static fields; the first name becomes the default token.
      Document3.tokenNames = namesA;
      Document3.tokenValues = valuesA;
      Document3.defaultToken = namesA[0];
    }

    // Each profile can take four settings: a names array, a string loaded into the bag, sections
    // parsed into a list, and a parsed tree; the first three create the bag on demand.
    if (currentConfig.containsKey(stringTable[358])) {
      if (profilePrimary == null) {
        profilePrimary = new PropertyBag();
      }
      profilePrimary.put(stringTable[210], ((String) currentConfig.get(stringTable[188])).split(""));
    }

    if (currentConfig.containsKey(stringTable[93])) {
      if (profilePrimary == null) {
        profilePrimary = new PropertyBag();
      }
      profilePrimary.load((String) currentConfig.get(stringTable[324]));
    }

    if (currentConfig.containsKey(stringTable[64])) {
      if (profilePrimary == null) {
        profilePrimary = new PropertyBag();
      }

      String data = (String) currentConfig.get(stringTable[359]);
      if (data != null) {
        ArrayList<ValueMap> items = ConfigParser.parseSections(data);
        profilePrimary.put(stringTable[227], items);
      }
    }

    if (currentConfig.containsKey(stringTable[138])) {
      // Unlike the blocks above, this one does not create the bag, so it relies on an earlier
      // block having created profilePrimary.
      ValueMap bag = ConfigParser.parseTree((String) currentConfig.get(stringTable[214]));
      profilePrimary.put(stringTable[1], bag);
    }

    if (currentConfig.containsKey(stringTable[139])) {
      tokensA = ((String) currentConfig.get(stringTable[270])).split("");
    }

    if (currentConfig.containsKey(stringTable[318])) {
      if (profileQuaternary == null) {
        profileQuaternary = new PropertyBag();
      }
      profileQuaternary.put(stringTable[349], ((String) currentConfig.get(stringTable[134])).split(""));
    }

    if (currentConfig.containsKey(stringTable[95])) {
      if (profileQuaternary == null) {
        profileQuaternary = new PropertyBag();
      }
      profileQuaternary.load((String) currentConfig.get(stringTable[63]));
    }

    if (currentConfig.containsKey(stringTable[344])) {
      if (profileQuaternary == null) {
        profileQuaternary = new PropertyBag();
      }
      String data = (String) currentConfig.get(stringTable[376]);
      if (data != null) {
        ArrayList<ValueMap> items = ConfigParser.parseSections(data);
        profileQuaternary.put(stringTable[227], items);
      }
    }

    if (currentConfig.containsKey(stringTable[195])) {
      // Also relies on an earlier block having created profileQuaternary.
      ValueMap bag = ConfigParser.parseTree((String) currentConfig.get(stringTable[155]));
      profileQuaternary.put(stringTable[225], bag);
    }

    if (currentConfig.containsKey(stringTable[132])) {
      tokensB = ((String) currentConfig.get(stringTable[125])).split("");
    }

    if (currentConfig.containsKey(stringTable[140])) {
      if (profileSecondary == null) {
        profileSecondary = new PropertyBag();
      }
      profileSecondary.put(stringTable[349], ((String) currentConfig.get(stringTable[234])).split(""));
    }

    if (currentConfig.containsKey(stringTable[338])) {
      if (profileSecondary == null) {
        profileSecondary = new PropertyBag();
      }
      profileSecondary.load((String) currentConfig.get(stringTable[326]));
    }

    if (currentConfig.containsKey(stringTable[223])) {
      if (profileSecondary == null) {
        profileSecondary = new PropertyBag();
      }
      String data = (String) currentConfig.get(stringTable[322]);
      if (data != null) {
        ArrayList<ValueMap> items = ConfigParser.parseSections(data);
        profileSecondary.put(stringTable[227], items);
      }
    }

    if (currentConfig.containsKey(stringTable[32])) {
      // Also relies on an earlier block having created profileSecondary.
      ValueMap bag = ConfigParser.parseTree((String) currentConfig.get(stringTable[296]));
      profileSecondary.put(stringTable[225], bag);
    }

    if (currentConfig.containsKey(stringTable[235])) {
      tokensC = ((String) currentConfig.get(stringTable[37])).split("");
    }

    if (currentConfig.containsKey(stringTable[47])) {
      if (profileTertiary == null) {
        profileTertiary = new PropertyBag();
      }
      profileTertiary.put(stringTable[349], ((String) currentConfig.get(stringTable[194])).split(""));
    }

    if (currentConfig.containsKey(stringTable[328])) {
      if (profileTertiary == null) {
        profileTertiary = new PropertyBag();
      }
      profileTertiary.load((String) currentConfig.get(stringTable[127]));
    }

    if (currentConfig.containsKey(stringTable[184])) {
      if (profileTertiary == null) {
        profileTertiary = new PropertyBag();
      }
      String data = (String) currentConfig.get(stringTable[158]);
      if (data != null) {
        ArrayList<ValueMap> items = ConfigParser.parseSections(data);
        profileTertiary.put(stringTable[227], items);
      }
    }

    if (currentConfig.containsKey(stringTable[306])) {
      // Also relies on an earlier block having created profileTertiary.
      ValueMap bag = ConfigParser.parseTree((String) currentConfig.get(stringTable[370]));
      profileTertiary.put(stringTable[225], bag);
    }

    if (currentConfig.containsKey(stringTable[307])) {
      tokensD = ((String) currentConfig.get(stringTable[348])).split("");
    }

    // Rebuilt on every call from the current unitStep: with the default 0.001 the steps are -0.03,
    // -0.01, -0.001, 0, 0.001, 0.01 and 0.03.
    transform = new NudgeSteps(
      -30.0f * (float) unitStep,
      -10.0f * (float) unitStep,
      -1.0f * (float) unitStep,
      0,
      1.0f * (float) unitStep,
      10.0f * (float) unitStep,
      30.0f * (float) unitStep
    );

    // Replaces the level table: both lists are cleared together so they stay parallel, then each
    // entry supplies an input and an output level.
    if (currentConfig.containsKey(stringTable[130])) {
      inputLevels.clear();
      outputLevels.clear();

      String data = (String) currentConfig.get(stringTable[336]);
      String[] items = data.split("");

      if (items != null) {
        for (String item : items) {
          if (CollectionUtil.isBlank(item) && array == null) {
            continue;
          }

          String[] set = item.split("");

          if (set == null || (set.length != 2 && array == null)) {
            continue;
          }

          // POSITIVE_INFINITY marks a half that was not found, so entries lacking an input level
          // are dropped; a malformed number throws NumberFormatException.
          double inputLevel = Double.POSITIVE_INFINITY;
          double outputLevel = Double.POSITIVE_INFINITY;

          for (int m = 0; m < 2; m++) {
            String v = set[m].trim();
            if (v.contains("") || array != null) {
              String lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[236])) {
                String[] parts = v.split("");
                if (parts.length != 2 || !parts[0].trim().equalsIgnoreCase(stringTable[156])) {
                  continue;
                }
                inputLevel = Double.parseDouble(parts[1].trim());
                if (array == null) {
                  continue;
                }
              }

              lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[206])) {
                String[] parts = v.split("");
                if (parts.length == 2 && parts[0].trim().equalsIgnoreCase(stringTable[271])) {
                  outputLevel = Double.parseDouble(parts[1].trim());
                }
              }
            }
          }

          if (inputLevel == Double.POSITIVE_INFINITY || (outputLevel == Double.POSITIVE_INFINITY && array == null)) {
            continue;
          }

          // Keep both lists sorted by input level.
          int insertAt = -1;

          // The comparison is strict, so a tie goes after the equal levels: with inputs [1, 5], a
          // new 3 is inserted at index 1 and a new 5 is appended, giving [1, 3, 5, 5] after both.
          for (int pos = 0; pos < inputLevels.size(); pos++) {
            if (inputLevel < inputLevels.get(pos)) {
              insertAt = pos;

              if (array == null) {
                break;
              }
            }
          }
          // Inserting into both lists at the same index keeps each input paired with its output.
          if (insertAt != -1) {
            inputLevels.add(insertAt, inputLevel);
            outputLevels.add(insertAt, outputLevel);

            if (array == null) {
              continue;
            }
          }

          inputLevels.add(inputLevel);
          outputLevels.add(outputLevel);
        }
      }
    }

    // Replaces boundsByName. An entry's value part holds one or two space-separated min/max pairs;
    // with one pair, both ranges of the Bounds2 share the same AngleRange object, so "-0.1 0.2"
    // gives (-0.1, 0.2) twice.
    if (currentConfig.containsKey(stringTable[87])) {
      boundsByName.clear();

      String data = (String) currentConfig.get(stringTable[181]);
      String[] items = data.split("");

      if (items != null) {
        for (String item : items) {
          if (CollectionUtil.isBlank(item) && array == null) {
            continue;
          }

          String[] set = item.split("");

          if (set == null || (set.length != 2 && array == null)) {
            continue;
          }

          String name = null;
          Bounds2 bounds = null;

          for (int m = 0; m < 2; m++) {
            String v = set[m].trim();
            if (v.contains("") || array != null) {
              String lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[290])) {
                String[] parts = v.split("");
                if (parts.length != 2 || !parts[0].trim().equalsIgnoreCase(stringTable[308])) {
                  continue;
                }
                name = parts[1].trim();
                if (array == null) {
                  continue;
                }
              }

              lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[271])) {
                String[] parts = v.split("")[1].split(stringTable[212]);

                Double min = null;
                Double max = null;

                AngleRange rangeA = null;
                AngleRange rangeB = null;

                // Splitting on a single space means two spaces between numbers leave an empty
                // token, and parseDouble then throws NumberFormatException.
                String[] c = parts[0].trim().split(" ");

                min = Double.parseDouble(c[0].trim());
                max = Double.parseDouble(c[1].trim());

                rangeA = new AngleRange(min, max);

                if (parts.length == 1) {
                  rangeB = rangeA;
                } else {
                  c = parts[1].trim().split(" ");

                  min = Double.parseDouble(c[0].trim());
                  max = Double.parseDouble(c[1].trim());
                  rangeB = new AngleRange(min, max);
                }

                bounds = new Bounds2(rangeA, rangeB);
              }
            }
          }
          if (CollectionUtil.isBlank(name) || (bounds == null && array == null)) {
            continue;
          }
          // Names are lowercased when stored so lookupBounds can match them regardless of case.
          boundsByName.put(name.toLowerCase(), bounds);
        }
      }
    }

    // Replaces rangesByName; each entry gives a name and one min/max pair parsed from
    // space-separated numbers.
    if (currentConfig.containsKey(stringTable[285])) {
      rangesByName.clear();

      String data = (String) currentConfig.get(stringTable[333]);
      String[] items = data.split("");

      if (items != null) {
        for (String item : items) {
          if (CollectionUtil.isBlank(item) && array == null) {
            continue;
          }

          String[] set = item.split("");

          if (set == null || (set.length != 2 && array == null)) {
            continue;
          }

          String name = null;
          AngleRange maxRange = null;

          for (int m = 0; m < 2; m++) {
            String v = set[m].trim();
            if (v.contains("") || array != null) {
              String lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[308])) {
                String[] parts = v.split("");
                if (parts.length != 2 || !parts[0].trim().equalsIgnoreCase(stringTable[308])) {
                  continue;
                }
                name = parts[1].trim();
                if (array == null) {
                  continue;
                }
              }
              lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[271])) {
                String[] parts = v.split("");
                if (parts.length == 2 && parts[0].trim().equalsIgnoreCase(stringTable[271])) {
                  String[] rangeTokens = parts[1].trim().split(" ");

                  double rangeMin = Double.parseDouble(rangeTokens[0].trim());
                  double rangeMax = Double.parseDouble(rangeTokens[1].trim());
                  maxRange = new AngleRange(rangeMin, rangeMax);
                }
              }
            }
          }

          if (!CollectionUtil.isBlank(name) && (maxRange != null || array != null)) {
            // A special name, matched ignoring case, replaces the defaultRange reference rather
            // than editing it, so ranges handed out earlier keep their old values.
            if (stringTable[229].equalsIgnoreCase(name)) {
              defaultRange = maxRange;
              if (array != null) {
                rangesByName.put(name.toLowerCase(), maxRange);
              }
            } else {
              rangesByName.put(name.toLowerCase(), maxRange);
            }
          }
        }
      }
    }

    // Replaces valuesByName; each value is quantized before it is stored, and an entry without a
    // value part stores 0.0.
    if (currentConfig.containsKey(stringTable[29])) {
      valuesByName.clear();

      String data = (String) currentConfig.get(stringTable[28]);
      String[] items = data.split("");

      if (items != null) {
        for (String item : items) {
          if (CollectionUtil.isBlank(item) && array == null) {
            continue;
          }

          String[] set = item.split("");

          if (set == null || (set.length != 2 && array == null)) {
            continue;
          }

          String name = null;
          double value = 0.0;

          for (int m = 0; m < 2; m++) {
            String v = set[m].trim();
            if (v.contains("") || array != null) {
              String lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[308])) {
                String[] parts = v.split("");
                if (parts.length != 2 || !parts[0].trim().equalsIgnoreCase(stringTable[308])) {
                  continue;
                }
                name = parts[1].trim();
                if (array == null) {
                  continue;
                }
              }
              lowerCase = v.toLowerCase();
              if (lowerCase.startsWith(stringTable[271])) {
                String[] parts = v.split("");
                if (parts.length == 2 && parts[0].trim().equalsIgnoreCase(stringTable[271])) {
                  value = VectorMath.quantize(Double.parseDouble(parts[1].trim()));
                }
              }
            }

          }

          if (CollectionUtil.isBlank(name) && array == null) {
            continue;
          }

          // A special name, matched ignoring case, sets defaultAngle; this runs after the
          // degree-based defaultAngle setting, so it wins when both are present.
          if (stringTable[12].equalsIgnoreCase(name)) {
            defaultAngle = value;
            if (array != null) {
              valuesByName.put(name.toLowerCase(), value);
            }
          } else {
            valuesByName.put(name.toLowerCase(), value);
          }
        }
      }
    }
  }

  /**
   * Rounds the looked-up value to three decimals: 0.0123 gives round(12.3) = 12, then 12000 /
   * 1000.0 / 1000.0 = 0.012, so the result is "0.012".
   */
  public static String formatMillis(String name) {
    double value = VectorMath.roundTo(lookupValue(name));

    return String.valueOf(1000L * Math.round(value * 1000.0) / 1000.0 / millisPerSecond) + "";
  }

  /**
   * Lookup ignores case; null and unknown names both return the current defaultAngle.
   */
  public static double lookupValue(String itemKey) {
    if (itemKey == null) {
      return defaultAngle;
    }

    String lowerCase = itemKey.toLowerCase();
    if (valuesByName.containsKey(lowerCase)) {
      return valuesByName.get(lowerCase);
    }

    return defaultAngle;
  }

  /**
   * Looks up bounds by lowercased pairKey, with null treated as an empty name, and returns a new
   * range of ±defaultSpan when nothing is stored. The key is compared by reference against
   * interned table entries, so only an interned equal string matches; any other key returns null.
   */
  public static AngleRange lookupBounds(String key, String pairKey) {
    pairKey = pairKey != null ? pairKey.toLowerCase() : "";
    Bounds2 bounds = boundsByName.get(pairKey);

    if (bounds == null) {
      return new AngleRange(-defaultSpan, defaultSpan);
    }

    if ((key == stringTable[361]) || (key == stringTable[111])) {
      return bounds.getFirst();
    }
    if (key == stringTable[205]) {
      return bounds.getSecond();
    }

    return null;
  }

  /**
   * Returns the shared defaultRange object itself for null or unknown names, so a caller that
   * edits the result changes the default.
   */
  public static AngleRange lookupRange(String linkPeer) {
    if (linkPeer == null) {
      return defaultRange;
    }

    String lowerCase = linkPeer.toLowerCase();
    if (!rangesByName.containsKey(lowerCase)) {
      return defaultRange;
    }
    return rangesByName.get(lowerCase);
  }

  public static String[] getPrimaryNames() {
    return profilePrimary == null ? null : (String[]) profilePrimary.get(stringTable[349]);
  }

  /**
   * Returns defaultDigits when the profile or its count entry is missing; otherwise the stored
   * string is parsed, and a non-numeric one throws NumberFormatException.
   */
  public static int getPrimaryCount() {
    return profilePrimary == null
      || !profilePrimary.containsKey(stringTable[180])
        ? defaultDigits
        : Integer.parseInt((String) profilePrimary.get(stringTable[180]));
  }

  /**
   * True unless an explicit stored value equals a disabling entry, ignoring case; a missing
   * profile or missing entry counts as enabled.
   */
  public static boolean isPrimaryEnabled() {
    return profilePrimary == null
      || !profilePrimary.containsKey(stringTable[342])
        || !((String) profilePrimary.get(stringTable[50]))
          .equalsIgnoreCase(stringTable[167]);
  }

  public static String getPrimaryLabel() {
    return profilePrimary == null
      ? null
      : (String) profilePrimary.get(stringTable[222]);
  }

  /**
   * The stored list comes from ConfigParser.parseSections; the cast is unchecked, so element types
   * are checked only when elements are used.
   */
  public static ArrayList<PropertyBag> getPrimaryItems() {
    return profilePrimary == null
      ? null
      : (ArrayList<PropertyBag>) profilePrimary.get(stringTable[227]);
  }

  /**
   * Returns whatever is stored under the config entry, or null when the profile is missing.
   */
  public static PropertyBag getPrimaryConfig() {
    return profilePrimary == null
        ? null
        : (PropertyBag) profilePrimary.get(stringTable[225]);
  }

  public static String[] getSecondaryNames() {
    return profileSecondary == null
      ? null
      : (String[]) profileSecondary.get(stringTable[349]);
  }

  /**
   * Same shape as getPrimaryCount, defaulting to defaultDigits.
   */
  public static int getSecondaryCount() {
    return profileSecondary == null
      || !profileSecondary.containsKey(stringTable[30])
         ? defaultDigits
         : Integer.parseInt((String) profileSecondary.get(stringTable[180]));
  }

  /**
   * True unless the stored value equals the disabling entry, ignoring case.
   */
  public static boolean isSecondaryEnabled() {
    return profileSecondary == null
      || !profileSecondary.containsKey(stringTable[50])
          || !((String) profileSecondary.get(stringTable[50]))
             .equalsIgnoreCase(stringTable[193]);
  }

  public static String getSecondaryLabel() {
    return profileSecondary == null
      ? null
      : (String) profileSecondary.get(stringTable[366]);
  }

  public static ArrayList<PropertyBag> getSecondaryItems() {
    return profileSecondary == null
      ? null
      : (ArrayList<PropertyBag>) profileSecondary.get(stringTable[227]);
  }

  public static PropertyBag getSecondaryConfig() {
    return profileSecondary == null
      ? null
      : (PropertyBag) profileSecondary.get(stringTable[225]);
  }

  public static String[] getTertiaryNames() {
    return profileTertiary == null
      ? null
      : (String[]) profileTertiary.get(stringTable[349]);
  }

  /**
   * Same shape as getPrimaryCount, defaulting to defaultDigits.
   */
  public static int getTertiaryCount() {
    return profileTertiary == null
      || !profileTertiary.containsKey(stringTable[180])
         ? defaultDigits
         : Integer.parseInt((String) profileTertiary.get(stringTable[180]));
  }

  public static boolean isTertiaryEnabled() {
    return profileTertiary == null
      || !profileTertiary.containsKey(stringTable[50])
          || !((String) profileTertiary.get(stringTable[50]))
             .equalsIgnoreCase(stringTable[193]);
  }

  public static String getTertiaryLabel() {
    return profileTertiary == null
      ? null
      : (String) profileTertiary.get(stringTable[222]);
  }

  /**
   * Reads its list from a different table entry than the other profile item getters.
   */
  public static ArrayList<PropertyBag> getTertiaryItems() {
    return profileTertiary == null
      ? null
      : (ArrayList<PropertyBag>) profileTertiary.get(stringTable[186]);
  }

  public static PropertyBag getTertiaryConfig() {
    return profileTertiary == null
      ? null
      : (PropertyBag) profileTertiary.get(stringTable[225]);
  }

  public static String[] getQuaternaryNames() {
    return profileQuaternary == null
      ? null
      : (String[]) profileQuaternary.get(stringTable[349]);
  }

  /**
   * Same shape as getPrimaryCount, defaulting to defaultDigits.
   */
  public static int getQuaternaryCount() {
    return profileQuaternary == null ||
      !profileQuaternary.containsKey(stringTable[180])
         ? defaultDigits
         : Integer.parseInt((String) profileQuaternary.get(stringTable[180]));
  }

  /**
   * True unless the stored value equals the disabling entry, ignoring case.
   */
  public static boolean isQuaternaryEnabled() {
    return profileQuaternary == null
      || !profileQuaternary.containsKey(stringTable[50])
          || !((String) profileQuaternary.get(stringTable[50]))
             .equalsIgnoreCase(stringTable[193]);
  }

  public static String getQuaternaryLabel() {
    return profileQuaternary == null
      ? null
      : (String) profileQuaternary.get(stringTable[222]);
  }

  public static ArrayList<PropertyBag> getQuaternaryItems() {
    return profileQuaternary == null
      ? null
      : (ArrayList<PropertyBag>) profileQuaternary.get(stringTable[227]);
  }

  public static PropertyBag getQuaternaryConfig() {
    return profileQuaternary == null
      ? null
      : (PropertyBag) profileQuaternary.get(stringTable[225]);
  }

  /**
   * Converts angleRadians back to degrees and rounds to three decimals by the same arithmetic as
   * formatMillis; the default π/180 gives "1.0".
   */
  public static String formatAngleDegrees() {
    double radRad = angleRadians * 180.0d / Math.PI;
    return String.valueOf(1000L * Math.round(radRad * 1000.0d) / 1000.0d / 1000.0d) + "";
  }

  public static String formatBoundsFor(String name, String sizeKey) {
    return formatRange(lookupBounds(name, sizeKey));
  }

  public static String formatRangeFor(String name) {
    return formatRange(lookupRange(name));
  }

  /**
   * Renders a range as values scaled by 1000 and rounded to whole numbers; null gives an empty
   * string. A symmetric range is written once with its wrapping entries, e.g. ±0.05 gives 50;
   * otherwise both ends are joined, e.g. (-0.1, 0.2) gives -100 and 200.
   */
  public static String formatRange(AngleRange constraint) {
    String[] array = PropertyFactory.getStrings();
    String result = "";

    if (constraint == null) {
      return result;
    }

    // Exact equality of doubles, so (0, 0) counts as symmetric while ends that differ by rounding
    // noise do not.
    if (constraint.x == -constraint.y) {
      result = String.valueOf((int) (1000L * Math.round(Math.abs(constraint.x) * 1000.0d) / 1000.0f));
      result = stringTable[228] + result + stringTable[233];
      if (array == null) {
        return result;
      }
    }

    // Reached for an asymmetric range, or for a symmetric one when getStrings returned something
    // non-null, in which case this result replaces the symmetric one.
    String x = String.valueOf((int) (1000L * Math.round(constraint.x * 1000.0d) / 1000.0f));
    String y = String.valueOf((int) (1000L * Math.round(constraint.y * 1000.0d) / 1000.0f));

    result = x + stringTable[5] + y + stringTable[207];

    return result;
  }

  public static String formatAngleTolerance() {
    return formatDegreeValue(angleTolerance);
  }

  public static String formatRangeLimit() {

    return formatDegreeValue(rangeLimit);
  }

  public static String formatSmallLimit() {
    return formatDegreeValue(smallLimit);
  }

  /**
   * Formats the symmetric range built from the level table, so it depends on applySettings having
   * filled inputLevels and outputLevels.
   */
  public static String formatSpan(double span) {
    return formatRange(symmetricRange(span));
  }

  public static String formatStepSize() {

    return formatDegreeValue(stepSize);
  }

  /**
   * Formats the item's size; a null item throws NullPointerException.
   */
  public static String formatItemValue(Document3 item) {
    return formatDegreeValue(item.getSize());
  }

  public static String formatMaxTurnRate() {

    return formatDegreeValue(maxTurnRate);
  }

  public static String formatUnitStep() {

    return formatDegreeValue(unitStep);
  }

  /**
   * Scales by 1000, rounds to a whole number and appends a suffix entry: 0.003 gives 3 and 0.05
   * gives 50. Both infinities give an empty string, while NaN gives 0 because Math.round(NaN) is
   * 0.
   */
  public static String formatDegreeValue(double degreeValue) {

    String result = "";

    if (degreeValue != Double.POSITIVE_INFINITY
      && degreeValue != Double.NEGATIVE_INFINITY) {
      result = String.valueOf((int) (1000L * Math.round(degreeValue * 1000.0d) / 1000.0d)) + stringTable[207];
    }

    return result;
  }

  /**
   * Same degree formatting as formatAngleDegrees but for angleRadiansAlt, e.g. 0.5 radians gives
   * "28.648".
   */
  public static String formatAngleRadians() {
    double radRad = angleRadiansAlt * 180.0d / Math.PI;
    return String.valueOf(1000L * Math.round(radRad * 1000.0d) / 1000.0d / 1000.0d) + "";
  }

  // The select methods compare the key's hash first, then the key itself.
  public static ArrayList<PropertyBag> selectItems(String type) {
    // A type whose hash matches but whose text differs falls through to the primary profile, as
    // does any other type; the tertiary profile is never chosen, and a null type throws
    // NullPointerException.
    switch (type.hashCode()) {
      case 1117485280:
        if (type.equals(stringTable[362])) {
          return getSecondaryItems();
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[17])) {
          return getQuaternaryItems();
        }
        break;

      default:
        break;
    }
    return getPrimaryItems();
  }

  public static PropertyBag selectConfig(String type) {
    // Same dispatch as selectItems, returning the config bag.
    switch (type.hashCode()) {
      case 1117485280:
        if (type.equals(stringTable[362])) {
          return getSecondaryConfig();
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[17])) {
          return getQuaternaryConfig();
        }
        break;

      default:
        break;
    }
    return getPrimaryConfig();
  }

  public static String[] selectNames(String type) {
    // Same dispatch as selectItems, returning the names array.
    switch (type.hashCode()) {
      case 1117485280:
        if (type.equals(stringTable[362])) {
          return getSecondaryNames();
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[17])) {
          return getQuaternaryNames();
        }
        break;

      default:
        break;
    }
    return getPrimaryNames();
  }

  public static boolean selectEnabled(String type) {
    // Same dispatch as selectItems, returning the enabled test.
    switch (type.hashCode()) {
      case 1117485280:
        if (type.equals(stringTable[362])) {
          return isSecondaryEnabled();
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[17])) {
          return isQuaternaryEnabled();
        }
        break;

      default:
        break;
    }
    return isPrimaryEnabled();
  }

  public static int selectCount(String type) {
    // Uses a different first hash case and different table entries than the other select methods.
    switch (type.hashCode()) {
      case 1708914125:
        if (type.equals(stringTable[244])) {
          return getSecondaryCount();
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[246])) {
          return getQuaternaryCount();
        }
        break;

      default:
        break;
    }
    return getPrimaryCount();
  }

  public static String selectLabel(String type) {
    // The first case compares against a different table entry than the other select methods, under
    // the same hash value.
    switch (type.hashCode()) {
      case 1117485280:
        if (type.equals(stringTable[151])) {
          return getSecondaryLabel();
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[17])) {
          return getQuaternaryLabel();
        }
        break;

      default:
        break;
    }
    return getPrimaryLabel();
  }

  /**
   * Reads the raw string straight from currentConfig under one of three entries, bypassing the
   * profile bags.
   */
  public static String readRawSetting(String type) {
    switch (type.hashCode()) {
      case 1117485280:
        if (type.equals(stringTable[362])) {
          return (String) currentConfig.get(stringTable[262]);
        }
        break;

      case 2048542086:
        if (type.equals(stringTable[17])) {
          return (String) currentConfig.get(stringTable[4]);
        }
        break;

      default:
        break;
    }
    return (String) currentConfig.get(stringTable[232]);
  }

/**
 * Holds 377 interned strings, filled once in the static block below; every method that reads it
 * runs after class initialization has finished.
 */
private static final String[] stringTable;
static {
	// Walks two data segments in turn, each made of chunks whose length is given by the character
	// just before the chunk. Each chunk becomes one table entry, in order.
	String[] table = new String[377];
	int count = 0;
	String data = "";
	int dataLength = data.length();
	// Length of the first chunk; offset starts at -1 so the increment at the top of the loop lands
	// on the first character.
	char chunkLength = '\u001d';
	int offset = -1;
	int salt = 1;
	boolean lastPart = false;
	// Each chunk is XOR-decoded; the char after a chunk gives the next chunk's length.
	while (true) {
		// Skips the length character so the substring starts at the chunk's first character.
		offset++;
		char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
		int pos = 0;
		// A do-while writes chars[0] before testing the length, so every chunk must be at least
		// one character long.
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 103;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 91;
				break;
			case 4:
				mask = 9;
				break;
			case 5:
				mask = 20;
				break;
			default:
				mask = 120;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (salt ^ mask));
			pos++;
		} while (pos < chars.length);
		// Interning lets lookupBounds compare keys with == against these entries.
		table[count++] = new String(chars).intern();
		// Reads the next chunk's length from the character after this chunk; the next increment of
		// offset then steps past it.
		if ((offset += chunkLength) < dataLength) {
			chunkLength = data.charAt(offset);
			continue;
		}
		// The segment is exhausted; the second segment ends the loop, and the first switches to
		// the second.
		if (lastPart) {
			break;
		}
		// Second segment with its own starting length and salt; lastPart makes its end stop the
		// loop.
		data = "";
		dataLength = data.length();
		chunkLength = '\u0014';
		offset = -1;
		salt = 23;
		lastPart = true;
	}
	// Published before the key assignments below, which read from it.
	stringTable = table;

	// Each final key constant must be assigned exactly once here, or the class does not compile.
	configKeyQ = stringTable[118];
	configKeyZ = stringTable[204];
	configKeyAM = stringTable[135];
	configKeyB = stringTable[351];
	configKeyYY = stringTable[99];
	configKeyZZ = stringTable[40];
	configKeyAZ = stringTable[331];
	configKeyC = stringTable[120];
	configKeyAU = stringTable[371];
	configKeyAAA = stringTable[102];
	configKeyAH = stringTable[165];
	configKeyCW = stringTable[92];
	configKeyAW = stringTable[43];
	configKeyAY = stringTable[152];
	configKeyAS = stringTable[215];
	configKeyY = stringTable[66];
	configKeyP = stringTable[147];
	configKeyJ = stringTable[85];
	configKeyR = stringTable[239];
	configKeyAP = stringTable[272];
	configKeyAI = stringTable[310];
	configKeyAT = stringTable[240];
	configKeyX = stringTable[149];
	configKeyG = stringTable[317];
	configKeyCV = stringTable[341];
	configKeyWW = stringTable[260];
	configKeyAR = stringTable[309];
	configKeyW = stringTable[73];
	configKeyAL2 = stringTable[9];
	configKeyU = stringTable[259];
	configKeyAA = stringTable[109];
	configKeyAG = stringTable[197];
	configKeyH = stringTable[6];
	configKeyCU = stringTable[18];
	configKeyAQ = stringTable[327];
	configKeyXX = stringTable[264];
	configKeyAK = stringTable[305];
	configKeyAV = stringTable[61];
	configKeyAJ = stringTable[15];
	configKeyAAB = stringTable[266];
	configKeyN = stringTable[172];
	configKeyE = stringTable[275];
	configKeyAD = stringTable[23];
	configKeyAF = stringTable[216];
	configKeyK = stringTable[373];
	configKeyAC = stringTable[319];
	configKeyI = stringTable[276];
	configKeyS = stringTable[363];
	configKeyUU = stringTable[352];
	configKeyAL = stringTable[261];
	configKeyAK2 = stringTable[26];
	configKeyAJB = stringTable[131];
	configKeyAB = stringTable[39];
	configKeyAN = stringTable[249];
	configKeyA = stringTable[177];
	configKeyAIB = stringTable[268];
	configKeyVV = stringTable[115];
	configKeyV = stringTable[129];
	configKeyAO = stringTable[287];
	configKeyF = stringTable[55];
	configKeyL = stringTable[65];
	configKeyCX = stringTable[292];
	configKeyO = stringTable[7];
	configKeyAE = stringTable[41];
	configKeyD = stringTable[255];
	configKeyM = stringTable[8];
	configKeyT = stringTable[74];
	configKeyAX = stringTable[316];

	// Default labels; applySettings can later replace labelS only.
	labelS = stringTable[267];
	labelT = stringTable[252];
	labelU = stringTable[68];
	labelV = stringTable[121];
	labelW = stringTable[298];
	labelX = stringTable[20];
 }
}
