/*
 * Holds build metadata in static fields. The static initializer decodes a table of 33 strings,
 * then derives the data path, the file name and a default build date and summary from that table
 * and from Config.info's name. Later, readManifest or parseBuildProperties overwrites buildDate
 * and summary: readManifest uses one manifest section's attributes, and parseBuildProperties uses
 * version numbers from Properties plus the current time. manifestText stays null until
 * readManifest finds that section.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {

    public static final String subDir;
    public static final String fileName;
    public static final Path dataPath;
    private static final String tagName;
    private static final String emptyValue = "";
    private static String buildDate;
    private static String summary;
    private static String manifestText;
    public static final boolean enabled = true;
    /**
     * Filled once by the static initializer; every lookup below indexes into it, so indices must
     * stay below 33.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from two encoded blocks.
        final String[] decoded = new String[33];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first segment; each later segment's length is read from the char that
        // follows the previous segment.
        char partLength = 9;
        // Starts at -1 because the loop pre-increments pos to step over a length char, so the
        // first segment begins at 0.
        int pos = -1;
        int key = 54;
        boolean lastBlock = false;
        while (true) {
            pos++;
            final char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, where the mask cycles through seven
                // constants by position, so index 7 reuses the mask of index 0.
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // If chars remain, the char at pos gives the next segment's length, and the next pass
            // skips it via pos++.
            if ((pos += partLength) < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first block is used up, the loop switches to the second block with its own
            // key and first length; lastBlock ends the loop when that block runs out.
            encoded = "";
            length = encoded.length();
            partLength = 10;
            pos = -1;
            key = 120;
            lastBlock = true;
        }
        // The lookups below read the table, so they must come after this assignment.
        strings = decoded;
        tagName = strings[18];
        fileName = strings[22];
        final String name = Config.info.getName();
        // subDir ends with Config.info's name, so dataPath changes with the configured name.
        subDir = strings[17] + name;
        dataPath = Paths.get(strings[6], subDir);
        buildDate = strings[31];
        summary = strings[20];
    }

    /**
     * Returns the manifest attributes read by readManifest, sorted, one per line.
     */
    public static String getManifestText() {
        return manifestText;
    }

    public static String getLabel() {
        return strings[12];
    }

    public static String getPrefix() {
        return "";
    }

    public static String getBuildDate() {
        return buildDate;
    }

    public static String getSummary() {
        return summary;
    }

    private BuildInfo() {}

    /**
     * Reads data from Manifest.
     *
     * @param manifest Manifest obtained from the jar/executable file.
     */
    public static void readManifest(final Manifest manifest) {
        System.out.println(strings[25]);
        // Only whether items is null matters below: null makes a recognized key also fill the
        // fields after it.
        final Item[] items = Registry.getItems();
        // Only one named section is read; without it manifestText, summary and version are left
        // untouched.
        final Attributes attributes = manifest.getEntries().get(strings[14]);
        String builder = strings[8];
        String creator = emptyValue;
        String version = null;
        if (attributes != null) {
            final List<String> list = new ArrayList<>(attributes.size());
            for (final Map.Entry<Object, Object> entry : attributes.entrySet()) {
                final String key = entry.getKey().toString();
                final String value = entry.getValue().toString();
                list.add(key + strings[19] + value);
                // Without items the value also fills the fields that follow it.
                if (key.equals(strings[24])) {
                    buildDate = value;
                    if (items != null) {
                        continue;
                    }
                    creator = value;
                    builder = value;
                    version = value;
                } else if (key.equals(strings[10])) {
                    creator = value;
                    if (items != null) {
                        continue;
                    }
                    builder = value;
                    version = value;
                } else if (key.equals(strings[26])) {
                    builder = value;
                    if (items != null) {
                        continue;
                    }
                    version = value;
                } else if (key.equals(strings[21])) {
                    version = value;
                }
            }
            // Sorting in natural String order makes manifestText independent of the attribute
            // map's iteration order.
            list.sort((Comparator<String>) (o1, o2) -> o1.compareTo(o2));
            manifestText = String.join("\n", list);
            // builder defaults to strings[8] and creator to empty when their keys are absent.
            summary = String.format(strings[9], builder, creator);
        }
        // version is only set inside the loop; a non-empty one is appended to summary through the
        // strings[15] template.
        if (version != null) {
            if (!version.equals(emptyValue))
                summary = String.format(strings[15], summary, version);
        }
    }

    public static void loadBuildProperties(final Properties properties, final Properties gitInfo, final Properties enums) {
        parseBuildProperties(properties, enums);
    }

    /**
     * Reads data from Properties objects.
     *
     * @param properties Properties in the form of a key-value map.
     * @param enums Properties holding the build number.
     */
    public static void parseBuildProperties(final Properties properties, final Properties enums) {
        // Each value must parse as an int; otherwise NumberFormatException is thrown before
        // summary or buildDate changes.
        final int versionMajor = Integer.parseInt(properties.getProperty(strings[13], emptyValue));
        final int versionMinor = Integer.parseInt(properties.getProperty(strings[29], emptyValue));
        final int versionRev = Integer.parseInt(properties.getProperty(strings[27], emptyValue));
        final int versionBuild = Integer.parseInt(enums.getProperty(strings[32], emptyValue));
        final String tag = properties.getProperty(strings[30], emptyValue);
        // The strings[7] template takes the three version parts from properties and the build
        // number from enums.
        summary = String.format(strings[7], versionMajor, versionMinor, versionRev, versionBuild);
        if (tag != null)
            if (!tag.equals(emptyValue))
                summary = String.format(strings[11], summary, tag);
        // The build date is the current time formatted with pattern strings[2], not a value read
        // from properties.
        buildDate = new SimpleDateFormat(strings[2]).format(new Date());
        // The suffix is appended last, after any tag.
        summary += strings[1];
    }
}
