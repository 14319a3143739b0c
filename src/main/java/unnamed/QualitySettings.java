package unnamed;

import annotations.NonNull;

import app.opencl.DeviceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks all the utility related to editing the current quality preset of the application, as well as
 * the settings related to the physical window.
 */
public class QualitySettings {
    public static final String defaultTextureQuality;
    private static final String levelKey;
    private static final String detailKey;
    private static final String bloomKey;
    private static final String ssaoKey;
    private static final String fullscreenKey;
    private static final String headerKey;

    /**
     * The default texture quality, also used if the preferences file holds an unknown texture quality
     */
    public static final QualityLevel defaultQuality;
    /**
     * The texture quality to use for the current game session
     */
    @NonNull
    private QualityLevel textureQuality = defaultQuality;
    /**
     * The highest quality the game is allowed to use for texture data. Any attempt to exceed this will return it
     */
    public static QualityLevel highTextureQuality;
    /**
     * The graphics effect quality to use for the current game session
     */
    private EffectQuality effectQuality = EffectQuality.VERY_LOW;
    /**
     * The highest quality the game is allowed to use for graphics effects. Any attempt to exceed this will return it
     */
    public static EffectQuality highEffectQuality;
    /**
     * The ceiling for the reflection quality
     */
    private static EffectQuality effectCeiling;
    /**
     * The quality for reflection details to use for the current game session
     */
    private EffectQuality reflectionQuality = effectCeiling;

    /**
     * Whether or not the bloom post effect can be enabled by the application
     */
    private static boolean bloomEnabled;

    /**
     * Whether or not screen-space ambient occlusion can be enabled by the application
     */
    private static boolean ssaoEnabled;

    /**
     * Gets the current texture quality, returning the maximum possible texture quality if it is higher than that
     */
    public QualityLevel getTextureQuality() {
        return this.textureQuality.exceeds(highTextureQuality) ? highTextureQuality : this.textureQuality;
    }

    /**
     * Gets the current effect quality, returning the maximum possible effect quality if it is higher than that
     */
    public EffectQuality getEffectQuality() {
        return this.effectQuality.exceeds(highEffectQuality) ? highEffectQuality : this.effectQuality;
    }

    /**
     * Gets the reflection quality for the current game session, returning the reflection ceiling if it is
     * higher than that
     */
    public EffectQuality getReflectionQuality() {
        return this.reflectionQuality.exceeds(effectCeiling) ? effectCeiling : this.reflectionQuality;
    }

    /**
     * Whether the bloom effect can be enabled by the application
     */
    public static boolean isBloomEnabled() {
        return bloomEnabled;
    }

    /**
     * Whether screen-space ambient occlusion can be enabled by the application
     */
    public static boolean isSsaoEnabled() {
        return ssaoEnabled;
    }

    /**
     * The current window width
     */
    public int windowWidth = WindowSize.dimension(false);

    /**
     * The current window height
     */
    public int windowHeight = WindowSize.dimension(true);

    /**
     * Whether the user is playing in fullscreen
     */
    public boolean fullscreen = false;

    /**
     * Creates new settings from the current application settings
     */
    public QualitySettings() {
        QualitySettings settings = createFromHardware();

        this.copyFrom(settings);
    }

    /**
     * Creates a new settings with the specified arguments
     *
     * @param textureQuality the quality to render textures at
     * @param effectQuality  the quality to render graphical effects at
     * @param fullscreen     whether to play in fullscreen
     * @param windowWidth    the window width
     * @param windowHeight   the window height
     */
    public QualitySettings(QualityLevel textureQuality, EffectQuality effectQuality, boolean fullscreen, int windowWidth, int windowHeight) {
        this.assign(textureQuality, effectQuality, fullscreen, windowWidth, windowHeight);
    }

    /**
     * Creates a copy of the specified settings
     */
    public QualitySettings(QualitySettings settings) {
        this.copyFrom(settings);
    }

    public final void assign(QualityLevel textureQuality, EffectQuality effectQuality, boolean fullscreen, int windowWidth, int windowHeight) {
        this.textureQuality = textureQuality;
        this.effectQuality = effectQuality;
        this.fullscreen = fullscreen;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    public final void copyFrom(QualitySettings settings) {
        this.assign(settings.textureQuality, settings.effectQuality, settings.fullscreen, settings.windowWidth, settings.windowHeight);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof QualitySettings) {
            QualitySettings settings = (QualitySettings) other;

            return this.effectQuality == settings.effectQuality &&
                    this.textureQuality == settings.textureQuality &&
                    this.fullscreen == settings.fullscreen &&
                    this.windowWidth == settings.windowWidth &&
                    this.windowHeight == settings.windowHeight;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The backup settings, created before the preferences file is read
     */
    private static QualitySettings backup;
    /**
     * The active settings
     */
    private static QualitySettings active;
    /**
     * A lock for the quality settings, used for preventing accidental overwriting while editing
     */
    private static final AtomicBoolean locked;
    /**
     * The decoded string table
     */
    private static final String[] labels;

    /**
     * Applies the active settings, if any, and returns new settings created from the current
     * application settings
     */
    public static QualitySettings getActive() {
        if (active != null) {
            active.apply(false);
        }

        return createFromHardware();
    }

    /**
     * Applies the backup settings, if any, and returns new settings created from the current
     * application settings
     */
    public static QualitySettings getBackup() {
        if (backup != null) {
            backup.apply(false);
        }

        return createFromHardware();
    }

    /**
     * Calls {@link #loadFrom(Path)} without a configuration directory
     */
    public static void loadDefaults() {
        loadFrom(null);
    }

    /**
     * Loads the quality settings for the application from the preferences file in the
     * configuration directory with the specified {@linkplain Path path}
     */
    public static void loadFrom(Path configDir) {
        String current = PreferencesDialog.getCurrentValue();

        if (configDir == null) {
            return;
        }

        Path preferences = configDir.resolve(labels[26]);

        if (preferences.toFile().exists()) {
            try (InputStream istream = Files.newInputStream(preferences)) {
                load(istream, true);
            } catch (FileNotFoundException ex) {
                Log.info(labels[4] + configDir + labels[5]);
            } catch (IOException ex) {
                Log.error(Log.describe(ex));
            }
        }
    }

    /**
     * Loads the graphics settings from the specified {@linkplain InputStream}, possibly copying the file
     * to the backup preferences as well
     */
    public static void load(InputStream iStream, boolean backupPreferences) {
        if (backupPreferences) {
            backup = createFromHardware();
        }
        active = createFromHardware();

        readLines(iStream);
        adjustForMemory();

        if (!isLocked()) {
            active.apply(false);
        }
    }

    /**
     * Reads the lines of the graphics settings file data and sets the specified {@code active} preferences accordingly
     *
     * @param iStream the stream to read preferences from
     * @return {@code true} if no problems occurred
     */
    protected static boolean readLines(InputStream iStream) {
        String current = PreferencesDialog.getCurrentValue();

        if (iStream == null) {
            return false;
        }

        try (Scanner reader = new Scanner(iStream)) {
            // without a current value the first line is read unchecked
            if (current == null) {
                active.parseLine(reader.nextLine());
            }
            while (reader.hasNextLine()) {
                active.parseLine(reader.nextLine());
            }
            return true;
        } catch (NumberFormatException ex) {
            Log.error(Log.describe(ex));
            return false;
        }
    }

    protected static void adjustForMemory() {
        float maxMemory = QualitySettings.getMaxMemoryGb();
        float minMemory = MemoryTier.HIGH.threshold();

        Log.logger.info(labels[25] + new DecimalFormat(labels[27]).format(maxMemory) + labels[32]
                + (long) (maxMemory * 1024.0F * 1024.0F * 1024.0F) + labels[34]);

        if (maxMemory < minMemory) {
            Log.logger.info(labels[0] + String.format(labels[15], MemoryTier.HIGH.threshold()) + labels[1]);
            highTextureQuality = QualityLevel.HIGH;

            Log.logger.info(labels[29]);
            effectCeiling = EffectQuality.VERY_LOW;
        }

        if (maxMemory < MemoryTier.MEDIUM.threshold()) {
            Log.logger.info(labels[24]);
            highTextureQuality = QualityLevel.MEDIUM;

            Log.logger.info(labels[18]);
            bloomEnabled = false;

            Log.logger.info(labels[19]);
            ssaoEnabled = false;
        }
        if (maxMemory < MemoryTier.LOW.threshold()) {
            Log.logger.info(labels[17]);
            highEffectQuality = EffectQuality.LOW;
        }
        if (maxMemory < MemoryTier.VERYLOW.threshold()) {
            Log.logger.info(labels[11]);
            highEffectQuality = EffectQuality.VERY_LOW;
        }

        AppSettings.useAltRange = maxMemory >= minMemory;
    }

    /**
     * Gets the maximum memory that can be allocated to the application, in gibibytes
     */
    public static float getMaxMemoryGb() {
        return Runtime.getRuntime().maxMemory() / 1.0737418E09F;
    }

    /**
     * The number of processor cores of this computer
     */
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The average time reported by the device
     */
    public static float getAverageFrameTime() {
        return DeviceManager.getInstance().getAverageTime();
    }

    /**
     * The total number of bytes reported by the device
     */
    public static long getTotalMemory() {
        return DeviceManager.getInstance().getTotalBytes();
    }

    /**
     * The number of free bytes reported by the device
     */
    public static long getFreeMemory() {
        return DeviceManager.getInstance().getFreeBytes();
    }

    /**
     * Gets the current local quality settings from the application's settings
     */
    public static QualitySettings createFromHardware() {
        String current = PreferencesDialog.getCurrentValue();
        QualityLevel textureQuality = AppSettings.getQuality();

        EffectQuality effectQuality = EffectQuality.VERY_LOW;

        if (AppSettings.recordInput && AppSettings.confirmExit && AppSettings.closeOnEscape) {
            if (AppSettings.showInventory && current != null) {
                effectQuality = EffectQuality.MEDIUM;
            } else {
                effectQuality = EffectQuality.LOW;
            }
        }

        return new QualitySettings(textureQuality, effectQuality, AudioDevice.enabled, WindowSize.dimension(false),
                WindowSize.dimension(true));
    }

    /**
     * Applies the specified quality preference to the application settings
     *
     * @param createBackup whether to then copy the application settings into the active settings
     */
    public void apply(boolean createBackup) {
        String current = PreferencesDialog.getCurrentValue();

        update: {
            if (isLocked()) {
                Log.logger.warn(labels[20]);
                if (current != null) {
                    break update;
                }
            }
            EffectQuality effectQuality = this.getEffectQuality();

            AppSettings.closeOnEscape = AppSettings.confirmExit = effectQuality.isAtLeast(EffectQuality.LOW);
            AppSettings.recordInput = AppSettings.showInventory = effectQuality.isAtLeast(EffectQuality.MEDIUM);

            AppSettings.setQuality(this.getTextureQuality());

            WindowSize.setDimension(false, this.windowWidth);
            WindowSize.setDimension(true, this.windowHeight);
        }

        if (createBackup) {
            active.copyFrom(createFromHardware());
        }
    }

    /**
     * Reads the specified file line and assigns the associated value to this class instance
     *
     * @param line the line to read the value from
     */
    void parseLine(String line) {
        String current = PreferencesDialog.getCurrentValue();
        String[] vals = line.split(labels[10]);

        if (vals.length != 2) {
            return;
        }
        String valueToSet = vals[1];
        String key = vals[0].trim().toUpperCase();

        int entry;
        if (key.equals(labels[2])) {
            entry = 0;
        } else if (key.equals(labels[23])) {
            entry = 1;
        } else if (key.equals(labels[9])) {
            entry = 2;
        } else if (key.equals(labels[13])) {
            entry = 3;
        } else if (key.equals(labels[22])) {
            entry = 4;
        } else {
            return;
        }

        // without a current value the following entries are assigned as well
        switch (entry) {
            case 0:
                this.windowWidth = Integer.parseInt(valueToSet);
                if (current != null) {
                    break;
                }
            case 1:
                this.windowHeight = Integer.parseInt(valueToSet);
                if (current != null) {
                    break;
                }
            case 2:
                this.textureQuality = CollectionUtils.parseEnum(QualityLevel.class, valueToSet, defaultQuality);
                if (current != null) {
                    break;
                }
            case 3:
                this.effectQuality = CollectionUtils.parseEnum(EffectQuality.class, valueToSet, EffectQuality.VERY_LOW);
                if (current != null) {
                    break;
                }
            default:
                this.fullscreen = Boolean.parseBoolean(valueToSet);
        }
    }

    public void dump(@NonNull PrintWriter writer) {
        String curTime = new SimpleDateFormat().format(new Date());
        writer.println(labels[7] + curTime);

        boolean noBackup = backup == null;
        // first check if the texture quality has changed
        if (noBackup || backup.textureQuality != this.textureQuality) {
            String curTextureQuality = this.textureQuality.name();
            writer.println(labels[3] + curTextureQuality);
        }
        // then check if the effect quality has changed
        if (noBackup || backup.effectQuality != effectQuality) {
            String curEffectQuality = String.valueOf(this.effectQuality);
            writer.println(labels[6] + curEffectQuality);
        }
        // then check if the fullscreen setting has changed
        if (noBackup || backup.fullscreen != this.fullscreen) {
            boolean curFullscreen = this.fullscreen;
            writer.println(labels[33] + curFullscreen);
        }

        writer.println();

        // and finally, output the window dimensions
        if (noBackup || backup.windowWidth != this.windowWidth) {
            int curWidth = this.windowWidth;
            writer.println(labels[12] + curWidth);
        }

        if (noBackup || backup.windowHeight != this.windowHeight) {
            int curHeight = this.windowHeight;
            writer.println(labels[31] + curHeight);
        }
    }

    /**
     * Whether the quality settings for the application have been locked and should not be updated currently.
     */
    public static boolean isLocked() {
        return locked.get();
    }

    /**
     * Unlocks the preferences values for the game, allowing changes to be made to them.
     */
    public static void unlock() {
        locked.set(false);
    }

    /**
     * Prevents all changes to the preferences of the game. Use to prevent preferences changes after
     * editing them to ensure settings are not accidentally overwritten.
     */
    public static void lock() {
        locked.set(true);
    }

    static {
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0015';
        int offset = -1;
        int key = 102;
        boolean lastPart = false;

        // the string table is stored in two parts of length-prefixed chunks
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            // each character is masked with the part's key and a seven-value cycle
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 116;
            lastPart = true;
        }

        labels = decoded;
        defaultTextureQuality = labels[16];
        levelKey = labels[28];
        detailKey = labels[21];
        ssaoKey = labels[35];
        headerKey = labels[8];
        fullscreenKey = labels[30];
        bloomKey = labels[14];
        defaultQuality = QualityLevel.MEDIUM;
        highTextureQuality = QualityLevel.HIGH;
        highEffectQuality = EffectQuality.MEDIUM;
        effectCeiling = EffectQuality.MEDIUM;
        bloomEnabled = true;
        ssaoEnabled = true;
        locked = new AtomicBoolean(false);
    }
}
