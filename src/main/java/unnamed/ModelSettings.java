/*
 * Reads a property file through ConfigParser into one settings object: the constructor runs
 * parseProperties once and keeps its outcome as the validity flag, and the getters then expose the
 * parsed scale, offset, vector, type and enabled state. Keys are matched case-insensitively
 * against entries of the static STRINGS table, first by hash and then by equals. Each recognized
 * key stores its value together with a has-flag, so callers can tell a parsed zero from an absent
 * key. There are no setters, so the state read during construction is final for the object's life.
 */
package unnamed;

import geometry.Vector34;
import java.util.Iterator;
import java.util.Map;

public class ModelSettings {
    
    /**
     * Stays TYPE_DEFAULT unless the type key is read.
     */
    private byte type = ScalarReading.TYPE_DEFAULT;
    /**
     * Held as a double but parsed with Float.parseFloat, so it only carries float precision; it is
     * 0.0 until parsed, which is why hasScale exists.
     */
    private double scale = 0.0;
    private double offset = 0.0;
    /**
     * Null until a vector key is parsed; check hasVectorValue before using getVector.
     */
    private Vector34 vector;
    private boolean enabled = false;
    private boolean hasScale = false;
    private boolean hasOffset = false;
    private boolean hasVector = false;
    /**
     * Set once in the constructor and never changed; false means some entry reached the default
     * branch of the section switch.
     */
    private boolean valid;
    /**
     * Filled once by the static block; lookups use fixed indices, so changing the table's order
     * changes which keys and type values match.
     */
    private static final String[] STRINGS;

    // Decodes the string table holding the property names and type values
    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 21;
        int position = -1;
        int key = 104;
        boolean lastPart = false;
        // Each pass takes one chunk and XORs every char with the key combined with a mask chosen
        // by the char's position modulo 7, then interns the result; the char right after a chunk
        // gives the next chunk's length.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 115;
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
            // When the first data run ends, a second run with its own initial length and key is
            // decoded into the same array, and the loop stops when that run ends.
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 14;
            position = -1;
            key = 72;
        }
        STRINGS = strings;
    }

    /**
     * Parsing happens eagerly here; a NumberFormatException from a malformed number, or an index
     * error from a short vector value, propagates out of the constructor instead of marking the
     * object invalid.
     */
    public ModelSettings(String filePath) {
        this.valid = parseProperties(filePath);
    }

    /**
     * Returns false only after an entry reaches the default branch of the section switch; a null
     * or empty path, or a null parse result, returns true with every field left at its initial
     * value.
     */
    private boolean parseProperties(String filePath) {
    	// Only whether tags is null matters here: a non-null array makes each matched key jump to
    	// the next entry, while null lets the switch cases fall through.
    	String[] tags = TagRegistry.getTags();
        boolean result = true;
        
        if (filePath != null) {
            if ("".equals(filePath)) {
            } else {
                ValueMap props = ConfigParser.parse(filePath);
                
                if (props != null) {
                    Iterator it = props.entries().iterator();
                    // Without tags the first entry is read unchecked and every entry falls through all parsers
                    boolean checkNext = tags != null;
                    
                    // checkNext alternates the loop between a hasNext test and reading one entry,
                    // so with tags present each entry is read only after hasNext confirms it.
                    while (true) {
                        if (checkNext) {
                            if (!it.hasNext()) {
                                break;
                            }
                            checkNext = false;
                        } else {
                            Map.Entry entry = (Map.Entry) it.next();
                            String keyWord = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            // Lowercasing makes key matching case-insensitive, while the type
                            // value below is compared with its original case.
                            String lowerKey = keyWord.toLowerCase();

                            // 0: scale, 1: offset, 2: vector, 3: unrecognized key
                            int section;
                            // The hash only narrows the candidates; each case still calls equals,
                            // so a different key with the same hash falls to section 3.
                            switch (lowerKey.hashCode()) {
                                case -938578798:
                                    section = lowerKey.equals(STRINGS[4]) ? 0 : 3;
                                    break;
                                    
                                case -1221029593:
                                    section = lowerKey.equals(STRINGS[5]) ? 1 : 3;
                                    break;
                                    
                                case -1364013995:
                                    section = lowerKey.equals(STRINGS[3]) ? 2 : 3;
                                    break;
                                    
                                case 1369963679: {
                                    if (!lowerKey.equals(STRINGS[7])) {
                                        section = 3;
                                        break;
                                    }
                                    // Any recognized type key marks the settings enabled, even
                                    // when its value matches none of the known types.
                                    this.enabled = true;

                                    // 0: TYPE_PRIMARY, 1: TYPE_TERTIARY, 2: TYPE_SECONDARY, 3: TYPE_DEFAULT
                                    int typeSection;
                                    // The value is matched case-sensitively; an unmatched value
                                    // ends up as TYPE_DEFAULT.
                                    switch (value.hashCode()) {
                                        case -200930079:
                                            typeSection = value.equals(STRINGS[6]) ? 0 : 3;
                                            break;
                                        case 68274948:
                                            typeSection = value.equals(STRINGS[0]) ? 1 : 3;
                                            break;
                                        case 1211815219:
                                            typeSection = value.equals(STRINGS[2]) ? 2 : 3;
                                            break;
                                        case -1081415738: // STRINGS[1] selects the default type as well
                                        default:
                                            typeSection = 3;
                                            break;
                                    }

                                    // With tags, each case stores its type and moves to the next
                                    // entry; without tags the cases fall through, so TYPE_DEFAULT
                                    // is the last write and control goes on to the scale parser
                                    // with section 0.
                                    switch (typeSection) {
                                        case 0:
                                            this.type = ScalarReading.TYPE_PRIMARY;
                                            if (tags != null) {
                                                checkNext = true;
                                                continue;
                                            }
                                        case 1:
                                            this.type = ScalarReading.TYPE_TERTIARY;
                                            if (tags != null) {
                                                checkNext = true;
                                                continue;
                                            }
                                        case 2:
                                            this.type = ScalarReading.TYPE_SECONDARY;
                                            if (tags != null) {
                                                checkNext = true;
                                                continue;
                                            }
                                        default:
                                            this.type = ScalarReading.TYPE_DEFAULT;
                                            if (tags != null) {
                                                checkNext = true;
                                                continue;
                                            }
                                    }
                                    section = 0;
                                    break;
                                }
                                    
                                default:
                                    section = 3;
                                    break;
                            }

                            // A matched key stores its parsed value and sets its has-flag; an
                            // unrecognized key sets result to false, but parsing continues, so
                            // later keys are still applied.
                            switch (section) {
                                case 0:
                                    // Float.parseFloat accepts forms such as 1.5 or -2e3 and
                                    // throws NumberFormatException on anything else.
                                    this.scale = Float.parseFloat(value);
                                    this.hasScale = true;
                                    if (tags != null) {
                                        checkNext = true;
                                        continue;
                                    }
                                case 1:
                                    this.offset = Float.parseFloat(value);
                                    this.hasOffset = true;
                                    if (tags != null) {
                                        checkNext = true;
                                        continue;
                                    }
                                case 2:
                                    // Splits on single spaces, so the value needs at least three
                                    // parts and no doubled spaces; the first axis is negated and
                                    // the other two are swapped, so 1 2 3 gives (-1, 3, 2).
                                    String[] vec = value.split(" ");
                                    float x = -Float.parseFloat(vec[0].trim());
                                    float y = Float.parseFloat(vec[2].trim());
                                    float z = Float.parseFloat(vec[1].trim());
                                    this.vector = new Vector34(x, y, z);
                                    this.hasVector = true;
                                    if (tags != null) {
                                        checkNext = true;
                                        continue;
                                    }
                                default:
                                    // checkNext is set here even without tags, so after the first
                                    // fall-through the loop tests hasNext before each later read.
                                    result = false;
                                    checkNext = true;
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }

    public byte getType() {
        return this.type;
    }
    
    public double getScale() {
        return this.scale;
    }
    
    public double getOffset() {
        return this.offset;
    }
    
    public Vector34 getVector() {
        return this.vector;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public boolean hasScaleValue() {
        return this.hasScale;
    }
    
    public boolean hasOffsetValue() {
        return this.hasOffset;
    }
    
    public boolean hasVectorValue() {
        return this.hasVector;
    }
    
    /**
     * True when the stored type equals one of the three types a type value can select explicitly.
     */
    public boolean isSupportedType() {
        return this.type == ScalarReading.TYPE_PRIMARY || this.type == ScalarReading.TYPE_SECONDARY || this.type == ScalarReading.TYPE_TERTIARY;
    }
    
    /**
     * Returns the parse outcome kept from construction; a null or empty path also counts as valid.
     */
    public boolean isValid() {
        return this.valid;
    }
}
