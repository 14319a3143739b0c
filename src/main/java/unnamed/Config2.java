/*
 * Holds the program's tunable values as mutable static fields, decodes a table of 377 strings when
 * the class is initialized, and refreshes the fields from a PropertyMap through load. load copies
 * each setting that is present, turning degree values into radians or cosine magnitudes. It also
 * parses packed string settings into sorted scale thresholds, per-type range pairs, named ranges,
 * named angles, type groups, slice labels and four sub-configurations. The lookup and format
 * methods then read that shared state, falling back to defaults for unknown names and rounding
 * values to thousandths for display. A separately rebuilt index pairs regions from registeredNodes
 * by a shared property so findOther can return a region's partner, and resetDirty must be called
 * after the registered groups change.
 */
package unnamed;

import geometry.Range;
import geometry.Vector32;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static configuration values, loaded from a {@link PropertyMap}.
 */
public class Config2 {

    public static final double smallStep = 0.03;
    public static final double tinyStep = 0.01;

    public static final double gapA = 0.05;
    public static final double gapB = 0.05;

    public static final double unitScale = 1.0;

    public static double tiltA = 0.03;
    public static double tiltB = 0.01;
    public static double tiltC = 0.05;
    public static double tiltD = 1.0;
    public static double tiltE = 0.05;

    public static final double fullScale = 1.0;
    public static final double halfScale = 0.5;
    public static final double maxAngle = 20.0;
    public static final boolean debugEnabled = true;
    public static final int defaultDepth = 3;
    /**
     * Multiplier the format methods use to show values in thousandths: 0.05 becomes 50, and an
     * angle in degrees is rounded to three decimals.
     */
    public static final double pixelsPerUnit = 1000.0;
    /**
     * π / 180, about 0.0174533 radians per degree.
     */
    public static final double degreesToRadians = Math.PI / 180.0;
    public static final double sideStep = 0.05;
    /**
     * Cosine of one degree, about 0.99985.
     */
    public static final double cosThreshold = Math.cos(degreesToRadians);

    /**
     * Seven step offsets, null until load builds them from unitStep; with the default unitStep of
     * 0.001 they are −0.03, −0.01, −0.001, 0, 0.001, 0.01 and 0.03.
     */
    public static Offsets offsets;

    /**
     * The key fields are final and get their text only from the decoded string table at the end of
     * the static initializer; none holds a literal.
     */
    public static final String keyTitle;
    public static final String keyName;
    public static final String keyKind;
    public static final String keyId;
    public static final String keyLabel;
    public static final String keyValue;
    public static final String keyFormat;
    public static final String keyColor;
    public static final String keyWidth;
    public static final String keyHeight;
    public static final String keyDepth;
    public static final String keyOrigin;
    public static final String keyOffset;
    public static final String keyScale;
    public static final String keyBounds;
    public static final String keyLimit;
    public static final String keyMode;
    public static final String keyGroup;
    public static final String keyLayer;
    public static final String keyTag;
    public static final String keyPath;
    public static final String keyRange;
    public static final String keyStyle;
    public static final String keyShape;
    public static final String keyTarget;
    public static final String keyNote;
    public static final String keyUnit;
    public static final String keyPrefix;
    public static final String keySuffix;
    public static final String keyIndex;
    public static final String keyVersion;
    public static final String keyFlag;
    public static final String keyCount;
    public static final String keyRef;
    public static final String keyAlias;

    /**
     * Parallel lists: scaleValues.get(i) belongs to scaleThresholds.get(i). load keeps the
     * thresholds ascending by inserting each pair at the same index in both lists, and scaleFor
     * depends on that order.
     */
    public static List<Double> scaleValues = new ArrayList<Double>();
    public static List<Double> scaleThresholds = new ArrayList<Double>();

    /**
     * Both can be replaced by load from their own settings.
     */
    public static double stepSmall = 0.01;
    public static double stepLarge = 0.01;

    public static boolean snapEnabled = true;

    /**
     * More table-backed keys, assigned in the static initializer like the ones above.
     */
    public static final String keyTheme;
    public static final String keyMark;
    public static final String keyCaption;
    public static final String keyTip;
    public static final String keyLock;
    public static final String keyLabelAlt;
    public static final String keyWrap;
    public static final String keyHint;
    public static final String keyBorder;
    public static final String keyFill;
    public static final String keySpan;
    public static final String keyZone;
    public static final String keyCode;
    public static final String keyCell;
    public static final String keyMember;
    public static final String keyEdge;
    public static final String keyPoint;
    public static final String keySlot;
    public static final String keyOrder;
    public static final String keyFrame;
    /**
     * The size the get...Size methods return when a sub-configuration or its size entry is
     * missing.
     */
    public static final int defaultSize = 18;
    public static final String keyBase;
    public static final String keySeed;
    public static final String keyHue;
    public static final String keyMeta;
    public static final String keyStamp;
    public static final String keyGlyph;
    public static final String keyScope;
    public static final String keyTrail;
    public static final String keyWeight;

    /**
     * Cosine magnitudes of angle limits: 0.8726646259971648 radians is 50 degrees, giving about
     * 0.643, and 0.3490658503988659 radians is 20 degrees, giving about 0.940. load recomputes
     * each as |cos(degrees × π / 180)| from a setting given in degrees.
     */
    public static double cosLimitA = Math.abs(Math.cos(0.8726646259971648));
    public static double cosLimitB = Math.abs(Math.cos(0.8726646259971648));
    public static double cosLimitC = Math.abs(Math.cos(0.3490658503988659));

    public static double zoomMin = 5.0;
    public static double zoomMax = 10.0;
    /**
     * Replaced by load only from a setting stored as an Integer.
     */
    public static int cacheSize = 8192;

    public static boolean smoothing = false;

    public static boolean showGrid = true;
    public static boolean showAxes = true;
    public static boolean showLabels = true;
    public static boolean showTicks = true;

    public static int lineWidthA = 1;
    public static int lineWidthB = 1;
    public static int lineWidthC = 1;
    public static int lineWidthD = 1;

    public static double alphaA = 0.65;
    public static double alphaB = 0.65;
    public static double alphaC = 0.65;
    public static double alphaD = 0.65;

    public static int sampleA = 5;
    public static int sampleB = 5;
    public static int sampleC = 5;
    public static int sampleD = 5;

    /**
     * Allowed region kinds per group name. Null means no grouping was loaded, in which case
     * isAllowed lets every kind through and groupsContaining returns null.
     */
    public static Map<String, List<String>> groupsByName = null;

    /**
     * load stores the keys lowercased and rangeFor lowercases the type before looking it up, so
     * type matching is case-insensitive.
     */
    public static Map<String, TypePair> rangePairsByName = new HashMap<String, TypePair>();
    /**
     * Keys are lowercased by load and by rangeByName, so names match regardless of case.
     */
    public static Map<String, Range> rangesByName = new HashMap<String, Range>();
    /**
     * Angles in radians, keyed by lowercased name; angleFor reads them.
     */
    public static Map<String, Double> anglesByName = new HashMap<String, Double>();
    /**
     * load can replace both; formatGapD shows rangeDefaultB.
     */
    public static double rangeDefaultA = 0.01;
    public static double rangeDefaultB = 0.01;
    /**
     * Half-width of the range rangeFor returns for a type with no pair: 0.02 gives (−0.02, 0.02),
     * built fresh on each call.
     */
    private static double epsilon = 0.02;
    /**
     * The range rangeByName returns for a null or unknown name. It is one shared object: load
     * either sets its bounds in place or swaps in a parsed range, and callers that kept the
     * earlier object see only the in-place change.
     */
    private static Range fallbackRange = new Range(-0.05, 0.05);

    /**
     * Shown by formatGapM; load can replace it.
     */
    public static double spanLimit = 0.05;
    public static double gridStepA = 0.02;
    public static double gridStepB = 0.02;
    public static double gridStepC = 0.02;
    public static double gridStepD = 0.02;

    public static double scaleA = 1.5;
    public static double scaleB = 1.5;
    public static double scaleC = 0.8;
    public static double scaleD = 0.8;
    public static double scaleE = 1.5;
    public static double scaleF = 2.5;
    public static double scaleG = 0.8;
    public static double scaleH = 2.0;
    public static double scaleI = 1.5;
    public static double scaleJ = 1.5;
    public static double scaleK = 0.8;
    public static double scaleL = 0.8;
    public static double scaleM = 1.5;
    public static double scaleN = 1.5;
    public static double scaleO = 1.5;
    public static double scaleP = 1.5;
    public static double scaleQ = 1.5;
    public static double scaleR = 1.5;
    public static double scaleS = 1.5;
    public static double scaleT = 1.5;
    public static double scaleU = 2.0;
    public static double scaleV = 1.3;
    public static double scaleW = 0.8;
    public static double scaleX = 0.8;
    public static double scaleY = 1.0;

    /**
     * Radians returned by angleFor for a null or unknown name. load sets it either from a degree
     * setting or from the reserved entry of the angle list.
     */
    public static double defaultAngle = 0.010000736613927507;
    /**
     * One degree in radians (π / 180). load replaces it from a degree setting, and
     * formatRotationRad shows it back in degrees.
     */
    public static double rotationRad = 0.017453292519943295;
    public static double marginA = 0.05;
    public static double marginB = 0.005;
    /**
     * Radians, replaced by load from a degree setting and shown in degrees by formatRotationRadB.
     */
    public static double rotationRadB = 0.010000736613927507;
    public static double marginC = 0.01;
    /**
     * Base step from which load builds offsets. Changing it outside load leaves offsets unchanged
     * until the next load.
     */
    public static double unitStep = 0.001;

    public static int iterationCount = 100;
    /**
     * Set from the decoded table in the static initializer; load can replace labelA from a
     * setting.
     */
    public static String labelA;
    public static String labelB;
    public static String labelC;
    public static String labelD;
    public static String labelE;
    public static String labelF;
    public static int retryCount = 3;
    public static boolean autoSave = true;
    public static double tolerance = 0.003;
    public static boolean verbose = false;

    public static double maxZoomA = 5.0;
    public static double maxZoomB = 20.0;
    public static double minZoomA = 0.1;
    public static double minZoomB = 0.015;

    public static int frameRate = 60;
    public static double barWidth = 0.1;
    public static double barHeight = 4.0;
    public static double barScale = 0.5;

    public static int tickCount = 5;
    public static int tickStepA = 2;
    public static int tickStepB = 5;
    public static int tickStepC = 2;

    public static double shadowOffset = 0.05;
    public static double shadowRadius = 0.1;

    public static int maxItems = 100;

    /**
     * The default accent is green at half intensity. When the colour setting is present, load
     * passes 150/255 (about 0.588) green as the default to getAs.
     */
    public static Color accentColor = new Color(0.0f, 0.5f, 0.0f);

    /** Whether the region viewer shows its view in perspective. */
    public static boolean perspectiveEnabled;

    /**
     * Name arrays and sub-configuration maps for four kinds of settings. All stay null until load
     * meets their keys, and each map is created by the first load step that needs it.
     */
    public static String[] primaryNames = null;
    public static PropertyMap primaryConfig = null;
    public static String[] secondaryNames = null;
    public static PropertyMap tertiaryConfig = null;
    public static String[] tertiaryNames = null;
    public static PropertyMap secondaryConfig = null;
    public static String[] quaternaryNames = null;
    public static PropertyMap quaternaryConfig = null;

    public static boolean flagA = true;

    public static boolean flagB = true;

    public static double minEpsilon = 0.002;

    /**
     * The map most recently passed to load; getRawFor reads unparsed strings from it. It starts as
     * an empty PropertyMap.
     */
    public static PropertyMap currentSettings = new PropertyMap();

    /**
     * Parallel arrays built by load, where sliceNames[i] pairs with sliceLabels[i]; load also
     * hands both arrays to BaseRegion.
     */
    public static String[] sliceNames = null;
    public static String[] sliceLabels = null;

    public static final String keyBucket;
    public static final String keyRegion;
    public static final String keyCluster;
    public static final String keySegment;

    public static boolean enableA = true;

    /**
     * Evaluated once, while the class is being initialized.
     */
    public static boolean debugMode = DetectionFlag.DebugMode.isEnabled();

    public static boolean flagC = false;

    /**
     * Groups whose regions rebuildIndex scans and findByLabel searches; null groups are skipped.
     * After changing this list, call resetDirty so that findOther rebuilds the partner index.
     */
    public static List<Group2> registeredNodes = new ArrayList<Group2>();
    /**
     * Maps a partner key to at most two regions that share it. Slot 0 holds the first region seen
     * and slot 1 the latest one after it, so a third region with the same key replaces the second.
     */
    private static Map<String, BaseRegion[]> nodeIndex = new HashMap<String, BaseRegion[]>();
    /**
     * True while nodeIndex must be rebuilt before use. It starts true, so the first findOther
     * builds the index.
     */
    private static boolean indexDirty = true;

    /** How the regions are drawn: their shapes, the bond regions, the frames and guides of quads and shape regions. */
    public static boolean showShapes = true;
    public static boolean showRegions = true;
    public static boolean showFrames = true;
    public static boolean showGuides = true;
    public static boolean showArea = true;
    public static boolean showPerimeter = true;
    public static boolean showCentroid = false;
    public static Color outlineColor = Color.YELLOW;
    public static float outlineWidth = 2f;
    public static Color fillColor = Color.YELLOW;
    public static float fillOpacity = 0.3f;

    /** The gap between partnered shape regions counts as a measure times the scale, up to the limit (metres). */
    public static double measureScale = 1.0;
    public static double measureLimit = 1.0;

    /** What the export of a region writes: the shift and turn of its frame, and what it holds. */
    public static double offsetX = 0.0;
    public static double offsetY = 0.0;
    public static double offsetZ = 0.0;
    public static double rotation = 0.0;
    public static boolean exportTextures = true;
    public static boolean exportNormals = true;
    public static boolean exportColors = true;
    public static boolean exportLabels = false;

    /** How the pictures of regions are searched: the margin around the nominal size, the edge threshold, the fit mode. */
    public static double searchMargin = 0.05;
    public static double edgeThreshold = 0.5;
    public static int fitOptions = 2;

    /** The window and snapping of the bond regions (metres). */
    public static double minX = -0.5;
    public static double maxX = 0.5;
    public static double minY = -0.5;
    public static double maxY = 0.5;
    public static boolean snapToGrid = false;
    public static boolean snapToPoints = true;
    public static boolean snapToEdges = true;

    /** The quad regions: how far sizes and frames may differ, and the margins their pictures are searched in. */
    public static double sizeTolerance = 0.01;
    public static double frameTolerance = 0.05;
    public static double footprintMargin = 0.05;
    public static double footprintPadding = 0.02;
    public static double edgeMargin = 0.01;
    public static double planeTolerance = 0.02;
    public static double contourScaleX = 1.5;
    public static double contourScaleY = 1.5;
    public static double contourOffsetX = 0.0;
    public static double contourOffsetY = 0.0;
    public static boolean contourSmoothing = true;
    public static double contourThreshold = 0.5;
    public static double contourLowerBound = 0.0;
    public static double contourUpperBound = 1.0;
    public static double regionScaleX = 1.2;
    public static double regionScaleY = 1.2;
    public static double regionOffsetX = 0.0;
    public static double regionOffsetY = 0.0;
    public static boolean regionSmoothing = true;
    public static double regionThreshold = 0.5;
    public static double regionLowerBound = 0.0;
    public static double regionUpperBound = 1.0;

    private static final String[] strings;

    static {
        // The string table is stored as two encoded blobs of length-prefixed chunks.
        String[] decoded = new String[377];
        // Counts the decoded strings in the order they are produced; those positions are the
        // indexes that every strings[...] reference in this class relies on.
        int count = 0;
        String data = "";
        int length = "".length();
        // Length of the first chunk of the first blob. Every later chunk length is the character
        // right after the previous chunk.
        char chunkLength = '\u001a';
        int position = -1;
        // XOR key for the first blob; the second blob switches to 30.
        int key = 75;
        boolean secondBlob = false;
        // Each pass steps position past the length character (from −1 to 0 on the first pass) and
        // decodes chunkLength characters. It then either reads the next length or, at the end of a
        // blob, moves to the second blob, stopping once that one is done.
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            // Moves position to the character just after the chunk; if the blob still has
            // characters, that character is the next chunk's length and the loop's increment skips
            // past it.
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Resets the cursor for the second blob, with its own first chunk length and key.
            // Decoded strings continue at the same count, so the second blob's strings follow the
            // first blob's in the table.
            data = "";
            length = "".length();
            chunkLength = '\u0016';
            position = -1;
            key = 30;
            secondBlob = true;
        }
        // The table must be in place before the key and label assignments below read from it.
        strings = decoded;

        // Each key and label takes a fixed table index; these indexes stay valid only while the
        // blobs decode in the same order and count.
        keyLayer = strings[255];
        keyGlyph = strings[100];
        keyLock = strings[351];
        keyTag = strings[288];
        keyFrame = strings[33];
        keyScope = strings[132];
        keyBucket = strings[178];
        keyOrigin = strings[254];
        keyTitle = strings[101];
        keyUnit = strings[262];
        keyLabelAlt = strings[194];
        keyIndex = strings[61];
        keyName = strings[159];
        keyStyle = strings[295];
        keyCode = strings[361];
        keyOrder = strings[179];
        keySegment = strings[365];
        keyNote = strings[220];
        keyFlag = strings[154];
        keyRef = strings[41];
        keySuffix = strings[46];
        keySlot = strings[172];
        keyScale = strings[49];
        keySpan = strings[256];
        keyWeight = strings[78];
        keyTrail = strings[367];
        keyKind = strings[222];
        keyRegion = strings[9];
        keyCount = strings[5];
        keyMeta = strings[174];
        keyDepth = strings[37];
        keyPath = strings[326];
        keyTheme = strings[56];
        keyGroup = strings[225];
        keyVersion = strings[209];
        keyValue = strings[108];
        keyRange = strings[269];
        keyBounds = strings[75];
        keyAlias = strings[341];
        keyBase = strings[244];
        keyLabel = strings[265];
        keyPrefix = strings[212];
        keyMark = strings[314];
        keyCaption = strings[231];
        keyFormat = strings[354];
        keyTarget = strings[330];
        keyBorder = strings[169];
        keyHue = strings[251];
        keyTip = strings[107];
        keyStamp = strings[68];
        keyHint = strings[36];
        keyColor = strings[152];
        keyHeight = strings[315];
        keyFill = strings[347];
        keyId = strings[162];
        keyPoint = strings[134];
        keyWidth = strings[357];
        keyCluster = strings[245];
        keyShape = strings[104];
        keyWrap = strings[182];
        keyCell = strings[117];
        keyEdge = strings[364];
        keyLimit = strings[279];
        keyMember = strings[275];
        keyZone = strings[232];
        keyOffset = strings[219];
        keyMode = strings[14];
        keySeed = strings[192];

        labelA = strings[131];
        labelB = strings[29];
        labelC = strings[304];
        labelD = strings[181];
        labelE = strings[282];
        labelF = strings[243];
    }

    // Decodes one chunk of the encoded string table.
    private static String decode(String chunk, int key) {
        // Each character is XORed with key ^ mask, where mask cycles through seven constants
        // according to position mod 7; because XOR undoes itself, the chunk text depends on both
        // the blob key and each character's position.
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning matters because rangeFor compares its context argument with table strings by
        // reference. Interning makes a string literal with the same text the same object.
        return new String(chars).intern();
    }

    /**
     * Scans the ascending thresholds and returns the scale of the first threshold that x does not
     * exceed, or the last scale when x exceeds them all. With thresholds [0.5, 2.0] and values
     * [1.0, 3.0], x = 0.3 gives 1.0, x = 2.0 gives 3.0 and x = 7 gives 3.0. At least one loaded
     * pair is required, as the final lookup uses index size − 1.
     */
    public static double scaleFor(double x) {
        int idx = 0;
        for (double thresh : scaleThresholds) {
            if (x <= thresh) {
                return scaleValues.get(idx);
            }
            idx++;
        }
        return scaleValues.get(scaleValues.size() - 1);
    }

    /**
     * Range from −s to s where s = scaleFor(x); with the example above, x = 0.3 gives (−1.0, 1.0).
     */
    public static Range symmetricRange(double x) {
        double s = scaleFor(x);
        return new Range(-s, s);
    }

    /**
     * Removes every occurrence of two table strings from the label. String.replace works on
     * literal text, not on regular expressions.
     */
    public static String stripMarkers(String label) {
        return label.replace(strings[11], "").replace(strings[353], "");
    }

    /**
     * Each test is a plain, case-sensitive substring check for one table string.
     */
    public static boolean hasTagB(String l) { return l.contains(strings[139]); }
    public static boolean hasTagC(String l) { return l.contains(strings[127]); }
    public static boolean hasTagD(String l) { return l.contains(strings[98]); }
    public static boolean hasTagE(String l) { return l.contains(strings[137]); }
    public static boolean hasTagF(String l) { return l.contains(strings[91]); }
    public static boolean hasTagG(String l) { return l.contains(strings[273]); }
    public static boolean hasTagH(String l) { return l.contains(strings[228]); }
    public static boolean hasTagI(String l) { return l.contains(strings[320]); }

    /**
     * A null map turns grouping off, so every kind passes. A key whose list CollectionUtils
     * reports as empty allows nothing. Otherwise the kind must equal one listed name, ignoring
     * case.
     */
    private static boolean isAllowed(String key, String type) {
        if (groupsByName == null) return true;
        List<String> allowed = groupsByName.get(key);
        if (CollectionUtils.isEmpty(allowed)) return false;
        for (String name : allowed) if (name.equalsIgnoreCase(type)) return true;
        return false;
    }

    /**
     * A null region is never allowed; otherwise its kind goes through isAllowed.
     */
    public static boolean isAllowedFor(String key, BaseRegion region) {
        if (region == null) return false;
        return isAllowed(key, region.getKind());
    }

    /**
     * Lists the group names whose kind lists contain type, in HashMap iteration order, which is
     * unspecified. Unlike isAllowed, this match is case-sensitive, and the method returns null
     * rather than an empty list when no groups were loaded.
     */
    public static List<String> groupsContaining(String type) {
        if (groupsByName == null) return null;
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, List<String>> e : groupsByName.entrySet()) {
            if (!CollectionUtils.isEmpty(e.getValue()) && e.getValue().contains(type)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /**
     * Only marks the index stale; the rebuild itself happens on the next findOther or rebuildIndex
     * call.
     */
    public static void resetDirty() { indexDirty = true; }

    /**
     * Rebuilds nodeIndex from every registered group, but only when marked stale. A region's
     * partner key is one property or, failing that, a second one; regions without a key are left
     * out. Regions sharing a key fill the two slots of one pair in scan order.
     */
    public static void rebuildIndex() {
        if (!indexDirty) return;
        nodeIndex.clear();
        for (Group2 g : registeredNodes) {
            if (g == null) continue;
            List<BaseRegion> items = g.getRegions();
            if (CollectionUtils.isEmpty(items)) continue;
            for (BaseRegion n : items) {
                String p = (String) n.getProperty(strings[246]);
                if (p == null) {
                    p = (String) n.getProperty(strings[69]);
                    // A fallback value equal to the region's own name does not count as a partner
                    // key.
                    if (p != null && p.equals(n.getName())) p = null;
                }
                if (p == null) continue;
                BaseRegion[] pair = nodeIndex.get(p);
                if (pair == null) {
                    pair = new BaseRegion[2];
                    pair[0] = null;
                    pair[1] = null;
                    nodeIndex.put(p, pair);
                }
                // The first region for a key takes slot 0; every later one overwrites slot 1, so
                // only the first and the last survive.
                if (pair[0] == null) {
                    pair[0] = n;
                } else {
                    pair[1] = n;
                }
            }
        }
        // Cleared only after a complete scan; resetDirty sets it again.
        indexDirty = false;
    }

    /**
     * Returns node's partner: rebuilds the index if it is stale, derives node's key from one
     * property or a fallback property, then returns whichever slot of that key's pair is not node.
     * A null node, a node without a key, and an unknown key all give null.
     */
    public static BaseRegion findOther(BaseRegion node) {
        if (node == null) return null;
        if (indexDirty) rebuildIndex();
        String p = (String) node.getProperty(strings[246]);
        if (p == null) {
            p = (String) node.getProperty(strings[158]);
            if (p != null && p.equals(node.getName())) p = null;
        }
        if (p == null) return null;
        BaseRegion[] pair = nodeIndex.get(p);
        if (pair == null) return null;
        // If node is not in the pair at all, slot 0 is returned. If node is slot 0, slot 1 is
        // returned, which is null when only one region had the key.
        if (pair[0] != node) return pair[0];
        if (pair[1] != node) return pair[1];
        return null;
    }

    /**
     * Collects every region in the registered groups whose label property equals label exactly. It
     * returns null, not an empty list, when nothing matches, and it reads the groups directly
     * rather than through nodeIndex.
     */
    public static List<BaseRegion> findByLabel(String label) {
        List<BaseRegion> result = null;
        for (Group2 g : registeredNodes) {
            if (g == null) continue;
            List<BaseRegion> items = g.getRegions();
            if (CollectionUtils.isEmpty(items)) continue;
            for (BaseRegion n : items) {
                String l = (String) n.getProperty(strings[160]);
                if (l != null && l.equals(label)) {
                    if (result == null) result = new ArrayList<BaseRegion>();
                    result.add(n);
                }
            }
        }
        return result;
    }

    /**
     * Installs data as currentSettings and copies each recognised setting into its field. Absent
     * settings keep the field's earlier value, so consecutive loads layer on each other. Values
     * are cast to Double, Integer, Boolean or String, so a setting stored with another type throws
     * and stops the load partway. Order: scalar fields, type groups, slice labels, the four
     * sub-configurations, offsets, then the scale, range-pair, range and angle lists.
     */
    public static void load(PropertyMap data) {
        currentSettings = data;
        PropertyMap config = currentSettings;
        if (config.has(strings[16])) shadowRadius = (Double) currentSettings.get(strings[274]);
        // Angle settings come in degrees and are stored as cosine magnitudes: a setting of 60
        // gives |cos(60π/180)| = 0.5.
        if (config.has(strings[10])) cosLimitB = Math.abs(Math.cos((Double) currentSettings.get(strings[218]) * Math.PI / 180));
        if (config.has(strings[128])) cosLimitC = Math.abs(Math.cos((Double) currentSettings.get(strings[24]) * Math.PI / 180));
        if (config.has(strings[301])) cosLimitA = Math.abs(Math.cos((Double) currentSettings.get(strings[165]) * Math.PI / 180));
        if (config.has(strings[327])) zoomMax = (Double) currentSettings.get(strings[47]);
        if (config.has(strings[307])) zoomMin = (Double) currentSettings.get(strings[176]);
        if (config.has(strings[170])) smoothing = (Boolean) currentSettings.get(strings[253]);
        if (config.has(strings[331])) cacheSize = (Integer) currentSettings.get(strings[32]);
        if (config.has(strings[15])) epsilon = (Double) currentSettings.get(strings[147]);
        // Sets the fallback half-width by changing the shared fallbackRange in place, so 0.05
        // gives (−0.05, 0.05). A reserved entry in the range list further down can still replace
        // the object.
        if (config.has(strings[44])) {
            double fb = (Double) currentSettings.get(strings[201]);
            fallbackRange.x = -fb;
            fallbackRange.y = fb;
        }
        // Degree settings become radians here; a setting of 1.0 gives about 0.0174533.
        if (config.has(strings[277])) defaultAngle = (Double) currentSettings.get(strings[298]) * Math.PI / 180;
        if (config.has(strings[323])) rotationRad = (Double) currentSettings.get(strings[313]) * Math.PI / 180;
        if (config.has(strings[374])) spanLimit = (Double) currentSettings.get(strings[375]);
        if (config.has(strings[99])) marginA = (Double) currentSettings.get(strings[261]);
        if (config.has(strings[145])) marginB = (Double) currentSettings.get(strings[93]);
        if (config.has(strings[371])) rotationRadB = (Double) currentSettings.get(strings[349]) * Math.PI / 180;
        if (config.has(strings[355])) marginC = (Double) currentSettings.get(strings[142]);
        if (config.has(strings[83])) rangeDefaultA = (Double) currentSettings.get(strings[20]);
        if (config.has(strings[300])) rangeDefaultB = (Double) currentSettings.get(strings[8]);
        // Read before offsets is rebuilt further down, so a new unit step takes effect within the
        // same load.
        if (config.has(strings[193])) unitStep = (Double) currentSettings.get(strings[25]);
        if (config.has(strings[308])) gridStepA = (Double) currentSettings.get(strings[48]);
        if (config.has(strings[115])) gridStepB = (Double) currentSettings.get(strings[126]);
        if (config.has(strings[250])) gridStepC = (Double) currentSettings.get(strings[17]);
        if (config.has(strings[53])) gridStepD = (Double) currentSettings.get(strings[140]);
        if (config.has(strings[21])) labelA = (String) currentSettings.get(strings[236]);
        if (config.has(strings[334])) retryCount = (Integer) currentSettings.get(strings[358]);
        if (config.has(strings[70])) tolerance = (Double) currentSettings.get(strings[332]);
        if (config.has(strings[31])) minZoomA = (Double) currentSettings.get(strings[223]);
        if (config.has(strings[177])) minZoomB = (Double) currentSettings.get(strings[270]);

        // These settings go through getBoolean and getDouble with a default argument instead of a
        // cast.
        if (config.has(strings[42])) verbose = config.getBoolean(strings[280], false);
        if (config.has(strings[168])) maxZoomA = config.getDouble(strings[12], maxZoomA);
        if (config.has(strings[105])) maxZoomB = config.getDouble(strings[376], maxZoomB);
        if (config.has(strings[58])) frameRate = (Integer) currentSettings.get(strings[171]);
        if (config.has(strings[4])) barWidth = (Double) currentSettings.get(strings[293]);
        if (config.has(strings[278])) barHeight = (Double) currentSettings.get(strings[362]);
        if (config.has(strings[350])) barScale = (Double) currentSettings.get(strings[0]);
        if (config.has(strings[215])) tickCount = (Integer) currentSettings.get(strings[43]);
        if (config.has(strings[317])) tickStepA = (Integer) currentSettings.get(strings[333]);
        if (config.has(strings[289])) tickStepB = (Integer) currentSettings.get(strings[324]);
        if (config.has(strings[122])) tickStepC = (Integer) currentSettings.get(strings[237]);
        if (config.has(strings[149])) shadowOffset = (Double) currentSettings.get(strings[290]);
        // The colour is read as a float vector whose three components become red, green and blue.
        // Color's float constructor throws IllegalArgumentException for any component outside 0 to
        // 1.
        if (config.has(strings[64])) {
            Vector32 cf = config.getAs(strings[205], Vector32.class, new Vector32(0f, 150f/255f, 0f));
            accentColor = new Color(cf.getX(), cf.getY(), cf.getZ());
        }
        if (config.has(strings[50])) maxItems = (Integer) currentSettings.get(strings[344]);
        if (config.has(strings[338])) autoSave = (Boolean) currentSettings.get(strings[202]);
        if (config.has(strings[54])) scaleA = (Double) currentSettings.get(strings[321]);
        if (config.has(strings[264])) scaleB = (Double) currentSettings.get(strings[124]);
        if (config.has(strings[189])) scaleC = (Double) currentSettings.get(strings[211]);
        if (config.has(strings[198])) scaleD = (Double) currentSettings.get(strings[22]);
        if (config.has(strings[370])) scaleE = (Double) currentSettings.get(strings[30]);
        if (config.has(strings[113])) scaleF = (Double) currentSettings.get(strings[130]);
        if (config.has(strings[156])) scaleG = (Double) currentSettings.get(strings[88]);
        if (config.has(strings[150])) scaleH = (Double) currentSettings.get(strings[210]);
        if (config.has(strings[252])) scaleI = (Double) currentSettings.get(strings[85]);
        if (config.has(strings[62])) scaleJ = (Double) currentSettings.get(strings[266]);
        if (config.has(strings[226])) scaleK = (Double) currentSettings.get(strings[267]);
        if (config.has(strings[59])) scaleL = (Double) currentSettings.get(strings[281]);
        if (config.has(strings[296])) scaleM = (Double) currentSettings.get(strings[157]);
        if (config.has(strings[190])) scaleN = (Double) currentSettings.get(strings[26]);
        if (config.has(strings[167])) scaleO = (Double) currentSettings.get(strings[81]);
        if (config.has(strings[141])) scaleP = (Double) currentSettings.get(strings[60]);
        if (config.has(strings[322])) scaleQ = (Double) currentSettings.get(strings[161]);
        if (config.has(strings[259])) scaleR = (Double) currentSettings.get(strings[151]);
        if (config.has(strings[6])) scaleS = (Double) currentSettings.get(strings[67]);
        if (config.has(strings[325])) scaleT = (Double) currentSettings.get(strings[13]);
        if (config.has(strings[235])) scaleU = (Double) currentSettings.get(strings[207]);
        if (config.has(strings[2])) scaleV = (Double) currentSettings.get(strings[51]);
        if (config.has(strings[310])) scaleW = (Double) currentSettings.get(strings[329]);
        if (config.has(strings[316])) scaleX = (Double) currentSettings.get(strings[79]);
        if (config.has(strings[260])) scaleY = (Double) currentSettings.get(strings[35]);
        if (config.has(strings[291])) enableA = (Boolean) currentSettings.get(strings[103]);
        if (config.has(strings[292])) tiltA = (Double) currentSettings.get(strings[19]);
        if (config.has(strings[238])) tiltB = (Double) currentSettings.get(strings[216]);
        if (config.has(strings[229])) tiltC = (Double) currentSettings.get(strings[166]);
        if (config.has(strings[52])) tiltD = (Double) currentSettings.get(strings[94]);
        if (config.has(strings[73])) stepSmall = (Double) currentSettings.get(strings[305]);
        if (config.has(strings[135])) stepLarge = (Double) currentSettings.get(strings[230]);
        if (config.has(strings[214])) showGrid = config.getBoolean(strings[311], true);
        if (config.has(strings[71])) showAxes = config.getBoolean(strings[368], true);
        if (config.has(strings[164])) showLabels = config.getBoolean(strings[247], true);
        if (config.has(strings[240])) showTicks = config.getBoolean(strings[121], true);
        if (config.has(strings[123])) lineWidthA = (Integer) currentSettings.get(strings[345]);
        if (config.has(strings[356])) lineWidthB = (Integer) currentSettings.get(strings[102]);
        if (config.has(strings[155])) lineWidthC = (Integer) currentSettings.get(strings[239]);
        if (config.has(strings[173])) lineWidthD = (Integer) currentSettings.get(strings[110]);
        if (config.has(strings[112])) alphaA = (Double) currentSettings.get(strings[95]);
        if (config.has(strings[257])) alphaB = (Double) currentSettings.get(strings[233]);
        if (config.has(strings[284])) alphaC = (Double) currentSettings.get(strings[268]);
        if (config.has(strings[360])) alphaD = (Double) currentSettings.get(strings[196]);
        if (config.has(strings[146])) sampleA = (Integer) currentSettings.get(strings[96]);
        if (config.has(strings[342])) sampleB = (Integer) currentSettings.get(strings[109]);
        if (config.has(strings[80])) sampleC = (Integer) currentSettings.get(strings[114]);
        if (config.has(strings[258])) sampleD = (Integer) currentSettings.get(strings[183]);
        if (config.has(strings[263])) flagB = config.getBoolean(strings[318], false);
        if (config.has(strings[312])) minEpsilon = (Double) currentSettings.get(strings[340]);
        if (config.has(strings[18])) flagC = config.getBoolean(strings[283], false);

        // Type groups: when the setting is present the map is replaced, not merged. The value
        // splits into entries and each entry into exactly two parts. A part with one prefix gives
        // the group name and a part with another gives the kind list. Entries lacking either are
        // skipped.
        if (config.has(strings[28])) {
            groupsByName = new HashMap<String, List<String>>();
            String[] items = ((String) currentSettings.get(strings[111])).split("");
            if (items != null) {
                for (String item : items) {
                    if (CollectionUtils.isNullOrEmpty(item)) continue;
                    String[] parts = item.split("");
                    if (parts == null || parts.length != 2) continue;
                    String key = null, val = null;
                    for (int i = 0; i < 2; i++) {
                        String p = parts[i].trim();
                        if (!p.contains("")) continue;
                        String lp = p.toLowerCase();
                        if (lp.startsWith(strings[38])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[90])) key = kv[1].trim();
                            continue;
                        }
                        if (lp.startsWith(strings[120])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[337])) val = kv[1].trim();
                        }
                    }
                    // Both a group name and a kind list are required. Kinds are trimmed before
                    // storing, and a later entry with the same name replaces an earlier one.
                    if (CollectionUtils.isNullOrEmpty(key) || CollectionUtils.isNullOrEmpty(val)) continue;
                    if (!val.contains("")) val += "";
                    String[] types = val.split("");
                    if (types == null || types.length == 0) continue;
                    List<String> tlist = new ArrayList<String>();
                    for (String t : types) tlist.add(t.trim());
                    if (!CollectionUtils.isEmpty(tlist)) groupsByName.put(key, tlist);
                }
            }
        }

        // Slice labels: each entry becomes a name. An entry containing a marker is split into a
        // name and a second part. If that part starts with a given prefix, the text after the
        // prefix becomes the slice's label.
        if (config.has(strings[136])) {
            String[] labels = ((String) currentSettings.get(strings[339])).split("");
            sliceNames = new String[labels.length];
            sliceLabels = new String[labels.length];
            // Every slot starts with the same default label, so names given without one still have
            // a label.
            for (int i = 0; i < sliceLabels.length; i++) sliceLabels[i] = strings[57];
            for (int i = 0; i < sliceNames.length; i++) {
                String lbl = labels[i].trim();
                if (lbl.contains(strings[335])) {
                    String[] parts = lbl.split(strings[84]);
                    sliceNames[i] = parts[0].trim();
                    if (parts[1].trim().startsWith(strings[328])) {
                        sliceLabels[i] = parts[1].substring(strings[184].length()).trim();
                    }
                } else {
                    sliceNames[i] = lbl;
                }
            }
            // BaseRegion receives these same array objects, so later changes to either array are
            // seen by both; the first name becomes BaseRegion's default slice name.
            BaseRegion.sliceNames = sliceNames;
            BaseRegion.sliceLabels = sliceLabels;
            BaseRegion.defaultSliceName = sliceNames[0];
        }

        // Each sub-configuration goes through the same five steps: a name list stored under one
        // key, extra properties parsed into the map, section records, a nested map, and a separate
        // array of names. The map is created lazily by whichever of the first three steps runs.
        if (currentSettings.has(strings[348])) {
            if (primaryConfig == null) primaryConfig = new PropertyMap();
            primaryConfig.put(strings[116], ((String) currentSettings.get(strings[39])).split(""));
        }
        if (currentSettings.has(strings[303])) {
            if (primaryConfig == null) primaryConfig = new PropertyMap();
            primaryConfig.parse((String) currentSettings.get(strings[86]));
        }
        if (currentSettings.has(strings[195])) {
            if (primaryConfig == null) primaryConfig = new PropertyMap();
            String val = (String) currentSettings.get(strings[106]);
            if (val != null) {
                // The parsed sections are copied into an ArrayList because getPrimaryRecords casts
                // the stored value to ArrayList, whatever collection parseSections returns.
                ArrayList<PropertyMap> records = new ArrayList<>(ConfigParser.parseSections(val));
                primaryConfig.put(strings[352], records);
            }
        }
        // This step does not create primaryConfig, so it needs one of the three steps above to
        // have run in this or an earlier load.
        if (currentSettings.has(strings[175])) {
            PropertyMap sub = ConfigParser.parseMap((String) currentSettings.get(strings[125]));
            primaryConfig.put(strings[7], sub);
        }
        if (currentSettings.has(strings[45])) {
            primaryNames = ((String) currentSettings.get(strings[297])).split("");
        }

        if (currentSettings.has(strings[163])) {
            if (tertiaryConfig == null) tertiaryConfig = new PropertyMap();
            tertiaryConfig.put(strings[116], ((String) currentSettings.get(strings[309])).split(""));
        }
        if (currentSettings.has(strings[191])) {
            if (tertiaryConfig == null) tertiaryConfig = new PropertyMap();
            tertiaryConfig.parse((String) currentSettings.get(strings[306]));
        }
        if (currentSettings.has(strings[34])) {
            if (tertiaryConfig == null) tertiaryConfig = new PropertyMap();
            String val = (String) currentSettings.get(strings[82]);
            if (val != null) {
                ArrayList<PropertyMap> records = new ArrayList<>(ConfigParser.parseSections(val));
                tertiaryConfig.put(strings[352], records);
            }
        }
        // Like the primary nested map, this step needs tertiaryConfig to have been created already
        // by an earlier step.
        if (currentSettings.has(strings[180])) {
            PropertyMap sub = ConfigParser.parseMap((String) currentSettings.get(strings[276]));
            tertiaryConfig.put(strings[7], sub);
        }
        if (currentSettings.has(strings[153])) {
            secondaryNames = ((String) currentSettings.get(strings[188])).split("");
        }

        if (currentSettings.has(strings[285])) {
            if (secondaryConfig == null) secondaryConfig = new PropertyMap();
            secondaryConfig.put(strings[116], ((String) currentSettings.get(strings[199])).split(""));
        }
        if (currentSettings.has(strings[1])) {
            if (secondaryConfig == null) secondaryConfig = new PropertyMap();
            secondaryConfig.parse((String) currentSettings.get(strings[272]));
        }
        if (currentSettings.has(strings[234])) {
            if (secondaryConfig == null) secondaryConfig = new PropertyMap();
            String val = (String) currentSettings.get(strings[138]);
            if (val != null) {
                ArrayList<PropertyMap> records = new ArrayList<>(ConfigParser.parseSections(val));
                secondaryConfig.put(strings[352], records);
            }
        }
        // Needs secondaryConfig to exist already; this step does not create it.
        if (currentSettings.has(strings[372])) {
            PropertyMap sub = ConfigParser.parseMap((String) currentSettings.get(strings[133]));
            secondaryConfig.put(strings[7], sub);
        }
        if (currentSettings.has(strings[72])) {
            tertiaryNames = ((String) currentSettings.get(strings[359])).split("");
        }

        if (currentSettings.has(strings[89])) {
            if (quaternaryConfig == null) quaternaryConfig = new PropertyMap();
            quaternaryConfig.put(strings[116], ((String) currentSettings.get(strings[227])).split(""));
        }
        if (currentSettings.has(strings[242])) {
            if (quaternaryConfig == null) quaternaryConfig = new PropertyMap();
            quaternaryConfig.parse((String) currentSettings.get(strings[224]));
        }
        if (currentSettings.has(strings[241])) {
            if (quaternaryConfig == null) quaternaryConfig = new PropertyMap();
            String val = (String) currentSettings.get(strings[217]);
            if (val != null) {
                ArrayList<PropertyMap> records = new ArrayList<>(ConfigParser.parseSections(val));
                quaternaryConfig.put(strings[352], records);
            }
        }
        // Needs quaternaryConfig to exist already; this step does not create it.
        if (currentSettings.has(strings[65])) {
            PropertyMap sub = ConfigParser.parseMap((String) currentSettings.get(strings[92]));
            quaternaryConfig.put(strings[7], sub);
        }
        if (currentSettings.has(strings[369])) {
            quaternaryNames = ((String) currentSettings.get(strings[40])).split("");
        }

        // Rebuilt on every load from the current unitStep, using the multiples −30, −10, −1, 0, 1,
        // 10 and 30. With unitStep 0.002 the outer offsets are ±0.06.
        offsets = new Offsets(
                -30.0F * (float) unitStep, -10.0F * (float) unitStep, -(float) unitStep,
                0.0F,
                (float) unitStep, 10.0F * (float) unitStep, 30.0F * (float) unitStep);

        // Scale table: cleared and rebuilt from entries that each hold a threshold part and a
        // scale part. Infinity marks a value that was not found, so an entry is kept only when
        // both parts parse to finite values. Unparsable numbers throw NumberFormatException and
        // end the load.
        if (config.has(strings[129])) {
            scaleThresholds.clear();
            scaleValues.clear();
            String[] entries = ((String) currentSettings.get(strings[186])).split("");
            if (entries != null) {
                for (String item : entries) {
                    if (CollectionUtils.isNullOrEmpty(item)) continue;
                    String[] parts = item.split("");
                    if (parts == null || parts.length != 2) continue;
                    double threshold = Double.POSITIVE_INFINITY, scale = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < 2; i++) {
                        String p = parts[i].trim();
                        if (!p.contains("")) continue;
                        String lp = p.toLowerCase();
                        if (lp.startsWith(strings[74])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[221])) threshold = Double.parseDouble(kv[1].trim());
                            continue;
                        }
                        if (lp.startsWith(strings[3])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[249])) scale = Double.parseDouble(kv[1].trim());
                        }
                    }
                    // Insertion sort: the pair goes before the first larger threshold, or at the
                    // end. Loading (2.0, 3.0), (0.5, 1.0), (2.0, 4.0) gives thresholds [0.5, 2.0,
                    // 2.0] and values [1.0, 3.0, 4.0]. An equal threshold lands after the existing
                    // one, so scaleFor finds the earlier scale first.
                    if (threshold != Double.POSITIVE_INFINITY && scale != Double.POSITIVE_INFINITY) {
                        int insertIdx = -1;
                        for (int i = 0; i < scaleThresholds.size(); i++) {
                            if (threshold < scaleThresholds.get(i)) { insertIdx = i; break; }
                        }
                        if (insertIdx != -1) {
                            scaleThresholds.add(insertIdx, threshold);
                            scaleValues.add(insertIdx, scale);
                        } else {
                            scaleThresholds.add(threshold);
                            scaleValues.add(scale);
                        }
                    }
                }
            }
        }

        // Range pairs per type, replaced wholesale. The value part holds one or two ranges, each
        // written as two space-separated numbers. A single range serves for both members, so "0.1
        // 0.2" gives a TypePair of (0.1, 0.2) and (0.1, 0.2).
        if (config.has(strings[206])) {
            rangePairsByName.clear();
            String[] entries = ((String) currentSettings.get(strings[203])).split("");
            if (entries != null) {
                for (String item : entries) {
                    if (CollectionUtils.isNullOrEmpty(item)) continue;
                    String[] parts = item.split("");
                    if (parts == null || parts.length != 2) continue;
                    String key = null;
                    TypePair pair = null;
                    for (int i = 0; i < 2; i++) {
                        String p = parts[i].trim();
                        if (!p.contains("")) continue;
                        String lp = p.toLowerCase();
                        if (lp.startsWith(strings[87])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[77])) key = kv[1].trim();
                            continue;
                        }
                        if (lp.startsWith(strings[249])) {
                            String[] kv = p.split("");
                            String[] segs = kv[1].split(strings[148]);
                            String[] parts2 = segs[0].trim().split(" ");
                            double x1 = Double.parseDouble(parts2[0].trim());
                            double y1 = Double.parseDouble(parts2[1].trim());
                            Range r2, r1 = new Range(x1, y1);
                            if (segs.length == 1) {
                                r2 = r1;
                            } else {
                                parts2 = segs[1].trim().split(" ");
                                double x2 = Double.parseDouble(parts2[0].trim());
                                double y2 = Double.parseDouble(parts2[1].trim());
                                r2 = new Range(x2, y2);
                            }
                            pair = new TypePair(r1, r2);
                        }
                    }
                    // Keys are lowercased so that rangeFor's lowercase lookup matches; a later
                    // entry for the same type replaces the earlier one.
                    if (!CollectionUtils.isNullOrEmpty(key) && pair != null) {
                        rangePairsByName.put(key.toLowerCase(), pair);
                    }
                }
            }
        }

        // Named ranges use the same entry format, with one range per name. A name equal to a
        // reserved table string, ignoring case, replaces fallbackRange itself instead of adding a
        // map entry.
        if (config.has(strings[363])) {
            rangesByName.clear();
            String[] entries = ((String) currentSettings.get(strings[97])).split("");
            if (entries != null) {
                for (String item : entries) {
                    if (CollectionUtils.isNullOrEmpty(item)) continue;
                    String[] parts = item.split("");
                    if (parts == null || parts.length != 2) continue;
                    String key = null;
                    Range range = null;
                    for (int i = 0; i < 2; i++) {
                        String p = parts[i].trim();
                        if (!p.contains("")) continue;
                        String lp = p.toLowerCase();
                        if (lp.startsWith(strings[77])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[77])) key = kv[1].trim();
                            continue;
                        }
                        if (lp.startsWith(strings[249])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[249])) {
                                String[] nums = kv[1].trim().split(" ");
                                range = new Range(Double.parseDouble(nums[0].trim()), Double.parseDouble(nums[1].trim()));
                            }
                        }
                    }
                    if (!CollectionUtils.isNullOrEmpty(key) && range != null) {
                        if (strings[200].equalsIgnoreCase(key)) {
                            fallbackRange = range;
                        } else {
                            rangesByName.put(key.toLowerCase(), range);
                        }
                    }
                }
            }
        }

        // Named angles are given in degrees and stored in radians through GeometryUtil.toRadians.
        // An entry with a name but no readable value stores 0, and a reserved name sets
        // defaultAngle instead of adding an entry.
        if (config.has(strings[204])) {
            anglesByName.clear();
            String[] entries = ((String) currentSettings.get(strings[271])).split("");
            if (entries != null) {
                for (String item : entries) {
                    if (CollectionUtils.isNullOrEmpty(item)) continue;
                    String[] parts = item.split("");
                    if (parts == null || parts.length != 2) continue;
                    String key = null;
                    double angle = 0;
                    for (int i = 0; i < 2; i++) {
                        String p = parts[i].trim();
                        if (!p.contains("")) continue;
                        String lp = p.toLowerCase();
                        if (lp.startsWith(strings[77])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[77])) key = kv[1].trim();
                            continue;
                        }
                        if (lp.startsWith(strings[249])) {
                            String[] kv = p.split("");
                            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(strings[249])) {
                                angle = GeometryUtil.toRadians(Double.parseDouble(kv[1].trim()));
                            }
                        }
                    }
                    if (CollectionUtils.isNullOrEmpty(key)) continue;
                    if (strings[346].equalsIgnoreCase(key)) {
                        defaultAngle = angle;
                    } else {
                        anglesByName.put(key.toLowerCase(), angle);
                    }
                }
            }
        }
    }

    /**
     * Shows a named angle in degrees rounded to three decimals; π/4 radians gives "45.0".
     */
    public static String formatRadians(String key) {
        double a = angleFor(key);
        double d = (double) Math.round(GeometryUtil.toDegrees(a) * pixelsPerUnit) / pixelsPerUnit;
        return d + "";
    }

    /**
     * Case-insensitive lookup of a named angle in radians; a null or unknown name gives
     * defaultAngle.
     */
    public static double angleFor(String key) {
        if (key == null) return defaultAngle;
        String k = key.toLowerCase();
        if (anglesByName.containsKey(k)) return anglesByName.get(k);
        return defaultAngle;
    }

    /**
     * Returns one member of the type's range pair, chosen by context: two table strings select
     * aaSeq, a third selects structure, and any other context gives null. A type with no pair gets
     * a fresh (−epsilon, epsilon) range. Context is compared by reference, so it matches only when
     * the caller passes the same interned string object, such as a literal with identical text.
     */
    public static Range rangeFor(String context, String type) {
        String t = type != null ? type.toLowerCase() : "";
        TypePair zones = rangePairsByName.get(t);
        if (zones == null) return new Range(-epsilon, epsilon);
        if (context == strings[336] || context == strings[286]) return zones.aaSeq();
        if (context == strings[27]) return zones.structure();
        return null;
    }

    /**
     * Case-insensitive named range; a null or unknown name returns the shared fallbackRange object
     * itself, not a copy.
     */
    public static Range rangeByName(String key) {
        if (key == null) return fallbackRange;
        String k = key.toLowerCase();
        if (rangesByName.containsKey(k)) return rangesByName.get(k);
        return fallbackRange;
    }

    /**
     * The primary accessors return null, defaultSize, or true for enabled when load never created
     * primaryConfig. Each casts the stored value to the type load put under that key.
     */
    public static String[] getPrimaryLabels() {
        if (primaryConfig == null) return null;
        return (String[]) primaryConfig.get(strings[116]);
    }
    /**
     * Parses the size entry as an int; a value that is not a number throws NumberFormatException.
     */
    public static int getPrimarySize() {
        if (primaryConfig == null) return defaultSize;
        if (!primaryConfig.has(strings[319])) return defaultSize;
        return Integer.parseInt((String) primaryConfig.get(strings[197]));
    }
    /**
     * Enabled unless the flag entry equals a table string, ignoring case; a missing map or flag
     * counts as enabled.
     */
    public static boolean isPrimaryEnabled() {
        if (primaryConfig == null) return true;
        if (primaryConfig.has(strings[118]) && ((String) primaryConfig.get(strings[144])).equalsIgnoreCase(strings[185])) return false;
        return true;
    }
    public static String getPrimaryTitle() {
        if (primaryConfig == null) return null;
        return (String) primaryConfig.get(strings[373]);
    }
    /**
     * Returns the stored list itself, so the caller's changes alter the configuration.
     */
    public static ArrayList<PropertyMap> getPrimaryRecords() {
        if (primaryConfig == null) return null;
        return (ArrayList<PropertyMap>) primaryConfig.get(strings[352]);
    }
    public static PropertyMap getPrimarySub() {
        if (primaryConfig == null) return null;
        return (PropertyMap) primaryConfig.get(strings[7]);
    }
    /**
     * The secondary accessors mirror the primary ones over secondaryConfig.
     */
    public static String[] getSecondaryLabels() {
        if (secondaryConfig == null) return null;
        return (String[]) secondaryConfig.get(strings[187]);
    }
    public static int getSecondarySize() {
        if (secondaryConfig == null) return defaultSize;
        if (!secondaryConfig.has(strings[197])) return defaultSize;
        return Integer.parseInt((String) secondaryConfig.get(strings[197]));
    }
    public static boolean isSecondaryEnabled() {
        if (secondaryConfig == null) return true;
        if (secondaryConfig.has(strings[144]) && ((String) secondaryConfig.get(strings[144])).equalsIgnoreCase(strings[287])) return false;
        return true;
    }
    public static String getSecondaryTitle() {
        if (secondaryConfig == null) return null;
        return (String) secondaryConfig.get(strings[248]);
    }
    public static ArrayList<PropertyMap> getSecondaryRecords() {
        if (secondaryConfig == null) return null;
        return (ArrayList<PropertyMap>) secondaryConfig.get(strings[352]);
    }
    public static PropertyMap getSecondarySub() {
        if (secondaryConfig == null) return null;
        return (PropertyMap) secondaryConfig.get(strings[7]);
    }
    /**
     * The quaternary accessors mirror the primary ones; none of the ...For dispatch methods below
     * selects quaternaryConfig.
     */
    public static String[] getQuaternaryLabels() {
        if (quaternaryConfig == null) return null;
        return (String[]) quaternaryConfig.get(strings[116]);
    }
    public static int getQuaternarySize() {
        if (quaternaryConfig == null) return defaultSize;
        if (!quaternaryConfig.has(strings[197])) return defaultSize;
        return Integer.parseInt((String) quaternaryConfig.get(strings[197]));
    }
    public static boolean isQuaternaryEnabled() {
        if (quaternaryConfig == null) return true;
        if (quaternaryConfig.has(strings[144]) && ((String) quaternaryConfig.get(strings[144])).equalsIgnoreCase(strings[287])) return false;
        return true;
    }
    public static String getQuaternaryTitle() {
        if (quaternaryConfig == null) return null;
        return (String) quaternaryConfig.get(strings[373]);
    }
    public static ArrayList<PropertyMap> getQuaternaryRecords() {
        if (quaternaryConfig == null) return null;
        return (ArrayList<PropertyMap>) quaternaryConfig.get(strings[352]);
    }
    public static PropertyMap getQuaternarySub() {
        if (quaternaryConfig == null) return null;
        return (PropertyMap) quaternaryConfig.get(strings[7]);
    }
    /**
     * The tertiary accessors mirror the primary ones over tertiaryConfig.
     */
    public static String[] getTertiaryLabels() {
        if (tertiaryConfig == null) return null;
        return (String[]) tertiaryConfig.get(strings[116]);
    }
    public static int getTertiarySize() {
        if (tertiaryConfig == null) return defaultSize;
        if (!tertiaryConfig.has(strings[197])) return defaultSize;
        return Integer.parseInt((String) tertiaryConfig.get(strings[197]));
    }
    public static boolean isTertiaryEnabled() {
        if (tertiaryConfig == null) return true;
        if (tertiaryConfig.has(strings[144]) && ((String) tertiaryConfig.get(strings[144])).equalsIgnoreCase(strings[287])) return false;
        return true;
    }
    public static String getTertiaryTitle() {
        if (tertiaryConfig == null) return null;
        return (String) tertiaryConfig.get(strings[373]);
    }
    public static ArrayList<PropertyMap> getTertiaryRecords() {
        if (tertiaryConfig == null) return null;
        return (ArrayList<PropertyMap>) tertiaryConfig.get(strings[343]);
    }
    public static PropertyMap getTertiarySub() {
        if (tertiaryConfig == null) return null;
        return (PropertyMap) tertiaryConfig.get(strings[366]);
    }
    /**
     * Shows rotationRad in degrees with three decimals; the default π/180 gives "1.0".
     */
    public static String formatRotationRad() {
        double d = (double) Math.round(rotationRad * 180.0 / Math.PI * pixelsPerUnit) / pixelsPerUnit;
        return d + "";
    }

    /**
     * A null from rangeFor, caused by an unmatched context, becomes an empty string.
     */
    public static String formatRangeFor(String context, String type) {
        return formatRange(rangeFor(context, type));
    }
    public static String formatRangeByName(String key) {
        return formatRange(rangeByName(key));
    }
    /**
     * Shows a range in thousandths. A symmetric range prints as one magnitude after a prefix, any
     * other as low, separator, high, and both forms end with the same suffix. (−0.05, 0.05) prints
     * the prefix then 50; (−0.02, 0.05) prints −20 and 50.
     */
    public static String formatRange(Range range) {
        if (range == null) return "";
        // Exact floating-point equality: bounds that differ only by rounding error take the
        // low-and-high form.
        if (range.x == -range.y) {
            int val = (int) (1000L * Math.round(Math.abs(range.x) * pixelsPerUnit) / 1000.0F);
            return strings[76] + val + strings[66];
        }
        int low = (int) (1000L * Math.round(range.x * pixelsPerUnit) / 1000.0F);
        int high = (int) (1000L * Math.round(range.y * pixelsPerUnit) / 1000.0F);
        return low + strings[23] + high + strings[66];
    }

    /**
     * Each shows one stored value through formatNumber.
     */
    public static String formatGapM() { return formatNumber(spanLimit); }
    public static String formatGap() { return formatNumber(marginA); }
    public static String formatGapN() { return formatNumber(marginB); }
    public static String formatRangeOf(double val) { return formatRange(symmetricRange(val)); }
    public static String formatGapP() { return formatNumber(marginC); }
    /**
     * node must not be null, since its value is read directly.
     */
    public static String formatNode(BaseRegion node) { return formatNumber(node.getValue()); }
    public static String formatGapD() { return formatNumber(rangeDefaultB); }
    public static String formatUnitStep() { return formatNumber(unitStep); }

    /**
     * Shows a value in thousandths followed by a suffix: 0.005 gives 5 and 0.05 gives 50, while
     * either infinity gives an empty string. The int cast saturates beyond about 2.1 million
     * thousandths.
     */
    public static String formatNumber(double val) {
        if (val == Double.POSITIVE_INFINITY || val == Double.NEGATIVE_INFINITY) return "";
        int i = (int) (1000L * Math.round(val * pixelsPerUnit) / 1000.0);
        return i + strings[63];
    }

    public static String formatRotationRadB() {
        double d = (double) Math.round(rotationRadB * 180.0 / Math.PI * pixelsPerUnit) / pixelsPerUnit;
        return d + "";
    }

    /**
     * Picks a sub-configuration by type. The switch on hashCode narrows the candidates and equals
     * confirms the match, because different strings can share a hash. One type selects secondary,
     * another selects tertiary, and every other type falls back to primary. A null type throws
     * NullPointerException at hashCode.
     */
    public static String[] getLabelsFor(String type) {
        switch (type.hashCode()) {
            case 1117485280:
                if (type.equals(strings[119])) return getSecondaryLabels();
                break;
            case 2048542086:
                if (type.equals(strings[143])) return getTertiaryLabels();
                break;
            default:
                break;
        }
        return getPrimaryLabels();
    }
    /**
     * Same dispatch as getLabelsFor; each case's compared string belongs to this method, so a new
     * type must be added to each dispatcher separately.
     */
    public static boolean isEnabledFor(String type) {
        switch (type.hashCode()) {
            case 1117485280:
                if (type.equals(strings[213])) return isSecondaryEnabled();
                break;
            case 2048542086:
                if (type.equals(strings[143])) return isTertiaryEnabled();
                break;
            default:
                break;
        }
        return isPrimaryEnabled();
    }
    /**
     * Same dispatch pattern, with its own hash constant and compared strings for the secondary
     * case.
     */
    public static int getSizeFor(String type) {
        switch (type.hashCode()) {
            case 1708914125:
                if (type.equals(strings[294])) return getSecondarySize();
                break;
            case 2048542086:
                if (type.equals(strings[55])) return getTertiarySize();
                break;
            default:
                break;
        }
        return getPrimarySize();
    }
    public static String getTitleFor(String type) {
        switch (type.hashCode()) {
            case 1117485280:
                if (type.equals(strings[213])) return getSecondaryTitle();
                break;
            case 2048542086:
                if (type.equals(strings[143])) return getTertiaryTitle();
                break;
            default:
                break;
        }
        return getPrimaryTitle();
    }
    public static ArrayList<PropertyMap> getRecordsFor(String type) {
        switch (type.hashCode()) {
            case 1117485280:
                if (type.equals(strings[213])) return getSecondaryRecords();
                break;
            case 2048542086:
                if (type.equals(strings[143])) return getTertiaryRecords();
                break;
            default:
                break;
        }
        return getPrimaryRecords();
    }
    public static PropertyMap getSubFor(String type) {
        switch (type.hashCode()) {
            case 1117485280:
                if (type.equals(strings[213])) return getSecondarySub();
                break;
            case 2048542086:
                if (type.equals(strings[143])) return getTertiarySub();
                break;
            default:
                break;
        }
        return getPrimarySub();
    }
    /**
     * Returns the unparsed string setting for the type's kind straight from currentSettings rather
     * than from a sub-configuration.
     */
    public static String getRawFor(String type) {
        switch (type.hashCode()) {
            case 1117485280:
                if (type.equals(strings[213])) return (String) currentSettings.get(strings[299]);
                break;
            case 2048542086:
                if (type.equals(strings[143])) return (String) currentSettings.get(strings[302]);
                break;
            default:
                break;
        }
        return (String) currentSettings.get(strings[208]);
    }

    /**
     * Registered views in insertion order, kept free of equal duplicates by register.
     */
    private static final List<Object> views = new ArrayList<>();

    /** Registers a view that shows settings of this kind (a row editor of a page). */
    public static void register(final Object view) {
        // contains uses equals, so a view equal to one already registered is not added again.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes views changes the
     * registry.
     */
    public static List<Object> getViews() {
        return views;
    }

    /** The placement of a page's camera: a matrix of floats. */
    public static class Category extends org.jogamp.vecmath.Matrix4f {
        private static final long serialVersionUID = 1L;
    }

    /** A position of floats taken from a point. */
    public static class Coordinate extends org.jogamp.vecmath.Point3f {
        private static final long serialVersionUID = 1L;

        /**
         * Copies the three components of t.
         */
        public Coordinate(final org.jogamp.vecmath.Tuple3f t) {
            super(t);
        }
    }

    /** A point of floats (a position in the view, a preview point of an export). */
    public static class Point32 extends geometry.Vector34 {

        public Point32() {
        }

        public Point32(float x, float y, float z) {
            super(x, y, z);
        }

        public Point32(org.jogamp.vecmath.Tuple3f t) {
            super(t);
        }
    }
}
