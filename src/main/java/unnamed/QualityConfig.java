package unnamed;

import annotations.NonNull;

import benchmark.ClContext;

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

import org.apache.logging.log4j.Logger;

public class QualityConfig {
    public static final String tableEntry4;

    private static final String tableEntry0;
    private static final String tableEntry26;
    private static final String tableEntry27;
    private static final String tableEntry3;
    private static final String tableEntry28;
    private static final String tableEntry23;

    public static final QualityLevel defaultTier;
    public static QualityLevel maxTier;
    @NonNull
    private QualityLevel tier;
    private DetailLevel detailLevel;
    public static DetailLevel minDetailLevel;
    private static DetailLevel defaultDetailLevel;
    private DetailLevel textureLevel;
    private static boolean bloomEnabled;
    private static boolean fxEnabled;
    public QualityLevel getTier() {
        if (tier.exceeds(maxTier)) {
            return maxTier;
        }
        return tier;
    }

    public DetailLevel getDetailLevel() {
        if (detailLevel.exceeds(minDetailLevel)) {
            return minDetailLevel;
        }
        return detailLevel;
    }

    public DetailLevel getTextureLevel() {
        if (textureLevel.exceeds(defaultDetailLevel)) {
            return defaultDetailLevel;
        }
        return textureLevel;
    }

    public static boolean isBloomEnabled() {
        return bloomEnabled;
    }

    public static boolean isFxEnabled() {
        return fxEnabled;
    }

    public int viewDistance;
    public int drawDistance;
    public boolean fullscreen;


    public QualityConfig() {
        QualityLevel tier = QualityConfig.defaultTier;
        this.detailLevel = DetailLevel.VERY_LOW;
        this.textureLevel = QualityConfig.defaultDetailLevel;
        this.viewDistance = ZoomLimits.getLimit(false);
        this.drawDistance = ZoomLimits.getLimit(true);
        this.fullscreen = false;
        this.tier = tier;
        this.copyFrom(fromCurrentSettings());
    }

    public QualityConfig(QualityLevel tier, DetailLevel detailLevel, boolean fullscreen, int viewDistance, int drawDistance) {
        this.tier = tier;
        this.detailLevel = DetailLevel.VERY_LOW;
        this.textureLevel = QualityConfig.defaultDetailLevel;
        this.viewDistance = ZoomLimits.getLimit(false);
        this.drawDistance = ZoomLimits.getLimit(true);
        this.fullscreen = false;
        this.setAll(tier, detailLevel, fullscreen, viewDistance, drawDistance);
    }

    public QualityConfig(QualityConfig other) {
        this.tier = QualityConfig.defaultTier;
        this.detailLevel = DetailLevel.VERY_LOW;
        this.textureLevel = QualityConfig.defaultDetailLevel;
        this.viewDistance = ZoomLimits.getLimit(false);
        this.drawDistance = ZoomLimits.getLimit(true);
        this.fullscreen = false;
        this.copyFrom(other);
    }

    public final void setAll(QualityLevel tier, DetailLevel detail, boolean fullscreen, int viewDist, int drawDist) {
        this.tier = tier;
        this.detailLevel = detail;
        this.fullscreen = fullscreen;
        this.viewDistance = viewDist;
        this.drawDistance = drawDist;
    }

    public final void copyFrom(QualityConfig other) {
        this.setAll(other.tier, other.detailLevel, other.fullscreen, other.viewDistance, other.drawDistance);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QualityConfig) {
            if (detailLevel != ((QualityConfig) obj).detailLevel) {
                return false;
            }
            if (this.tier != ((QualityConfig) obj).tier) {
                return false;
            }
            if (this.fullscreen != ((QualityConfig) obj).fullscreen) {
                return false;
            }
            if (this.viewDistance != ((QualityConfig) obj).viewDistance) {
                return false;
            }
            if (this.drawDistance != ((QualityConfig) obj).drawDistance) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static QualityConfig getCurrent() {
        if (QualityConfig.activeConfig != null) {
            QualityConfig.activeConfig.apply(false);
        }
        return fromCurrentSettings();
    }

    public static QualityConfig getSaved() {
        if (QualityConfig.savedSnapshot != null) {
            QualityConfig.savedSnapshot.apply(false);
        }
        return fromCurrentSettings();
    }

    public static void load() {
        loadFromDirectory(null);
    }

    public static void loadFromDirectory(Path root) {
        int[] array = ViewSettingsDialog.getDebugFlags();
        if (root == null) {
            return;
        }
        Path file = root.resolve(QualityConfig.stringTable[7]);
        if (!file.toFile().exists()) {
            return;
        }
        try (InputStream is = Files.newInputStream(file)) {
            applyStream(is, true);
        } catch (FileNotFoundException e) {
            Log.print(QualityConfig.stringTable[31] + root.toString() + QualityConfig.stringTable[21]);
        } catch (IOException e) {
            Log.error(Log.describe(e));
        }
    }

    public static void applyStream(InputStream str, boolean ownSettings) {
        if (ownSettings) {
            QualityConfig.savedSnapshot = fromCurrentSettings();
        }
        QualityConfig.activeConfig = fromCurrentSettings();
        readStream(str);
        adjustForMemory();
        if (!isWorking()) {
            QualityConfig.activeConfig.apply(false);
        }
    }

    protected static boolean readStream(InputStream s) {
        int[] array = ViewSettingsDialog.getDebugFlags();
        if (s == null) {
            return false;
        }
        try (Scanner scan = new Scanner(s)) {
            if (array != null) {
                QualityConfig.activeConfig.parseSetting(scan.nextLine());
            }
            while (scan.hasNextLine()) {
                QualityConfig.activeConfig.parseSetting(scan.nextLine());
            }
        } catch (NumberFormatException e) {
            Log.error(Log.describe(e));
            return false;
        }
        return true;
    }

    protected static void adjustForMemory() {
        float memory = getMaxMemory();
        final float high_threshold = MemoryThreshold.HIGH.getGigabytes();
        Log.LOGGER.info(QualityConfig.stringTable[32] + new DecimalFormat(QualityConfig.stringTable[12]).format(memory) + QualityConfig.stringTable[13] + (long) (memory * 1024.0f * 1024.0f * 1024.0f) + QualityConfig.stringTable[1]);
        if (memory < high_threshold) {
            Log.LOGGER.info(QualityConfig.stringTable[22] + String.format(QualityConfig.stringTable[19], MemoryThreshold.HIGH.getGigabytes()) + QualityConfig.stringTable[10]);
            QualityConfig.maxTier = QualityLevel.HIGH;
            Log.LOGGER.info(QualityConfig.stringTable[11]);
            defaultDetailLevel = DetailLevel.VERY_LOW;
        }
        if (memory < MemoryThreshold.MEDIUM.getGigabytes()) {
            Log.LOGGER.info(QualityConfig.stringTable[2]);
            QualityConfig.maxTier = QualityLevel.MEDIUM;
            Log.LOGGER.info(QualityConfig.stringTable[20]);
            QualityConfig.bloomEnabled = false;
            Log.LOGGER.info(QualityConfig.stringTable[6]);
            QualityConfig.fxEnabled = false;
        }
        if (memory < MemoryThreshold.LOW.getGigabytes()) {
            Log.LOGGER.info(QualityConfig.stringTable[17]);
            QualityConfig.minDetailLevel = DetailLevel.LOW;
        }
        if (memory < MemoryThreshold.VERYLOW.getGigabytes()) {
            Log.LOGGER.info(QualityConfig.stringTable[5]);
            QualityConfig.minDetailLevel = DetailLevel.VERY_LOW;
        }
        RenderState.altSetting = (memory >= high_threshold);
    }

    public static float getMaxMemory() {
        return (float) Runtime.getRuntime().maxMemory() / 1.07374182E9f;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getFrameTime() {
        return ClContext.getInstance().getFrameTime();
    }

    public static long getUsedMemory() {
        return ClContext.getInstance().getUsedMemory();
    }

    public static long getFreeMemory() {
        return ClContext.getInstance().getFreeMemory();
    }

    public static QualityConfig fromCurrentSettings() {
        final int[] array = ViewSettingsDialog.getDebugFlags();
        final QualityLevel qualityLevel = RenderState.getQuality();
        DetailLevel detailLevel = DetailLevel.VERY_LOW;
        if (RenderState.cullFaces && RenderState.smoothEdges && RenderState.drawOutline) {
            if (RenderState.rotate) {
                detailLevel = DetailLevel.MEDIUM;
                if (array == null) {
                    return new QualityConfig(qualityLevel, detailLevel, AudioDevice.enabled, ZoomLimits.getLimit(false), ZoomLimits.getLimit(true));
                }
            }
            detailLevel = DetailLevel.LOW;
        }
        return new QualityConfig(qualityLevel, detailLevel, AudioDevice.enabled, ZoomLimits.getLimit(false), ZoomLimits.getLimit(true));
    }

    public void apply(boolean replace) {
        final int[] array = ViewSettingsDialog.getDebugFlags();
        apply:
        {
            if (isWorking()) {
                Log.LOGGER.warn(QualityConfig.stringTable[29]);
                if (array == null) {
                    break apply;
                }
            }
            DetailLevel detailLevel = this.getDetailLevel();
            RenderState.drawOutline = (RenderState.smoothEdges = detailLevel.isAtLeast(DetailLevel.LOW));
            RenderState.cullFaces = (RenderState.rotate = detailLevel.isAtLeast(DetailLevel.MEDIUM));
            RenderState.setQuality(this.getTier());
            ZoomLimits.setLimit(false, this.viewDistance);
            ZoomLimits.setLimit(true, this.drawDistance);
        }
        if (replace) {
            QualityConfig.activeConfig.copyFrom(fromCurrentSettings());
        }
    }

    void parseSetting(String s) {
        final int[] array = ViewSettingsDialog.getDebugFlags();
        final String[] split = s.split(QualityConfig.stringTable[15]);
        if (split.length != 2) {
            return;
        }
        final String s3 = split[1];
        final String key = split[0].trim().toUpperCase();
        // the hash code picks the table entry the key must then equal
        final int entry;
        switch (key.hashCode()) {
            case -667302909:
                entry = 34;
                break;
            case -571351436:
                entry = 14;
                break;
            case -724945116:
                entry = 8;
                break;
            case 644820730:
                entry = 33;
                break;
            case -1935514846:
                entry = 30;
                break;
            default:
                return;
        }
        if (!key.equals(QualityConfig.stringTable[entry])) {
            return;
        }
        switch (entry) {
            case 34: {
                this.viewDistance = Integer.parseInt(s3);
                if (array == null) {
                    return;
                }
            }
            case 14: {
                this.drawDistance = Integer.parseInt(s3);
                if (array == null) {
                    return;
                }
            }
            case 8: {
                this.tier = CollectionUtils.parseEnum(QualityLevel.class, s3, QualityConfig.defaultTier);
                if (array == null) {
                    return;
                }
            }
            case 33: {
                this.detailLevel = CollectionUtils.parseEnum(DetailLevel.class, s3, DetailLevel.VERY_LOW);
                if (array == null) {
                    return;
                }
            }
            case 30: {
                this.fullscreen = Boolean.parseBoolean(s3);
                break;
            }
        }
    }

    public void writeTo(final @NonNull PrintWriter pw) {
        final String format = new SimpleDateFormat().format(new Date());
        pw.println(QualityConfig.stringTable[35] + format);
        final boolean b = QualityConfig.savedSnapshot == null;
        if (b || QualityConfig.savedSnapshot.tier != this.tier) {
            final String name = this.tier.name();
            pw.println(QualityConfig.stringTable[16] + name);
        }
        if (b || QualityConfig.savedSnapshot.detailLevel != this.detailLevel) {
            final String value = String.valueOf(this.detailLevel);
            pw.println(QualityConfig.stringTable[24] + value);
        }
        if (b || QualityConfig.savedSnapshot.fullscreen != this.fullscreen) {
            final boolean fullscreen = this.fullscreen;
            pw.println(QualityConfig.stringTable[9] + fullscreen);
        }
        pw.println("");
        if (b || QualityConfig.savedSnapshot.viewDistance != this.viewDistance) {
            final int viewDistance = this.viewDistance;
            pw.println(QualityConfig.stringTable[18] + viewDistance);
        }
        if (b || QualityConfig.savedSnapshot.drawDistance != this.drawDistance) {
            final int drawDistance = this.drawDistance;
            pw.println(QualityConfig.stringTable[25] + drawDistance);
        }
    }

    public static boolean isWorking() {
        return QualityConfig.working.get();
    }

    public static void stopWorking() {
        QualityConfig.working.set(false);
    }

    public static void startWorking() {
        QualityConfig.working.set(true);
    }

    private static final AtomicBoolean working;

    private static final String[] stringTable;

    private static QualityConfig savedSnapshot;
    private static QualityConfig activeConfig;

    // decodes the string table, then sets the static defaults
    static {
        String[] table = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        decode:
        while (true) {
            int key = 53;
            String chunk = encoded.substring(++position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 104;
                            break;
                        case 1:
                            mask = 98;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 23;
                            break;
                        case 4:
                            mask = 23;
                            break;
                        case 5:
                            mask = 6;
                            break;
                        default:
                            mask = 12;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                table[count++] = decoded;
                if (pass == 0) {
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                    } else {
                        break decode;
                    }
                } else {
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue decode;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\f';
                    position = -1;
                }
                key = 75;
                chunk = encoded.substring(++position, position + chunkLength);
                pass = 0;
            }
        }
        stringTable = table;
        tableEntry28 = stringTable[28];
        tableEntry26 = stringTable[26];
        tableEntry27 = stringTable[27];
        tableEntry23 = stringTable[23];
        tableEntry3 = stringTable[3];
        tableEntry0 = stringTable[0];
        tableEntry4 = stringTable[4];
        defaultTier = QualityLevel.MEDIUM;
        maxTier = QualityLevel.HIGH;
        minDetailLevel = DetailLevel.MEDIUM;
        defaultDetailLevel = DetailLevel.MEDIUM;
        bloomEnabled = true;
        fxEnabled = true;
        working = new AtomicBoolean(false);
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

}
