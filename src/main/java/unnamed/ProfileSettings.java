/*
 * Keeps a flat set of display settings, each with a default, and saves them to or restores them
 * from child elements of a DOM element. Every setter and every readXml that finds its child
 * element clear defaultValues, and writeXml emits nothing while that flag is still set, so an
 * untouched object leaves no trace in the document. readXml looks up each element by a name from
 * the STRINGS table and rescales several numbers that fall outside their expected range, treating
 * them as percentages of that range. Static state, namely STRINGS, sharedLimit and the shared
 * INSTANCE, is built once in the static initializer.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings that can be written to and read back from XML.
 */
public class ProfileSettings {
    
    /**
     * Lower bound, in centimetres, that readXml checks the scale against; getMaxLimit supplies the
     * upper bound.
     */
    private static final int BASE_LIMIT = 20;
    /**
     * Set to MAX_SIZE by the static initializer and writable through both setInterval and
     * setSharedLimit; it takes effect only through getMaxLimit.
     */
    private static int sharedLimit;

    public static final int MIN_SIZE = 20;
    public static final int MAX_SIZE = 250;        
    public static final int STEP_SIZE = 10;
    public static final int MAX_LIMIT = 300;
    /**
     * Integer division gives 30.
     */
    public static final int DEFAULT_LIMIT = MAX_LIMIT / 10;

    public static int getBaseLimit() {
        return BASE_LIMIT;
    }

    /**
     * The larger of twice BASE_LIMIT (40) and sharedLimit, so with the initial sharedLimit of 250
     * this returns 250, while after setting it to 10 it still returns 40.
     */
    public static int getMaxLimit() {
        return Math.max(2 * BASE_LIMIT, sharedLimit);
    }

    /**
     * Writes the same static field as setSharedLimit, so the change reaches every instance and the
     * next getMaxLimit call.
     */
    public static void setInterval(int limit) {
        sharedLimit = limit;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getScale() {
        return scale;
    }

    public float getTolerance() {
        return tolerance;
    }

    public float getWidth() {
        return width;
    }

    /**
     * The field holds a percentage and is scaled on the way out, so the default 2.0 returns 0.02.
     */
    public float getPercent() {
        return 0.01f * percent;
    }

    public float getSpacing() {
        return spacing;
    }

    public String getLabel() {
        return label;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public float getMargin() {
        return margin;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getPointSize() {
        return pointSize;
    }

    public String getFontName() {
        return fontName;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public float getDepth() {
        return depth;
    }

    public int getMode() {
        return mode;
    }

    public static void setSharedLimit(int value) {
        sharedLimit = value;
    }

    /**
     * Like every setter here, clears defaultValues so that writeXml will emit the settings
     * afterwards.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        defaultValues = false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        defaultValues = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        defaultValues = false;
    }

    public void setScale(float scale) {
        this.scale = scale;
        defaultValues = false;
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
        defaultValues = false;
    }

    public void setWidth(float width) {
        this.width = width;
        defaultValues = false;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        defaultValues = false;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        defaultValues = false;
    }

    public void setLabel(String label) {
        this.label = label;
        defaultValues = false;
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
        defaultValues = false;
    }

    public void setMargin(float margin) {
        this.margin = margin;
        defaultValues = false;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        defaultValues = false;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        defaultValues = false;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        defaultValues = false;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
        defaultValues = false;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        defaultValues = false;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
        defaultValues = false;
    }

    public void setDepth(float depth) {
        this.depth = depth;
        defaultValues = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
        defaultValues = false;        
    }
    
    /**
     * Assigned at the end of the static initializer, after STRINGS, because building an instance
     * runs the fontName initializer, which indexes STRINGS.
     */
    private static final ProfileSettings INSTANCE;
    public static ProfileSettings getInstance() { return INSTANCE; }

    public ProfileSettings() {
        defaultValues = true;
    }

    /**
     * Appends one child element named tag under parent, with one element per setting; booleans are
     * written as 1 or 0 and numbers as their String.valueOf text.
     */
    public void writeXml(Element parent, String tag) {
        Document document = parent.getOwnerDocument();
        // Returns before creating any node, so parent stays unchanged for an object that was never
        // set or read.
        if (defaultValues) {
            return;
        }
        Element childElement = document.createElement(tag);
        parent.appendChild(childElement);
        Element element = document.createElement(STRINGS[37]);
        element.appendChild(document.createTextNode(
            String.valueOf((visible) ? 1 : 0)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[32]);
        element.appendChild(document.createTextNode(
            String.valueOf((locked) ? 1 : 0)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[5]);
        element.appendChild(document.createTextNode(
            String.valueOf((enabled) ? 1 : 0)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[38]);
        element.appendChild(document.createTextNode(
            String.valueOf(scale)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[35]);
        element.appendChild(document.createTextNode(
            String.valueOf(tolerance)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[33]);
        element.appendChild(document.createTextNode(
            String.valueOf(width)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[9]);
        element.appendChild(document.createTextNode(
            String.valueOf(spacing)));
        childElement.appendChild(element);
        // Writes the stored percentage, not the scaled getPercent value.
        element = document.createElement(STRINGS[27]);
        element.appendChild(document.createTextNode(
            String.valueOf(percent)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[6]);
        element.appendChild(document.createTextNode(
            String.valueOf(margin)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[7]);
        element.appendChild(document.createTextNode(
            String.valueOf(fontSize)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[16]);
        element.appendChild(document.createTextNode(
            String.valueOf(mode)));
        childElement.appendChild(element);
        // label defaults to null, so its element is omitted unless a label was set or read;
        // fontName below is handled the same way.
        if (label != null) { 
            element = document.createElement(STRINGS[22]);
            element.appendChild(document.createTextNode(label));
            childElement.appendChild(element);
        }
        element = document.createElement(STRINGS[2]);
        element.appendChild(document.createTextNode(
            String.valueOf(colorIndex)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[0]);
        element.appendChild(document.createTextNode(
            String.valueOf(opacity)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[31]);
        element.appendChild(document.createTextNode(
            String.valueOf(lineWidth)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[30]);
        element.appendChild(document.createTextNode(
            String.valueOf(pointSize)));
        childElement.appendChild(element);
        if (fontName != null) {
            element = document.createElement(STRINGS[12]);
            element.appendChild(document.createTextNode(fontName));
            childElement.appendChild(element);
        }
        element = document.createElement(STRINGS[11]);
        element.appendChild(document.createTextNode(
            String.valueOf(layerIndex)));
        childElement.appendChild(element);
        element = document.createElement(STRINGS[24]);
        element.appendChild(document.createTextNode(
            String.valueOf(depth)));
        childElement.appendChild(element);
    }

    /**
     * Finds the child named tag and, for each setting whose element is present, overwrites the
     * field from its text, leaving fields with absent elements unchanged. Malformed numbers make
     * Float.parseFloat or Integer.parseInt throw NumberFormatException, which stops reading
     * partway and leaves the earlier fields already updated.
     */
    public void readXml(Element parent, String tag) {
        // Evaluated once up front; when ImageUtil.getEntries() returns null, the three boolean
        // settings read below are forced to false.
        boolean hasEntries = ImageUtil.getEntries() != null;

        Element childElement = NodeParser.findChild(parent, tag);
        // With no matching child, nothing is read and defaultValues keeps its current value.
        if (childElement == null) { 
            return; 
        }
        String value = NodeParser.getChildText(childElement, STRINGS[13]);
        if (value != null) {
            // The flag comes from comparing the element text with the literal, and the next line
            // then overrides it with false when hasEntries is false.
            visible = value.equals("") ? true : false;
            if (!hasEntries) visible = false;
        }
        value = NodeParser.getChildText(childElement, STRINGS[4]);
        if (value != null) {
            locked = value.equals("") ? true : false;
            if (!hasEntries) locked = false;
        }
        value = NodeParser.getChildText(childElement, STRINGS[20]);
        if (value != null) {
            enabled = value.equals("") ? true : false;
            if (!hasEntries) enabled = false;
        }
        value = NodeParser.getChildText(childElement, STRINGS[21]);
        if (value != null) {
            float val = Float.parseFloat(value);
            // The value is read as metres and checked in centimetres against BASE_LIMIT and
            // getMaxLimit(). An out-of-range value is taken instead as a percentage of that range:
            // with limits 20 and 250, 0.5 becomes 50 cm and is kept, while 50 becomes 5000 cm, is
            // remapped to 20 + 230 * 0.5 = 135 cm and stored as 1.35.
            float scaleVal = new Quantity<>(Unit.METRE, val).
                convertTo(Unit.CENTIMETER).floatValue();
            if (scaleVal < getBaseLimit() || 
                scaleVal > getMaxLimit()) {
                scaleVal = getBaseLimit() + 
                    (getMaxLimit() - getBaseLimit())*(val/100.0f);
                val = new Quantity<>(Unit.CENTIMETER, scaleVal).
                    convertTo(Unit.METRE).floatValue();
            }
            // Stores val rather than scaleVal, so an in-range input keeps its original metre
            // value.
            scale = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[19]);
        if (value != null) {
            float val = Float.parseFloat(value);
            // Values from 0 to 1 are kept as fractions; any other value is treated as a
            // percentage, divided by 100 and clamped to 0.01 through 0.29999998. For example, 15
            // gives 0.15, 50 gives 0.5 and is lowered to the upper bound, and -5 gives -0.05 and
            // is raised to 0.01.
            if (val < 0.0f || val > 1.0f) {
                val /= 100.0f;
                if (val < 0.01f) {
                    val = 0.01f;
                }
                if (val > 0.29999998f) {
                    val = 0.29999998f;
                }
            }
            tolerance = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[3]);
        if (value != null) {
            float val = Float.parseFloat(value);
            width = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[10]);
        if (value != null) {
            float val = Float.parseFloat(value);
            spacing = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[8]);
        if (value != null) {
            float val = Float.parseFloat(value);
            percent = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[29]);
        if (value != null) {
            float val = Float.parseFloat(value);
            // Goes through the setter, which also clears defaultValues; the end of this method
            // clears it in any case.
            setFontSize(val);
        }
        value = NodeParser.getChildText(childElement, STRINGS[15]);
        if (value != null) {
            float val = Float.parseFloat(value);
            // Values from 1 to 30 are kept, and others are mapped as a percentage onto that range,
            // so 50 gives 1 + 29 * 0.5 = 15.5.
            if (val > 30.0f || val < 1.0f) {
                val = 1.0f + (30.0f-1.0f)*(val/100.0f);
            }
            margin = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[26]);
        if (value != null) {
            mode = Integer.parseInt(value);
        }
        value = NodeParser.getChildText(childElement, STRINGS[17]);
        if (value != null) {
            label = value;
        }
        value = NodeParser.getChildText(childElement, STRINGS[18]);
        if (value != null) {
            colorIndex = Integer.parseInt(value);
        }
        value = NodeParser.getChildText(childElement, STRINGS[1]);
        if (value != null) {
            opacity = Float.parseFloat(value);
        }
        value = NodeParser.getChildText(childElement, STRINGS[14]);
        if (value != null) {
            float val = Float.parseFloat(value);
            // Values from 0.19999999 to 2.5 are kept, and others are mapped as a percentage onto
            // that range, so 50 gives about 0.2 + 2.3 * 0.5 = 1.35.
            if (val > 2.5f || val < 0.19999999f) {
                val = 0.19999999f + (2.5f-0.19999999f)*(val/100.0f);
            }
            lineWidth = val;
        }
        value = NodeParser.getChildText(childElement, STRINGS[34]);
        if (value != null) {
            pointSize = Float.parseFloat(value); 
        }
        value = NodeParser.getChildText(childElement, STRINGS[36]);
        if (value != null) {
            fontName = value;
        }
        value = NodeParser.getChildText(childElement, STRINGS[23]);
        if (value != null) {
            layerIndex = Integer.parseInt(value);
        }
        value = NodeParser.getChildText(childElement, STRINGS[28]);
        if (value != null) {
            depth = Float.parseFloat(value);
        }

        // Reached only when the child element existed, so a later writeXml emits every setting
        // even if the child held none of the expected elements.
        defaultValues = false;
    }
    
    /**
     * Stays true until a setter runs or readXml finds its child; writeXml checks it to skip all
     * output.
     */
    protected boolean defaultValues = true;
    
    protected boolean visible = true;
    protected boolean locked  = false;
    protected boolean enabled = true;
    
    protected float scale     = 1.0f;
    protected float tolerance = 0.1f;
    
    protected float width   = 10.0f;
    protected float spacing = 2.0f;
    protected float percent = 2.0f;
    protected float margin  = 5.0f;
    protected float fontSize = 18.0f;

    protected String label   = null;
    /**
     * Element names and the default font name, filled once by the static initializer through
     * decodeChunk; readXml and writeXml look names up by index.
     */
    private static final String[] STRINGS;
    protected int colorIndex = -1;
    
    protected float opacity    = 1.0f;
    protected float lineWidth  = 1.0f;
    protected float pointSize  = 8.0f;
    /**
     * This instance initializer reads STRINGS, so no instance may be built before the static
     * initializer has assigned STRINGS.
     */
    protected String fontName  = STRINGS[25];
    protected int layerIndex   = -1;
    protected float depth      = 1.0f;

    static { 
        // Has 39 slots, matching the highest index used, 38; both loops advance the shared count,
        // so the second block's strings follow those of the first.
        final String[] strings = new String[39];
        int count = 0;
        // First block: the first chunk is 23 chars long, each following
        // chunk is preceded by its length; decoded with key 39.
        String data = "";
        int length = data.length();
        char chunkLength = '\u0017';
        int index = -1;
        // Each pass steps past the previous length character, decodes chunkLength characters from
        // there, and then reads the next chunk's length from the character just after that chunk;
        // the loop ends once the position reaches the end of data.
        while (true) {
            index++;
            strings[count++] = decodeChunk(data.substring(index, index + chunkLength), 39);
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        // Second block: first chunk 22 chars long, decoded with key 92.
        data = "";
        length = data.length();
        chunkLength = '\u0016';
        index = -1;
        while (true) {
            index++;
            strings[count++] = decodeChunk(data.substring(index, index + chunkLength), 92);
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        STRINGS = strings;
        // Sets the initial upper scale limit that getMaxLimit compares with twice BASE_LIMIT.
        sharedLimit = MAX_SIZE;

        INSTANCE = new ProfileSettings();
    }

    /**
     * XORs each character with key XOR a mask chosen by its position modulo 7, so positions 0 and
     * 7 share a mask. The do-while runs its body at least once before checking the length.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        // Interning makes equal decoded strings share one canonical String instance.
        return new String(chars).intern();
    }
    
    /**
     * Saved and restored with the other settings; readXml parses it with Integer.parseInt.
     */
    protected int mode = 0;

    /**
     * These fields have setters that clear defaultValues, but neither writeXml nor readXml touches
     * them, so their values never reach the XML.
     */
    protected boolean firstMode = true;
    protected boolean secondMode;
    protected boolean auxiliaryMode;
    protected int unitIndex;
    protected float height = 1.0f;
    protected float distance = 10.0f;
    protected float scaleFactor = 1.0f;
    protected float offset = 0.5f;
    protected String style;
    protected int options;

    public boolean isFirstMode() {
        return firstMode;
    }

    public void setFirstMode(boolean on) {
        firstMode = on;
        defaultValues = false;
    }

    public boolean isSecondMode() {
        return secondMode;
    }

    public void setSecondMode(boolean on) {
        secondMode = on;
        defaultValues = false;
    }

    public void setAuxiliaryMode(boolean on) {
        auxiliaryMode = on;
        defaultValues = false;
    }

    public void setUnitIndex(int index) {
        unitIndex = index;
        defaultValues = false;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        defaultValues = false;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        defaultValues = false;
    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        defaultValues = false;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        defaultValues = false;
    }

    public void setStyle(String style) {
        this.style = style;
        defaultValues = false;
    }

    /** 1 and 2: the two option check boxes of the view settings. */
    public void setOptions(int options) {
        this.options = options;
        defaultValues = false;
    }
}
