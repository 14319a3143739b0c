package unnamed;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What the program runs in (development tree or installed jar, portable install, display or none, debug) and
 * the program-wide switches that dialogs toggle. An instance is a set of named values that properties read and
 * write (a value may be linked to its source or set by hand, marked by a flag).
 */
public class Environment {

    private static volatile boolean headless = GraphicsEnvironment.isHeadless();
    private static volatile boolean debug = Boolean.getBoolean("debug");
    private static volatile boolean active, autoApply, busy, enabled, flag, flagged, strict, toggled, ready;

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> flags = new HashSet<>();
    private final Map<String, Boolean> linked = new LinkedHashMap<>();
    private boolean readOnly;

    public Environment() {
    }

    public Environment(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    // ---- values

    public Object get(final String key) {
        return values.get(key);
    }

    /** Sets a value; linked tells that it follows its source rather than being set by hand. */
    public void put(final String key, final Object value, final boolean isLinked) {
        if (readOnly) {
            throw new IllegalStateException("read-only environment: " + key);
        }
        values.put(key, value);
        linked.put(key, isLinked);
    }

    public void putFlag(final String key, final boolean on) {
        if (on) {
            flags.add(key);
        } else {
            flags.remove(key);
        }
    }

    public boolean hasFlag(final String key) {
        return flags.contains(key);
    }

    public boolean isLinked(final String key) {
        return linked.getOrDefault(key, false);
    }

    /** The name of the application that runs in this environment (the value under "appName"), or "". */
    public String getAppName() {
        final Object name = values.get("appName");
        return name != null ? name.toString() : "";
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    // ---- what the program runs in

    /** The folder of the program's jar (or of its classes in a development tree). */
    public static Path programDir() {
        try {
            final Path p = Paths.get(Environment.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return Files.isDirectory(p) ? p : p.getParent();
        } catch (final Exception e) {
            return Paths.get("").toAbsolutePath();
        }
    }

    /** Whether the program runs from compiled classes rather than from its jar. */
    public static boolean isDevelopment() {
        try {
            return !Environment.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar");
        } catch (final Exception e) {
            return false;
        }
    }

    /** A portable install keeps its data beside the program: a file "portable" in the program's folder. */
    public static boolean isPortable() {
        return Boolean.getBoolean("portable") || Files.exists(programDir().resolve("portable"));
    }

    /** Whether the program offers its extended tools (the system property "extended"). */
    public static boolean isExtendedMode() {
        return Boolean.getBoolean("extended");
    }

    public static boolean hasBundledTools() {
        return Files.isDirectory(programDir().resolve("tools"));
    }

    public static boolean isHeadless() {
        return headless;
    }

    public static void setHeadless(final boolean value) {
        headless = value;
    }

    public static boolean isDesktop() {
        return !headless && Desktop.isDesktopSupported();
    }

    public static boolean isInteractive() {
        return !headless;
    }

    public static boolean isQuiet() {
        return Boolean.getBoolean("quiet");
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(final boolean value) {
        debug = value;
    }

    public static boolean isDebugOrSupported() {
        return debug || FeatureFlag.DebugMode.isEnabled();
    }

    public static boolean isTestMode() {
        return Boolean.getBoolean("test");
    }

    public static boolean isCameraModeSupported() {
        return !headless && FeatureFlag.view3D.isEnabled();
    }

    public static boolean usesLineFeed() {
        return "\n".equals(System.lineSeparator());
    }

    /** A short name of the operating system: windows, mac or linux. */
    public static String getPrefix() {
        final String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        return os.startsWith("win") ? "windows" : os.startsWith("mac") ? "mac" : "linux";
    }

    /** Reads the settings of the environment from the system properties. */
    public static void init() {
        headless = GraphicsEnvironment.isHeadless() || Boolean.getBoolean("headless");
        debug = Boolean.getBoolean("debug");
        ready = true;
    }

    public static String localize(final String key) {
        return Messages.get(key);
    }

    // ---- program-wide switches

    public static boolean isReady() { return ready; }
    public static void setReady(final boolean v) { ready = v; }
    public static boolean isInitialized() { return ready; }
    public static boolean isValid() { return ready; }
    public static boolean isValidated() { return ready; }
    public static boolean isOn() { return ready; }
    public static boolean isPending() { return !ready; }
    public static boolean isActive() { return active; }
    public static void setActive(final boolean v) { active = v; }
    public static boolean isAutoApply() { return autoApply; }
    public static void setUpdating(final boolean v) { autoApply = v; }
    public static boolean isBusy() { return busy; }
    public static void setBusy(final boolean v) { busy = v; }
    public static boolean isEnabled() { return enabled; }
    public static void setEnabled(final boolean v) { enabled = v; }
    public static boolean getFlag() { return flag; }
    public static boolean isFlagSet() { return flag; }
    public static void setFlag(final boolean v) { flag = v; }
    public static boolean isFlagged() { return flagged; }
    public static void setFlagged(final boolean v) { flagged = v; }
    public static boolean isStrict() { return strict; }
    public static void setStrict(final boolean v) { strict = v; }
    public static boolean isToggled() { return toggled; }
    public static void setToggled(final boolean v) { toggled = v; }
    public static boolean shouldResetCategory() { return toggled; }

    private FocusedNode focusedNode;

    /** The node of the view that has the focus, or null. */
    public FocusedNode getFocusedNode() {
        return focusedNode;
    }
}
