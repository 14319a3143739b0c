/*
 * Holds the program's measuring, formatting and drawing settings as static fields and fills them
 * from a ValueMap through applySettings. That call also rebuilds the derived tables that
 * lookupDistance, rangeFor, rangeByKey, valueFor, matchesTag and the four block getters read back.
 * Text keys and labels come from stringTable, which the static initializer builds before any
 * static method can run, so every method that indexes it depends on that block finishing. A lazily
 * rebuilt index over sourceList pairs elements that share a link id, and findSibling answers from
 * it until markIndexDirty forces a rebuild. Instances are separate from all of that: each wraps a
 * LicenseManager, takes a licence from text, key or file, and derives validity, activation,
 * remaining item quantities and dialog texts from the parsed License.
 */
package unnamed;

import geometry.Point2;
import geometry.Position2;
import com.license4j.License;
import com.license4j.ValidationStatus;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instance members never read the measuring fields, and the static methods never touch an
 * instance; the two halves share only the class and the static states and tokens arrays.
 */
public class ConfigLoader {

    /**
     * These constants are only starting values: the mutable fields below copy them at class load,
     * and applySettings overwrites the copies, never these constants.
     */
    public static final double DEFAULT_ZOOM = 0.03;
    public static final double DEFAULT_STEP = 0.01;
    public static final double MIN_RADIUS = 0.05;
    public static final double MAX_RADIUS = 0.05;
    public static final double UNIT = 1.0;
    /**
     * These four copies are what callers should read; applySettings replaces each only when its
     * settings hold the matching key, so a value survives from one call to the next when the key
     * is missing, and nothing here restores the constant default.
     */
    public static double zoomFactor = DEFAULT_ZOOM;
    public static double stepFactor = DEFAULT_STEP;
    public static double radiusScale = MIN_RADIUS;
    public static double scale = UNIT;
    public static double offsetStep = 0.05;
    public static final double ONE = 1.0;
    public static final double HALF = 0.5;
    public static final double TWENTY = 20.0;
    /**
     * DEBUG_ENABLED is what isEnabled and its B, C and D variants return when their block is
     * missing, and the value they keep unless the block's flag entry matches the disabling word.
     */
    public static final boolean DEBUG_ENABLED = true;
    public static final int DEFAULT_PRECISION = 3;
    public static final double PIXELS_PER_UNIT = 1000.0;
    public static final double DEG_TO_RAD = Math.PI / 180.0;
    public static final double EPSILON = 0.05;
    /**
     * cos(π/180) ≈ 0.99985, computed once at class load from DEG_TO_RAD, so applySettings cannot
     * change it.
     */
    public static final double COS_ONE_DEGREE = Math.cos(1.0 * DEG_TO_RAD);
    /**
     * Null until the first applySettings call, then rebuilt on every call from weightAF, even when
     * the settings hold no related key.
     */
    public static Layout layout;
    /**
     * Each TEXT_n field holds stringTable[n]; they are final without initializers, so the static
     * block must assign every one exactly once or the class does not compile.
     */
    public static final String TEXT_79;
    public static final String TEXT_308;
    public static final String TEXT_64;
    public static final String TEXT_187;
    public static final String TEXT_29;
    public static final String TEXT_56;
    public static final String TEXT_354;
    public static final String TEXT_307;
    public static final String TEXT_104;
    public static final String TEXT_376;
    public static final String TEXT_86;
    public static final String TEXT_326;
    public static final String TEXT_194;
    public static final String TEXT_95;
    public static final String TEXT_11;
    public static final String TEXT_74;
    public static final String TEXT_59;
    public static final String TEXT_188;
    public static final String TEXT_123;
    public static final String TEXT_284;
    public static final String TEXT_161;
    public static final String TEXT_242;
    public static final String TEXT_103;
    public static final String TEXT_118;
    public static final String TEXT_323;
    public static final String TEXT_25;
    public static final String TEXT_240;
    public static final String TEXT_228;
    public static final String TEXT_8;
    public static final String TEXT_287;
    public static final String TEXT_158;
    public static final String TEXT_251;
    public static final String TEXT_363;
    public static final String TEXT_206;
    public static final String TEXT_143;
    /**
     * Parallel lists: entry i of each comes from one parsed settings entry, applySettings inserts
     * into both at the same index so the thresholds stay ascending, and lookupDistance relies on
     * both properties.
     */
    public static List<Double> distanceSteps = new ArrayList<>();
    public static List<Double> distanceThresholds = new ArrayList<>();
    public static double distanceTolerance = 0.01;
    public static double angleTolerance = 0.01;
    public static boolean smoothing = true;
    public static final String TEXT_309;
    public static final String TEXT_182;
    public static final String TEXT_302;
    public static final String TEXT_227;
    public static final String TEXT_246;
    public static final String TEXT_66;
    public static final String TEXT_148;
    public static final String TEXT_369;
    public static final String TEXT_116;
    public static final String TEXT_254;
    public static final String TEXT_295;
    public static final String TEXT_156;
    public static final String TEXT_291;
    public static final String TEXT_252;
    public static final String TEXT_173;
    public static final String TEXT_205;
    public static final String TEXT_204;
    public static final String TEXT_120;
    public static final String TEXT_146;
    public static final String TEXT_99;
    public static final int DEFAULT_FONT_SIZE = 18;
    public static final String TEXT_329;
    public static final String TEXT_40;
    public static final String TEXT_27;
    public static final String TEXT_310;
    public static final String TEXT_218;
    public static final String TEXT_372;
    public static final String TEXT_214;
    public static final String TEXT_258;
    public static final String TEXT_127;
    /**
     * Each limit is stored as |cos(angle)| so callers compare against a cosine rather than an
     * angle; 0.8726646259971648 rad is 50° (cos ≈ 0.643) and 0.3490658503988659 rad is 20° (cos ≈
     * 0.940). applySettings replaces them from degree values in the same form, so 60 gives 0.5.
     */
    public static double cosLimitA = Math.abs(Math.cos(0.8726646259971648));
    public static double cosLimitB = Math.abs(Math.cos(0.8726646259971648));
    public static double cosLimitC = Math.abs(Math.cos(0.3490658503988659));
    public static double minLength = 5.0;
    public static double maxLength = 10.0;
    public static int bufferSize = 8192;
    public static boolean useTrim = false;
    public static boolean showGrid = true;
    public static boolean showAxes = true;
    public static boolean showLabels = true;
    public static boolean showMarkers = true;
    /** How far around a solid shape its picture is searched (metres), how bright its edge is (0..1). */
    public static double scanMargin = 0.1;
    public static double scanThreshold = 0.5;
    /** How far two joined shapes snap: the share of their gap, at most the limit (metres). */
    public static double distanceFactor = 1.0;
    public static double distanceLimit = 1.0;
    /** What the exports of solid shapes hold: the kinds and layers taken and left out (null: all, none). */
    public static java.util.List<String> includedTypes;
    public static java.util.List<String> excludedTypes;
    public static java.util.List<String> includedLayers;
    public static java.util.List<String> excludedLayers;
    public static boolean flipExports;
    public static boolean exportNormals = true;
    public static boolean exportColors = true;
    public static boolean exportTextures = true;
    public static int widthA = 1;
    public static int widthB = 1;
    public static int widthC = 1;
    public static int widthD = 1;
    public static double opacityA = 0.65;
    public static double opacityB = 0.65;
    public static double opacityC = 0.65;
    public static double opacityD = 0.65;
    public static int countA = 5;
    public static int countB = 5;
    public static int countC = 5;
    public static int countD = 5;
    /**
     * Null means no tag filter: matchesTag then accepts every key and tagsContaining returns null;
     * once applySettings sees the tag key this becomes a map, and keys absent from it are
     * rejected.
     */
    public static Map<String, List<String>> tagValues = null;
    /**
     * The three name maps are keyed by lower-cased names, so lookups in rangeFor, rangeByKey and
     * valueFor ignore case; applySettings clears each map before refilling it from its setting.
     */
    public static Map<String, RangePair> rangeByName = new HashMap<String, RangePair>();
    public static Map<String, Point2> colorByName = new HashMap<String, Point2>();
    public static Map<String, Double> valueByName = new HashMap<String, Double>();
    public static double minScale = 0.01;
    public static double maxScale = 0.01;
    /**
     * Gives rangeFor its symmetric answer for unknown names: the default 0.02 yields (-0.02,
     * 0.02).
     */
    private static double defaultHalfWidth = 0.02;
    /**
     * rangeByKey hands out this object as it is, so all callers share it; applySettings either
     * edits its x and y in place or replaces it with a parsed point, and callers must not modify
     * what they receive.
     */
    private static Point2 defaultRange = new Point2(-EPSILON, EPSILON);
    public static double spacing = 0.05;
    public static double gapA = 0.02;
    public static double gapB = 0.02;
    public static double gapC = 0.02;
    public static double gapD = 0.02;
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
     * applySettings multiplies the value by π/180 when setting this from its own key, and valueFor
     * returns it for names that have no entry of their own.
     */
    public static double weightZ = 0.010000736613927507;
    /**
     * Starts at one degree in radians, about 0.0174533; formatAngle turns it back into degrees for
     * display.
     */
    public static double weightAA = 1.0*(Math.PI/180.0);
    public static double weightAB = 0.05;
    public static double weightAC = 0.005;
    public static double weightAD = 0.010000736613927507;
    public static double weightAE = 0.01;
    public static double weightAF = 0.001;
    public static int cacheSize = 100;
    /**
     * These six get their starting text from stringTable in the static block; they are not final,
     * and applySettings overwrites only pathPrefix.
     */
    public static String pathPrefix;
    public static String pathSuffix;
    public static String colorName;
    public static String fontName;
    public static String layoutName;
    public static String sortKey;
    public static int retries = 3;
    public static boolean useSmooth = true;
    public static double tolerance = 0.003;
    public static boolean allowNegative = false;
    public static double minValue = 5.0;
    public static double maxValue = 20.0;
    public static double edgeWidth = 0.1;
    public static double edgeHeight = 0.015;
    public static int timeoutSeconds = 60;
    public static double padding = 0.1;
    public static double lineSpacing = 4.0;
    public static double marginScale = 0.5;
    public static int indentCount = 5;
    public static int depthA = 2;
    public static int depthB = 5;
    public static int depthC = 2;
    public static double bias = 0.05;
    public static double snapDistance = 0.1;
    public static int cellCount = 100;
    public static Color accentColor = new Color(0.0F, 0.5F, 0.0F);
    /**
     * Each of the four blocks pairs a split list with a ValueMap that applySettings creates on
     * first use; the getters without a suffix read primary, B reads tertiary, C reads quaternary
     * and D reads secondary.
     */
    public static String[] primaryList = null;
    public static ValueMap primary = null;
    public static String[] secondaryList = null;
    public static ValueMap secondary = null;
    public static String[] tertiaryList = null;
    public static ValueMap tertiary = null;
    public static String[] quaternaryList = null;
    public static ValueMap quaternary = null;
    public static boolean useCacheA = true;
    public static boolean useCacheB = true;
    public static double cacheRatio = 0.002;
    /**
     * Starts as an empty ValueMap and is replaced, not merged, by each applySettings call;
     * getRawValueFor reads raw text from whichever map was passed last.
     */
    public static ValueMap settings = new ValueMap();
    public static String[] textList = null;
    public static final String TEXT_37;
    public static final String TEXT_87;
    public static final String TEXT_13;
    public static final String TEXT_296;
    /**
     * Runs parallel to textList: index i of both comes from the same settings item, and both
     * arrays are published to BaseElement together.
     */
    public static String[] labelSuffixes = null;
    public static boolean useIndentAlignment = true;
    /**
     * Read once from AppMode.DebugMode when the class initializes; a later change of that mode
     * does not update this field.
     */
    public static boolean debugEnabled = AppMode.DebugMode.isActive();
    public static boolean featureFlag = false;
    /**
     * Input of rebuildIndex and nodesWithName; after changing it or the link attributes of its
     * elements, call markIndexDirty so findSibling does not answer from the old index.
     */
    public static List<ElementGroup> sourceList = new ArrayList<>();
    /**
     * Maps a link id to a two-slot array holding the first element found with that id and the last
     * later one; it is rebuilt only while indexDirty is true.
     */
    private static Map<String, BaseElement[]> nodeIndex = new HashMap<>();
    /**
     * Starts true so the first findSibling builds the index, and rebuildIndex clears it only after
     * a complete pass.
     */
    private static boolean indexDirty = true;

    /**
     * Holds 377 interned entries; every table-keyed lookup in this class indexes into it, and
     * after the static block fills it the class only reads it.
     */
    private static final String[] stringTable;

    static {
        // Decodes the string table from two encoded blocks.
        String[] table = new String[377];
        // The table is filled from two blocks of chunks; within a block the first chunk length is
        // fixed and each later length is the character right after the previous chunk, which the
        // position++ at the loop top then skips. Trace: position -1 becomes 0, chunk 0..27 is
        // read, position moves to 27, chunkLength = charAt(27), and the next pass starts at 28.
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkLength = 27;
        int position = -1;
        int key = 69;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = source.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index and each character is
                // XORed with key ^ mask, so the mask sequence restarts for every chunk while the
                // key differs between the two blocks.
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] ^= (key ^ mask);
                index++;
            } while (index < chars.length);
            // Interning makes each entry the canonical instance of its text, which rangeFor
            // depends on because it compares kind with table entries by reference.
            table[count++] = new String(chars).intern();
            // A block ends when the next position reaches its length; the first exhaustion
            // switches to the second block with its own starting length and key, and the second
            // ends the loop.
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            source = "";
            sourceLength = source.length();
            chunkLength = 30;
            position = -1;
            key = 112;
            secondBlock = true;
        }
        // Runs after the table is complete; the order of these assignments does not matter because
        // each reads one fixed index.
        stringTable = table;
        TEXT_123 = stringTable[123];
        TEXT_74 = stringTable[74];
        TEXT_214 = stringTable[214];
        TEXT_354 = stringTable[354];
        TEXT_284 = stringTable[284];
        TEXT_302 = stringTable[302];
        TEXT_116 = stringTable[116];
        TEXT_187 = stringTable[187];
        TEXT_11 = stringTable[11];
        TEXT_64 = stringTable[64];
        TEXT_188 = stringTable[188];
        TEXT_29 = stringTable[29];
        TEXT_156 = stringTable[156];
        TEXT_8 = stringTable[8];
        TEXT_59 = stringTable[59];
        TEXT_25 = stringTable[25];
        TEXT_204 = stringTable[204];
        TEXT_295 = stringTable[295];
        TEXT_363 = stringTable[363];
        TEXT_66 = stringTable[66];
        TEXT_143 = stringTable[143];
        TEXT_56 = stringTable[56];
        TEXT_323 = stringTable[323];
        TEXT_287 = stringTable[287];
        TEXT_252 = stringTable[252];
        TEXT_146 = stringTable[146];
        TEXT_37 = stringTable[37];
        TEXT_246 = stringTable[246];
        TEXT_228 = stringTable[228];
        TEXT_258 = stringTable[258];
        TEXT_27 = stringTable[27];
        TEXT_103 = stringTable[103];
        TEXT_40 = stringTable[40];
        TEXT_87 = stringTable[87];
        TEXT_161 = stringTable[161];
        TEXT_376 = stringTable[376];
        TEXT_86 = stringTable[86];
        TEXT_291 = stringTable[291];
        TEXT_205 = stringTable[205];
        TEXT_369 = stringTable[369];
        TEXT_104 = stringTable[104];
        TEXT_148 = stringTable[148];
        TEXT_242 = stringTable[242];
        TEXT_206 = stringTable[206];
        TEXT_254 = stringTable[254];
        TEXT_309 = stringTable[309];
        TEXT_127 = stringTable[127];
        TEXT_13 = stringTable[13];
        TEXT_326 = stringTable[326];
        TEXT_120 = stringTable[120];
        TEXT_329 = stringTable[329];
        TEXT_182 = stringTable[182];
        TEXT_118 = stringTable[118];
        TEXT_308 = stringTable[308];
        TEXT_372 = stringTable[372];
        TEXT_79 = stringTable[79];
        TEXT_296 = stringTable[296];
        TEXT_158 = stringTable[158];
        TEXT_251 = stringTable[251];
        TEXT_310 = stringTable[310];
        TEXT_227 = stringTable[227];
        TEXT_173 = stringTable[173];
        TEXT_99 = stringTable[99];
        TEXT_307 = stringTable[307];
        TEXT_218 = stringTable[218];
        TEXT_194 = stringTable[194];
        TEXT_95 = stringTable[95];
        TEXT_240 = stringTable[240];
        pathPrefix = stringTable[344];
        pathSuffix = stringTable[280];
        colorName = stringTable[272];
        fontName = stringTable[338];
        layoutName = stringTable[273];
        sortKey = stringTable[213];
    }

    /**
     * Returns the step paired with the first threshold that is at least delta, scanning the
     * ascending thresholds, or the last step when delta is beyond them all. With thresholds [1, 5]
     * and steps [0.01, 0.02]: delta 3 fails 3 <= 1, passes 3 <= 5 and returns 0.02; delta 9 passes
     * none and returns the last step, 0.02. With both lists empty the final get(size - 1) throws
     * IndexOutOfBoundsException, so applySettings must have loaded a distance table first.
     */
    public static double lookupDistance(double delta) {
        boolean flag = TextureKey.isRelease();
        int i = 0;
        Iterator<Double> iterator = distanceThresholds.iterator();
        boolean skipCheck = !flag;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            if (delta <= iterator.next()) {
                return distanceSteps.get(i).doubleValue();
            }
            i++;
        }
        return distanceSteps.get(distanceSteps.size() - 1).doubleValue();
    }

    /**
     * Builds a fresh symmetric pair from the step: step 0.02 gives (-0.02, 0.02), which formatPair
     * prints in its single-value form.
     */
    public static Point2 rangeForDistance(double dist) {
        double step = lookupDistance(dist);
        return new Point2(-step, step);
    }

    /**
     * String.replace works on literal text, not patterns, and removes every occurrence of both
     * table entries; a null label throws NullPointerException.
     */
    public static String stripMarkers(String label) {
        return label.replace(stringTable[160], "").replace(stringTable[39], "");
    }

    /**
     * Each hasFlag method is a case-sensitive substring test of the label against one table entry;
     * the label must not be null.
     */
    public static boolean hasFlagB(String label) {
        return label.contains(stringTable[142]);
    }

    public static boolean hasFlagC(String label) {
        return label.contains(stringTable[145]);
    }

    public static boolean hasFlagD(String label) {
        return label.contains(stringTable[349]);
    }

    public static boolean hasFlagE(String label) {
        return label.contains(stringTable[136]);
    }

    public static boolean hasFlagF(String label) {
        return label.contains(stringTable[139]);
    }

    public static boolean hasFlagG(String label) {
        return label.contains(stringTable[90]);
    }

    public static boolean hasFlagH(String label) {
        return label.contains(stringTable[253]);
    }

    public static boolean hasFlagI(String label) {
        return label.contains(stringTable[337]);
    }

    /**
     * Three outcomes: with no tag map every key is accepted; a key with no list or an empty list
     * is rejected; otherwise target must equal one of the key's tags, ignoring case. With {k:
     * [Wall, Roof]}, ("k", "roof") is true and ("x", "roof") is false.
     */
    private static boolean matchesTag(String key, String target) {
        boolean flag = TextureKey.isRelease();
        if (tagValues == null) {
            return true;
        }
        List<String> tags = tagValues.get(key);
        if (CollectionUtils.isEmpty(tags)) {
            return false;
        }
        Iterator<String> iterator = tags.iterator();
        boolean skipCheck = !flag;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            if (iterator.next().equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasProperty(String key, BaseElement n) {
        return matchesNode(key, n);
    }

    /**
     * A null element is rejected before the tag map is consulted, so the answer is false even when
     * tagValues is null and matchesTag would accept anything.
     */
    public static boolean matchesNode(String key, BaseElement n) {
        return n != null ? matchesTag(key, n.getTypeName()) : false;
    }

    /**
     * Reverse of matchesTag: collects every key whose tag list contains target, compared
     * case-sensitively by List.contains rather than by equalsIgnoreCase. Returns null when no tag
     * map exists and an empty list when no key matches; the keys come out in HashMap order, which
     * is unspecified.
     */
    public static List<String> tagsContaining(String target) {
        boolean strict = TextureKey.isStrict();
        if (tagValues == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = tagValues.entrySet().iterator();
        boolean skipCheck = strict;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (CollectionUtils.isEmpty(values) && !strict || !values.contains(target)) {
                continue;
            }
            list.add(key);
        }
        return list;
    }

    /**
     * Only sets the flag; the rebuild itself happens lazily in the next findSibling.
     */
    public static void markIndexDirty() {
        indexDirty = true;
    }

    /**
     * Groups every element of sourceList by its link id. With the release flag, null groups, empty
     * groups and elements without an id are skipped, the first element of an id fills slot 0, and
     * each later one overwrites slot 1. With elements a, b and c all carrying id k the slot ends
     * as [a, c], so findSibling(b) returns a. A rebuild that throws part way leaves indexDirty
     * set, so the next call starts again from an empty map.
     */
    public static void rebuildIndex() {
        boolean flag = TextureKey.isRelease();
        if (!indexDirty) {
            return;
        }
        nodeIndex.clear();

        Iterator<ElementGroup> loop = sourceList.iterator();
        boolean skipCheck = !flag;
        while (skipCheck || loop.hasNext()) {
            skipCheck = false;
            ElementGroup item = loop.next();
            if (item == null && flag) {
                continue;
            }
            List nodes = item.getElements();
            if (CollectionUtils.isEmpty(nodes) && flag) {
                continue;
            }
            Iterator nodeLoop = nodes.iterator();
            boolean skipNodeCheck = !flag;
            while (skipNodeCheck || nodeLoop.hasNext()) {
                skipNodeCheck = false;
                BaseElement node = (BaseElement) nodeLoop.next();
                // The id comes from one attribute first; the fallback attribute is ignored when it
                // equals the element's own id, so an element naming itself is not indexed under
                // that id.
                String pair = (String) node.getAttribute(stringTable[261]);
                if (pair == null) {
                    pair = (String) node.getAttribute(stringTable[360]);
                    if (pair != null && pair.equals(node.getId())) {
                        pair = null;
                    }
                }
                if (pair == null && flag) {
                    continue;
                }

                BaseElement[] slot = nodeIndex.get(pair);
                if (slot == null) {
                    slot = new BaseElement[2];
                    slot[0] = null;
                    slot[1] = null;
                    nodeIndex.put(pair, slot);
                }

                if (slot[0] == null) {
                    slot[0] = node;
                    if (flag) {
                        continue;
                    }
                }

                slot[1] = node;
            }
        }
        indexDirty = false;
    }

    /**
     * Reads the element's link id the way rebuildIndex does and returns the other occupant of its
     * slot, comparing by identity. Trace for [a, b]: findSibling(a) sees pair[0] == a, then
     * pair[1] = b != a and returns b; findSibling(b) returns a at once. For [a, null],
     * findSibling(a) returns pair[1], which is null. An element that shares the id but sits in
     * neither slot gets pair[0].
     */
    public static BaseElement findSibling(BaseElement n2) {
        if (n2 == null) {
            return null;
        }

        if (indexDirty) {
            rebuildIndex();
        }

        String linkId = (String) n2.getAttribute(stringTable[261]);
        if (linkId == null) {
            linkId = (String) n2.getAttribute(stringTable[303]);
            if (linkId != null && linkId.equals(n2.getId())) {
                linkId = null;
            }
        }

        if (linkId == null) {
            return null;
        }

        BaseElement[] pair = nodeIndex.get(linkId);
        if (pair == null) {
            return null;
        }

        if (pair[0] != n2) {
            return pair[0];
        }

        if (pair[1] != n2) {
            return pair[1];
        }

        return null;
    }

    /**
     * Scans every group on every call instead of using nodeIndex, matching one attribute against
     * name with case-sensitive equals. It returns null, not an empty list, when nothing matches,
     * so callers must check for null.
     */
    public static List<BaseElement> nodesWithName(String name) {
        boolean flag = TextureKey.isRelease();
        List<BaseElement> result = null;
        Iterator<ElementGroup> loop = sourceList.iterator();
        while (loop.hasNext()) {
            ElementGroup item = loop.next();
            if (item == null && flag) {
                continue;
            }
            List nodes = item.getElements();
            if (CollectionUtils.isEmpty(nodes) && flag) {
                continue;
            }
            Iterator nodeLoop = nodes.iterator();
            boolean skipCheck = !flag;
            while (skipCheck || nodeLoop.hasNext()) {
                skipCheck = false;
                BaseElement node = (BaseElement) nodeLoop.next();
                String pair = (String) node.getAttribute(stringTable[231]);
                if (pair != null && pair.equals(name)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(node);
                }
            }
        }
        return result;
    }

    /**
     * Replaces settings with src, then for each known key that src holds copies its value into the
     * matching static field; absent keys leave their field as it was, so values from earlier calls
     * persist. Most values are read with raw casts such as (Double), so a value of another type
     * throws ClassCastException and a present but null value throws NullPointerException on
     * unboxing; either one aborts the call with the earlier fields already updated. Angles arrive
     * in degrees and are stored in radians or as |cos|.
     */
    public static void applySettings(ValueMap src) {
        boolean flag = TextureKey.isRelease();
        // Assigned first because every following has and get goes through this field, not through
        // src.
        ConfigLoader.settings = src;
        String key;

        key = stringTable[235];
        if (settings.has(key)) {
            snapDistance = (Double) settings.get(stringTable[191]);
        }

        key = stringTable[278];
        if (settings.has(key)) {
            // Stores the absolute cosine of the degree value: 60 becomes |cos(π/3)| = 0.5, and 120
            // also becomes 0.5 because of the absolute value.
            cosLimitB = Math.abs(Math.cos((Double) settings.get(stringTable[82]) * Math.PI / 180.0));
        }

        key = stringTable[332];
        if (settings.has(key)) {
            cosLimitC = Math.abs(Math.cos((Double) settings.get(stringTable[33]) * Math.PI / 180.0));
        }

        key = stringTable[176];
        if (settings.has(key)) {
            cosLimitA = Math.abs(Math.cos((Double) settings.get(stringTable[232]) * Math.PI / 180.0));
        }

        key = stringTable[320];
        if (settings.has(key)) {
            maxLength = (Double) settings.get(stringTable[279]);
        }

        key = stringTable[34];
        if (settings.has(key)) {
            minLength = (Double) settings.get(stringTable[38]);
        }

        key = stringTable[106];
        if (settings.has(key)) {
            useTrim = (Boolean) settings.get(stringTable[107]);
        }

        key = stringTable[105];
        if (settings.has(key)) {
            bufferSize = (Integer) settings.get(stringTable[20]);
        }

        key = stringTable[149];
        if (settings.has(key)) {
            defaultHalfWidth = (Double) settings.get(stringTable[19]);
        }

        key = stringTable[226];
        if (settings.has(key)) {
            // Edits the existing defaultRange object instead of replacing it, so every Point2 that
            // rangeByKey has already handed out as the default changes too; a limit of 0.03 gives
            // (-0.03, 0.03).
            double limit = (Double) settings.get(stringTable[21]);
            defaultRange.x = -limit;
            defaultRange.y = limit;
        }

        key = stringTable[316];
        if (settings.has(key)) {
            // Degrees to radians: 0.5 becomes 0.5 · π / 180 ≈ 0.0087266.
            weightZ = (Double) settings.get(stringTable[346]) * Math.PI / 180.0;
        }

        key = stringTable[23];
        if (settings.has(key)) {
            weightAA = (Double) settings.get(stringTable[168]) * Math.PI / 180.0;
        }

        key = stringTable[233];
        if (settings.has(key)) {
            spacing = (Double) settings.get(stringTable[347]);
        }

        key = stringTable[94];
        if (settings.has(key)) {
            weightAB = (Double) settings.get(stringTable[71]);
        }

        key = stringTable[134];
        if (settings.has(key)) {
            weightAC = (Double) settings.get(stringTable[269]);
        }

        key = stringTable[220];
        if (settings.has(key)) {
            weightAD = (Double) settings.get(stringTable[358]) * Math.PI / 180.0;
        }

        key = stringTable[193];
        if (settings.has(key)) {
            weightAE = (Double) settings.get(stringTable[73]);
        }

        key = stringTable[301];
        if (settings.has(key)) {
            minScale = (Double) settings.get(stringTable[275]);
        }

        key = stringTable[224];
        if (settings.has(key)) {
            maxScale = (Double) settings.get(stringTable[65]);
        }

        key = stringTable[9];
        if (settings.has(key)) {
            weightAF = (Double) settings.get(stringTable[54]);
        }

        key = stringTable[189];
        if (settings.has(key)) {
            gapA = (Double) settings.get(stringTable[141]);
        }

        key = stringTable[298];
        if (settings.has(key)) {
            gapB = (Double) settings.get(stringTable[55]);
        }

        key = stringTable[50];
        if (settings.has(key)) {
            gapC = (Double) settings.get(stringTable[327]);
        }

        key = stringTable[274];
        if (settings.has(key)) {
            gapD = (Double) settings.get(stringTable[336]);
        }

        key = stringTable[305];
        if (settings.has(key)) {
            pathPrefix = (String) settings.get(stringTable[113]);
        }

        key = stringTable[306];
        if (settings.has(key)) {
            retries = (Integer) settings.get(stringTable[313]);
        }

        key = stringTable[144];
        if (settings.has(key)) {
            tolerance = (Double) settings.get(stringTable[114]);
        }

        key = stringTable[241];
        if (settings.has(key)) {
            edgeWidth = (Double) settings.get(stringTable[230]);
        }

        key = stringTable[236];
        if (settings.has(key)) {
            edgeHeight = (Double) settings.get(stringTable[262]);
        }

        key = stringTable[223];
        if (settings.has(key)) {
            // Unlike the casts above, getBoolean and getDouble take a fallback: false here, and
            // the field's current value for minValue and maxValue.
            allowNegative = settings.getBoolean(stringTable[169], false);
        }

        key = stringTable[60];
        if (settings.has(key)) {
            minValue = settings.getDouble(stringTable[237], minValue);
        }

        key = stringTable[92];
        if (settings.has(key)) {
            maxValue = settings.getDouble(stringTable[108], maxValue);
        }

        key = stringTable[256];
        if (settings.has(key)) {
            timeoutSeconds = (Integer) settings.get(stringTable[75]);
        }

        key = stringTable[209];
        if (settings.has(key)) {
            padding = (Double) settings.get(stringTable[238]);
        }

        key = stringTable[124];
        if (settings.has(key)) {
            lineSpacing = (Double) settings.get(stringTable[115]);
        }

        key = stringTable[14];
        if (settings.has(key)) {
            marginScale = (Double) settings.get(stringTable[178]);
        }

        key = stringTable[52];
        if (settings.has(key)) {
            indentCount = (Integer) settings.get(stringTable[208]);
        }

        key = stringTable[239];
        if (settings.has(key)) {
            depthA = (Integer) settings.get(stringTable[12]);
        }

        key = stringTable[57];
        if (settings.has(key)) {
            depthB = (Integer) settings.get(stringTable[165]);
        }

        key = stringTable[47];
        if (settings.has(key)) {
            depthC = (Integer) settings.get(stringTable[299]);
        }

        key = stringTable[314];
        if (settings.has(key)) {
            bias = (Double) settings.get(stringTable[132]);
        }

        key = stringTable[96];
        if (settings.has(key)) {
            // The stored colour is read as a Position2 whose three components become the red,
            // green and blue of accentColor; each must lie in 0..1 or the Color constructor throws
            // IllegalArgumentException. The fallback green 0.5882353 is 150/255, while the field's
            // starting value uses 0.5.
            Position2 color = settings.getAs(stringTable[255], Position2.class, new Position2(0.0F, 0.5882353F, 0.0F));
            accentColor = new Color(color.getX(), color.getY(), color.getZ());
        }

        key = stringTable[371];
        if (settings.has(key)) {
            cellCount = (Integer) settings.get(stringTable[318]);
        }

        key = stringTable[162];
        if (settings.has(key)) {
            useSmooth = (Boolean) settings.get(stringTable[81]);
        }

        key = stringTable[328];
        if (settings.has(key)) {
            weightA = (Double) settings.get(stringTable[312]);
        }

        key = stringTable[210];
        if (settings.has(key)) {
            weightB = (Double) settings.get(stringTable[212]);
        }

        key = stringTable[315];
        if (settings.has(key)) {
            weightC = (Double) settings.get(stringTable[53]);
        }

        key = stringTable[150];
        if (settings.has(key)) {
            weightD = (Double) settings.get(stringTable[0]);
        }

        key = stringTable[174];
        if (settings.has(key)) {
            weightE = (Double) settings.get(stringTable[355]);
        }

        key = stringTable[300];
        if (settings.has(key)) {
            weightF = (Double) settings.get(stringTable[368]);
        }

        key = stringTable[366];
        if (settings.has(key)) {
            weightG = (Double) settings.get(stringTable[17]);
        }

        key = stringTable[119];
        if (settings.has(key)) {
            weightH = (Double) settings.get(stringTable[58]);
        }

        key = stringTable[282];
        if (settings.has(key)) {
            weightI = (Double) settings.get(stringTable[352]);
        }

        key = stringTable[288];
        if (settings.has(key)) {
            weightJ = (Double) settings.get(stringTable[45]);
        }

        key = stringTable[69];
        if (settings.has(key)) {
            weightK = (Double) settings.get(stringTable[292]);
        }

        key = stringTable[16];
        if (settings.has(key)) {
            weightL = (Double) settings.get(stringTable[341]);
        }

        key = stringTable[88];
        if (settings.has(key)) {
            weightM = (Double) settings.get(stringTable[24]);
        }

        key = stringTable[293];
        if (settings.has(key)) {
            weightN = (Double) settings.get(stringTable[26]);
        }

        key = stringTable[5];
        if (settings.has(key)) {
            weightO = (Double) settings.get(stringTable[85]);
        }

        key = stringTable[166];
        if (settings.has(key)) {
            weightP = (Double) settings.get(stringTable[243]);
        }

        key = stringTable[370];
        if (settings.has(key)) {
            weightQ = (Double) settings.get(stringTable[170]);
        }

        key = stringTable[294];
        if (settings.has(key)) {
            weightR = (Double) settings.get(stringTable[89]);
        }

        key = stringTable[128];
        if (settings.has(key)) {
            weightS = (Double) settings.get(stringTable[154]);
        }

        key = stringTable[322];
        if (settings.has(key)) {
            weightT = (Double) settings.get(stringTable[201]);
        }

        key = stringTable[30];
        if (settings.has(key)) {
            weightU = (Double) settings.get(stringTable[260]);
        }

        key = stringTable[359];
        if (settings.has(key)) {
            weightV = (Double) settings.get(stringTable[10]);
        }

        key = stringTable[157];
        if (settings.has(key)) {
            weightW = (Double) settings.get(stringTable[281]);
        }

        key = stringTable[138];
        if (settings.has(key)) {
            weightX = (Double) settings.get(stringTable[311]);
        }

        key = stringTable[91];
        if (settings.has(key)) {
            weightY = (Double) settings.get(stringTable[147]);
        }

        key = stringTable[270];
        if (settings.has(key)) {
            useIndentAlignment = (Boolean) settings.get(stringTable[211]);
        }

        key = stringTable[171];
        if (settings.has(key)) {
            zoomFactor = (Double) settings.get(stringTable[137]);
        }

        key = stringTable[70];
        if (settings.has(key)) {
            stepFactor = (Double) settings.get(stringTable[375]);
        }

        key = stringTable[48];
        if (settings.has(key)) {
            radiusScale = (Double) settings.get(stringTable[155]);
        }

        key = stringTable[43];
        if (settings.has(key)) {
            scale = (Double) settings.get(stringTable[1]);
        }

        key = stringTable[93];
        if (settings.has(key)) {
            distanceTolerance = (Double) settings.get(stringTable[249]);
        }

        key = stringTable[225];
        if (settings.has(key)) {
            angleTolerance = (Double) settings.get(stringTable[151]);
        }

        key = stringTable[3];
        if (settings.has(key)) {
            showGrid = settings.getBoolean(stringTable[348], true);
        }

        key = stringTable[289];
        if (settings.has(key)) {
            showAxes = settings.getBoolean(stringTable[41], true);
        }

        key = stringTable[265];
        if (settings.has(key)) {
            showLabels = settings.getBoolean(stringTable[109], true);
        }

        key = stringTable[153];
        if (settings.has(key)) {
            showMarkers = settings.getBoolean(stringTable[217], true);
        }

        key = stringTable[330];
        if (settings.has(key)) {
            widthA = (Integer) settings.get(stringTable[317]);
        }

        key = stringTable[340];
        if (settings.has(key)) {
            widthB = (Integer) settings.get(stringTable[297]);
        }

        key = stringTable[51];
        if (settings.has(key)) {
            widthC = (Integer) settings.get(stringTable[42]);
        }

        key = stringTable[135];
        if (settings.has(key)) {
            widthD = (Integer) settings.get(stringTable[129]);
        }

        key = stringTable[126];
        if (settings.has(key)) {
            opacityA = (Double) settings.get(stringTable[319]);
        }

        key = stringTable[283];
        if (settings.has(key)) {
            opacityB = (Double) settings.get(stringTable[216]);
        }

        key = stringTable[221];
        if (settings.has(key)) {
            opacityC = (Double) settings.get(stringTable[83]);
        }

        key = stringTable[49];
        if (settings.has(key)) {
            opacityD = (Double) settings.get(stringTable[197]);
        }

        key = stringTable[2];
        if (settings.has(key)) {
            countA = (Integer) settings.get(stringTable[190]);
        }

        key = stringTable[219];
        if (settings.has(key)) {
            countB = (Integer) settings.get(stringTable[362]);
        }

        key = stringTable[259];
        if (settings.has(key)) {
            countC = (Integer) settings.get(stringTable[152]);
        }

        key = stringTable[234];
        if (settings.has(key)) {
            countD = (Integer) settings.get(stringTable[199]);
        }

        key = stringTable[67];
        if (settings.has(key)) {
            useCacheB = settings.getBoolean(stringTable[343], false);
        }

        key = stringTable[365];
        if (settings.has(key)) {
            cacheRatio = (Double) settings.get(stringTable[264]);
        }

        key = stringTable[361];
        if (settings.has(key)) {
            featureFlag = settings.getBoolean(stringTable[331], false);
        }

        key = stringTable[6];
        if (settings.has(key)) {
            // A new map replaces the old one whenever the tag key is present, so earlier tags are
            // dropped even if no entry parses; an empty but non-null map then makes matchesTag
            // reject every key instead of accepting all.
            tagValues = new HashMap<String, List<String>>();
            String[] entries = ((String) settings.get(stringTable[350])).split("");
            if (entries != null) {
                int index = 0;
                boolean skipCheck = !flag;
                if (!flag) {
                    RuntimeFlags.setFlag(!RuntimeFlags.isFlagSet());
                }
                while (skipCheck || index < entries.length) {
                    skipCheck = false;
                    String entry = entries[index];
                    if (!CollectionUtils.isNullOrEmpty(entry) || !flag) {
                        String[] split = entry.split("");
                        if (split != null && (split.length == 2 || !flag)) {
                            String key1 = null;
                            String value = null;
                            // Each entry has two parts in either order: the part beginning with
                            // one table entry supplies the key and the part beginning with another
                            // supplies the tag list. Each part must split into a two-element pair
                            // whose first half matches the expected table text, ignoring case.
                            for (int ind = 0; ind < 2; ind++) {
                                String part = split[ind].trim();
                                if (part.contains("") || !flag) {
                                    if (part.toLowerCase().startsWith(stringTable[186])) {
                                        String[] pair = part.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[77])) {
                                            continue;
                                        }
                                        key1 = pair[1].trim();
                                        if (flag) {
                                            continue;
                                        }
                                    }

                                    if (part.toLowerCase().startsWith(stringTable[180])) {
                                        String[] pair = part.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[325])) {
                                            value = pair[1].trim();
                                        }
                                    }
                                }
                            }

                            if (!CollectionUtils.isNullOrEmpty(key1) && (!CollectionUtils.isNullOrEmpty(value) || !flag)) {
                                if (!value.contains("")) {
                                    value = value + "";
                                }

                                String[] tagVals = value.split("");
                                if (tagVals != null && (tagVals.length != 0 || !flag)) {
                                    List<String> tags = new ArrayList<>();
                                    int t = 0;
                                    boolean skipTagCheck = !flag;
                                    while (skipTagCheck || t < tagVals.length) {
                                        skipTagCheck = false;
                                        tags.add(tagVals[t].trim());
                                        t++;
                                    }
                                    // Only non-empty lists are stored; a later entry with the same
                                    // key replaces the earlier list rather than adding to it.
                                    if (!CollectionUtils.isEmpty(tags)) {
                                        tagValues.put(key1, tags);
                                    }
                                }
                            }
                        }
                    }
                    index++;
                }
            }
        }

        // Builds textList and labelSuffixes item by item: every suffix starts as one table entry,
        // and an item containing the separator entry is split into a label before it and, when the
        // second half begins with the marker entry, a suffix taken after the marker's length. An
        // item without the separator keeps the whole trimmed item as its label.
        key = stringTable[267];
        if (settings.has(key)) {
            String[] items = ((String) settings.get(stringTable[367])).split("");
            textList = new String[items.length];
            labelSuffixes = new String[items.length];

            int tx = 0;
            boolean skipCheck = !flag;
            while (skipCheck || tx < labelSuffixes.length) {
                skipCheck = false;
                labelSuffixes[tx] = stringTable[61];
                tx++;
            }

            int ix = 0;
            skipCheck = !flag;
            while (skipCheck || ix < textList.length) {
                skipCheck = false;
                String item = items[ix].trim();
                if (item.contains(stringTable[183])) {
                    String[] parts = item.split(stringTable[68]);
                    textList[ix] = parts[0].trim();
                    if (parts[1].trim().startsWith(stringTable[192])) {
                        labelSuffixes[ix] = parts[1].substring(stringTable[177].length()).trim();
                        if (!flag) {
                            textList[ix] = item;
                        }
                    }
                } else {
                    textList[ix] = item;
                }
                ix++;
            }

            // BaseElement receives these array objects themselves and the first label becomes its
            // default, so later writes to textList are visible there.
            BaseElement.labels = textList;
            BaseElement.labelSuffixes = labelSuffixes;
            BaseElement.defaultLabel = textList[0];
        }

        // The four blocks are filled the same way: a split list, key-value text passed to load, a
        // sections list from ConfigParser.parseSections and a tree from ConfigParser.parseTree,
        // each under its own key. Only the first three kinds create the block when it is missing;
        // the tree step puts into it directly, so one of the earlier keys must have created the
        // block in this or an earlier call.
        if (settings.has(stringTable[179])) {
            if (primary == null) {
                primary = new ValueMap();
            }

            primary.put(stringTable[140], ((String) settings.get(stringTable[335])).split(""));
        }

        if (settings.has(stringTable[215])) {
            if (primary == null) {
                primary = new ValueMap();
            }

            primary.load((String) settings.get(stringTable[373]));
        }

        if (settings.has(stringTable[364])) {
            if (primary == null) {
                primary = new ValueMap();
            }

            String s = (String) settings.get(stringTable[357]);
            if (s != null) {
                // The parsed list is stored whole, replacing any list from an earlier call, and
                // getItems returns this same list.
                ArrayList<ValueMap> maps = ConfigParser.parseSections(s);
                primary.put(stringTable[100], maps);
            }
        }

        if (settings.has(stringTable[133])) {
            ValueMap block = ConfigParser.parseTree((String) settings.get(stringTable[203]));
            primary.put(stringTable[7], block);
        }

        // The separate list field is replaced on every call that holds its key and kept when the
        // key is absent.
        if (settings.has(stringTable[285])) {
            primaryList = ((String) settings.get(stringTable[31])).split("");
        }

        if (settings.has(stringTable[351])) {
            if (secondary == null) {
                secondary = new ValueMap();
            }

            secondary.put(stringTable[4], ((String) settings.get(stringTable[175])).split(""));
        }

        if (settings.has(stringTable[72])) {
            if (secondary == null) {
                secondary = new ValueMap();
            }

            secondary.load((String) settings.get(stringTable[247]));
        }

        if (settings.has(stringTable[195])) {
            if (secondary == null) {
                secondary = new ValueMap();
            }

            String s = (String) settings.get(stringTable[333]);
            if (s != null) {
                ArrayList<ValueMap> maps = ConfigParser.parseSections(s);
                secondary.put(stringTable[100], maps);
            }
        }

        if (settings.has(stringTable[97])) {
            ValueMap block = ConfigParser.parseTree((String) settings.get(stringTable[181]));
            secondary.put(stringTable[7], block);
        }

        if (settings.has(stringTable[200])) {
            secondaryList = ((String) settings.get(stringTable[110])).split("");
        }

        if (settings.has(stringTable[198])) {
            if (tertiary == null) {
                tertiary = new ValueMap();
            }

            tertiary.put(stringTable[4], ((String) settings.get(stringTable[353])).split(""));
        }

        if (settings.has(stringTable[111])) {
            if (tertiary == null) {
                tertiary = new ValueMap();
            }

            tertiary.load((String) settings.get(stringTable[276]));
        }

        if (settings.has(stringTable[277])) {
            if (tertiary == null) {
                tertiary = new ValueMap();
            }

            String s = (String) settings.get(stringTable[125]);
            if (s != null) {
                ArrayList<ValueMap> maps = ConfigParser.parseSections(s);
                tertiary.put(stringTable[100], maps);
            }
        }

        if (settings.has(stringTable[334])) {
            ValueMap block = ConfigParser.parseTree((String) settings.get(stringTable[356]));
            tertiary.put(stringTable[7], block);
        }

        if (settings.has(stringTable[339])) {
            tertiaryList = ((String) settings.get(stringTable[78])).split("");
        }

        if (settings.has(stringTable[131])) {
            if (quaternary == null) {
                quaternary = new ValueMap();
            }

            quaternary.put(stringTable[4], ((String) settings.get(stringTable[76])).split(""));
        }

        if (settings.has(stringTable[185])) {
            if (quaternary == null) {
                quaternary = new ValueMap();
            }

            quaternary.load((String) settings.get(stringTable[286]));
        }

        if (settings.has(stringTable[184])) {
            if (quaternary == null) {
                quaternary = new ValueMap();
            }

            String s = (String) settings.get(stringTable[122]);
            if (s != null) {
                ArrayList<ValueMap> maps = ConfigParser.parseSections(s);
                quaternary.put(stringTable[100], maps);
            }
        }

        if (settings.has(stringTable[46])) {
            ValueMap block = ConfigParser.parseTree((String) settings.get(stringTable[374]));
            quaternary.put(stringTable[7], block);
        }

        if (settings.has(stringTable[101])) {
            quaternaryList = ((String) settings.get(stringTable[250])).split("");
        }

        // Seven offsets symmetric around zero at 1, 10 and 30 times weightAF; with the default
        // 0.001 they are -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03. This runs after weightAF
        // may have changed above, so the layout always matches the current value.
        float o1 = -30.0F * (float) weightAF;
        float o2 = -10.0F * (float) weightAF;
        float o3 = -(float) weightAF;
        float o4 = 0.0F;
        float o5 = (float) weightAF;
        float o6 = 10.0F * (float) weightAF;
        float o7 = 30.0F * (float) weightAF;
        layout = new Layout(o1, o2, o3, o4, o5, o6, o7);

        // Both lists are cleared before parsing, so the new table replaces the old one entirely; a
        // number that does not parse throws NumberFormatException and leaves the table partly
        // filled.
        if (settings.has(stringTable[35])) {
            distanceThresholds.clear();
            distanceSteps.clear();
            String[] entries = ((String) settings.get(stringTable[63])).split("");
            if (entries != null) {
                int index = 0;
                boolean skipCheck = !flag;
                while (skipCheck || index < entries.length) {
                    skipCheck = false;
                    String entry = entries[index];
                    if (!CollectionUtils.isNullOrEmpty(entry) || !flag) {
                        String[] split = entry.split("");
                        if (split != null && (split.length == 2 || !flag)) {
                            // POSITIVE_INFINITY marks a bound not found yet; with the release flag
                            // an entry is used only when both its threshold and its step were
                            // parsed.
                            double lo = Double.POSITIVE_INFINITY;
                            double hi = Double.POSITIVE_INFINITY;

                            for (int i = 0; i < 2; i++) {
                                String part = split[i].trim();
                                if (part.contains("") || !flag) {
                                    if (part.toLowerCase().startsWith(stringTable[342])) {
                                        String[] pair = part.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[290])) {
                                            continue;
                                        }
                                        lo = Double.parseDouble(pair[1].trim());
                                        if (flag) {
                                            continue;
                                        }
                                    }

                                    if (part.toLowerCase().startsWith(stringTable[112])) {
                                        String[] pair = part.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[130])) {
                                            hi = Double.parseDouble(pair[1].trim());
                                        }
                                    }
                                }
                            }

                            if (lo != Double.POSITIVE_INFINITY && (hi != Double.POSITIVE_INFINITY || !flag)) {
                                // Keeps the thresholds sorted in ascending order.
                                int insertAt = -1;
                                // Finds the first existing threshold greater than lo and inserts
                                // both values there, otherwise appends them. Trace: lo 5 into
                                // empty lists is appended; lo 1 then stops at index 0 and gives
                                // [1, 5]; another lo 5 is not less than either and is appended, so
                                // equal thresholds keep input order and lookupDistance reaches the
                                // first of them.
                                int id = 0;
                                boolean skipIdCheck = !flag;
                                while (skipIdCheck || id < distanceThresholds.size()) {
                                    skipIdCheck = false;
                                    if (lo < distanceThresholds.get(id)) {
                                        insertAt = id;
                                        if (flag) {
                                            break;
                                        }
                                    }
                                    id++;
                                }

                                if (insertAt != -1) {
                                    distanceThresholds.add(insertAt, lo);
                                    distanceSteps.add(insertAt, hi);
                                }

                                if (insertAt == -1 || !flag) {
                                    distanceThresholds.add(lo);
                                    distanceSteps.add(hi);
                                }
                            }
                        }
                    }
                    index++;
                }
            }
        }

        // Each entry names a range and gives one or two points separated by a table entry, each
        // point written as x and y separated by a space. A single point serves as both ends, the
        // same Point2 object, so "1 2" gives start = end = (1, 2). Names are lower-cased before
        // storing, and a later entry with the same name replaces the earlier one.
        if (settings.has(stringTable[159])) {
            rangeByName.clear();
            String[] entries = ((String) settings.get(stringTable[44])).split("");
            if (entries != null) {
                int index = 0;
                boolean skipCheck = !flag;
                while (skipCheck || index < entries.length) {
                    skipCheck = false;
                    String entry = entries[index];
                    if (!CollectionUtils.isNullOrEmpty(entry) || !flag) {
                        String[] split = entry.split("");
                        if (split != null && (split.length == 2 || !flag)) {
                            String key1 = null;
                            RangePair range = null;

                            for (int i = 0; i < 2; i++) {
                                String part = split[i].trim();
                                if (part.contains("") || !flag) {
                                    if (part.toLowerCase().startsWith(stringTable[163])) {
                                        String[] pair = part.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[257])) {
                                            continue;
                                        }
                                        key1 = pair[1].trim();
                                        if (flag) {
                                            continue;
                                        }
                                    }

                                    if (part.toLowerCase().startsWith(stringTable[130])) {
                                        String[] bounds = part.split("")[1].split(stringTable[117]);
                                        String[] first = bounds[0].trim().split(" ");
                                        double startX = Double.parseDouble(first[0].trim());
                                        double startY = Double.parseDouble(first[1].trim());
                                        Point2 start = new Point2(startX, startY);
                                        Point2 end;
                                        if (bounds.length == 1) {
                                            end = start;
                                        } else {
                                            String[] second = bounds[1].trim().split(" ");
                                            double endX = Double.parseDouble(second[0].trim());
                                            double endY = Double.parseDouble(second[1].trim());
                                            end = new Point2(endX, endY);
                                        }

                                        range = new RangePair(start, end);
                                    }
                                }
                            }

                            if (!CollectionUtils.isNullOrEmpty(key1) && (range != null || !flag)) {
                                rangeByName.put(key1.toLowerCase(), range);
                            }
                        }
                    }
                    index++;
                }
            }
        }

        // Points by lower-cased name, each parsed as x and y separated by a space. One special
        // name, compared ignoring case, replaces defaultRange with the parsed point instead of
        // entering the map; unlike the in-place edit above, Point2 objects handed out earlier keep
        // the old values.
        if (settings.has(stringTable[244])) {
            colorByName.clear();
            String[] entries = ((String) settings.get(stringTable[248])).split("");
            if (entries != null) {
                int index = 0;
                boolean skipCheck = !flag;
                while (skipCheck || index < entries.length) {
                    skipCheck = false;
                    String entry = entries[index];
                    if (!CollectionUtils.isNullOrEmpty(entry) || !flag) {
                        String[] split = entry.split("");
                        if (split != null && (split.length == 2 || !flag)) {
                            String key1 = null;
                            Point2 value = null;

                            for (int i = 0; i < 2; i++) {
                                String part = split[i].trim();
                                if (part.contains("") || !flag) {
                                    if (part.toLowerCase().startsWith(stringTable[257])) {
                                        String[] pair = part.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[257])) {
                                            continue;
                                        }
                                        key1 = pair[1].trim();
                                        if (flag) {
                                            continue;
                                        }
                                    }

                                    if (part.toLowerCase().startsWith(stringTable[130])) {
                                        String[] pair = part.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[130])) {
                                            String[] parts = pair[1].trim().split(" ");
                                            value = new Point2(Double.parseDouble(parts[0].trim()),
                                                    Double.parseDouble(parts[1].trim()));
                                        }
                                    }
                                }
                            }

                            if (!CollectionUtils.isNullOrEmpty(key1) && (value != null || !flag)) {
                                if (stringTable[102].equalsIgnoreCase(key1)) {
                                    defaultRange = value;
                                    if (!flag) {
                                        colorByName.put(key1.toLowerCase(), value);
                                    }
                                } else {
                                    colorByName.put(key1.toLowerCase(), value);
                                }
                            }
                        }
                    }
                    index++;
                }
            }
        }

        if (settings.has(stringTable[207])) {
            valueByName.clear();
            String[] entries = ((String) settings.get(stringTable[18])).split("");
            if (entries != null) {
                int index = 0;
                boolean skipCheck = !flag;
                while (skipCheck || index < entries.length) {
                    skipCheck = false;
                    String entry = entries[index];
                    if (!CollectionUtils.isNullOrEmpty(entry) || !flag) {
                        String[] split = entry.split("");
                        if (split != null && (split.length == 2 || !flag)) {
                            String key1 = null;
                            double value = 0.0;

                            for (int i = 0; i < 2; i++) {
                                String part = split[i].trim();
                                if (part.contains("") || !flag) {
                                    if (part.toLowerCase().startsWith(stringTable[257])) {
                                        String[] pair = part.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[257])) {
                                            continue;
                                        }
                                        key1 = pair[1].trim();
                                        if (flag) {
                                            continue;
                                        }
                                    }

                                    if (part.toLowerCase().startsWith(stringTable[130])) {
                                        String[] pair = part.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[130])) {
                                            // The parsed number passes through Defaults.toRadians
                                            // before it is stored.
                                            value = Defaults.toRadians(Double.parseDouble(pair[1].trim()));
                                        }
                                    }
                                }
                            }

                            // Only the name is required here: an entry without a usable value part
                            // is stored as 0.0, and the special name sets weightZ instead of a map
                            // entry.
                            if (!CollectionUtils.isNullOrEmpty(key1) || !flag) {
                                if (stringTable[62].equalsIgnoreCase(key1)) {
                                    weightZ = value;
                                    if (!flag) {
                                        valueByName.put(key1.toLowerCase(), value);
                                    }
                                } else {
                                    valueByName.put(key1.toLowerCase(), value);
                                }
                            }
                        }
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Passes the value from valueFor through Defaults.toDegrees, then rounds to three decimals:
     * round(v · 1000) is multiplied by 1000 and divided twice by 1000. Trace: 0.5 gives
     * round(500.0) = 500, then 500000 / 1000.0 / 1000.0 = 0.5.
     */
    public static String formatSeconds(String name) {
        return String.valueOf(1000L * Math.round(Defaults.toDegrees(valueFor(name)) * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Null and unknown names both fall back to weightZ.
     */
    public static double valueFor(String name) {
        if (name == null) {
            return weightZ;
        }
        String key = name.toLowerCase();
        if (valueByName.containsKey(key)) {
            return valueByName.get(key).doubleValue();
        }
        return weightZ;
    }

    /**
     * An unknown or null name (null becomes the empty key) yields the symmetric default range for
     * every kind. For a known name, kind is compared by reference with table entries, so only a
     * string identical to the interned entry selects a point: two kinds take the first point, one
     * takes the second, and any other gives null, which formatPair turns into empty text.
     */
    public static Point2 rangeFor(String kind, String name) {
        String key = (name != null) ? name.toLowerCase() : "";
        RangePair kyRange = rangeByName.get(key);
        if (kyRange == null) {
            return new Point2(-defaultHalfWidth, defaultHalfWidth);
        }

        if (kind == stringTable[222] || kind == stringTable[321]) {
            return kyRange.getFirst();
        }
        if (kind == stringTable[263]) {
            return kyRange.getSecond();
        }
        return null;
    }

    /**
     * Returns the shared defaultRange or the stored Point2 itself, not a copy, for null and
     * unknown keys alike; callers must not change the returned object.
     */
    public static Point2 rangeByKey(String key) {
        if (key == null) {
            return defaultRange;
        }

        String lower = key.toLowerCase();
        if (!colorByName.containsKey(lower)) {
            return defaultRange;
        }
        return colorByName.get(lower);
    }

    /**
     * The block getters share one pattern: a missing block answers null, or DEFAULT_FONT_SIZE 18
     * for font sizes and DEBUG_ENABLED for the enabled flag, and otherwise the raw entry is cast
     * to its expected type.
     */
    public static String[] getStringArray() {
        if (primary == null) {
            return null;
        }

        return (String[]) primary.get(stringTable[4]);
    }

    public static int getFontSize() {
        if (primary == null) {
            return DEFAULT_FONT_SIZE;
        }

        if (primary.has(stringTable[22])) {
            // The entry is stored as text and parsed here, so a non-numeric value throws
            // NumberFormatException rather than falling back to 18.
            return Integer.parseInt((String) primary.get(stringTable[22]));
        }
        return DEFAULT_FONT_SIZE;
    }

    public static boolean isEnabled() {
        if (primary == null) {
            return DEBUG_ENABLED;
        }

        boolean enabled = DEBUG_ENABLED;
        // Only an entry equal to the disabling word, ignoring case, turns the block off; any other
        // value, or none, keeps DEBUG_ENABLED.
        if (primary.has(stringTable[80])
                && ((String) primary.get(stringTable[80])).equalsIgnoreCase(stringTable[84])) {
            enabled = false;
        }

        return enabled;
    }

    public static String getTitle() {
        if (primary == null) {
            return null;
        }

        return (String) primary.get(stringTable[28]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ValueMap> getItems() {
        if (primary == null) {
            return null;
        }

        return (ArrayList<ValueMap>) primary.get(stringTable[100]);
    }

    public static ValueMap getSubConfig() {
        if (primary == null) {
            return null;
        }

        return (ValueMap) primary.get(stringTable[167]);
    }

    /**
     * The B getters read the tertiary block and mirror the primary ones.
     */
    public static String[] getStringArrayB() {
        if (tertiary == null) {
            return null;
        }

        return (String[]) tertiary.get(stringTable[4]);
    }

    public static int getFontSizeB() {
        if (tertiary == null) {
            return DEFAULT_FONT_SIZE;
        }

        if (tertiary.has(stringTable[22])) {
            return Integer.parseInt((String) tertiary.get(stringTable[22]));
        }
        return DEFAULT_FONT_SIZE;
    }

    public static boolean isEnabledB() {
        if (tertiary == null) {
            return DEBUG_ENABLED;
        }

        boolean enabled = DEBUG_ENABLED;
        if (tertiary.has(stringTable[80])
                && ((String) tertiary.get(stringTable[80])).equalsIgnoreCase(stringTable[84])) {
            enabled = false;
        }

        return enabled;
    }

    public static String getTitleB() {
        if (tertiary == null) {
            return null;
        }

        return (String) tertiary.get(stringTable[28]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ValueMap> getItemsB() {
        if (tertiary == null) {
            return null;
        }

        return (ArrayList<ValueMap>) tertiary.get(stringTable[100]);
    }

    public static ValueMap getSubConfigB() {
        if (tertiary == null) {
            return null;
        }

        return (ValueMap) tertiary.get(stringTable[7]);
    }

    /**
     * The C getters read the quaternary block and mirror the primary ones.
     */
    public static String[] getStringArrayC() {
        if (quaternary == null) {
            return null;
        }

        return (String[]) quaternary.get(stringTable[4]);
    }

    public static int getFontSizeC() {
        if (quaternary == null) {
            return DEFAULT_FONT_SIZE;
        }

        if (quaternary.has(stringTable[15])) {
            return Integer.parseInt((String) quaternary.get(stringTable[22]));
        }
        return DEFAULT_FONT_SIZE;
    }

    public static boolean isEnabledC() {
        if (quaternary == null) {
            return DEBUG_ENABLED;
        }

        boolean enabled = DEBUG_ENABLED;
        if (quaternary.has(stringTable[268])
                && ((String) quaternary.get(stringTable[80])).equalsIgnoreCase(stringTable[164])) {
            enabled = false;
        }

        return enabled;
    }

    public static String getTitleC() {
        if (quaternary == null) {
            return null;
        }

        return (String) quaternary.get(stringTable[28]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ValueMap> getItemsC() {
        if (quaternary == null) {
            return null;
        }

        return (ArrayList<ValueMap>) quaternary.get(stringTable[100]);
    }

    public static ValueMap getSubConfigC() {
        if (quaternary == null) {
            return null;
        }

        return (ValueMap) quaternary.get(stringTable[7]);
    }

    /**
     * The D getters read the secondary block and mirror the primary ones.
     */
    public static String[] getStringArrayD() {
        if (secondary == null) {
            return null;
        }

        return (String[]) secondary.get(stringTable[4]);
    }

    public static int getFontSizeD() {
        if (secondary == null) {
            return DEFAULT_FONT_SIZE;
        }

        if (secondary.has(stringTable[22])) {
            return Integer.parseInt((String) secondary.get(stringTable[22]));
        }
        return DEFAULT_FONT_SIZE;
    }

    public static boolean isEnabledD() {
        if (secondary == null) {
            return DEBUG_ENABLED;
        }

        boolean enabled = DEBUG_ENABLED;
        if (secondary.has(stringTable[80])
                && ((String) secondary.get(stringTable[80])).equalsIgnoreCase(stringTable[84])) {
            enabled = false;
        }

        return enabled;
    }

    public static String getTitleD() {
        if (secondary == null) {
            return null;
        }

        return (String) secondary.get(stringTable[345]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ValueMap> getItemsD() {
        if (secondary == null) {
            return null;
        }

        return (ArrayList<ValueMap>) secondary.get(stringTable[229]);
    }

    public static ValueMap getSubConfigD() {
        if (secondary == null) {
            return null;
        }

        return (ValueMap) secondary.get(stringTable[7]);
    }

    /**
     * Radians back to degrees, rounded to three decimals; the default of one degree in radians
     * prints as "1.0".
     */
    public static String formatAngle() {
        return String.valueOf(1000L * Math.round(weightAA * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatRange(String kind, String name) {
        return formatPair(ConfigLoader.rangeFor(kind, name));
    }

    public static String formatRangeByKey(String key) {
        return formatPair(ConfigLoader.rangeByKey(key));
    }

    /**
     * Numbers print as whole thousandths, truncated to int after rounding: 0.02 gives round(20.0)
     * = 20, then 20000 / 1000f = 20.0, printed "20". A symmetric pair (x equal to -y, including
     * (0, 0) because -0.0 == 0.0) prints its absolute value once between two table texts; with the
     * release flag that is the result, otherwise the two-value form overwrites it. (0.01, 0.03)
     * prints "10", a table text, "30" and the closing text; null prints nothing.
     */
    public static String formatPair(Point2 range) {
        boolean flag = TextureKey.isRelease();
        String result = "";
        if (range == null) {
            return result;
        }

        if (range.x == -range.y) {
            String absValue = String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F));
            result = stringTable[98] + absValue + stringTable[304];
            if (flag) {
                return result;
            }
        }

        String lo = String.valueOf((int) (1000L * Math.round(range.x * 1000.0) / 1000.0F));
        String hi = String.valueOf((int) (1000L * Math.round(range.y * 1000.0) / 1000.0F));
        result = lo + stringTable[266] + hi + stringTable[304];
        return result;
    }

    /**
     * Each formatDefault method prints one setting through formatNumber; minScale 0.01 appears as
     * 10 followed by table entry 121.
     */
    public static String formatDefaultA() {
        return formatNumber(minScale);
    }

    public static String formatDefaultB() {
        return formatNumber(spacing);
    }

    public static String formatDefaultC() {
        return formatNumber(weightAB);
    }

    public static String formatDefaultD() {
        return formatNumber(weightAC);
    }

    public static String formatDistance(double distance) {
        return formatPair(ConfigLoader.rangeForDistance(distance));
    }

    public static String formatDefaultE() {
        return formatNumber(weightAE);
    }

    /**
     * node must not be null; its value is formatted like the settings.
     */
    public static String formatNode(BaseElement node) {
        return formatNumber(node.getValue());
    }

    public static String formatDefaultF() {
        return formatNumber(maxScale);
    }

    public static String formatDefaultG() {
        return formatNumber(weightAF);
    }

    /**
     * Prints the value in thousandths as an int followed by one table entry: 0.005 gives
     * round(5.0) = 5, then 5000 / 1000.0 = 5.0, printed "5"; halves round up, so 0.0005 gives 1.
     * Infinite values print empty text, while NaN passes the check and prints 0 because
     * Math.round(NaN) is 0.
     */
    public static String formatNumber(double value) {
        if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
            return String.valueOf((int) (1000L * Math.round(value * 1000.0) / 1000.0)) + stringTable[121];
        }
        return "";
    }

    /**
     * The same rounding as formatAngle, applied to weightAD.
     */
    public static String formatAngleDegrees() {
        return String.valueOf(1000L * Math.round(weightAD * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    // The context names are compared by hash first, then by their table entries.
    public static String[] getStringArrayFor(String ctx) {
        // Each case label must equal the hashCode of the table entry tested below it, or that
        // context can never match; a null ctx throws NullPointerException, and every unmatched
        // context falls back to the primary block.
        switch (ctx.hashCode()) {
            case 1117485280:
                if (ctx.equals(stringTable[324])) {
                    return getStringArrayB();
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[202])) {
                    return getStringArrayD();
                }
                break;
            default:
                break;
        }
        return getStringArray();
    }

    /**
     * The same dispatch as getStringArrayFor: one context selects the tertiary block, another the
     * secondary, and all others the primary.
     */
    public static boolean isEnabledFor(String ctx) {
        switch (ctx.hashCode()) {
            case 1117485280:
                if (ctx.equals(stringTable[172])) {
                    return isEnabledB();
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[271])) {
                    return isEnabledD();
                }
                break;
            default:
                break;
        }
        return isEnabled();
    }

    public static int getFontSizeFor(String ctx) {
        switch (ctx.hashCode()) {
            case 1708914125:
                if (ctx.equals(stringTable[245])) {
                    return getFontSizeB();
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[271])) {
                    return getFontSizeD();
                }
                break;
            default:
                break;
        }
        return getFontSize();
    }

    public static String getTitleFor(String ctx) {
        switch (ctx.hashCode()) {
            case 1117485280:
                if (ctx.equals(stringTable[172])) {
                    return getTitleB();
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[271])) {
                    return getTitleD();
                }
                break;
            default:
                break;
        }
        return getTitle();
    }

    public static ArrayList<ValueMap> getItemsFor(String ctx) {
        switch (ctx.hashCode()) {
            case 1117485280:
                if (ctx.equals(stringTable[172])) {
                    return getItemsB();
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[271])) {
                    return getItemsD();
                }
                break;
            default:
                break;
        }
        return getItems();
    }

    public static ValueMap getSubConfigFor(String ctx) {
        switch (ctx.hashCode()) {
            case 1117485280:
                if (ctx.equals(stringTable[172])) {
                    return getSubConfigB();
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[271])) {
                    return getSubConfigD();
                }
                break;
            default:
                break;
        }
        return getSubConfig();
    }

    /**
     * Reads text straight from the last settings map rather than from a parsed block; a value that
     * is not a String throws ClassCastException.
     */
    public static String getRawValueFor(String ctx) {
        switch (ctx.hashCode()) {
            case 1117485280:
                if (ctx.equals(stringTable[172])) {
                    return (String) settings.get(stringTable[196]);
                }
                break;
            case 2048542086:
                if (ctx.equals(stringTable[271])) {
                    return (String) settings.get(stringTable[36]);
                }
                break;
            default:
                break;
        }
        return (String) settings.get(stringTable[32]);
    }

    // ---- an instance is the licence that the account holds (the static members above are the measuring settings)

    /** The holder of a licence as the program shows it. */
    public static class Profile {
        private final String name;
        private final String label;

        /**
         * Package-private, so only code of this package builds profiles; getProfile is the path
         * shown here.
         */
        Profile(final String name, final String label) {
            this.name = name;
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }
    }

    // flow guard of the build: no states while the program runs normally
    private static AppState[] states;

    /**
     * Supplies the install folder for getInstallDate and the DNS name for the report text; both
     * methods handle a null context.
     */
    private AppContext licenceContext;
    private LicenseManager manager;
    /**
     * Nothing in this class reassigns provider, so canActivateOffline returns true and
     * useRawLabels returns false.
     */
    private LicenseProvider provider = LicenseProvider.LICENSE4J;
    private String licenceKey;
    private File licenceFile;
    /**
     * Empty means no error is recorded; getErrorMessage then shows the validation status instead.
     */
    private String errorMessage = "";
    private boolean online = true;
    /**
     * Per-key counts this instance has consumed; they live only in memory, getItem subtracts them
     * from the signed quantity, and release keeps them.
     */
    private final Map<String, Integer> used = new HashMap<>();

    public ConfigLoader(final AppContext context, final ProductType product) {
        // The manager starts with no licence; the other constructors then load one.
        this.licenceContext = context;
        this.manager = new LicenseManager(product);
    }

    /** The licence written in the text of a licence file. */
    public ConfigLoader(final AppContext context, final String content) {
        // Always uses one fixed product type, whatever the text licenses, then installs the
        // licence parsed from the text.
        this(context, ProductType.MYSURVEYAPPLICATION);
        manager.setLicense(manager.parseLicenseString(content));
    }

    /** The licence of a key; with online it is activated on the licence server, else by file exchange. */
    public ConfigLoader(final AppContext context, final ProductType product, final String key, final boolean online) {
        this(context, product);
        // The key is kept for getLicenseKey before applyKey parses it; online is only reported
        // through isOnline, and activate does not read it.
        this.licenceKey = key;
        this.online = online;
        applyKey(key);
    }

    /**
     * States are static, shared by every instance, and null until save stores an array.
     */
    public static AppState[] getStates() {
        return states;
    }

    /**
     * Stores the caller's array itself for every instance, without copying it.
     */
    public static void save(final AppState[] value) {
        states = value;
    }

    /** The states of the program that the support dialog reports on: none are kept apart, so none (never null, as the report dialog's configurations). */
    public static AppState[] getAppStates() {
        // A new empty array on each call, so callers may iterate without a null check and cannot
        // affect later results.
        return new AppState[0];
    }

    /** The run mark of the server key dialog, a slot of its own. No step of this program records it, so it stays unset (null). */
    public static AppState[] loadStates() {
        return null;
    }

    /** The run mark that the named index and the password dialog test, a slot apart from the states. No step of this program records it, so it stays unset (null). */
    public static <T> T load() {
        return null;
    }

    /** Whether a licence can be checked where the program runs: it needs a display for the licence dialogs. */
    public static boolean checkEnvironment(final Environment environment) {
        // The argument only has to be non-null; interactivity comes from the static
        // Environment.isInteractive, not from the environment passed in.
        return environment != null && Environment.isInteractive();
    }

    /** Checks the licence files of the program (asking the user where needed); false when it may not run. */
    public boolean validate(final boolean force) {
        return manager.validateLicense(licenceContext, force);
    }

    /** Lets go of the licence when the program stops. */
    public void release() {
        // Clears the licence and the file name but keeps the consumed counts in used, so a licence
        // loaded later starts with them already subtracted.
        manager.setLicense(null);
        licenceFile = null;
    }

    public LicenseManager getManager() {
        return manager;
    }

    public LicenseProvider getProvider() {
        return provider;
    }

    public boolean isLoaded() {
        return manager.getLicense() != null;
    }

    /** What the valid licence still allows of the item (its signed quantity less what was used); null without one. */
    public LicenceItem getItem(final String key) {
        // Returns null for no valid licence, no licence text, no feature under that key, or a
        // feature that is not an integer; otherwise the signed quantity less the uses recorded
        // here. A feature of "10" with 3 consumed gives 7.
        final License licence = manager.getLicense();
        if (!isValid() || licence.getLicenseText() == null) {
            return null;
        }
        final String value = licence.getLicenseText().getCustomSignedFeature(key);
        if (value == null) {
            return null;
        }
        try {
            return new LicenceItem(Integer.parseInt(value.trim()) - used.getOrDefault(key, 0));
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /** The item of that key with what the licence still allows of it (null without a valid licence). */
    public java.util.Map.Entry<String, LicenceItem> getEntry(final String key) {
        // Always returns an entry; its value is null wherever getItem gives null.
        return new java.util.AbstractMap.SimpleImmutableEntry<>(key, getItem(key));
    }

    /** Uses count of the item; false when the licence does not allow that many any more. */
    public boolean consume(final String key, final int count) {
        // Refuses when the remainder is below count; otherwise adds count to the running total
        // with Integer::sum. Trace: with 7 left, consume 4 returns true and used becomes 7, so the
        // next getItem reports 3.
        final LicenceItem item = getItem(key);
        if (item == null || item.getCount() < count) {
            return false;
        }
        used.merge(key, count, Integer::sum);
        return true;
    }

    public boolean isValid() {
        final License licence = manager.getLicense();
        // Only LICENSE_VALID counts; every other validation status, and a missing licence, is
        // invalid.
        return licence != null && licence.getValidationStatus() == ValidationStatus.LICENSE_VALID;
    }

    public boolean isActivated() {
        return isValid() && manager.getLicense().isActivationCompleted();
    }

    /** Valid without an activation: the licence needs none. */
    public boolean isOfflineActivated() {
        // Valid and not requiring activation at all; a licence that requires activation is false
        // here even after its activation completes.
        return isValid() && !manager.getLicense().isActivationRequired();
    }

    public boolean isLoggedIn() {
        return isActivated();
    }

    public boolean needsActivation() {
        return !isActivated();
    }

    /** Valid, but still to be activated within the days that are left. */
    public boolean hasWarning() {
        // True only while the licence is valid, still requires activation and has more than zero
        // days left; with zero days left it is false.
        final License licence = manager.getLicense();
        return isValid() && licence.isActivationRequired() && licence.getLicenseActivationDaysRemaining(null) > 0;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean canActivateOffline() {
        return provider == LicenseProvider.LICENSE4J;
    }

    public boolean canDeactivateOffline() {
        return provider == LicenseProvider.LICENSE4J && isActivated();
    }

    public boolean canDeactivateFile() {
        // Tests the backup licence file, the one deactivate deletes.
        final File file = getActivationFile(false);
        return file != null && file.exists();
    }

    /** A valid licence whose edition the user still has to choose. */
    public boolean isChoiceRequired() {
        // An edition is needed only for a valid licence whose state ActivationState.isDefined
        // rejects.
        return isValid() && !ActivationState.isDefined(getState());
    }

    public ActivationState getState() {
        return manager.getEdition();
    }

    public ActivationState getActivationState() {
        return getState();
    }

    public void applyMode(final ActivationState mode) {
        // Stores the current licence again together with the chosen edition.
        manager.storeLicense(manager.getLicense(), mode);
    }

    /** Takes the licence of a key; false (with the reason in the error message) when it is not valid. */
    public boolean applyKey(final String key) {
        // Sets the key and the parsed licence, then clears the error on success or records the
        // validation status text on failure, and returns that same validity.
        licenceKey = key;
        manager.setLicense(manager.parseLicenseString(key));
        errorMessage = isValid() ? "" : getMessage();
        return isValid();
    }

    /**
     * Returns whether the licence reports its activation completed after the manager refreshes it.
     */
    public boolean activate() {
        manager.refreshActivation();
        return isActivated();
    }

    /**
     * Deletes the backup licence file if one is named, ignoring the result of delete, then stores
     * no licence with an undefined state; the return value is read after that store.
     */
    public boolean deactivate() {
        final File file = getActivationFile(false);
        if (file != null) {
            file.delete();
        }
        manager.storeLicense(null, ActivationState.UNDEFINED);
        return !isActivated();
    }

    /** The file that holds the activation (with primary the licence file that the user gave). */
    public File getActivationFile(final boolean primary) {
        return primary ? manager.getPrimaryLicenseFile() : manager.getBackupLicenseFile();
    }

    /**
     * The file is remembered before reading, so getFileName shows it even if reading fails;
     * Files.readString decodes UTF-8, and an IOException keeps the previous licence and records
     * only its message.
     */
    public void loadLicenseFile(final File file) {
        licenceFile = file;
        try {
            applyKey(Files.readString(file.toPath()));
        } catch (final IOException e) {
            errorMessage = e.getMessage();
        }
    }

    public String getFileName() {
        return licenceFile == null ? "" : licenceFile.getName();
    }

    public String getVersion() {
        return BuildInfo.getSummary();
    }

    public String getProductName() {
        return manager.getProduct().getDisplayName();
    }

    /** The name the mails about the licence give: the product's. */
    public String getDisplayName() {
        return getProductName();
    }

    private static AccessToken[] tokens;

    public static AccessToken[] getTokens() {
        return tokens;
    }

    /**
     * The key given to this instance takes precedence over the one the manager reports.
     */
    public String getLicenseKey() {
        return licenceKey != null ? licenceKey : manager.getLicenseKey();
    }

    public String getLicenseId() {
        return manager.getLicenseId();
    }

    public String getUserInfo(final UserField field) {
        return manager.getUserInfo(field);
    }

    public String getName() {
        return getUserInfo(UserField.USER_NAME);
    }

    /**
     * Uses the company as label, or the user name when the company is empty; getUserInfo must not
     * return null for the company.
     */
    public Profile getProfile() {
        final String company = getUserInfo(UserField.USER_COMPANY);
        return new Profile(getName(), company.isEmpty() ? getName() : company);
    }

    /** The state of the licence check. */
    public String getMessage() {
        final License licence = manager.getLicense();
        // The validation status printed through String.valueOf, or empty text without a licence.
        return licence == null ? "" : String.valueOf(licence.getValidationStatus());
    }

    /**
     * An explicit error wins; otherwise the current validation status is shown.
     */
    public String getErrorMessage() {
        return errorMessage.isEmpty() ? getMessage() : errorMessage;
    }

    // the names the product licence dialog asks by

    /** The dialog is shown where the program has a display. */
    public boolean shouldShowDialog() {
        return Environment.isInteractive();
    }

    public LicenseManager getLicenseManager() {
        return getManager();
    }

    public boolean isLicenseValid() {
        return isValid();
    }

    public boolean hasLicense() {
        return isLoaded();
    }

    /** When the program was installed: the date of its folder, empty when unknown. */
    public String getInstallDate() {
        // Uses the folder's last-modified time; no context or a missing folder gives empty text.
        final File dir = licenceContext == null ? null : licenceContext.getInstallPath().toFile();
        return dir == null || !dir.exists() ? "" : formatDate(new Date(dir.lastModified()));
    }

    public String getStatusText() {
        return getMessage();
    }

    public boolean hasStatusNote() {
        return hasWarning();
    }

    /**
     * Reads the hardware ID from the host name through the license4j HardwareID class.
     */
    public String getHardwareId() {
        return com.license4j.HardwareID.getHardwareIDFromHostName();
    }

    public String getUserField(final UserField field) {
        return getUserInfo(field);
    }

    /**
     * Like the neighbouring aliases, this delegates to one method above without adding logic.
     */
    public String getExpiryText() {
        return getStatus();
    }

    public boolean isExpired() {
        return hasError();
    }

    public LicenseProvider getProviderType() {
        return getProvider();
    }

    public boolean isActivationNotRequired() {
        return isOfflineActivated();
    }

    /** Buttons show their texts as they are, untranslated, for the licence service of Cryptlex. */
    public boolean useRawLabels() {
        return provider == LicenseProvider.CRYPTLEX;
    }

    public boolean isDeactivationAvailable() {
        return canDeactivateOffline();
    }

    public boolean isFileOptionAvailable() {
        return canActivateOffline();
    }

    public boolean isOnlineOptionAvailable() {
        return isOnline();
    }

    public boolean requiresModeSelection() {
        return isChoiceRequired();
    }

    public ActivationState getEdition() {
        return getState();
    }

    public void setEdition(final ActivationState edition) {
        applyMode(edition);
    }

    public boolean applyServerKey(final String key) {
        return applyKey(key);
    }

    public File getLicenseFile(final boolean primary) {
        return getActivationFile(primary);
    }

    public String getLoadErrorMessage() {
        return getErrorMessage();
    }

    private Date getExpiryDate() {
        final License licence = manager.getLicense();
        // No licence or no licence text means no expiry date.
        return licence == null || licence.getLicenseText() == null ? null : licence.getLicenseText().getLicenseExpireDate();
    }

    /** When the licence expires, empty for a licence without end. */
    public String getStatus() {
        final Date expiry = getExpiryDate();
        return expiry == null ? "" : formatDate(expiry);
    }

    /**
     * Expired only when an expiry date exists and lies before the current moment.
     */
    public boolean hasError() {
        final Date expiry = getExpiryDate();
        return expiry != null && expiry.before(new Date());
    }

    /** The date as the dialogs show it; null stands for the last day to activate the licence. */
    public String formatDate(final Date date) {
        // With null, shows the day the remaining activation days run out: now plus the days, so 5
        // days add 432,000,000 ms; the int days is widened by the long multiplication. Formatting
        // uses the default locale's medium date style.
        Date shown = date;
        if (shown == null) {
            final License licence = manager.getLicense();
            final int days = licence == null ? 0 : licence.getLicenseActivationDaysRemaining(null);
            shown = new Date(System.currentTimeMillis() + days * 86_400_000L);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(shown);
    }

    /**
     * Gives one line such as "Product, STATE, activated (LICENSE4J)", built from getProductName,
     * getState, isActivated and provider.
     */
    public String getStateSummary() {
        return getProductName() + ", " + getState() + ", " + (isActivated() ? "activated" : "not activated") + " (" + provider + ")";
    }

    /**
     * Joins id, key, user name, mail and company on one line, with the key as stored.
     */
    public String getDetails() {
        return "id " + getLicenseId() + ", key " + getLicenseKey() + ", " + getName() + " " + getUserInfo(UserField.USER_MAIL)
                + " " + getUserInfo(UserField.USER_COMPANY);
    }

    /** The text sent to the licence service to activate (or deactivate) this licence on this computer. */
    public String getReportText(final boolean activate) {
        // Four newline-terminated lines: the action word, the state summary, the details and the
        // host DNS name, which is empty without a context.
        return (activate ? "activate" : "deactivate") + "\n" + getStateSummary() + "\n" + getDetails() + "\nhost "
                + (licenceContext == null ? "" : licenceContext.getDnsName()) + "\n";
    }

    /**
     * The page to send the report to. The licence service is not part of this build: the report is written to a
     * file of the temporary folder, and its address is returned.
     */
    public URL getReportUrl(final boolean activate) {
        // The file name depends only on the direction, so each call overwrites the previous report
        // of that direction; write failures surface as UncheckedIOException.
        final Path file = Paths.get(System.getProperty("java.io.tmpdir"), "licence-" + (activate ? "activation" : "deactivation") + ".txt");
        try {
            Files.writeString(file, getReportText(activate));
            return file.toUri().toURL();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- how the shape editors draw shapes and their labels

    public static boolean showFrame = true;
    public static boolean showGuides = true;
    public static boolean showShapes = true;
    public static double coplanarTolerance = 0.01;
    public static double edgeMargin = 0.02;
    public static double labelMargin = 0.01;
    public static double labelFrame = 0.005;
    public static double textureScale = 1.0;
    /**
     * defaultAmbient is RGB 51, 51, 51, one fifth of full intensity per channel, and labelFont is
     * 12-point plain sans serif.
     */
    public static Color defaultAmbient = new Color(51, 51, 51);
    public static Color defaultDiffuse = Color.LIGHT_GRAY;
    public static Color defaultSpecular = Color.WHITE;
    public static double defaultShininess = 64.0;
    public static boolean outlineEnabled = true;
    public static Color outlineColor = Color.BLACK;
    public static double outlineWidth = 1.0;
    public static int outlineStyle = 0;
    public static double labelSize = 0.05;
    public static double labelOffset = 0.02;
    public static Color labelColor = Color.BLACK;
    public static java.awt.Font labelFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
    public static boolean gridEnabled = false;
    public static Color gridColor = Color.GRAY;
    public static double gridSpacing = 0.1;
    public static double gridOpacity = 0.5;
    public static double squareMarginX = 0.1;
    public static double squareMarginY = 0.1;
    public static double squarePaddingX = 0.05;
    public static double squarePaddingY = 0.05;
    public static boolean squareWrapText = true;
    public static double squareMaxWidth = 1.0;
    public static double squareMaxHeight = 1.0;
    public static double squareMinHeight = 0.05;
    public static double panelMarginX = 0.1;
    public static double panelMarginY = 0.1;
    public static double panelPaddingX = 0.05;
    public static double panelPaddingY = 0.05;
    public static boolean panelWrapText = true;
    public static double panelMaxWidth = 2.0;
    public static double panelMaxHeight = 2.0;
    public static double panelMinHeight = 0.05;
    /** The flags set for kinds of elements, by flag name. */
    private static final java.util.Map<String, java.util.Set<Class<?>>> elementFlags = new java.util.HashMap<>();

    /** The elements of the named group, in the order they were added; null when there is no such group. */
    public static List<BaseElement> findGroup(final String name) {
        // Scans Project.getItems on every call and keeps elements whose group name equals name
        // exactly, in item order; a null name throws NullPointerException, and no match gives null
        // rather than an empty list.
        final List<BaseElement> group = new ArrayList<>();
        for (final Object o : Project.getItems()) {
            if (o instanceof BaseElement e && name.equals(e.getGroupName())) {
                group.add(e);
            }
        }
        return group.isEmpty() ? null : group;
    }

    /** Whether the flag is set for the element's kind. */
    public static boolean hasFlagFor(final String flag, final BaseElement element) {
        // Compares exact classes, so a flag set for a class does not cover its subclasses.
        final java.util.Set<Class<?>> kinds = elementFlags.get(flag);
        return kinds != null && element != null && kinds.contains(element.getClass());
    }

    /**
     * Creates the set on first use of the flag; adding the same class twice has no effect.
     */
    public static void setFlagFor(final String flag, final Class<?> kind) {
        elementFlags.computeIfAbsent(flag, k -> new java.util.HashSet<>()).add(kind);
    }
}
