package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Settings2 {

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int DEFAULT_LIMIT = 18;
    public static PropertyMap settings;
    public static float scale;
    public static boolean enabled;
    public static double rate;
    public static double threshold;
    public static double weight;
    public static double decay;
    public static String[] characters;
    public static PropertyMap source;
    private static final String[] stringTable;
    public static void load(PropertyMap props) {
         Settings2.source = props;
        if (Settings2.source.contains(Settings2.stringTable[5])) {
            if (Settings2.settings == null) {
                 Settings2.settings = new PropertyMap();
            }
            final PropertyMap target = Settings2.settings;
            final String[] stringTable = Settings2.stringTable;
            target.put(stringTable[19], ((String)Settings2.source.get(stringTable[35])).split(""));
        }
        if (Settings2.source.contains(Settings2.stringTable[12])) {
            if (Settings2.settings == null) {
                 Settings2.settings = new PropertyMap();
            }
             Settings2.settings.setName((String)Settings2.source.get(Settings2.stringTable[14]));
        }
        if (Settings2.source.contains(Settings2.stringTable[11])) {
            if (Settings2.settings == null) {
                 Settings2.settings = new PropertyMap();
            }
            final String value = (String)Settings2.source.get(Settings2.stringTable[15]);
            if (value != null) {
                final ArrayList list = ConfigParser.parseList(value);
                Settings2.settings.put(Settings2.stringTable[20], list);
            }
        }
        if (Settings2.source.contains(Settings2.stringTable[27])) {
            final PropertyMap he = ConfigParser.parseMap((String)Settings2.source.get(Settings2.stringTable[30]));
            Settings2.settings.put(Settings2.stringTable[25], he);
        }
        if (Settings2.source.contains(Settings2.stringTable[16])) {
            Settings2.settings.put((Object)Settings2.stringTable[18], (Object)(String)Settings2.source.get(Settings2.stringTable[8]));
        }
        if (Settings2.source.contains(Settings2.stringTable[22])) {
            Settings2.characters = ((String)Settings2.source.get(Settings2.stringTable[23])).split("");
        }
        if (Settings2.source.contains(Settings2.stringTable[29])) {
             Settings2.scale = (float)(double)Settings2.source.get(Settings2.stringTable[6]);
        }
        if (Settings2.source.contains(Settings2.stringTable[10])) {
             Settings2.rate = (double)Settings2.source.get(Settings2.stringTable[2]);
        }
        if (Settings2.source.contains(Settings2.stringTable[28])) {
             Settings2.threshold = (double)Settings2.source.get(Settings2.stringTable[17]);
        }
        if (Settings2.source.contains(Settings2.stringTable[0])) {
             Settings2.weight = (double)Settings2.source.get(Settings2.stringTable[1]);
        }
        if (Settings2.source.contains(Settings2.stringTable[9])) {
             Settings2.decay = (double)Settings2.source.get(Settings2.stringTable[3]);
        }
         Settings2.enabled = Settings2.source.getBoolean(Settings2.stringTable[33], true);
    }
    public static String[] getNames() {
        if (Settings2.settings == null) {
            return null;
        }
        return (String[])Settings2.settings.get(Settings2.stringTable[36]);
    }
    public static int getLimit() {
        if (Settings2.settings == null) {
            return 18;
        }
        if (Settings2.settings.contains(Settings2.stringTable[7])) {
            return Integer.parseInt((String)Settings2.settings.get(Settings2.stringTable[34]));
        }
        return 18;
    }
    public static boolean isActive() {
        if (Settings2.settings == null) {
            return true;
        }
        return (!Settings2.settings.contains(Settings2.stringTable[24]) || !((String)Settings2.settings.get(Settings2.stringTable[26])).equalsIgnoreCase(Settings2.stringTable[4]));
    }
    /** The run mark that a task sequence tests as it is made. No step of this program records it, so it stays unset (false). */
    public static boolean isFlagSet() {
        return false;
    }
    /** Marks the settings active or not, as isActive reads them. */
    public static void setActive(final boolean active) {
        if (Settings2.settings == null) {
            Settings2.settings = new PropertyMap();
        }
        Settings2.settings.put(Settings2.stringTable[24], Boolean.TRUE);
        Settings2.settings.put(Settings2.stringTable[26], active ? "" : Settings2.stringTable[4]);
    }
    public static String getLabel() {
        if (Settings2.settings == null) {
            return null;
        }
        return (String)Settings2.settings.get(Settings2.stringTable[32]);
    }
    public static String getTitle() {
        if (Settings2.settings == null) {
            return null;
        }
        return (String)Settings2.settings.get(Settings2.stringTable[13]);
    }
    public static ArrayList<PropertyMap> getEntries() {
        if (Settings2.settings == null) {
            return null;
        }
        return (ArrayList<PropertyMap>)Settings2.settings.get(Settings2.stringTable[31]);
    }
    public static PropertyMap getOptions() {
        if (Settings2.settings == null) {
            return null;
        }
        return (PropertyMap)Settings2.settings.get(Settings2.stringTable[21]);
    }
    // Settings of the item tables, the exports and the detail panel.

    /** The item groups whose tables the main window shows. */
    public static final List<ItemGroup> groups = new ArrayList<>();
    /** The settings of the table that is being built. */
    public static PropertyMap currentConfig = new PropertyMap();
    public static String[] exportColumns = new String[0];
    public static String[] filterExportColumns = new String[0];
    public static String[] otherExportColumns = new String[0];
    public static Integer dimensionWidth = 50;
    public static Integer dimensionHeight = 50;
    private static boolean indexDirty;

    /** Marks the item index as outdated; it is rebuilt when next needed. */
    public static void markIndexDirty() {
        indexDirty = true;
    }

    public static boolean isIndexDirty() {
        return indexDirty;
    }

    private static String[] flags;

    /** The flags of the item editing dialog; null unless set. */
    public static String[] getFlags() {
        return flags;
    }

    /** The settings of the table of an item group, stored under the group's key; empty when there are none. */
    public static PropertyMap selectConfig(String key) {
        Object config = settings == null ? null : settings.get(key);
        return config instanceof PropertyMap map ? map : new PropertyMap();
    }

    /** The columns of the table of an item group: a comma separated list in its settings. */
    public static String[] selectNames(String key) {
        return ConfigParser.parseList(selectConfig(key).getString("columns", "")).toArray(new String[0]);
    }

    /** Whether the table of an item group shows the names of its columns. */
    public static boolean selectEnabled(String key) {
        return selectConfig(key).getBoolean("showColumnNames", true);
    }

    /** How many rows the table of an item group shows at once. */
    public static int selectCount(String key) {
        return selectConfig(key).getInt("rows", 18);
    }

    /** The vector columns of the table of an item group. */
    public static ArrayList<String> selectItems(String key) {
        return ConfigParser.parseList(selectConfig(key).getString("vectors", ""));
    }

    /** The setting of that key as it was read, or null. */
    public static String readRawSetting(String key) {
        return source == null ? null : source.getString(key, null);
    }

    /** Whether the program keeps its settings beside itself rather than in the user's folder. */
    public static boolean isPortable() {
        return source != null && source.getBoolean("portable", false);
    }

    /** Whether the angle of that property reads the same turned by half a turn. */
    public static boolean isSymmetric(String key) {
        return settings != null && ConfigParser.parseList(settings.getString("symmetric", "")).contains(key);
    }

    /** Whether the item is of that type: its type key or its category. */
    public static boolean matchesItem(String type, Document3 item) {
        return type.equalsIgnoreCase(item.getTypeKey()) || type.equalsIgnoreCase(item.getCategory());
    }

    /** The other item of the same name in the item groups, or null. */
    public static Document3 findPeerItem(Document3 item) {
        List<Document3> peers = new ArrayList<>();
        for (ItemGroup group : groups) {
            group.forEach(other -> {
                if (other != item && other.getName() != null && other.getName().equals(item.getName())) {
                    peers.add(other);
                }
            });
        }
        return peers.isEmpty() ? null : peers.get(0);
    }

    private static String formatSetting(String key, double factor, String unit) {
        if (settings == null || !settings.contains(key)) {
            return "";
        }
        return String.format("%.3f", settings.getDouble(key, 0.0) * factor) + unit;
    }

    public static String formatSmallLimit() {
        return formatSetting("smallLimit", 1.0, "");
    }

    public static String formatStepSize() {
        return formatSetting("stepSize", 1.0, "");
    }

    public static String formatRangeLimit() {
        return formatSetting("rangeLimit", 1.0, "");
    }

    public static String formatAngleRadians() {
        return formatSetting("angleTolerance", 1.0, " rad");
    }

    public static String formatAngleDegrees() {
        return formatSetting("angleTolerance", 180.0 / Math.PI, " deg");
    }

    public static String formatAngleTolerance() {
        return formatSetting("angleTolerance", 180.0 / Math.PI, "\u00b0");
    }

    /** The time limit in milliseconds, in the unit of the key. */
    public static String formatMillis(String unitKey) {
        return formatSetting("timeLimit", 1.0, " " + unitKey);
    }

    public static String formatRangeFor(Object measure) {
        return formatSetting("range." + measure, 1.0, "");
    }

    public static String formatBoundsFor(String type, String name) {
        return formatSetting("bounds." + type + "." + name, 1.0, "");
    }

    /** The span setting with the given number of decimals. */
    public static String formatSpan(int digits) {
        if (settings == null || !settings.contains("span")) {
            return "";
        }
        return String.format("%." + Math.max(0, digits) + "f", settings.getDouble("span", 0.0));
    }

    /** The value of the item as it is shown. */
    public static String formatItemValue(Document3 item) {
        Object value = item.getProperty("value");
        return value == null ? "" : value.toString();
    }

    static {
        // Decodes the string table from two encoded blocks; each chunk is XORed with
        // the block key and a rotating seven-value mask, and the character after a
        // chunk gives the length of the next one.
        final String[] table = new String[37];
        int n = 0;
        String s = "";
        int n2 = s.length();
        char c = '\f';
        int n3 = -1;
        int n4 = 126;
        boolean secondBlock = false;
        while (true) {
            ++n3;
            final char[] charArray = s.substring(n3, n3 + c).toCharArray();
            int n8 = 0;
            do {
                int n9;
                switch (n8 % 7) {
                    case 0: {
                        n9 = 112;
                        break;
                    }
                    case 1: {
                        n9 = 27;
                        break;
                    }
                    case 2: {
                        n9 = 87;
                        break;
                    }
                    case 3: {
                        n9 = 119;
                        break;
                    }
                    case 4: {
                        n9 = 10;
                        break;
                    }
                    case 5: {
                        n9 = 68;
                        break;
                    }
                    default: {
                        n9 = 58;
                        break;
                    }
                }
                charArray[n8] = (char)(charArray[n8] ^ (n4 ^ n9));
            } while (++n8 < charArray.length);
            table[n++] = new String(charArray).intern();
            if ((n3 += c) < n2) {
                c = s.charAt(n3);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            s = "";
            n2 = s.length();
            c = '\u0015';
            n3 = -1;
            n4 = 57;
        }
        stringTable = table;
         Settings2.scale = 0.005f;
         Settings2.rate = 0.01;
         Settings2.threshold = 0.5;
         Settings2.weight = 0.2;
         Settings2.decay = 0.5;
         Settings2.enabled = true;
         Settings2.source = new PropertyMap();
    }

    public static boolean isEnabled() {
        return Settings2.enabled;
    }

    public static void setEnabled(final boolean enabled) {
        Settings2.enabled = enabled;
    }

    private static final Settings2 INSTANCE = new Settings2();

    /** The settings of the running program. */
    public static Settings2 getInstance() {
        return INSTANCE;
    }

    /** The context the settings apply to. */
    public AppContext4 getContext() {
        return AppContext4.getInstance();
    }
}
