/*
 * Builds and takes apart texture key strings made of a prefix, a base name and marker substrings
 * for mirroring, shadow, variant, number, overlay and backface. The constructor reads a name back
 * into flags, variant, index and cleaned names, while the static buildKey assembles a key from
 * those parts. lookupValue and isInAngleRange use buildKey to query a ValueMap with progressively
 * shorter keys. A static debug flag shared by all callers changes the variant suffix that buildKey
 * and buildVariant append, so the same arguments can give different keys depending on the last
 * setDebugMode call.
 */
package unnamed;

import geometry.Point2;

public class TextureKey {
    
    /**
     * The name with markers and id removed by cleanName; lookupByInfo uses it as the key name.
     */
    public String baseName;
    public String rawName;
    /**
     * Keeps whatever normalizeName leaves in its (true, false) form, including the variant
     * suffixes.
     */
    public String displayName;
    public boolean isMirrored;
    public boolean isFlipped;
    public boolean isHidden;
    public boolean isOutlined;
    public boolean isBackface;
    /**
     * -1 when neither variant marker is present; if both are, 2 wins because it is tested last.
     */
    public int variant;
    /**
     * -1 when the name has no number marker.
     */
    public int index;
    public boolean isLocked;
    
    /**
     * Static and shared by every caller; it changes the suffix that buildKey and buildVariant emit
     * for variant 1.
     */
    private static boolean debugMode = false;
    private static final String[] STRINGS;

    // Decodes the string table holding the name markers and key parts
    static {
        String[] strings = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int position = -1;
        int key = 91;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            position = -1;
            key = 5;
        }
        STRINGS = strings;
    }
    
    /**
     * Every field comes from substring tests on the raw name, so a marker appearing anywhere, even
     * inside the base name, sets its flag; a null name throws.
     */
    public TextureKey(String name) {
        rawName = name;
        isMirrored = rawName.contains(STRINGS[31]);
        isFlipped = rawName.contains(STRINGS[15]);
        isHidden = rawName.contains(STRINGS[32]);
        variant = -1;
        if (rawName.contains(STRINGS[10])) variant = 1;
        if (rawName.contains(STRINGS[2])) variant = 2;
        index = parseNumber(rawName);
        isOutlined = rawName.contains(STRINGS[29]);
        isBackface = rawName.contains(STRINGS[25]);
        baseName = cleanName(rawName);
        displayName = normalizeName(rawName, true, false);
        isLocked = rawName.contains(STRINGS[14]);
    }
    
    /** The key of the name with its markers, variant and number (see {@link #buildKey}). */
    public static TextureKey create(String name, int variant, int index, boolean shadow, boolean mirror, boolean back, boolean overlay, boolean backface) {
        return new TextureKey(buildKey(name, variant, index, shadow, mirror, back, overlay, backface));
    }

    public static TextureKey fromName(String name) {
        return new TextureKey(name);
    }

    /**
     * String.split treats STRINGS[27] and STRINGS[20] as regular expressions, and the text between
     * them is parsed as the number, so a non-integer there throws NumberFormatException. The
     * prefix added to s is cut off again before parsing, so only the raw text reaches parseInt.
     */
    public static int parseNumber(String name) {
        int n = -1;
        String s = "";
        if (name.contains(STRINGS[33])) {
            String[] parts = name.split(STRINGS[27]);
            s = STRINGS[33] + parts[1].split(STRINGS[20])[0];
            n = Integer.parseInt(s.substring(STRINGS[33].length()));
            s += "";
        }
        return n;
    }
    
    /**
     * Returns STRINGS[33] followed by the text between the STRINGS[22] and STRINGS[24] splits, or
     * an empty string when STRINGS[4] is absent; both split arguments are regular expressions.
     */
    public static String extractId(String name) {
        String result = "";
        if (name.contains(STRINGS[4])) {
            String[] parts = name.split(STRINGS[22]);
            String idPart = parts[1].split(STRINGS[24])[0];
            result = STRINGS[33] + idPart;
            result += "";
        }
        return result;
    }
    
    /**
     * Always strips STRINGS[16] and STRINGS[3]. preserveWater false also strips the two variant
     * suffixes, and removeStates false strips the id from extractId, so passing true keeps the id.
     */
    public static String normalizeName(String name, boolean preserveWater, boolean removeStates) {
        String normalized = name.replace(STRINGS[16], "").replace(STRINGS[3], "");
        if (!preserveWater) {
            normalized = normalized.replace(STRINGS[17], "").replace(STRINGS[21], "");
        }
        if (!removeStates) {
            String id = extractId(name);
            // When extractId finds nothing it returns an empty string, and replacing that with an
            // empty string leaves the name unchanged.
            normalized = normalized.replace(id, "");
        }
        return normalized;
    }
    
    /**
     * Removes the overlay, backface, both variant suffixes and the shadow suffix STRINGS[19], plus
     * four other markers and the id; each replace covers every occurrence.
     */
    public static String cleanName(String name) {
        String id = extractId(name);
        return name.replace(STRINGS[16], "")
                .replace(STRINGS[3], "")
                .replace(STRINGS[17], "")
                .replace(STRINGS[21], "")
                .replace(STRINGS[12], "")
                .replace(STRINGS[23], "")
                .replace(STRINGS[8], "")
                .replace(STRINGS[19], "")
                .replace(STRINGS[26], "")
                .replace(id, "");
    }
    
    /**
     * Every key starts with STRINGS[0]. A name equal to STRINGS[5], or the back flag, picks a
     * short form that leaves the name out, while the general form adds the name and every suffix
     * in a fixed order. For example, a plain name with shadow true, variant 2, index 3, overlay
     * and backface true and mirror false gives STRINGS[0] + name + STRINGS[19] + STRINGS[21] +
     * STRINGS[33] + 3 + STRINGS[16] + STRINGS[3].
     */
    public static String buildKey(String name, int variant, int index, boolean shadow, boolean mirror, boolean back, boolean overlay, boolean backface) {
        String key = STRINGS[0];
        if (STRINGS[5].equals(name)) {
            key += STRINGS[11];
            // Variant 1 adds STRINGS[17], plus STRINGS[21] in debug mode; variant 2 adds
            // STRINGS[21] alone; any other value, -1 included, adds nothing.
            if (variant == 1) {
                key += STRINGS[17];
                if (isDebugMode()) {
                    key += STRINGS[21];
                }
            } else if (variant == 2) {
                key += STRINGS[21];
            }
            // An index of -1 means no number; any other value, negatives included, is appended in
            // decimal.
            if (index != -1) {
                key += STRINGS[33] + index + "";
            }
            return key;
        } else if (back) {
            key += STRINGS[6];
            if (variant == 1) {
                key += STRINGS[17];
                if (isDebugMode()) {
                    key += STRINGS[21];
                }
            } else if (variant == 2) {
                key += STRINGS[21];
            }
            if (index != -1) {
                key += STRINGS[33] + index + "";
            }
            if (overlay) {
                key += STRINGS[16];
            }
            return key;
        }
        if (mirror) key += STRINGS[30];
        key += name;
        if (!mirror) {
            // The shadow suffix is skipped for mirrored keys and for names whose lowercase form
            // contains STRINGS[1] or STRINGS[7]; otherwise shadow true picks STRINGS[19] and false
            // picks STRINGS[18].
            if (!((name.toLowerCase().contains(STRINGS[1]) || name.toLowerCase().contains(STRINGS[7])))) {
                key += shadow ? STRINGS[19] : STRINGS[18];
            }
        }
        if (variant == 1) {
            key += STRINGS[17];
            if (isDebugMode()) key += STRINGS[21];
        } else if (variant == 2) {
            key += STRINGS[21];
        }
        if (index != -1) {
            key += STRINGS[33] + index + "";
        }
        if (overlay) {
            key += STRINGS[16];
        }
        // Backface is written only for unmirrored keys, so mirror true drops it without any
        // signal.
        if (!mirror && backface) {
            key += STRINGS[3];
        }
        return key;
    }

    /**
     * Applies the same variant and index suffix rules as buildKey, but to toKeyName's result
     * instead of a key starting with STRINGS[0].
     */
    public static String buildVariant(String name, int variant, int index) {
        boolean isDebug = isDebugMode();
        String normalized = toKeyName(name);
        String key = normalized;
        if (variant == 1) {
            key += STRINGS[17];
            if (isDebug) key += STRINGS[21];
        } else if (variant == 2) {
            key += STRINGS[21];
        }
        if (index != -1) {
            key += STRINGS[33] + index + "";
        }
        return key;
    }

    /**
     * A case-insensitive match on STRINGS[13] maps to STRINGS[28]; every other name gets
     * STRINGS[9] and STRINGS[30] in front.
     */
    public static String toKeyName(String name) {
        if (STRINGS[13].equalsIgnoreCase(name)) {
            return STRINGS[28];
        } else {
            String base = STRINGS[9];
            String mir = STRINGS[30];
            return base + mir + "" + name;
        }
    }

    // Tries the full key first, then without variant, then without variant and index
    public static Object lookupValue(ValueMap map, String keyName, int variant, int index, boolean shadow, boolean mirror, boolean back, boolean overlay, boolean backface) {
        // Only variant and index are dropped between attempts; shadow, mirror, back, overlay and
        // backface stay in every key. With variant 1 and index 4, the keys tried carry variant 1
        // and index 4, then only index 4, then neither; a variant already at -1 makes the second
        // attempt repeat the first. A stored null value comes back as null, just like a miss.
        String key = buildKey(keyName, variant, index, shadow, mirror, back, overlay, backface);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        
        key = buildKey(keyName, -1, index, shadow, mirror, back, overlay, backface);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        
        key = buildKey(keyName, -1, -1, shadow, mirror, back, overlay, backface);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        
        return null;
    }

    public static Object lookupByInfo(ValueMap map, TextureKey info) {
        // The hidden flag is passed as shadow and the flipped flag as back; overlay and backface
        // are always false.
        return lookupValue(map, info.baseName, info.variant, info.index, info.isHidden, info.isMirrored, info.isFlipped, false, false);
    }

    /**
     * Returns -1 for null arguments or a missing value, 1 when the angle lies strictly inside the
     * range, and 0 otherwise; x and y are passed on as variant and index. The stored value must be
     * a Double, or the cast throws.
     */
    public static int isInAngleRange(ValueMap map, String baseName, int x, int y, Point2 range) {
        boolean release = isRelease();
        if (map == null || baseName == null || range == null) {
            return -1;
        }
        Object value = lookupValue(map, baseName, x, y, false, false, false, false, false);
        if (value == null) {
            return -1;
        }
        double val = (Double)value;
        // The flag is checked on the full key, even when the value came from a fallback key
        // without variant or index.
        String key = buildKey(baseName, x, y, false, false, false, false, false);
        // Keys with the flag also accept the angle shifted down by pi. The loop only lowers t by
        // pi until it is at most pi, and the final test reads val, not t. For example, val 4.0
        // with range (0.5, 1.0): 4.0 fails, 4.0 - pi ≈ 0.858 passes, so the result is 1; without
        // the flag the same value returns 0.
        if (ConfigLoader.hasFlagC(key)) {
            double t = val;
            boolean d = false;
            if (t < 0) {
                t += Math.PI;
                if (release) {
                    d = true;
                }
            } else {
                d = true;
            }
            while (true) {
                if (d) {
                    if (t > Math.PI) {
                        d = false;
                    } else {
                        if (val > range.x && val < range.y) {
                            return 1;
                        }
                        if (val - Math.PI > range.x && val - Math.PI < range.y) {
                            return 1;
                        }
                        return 0;
                    }
                } else {
                    t -= Math.PI;
                    d = true;
                }
            }
        } else if (val > range.x && val < range.y) {
            return 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Because the flag is static, this affects every later buildKey, buildVariant and
     * isInAngleRange call.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
    
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Always the inverse of the debug flag, while isStrict returns the flag itself.
     */
    public static boolean isRelease() {
        return !isDebugMode();
    }

    public static boolean isStrict() {
        return isDebugMode();
    }
}
