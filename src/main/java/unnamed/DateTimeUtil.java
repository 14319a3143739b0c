package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateTimeUtil {

    public static final String TIME_PATTERN;

    public static final String DATE_TIME_PATTERN;

    public static final String DATE_PATTERN;

    public static final String DAY_PATTERN;

    public static final String HOUR_PATTERN;

    public static final String MINUTE_PATTERN;

    public static final String SECOND_PATTERN;

    public static final String DEFAULT_PATTERN;

    public static final String[] DATE_PATTERNS = new String[5];

    protected static String defaultPattern;

    private static final String[] STRING_TABLE;

    public static String getDefaultPattern() {
        return defaultPattern;
    }

    public static String formatNow(String s) {
        Date date = new Date();
        SimpleDateFormat simpledateformat = newFormat(s);
        return simpledateformat.format(date);
    }

    @Nullable
    public static Date parseDate(@Nullable Object object) {
        if (object instanceof String) {
            String s = "";
            if (((String)object).isEmpty()) {
                return null;
            }
            String[] formats = DATE_PATTERNS;
            for (String d : formats) {
                SimpleDateFormat format = new SimpleDateFormat(d);
                try {
                    return format.parse((String)object);
                } catch (ParseException e) {
                    s = e.getMessage();
                    continue;
                }
            }
            Log.logger.error(s);
            return null;
        }
        if (object instanceof Date) {
            return (Date)object;
        }
        if (object instanceof Long) {
            return new Date((Long)object);
        }
        return null;
    }

    public static SimpleDateFormat newFormat(String s) {
        return new SimpleDateFormat(s);
    }

    public static SimpleDateFormat newDateTimeFormat() {
        return newFormat(STRING_TABLE[24]);
    }

    public static SimpleDateFormat newDateFormat() {
        return newFormat(STRING_TABLE[1]);
    }

    public static SimpleDateFormat newTimeFormat() {
        return newFormat(STRING_TABLE[11]);
    }

    public static SimpleDateFormat newZoneFormat() {
        return newFormat(STRING_TABLE[4]);
    }

    public static String formatCurrentDate() {
        Date date = new Date();
        return formatDate(date);
    }

    public static String formatTimePattern() {
        return formatNow(STRING_TABLE[15]);
    }

    public static String formatDatePattern() {
        return formatNow(STRING_TABLE[9]);
    }

    public static String formatHourPattern() {
        return formatNow(STRING_TABLE[14]);
    }

    public static String formatShortDate() {
        return formatNow(STRING_TABLE[21]);
    }

    public static SimpleDateFormat newDefaultFormat() {
        return newFormat(getDefaultPattern());
    }

    public static String formatDate(Date date) {
        SimpleDateFormat simpledateformat = newDefaultFormat();
        return simpledateformat.format(date);
    }

    private DateTimeUtil() {
    }

    public static String formatDefaultNow() {
        return formatCurrentWith(getDefaultPattern());
    }

    public static String formatCurrentWith(String s) {
        Date date = currentDate();
        return formatDateWith(date, s);
    }

    public static Date currentDate() {
        return Calendar.getInstance().getTime();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String formatDateWith(Date date, String s) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat simpledateformat = new SimpleDateFormat(s);
        return simpledateformat.format(date);
    }

    public static Date parseDateWith(String s, String s1) {
        DateFormat dateformat = new SimpleDateFormat(s1, Locale.getDefault());
        Date date = null;
        try {
            date = dateformat.parse(s);
        }
        catch (ParseException e) {
            Log.logger.error((new StringBuilder(STRING_TABLE[2])).append(s).append(STRING_TABLE[22]).append(s1).append("").toString());
        }
        return date;
    }

    public static double daysBetween(Date date, Date date1) {
        long l = date1.getTime();
        long l2 = date.getTime();
        return (l - l2) / 0x5265c00L;
    }

    public static String formatDuration(long l) {
        String s = STRING_TABLE[13];
        String s2 = STRING_TABLE[6];
        int f = CollectionUtils.mode();
        String s4 = STRING_TABLE[5];
        
        if (l < 0L) {
            l = 0L;
        }
        long l3 = l * 1000L;
        String s1;
        // with a zero mode the shorter patterns are skipped and the last one is always used
        if (l < 86400L) {
            s1 = DurationFormatUtils.formatDuration(l3, s, true);
            if (f != 0) {
                return s1;
            }
        }
        if (l < 172800L) {
            s1 = DurationFormatUtils.formatDuration(l3, s2, true);
            if (f != 0) {
                return s1;
            }
        }
        s1 = DurationFormatUtils.formatDuration(l3, s4, true);
        return s1;
    }

    public static String formatRoundedDuration(long l) {
        l = roundSeconds(l);
        String s = formatDuration(l);
        return s;
    }

    public static long[] splitDuration(long l) {
        long l2 = l;
        if (l >= 60L) {
            l2 = l % 60L;
        }
        long l4 = l2;
        long l3 = l / 60L;
        l2 = l3;
        if (l3 >= 60L) {
            l2 = l3 % 60L;
        }
        long l5 = l2;
        l3 = l3 / 60L;
        l2 = l3;
        if (l3 >= 24L) {
            l2 = l3 % 24L;
        }
        l3 /= 24L;
        long al[] = new long[4];
        al[0] = l3;
        al[1] = l2;
        al[2] = l5;
        al[3] = l4;
        return al;
    }

    public static String formatDurationParts(long[] al) {
        String as[] = new String[4];
        as[0] = STRING_TABLE[17];
        as[1] = STRING_TABLE[16];
        as[2] = STRING_TABLE[23];
        as[3] = STRING_TABLE[7];

        StringBuilder sb = new StringBuilder(100);
        for (int i = 0; i < as.length; i++)
            if (al[i] > 0L) {
                sb.append(" " + al[i] + as[i] + pluralSuffix(al[i]));
            }

        if (sb.length() == 0) {
            sb.append(STRING_TABLE[8]);
        }
        return sb.toString();
    }

    public static String pluralSuffix(long l) {
        String s = "";
        if (l == 1L) {
            s = "";
        }
        return s;
    }

    public static String formatDurationFromMillis(long l) {
        long al[] = splitMillis(l);
        String s = formatDurationParts(al);
        return s;
    }

    public static String formatSecondsDuration(long l) {
        long l2 = (long)((float)l / 1000F);
        long al[] = splitDuration(l2);
        String s = formatDurationParts(al);
        return s;
    }

    public static long roundSeconds(long l) {
        float f = Log.toSeconds(l);
        return Math.round(f);
        
    }

    public static long[] splitMillis(long l) {
        long l2 = roundSeconds(l) + 0L;
        long al[] = splitDuration(l2);
        return al;
    }

    public static String formatElapsedMicros(long l, long l1) {
        long l2 = l1 - l;
        int j = (int)((double)l2 * 1e-06);
        double remainder = l2 - 1E06 * j;
        String s = (new StringBuilder()).append(j).append("").append(remainder).toString();
        return s;
    }

    public static String formatTimeAgo(long l) {
        long l2 = currentMillis();
        l2 = l2 - l - 3600000L;
        Date date = new Date(l2);
        DateFormat dateformat = DateFormat.getTimeInstance();
        String s = dateformat.format(date);
        return s;
    }

    public static String convertPattern(String s, String s1, String s2) {
        DateTimeFormatter dateformatter = DateTimeFormatter.ofPattern(s1);
        DateTimeFormatter dateformatter2 = DateTimeFormatter.ofPattern(s2);
        String s3;
        try {
            TemporalAccessor temporalaccessor = dateformatter.parse(s);
            s3 = dateformatter2.format(temporalaccessor);
        }
        catch (DateTimeParseException datetimeparseexception) {
            Log.logger.error(STRING_TABLE[20], s1, s);
            s3 = "";
        }
        return s3;
    }

    static {
        String as[] = new String[25];
        int count = 0;

        // the table is stored encoded in two blocks of length-prefixed chunks, each block with its own key
        String s = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int key = 7;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            as[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            s = "";
            length = "".length();
            chunkLength = '\u0007';
            pos = -1;
            key = 75;
        }

        STRING_TABLE = as;
        TIME_PATTERN = DateTimeUtil.STRING_TABLE[19];
        DATE_TIME_PATTERN = DateTimeUtil.STRING_TABLE[3];
        SECOND_PATTERN = DateTimeUtil.STRING_TABLE[18];
        DATE_PATTERN = DateTimeUtil.STRING_TABLE[21];
        DAY_PATTERN = DateTimeUtil.STRING_TABLE[9];
        DEFAULT_PATTERN = DateTimeUtil.STRING_TABLE[0];
        MINUTE_PATTERN = DateTimeUtil.STRING_TABLE[12];
        HOUR_PATTERN = DateTimeUtil.STRING_TABLE[15];
        DATE_PATTERNS[0] = DateTimeUtil.DATE_PATTERN;
        DATE_PATTERNS[1] = DAY_PATTERN;
        DATE_PATTERNS[2] = TIME_PATTERN;
        DATE_PATTERNS[3] = HOUR_PATTERN;
        DATE_PATTERNS[4] = DateTimeUtil.STRING_TABLE[10];
        defaultPattern = DAY_PATTERN;
    }
}
