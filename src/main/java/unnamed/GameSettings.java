/*
 * Holds the game's options as static fields, converts between slider integers and the float
 * levels, gamma factors and zoom factors they stand for, and moves them to and from a key/value
 * store. An instance owns a ValueMap: the constructor fills it from the current statics through
 * storeSettings, and loadSettings reads option files from the config, base and user directories,
 * or a supplied stream, into it before parsing entries back into the statics and into AppContext,
 * RenderOptions, SizeLimits, Poster and other classes. Keys and messages come from a string table
 * built in the static initializer, which must run before anything else here. Bounds and scales are
 * also kept in snapshot arrays that restoreFromArrays copies back. exportSettings and saveToFile
 * both write through writeValues, which emits five key/value lines taken from the context's
 * settings.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Represents the user's game settings
 */
public class GameSettings
{
    /**
     * Chooses which pair of range fields getPrimaryLimit and getSecondaryLimit return; false by
     * default.
     */
    public static boolean useAltRange;
    public static boolean debugLogging;
    public static boolean safeMode;
    public static boolean testMode;
    public static boolean firstStart;
    /**
     * Starts from the matching AppContext static in the static initializer and is written back to
     * it by loadSettings, as are the flags that follow up to showMinimap, apart from
     * showDebugInfo.
     */
    public static boolean vsyncEnabled;
    /**
     * Mirrors AppContext.sparkles rather than a field of the same name.
     */
    public static boolean fullscreenMode;
    public static boolean borderless;
    public static boolean gammaEnabled;
    public static boolean showFps;
    public static boolean showDebugInfo;
    public static boolean showChat;
    public static boolean showNames;
    public static boolean showHealth;
    public static boolean antiAliasing;
    public static boolean shadowsEnabled;
    public static boolean particlesEnabled;
    public static boolean cloudsEnabled;
    public static boolean fogEnabled;
    public static boolean invertMouse;
    public static boolean autoSave;
    public static boolean muteMusic;
    public static boolean muteSounds;
    public static boolean lowLatency;
    public static boolean useNativeCursor;
    public static boolean hideHud;
    public static boolean showMinimap;
    public static boolean confirmQuit;
    public static boolean tooltipsEnabled;
    public static boolean autoRespawn;
    /**
     * Starts as HIGH and changes only through setQuality, which rejects null, so getQuality never
     * returns null.
     */
    @NotNull
    private static Quality2 quality;
    public static boolean showStats;
    public static boolean showIntro;
    public static boolean smoothShading;
    public static boolean checkUpdates;
    public static boolean showDamageNumbers;
    public static boolean showBossBar;
    public static boolean showScoreboard;
    public static boolean showBubbles = true;
    public static boolean showTimestamps;
    public static boolean flipY;
    public static boolean captureInput;
    public static boolean rotateWithMouse;
    public static boolean showGrid;
    /**
     * loadSettings reads these four with their current values as fallback; the starting values are
     * 50 and 12 for the normal pair and 100 and 20 for the alternative pair.
     */
    public static int normalRangeMin;
    public static int normalRangeMax;
    public static int altRangeMin;
    public static int altRangeMax;
    public static boolean chatFilter;
    public static boolean voiceChat;
    public static boolean autoHideTabs;
    public static boolean keepLayout;
    public static boolean notifySound;
    /**
     * Parsed by loadSettings from stored text through Values.parseFloat; starts at 0.0.
     */
    public static float fadeAmount;
    /**
     * Saved as three integer components separated by single spaces, so GREEN is stored as "0 255
     * 0".
     */
    public static Color highlightColor;
    public static boolean resetAlways;
    /**
     * Both bound pairs start at 0 and 255 and are copied into intSettings at each snapshot.
     */
    public static int boundOneLow;
    public static int boundOneHigh;
    public static int boundTwoLow;
    public static int boundTwoHigh;
    /**
     * scaleA and scaleB are levels in -1.0 to 1.0, kept in the store in slider form through
     * levelToSlider and restored by sliderToLevel; adjustLevel steps them.
     */
    public static float scaleA;
    public static float scaleB;
    /**
     * scaleC and scaleD are gamma factors that start at 1.0, are saved through gammaToSlider and
     * restored through sliderToGamma; adjustLevel shifts them together with the matching level.
     */
    public static float scaleC;
    public static float scaleD;
    public static final float maxScale = 2.0f;
    /**
     * Zoom factor in 0.0 to 5.0; loadSettings derives it with sliderToZoom and adjustZoom steps it
     * three slider units at a time.
     */
    public static float scaleE;
    /**
     * Upper end of the sliderToZoom output and the zoom at which zoomToSlider saturates to 100.
     */
    public static final float maxZoom = 5.0f;
    //  camera
    public static CameraMode cameraMode;
    /** How the camera moves to what a menu of a view locates: it looks at it. */
    public static final CameraMode V = CameraMode.LOOKAT;
    ///  arrays for batch import and export
    private static final int[] intSettings;
    /**
     * Holds scaleA, scaleC and scaleE in that order, while floatSettingsB holds scaleB and scaleD;
     * restoreFromArrays and loadSettings depend on these exact positions.
     */
    private static final float[] floatSettingsA;
    private static final float[] floatSettingsB;
    private static final int modeOne = 1;
    /**
     * Slider step used by adjustZoom for each increase or decrease.
     */
    private static final int modeThree = 3;
    public static final boolean FORCE_RELOAD = false;
    public static boolean benchmarkMode;
    /**
     * Starts at 500 and is read by loadSettings with the current value as fallback; thicknessA and
     * cameraDistance work the same way with 1.6 and 25.0.
     */
    public static int ticksPerSave;
    public static float thicknessA;
    public static float cameraDistance;
    /**
     * Unlike the fields above, loadSettings reads this with a fixed false fallback, not its
     * current value.
     */
    public static boolean autoRotate;

    /**
     * Returns altRangeMin when useAltRange is set and normalRangeMin otherwise; with the starting
     * values that is 100 or 50.
     */
    public static int getPrimaryLimit()
    {
        if (useAltRange)
        {
            return altRangeMin;
        }
        return normalRangeMin;
    }

    /**
     * Counterpart returning the max field of the same pair; the starting values give 20 or 12.
     */
    public static int getSecondaryLimit()
    {
        if (useAltRange)
        {
            return altRangeMax;
        }
        return normalRangeMax;
    }

    /**
     * Convert slider value (-100 to 100) to level (-1.0 to 1.0).
     */
    public static float sliderToLevel(int sliderValue)
    {
        // Equals sliderValue / 100, so 50 gives 0.5 and -100 gives -1.0; inputs outside -100..100
        // are not clamped and map past the ends.
        return (sliderValue * 2.0f) / 200.0f;
    }

    /**
     * Convert level to slider value.
     */
    public static int levelToSlider(float level)
    {
        // Inverse of sliderToLevel, rounding level * 100 to the nearest int: 0.51 gives 51 and
        // -1.0 gives -100; no clamping is applied.
        return Math.round(level * 200 / 2.0f);
    }

    /**
     * Convert slider value (-100 to 100) to gamma (0.0 to 2.0); zero becomes 0.001.
     */
    public static float sliderToGamma(int sliderValue)
    {
        // Linear map where -100 gives 0.0, 0 gives 1.0, 50 gives 1.5 and 100 gives 2.0.
        float ans = 1.0f + (sliderValue / 100.0f) * 1.0f;
        // Only an exact zero is replaced, so -100 returns 0.001; inputs below -100 still give
        // negative results.
        if (ans == 0)
        {
            ans = 0.001f;
        }
        return ans;
    }

    /**
     * Convert gamma to slider value.
     */
    public static int gammaToSlider(float gamma)
    {
        // Rounds (gamma - 1) * 100, so 1.5 gives 50 and the 0.001 substitute gives round(-99.9) =
        // -100, which matches the slider that produced it.
        return Math.round((gamma - 1.0f) * 100 / 1.0f);
    }

    /**
     * Convert slider value to zoom factor (0.0 to 5.0).
     */
    public static float sliderToZoom(int sliderValue)
    {
        ///  -100 = 0.0
        ///  0 = 1.0 (default view)
        ///  +100 = 5.0

        if (sliderValue >= 100)
        {
            // Sliders at or past either end saturate, so any int maps into 0.0..5.0; between them,
            // negatives cover 0.0..1.0 in steps of 0.01 and positives cover 1.0..5.0 in steps of
            // 0.04, e.g. -50 gives 0.5 and 50 gives 3.0.
            return maxZoom;
        }
        if (sliderValue <= -100)
        {
            return 0.0f;
        }
        else if (sliderValue == 0)
        {
            return 1.0f;  // Default
        }
        else if (sliderValue < 0)
        {
            ///  Negative: zoom out from 1.0
            return 1.0f + (sliderValue / 100.0f);
        }
        else
        {
            ///  Positive: zoom in from 1.0
            return 1.0f + (sliderValue / 100.0f) * 4.0f;
        }

    }

    /**
     * Convert zoom factor (0.0 to 5.0) to slider value.
     */
    public static int zoomToSlider(float zoom)
    {

        // Piecewise inverse of sliderToZoom: 3.0 gives round(2 * 100 / 4) = 50, 0.5 gives -50, and
        // anything from 5.0 up gives 100.
        if (zoom >= maxZoom)
        {
            return 100;
        }
        // Zero and negative zooms map to -100.
        if (zoom <= 0)
        {
            return -100;
        }
        if (zoom < 1.0f)
        {
            return Math.round((zoom - 1.0f) * 100);

        }
        else
        {
            // An exact 1.0 takes this branch and yields 0.
            return Math.round((zoom - 1.0f) * 100 / 4.0f);

        }
    }

    public static boolean isLowQuality()
    {
        // True when the current quality matches NONE as decided by Quality2.is.
        return getQuality().is(Quality2.NONE);
    }

    /**
     * Passing true selects HIGH and false selects NONE.
     */
    @Deprecated
    public static void setHighQualityEnabled(boolean enabled)
    {

        setQuality(enabled ? Quality2.HIGH : Quality2.NONE);
    }

    /**
     * Passing true selects MEDIUM and false selects HIGH.
     */
    @Deprecated
    public static void setMediumQualityEnabled(boolean enabled)
    {
        setQuality(enabled ? Quality2.MEDIUM : Quality2.HIGH);
    }

    @NotNull
    public static Quality2 getQuality()
    {
        return quality;
    }

    public static boolean setQuality(@NotNull Quality2 newQuality)
    {
        // requireNonNull throws a NullPointerException carrying a message from the string table
        // before the assignment, so a null argument leaves the previous quality in place;
        // otherwise the method always returns true.
        quality = Objects.requireNonNull(newQuality, strings[6]);
        return true;
    }

    public static boolean isOriginalView()
    {
        // Compares the current quality's main projection type with ORIG; isZMode checks the
        // alternate projection type against Z instead.
        return getQuality().view() == ProjectionType.ORIG;
    }

    public static boolean isZMode()
    {
        return getQuality().altView() == ProjectionType.Z;
    }

    /**
     * Per-instance store: storeSettings writes the current values into it, and loadSettings reads
     * files or a stream into it before parsing entries back out.
     */
    private ValueMap settingsStore = new ValueMap();
    /**
     * Reset by each readFileContent call, so after loadSettings it only tells whether the last
     * file checked existed.
     */
    private boolean fileFound = false;
    private boolean dirty = false;
    /**
     * Resolved against the base and user directories by loadSettings and saveToFile; it comes from
     * the string table, so it is set only after decoding.
     */
    public static final String optionsFileName;
    /**
     * Keys, log texts and messages used by position throughout the class; every index used must
     * stay below the 209 slots the initializer allocates.
     */
    private static final String[] strings;

    /**
     * Order matters here: the string table is built first because optionsFileName and every later
     * lookup index into it, then the AppContext and RenderOptions statics are copied, and the
     * snapshot arrays are filled only after the bound and scale defaults are assigned so that they
     * capture those defaults.
     */
    static
    {
        // Decodes the packed string table.
        String[] decoded = new String[209];
        // The loop walks the packed text in chunks whose length is given by the character just
        // before each chunk, and changes each character by XOR with the current key combined with
        // one of seven masks picked by its position modulo 7.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '$';
        int offset = -1;
        int key = 75;
        // When the first packed text is used up, the loop starts once more on a second text with a
        // different key; lastPart ends it after that second pass.
        boolean lastPart = false;
        while (true)
        {
            offset++;
            // toCharArray returns a copy, so changing chars in place leaves the packed text itself
            // unchanged.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Entries are stored in the order decoded and interned, so each one is the same String
            // instance as an identical string literal.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if text remains, the next character gives the length of the
            // following chunk.
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '$';
            offset = -1;
            key = 95;
            lastPart = true;
        }
        strings = decoded;
        optionsFileName = strings[201];
        useAltRange = false;
        debugLogging = false;
        safeMode = false;
        testMode = false;
        firstStart = true;
        // Reading these AppContext statics triggers AppContext's own static initialization first,
        // so its values must already be meaningful at that point.
        vsyncEnabled = AppContext.vsyncEnabled;
        fullscreenMode = AppContext.sparkles;
        borderless = AppContext.borderless;
        gammaEnabled = AppContext.gammaEnabled;
        showFps = AppContext.showFps;
        showChat = AppContext.showChat;
        showNames = AppContext.showNames;
        showHealth = AppContext.showHealth;
        antiAliasing = AppContext.antiAliasing;
        shadowsEnabled = AppContext.shadowsEnabled;
        particlesEnabled = AppContext.particlesEnabled;
        cloudsEnabled = AppContext.cloudsEnabled;
        fogEnabled = AppContext.fogEnabled;
        invertMouse = AppContext.invertMouse;
        autoSave = AppContext.autoSave;
        muteMusic = AppContext.muteMusic;
        muteSounds = AppContext.muteSounds;
        lowLatency = AppContext.lowLatency;
        useNativeCursor = AppContext.useNativeCursor;
        hideHud = AppContext.hideHud;
        showMinimap = AppContext.showMinimap;
        confirmQuit = true;
        tooltipsEnabled = true;
        autoRespawn = true;
        // Gives quality its non-null starting value before any getter can run.
        quality = Quality2.HIGH;
        showStats = true;
        showIntro = true;
        smoothShading = RenderOptions.smoothShading;
        checkUpdates = true;
        showDamageNumbers = false;
        showBossBar = true;
        showScoreboard = true;
        showTimestamps = true;
        flipY = true;
        captureInput = false;
        rotateWithMouse = false;
        showGrid = true;
        normalRangeMin = 50;
        normalRangeMax = 12;
        altRangeMin = 100;
        altRangeMax = 20;
        chatFilter = false;
        voiceChat = false;
        autoHideTabs = true;
        keepLayout = true;
        notifySound = false;
        fadeAmount = 0.0f;
        highlightColor = Color.GREEN;
        resetAlways = false;
        boundOneLow = 0;
        boundOneHigh = 255;
        boundTwoLow = 0;
        boundTwoHigh = 255;
        scaleA = 0.0f;
        scaleB = 0.0f;
        scaleC = 1.0f;
        scaleD = 1.0f;
        scaleE = 1.0f;
        cameraMode = CameraMode.LOOKAT;
        // Captures the defaults assigned just above; moving these lines before those assignments
        // would snapshot Java's default zeros instead.
        intSettings = new int[]{boundOneLow, boundOneHigh, boundTwoLow, boundTwoHigh};
        floatSettingsA = new float[]{scaleA, scaleC, scaleE};
        floatSettingsB = new float[]{scaleB, scaleD};
        benchmarkMode = false;
        ticksPerSave = 500;
        thicknessA = 1.6f;
        cameraDistance = 25.0f;
        autoRotate = false;
    }

    /**
     * Fills the store from the current statics and the given context's settings; ne must be
     * non-null because storeSettings calls ne.settings().
     */
    public GameSettings(AppContext ne)
    {
        storeSettings(ne);
    }

    /**
     * Stores the client's settings.
     */
    public void storeSettings(AppContext ne)
    {
        // Most entries are stored as text through String.valueOf, but chatFilter, voiceChat, the
        // doubles from the context's settings, the zoom, grid and threshold values, the expanded
        // flag and Defaults.option are put as objects as they are.
        settingsStore.put(strings[111], "");
        settingsStore.put(strings[0], String.valueOf(debugLogging));
        settingsStore.put(strings[146], String.valueOf(confirmQuit));
        settingsStore.put(strings[10], String.valueOf(showStats));
        settingsStore.put(strings[70], String.valueOf(autoRespawn));
        settingsStore.put(strings[170], String.valueOf(vsyncEnabled));
        settingsStore.put(strings[75], String.valueOf(fullscreenMode));
        settingsStore.put(strings[177], String.valueOf(borderless));
        settingsStore.put(strings[114], String.valueOf(gammaEnabled));
        settingsStore.put(strings[87], String.valueOf(showFps));
        settingsStore.put(strings[93], String.valueOf(showChat));
        settingsStore.put(strings[142], String.valueOf(showNames));
        settingsStore.put(strings[85], String.valueOf(showHealth));
        settingsStore.put(strings[65], String.valueOf(showIntro));
        settingsStore.put(strings[118], String.valueOf(antiAliasing));
        settingsStore.put(strings[188], String.valueOf(shadowsEnabled));
        settingsStore.put(strings[123], String.valueOf(particlesEnabled));
        settingsStore.put(strings[138], String.valueOf(cloudsEnabled));
        settingsStore.put(strings[133], String.valueOf(fogEnabled));
        settingsStore.put(strings[12], String.valueOf(invertMouse));
        settingsStore.put(strings[28], String.valueOf(autoSave));
        settingsStore.put(strings[168], String.valueOf(muteMusic));
        settingsStore.put(strings[99], String.valueOf(muteSounds));
        settingsStore.put(strings[182], String.valueOf(hideHud));
        settingsStore.put(strings[5], String.valueOf(showMinimap));
        settingsStore.put(strings[150], String.valueOf(lowLatency));
        settingsStore.put(strings[11], String.valueOf(useNativeCursor));
        settingsStore.put(strings[71], String.valueOf(smoothShading));
        settingsStore.put(strings[34], String.valueOf(showDamageNumbers));
        settingsStore.put(strings[51], String.valueOf(captureInput));
        settingsStore.put(strings[32], String.valueOf(rotateWithMouse));
        settingsStore.put(strings[151], String.valueOf(showGrid));
        settingsStore.put(strings[9], String.valueOf(tooltipsEnabled));
        // Quality is saved by its enum name.
        settingsStore.put(strings[43], String.valueOf(quality.name()));
        settingsStore.put(strings[161], String.valueOf(showBossBar));
        settingsStore.put(strings[15], String.valueOf(showScoreboard));
        settingsStore.put(strings[152], String.valueOf(showTimestamps));
        settingsStore.put(strings[1], String.valueOf(flipY));
        settingsStore.put(strings[55], String.valueOf(RenderOptions.lodLevel));
        // The size limit is saved twice, once for each flag value passed to getLimit.
        settingsStore.put(strings[2], String.valueOf(SizeLimits.getLimit(false)));
        settingsStore.put(strings[169], String.valueOf(SizeLimits.getLimit(true)));
        settingsStore.put(strings[94], String.valueOf(normalRangeMin));
        settingsStore.put(strings[193], String.valueOf(normalRangeMax));
        settingsStore.put(strings[155], String.valueOf(altRangeMin));
        settingsStore.put(strings[156], String.valueOf(altRangeMax));
        settingsStore.put(strings[91], String.valueOf(boundOneLow));
        settingsStore.put(strings[121], String.valueOf(boundOneHigh));
        // Scales go in slider form: a level of 0.5 is stored as 50 and a gamma of 1.5 as 50.
        settingsStore.put(strings[50], String.valueOf(levelToSlider(scaleB)));
        settingsStore.put(strings[48], String.valueOf(gammaToSlider(scaleD)));
        settingsStore.put(strings[14], String.valueOf(boundTwoLow));
        settingsStore.put(strings[113], String.valueOf(boundTwoHigh));
        settingsStore.put(strings[82], String.valueOf(levelToSlider(scaleA)));
        settingsStore.put(strings[198], String.valueOf(gammaToSlider(scaleC)));
        settingsStore.put(strings[79], String.valueOf(gammaToSlider(scaleE)));
        settingsStore.put(strings[172], chatFilter);
        settingsStore.put(strings[129], voiceChat);
        settingsStore.put(strings[203], Defaults.option);
        settingsStore.put(strings[52], String.valueOf(keepLayout));
        // Doubles from the context's settings use defaults 0.1 and 10.0 when their keys are absent
        // and are stored as boxed Double values, not text.
        settingsStore.put(strings[18], ne.settings().getDouble(strings[196], 0.1));
        // This session value is used only by the Environment step at the end of the method.
        String v = Session.current();
        settingsStore.put(strings[127], ne.settings().getDouble(strings[199], 0.1));
        settingsStore.put(strings[44], ne.settings().getDouble(strings[72], 10.0));
        settingsStore.put(strings[35], ne.settings().getDouble(strings[16], 10.0));
        settingsStore.put(strings[56], ViewSettings.zoomSteps);
        settingsStore.put(strings[27], TreeRoot.gridScale);
        settingsStore.put(strings[176], TreeRoot.gridMin);
        settingsStore.put(strings[206], TreeRoot.gridMax);
        settingsStore.put(strings[89], Thresholds.warnLimit);
        settingsStore.put(strings[90], Thresholds.errorLimit);
        settingsStore.put(strings[183], Thresholds.ratio);
        settingsStore.put(strings[74], BranchItem.expanded);
        settingsStore.put(strings[185], String.valueOf(autoHideTabs));
        settingsStore.put(strings[163], String.valueOf(notifySound));
        settingsStore.put(strings[171], String.valueOf(fadeAmount));
        // The three components are joined with single spaces, the format loadSettings splits on;
        // GREEN gives "0 255 0".
        settingsStore.put(strings[200], String.valueOf(highlightColor.getRed()
                + " " + highlightColor.getGreen()
                + " " + highlightColor.getBlue()));
        settingsStore.put(strings[92], String.valueOf(resetAlways));
        // With a current session each call flips Environment's active flag, so two calls in a row
        // leave it where it started.
        if (v != null)
        {
            Environment.setActive(!Environment.isActive());
        }
    }

    /**
     * Loads the client's settings.
     */
    public void loadSettings(AppContext ne, @Nullable InputStream inputStream)
    {

        // Read once; when non-null it changes which quality path runs, whether a stored camera
        // mode is applied and how the key-logging loop begins.
        String v = Session.current();
        String jar = null;
        int arch = 0;

        // Sources are read in a fixed order: the config directory, the base directory, then the
        // user directory when no stream is given; a missing file only logs a warning and reading
        // carries on.
        Path settingsPath = BaseSettings.get().getConfigDir().resolve(strings[131]);

        try
        {
            readFileContent(settingsPath, strings[101], strings[144]);

            settingsPath = AppContext3.getInstance().getBaseDirectory().resolve(optionsFileName);
            Log.info(strings[119] + settingsPath, new Object[]{});

            readFileContent(settingsPath, strings[88], strings[100]);

            // A supplied stream takes the place of the user-directory file as the last source
            // read.
            if (inputStream == null)
            {
                settingsPath = BaseSettings.get().getUserDir().resolve(optionsFileName);
                Logger logger = Log.logger;
                logger.info(strings[149] + settingsPath);
                readFileContent(settingsPath, strings[76], strings[126]);

                if (v != null)
                {
                    Log.info(strings[83], new Object[]{});
                    Values.load(inputStream, settingsStore, strings[45]);
                }
            }
            else
            {
                Log.info(strings[83], new Object[]{});
                Values.load(inputStream, settingsStore, strings[45]);
            }

            // A non-null stored name is converted to a Quality2 with MEDIUM passed as the fallback
            // argument.
            String qualityString = CollectionUtils.convert(settingsStore.get(strings[23]), String.class, false);
            try
            {
                if (qualityString != null)
                {
                    setQuality(CollectionUtils.convert(Quality2.class, qualityString, Quality2.MEDIUM));
                }
            } catch (Exception e)
            {
                // passThrough returns the same exception, so this rethrows it unchanged to the
                // outer handler.
                throw passThrough(e);
            }
            // The flag-based quality path runs when no quality name was stored or when a session
            // exists.
            if (qualityString == null || v != null)
            {
                Log.debug(strings[107]);
                setMediumQualityEnabled(Boolean.parseBoolean((String) settingsStore.get(strings[53])));
                setHighQualityEnabled(Boolean.parseBoolean((String) settingsStore.get(strings[115])));
                // Any text found under this key is only logged as a warning and changes nothing.
                Object value = settingsStore.get(strings[63]);
                if (value instanceof String)
                {
                    String v2 = (String) value;
                    Log.warn(strings[104] + v2);
                }
            }

            try
            {
                // Boolean.parseBoolean returns false for a missing (null) entry and for any text
                // other than "true" in any case, so absent keys switch these flags off rather than
                // keeping their current values.
                debugLogging = Boolean.parseBoolean((String) settingsStore.get(strings[186]));
                confirmQuit = Boolean.parseBoolean((String) settingsStore.get(strings[46]));
                showStats = Boolean.parseBoolean((String) settingsStore.get(strings[95]));
                autoRespawn = Boolean.parseBoolean((String) settingsStore.get(strings[13]));
                showIntro = Boolean.parseBoolean((String) settingsStore.get(strings[64]));
                debugLogging = Boolean.parseBoolean((String) settingsStore.get(strings[0]));
                // The chained assignment updates this class and the AppContext static in one step,
                // keeping the two equal.
                vsyncEnabled = AppContext.vsyncEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[136]));
                fullscreenMode = AppContext.sparkles = Boolean.parseBoolean((String) settingsStore.get(strings[33]));
                borderless = AppContext.borderless = Boolean.parseBoolean((String) settingsStore.get(strings[162]));
                gammaEnabled = AppContext.gammaEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[167]));
                showFps = AppContext.showFps = Boolean.parseBoolean((String) settingsStore.get(strings[36]));
                showChat = AppContext.showChat = Boolean.parseBoolean((String) settingsStore.get(strings[59]));
                showNames = AppContext.showNames = Boolean.parseBoolean((String) settingsStore.get(strings[143]));
                // showHealth is forced on in both places whatever the store holds.
                AppContext.showHealth = true;
                showHealth = true;
                antiAliasing = AppContext.antiAliasing = Boolean.parseBoolean((String) settingsStore.get(strings[189]));
                shadowsEnabled = AppContext.shadowsEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[116]));
                particlesEnabled = AppContext.particlesEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[58]));
                cloudsEnabled = AppContext.cloudsEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[195]));
                fogEnabled = AppContext.fogEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[134]));
                invertMouse = AppContext.invertMouse = Boolean.parseBoolean((String) settingsStore.get(strings[22]));
                autoSave = AppContext.autoSave = Boolean.parseBoolean((String) settingsStore.get(strings[77]));
                muteMusic = AppContext.muteMusic = Boolean.parseBoolean((String) settingsStore.get(strings[137]));
                muteSounds = AppContext.muteSounds = Boolean.parseBoolean((String) settingsStore.get(strings[49]));
                hideHud = AppContext.hideHud = Boolean.parseBoolean((String) settingsStore.get(strings[69]));
                showMinimap = AppContext.showMinimap = Boolean.parseBoolean((String) settingsStore.get(strings[81]));
                lowLatency = AppContext.lowLatency = Boolean.parseBoolean((String) settingsStore.get(strings[61]));
                useNativeCursor = AppContext.useNativeCursor = Boolean.parseBoolean((String) settingsStore.get(strings[66]));
                smoothShading = RenderOptions.smoothShading = Boolean.parseBoolean((String) settingsStore.get(strings[190]));
                showDamageNumbers = Boolean.parseBoolean((String) settingsStore.get(strings[122]));
                captureInput = Boolean.parseBoolean((String) settingsStore.get(strings[105]));
                rotateWithMouse = Boolean.parseBoolean((String) settingsStore.get(strings[141]));
                showGrid = Boolean.parseBoolean((String) settingsStore.get(strings[37]));
                chatFilter = Boolean.parseBoolean((String) settingsStore.get(strings[24]));
                // voiceChat changes only when the store contains this key; otherwise it keeps its
                // value.
                if (settingsStore.contains(strings[68]))
                {
                    voiceChat = Boolean.parseBoolean((String) settingsStore.get(strings[129]));
                }
            }
            catch (Exception ex)
            {
                throw passThrough(ex);
            }

            // From here on a parse failure goes straight to the outer catch, which skips the rest
            // of loading but keeps every field already assigned.
            tooltipsEnabled = Boolean.parseBoolean((String) settingsStore.get(strings[173]));
            // getString with a second argument supplies that text when the key is absent, so these
            // flags fall back to defaults from the string table.
            showBossBar = Boolean.parseBoolean(settingsStore.getString(strings[166], strings[160]));
            showScoreboard = Boolean.parseBoolean(settingsStore.getString(strings[197], strings[202]));
            showTimestamps = Boolean.parseBoolean(settingsStore.getString(strings[73], strings[202]));
            flipY = Boolean.parseBoolean(settingsStore.getString(strings[120], strings[106]));
            // The range fields fall back to their current values, but a stored non-number still
            // makes Integer.parseInt throw NumberFormatException.
            normalRangeMin = Integer.parseInt(settingsStore.getString(strings[109], String.valueOf(normalRangeMin)));
            normalRangeMax = Integer.parseInt(settingsStore.getString(strings[25], String.valueOf(normalRangeMax)));
            altRangeMin = Integer.parseInt(settingsStore.getString(strings[62], String.valueOf(altRangeMin)));
            altRangeMax = Integer.parseInt(settingsStore.getString(strings[208], String.valueOf(altRangeMax)));
            // These use a plain get with no fallback: a missing key passes null to
            // Integer.parseInt, which throws NumberFormatException and ends loading in the outer
            // catch.
            RenderOptions.lodLevel = Integer.parseInt((String) settingsStore.get(strings[96]));
            SizeLimits.setLimit(false, Integer.parseInt((String) settingsStore.get(strings[26])));
            SizeLimits.setLimit(true, Integer.parseInt((String) settingsStore.get(strings[157])));
            String cameraModeStr = settingsStore.getString(strings[164], null);
            if (cameraModeStr != null)
            {
                // An unknown mode name makes valueOf throw IllegalArgumentException, which reaches
                // the outer catch.
                final CameraMode mode = CameraMode.valueOf(cameraModeStr);
                try
                {
                    Log.debug(strings[97], cameraModeStr);
                    boolean applied = false;
                    // All three conditions must hold for the stored mode to stick; in every other
                    // case cameraMode falls back to LOOKAT.
                    if (Diagnostics.isEnabled() && mode != CameraMode.NOP)
                    {
                        Log.info(strings[207], new Object[]{});
                        cameraMode = mode;
                        applied = v == null;
                    }
                    if (!applied)
                    {
                        Log.info(strings[112], new Object[]{});
                        cameraMode = CameraMode.LOOKAT;
                    }
                } catch (Exception e)
                {
                    throw passThrough(e);
                }
            }

            Defaults.option = settingsStore.getString(strings[178], Defaults.option);
            keepLayout = Boolean.parseBoolean((String) settingsStore.get(strings[145]));
            // The bounds and slider values are read without fallback, so any missing one ends
            // loading in the same way as the limits above.
            boundOneLow = Integer.parseInt((String) settingsStore.get(strings[57]));
            boundOneHigh = Integer.parseInt((String) settingsStore.get(strings[103]));
            int setting3int = Integer.parseInt((String) settingsStore.get(strings[3]));
            int setting5int = Integer.parseInt((String) settingsStore.get(strings[205]));
            // Sliders turn back into floats: 50 gives scaleB 0.5 and 50 gives scaleD 1.5.
            scaleB = sliderToLevel(setting3int);
            scaleD = sliderToGamma(setting5int);
            boundTwoLow = Integer.parseInt((String) settingsStore.get(strings[194]));
            boundTwoHigh = Integer.parseInt((String) settingsStore.get(strings[124]));
            int setting4int = Integer.parseInt((String) settingsStore.get(strings[125]));
            // setting5int is reused for the second gamma slider once the first has been converted.
            setting5int = Integer.parseInt((String) settingsStore.get(strings[148]));
            int setting6int = Integer.parseInt((String) settingsStore.get(strings[110]));

            scaleA = sliderToLevel(setting4int);
            scaleC = sliderToGamma(setting5int);
            // scaleE goes through sliderToZoom, so 50 gives 3.0 and -50 gives 0.5.
            scaleE = sliderToZoom(setting6int);
            // Refreshes the snapshot so restoreFromArrays returns to the values just loaded.
            intSettings[0] = boundOneLow;
            intSettings[1] = boundOneHigh;
            intSettings[2] = boundTwoLow;
            intSettings[3] = boundTwoHigh;
            floatSettingsA[0] = scaleA;
            floatSettingsA[1] = scaleC;
            floatSettingsA[2] = scaleE;
            floatSettingsB[0] = scaleB;
            floatSettingsB[1] = scaleD;
            // Limits and ranges are handed to the context with false as the second argument,
            // falling back to 10.0 and 0.1 when their keys are absent.
            ne.setPrimaryLimit(settingsStore.getDouble(strings[44], 10.0), false);
            ne.setSecondaryLimit(settingsStore.getDouble(strings[35], 10.0), false);
            ne.setRangeA(settingsStore.getDouble(strings[127], 0.1), false);
            ne.setRangeB(settingsStore.getDouble(strings[18], 0.1), false);
            // The typed getters take the current value as fallback, so each of these statics stays
            // as it was when its key is absent.
            ViewSettings.zoomSteps = settingsStore.getInt(strings[54], ViewSettings.zoomSteps);
            TreeRoot.gridScale = settingsStore.getFloat(strings[159], TreeRoot.gridScale);
            TreeRoot.gridMin = settingsStore.getInt(strings[38], TreeRoot.gridMin);
            TreeRoot.gridMax = settingsStore.getInt(strings[98], TreeRoot.gridMax);
            Thresholds.warnLimit = settingsStore.getInt(strings[19], Thresholds.warnLimit);
            Thresholds.errorLimit = settingsStore.getInt(strings[140], Thresholds.errorLimit);
            Thresholds.ratio = settingsStore.getDouble(strings[4], Thresholds.ratio);
            // Each Poster preset's three values fall back to that preset's current values.
            Poster.POWERFUL.setPrimary(settingsStore.getInt(strings[8], Poster.POWERFUL.getPrimary()));
            Poster.POWERFUL.setSecondary(settingsStore.getInt(strings[84], Poster.POWERFUL.getSecondary()));
            Poster.POWERFUL.setTertiary(settingsStore.getInt(strings[31], Poster.POWERFUL.getTertiary()));
            Poster.MEDIUM.setPrimary(settingsStore.getInt(strings[40], Poster.MEDIUM.getPrimary()));
            Poster.MEDIUM.setSecondary(settingsStore.getInt(strings[180], Poster.MEDIUM.getSecondary()));
            Poster.MEDIUM.setTertiary(settingsStore.getInt(strings[7], Poster.MEDIUM.getTertiary()));
            Poster.SMALL.setPrimary(settingsStore.getInt(strings[29], Poster.SMALL.getPrimary()));
            Poster.SMALL.setSecondary(settingsStore.getInt(strings[20], Poster.SMALL.getSecondary()));
            Poster.SMALL.setTertiary(settingsStore.getInt(strings[128], Poster.SMALL.getTertiary()));
            BranchItem.expanded = settingsStore.getBoolean(strings[158], BranchItem.expanded);
            autoHideTabs = settingsStore.getBoolean(strings[185], autoHideTabs);
            notifySound = Boolean.parseBoolean((String) settingsStore.get(strings[86]));
            fadeAmount = Values.parseFloat(settingsStore.getString(strings[175], "")).floatValue();
            // The color changes only when the text is non-empty and splits into exactly three
            // parts on single spaces, so "0  255 0" with a double space gives four parts and is
            // ignored; a part that fails to parse becomes 0 through the parseInteger fallback, and
            // Color rejects components outside 0..255 with IllegalArgumentException.
            String colorString = settingsStore.getString(strings[47]);
            if (!CollectionUtils.isEmpty(colorString))
            {
                String[] parts = colorString.trim().split(" ");
                if (parts.length == 3)
                {
                    int red = Values.parseInteger(parts[0].trim(), Integer.valueOf(0)).intValue();
                    int green = Values.parseInteger(parts[1].trim(), Integer.valueOf(0)).intValue();
                    int blue = Values.parseInteger(parts[2].trim(), Integer.valueOf(0)).intValue();
                    highlightColor = new Color(red, green, blue);
                }
            }
            ticksPerSave = settingsStore.getInt(strings[42], ticksPerSave);
            thicknessA = settingsStore.getFloat(strings[117], thicknessA);
            cameraDistance = settingsStore.getFloat(strings[181], cameraDistance);
            autoRotate = settingsStore.getBoolean(strings[102], false);
            resetAlways = Boolean.parseBoolean((String) settingsStore.get(strings[130]));
            // Cache capacity falls back to 250 when the key is absent.
            Cache.setCapacity(settingsStore.getInt(strings[21], 250));
        }
        catch (Exception ex)
        {
            // Any exception from the reading or parsing above shows a modal error dialog naming
            // the path last assigned to settingsPath, then logs a warning and the stack trace;
            // nothing is rethrown, so the logging and session steps below still run.
            String s = Messages.format(strings[17], new Object[]{});
            s += settingsPath + strings[154];
            s += arch + strings[165] + jar + "";
            String messageBoxTitle = Messages.format(strings[67], new Object[]{});
            // With no AppContext instance the dialog has a null parent, and Swing centres it on
            // the screen.
            JFrame parent = null;
            if (AppContext.getInstance() != null)
            {
                parent = AppContext.getInstance().getFrame();
            }
            JOptionPane.showMessageDialog(parent, s, messageBoxTitle, JOptionPane.ERROR_MESSAGE);
            Log.warn(strings[191] + settingsPath + strings[187] + arch + strings[132] + jar + "");
            Log.warn(Log.stackTraceOf(ex));
        }

        Log.info(strings[192], new Object[]{});
        Log.info(strings[153], new Object[]{});
        // The keys are copied into an array so the loop walks a fixed list; each key is logged
        // with its value, and one specific key and value pair gets an extra log line.
        Object[] keys = settingsStore.keys().toArray();
        // With a session value the first key is read before the bounds check
        boolean checkBounds = v == null;
        for (int index = 0; !checkBounds || index < keys.length; index++)
        {
            checkBounds = true;
            Object key = keys[index];
            Log.info(String.format(strings[135], key, settingsStore.get(key)), new Object[]{});
            if (key.equals(strings[204]) && settingsStore.get(key).equals(strings[202]))
            {
                Log.info(strings[39], new Object[]{});
            }
        }
        if (!Environment.isReady())
        {
            Session.update("");
        }
    }

    /**
     * Loads the file into the store when it exists and returns the result of Values.load, or null
     * when it is missing; a missing file is only logged as a warning with messageMissing, and
     * fileFound is reset first so that it describes only this call.
     */
    private String readFileContent(Path file, String messageFound, String messageMissing)
    {
        String jar;
        jar = null;
        fileFound = false;
        File settingsFile = file.toFile();
        if (settingsFile.exists())
        {
            fileFound = true;
            Log.info(messageFound + file, new Object[]{});
            jar = Values.load(settingsFile,
                    settingsStore);
        }
        else
        {
            Log.warn(messageMissing + file);
        }
        return jar;
    }

    /**
     * Writes the options to the given stream.
     */
    public static void exportSettings(AppContext ne, OutputStream output)
    {
        String v = Session.current();
        PrintWriter printwriter = null;
        try
        {
            // writeValues closes this PrintWriter, which also closes the caller's OutputStream;
            // the second close in finally has no effect, and PrintWriter swallows write errors
            // instead of throwing them.
            printwriter = new PrintWriter(output);
            writeValues(ne, printwriter);
        }
        finally
        {
            if (printwriter != null)
            {
                printwriter.close();
            }
        }
    }

    /**
     * Saves the options to the options file in the user directory.
     */
    public static void saveToFile(AppContext ne)
    {
        String v = Session.current();
        // FileWriter truncates an existing options file before writing; an IOException, such as
        // from an unwritable directory, is logged with its stack trace and not rethrown.
        Path settingsLocal = BaseSettings.get().getUserDir().resolve(optionsFileName);
        try (FileWriter filewriter = new FileWriter(settingsLocal.toFile());
             PrintWriter printwriter = new PrintWriter(filewriter))
        {
            writeValues(ne, printwriter);
        }
        catch (IOException ioexception)
        {
            String s = Log.stackTraceOf(ioexception);
            Log.warn(strings[139] + s);
        }
    }

    /**
     * Writes the options line by line and closes the writer.
     */
    public static void writeValues(AppContext ne, PrintWriter printwriter)
    {
        // Each line is a key, the separator from the string table and a value from the context's
        // settings, with defaults 10.0, 10.0, 0.1, 0.1 and true when a key is absent.
        String control = strings[78];
        double la = ne.settings().getDouble(strings[179], 10.0);
        printwriter.println(strings[147] + control + la);
        double lb = ne.settings().getDouble(strings[108], 10.0);
        printwriter.println(strings[80] + control + lb);
        double lc = ne.settings().getDouble(strings[184], 0.1);
        printwriter.println(strings[30] + control + lc);
        double ld = ne.settings().getDouble(strings[60], 0.1);
        printwriter.println(strings[41] + control + ld);
        boolean le = ne.settings().getBoolean(strings[174], true);
        printwriter.println(strings[185] + control + le);
        // The writer is closed here, so callers cannot write to it after this call returns.
        printwriter.close();
    }

    /**
     * Restores the bounds and scales from the saved arrays.
     */
    public static void restoreFromArrays()
    {
        // Copies the snapshot back from the same positions it was written to, with no conversion,
        // so the restored values are the exact floats saved.
        boundOneLow = intSettings[0];
        boundOneHigh = intSettings[1];
        boundTwoLow = intSettings[2];
        boundTwoHigh = intSettings[3];
        scaleA = floatSettingsA[0];
        scaleC = floatSettingsA[1];
        scaleE = floatSettingsA[2];
        scaleB = floatSettingsB[0];
        scaleD = floatSettingsB[1];
    }

    /**
     * Moves the level one step and shifts the gamma by the same amount.
     */
    public static void adjustLevel(boolean increase, boolean first)
    {
        final String s = Session.current();
        // first selects scaleA and scaleC, otherwise scaleB and scaleD; the level is handled in
        // slider form.
        int level = first ? levelToSlider(scaleA) : levelToSlider(scaleB);
        if (s != null)
        {
            level = first ? levelToSlider(scaleB) : levelToSlider(scaleB);
        }
        final int previous = level;
        if (increase)
        {
            level++;
            if (s != null)
            {
                level--;
            }
        }
        else
        {
            level--;
        }
        // Clamped to -100..100, so at 100 an increase leaves the level unchanged and the gamma
        // step below is skipped because the difference is zero.
        if (level < -100)
        {
            level = -100;
        }
        if (level > 100)
        {
            level = 100;
        }
        if (first)
        {
            scaleA = sliderToLevel(level);
            if (s != null)
            {
                scaleB = sliderToLevel(level);
            }
        }
        else
        {
            scaleB = sliderToLevel(level);
        }
        // The gamma moves by the same slider difference: with scaleA 0.5 and scaleC 1.0, an
        // increase gives level 51, scaleA 0.51 and gamma slider 0 + 1 = 1, so scaleC becomes 1.01.
        int slider = level - previous;
        if (slider != 0)
        {
            int gamma = (first ? gammaToSlider(scaleC) : gammaToSlider(scaleD)) + slider;
            if (gamma < -100)
            {
                gamma = -100;
            }
            if (gamma > 100)
            {
                gamma = 100;
            }
            // A gamma slider that lands on 0 is replaced by the step itself, so from -1 an
            // increase gives 1 (gamma 1.01) and from 1 a decrease gives -1 (gamma 0.99); the
            // stepped gamma never rests at exactly 1.0.
            if (gamma == 0.0f)
            {
                gamma = slider;
            }
            if (first)
            {
                scaleC = sliderToGamma(gamma);
                if (s == null)
                    return;
            }
            scaleD = sliderToGamma(gamma);
        }
    }

    /**
     * Moves the zoom one step.
     */
    public static void adjustZoom(boolean increase)
    {
        final String s = Session.current();
        // Converts to slider form, steps by modeThree, clamps to -100..100 and converts back: from
        // 1.0 an increase gives slider 3 and zoom 1.12, and a decrease gives slider -3 and zoom
        // 0.97.
        int zoom = zoomToSlider(scaleE);
        if (increase)
        {
            zoom += modeThree;
            if (s != null)
            {
                zoom -= modeThree;
            }
        }
        else
        {
            zoom -= modeThree;
        }
        if (zoom > 100)
        {
            zoom = 100;
        }
        if (zoom < -100)
        {
            zoom = -100;
        }
        scaleE = sliderToZoom(zoom);
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the original exception with
     * its original stack trace.
     */
    private static Exception passThrough(Exception e)
    {
        return e;
    }
}
