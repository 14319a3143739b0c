/*
 * Holds the settings of one point-processing run as public mutable fields, plus a
 * keyword-to-number table. Field initializers give one set of defaults, and createDefault builds
 * an instance with different ones, notably a null outputPath, sampleCount 128, iterationLimit 200,
 * and verbose and strict turned off. groupSource and currentGroup go together: setGroupSource and
 * createDefault set both, taking the first match from LayoutFormat.find.
 */
package unnamed;

import engine.FilterQuality;
import imaging.ImageMode;
import engine.ScaleMode;
import geometry.Point2;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ScanSettings {

    public static final float COARSE_TOLERANCE = 0.003f;
    public static final float FINE_TOLERANCE = 0.001f;
    private static final int DEFAULT_POINT_LIMIT = 2500;
    public List<ScanReader> entries;
    /**
     * DEFAULT_PATH is a static field, so it is ready before any instance field initializer runs.
     */
    public Path outputPath = Paths.get(DEFAULT_PATH);
    public String prefix;
    public Path cachePath;
    public Point2 origin;
    public int retryCount;
    public double scale;
    public String label;
    public float minDistance;
    public float maxDistance;
    public FilterPointQuality quality = FilterQuality.octreeFilterPointQuality;
    public ImageMode colorSpace = ScaleMode.SamplingMode;
    public int octaves;
    public int passes;
    public int batchCount;
    public int threads;
    public int sampleCount = 200;
    public int pointLimit = 2500;
    public int iterationLimit = 500;
    public boolean useCache;
    public boolean enabled = true;
    public Predicate<DepthKey> filter = null;
    public short kind = 0;
    public PointSchema groupSource;
    public IndexStrategy mode = IndexStrategy.UNDEFINED;
    private int level;
    public PointIndex handler;
    public Date startedAt = null;
    public PointFormat currentGroup;
    /** The box the tree is built in, when the user gives one; the points' box otherwise. */
    public PointIndex<?> bounds;
    /** Keeps the points outside the clip volumes of the input. */
    public Predicate<PointRecord> pointFilter = null;
    public EncodingOptions encoding;
    public short packetCount;
    /** Whether the grid of the nodes is written, and indexed. */
    public boolean writeGrid;
    public boolean indexGrid;

    /** The points a node is wide. */
    public void setBufferSize(int size) {
        this.sampleCount = size;
    }

    /** The prefix of the names of the output, cut to the length. */
    public void setNamePrefix(String name, int maxLength) {
        // Clamps both ends: a negative maxLength gives "", and a maxLength past the end keeps the
        // whole name; "points" with 3 gives "poi". A null name gives "".
        this.prefix = name == null ? "" : name.substring(0, Math.min(name.length(), Math.max(0, maxLength)));
    }

    public void setEncoding(EncodingOptions encoding) {
        this.encoding = encoding;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private final Map<String, Integer> keywordCache = new HashMap<>();

    /**
     * Keys are stored lowercased, and the previous value for that key is returned, as Map.put
     * does; when CollectionUtils.isEmpty reports the keyword empty, nothing is stored and null is
     * returned.
     */
    public Integer registerKeyword(String keyword, int value) {
        if (!CollectionUtils.isEmpty(keyword))
            return this.keywordCache.put(keyword.toLowerCase(), value);
        return null;
    }

    /**
     * Returns the value of a stored key that the lowercased keyword starts with, or level when
     * none does. HashMap order is unspecified, so if both "ab" and "abc" are stored, "abcd" may
     * get either value.
     */
    public int lookupKeyword(String keyword) {

        int[] flags = Loader.getFlags();

        if (!CollectionUtils.isEmpty(keyword)) {
            Iterator<Map.Entry<String, Integer>> iter = this.keywordCache.entrySet().iterator();
            // without flags the first hasNext check is skipped
            boolean checkNext = flags != null;
            while (true) {
                if (checkNext) {
                    if (!iter.hasNext())
                        break;
                    checkNext = false;
                } else {
                    Map.Entry<String, Integer> entry = iter.next();
                    if (keyword.toLowerCase().startsWith(entry.getKey()))
                        return entry.getValue();
                    checkNext = true;
                }
            }
        }
        return this.level;
    }

    public boolean verbose = true;
    public boolean strict = true;
    /**
     * 2147483648 is 2^31, one past Integer.MAX_VALUE, hence the long; 5242880 below is 5 × 1024 ×
     * 1024.
     */
    public long memoryLimit = 2147483648L;
    public long chunkLimit = 5242880L;
    public Consumer<String> logConsumer = s -> {};

    private static final String DEFAULT_PATH = decode("");

    // decodes an encoded string constant
    private static String decode(String inputString) {
        // XORs each char with 73 XORed with a key picked by position modulo 7, and interns the
        // result.
        char[] chars = inputString.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 7;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 99;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (73 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static ScanSettings createDefault() {
        ScanSettings set = new ScanSettings();
        // Overrides outputPath with null, so a caller that needs an output path must set one.
        set.entries = null;
        set.outputPath = null;
        set.prefix = "";
        set.cachePath = null;
        set.origin = new Point2(0.0, 0.0);
        set.scale = 0D;
        set.minDistance = COARSE_TOLERANCE;
        set.maxDistance = FINE_TOLERANCE;
        set.octaves = 4;
        set.passes = 2;
        int[] flags = Loader.getFlags();
        set.batchCount = 1;
        set.useCache = true;
        set.iterationLimit = 200;
        set.sampleCount = 128;
        set.enabled = true;
        // Two fewer than the available processors; with 8 this gives 6.
        set.threads = Runtime.getRuntime().availableProcessors() - 2;
        // The default filter keeps only keys whose index is not -1.
        set.filter = k -> k.getIndex() != -1;
        set.colorSpace = ScaleMode.SamplingMode;
        set.groupSource = PointLayouts.buildLayout(true, 0, false, 4);
        // Takes the first result of LayoutFormat.find for the layout built above, the same step
        // setGroupSource uses.
        set.currentGroup = LayoutFormat.find(set.groupSource, 0, PointLayouts.recordType)[0];
        set.kind = 0;
        set.mode = IndexStrategy.UNDEFINED;
        set.startedAt = new Date();
        set.verbose = false;
        set.strict = false;
        set.memoryLimit = 2147483648L;
        if (flags == null) {
            // Config options are set only when Loader.getFlags() returned null.
            Config.setOptions(new String[4]);
        }
        return set;
    }

    public void setGroupSource(PointSchema pfSource) {
        // Going through this setter rather than the field keeps currentGroup derived from the new
        // layout.
        this.groupSource = pfSource;
        this.currentGroup = LayoutFormat.find(this.groupSource, 0, PointLayouts.recordType)[0];
    }

}
