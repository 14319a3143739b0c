package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The user's settings. Statically: the named preferences of the program, the display of scan colours (contrast
 * scale, ratio and curve for colour and for intensity scans, with their value ranges) and switches of the 3D view.
 * An instance holds the options of a run, read from "name = value" lines by {@link #load(String[])}; the versions
 * of the settings file extend it.
 */
public class Settings {

    private static final java.util.prefs.Preferences PREFS =
            java.util.prefs.Preferences.userNodeForPackage(Settings.class).node("settings");
    private static volatile Settings instance;

    public static final float DEFAULT_SCALE = 1f, DEFAULT_RATIO = 0f, DEFAULT_CURVE = 1f;
    public static final int DEFAULT_MIN = 0, DEFAULT_MAX = 255;

    /** Colour scans: contrast scale, balance ratio, gamma curve, shown value range. */
    public static float colorScale = DEFAULT_SCALE, colorRatio = DEFAULT_RATIO, curve = DEFAULT_CURVE;
    public static int colorMinValue = DEFAULT_MIN, colorMaxValue = DEFAULT_MAX;
    /** Intensity scans: contrast scale, balance ratio, shown value range. */
    public static float scale = DEFAULT_SCALE, ratio = DEFAULT_RATIO;
    public static int minValue = DEFAULT_MIN, maxValue = DEFAULT_MAX;
    /** 3D view: spare the graphics card, pan smoothly, keep rendered tiles. */
    public static boolean lowPower, smoothPan = true, useCache = true;

    private static volatile int primarySize = 100, secondarySize = 20;
    private static volatile String option = "";
    private static volatile int marks;

    // ---- options of a run
    public boolean flagA, flagB, flagC, flagCap, flagD, flagE, flagEnable, flagF, flagJ, flagK, flagL, flagM, flagN,
            flagR, flagS, flagT, flagU, flagV, flagW, flagX;
    public double angle;
    public int buffer, limit, maxBuffer, size, valueK, valueO;
    public boolean generateTimestamp;
    public String text = "";
    public String email = "";

    public Settings() {
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public static void setInstance(final Settings settings) {
        instance = settings;
    }

    /** Reads "name = value" lines into the options of the same name; other lines are left. */
    public void load(final String[] lines) {
        for (final String line : lines) {
            final int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            final String name = line.substring(0, eq).trim();
            final String value = line.substring(eq + 1).trim();
            try {
                final Field f = getClass().getField(name);
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                final Class<?> t = f.getType();
                if (t == boolean.class) {
                    f.setBoolean(this, Boolean.parseBoolean(value));
                } else if (t == int.class) {
                    f.setInt(this, Integer.parseInt(value));
                } else if (t == double.class) {
                    f.setDouble(this, Double.parseDouble(value));
                } else if (t == String.class) {
                    f.set(this, value);
                }
            } catch (final NoSuchFieldException e) {
                Log.logger.debug("unknown setting {}", name);
            } catch (final IllegalAccessException | NumberFormatException e) {
                Log.logger.warn("bad setting {}: {}", line, e.toString());
            }
        }
    }

    public String getBaseDirectory() {
        return PathResolver.getInstance().getBaseDirectory();
    }

    public String getEmail() {
        return email;
    }

    public void setFlag(final boolean on) {
        flagEnable = on;
    }

    // ---- named preferences

    /** The preference of that name, or null when unset. */
    public static String get(final String key) {
        return PREFS.get(key, null);
    }

    public static void set(final String key, final String value) {
        if (value == null) {
            PREFS.remove(key);
        } else {
            PREFS.put(key, value);
        }
    }

    public static String getOption() {
        return option;
    }

    public static void setOption(final String value) {
        option = value == null ? "" : value;
    }

    public static int getThreadCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The largest and smallest distance (metres) the distance sliders offer. */
    public static int getPrimarySize() {
        return primarySize;
    }

    public static int getSecondarySize() {
        return secondarySize;
    }

    /** Run marks: 0 until a step records one. */
    public static int flag() { return marks; }
    public static int primaryFlag() { return marks; }
    public static int secondaryFlag() { return marks; }
    public static void mark(final int value) { marks = value; }

    // ---- scan colours

    /** Back to the default display of scan colours. */
    public static void restoreSavedValues() {
        colorScale = scale = DEFAULT_SCALE;
        colorRatio = ratio = DEFAULT_RATIO;
        curve = DEFAULT_CURVE;
        colorMinValue = minValue = DEFAULT_MIN;
        colorMaxValue = maxValue = DEFAULT_MAX;
    }

    /** Slider positions, -100 to 100: scale and curve are powers of two (x1/4 to x4), ratio is linear (-1 to 1). */
    public static int scaleToInt(final float s) {
        return (int) Math.round(50 * Math.log(s) / Math.log(2));
    }

    public static float intToScale(final int i) {
        return (float) Math.pow(2, i / 50.0);
    }

    public static int ratioToInt(final float r) {
        return Math.round(100 * r);
    }

    public static float intToRatio(final int i) {
        return i / 100f;
    }

    public static int curveToInt(final float c) {
        return scaleToInt(c);
    }

    public static float intToCurve(final int i) {
        return intToScale(i);
    }
}
