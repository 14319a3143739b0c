/*
 * Builds the point schemas used to store records. createDefaultLayout makes a fixed schema of
 * 12-byte XYZ_MM_SIGNED coordinates and two 4-byte unsigned fields for colour and source id, and
 * the static block resolves it through LayoutFormat.find into defaultLayout, which the legacy
 * octree format returns. buildLayoutDetailed assembles a schema from options: float coordinates, a
 * colour attribute picked by colorTypeBitmap, whatever ConversionJob.applyOptions sets, and
 * optional quality, normal and generic fields. Attribute names come from the texts array, so the
 * static block must fill it before any layout is built.
 */
package unnamed;

import org.apache.logging.log4j.Logger;

public class PointLayouts {

    public static final PointSchema defaultLayout;
    public static final Class<PointRecord> recordType;
    private static final String[] texts;

    static {
        String[] decoded = new String[13];
        int count = decodeSegment(decoded, 0, "", '\u001a', 61);
        decodeSegment(decoded, count, "", '7', 41);
        texts = decoded;
        // Takes the first layout LayoutFormat.find returns; an empty result would throw during
        // class initialization. texts must already be filled because createDefaultLayout reads
        // names from it.
        defaultLayout = LayoutFormat.find(createDefaultLayout(), 0, PointRecord.class)[0].getLayout();
        recordType = PointRecord.class;
    }

    /**
     * 12 + 4 + 4 = 20 bytes per point.
     */
    public static PointSchema createDefaultLayout() {
        PointSchema pointSchema = new PointSchema(-1, null);
        AttributeKind Coords = AttributeKind.COORDS;
        int size = 12;
        ValueType2 int32 = ValueType2.XYZ_MM_SIGNED;
        Encoding none = Encoding.DEFAULT;
        String str = texts[12];
        AttributeDescriptor att1 = new AttributeDescriptor(Coords, size, int32, none, str);
        pointSchema.addAttribute(att1);
        AttributeKind color = AttributeKind.COLOR_IRGB;
        ValueType2 uint32 = ValueType2.UNSIGNED;
        String str2 = texts[8];
        AttributeDescriptor att2 = new AttributeDescriptor(color, 4, uint32, none, str2);
        pointSchema.addAttribute(att2);
        AttributeKind id = AttributeKind.SOURCE_ID;
        String str3 = texts[2];
        AttributeDescriptor att3 = new AttributeDescriptor(id, 4, uint32, none, str3);
        pointSchema.addAttribute(att3);
        return pointSchema;
    }

    /**
     * Same as buildLayoutDetailed with modelSpace off.
     */
    public static PointSchema buildLayout(boolean enableQuality, int gridEnumeratorType, boolean zoneId, int colorTypeBitmap) {
        return buildLayoutDetailed(enableQuality, gridEnumeratorType, zoneId, false, colorTypeBitmap);
    }

    public static PointSchema buildLayoutDetailed(boolean enableQuality, int gridEnumeratorType, boolean zoneId, boolean modelSpace, int colorTypeBitmap) {
        // Whether strings is null decides the colour switch below: when it is non-null, each
        // colour case falls through into the next.
        String[] strings = ConfigStrings.load();
        Logger logger = Log.logger;
        String str = texts[11];
        logger.debug(str);
        PointSchema pointSchema = new PointSchema(-1);
        AttributeKind Coords = AttributeKind.COORDS;
        int size = 12;
        ValueType2 float64 = ValueType2.XYZ_FLOAT_MOTOR;
        Encoding none = Encoding.DEFAULT;
        String str2 = texts[1];
        AttributeDescriptor att1 = new AttributeDescriptor(Coords, size, float64, none, str2);
        pointSchema.addAttribute(att1);
        // With strings null, 1 adds a 1-byte intensity, 3 a 3-byte RGB and 4 a 4-byte IRGB, and
        // any other value only logs an error and adds no colour. With strings non-null, case 1
        // adds intensity, RGB and IRGB and then also logs the error, and case 3 adds RGB and IRGB
        // the same way.
        switch (colorTypeBitmap) {
        case 1:
            AttributeKind intensity = AttributeKind.COLOR_INTENSITY;
            ValueType2 uint32 = ValueType2.UNSIGNED;
            String str3 = texts[4];
            AttributeDescriptor att2 = new AttributeDescriptor(intensity, 1, uint32, none, str3);
            pointSchema.addAttribute(att2);
            if (strings == null) break;
        case 3:
            AttributeKind rgb = AttributeKind.COLOR_RGB;
            ValueType2 uint322 = ValueType2.UNSIGNED;
            String str4 = texts[10];
            AttributeDescriptor att3 = new AttributeDescriptor(rgb, 3, uint322, none, str4);
            pointSchema.addAttribute(att3);
            if (strings == null) break;
        case 4:
            AttributeKind irgb = AttributeKind.COLOR_IRGB;
            ValueType2 uint323 = ValueType2.UNSIGNED;
            String str5 = texts[7];
            AttributeDescriptor att4 = new AttributeDescriptor(irgb, 4, uint323, none, str5);
            pointSchema.addAttribute(att4);
            if (strings == null) break;
        default:
            Log.logger.error(texts[3] + colorTypeBitmap + texts[0]);
            break;
        }
        // Runs after the colour attribute and before the optional attributes, so whatever it
        // changes on the schema happens between them.
        ConversionJob.applyOptions(pointSchema, gridEnumeratorType);
        if (enableQuality) {
            AttributeKind qualityV1 = AttributeKind.QUALITY_V1;
            ValueType2 uint324 = ValueType2.UNSIGNED;
            String str6 = texts[9];
            AttributeDescriptor att5 = new AttributeDescriptor(qualityV1, 1, uint324, none, str6);
            pointSchema.addAttribute(att5);
        }
        // zoneId adds a 4-byte GENERIC NORMAL attribute.
        if (zoneId) {
            AttributeKind normal = AttributeKind.NORMAL;
            ValueType2 float322 = ValueType2.GENERIC;
            String str7 = texts[5];
            AttributeDescriptor att6 = new AttributeDescriptor(normal, 4, float322, none, str7);
            pointSchema.addAttribute(att6);
        }
        if (modelSpace) {
            String str8 = texts[6];
            // This attribute uses a raw kind byte of 0 and a null final argument instead of an
            // AttributeKind.
            AttributeDescriptor att7 = new AttributeDescriptor((byte)0, 4, ValueType2.GENERIC, none, str8, null);
            pointSchema.addAttribute(att7);
        }
        return pointSchema;
    }

    // Splits a packed segment into length-prefixed chunks and decodes each one.
    private static int decodeSegment(String[] target, int count, String data, int firstLength, int key) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            target[count++] = decode(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Same XOR scheme with this class's own seven-entry mask; the result is interned.
     */
    private static String decode(String chunk, int key) {
        int[] mask = {31, 121, 55, 124, 63, 84, 8};
        char[] chars = chunk.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        }
        return new String(chars).intern();
    }
}
