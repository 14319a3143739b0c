/*
 * Builds Swing form rows for matrix translation values and for option check rows, and copies check
 * rows to and from RowSettings. It also formats amounts, durations and calendars, parses dates,
 * writes text lines to a DataOutputStream and builds 2D alignment matrices. Labels, layout
 * constraints, date patterns and header text all come from lookupTable, which the static
 * initializer fills once before any method runs. A static boolean flag is read and written through
 * setFlag and getFlag: formatDuration flips it in debug mode, and writeSortedEntries,
 * buildAlignmentMatrix and buildSegmentTransform branch on it. Field rows share a caller-owned
 * AtomicInteger row counter, and each call advances it by two.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Matrix42;
import geometry.Vector34;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AmountFormat {

    private static boolean flag;
    private static final String EMPTY = "";
    private static final String NEWLINE = "\n";
    /**
     * Filled once by the static initializer with 35 strings. Indices 0 to 34 supply the labels,
     * layout constraint pieces, date patterns and header text used below.
     */
    private static final String[] lookupTable;

    static {
        // decodes the string table; the first part has a fixed length, every later part starts with its length
        String[] words = new String[35];
        int wordIndex = 0;
        String raw = "";
        int rawLength = "".length();
        int blockSize = 7;
        int pos = -1;
        setFlag(false);
        int key = 8;
        boolean secondPart = false;
        while (true) {
            // The pre-increment skips the length character that sits between blocks. The first
            // block is raw[0..6], the next block's length is read from raw[7], and that block
            // starts at raw[8].
            String block = raw.substring(++pos, pos + blockSize);
            char[] blockChars = block.toCharArray();
            int i = 0;
            do {
                int mask = 0x0;
                switch (i % 0x7) {
                    case 0x0:  mask = 0x20; break;
                    case 0x1:  mask = 0x4b; break;
                    case 0x2:  mask = 0x77; break;
                    case 0x3:  mask = 0x4f; break;
                    case 0x4:  mask = 0x1; break;
                    case 0x5:  mask = 0x67; break;
                    default:  mask = 0x7e; break;
                }
                // Each character is XORed with the part key combined with a mask picked by its
                // position modulo 7, so the masks repeat every seven characters within a block.
                blockChars[i] = (char) (blockChars[i] ^ (key ^ mask));
                i++;
            } while (i < blockChars.length);
            words[wordIndex++] = new String(blockChars).intern();
            // After a block, pos points at the next length character. Once it reaches the end of
            // the current part, the loop either switches to the second part or, if it is already
            // there, stops.
            if ((pos += blockSize) < rawLength) {
                blockSize = raw.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second part restarts with its own first-block length and key, and secondPart
            // makes the next end-of-part exit the loop.
            raw = "";
            rawLength = "".length();
            blockSize = 13;
            pos = -1;
            key = 125;
            secondPart = true;
        }
        lookupTable = words;
    }


    /**
     * Scales by 1000 and casts to int, which truncates toward zero: 1.23456 gives 1234 and then
     * 1.234, and -1.23456 gives -1.234. Products beyond the int range saturate at
     * Integer.MAX_VALUE or MIN_VALUE, so every input above about 2147483.647 returns the same
     * value.
     */
    public static float roundToThousandths(double f) {
        int truncated = (int) (f * 1000);
        return truncated / 1000.0f;
    }

    /** An amount as a table shows it: rounded down to thousandths. */
    public static String format(double value) {
        return String.valueOf(roundToThousandths(value));
    }

    /**
     * Shorthand for addFieldRowWithDiff with the difference labels shown.
     */
    public static FieldRow addFieldRow(JPanel panel, String label, String rs, Matrix42 matrix, AtomicInteger v){
        return addFieldRowWithDiff(panel, label, rs, matrix, v, true);
    }

    /**
     * Adds a label and three text fields for the matrix's m03, m13 and m23 entries on grid row v,
     * plus optional difference labels on row v + 1. It then advances v by two so the next call
     * lands below. Each layout constraint is built by joining lookupTable entries around the row
     * number. With a null matrix the fields are empty, and the difference labels are added but
     * left blank.
     */
    public static FieldRow addFieldRowWithDiff(JPanel panel, String label, String rs, Matrix42 matrix, AtomicInteger v, boolean showDiff){
        FieldRow row = new FieldRow();
        row.label = new JLabel(label + "");
        row.prefix = rs;
        row.showDiff = showDiff;

        panel.add(row.label, lookupTable[27] + v.get() + lookupTable[6]);
        row.matrix = matrix;
        
        row.xField = new JTextField();
        row.xField.setColumns(10);
        if(matrix != null){
            // The field shows the truncated value, so 1.23456 appears as 1.234.
            row.xField.setText("" + roundToThousandths(matrix.m03));
        } else {
            row.xField.setText("");
        }
        panel.add(row.xField, lookupTable[19] + v.get() + lookupTable[0]);
        
        if (showDiff) {
            // Parses the text that was just written, so at creation the difference is only the
            // truncation loss. For 1.23456 that loss is -0.00056, which roundToThousandths shows
            // as 0.0. The sign prefix entry is added only when the unrounded difference is zero or
            // positive.
            float currentX = matrix != null ? Float.parseFloat(row.xField.getText()) : 0.0f;
            row.xDiffLabel = new JLabel();
            if (matrix != null) row.xDiffLabel.setText((rs + lookupTable[15] + ((currentX - matrix.m03 >= 0.0f) ? lookupTable[24] : "") + roundToThousandths(currentX - matrix.m03) + ""));
            panel.add(row.xDiffLabel, lookupTable[19] + (v.get() + 1) + lookupTable[6]);
        }

        row.yField = new JTextField();
        row.yField.setColumns(10);
        if(matrix != null){
            row.yField.setText("" + roundToThousandths(matrix.m13));
        } else {
            row.yField.setText("");
        }
        panel.add(row.yField, lookupTable[14] + v.get() + lookupTable[6]);
        
        if (showDiff) {
            float currentY = matrix != null ? Float.parseFloat(row.yField.getText()) : 0.0f;
            row.yDiffLabel = new JLabel();
            if (matrix != null) row.yDiffLabel.setText((rs + lookupTable[22] + ((currentY - matrix.m13 >= 0.0f) ? lookupTable[5] : "") + roundToThousandths(currentY - matrix.m13) + ""));
            panel.add(row.yDiffLabel, lookupTable[14] + (v.get() + 1) + lookupTable[6]);
        }

        row.zField = new JTextField();
        row.zField.setColumns(10);
        if(matrix != null){
            row.zField.setText("" + roundToThousandths(matrix.m23));
        } else {
            row.zField.setText("");
        }
        panel.add(row.zField, lookupTable[28] + v.get() + lookupTable[6]);
        
        if (showDiff) {
            float currentZ = matrix != null ? Float.parseFloat(row.zField.getText()) : 0.0f;
            row.zDiffLabel = new JLabel();
            if (matrix != null) row.zDiffLabel.setText((rs + lookupTable[1] + ((currentZ - matrix.m23 >= 0.0f) ? lookupTable[5] : "") + roundToThousandths(currentZ - matrix.m23) + ""));
            panel.add(row.zDiffLabel, lookupTable[28] + (v.get() + 1) + lookupTable[6]);
        }

        // Two grid rows are consumed even when showDiff is false, so row numbering is the same
        // either way.
        v.set(v.get() + 2);
        return row;
    }

    /**
     * Adds an enabled check row with empty fields and with the extra controls placed. Its fields
     * must be filled in before copyRowToSettings can parse them.
     */
    public static CheckRow addCheckRow(JPanel panel, String name, int row) {
        return addCheckRowFull(panel, name, row, "", "", "", true, true);
    }

    /**
     * Builds one grid row from an enable box, an extra box, a separator label and three numeric
     * fields. The label and fields always start disabled, whatever initEnabled and initExtra say.
     * initExtra also decides whether the extra box, label and fields are added to the panel at
     * all.
     */
    public static CheckRow addCheckRowFull(JPanel panel, String name, int row, String field1Text, String field2Text, String field3Text, boolean initEnabled, boolean initExtra) {
        CheckRow checkRow = new CheckRow();
        checkRow.name = name;
        checkRow.enableBox = new JCheckBox(name, false);
        checkRow.enableBox.setSelected(initEnabled);
        checkRow.extraBox = new JCheckBox(lookupTable[13], false); 
        checkRow.extraBox.setSelected(initExtra);
        JLabel sepLabel = new JLabel(lookupTable[12]);
        sepLabel.setEnabled(false);
        checkRow.field1 = new JTextField(field1Text);
        checkRow.field1.setColumns(10);
        checkRow.field1.setEnabled(false);
        checkRow.field2 = new JTextField(field2Text);
        checkRow.field2.setColumns(10);
        checkRow.field2.setEnabled(false);
        checkRow.field3 = new JTextField(field3Text);
        checkRow.field3.setColumns(10);
        checkRow.field3.setEnabled(false);
        // The extra box sets the separator label and the fields directly from its own selected
        // state.
        checkRow.extraBox.addActionListener(e -> {
            JCheckBox src = (JCheckBox) e.getSource();
            sepLabel.setEnabled(src.isSelected());
            checkRow.field1.setEnabled(src.isSelected());
            checkRow.field2.setEnabled(src.isSelected());
            checkRow.field3.setEnabled(src.isSelected());
        });
        // Turning the enable box on or off always unchecks the extra box. Swing's setSelected
        // fires no ActionEvent, so the extra box's listener does not run here, which is why
        // disabling also switches off the label and fields itself. Enabling leaves them disabled
        // until the extra box is clicked again.
        checkRow.enableBox.addActionListener(e -> {
            boolean enabled = ((JCheckBox) e.getSource()).isSelected();
            checkRow.extraBox.setEnabled(enabled);
            checkRow.extraBox.setSelected(false);
            if (!enabled) {
                sepLabel.setEnabled(enabled);
                checkRow.field1.setEnabled(enabled);
                checkRow.field2.setEnabled(enabled);
                checkRow.field3.setEnabled(enabled);
            }
        });
        panel.add(checkRow.enableBox, lookupTable[26] + row + lookupTable[30]);
        if (initExtra) {
            panel.add(checkRow.extraBox, lookupTable[21] + row + lookupTable[6]);
            panel.add(sepLabel, lookupTable[32] + row + lookupTable[6]);
            panel.add(checkRow.field1, lookupTable[7] + row + lookupTable[6]);
            panel.add(checkRow.field2, lookupTable[17] + row + lookupTable[6]);
            panel.add(checkRow.field3, lookupTable[20] + row + lookupTable[6]);
        }
        return checkRow;
    }

    /**
     * Copies the row's name, both box states and the three fields, parsed as floats, into
     * settings. It returns without effect if either argument is null. An empty or non-numeric
     * field makes Float.parseFloat throw NumberFormatException before update is called.
     */
    public static void copyRowToSettings(CheckRow row, RowSettings settings) {
        if (row == null || settings == null) return;
        settings.update(
            row.name,
            row.enableBox.isSelected(),
            row.extraBox.isSelected(),
            Float.parseFloat(row.field1.getText()),
            Float.parseFloat(row.field2.getText()),
            Float.parseFloat(row.field3.getText())
        );
    }

    /**
     * Restores a row from settings, then reapplies the listeners' enabling rules: the extra box is
     * usable only when enabled, and the fields only when both enabled and extra are set. Values go
     * through float-to-string conversion, so 2.5f shows as 2.5 and 3f as 3.0. Only the extra box
     * and the fields are touched.
     */
    public static void applySettingsToRow(RowSettings settings, CheckRow row) {
        row.enableBox.setSelected(settings.enabled);
        row.extraBox.setSelected(settings.extra);
        row.field1.setText(settings.value1 + EMPTY);
        row.field2.setText(settings.value2 + EMPTY);
        row.field3.setText(settings.value3 + EMPTY);
        // Everything is disabled first, so the two nested checks only need to switch things back
        // on.
        row.extraBox.setEnabled(false);
        row.field1.setEnabled(false);
        row.field2.setEnabled(false);
        row.field3.setEnabled(false);
        if (settings.enabled) {
            row.extraBox.setEnabled(true);
            if (settings.extra) {
                row.field1.setEnabled(true);
                row.field2.setEnabled(true);
                row.field3.setEnabled(true);
            }
        }
    }

    /**
     * Splits the value by repeated division and remainder, using DistanceUnit.convert(1, unit) for
     * DAY, HOURS, MINUTES, SECONDS and MILLISECONDS in that order. Each nonzero count is then
     * appended with its lookupTable suffix. Zero components are left out, so 0 gives an empty
     * string. Java's truncating division makes each component of a negative input zero or
     * negative.
     */
    public static String formatDuration(long milliseconds) {
        boolean tmp = getFlag();
        long days = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.DAY));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.DAY));
        long hours = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.HOURS));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.HOURS));
        long minutes = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.MINUTES));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.MINUTES));
        long seconds = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.SECONDS));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.SECONDS));
        long millis = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.MILLISECONDS));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.MILLISECONDS));
        String res = EMPTY;
        res = res + (days != 0 ? days + lookupTable[3] : EMPTY);
        res = res + (hours != 0 ? hours + lookupTable[11] : EMPTY);
        res = res + (minutes != 0 ? minutes + lookupTable[9] : EMPTY);
        res = res + (seconds != 0 ? seconds + lookupTable[16] : EMPTY);
        res = res + (millis != 0 ? millis + lookupTable[23] : EMPTY);
        // In debug mode each call flips the shared flag, which changes how writeSortedEntries and
        // buildAlignmentMatrix run afterwards.
        if (Environment.isDebug()) {
            tmp = !tmp;
            setFlag(tmp);
        }
        return res;
    }
    /**
     * Uses the same division chain as formatDuration and returns the first unit whose count is
     * nonzero. For 0, where every count is zero, the result is SECONDS.
     */
    public static DistanceUnit pickLargestUnit(long milliseconds) {
        DistanceUnit largestUnit = DistanceUnit.SECONDS;
        long days = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.DAY));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.DAY));
        if (days != 0) {
            largestUnit = DistanceUnit.DAY;
            return largestUnit;
        }
        long hours = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.HOURS));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.HOURS));
        if (hours != 0) {
            largestUnit = DistanceUnit.HOURS;
            return largestUnit;
        }
        long minutes = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.MINUTES));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.MINUTES));
        if (minutes != 0) {
            largestUnit = DistanceUnit.MINUTES;
            return largestUnit;
        }
        long seconds = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.SECONDS));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.SECONDS));
        if (seconds != 0) {
            largestUnit = DistanceUnit.SECONDS;
            return largestUnit;
        }
        long millis = (long) (milliseconds / DistanceUnit.convert(1, DistanceUnit.MILLISECONDS));
        milliseconds = (long) (milliseconds % DistanceUnit.convert(1, DistanceUnit.MILLISECONDS));
        if (millis != 0) {
            largestUnit = DistanceUnit.MILLISECONDS;
            return largestUnit;
        }
        return largestUnit;
    }
    /**
     * Fills target from text by trying the lookupTable[10] pattern, then the lookupTable[2]
     * pattern, both with the French locale. If both fail, text is split on spaces, and its second
     * token is split on lookupTable[29] into day, month and year, with lookupTable[25] put before
     * the year digits. Missing tokens or pieces throw ArrayIndexOutOfBoundsException, and
     * non-numeric pieces throw NumberFormatException; neither is caught.
     */
    public static void parseDateInto(String text, Calendar target) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(lookupTable[10], Locale.FRANCE);
        new Date();
        try {
            Date parsedDate = dateFormat.parse(text);
            target.setTime(parsedDate);
        } catch(ParseException e) {
            
            try{
                dateFormat = new SimpleDateFormat(lookupTable[2], Locale.FRANCE);
                Date parsedDate = dateFormat.parse(text);
                target.setTime(parsedDate);
            }catch(ParseException ex) {
                String[] values = text.split(" ");
                String format = values[1];
                String[] split = format.split(lookupTable[29]);
                int year = Integer.parseInt(lookupTable[25] + split[2]);
                // Calendar months start at 0, so a written month of 3 becomes index 2.
                int month = Integer.parseInt(split[1]) - 1;
                int day = Integer.parseInt(split[0]);
                // set(year, month, day) leaves the hour, minute and other time fields of target as
                // they were.
                target.set(year, month, day);
                int userMonth = target.get(Calendar.MONTH);
                int userHour = target.get(Calendar.HOUR_OF_DAY);
                int userYear = target.get(Calendar.YEAR);
                int userDay = target.get(Calendar.DATE);
            }
        }
    }
    /**
     * Writes the day, then the month (index plus one), then the year. Next comes lookupTable[31]
     * when the hour is below 10 or a space otherwise, then the hour and the minute. Both branches
     * of the day, month and minute checks add EMPTY, so these values are unpadded and unseparated:
     * day 5 with month index 2 gives "53" before the year.
     */
    public static String formatCalendar(Calendar calendar) {
        String text = EMPTY;
        int rawMonth = calendar.get(Calendar.MONTH);
        int month = rawMonth + 1;
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        return text + (day < 10 ? EMPTY : EMPTY) + day + EMPTY + (month < 10 ? EMPTY : EMPTY) + month + EMPTY + year
                + (hours < 10 ? lookupTable[31] : " ") + hours + EMPTY + (minutes < 10 ? EMPTY : EMPTY) + minutes;
    }

    /**
     * Writes the map's keys on one line, ordered by their Integer values, by first inverting the
     * map into a TreeMap keyed by value. Names that share a value collide, and only the one
     * iterated last in HashMap order is kept. A null value makes TreeMap.put throw before the try
     * block. Names are joined with no separator, writeBytes keeps only the low byte of each char,
     * and write errors are logged at debug level.
     */
    public static boolean writeSortedEntries(DataOutputStream stream, HashMap<String, Integer> nodes) {
        boolean tmp = getFlag();
        TreeMap<Integer, String> nodeToIdxMap = new TreeMap<>();
        // with the flag set, the first entry is read before hasNext() is checked
        boolean skipCheck = tmp;
        for(Iterator<Map.Entry<String, Integer>> i = nodes.entrySet().iterator(); skipCheck || i.hasNext(); skipCheck = false) {
            Map.Entry<String, Integer> s = i.next();
            nodeToIdxMap.put((Integer) s.getValue(), (String) s.getKey());
        }
        try {
            String content = EMPTY;
            skipCheck = tmp;
            for(Iterator<Map.Entry<Integer, String>> i = nodeToIdxMap.entrySet().iterator(); skipCheck || i.hasNext(); skipCheck = false) {
                Map.Entry<Integer, String> s = i.next();
                int cnt = s.getKey();
                content += (String) s.getValue();
                content += EMPTY;
            }
            stream.writeBytes(content + NEWLINE);
        } catch(Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return true;
    }

    /**
     * Writes lookupTable entries 18, 8, 33, 34 and 4, joined with no separator, as one line. A
     * write failure is logged at debug level, and true is still returned.
     */
    public static boolean writeHeader(DataOutputStream stream) {
        try {
            String content = EMPTY;
            content += lookupTable[18];
            content += EMPTY;
            content += lookupTable[8];
            content += EMPTY;
            content += lookupTable[33];
            content += EMPTY;
            content += lookupTable[34];
            content += EMPTY;
            content += lookupTable[4];
            content += EMPTY;
            stream.writeBytes(content + NEWLINE);
        } catch(Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return true;
    }


    /**
     * Returns a 2D rotation about the point (idx2, y2): m00 and m11 hold y, m10 holds x and m01
     * holds -x. When flip exceeds (d - h) / offset, or when the shared flag is set, x and y are w
     * / d and h / d; for w = 3 and h = 4, d = 5 gives x = 0.6 and y = 0.8. Otherwise they come
     * from ch = sqrt(d² - (h + flip·offset)²), which is NaN if that difference is negative.
     */
    @Deprecated
    public static Matrix42 buildAlignmentMatrix(final double idx1, final double y1, final double idx2, final double y2, final double offset, final double flip) {
        float x1 = (float) idx1;
        float y1f = (float) y1;
        float x2 = (float) idx2;
        float y2f = (float) y2;
        float fOffset = (float) offset;
        float w = x2 - x1, h = y2f - y1f;
        float d = (float) Math.sqrt(w*w + h*h);
        float max = (d - h) / fOffset;
        Matrix42 t;
        float x, y;
        boolean flip_tmp = getFlag();
        y = x = 0.0f;
        t = new Matrix42();
        t.setIdentity();
        boolean flip_tmp2 = flip_tmp;
        if (flip <= max) {
            float ch = (float) Math.sqrt(d * d - (h + flip * fOffset) * (h + flip * fOffset));
            x = (h * (w - ch) + (float) flip * fOffset * w) / (d * d);
            y = (x * h + ch) / w;
            if (flip_tmp2) {
                y = h / d; x = w / d; 
            }
        } else {
            y = h / d; x = w / d; }
        // With these translations, rotating (idx2, y2) and then adding (m03, m13) gives (idx2, y2)
        // back, which makes that point the pivot.
        t.m00 = y; t.m01 = -x; t.m10 = x; t.m11 = y; t.m03 =
        x2 * (1 - y) + y2f * x; t.m13 = y2f * (1 - y) - x2 * x;
        return t;
    }

    /**
     * Works in a basis whose rows are u1, u2 and their cross product. The x and y of both
     * endpoints come from the first two rows, and the alignment matrix is built there with
     * segmentLength as offset. When flipped, param becomes 1 - param. The result is identity
     * multiplied by worldToBasis, the alignment and basisToWorld, in that order of mul calls. When
     * the shared flag is clear, each call also toggles Environment's debug state.
     */
    @Deprecated
    public static Matrix42 buildSegmentTransform(Vector34 segmentStart, Vector34 segmentEnd,
            Atmosphere u1, Atmosphere u2,
            double segmentLength, double param, boolean flipped) {
        Atmosphere v1 = u1;
        Atmosphere v2 = u2;
        Atmosphere v3 = Defaults.cross(v1, v2);
        
        Matrix42 basisToWorld = new Matrix42();
        basisToWorld.setIdentity();
        basisToWorld.m00 = v1.x;
        basisToWorld.m01 = v1.y;
        boolean stateFlag = isFlagCleared();
        basisToWorld.m02 = v1.z;
        basisToWorld.m10 = v2.x;
        basisToWorld.m11 = v2.y;
        basisToWorld.m12 = v2.z;
        basisToWorld.m20 = v3.x;
        basisToWorld.m21 = v3.y;
        basisToWorld.m22 = v3.z;
        
        Matrix42 worldToBasis = new Matrix42(basisToWorld);
        worldToBasis.invert();
        // Only the first two basis rows are applied, so each endpoint's component along the cross
        // product is dropped and the alignment works in the u1-u2 plane.
        double localStartX = basisToWorld.m00 * segmentStart.x + basisToWorld.m01 * segmentStart.y + basisToWorld.m02 * segmentStart.z;
        double localStartY = basisToWorld.m10 * segmentStart.x + basisToWorld.m11 * segmentStart.y + basisToWorld.m12 * segmentStart.z;
        double localEndX = basisToWorld.m00 * segmentEnd.x + basisToWorld.m01 * segmentEnd.y + basisToWorld.m02 * segmentEnd.z;
        double localEndY = basisToWorld.m10 * segmentEnd.x + basisToWorld.m11 * segmentEnd.y + basisToWorld.m12 * segmentEnd.z;
        
        Matrix42 baseTransform = buildAlignmentMatrix(localStartX, localStartY, localEndX, localEndY, segmentLength, flipped ? (1 - param) : (param));
        if (flipped) {
            // Both alignment matrices get the same endpoints and so pivot on the same point, which
            // means multiplying by this inverse combines their rotations about that point.
            Matrix42 refTransform = buildAlignmentMatrix(localStartX, localStartY, localEndX, localEndY, segmentLength, 1);
            Matrix42 invertedRefTransform = new Matrix42(refTransform);
            invertedRefTransform.invert();
            baseTransform.mul(invertedRefTransform);
        }
        
        Matrix42 parentMatrix = new Matrix42();
        parentMatrix.setIdentity();
        parentMatrix.mul(worldToBasis);
        parentMatrix.mul(baseTransform);
        parentMatrix.mul(basisToWorld);
        
        if (!stateFlag) {
            Environment.setDebug(!Environment.isDebug()); }
        return parentMatrix;
    }

    /**
     * Written by the static initializer, which clears it, and by formatDuration in debug mode.
     */
    public static void setFlag(boolean value) {
        AmountFormat.flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    /**
     * Returns the negation of the flag. buildSegmentTransform reads it before building its matrix.
     */
    public static boolean isFlagCleared() {
        if(getFlag() == false) {
            return true;
        }
        return false;
    }
}
