package unnamed;

import annot.Nullable;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigParser {
    public static final String sectionPrefix;
    public static final String entryPrefix;
    public static final String pairSeparator;

    private static final String[] lookupTable;
    private ConfigParser() {
    }

    public static List<String> collectPrefixedValues(@Nullable String[] rawValues) {
        String[] flags = RuntimeFlags.current();
        if (rawValues == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String rawValue : rawValues) {
            String[] rawValueArray = rawValue.replace("\t", "").trim().split("");
            for (String str : rawValueArray) {
                String[] valueArray = str.trim().split("");
                if (valueArray.length < 2) {
                    continue;
                }
                String token = valueArray[0].trim();
                String value = valueArray[1];
                if (valueArray.length > 2) {
                    for (int i = 2; i < valueArray.length; i++) {
                        value += "" + valueArray[i];
                    }
                }
                value = value.trim();
                if (lookupTable[6].equals(token)) {
                    String prefixedValue = lookupTable[20] + value;
                    if (Messages.isValid(prefixedValue)) {
                        values.add(new Messages(prefixedValue).toString());
                        if (flags != null) {
                            values.add(value);
                        }
                    } else {
                        values.add(value);
                    }
                }
            }
        }
        return values;
    }

    public static List<String> collectValues(@Nullable String[] rawValues) {
        RuntimeFlags.current();
        if (rawValues == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String rawValue : rawValues) {
            String[] rawValueArray = rawValue.replace("\t", "").trim().split("");
            for (String str : rawValueArray) {
                String[] valueArray = str.trim().split("");
                if (valueArray.length < 2) {
                    continue;
                }
                String token = valueArray[0].trim();
                StringBuilder readableValues = new StringBuilder();
                readableValues.append(valueArray[1]);
                if (valueArray.length > 2) {
                    for (int i = 2; i < valueArray.length; i++) {
                        readableValues.append("" + valueArray[i]);
                    }
                }
                String value = readableValues.toString().trim();
                if (lookupTable[25].equals(token)) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    public static String[] collectValueArray(@Nullable String[] rawValues) {
        RuntimeFlags.current();
        if (rawValues == null) {
            return null;
        }
        List<String> values = collectValues(rawValues);
        String[] valueArray = new String[values.size()];
        int x = 0;
        for (String value : values) {
            valueArray[x] = value.trim();
            x++;
        }
        return valueArray;
    }

    public static String[] collectPrefixedArray(@Nullable String[] rawValues) {
        RuntimeFlags.current();
        if (rawValues == null) {
            return null;
        }
        List<String> values = collectPrefixedValues(rawValues);
        String[] valueArray = new String[values.size()];
        int x = 0;
        for (String value : values) {
            valueArray[x] = value.trim();
            x++;
        }
        return valueArray;
    }

    public static ValueMap parseSettings(@Nullable String[] rawValues) {
        String[] flags = RuntimeFlags.current();
        if (rawValues == null) {
            return null;
        }
        ValueMap values = new ValueMap();

        for (String rawValue : rawValues) {
            String[] rawValueArray = rawValue.replace("\t", "").trim().split("");
            String key = null;
            int value = -1;
            for (int entryIndex = 0; entryIndex < rawValueArray.length; entryIndex++) {
                String str = rawValueArray[entryIndex];
                String[] valueArray = str.trim().split(lookupTable[11]);
                if (valueArray.length != 2) {
                    continue;
                }

                String token = valueArray[0].trim();
                String result = valueArray[1].trim();
                if (lookupTable[25].equals(token)) {
                    key = result;
                    if (flags == null) {
                        continue;
                    }
                } else if (!lookupTable[16].equals(token)) {
                    continue;
                }
                value = Integer.parseInt(result);
                values.set(key, value);
            }
        }
        return values;
    }

    public static ValueMap parseOptions(@Nullable String[] rawValues) {
        String[] flags = RuntimeFlags.current();
        if (rawValues == null) {
            return null;
        }
        ValueMap values = new ValueMap();

        for (String rawValue : rawValues) {
            String[] rawValueArray = rawValue.replace("\t", "").trim().split("");
            String key = null;
            Object value = null;
            for (String s : rawValueArray) {
                String[] valueArray = s.trim().split("");
                if (valueArray.length != 2) {
                    continue;
                }

                String token = valueArray[0].trim();
                String result = valueArray[1].trim();
                if (lookupTable[24].equals(token)) {
                    key = result;
                    if (flags == null) {
                        continue;
                    }
                } else if (!lookupTable[8].equals(token)) {
                    continue;
                }
                values.put(key, result);
            }
        }
        return values;
    }

    public static ArrayList<ValueMap> parseSections(String rawValues) {
        if (rawValues == null) {
            return null;
        }
        ArrayList<ValueMap> sections = new ArrayList<>();
        Object lastToken = null;
        ValueMap lastSection = null;

        String[] rawValueArray = (rawValues
                .replace("\n", " "))
                .replace("\t", "")
                .split("");

        for (String rawValue : rawValueArray) {
            String[] lineArray = rawValue.split("");

            for (String line : lineArray) {
                String[] valueArray = line.split("");
                String token = valueArray[0].trim();
                String result = null;

                if (valueArray.length > 1) {
                    result = valueArray[1];
                    for (int i = 2; i < valueArray.length; i++) {
                        result += "" + valueArray[i];
                    }
                    result = result.trim();
                }

                if (result == null) {
                    continue;
                }

                if (lookupTable[5].equals(token)) {
                    String title = result;
                    ValueMap section = new ValueMap();

                    section.set(lookupTable[14], new ValueMap());
                    sections.add(section);
                    section.put(lookupTable[7], title);
                    lastSection = section;
                } else if (lookupTable[1].equals(token)) {
                    String[] parts = result.split("");
                    for (String part : parts) {
                        String[] pair = part.trim().split("");
                        String keyName = pair[0].trim();
                        String keyContents = null;
                        if (pair.length > 1) {
                            keyContents = pair[1].trim();
                        }
                        if (keyContents != null) {
                            ((ValueMap) lastSection.get(lookupTable[14])).put(keyName, keyContents);
                        }
                    }
                }
            }
        }
        return sections;
    }

    public static ValueMap parseTree(String rawValues) {
        if (rawValues == null) {
            return null;
        }
        ValueMap section = new ValueMap();
        ValueMap lastSection = null;

        String[] valueArray = rawValues.split("");
        for (String s : valueArray) {
            String[] lineArray = s.split("");
            String token = lineArray[0].trim();
            String result = null;
            if (lineArray.length > 1) {
                result = lineArray[1];
                for (int i = 2; i < lineArray.length; i++) {
                    result += "" + lineArray[i];
                }
                result = result.trim();
            }

            if (result == null) {
                continue;
            }

            if (lookupTable[9].equals(token)) {
                String[] parts = result.split("");
                for (String part : parts) {
                    String[] pair = part.trim().split("");
                    String keyName = pair[0].trim();
                    String keyContents = null;
                    if (pair.length > 1) {
                        keyContents = pair[1].trim();
                    }
                    if (keyContents != null) {
                        ((ValueMap) lastSection.get(lookupTable[14])).put(keyName, keyContents);
                    }
                }
            } else if (lookupTable[3].equals(token)) {
                String title = result;
                ValueMap subSection = new ValueMap();

                subSection.set(lookupTable[13], new ValueMap());
                section.set(title, subSection);
                lastSection = subSection;
            } else if (lookupTable[15].equals(token)) {
                lastSection.put(lookupTable[0], result);
            }
        }
        return section;
    }

    public static ValueMap rebuildConfig(ValueMap values) {
        String title = (String) values.get(lookupTable[4]);
        String contents = (String) values.get(lookupTable[22]);
        String sections = (String) values.get(lookupTable[19]);
        String tree = (String) values.get(lookupTable[2]);
        return buildConfig(title, contents, sections, tree);
    }

    public static ValueMap buildConfig(String title, String contents, String sections, String tree) {
        ValueMap values = new ValueMap();
        if (!CollectionUtils.isEmpty(title)) {
            String[] titleArray = title.split("");
            values.set(lookupTable[21], titleArray);
        }
        if (!CollectionUtils.isEmpty(contents)) {
            values.setText(contents);
        }
        if (!CollectionUtils.isEmpty(sections)) {
            ArrayList<ValueMap> sectionList = parseSections(sections);
            values.set(lookupTable[18], sectionList);
        }
        if (!CollectionUtils.isEmpty(tree)) {
            ValueMap section = parseTree(tree);
            values.set(lookupTable[17], section);
        }
        return values;
    }

    /** Reads a settings file of "key=value" lines; null when it cannot be read. */
    public static ValueMap parse(String filePath) {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(filePath))) {
            properties.load(in);
        } catch (IOException | RuntimeException e) {
            Log.logger.warn("Cannot read " + filePath + ": " + e.getMessage());
            return null;
        }
        return new ValueMap(properties);
    }

    /** The comma separated items of the value, trimmed. */
    public static ArrayList<String> parseList(String value) {
        ArrayList<String> items = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!item.isBlank()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** The "key=value" pairs of the value, separated by semicolons. */
    public static PropertyMap parseMap(String value) {
        PropertyMap map = new PropertyMap();
        for (String pair : value.split(";")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                map.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
            }
        }
        return map;
    }

    /** The shown name of each column ("key" or "key:type"): its message when there is one, else its key. */
    public static PropertyMap readColumnNames(String[] columns) {
        PropertyMap names = new PropertyMap();
        for (String column : columns) {
            String key = column.split(":")[0].trim();
            names.put(key, Messages.isValid(key) ? Messages.get(key) : key);
        }
        return names;
    }

    /** The type of each column ("key:type"); String when the column gives none. */
    public static PropertyMap readPropertyTypes(String[] columns) {
        PropertyMap types = new PropertyMap();
        for (String column : columns) {
            String[] parts = column.split(":");
            types.put(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "String");
        }
        return types;
    }

    static {
        String[] lookupstmp = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 125;
        boolean secondPart = false;

        // Each encoded string holds length-prefixed chunks; the second string uses another key
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int x = 0;
            // chunks of at most one char are decoded once before the bound is checked
            boolean checkBound = chars.length > 1;
            while (!checkBound || x < chars.length) {
                int mask = 0;
                switch (x % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[x] = (char) (chars[x] ^ (key ^ mask));
                x++;
                checkBound = true;
            }
            lookupstmp[count++] = (new String(chars)).intern();

            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0005';
            position = -1;
            key = 81;
            secondPart = true;
        }

        lookupTable = lookupstmp;
        pairSeparator = lookupTable[12];
        entryPrefix = lookupTable[23];
        sectionPrefix = lookupTable[10];
    }
}
