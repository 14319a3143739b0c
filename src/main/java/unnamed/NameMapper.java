package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns a class, method or field name into a mapped name by hashing a key built from it, finding
 * that hash in TABLE and XOR-decoding the stored value. Anything unmapped, or any lookup that
 * throws, comes back unchanged.
 */
public class NameMapper {

    private static int state;

    /**
     * Salt appended to a key before hashing it to decrypt a mapped name.
     */
    private static String saltValue;

    /**
     * Delimiter used between parts of a method or field key.
     * <p>
     * A method key looks like: class path + DELIM + method + DELIM + paramType1 + DELIM ...
     * A field key looks like:  class path + DELIM + fieldName
     */
    private static String DELIM;

    /**
     * Map relating a Class object to an explicit name used for it in lookup keys.
     */
    private static ConcurrentHashMap CLASS_TO_MISSING_NAME;

    private static final boolean FLAG = false;

    /**
     * Cache used to avoid re-doing lookups for methods and fields.
     * <p>
     * The method or field "key" forms the cache key; misses are also
     * stored (as an empty string) to avoid repeated lookups for keys not found in the table.
     */
    private static ConcurrentHashMap CACHE;

    /**
     * Cache used to avoid repeatedly computing the supertype hierarchy
     * of a class.
     */
    private static ConcurrentHashMap CLASS_HIERARCHY_CACHE;

    /**
     * Lookup table keyed by the digest (as a BigInteger) of a name key,
     * storing the corresponding encrypted mapped name as value.
     */
    private static ConcurrentHashMap TABLE;

    /**
     * Message digest used to compute hashes that match the keys in the
     * name lookup table.
     */
    private static MessageDigest messageDigest;

    private static String charsetName;

    /**
     * Encoded string constants, decoded on demand by decodeString.
     */
    private static String[] ENCODED_STRINGS;

    /**
     * Decoded string constants, filled lazily by decodeString.
     */
    private static String[] DECODED_STRINGS;

    /**
     * Further chunks of the mapping table; empty in this build.
     *
     * @param map - the mapping table (unused)
     */
    private static void populateSecondMappings(ConcurrentHashMap map) { }

    private static void populateThirdMappings(ConcurrentHashMap map) { }

    private static void populateFourthMappings(ConcurrentHashMap map) { }

    private static void populateFifthMappings(ConcurrentHashMap map) { }

    private static void populateSixthMappings(ConcurrentHashMap map) { }

    private static void populateSeventhMappings(ConcurrentHashMap map) { }

    private static void populateEighthMappings(ConcurrentHashMap map) { }

    private static void populateNinthMappings(ConcurrentHashMap map) { }

    private static void populateTenthMappings(ConcurrentHashMap map) { }

    private static void populateEleventhMappings(ConcurrentHashMap map) { }

    /**
     * Populates the mapping table with the core set of hashed-name -> encoded-name
     * entries.
     * <p>
     * Uses decodeString to obtain an encoded blob which loadEntries parses
     * into BigInteger keys and String values.
     *
     * @param map the ConcurrentHashMap to populate (keyed by BigInteger, value: String)
     */
    private static void populateMappings(ConcurrentHashMap map) {
        // The blobs load in this order. If both hold the same hash, the second one's name replaces
        // the first, because loadEntries uses put.
        loadEntries(map, decodeString(16883, 3496));
        loadEntries(map, decodeString(16882, 10907));
    }

    /**
     * Parses an encoded blob and inserts entries into the provided map.
     * <p>
     * The blob format is a simple serialized sequence:
     * [len][name...][len][hash...] repeated. The hash part is parsed in base 36 to a
     * BigInteger used as map key; the name part is stored as its value.
     *
     * @param map  the destination mapping map
     * @param data the decoded string blob
     */
    private static void loadEntries(ConcurrentHashMap map, String data) {
        // The do-while always reads one entry before testing, so an empty data string throws
        // instead of adding nothing. A truncated blob also throws from charAt or substring.
        int pos = 0;
        int charAt = data.length();

        do {
            // Each length prefix is a single char, so a part can be at most 65535 chars long.
            // Example: the chars 3,'a','b','c',2,'z','z' store name "abc" under BigInteger("zz",
            // 36) = 35*36+35 = 1295.
            char length = data.charAt(pos++);
            String key = data.substring(pos, pos + length);
            pos += key.length();
            length = data.charAt(pos++);
            String value = data.substring(pos, pos + length);
            pos += value.length();
            // Keys must equal the signed value lookupMapping derives from a digest, so a negative
            // hash is written with a leading '-'. A repeated hash overwrites the earlier name.
            map.put(new BigInteger(value, 36), key);
        } while (pos < charAt);

    }

    /**
     * Remaps a class name or type descriptor according to the class mapping.
     * <p>
     * Handles array prefixes and conversion between dot/slash class representations.
     * Returns the original descriptor if no mapping is found.
     *
     * @param desc A Java type descriptor or class name, e.g. "Lorg/foo/Bar;" or "[I"
     * @return the remapped descriptor, or the original if unmapped
     */
    public static String remapDescriptor(String desc) {
        // With no digest set, every remap method returns its input as is and the tables are never
        // read.
        if (messageDigest == null) {
            return desc;
        }

        try {
            boolean isArray;
            boolean pattern;
            String trimmedDesc;

            // Number of leading '[' array dimensions
            int bracketIndex = desc.lastIndexOf("[") + 1;
            // This counts the leading '[' only because '[' cannot appear later in a descriptor or
            // class name. For example, "[[I" gives 2 and trimmed "I".
            trimmedDesc = desc.substring(bracketIndex);
            // Primitive arrays such as "[I" are returned unchanged, since a single letter after
            // the brackets has no class name to map. A bare "I" has no bracket and still goes to
            // the lookup.
            isArray = bracketIndex > 0 && trimmedDesc.length() == 1;
            if (isArray) {
                return desc;
            }

            // An "L...;" wrapper is stripped for the lookup and put back afterwards. A bare name
            // like "org/foo/Bar" leaves pattern false. An empty desc throws here and the catch
            // returns it.
            pattern = trimmedDesc.charAt(0) == 'L' && trimmedDesc.charAt(trimmedDesc.length() - 1) == ';';
            if (pattern) {
                trimmedDesc = trimmedDesc.substring(1, trimmedDesc.length() - 1);
            }

            // From here on, isArray means the name used '.' (46) separators, as Class.getName
            // does. It is switched to '/' for the lookup and the result is switched back, so
            // callers get the form they passed.
            isArray = trimmedDesc.indexOf(46) > -1;
            if (isArray) {
                trimmedDesc = trimmedDesc.replace('.', '/');
            }

            // A class key is the slash path plus one trailing DELIM, which keeps it apart from a
            // field key (path, DELIM, field name). Example: "[Ljava.lang.String;" looks up
            // "java/lang/String" + DELIM and, if that maps to "a/b", returns "[La.b;".
            String remapped = lookupMapping(trimmedDesc + DELIM);
            if (remapped == null) {
                return desc;
            }

            if (isArray) {
                remapped = remapped.replace('/', '.');
            }

            StringBuilder sb = new StringBuilder();

            // Re-add exactly as many dimensions as were stripped.
            for (int i = 0; i < bracketIndex; ++i) {
                sb.append('[');
            }

            if (pattern) {
                sb.append('L');
            }

            sb.append(remapped);
            if (pattern) {
                sb.append(';');
            }

            return sb.toString();
        } catch (Throwable e) {
            return desc;
        }
    }

    /**
     * Remaps a method name given the target type and argument types.
     * <p>
     * Builds keys for direct lookup or for a search of the type's supertypes.
     *
     * @param name method name
     * @param type declaring class
     * @param args array of parameter Class objects (may be null)
     * @return the remapped method name or the original name if unmapped
     */
    public static String remapMethod(String name, Class type, Class[] args) {
        // If messageDigest wasn't initialized or inputs invalid, return unchanged name
        if (messageDigest != null && type != null) {
            try {
                // Build a path-style class name used in the lookup table
                String classPath = type.getName().replace('.', '/');

                // Build the "suffix" portion for hierarchical lookups:
                // format: DELIM + methodName + DELIM + argTypeName1 + DELIM + ...
                StringBuilder sb = new StringBuilder();
                // The DELIM after the name is always written, even with no parameters. So a method
                // "m()" keys as path + DELIM + "m" + DELIM and never collides with a field "m". A
                // null args and an empty array give the same key.
                sb.append(DELIM).append(name).append(DELIM);
                if (args != null && args.length > 0) {
                    // For each parameter, append its mapped class name (or path) and delimiter
                    for (int i = 0; i < args.length; ++i) {
                        // Parameter types go through mapClassName, so an explicit
                        // CLASS_TO_MISSING_NAME entry wins. Otherwise arrays and primitives use
                        // their Class.getName form, e.g. "[Ljava/lang/String;" or "int". A null
                        // element makes ConcurrentHashMap.containsKey throw, and name is returned.
                        sb.append(mapClassName(args[i])).append(DELIM);
                    }
                }

                // methodKey holds only the part after the class path, so lookupInHierarchy can
                // prefix it with each supertype's path. The declaring class is keyed by its plain
                // slash path, without a CLASS_TO_MISSING_NAME override.
                String methodKey = sb.toString();

                // Try direct classPath + methodKey lookup in the cache/table
                String mapped = lookupMapping(classPath + methodKey);

                // If direct lookup found a mapping, return it
                if (mapped != null) {
                    return mapped;
                } else {
                    // Otherwise, walk the superclass/interface hierarchy to find an inherited mapping
                    mapped = lookupInHierarchy(type, methodKey);
                    // The hierarchy is searched only after a miss on the declaring class, so a
                    // mapping on the class itself beats any inherited one.
                    return mapped == null ? name : mapped;
                }
            } catch (Throwable ignored) {
                // Defensive: ignore lookup failures and return original name
            }
        }

        // Reached when the digest is unset, type is null, or the lookup threw.
        return name;
    }

    /**
     * Remaps a field name declared on the given class.
     * <p>
     * Looks up in cache/table and walks hierarchy if necessary.
     *
     * @param type  declaring class
     * @param fname original field name
     * @return remapped field name or original if unmapped
     */
    public static String remapField(Class type, String fname) {
        // Guard: require initialized messageDigest and non-null declaring class
        if (messageDigest != null && type != null) {
            try {
                // Compute the path-style class name used in keys
                String classPath = type.getName().replace('.', '/');

                // Build lookup pattern for super-type searches (format: DELIM + fieldName)
                StringBuilder sb = new StringBuilder();
                // There is no trailing DELIM here, which is what separates a field key from a
                // no-argument method key of the same name.
                sb.append(DELIM).append(fname);
                String fieldKey = sb.toString();

                // Try direct lookup in the static TABLE / CACHE
                String mapped = lookupMapping(classPath + fieldKey);

                // If found return it
                if (mapped != null) {
                    return mapped;
                } else {
                    // Otherwise walk superclasses/interfaces to find an inherited mapping
                    mapped = lookupInHierarchy(type, fieldKey);
                    return mapped == null ? fname : mapped;
                }
            } catch (Throwable t) {
                // Defensive: on any error return the original field name
                return fname;
            }
        } else {
            return fname;
        }
    }

    /**
     * Looks up a (cached) mapping for the given key.
     * <p>
     * The cache stores both found mappings and negative entries (empty string)
     * to avoid repeated lookups. This method:
     *  - checks the CACHE for a prior result (including negative results)
     *  - if no cached value, computes the digest of the key and uses
     *    the digest (as a BigInteger) to find an encoded name in TABLE
     *  - if found, decrypts the encoded name with decryptName() and caches it
     *
     * @param key the raw key (class/method/field key)
     * @return the runtime (decoded) mapped name, or null if none
     */
    private static String lookupMapping(String key) {
        // Check cache: cached value may be null (unknown) or "" (known-not-found)
        String cached = (String) CACHE.get(key);

        // Only a null entry triggers hashing. A cached "" (a remembered miss) or a decoded name is
        // used as is. The miss marker is tested by reference below, so it must stay the literal ""
        // put further down.
        if (cached == null && cached != "") {
            // No cached result: compute digest used as table key
            messageDigest.reset();

            // The digest object is shared by every lookup and by decryptName, which is why it is
            // reset just before each use.
            try {
                // Encode with the configured charset to match how the table hash was built
                messageDigest.update(key.getBytes(charsetName));
            } catch (UnsupportedEncodingException ignored) { }

            byte[] digest = messageDigest.digest();
            // BigInteger(byte[]) reads the digest as signed two's complement, so a first byte of
            // 0x80 or more gives a negative key. TABLE keys must be built the same way.
            BigInteger digestInt = new BigInteger(digest);

            // Look up encoded name entry in the static table
            cached = (String) TABLE.get(digestInt);

            // The value is decoded with a keystream derived from this same key, so a table value
            // decodes correctly only under the key it was stored for. The decoded name is cached,
            // so decryptName runs at most once per cached key.
            if (cached != null) {
                // Found encoded entry; decrypt it to the runtime-friendly name and cache
                cached = decryptName(key, cached);
                CACHE.put(key, cached);
            } else {
                // Not found: cache negative entry to avoid re-computation
                CACHE.put(key, "");
            }
        }

        // If cached indicates a known-not-found value, return null, else return cached string
        return cached == "" ? null : cached;
    }

    /**
     * XOR-decodes a TABLE value using the digest of the lookup key with saltValue appended. XOR is
     * its own inverse, so the same routine also produces encoded values. The output has as many
     * chars as the input.
     */
    private static String decryptName(String inputWithoutSalt, String encoded) {
        messageDigest.reset();

        byte[] sourceBytes = null;

        try {
            sourceBytes = (inputWithoutSalt + saltValue).getBytes(charsetName);
        } catch (UnsupportedEncodingException ignored) { }

        messageDigest.update(sourceBytes);
        byte[] digest = messageDigest.digest();

        char[] encodedChars = encoded.toCharArray();

        // Create a StringBuilder with capacity equal to the input char array length for efficiency
        StringBuilder decoded = new StringBuilder(encodedChars.length);

        // Iterate through each char of the input array
        for (int i = 0; i < encodedChars.length; i++) {
            // XOR the char with a byte from the key (digest)
            byte keyByte;

            // Both branches pick digest[i % digest.length], since the two agree for i below the
            // length. Digest bytes therefore repeat cyclically: with a 20-byte digest, char 25
            // uses byte 5.
            if (i < digest.length - 1) {
                keyByte = digest[i];
            } else {
                keyByte = digest[i % digest.length];
            }

            // keyByte is signed, so a byte of 0x80 or more sign-extends and also flips the char's
            // high 8 bits. For example, 'a' (0x61) XOR byte 0x90 gives 0xFFF1, not 0xF1.
            char xored = (char) (encodedChars[i] ^ keyByte);

            // Append the result to the StringBuilder
            decoded.append(xored);
        }

        return decoded.toString();
    }

    /**
     * Looks up a mapping on the class hierarchy of the given type using the
     * provided method/field "subKey" (the part of the key after the class path).
     * <p>
     * Walks the cached hierarchy returned by getHierarchy(type) and returns the
     * first found mapping. Returns null if none found.
     *
     * @param type   starting class
     * @param subKey suffix of the method/field key to attempt lookups for
     * @return mapped name or null
     */
    private static String lookupInHierarchy(Class type, String subKey) {
        // The list excludes type itself, because callers have already tried it. The first hit in
        // list order wins.
        ArrayList hierarchy = getHierarchy(type);
        int i = 0;

        // Iterate each class path in the hierarchy and attempt direct lookup
        for (int count = hierarchy.size(); i < count; ++i) {
            String path = (String) hierarchy.get(i);
            // Each try goes through lookupMapping, so misses are cached per supertype path plus
            // subKey.
            String mapped = lookupMapping(path + subKey);

            if (mapped != null) {
                return mapped;
            }
        }

        // Nothing found in hierarchy
        return null;
    }

    /**
     * Given a Class, returns the path-like class name used in table lookups.
     * <p>
     * If CLASS_TO_MISSING_NAME holds an explicit name for this class, that
     * value is returned; otherwise a path form of the class name is returned
     * using '/' separators.
     *
     * @param type the class
     * @return the class path string (e.g. "org/foo/Bar")
     */
    private static String mapClassName(Class type) {
        // ConcurrentHashMap rejects null keys, so a null type throws here.
        if (CLASS_TO_MISSING_NAME.containsKey(type)) {
            return (String) CLASS_TO_MISSING_NAME.get(type);
        }
        return type.getName().replace('.', '/');
    }

    /**
     * Returns a cached list of ancestral type path names for the provided class.
     * <p>
     * The list contains the superclasses and interfaces of the class, collected
     * recursively in depth-first order. Caches the result under the
     * class's fully-qualified name for reuse.
     *
     * @param type class whose hierarchy is requested
     * @return ArrayList of path (slash-separated) names for the type hierarchy
     */
    private static ArrayList getHierarchy(Class type) {
        String name = type.getName();
        ArrayList list = (ArrayList) CLASS_HIERARCHY_CACHE.get(name);

        // If we already have a cached hierarchy for this class name, return it
        if (list != null) {
            // The cached list is shared by every caller and must not be modified.
            return list;
        } else {
            // Two threads that miss at the same time both build a list. The later put wins, and
            // both lists hold the same names.
            list = new ArrayList();

            // Collect supertypes into list using helper that avoids duplicates
            collectSupertypes(type, list, new ConcurrentHashMap());

            // Cache the result for future callers
            CLASS_HIERARCHY_CACHE.put(name, list);
            return list;
        }
    }

    /**
     * Recursively collects superclasses and interfaces of the given types into the
     * provided list, ensuring no duplicates are added using the supplied map.
     *
     * @param type  the class whose supertypes are being collected
     * @param list  ArrayList to receive path-style names (appended in hierarchy order)
     * @param added ConcurrentHashMap used to track which classes have already been added
     */
    private static void collectSupertypes(Class type, ArrayList list, ConcurrentHashMap added) {
        // Determine superclass (may be null for Object or interfaces)
        Class object = type.getSuperclass();

        // If superclass exists and hasn't been added yet, add path and recurse
        if (object != null && !added.containsKey(object)) {
            list.add(internalName(object));
            added.put(object, object);
            collectSupertypes(object, list, added);
        }

        // For an interface getSuperclass is null, so its list holds only superinterfaces and never
        // java/lang/Object.
        Class[] interfaces = type.getInterfaces();
        int i = 0;

        // Iterate interfaces; add each interface if not already processed and recurse
        for (int length = interfaces.length; i < length; ++i) {
            object = interfaces[i];
            // added is keyed by Class object, so an interface reached along several paths appears
            // once, at its first position.
            if (!added.containsKey(object)) {
                list.add(internalName(object));
                added.put(object, object);
                // Recurse to collect interfaces-of-interfaces etc.
                collectSupertypes(object, list, added);
            }
        }

    }

    /**
     * Converts a Class to its internal/path name form using '/' separators.
     *
     * @param type the class
     * @return path-style class name (e.g. "org/foo/Bar")
     */
    private static String internalName(Class type) {
        return type.getName().replace('.', '/');
    }

    /**
     * Decodes the encoded string constant selected by key, using base as the
     * seed of the two alternating XOR keys; results are cached in DECODED_STRINGS.
     */
    private static String decodeString(int key, int base) {
        // The key is XORed with 0x41f2 and cut to 16 bits to give the slot, which must fall inside
        // ENCODED_STRINGS.
        int index = (key ^ 0x41f2) & 0xffff;
        // Two threads can both decode the same slot. That does no harm, since the result depends
        // only on the encoded text and base.
        if (DECODED_STRINGS[index] == null) {
            // toCharArray returns a fresh array, so decoding in place leaves ENCODED_STRINGS
            // untouched.
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int ROT;

            // The first char selects the rotation subtracted from both seed bytes
            switch (chars[0] & 0xff) {
                // Only the low 8 bits of the first char are used, so the 255 cases plus default
                // cover every value. The first char is still decoded below as part of the output.
                case 0:
                    ROT = 3;
                    break;
                case 1:
                    ROT = 125;
                    break;
                case 2:
                    ROT = 212;
                    break;
                case 3:
                    ROT = 206;
                    break;
                case 4:
                    ROT = 194;
                    break;
                case 5:
                    ROT = 44;
                    break;
                case 6:
                    ROT = 129;
                    break;
                case 7:
                    ROT = 119;
                    break;
                case 8:
                    ROT = 137;
                    break;
                case 9:
                    ROT = 52;
                    break;
                case 10:
                    ROT = 102;
                    break;
                case 11:
                    ROT = 50;
                    break;
                case 12:
                    ROT = 249;
                    break;
                case 13:
                    ROT = 155;
                    break;
                case 14:
                    ROT = 226;
                    break;
                case 15:
                    ROT = 241;
                    break;
                case 16:
                    ROT = 253;
                    break;
                case 17:
                    ROT = 126;
                    break;
                case 18:
                    ROT = 200;
                    break;
                case 19:
                    ROT = 167;
                    break;
                case 20:
                    ROT = 8;
                    break;
                case 21:
                    ROT = 182;
                    break;
                case 22:
                    ROT = 71;
                    break;
                case 23:
                    ROT = 175;
                    break;
                case 24:
                    ROT = 118;
                    break;
                case 25:
                    ROT = 33;
                    break;
                case 26:
                    ROT = 158;
                    break;
                case 27:
                    ROT = 83;
                    break;
                case 28:
                    ROT = 22;
                    break;
                case 29:
                    ROT = 209;
                    break;
                case 30:
                    ROT = 164;
                    break;
                case 31:
                    ROT = 105;
                    break;
                case 32:
                    ROT = 0;
                    break;
                case 33:
                    ROT = 94;
                    break;
                case 34:
                    ROT = 132;
                    break;
                case 35:
                    ROT = 122;
                    break;
                case 36:
                    ROT = 224;
                    break;
                case 37:
                    ROT = 142;
                    break;
                case 38:
                    ROT = 48;
                    break;
                case 39:
                    ROT = 157;
                    break;
                case 40:
                    ROT = 78;
                    break;
                case 41:
                    ROT = 205;
                    break;
                case 42:
                    ROT = 136;
                    break;
                case 43:
                    ROT = 207;
                    break;
                case 44:
                    ROT = 84;
                    break;
                case 45:
                    ROT = 10;
                    break;
                case 46:
                    ROT = 101;
                    break;
                case 47:
                    ROT = 216;
                    break;
                case 48:
                    ROT = 159;
                    break;
                case 49:
                    ROT = 26;
                    break;
                case 50:
                    ROT = 217;
                    break;
                case 51:
                    ROT = 231;
                    break;
                case 52:
                    ROT = 39;
                    break;
                case 53:
                    ROT = 16;
                    break;
                case 54:
                    ROT = 98;
                    break;
                case 55:
                    ROT = 127;
                    break;
                case 56:
                    ROT = 174;
                    break;
                case 57:
                    ROT = 4;
                    break;
                case 58:
                    ROT = 112;
                    break;
                case 59:
                    ROT = 92;
                    break;
                case 60:
                    ROT = 190;
                    break;
                case 61:
                    ROT = 211;
                    break;
                case 62:
                    ROT = 187;
                    break;
                case 63:
                    ROT = 45;
                    break;
                case 64:
                    ROT = 35;
                    break;
                case 65:
                    ROT = 233;
                    break;
                case 66:
                    ROT = 88;
                    break;
                case 67:
                    ROT = 90;
                    break;
                case 68:
                    ROT = 30;
                    break;
                case 69:
                    ROT = 31;
                    break;
                case 70:
                    ROT = 160;
                    break;
                case 71:
                    ROT = 114;
                    break;
                case 72:
                    ROT = 9;
                    break;
                case 73:
                    ROT = 247;
                    break;
                case 74:
                    ROT = 195;
                    break;
                case 75:
                    ROT = 218;
                    break;
                case 76:
                    ROT = 46;
                    break;
                case 77:
                    ROT = 255;
                    break;
                case 78:
                    ROT = 121;
                    break;
                case 79:
                    ROT = 163;
                    break;
                case 80:
                    ROT = 221;
                    break;
                case 81:
                    ROT = 13;
                    break;
                case 82:
                    ROT = 148;
                    break;
                case 83:
                    ROT = 238;
                    break;
                case 84:
                    ROT = 239;
                    break;
                case 85:
                    ROT = 152;
                    break;
                case 86:
                    ROT = 192;
                    break;
                case 87:
                    ROT = 248;
                    break;
                case 88:
                    ROT = 43;
                    break;
                case 89:
                    ROT = 149;
                    break;
                case 90:
                    ROT = 24;
                    break;
                case 91:
                    ROT = 68;
                    break;
                case 92:
                    ROT = 85;
                    break;
                case 93:
                    ROT = 97;
                    break;
                case 94:
                    ROT = 111;
                    break;
                case 95:
                    ROT = 61;
                    break;
                case 96:
                    ROT = 181;
                    break;
                case 97:
                    ROT = 220;
                    break;
                case 98:
                    ROT = 36;
                    break;
                case 99:
                    ROT = 183;
                    break;
                case 100:
                    ROT = 80;
                    break;
                case 101:
                    ROT = 128;
                    break;
                case 102:
                    ROT = 5;
                    break;
                case 103:
                    ROT = 170;
                    break;
                case 104:
                    ROT = 75;
                    break;
                case 105:
                    ROT = 77;
                    break;
                case 106:
                    ROT = 213;
                    break;
                case 107:
                    ROT = 21;
                    break;
                case 108:
                    ROT = 41;
                    break;
                case 109:
                    ROT = 56;
                    break;
                case 110:
                    ROT = 229;
                    break;
                case 111:
                    ROT = 123;
                    break;
                case 112:
                    ROT = 76;
                    break;
                case 113:
                    ROT = 103;
                    break;
                case 114:
                    ROT = 230;
                    break;
                case 115:
                    ROT = 40;
                    break;
                case 116:
                    ROT = 219;
                    break;
                case 117:
                    ROT = 58;
                    break;
                case 118:
                    ROT = 120;
                    break;
                case 119:
                    ROT = 245;
                    break;
                case 120:
                    ROT = 191;
                    break;
                case 121:
                    ROT = 37;
                    break;
                case 122:
                    ROT = 252;
                    break;
                case 123:
                    ROT = 38;
                    break;
                case 124:
                    ROT = 115;
                    break;
                case 125:
                    ROT = 156;
                    break;
                case 126:
                    ROT = 89;
                    break;
                case 127:
                    ROT = 91;
                    break;
                case 128:
                    ROT = 141;
                    break;
                case 129:
                    ROT = 176;
                    break;
                case 130:
                    ROT = 86;
                    break;
                case 131:
                    ROT = 2;
                    break;
                case 132:
                    ROT = 113;
                    break;
                case 133:
                    ROT = 210;
                    break;
                case 134:
                    ROT = 214;
                    break;
                case 135:
                    ROT = 173;
                    break;
                case 136:
                    ROT = 161;
                    break;
                case 137:
                    ROT = 93;
                    break;
                case 138:
                    ROT = 188;
                    break;
                case 139:
                    ROT = 184;
                    break;
                case 140:
                    ROT = 244;
                    break;
                case 141:
                    ROT = 135;
                    break;
                case 142:
                    ROT = 28;
                    break;
                case 143:
                    ROT = 147;
                    break;
                case 144:
                    ROT = 67;
                    break;
                case 145:
                    ROT = 189;
                    break;
                case 146:
                    ROT = 117;
                    break;
                case 147:
                    ROT = 20;
                    break;
                case 148:
                    ROT = 138;
                    break;
                case 149:
                    ROT = 251;
                    break;
                case 150:
                    ROT = 59;
                    break;
                case 151:
                    ROT = 154;
                    break;
                case 152:
                    ROT = 196;
                    break;
                case 153:
                    ROT = 99;
                    break;
                case 154:
                    ROT = 82;
                    break;
                case 155:
                    ROT = 223;
                    break;
                case 156:
                    ROT = 19;
                    break;
                case 157:
                    ROT = 109;
                    break;
                case 158:
                    ROT = 250;
                    break;
                case 159:
                    ROT = 66;
                    break;
                case 160:
                    ROT = 171;
                    break;
                case 161:
                    ROT = 201;
                    break;
                case 162:
                    ROT = 32;
                    break;
                case 163:
                    ROT = 23;
                    break;
                case 164:
                    ROT = 17;
                    break;
                case 165:
                    ROT = 197;
                    break;
                case 166:
                    ROT = 172;
                    break;
                case 167:
                    ROT = 162;
                    break;
                case 168:
                    ROT = 69;
                    break;
                case 169:
                    ROT = 106;
                    break;
                case 170:
                    ROT = 179;
                    break;
                case 171:
                    ROT = 12;
                    break;
                case 172:
                    ROT = 87;
                    break;
                case 173:
                    ROT = 193;
                    break;
                case 174:
                    ROT = 1;
                    break;
                case 175:
                    ROT = 180;
                    break;
                case 176:
                    ROT = 62;
                    break;
                case 177:
                    ROT = 185;
                    break;
                case 178:
                    ROT = 96;
                    break;
                case 179:
                    ROT = 199;
                    break;
                case 180:
                    ROT = 53;
                    break;
                case 181:
                    ROT = 254;
                    break;
                case 182:
                    ROT = 29;
                    break;
                case 183:
                    ROT = 145;
                    break;
                case 184:
                    ROT = 234;
                    break;
                case 185:
                    ROT = 134;
                    break;
                case 186:
                    ROT = 104;
                    break;
                case 187:
                    ROT = 146;
                    break;
                case 188:
                    ROT = 79;
                    break;
                case 189:
                    ROT = 153;
                    break;
                case 190:
                    ROT = 65;
                    break;
                case 191:
                    ROT = 144;
                    break;
                case 192:
                    ROT = 34;
                    break;
                case 193:
                    ROT = 130;
                    break;
                case 194:
                    ROT = 237;
                    break;
                case 195:
                    ROT = 168;
                    break;
                case 196:
                    ROT = 72;
                    break;
                case 197:
                    ROT = 222;
                    break;
                case 198:
                    ROT = 73;
                    break;
                case 199:
                    ROT = 150;
                    break;
                case 200:
                    ROT = 143;
                    break;
                case 201:
                    ROT = 64;
                    break;
                case 202:
                    ROT = 54;
                    break;
                case 203:
                    ROT = 215;
                    break;
                case 204:
                    ROT = 116;
                    break;
                case 205:
                    ROT = 131;
                    break;
                case 206:
                    ROT = 165;
                    break;
                case 207:
                    ROT = 95;
                    break;
                case 208:
                    ROT = 11;
                    break;
                case 209:
                    ROT = 55;
                    break;
                case 210:
                    ROT = 225;
                    break;
                case 211:
                    ROT = 49;
                    break;
                case 212:
                    ROT = 166;
                    break;
                case 213:
                    ROT = 208;
                    break;
                case 214:
                    ROT = 27;
                    break;
                case 215:
                    ROT = 81;
                    break;
                case 216:
                    ROT = 63;
                    break;
                case 217:
                    ROT = 107;
                    break;
                case 218:
                    ROT = 42;
                    break;
                case 219:
                    ROT = 47;
                    break;
                case 220:
                    ROT = 204;
                    break;
                case 221:
                    ROT = 232;
                    break;
                case 222:
                    ROT = 110;
                    break;
                case 223:
                    ROT = 227;
                    break;
                case 224:
                    ROT = 228;
                    break;
                case 225:
                    ROT = 198;
                    break;
                case 226:
                    ROT = 57;
                    break;
                case 227:
                    ROT = 74;
                    break;
                case 228:
                    ROT = 51;
                    break;
                case 229:
                    ROT = 236;
                    break;
                case 230:
                    ROT = 242;
                    break;
                case 231:
                    ROT = 203;
                    break;
                case 232:
                    ROT = 235;
                    break;
                case 233:
                    ROT = 60;
                    break;
                case 234:
                    ROT = 100;
                    break;
                case 235:
                    ROT = 6;
                    break;
                case 236:
                    ROT = 7;
                    break;
                case 237:
                    ROT = 133;
                    break;
                case 238:
                    ROT = 186;
                    break;
                case 239:
                    ROT = 139;
                    break;
                case 240:
                    ROT = 243;
                    break;
                case 241:
                    ROT = 151;
                    break;
                case 242:
                    ROT = 124;
                    break;
                case 243:
                    ROT = 140;
                    break;
                case 244:
                    ROT = 70;
                    break;
                case 245:
                    ROT = 18;
                    break;
                case 246:
                    ROT = 240;
                    break;
                case 247:
                    ROT = 177;
                    break;
                case 248:
                    ROT = 25;
                    break;
                case 249:
                    ROT = 108;
                    break;
                case 250:
                    ROT = 178;
                    break;
                case 251:
                    ROT = 15;
                    break;
                case 252:
                    ROT = 202;
                    break;
                case 253:
                    ROT = 14;
                    break;
                case 254:
                    ROT = 169;
                    break;
                default:
                    ROT = 246;
                    break;
            }

            // XOR keys for even and odd positions, taken from the low and high byte of base
            int evenKey = (base & 0xff) - ROT;
            // Example: base 0x1234 with a rotation of 0x40 gives evenKey 0x34 - 0x40 = -12,
            // wrapped to 244, and oddKey 0x12 - 0x40 = -46, wrapped to 210. Only the low 16 bits
            // of base matter.
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((base & 0xffff) >>> 8) - ROT;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Both keys stay below 256, so the XOR changes only each char's low byte and the high
            // byte passes through.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    // After each char, its key is rotated right by 3 within 8 bits and XORed with
                    // the decoded char. Every output therefore depends on all earlier chars of the
                    // same parity, and decoding must run front to back. Example: key 0x01 rotates
                    // to 0x20, then after decoding 'A' (0x41) becomes 0x61.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            // The result is interned, so it is the same object as any equal string constant.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }
}
