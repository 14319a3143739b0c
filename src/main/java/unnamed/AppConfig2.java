/*
 * Holds the program's configuration as a shared singleton that the static initializer sets up.
 * That block first fills a table of strings from packed text, then sets the final fields and the
 * shared instance from it. It also forms the two static data paths from table entries and
 * ReportExporter.fileSpecL. Instance methods expose the session, settings, plugin list and display
 * choices, derive folders and files from the base, config and resource directories, and compose a
 * status description. loadPlugins rebuilds the plugin list after checking the shipped list against
 * the user copy, and a static helper scans the output of external commands for a given text.
 */
package unnamed;

import annotations.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class AppConfig2 extends AppConfig {
    /**
     * Set in the static block to table entry 22, the same name verifyPluginList resolves in the
     * resource directory.
     */
    public static final String dataFileName;

    /**
     * Each new AppConfig2 replaces this, since the constructor assigns itself here; the static
     * block builds one such object.
     */
    @NonNull
    private static AppConfig2 instance;
    @NonNull
    public static AppConfig2 getInstance() {
        return instance;
    }

    /**
     * Starts with an empty plugin list, so loadPlugins can clear it and refreshPlugins can inspect
     * it before any load.
     */
    protected AppConfig2() {
        instance = this;
        plugins = new ArrayList<>();
    }

    public static String getPrefix() {
        return stringTable[12];
    }

    public static String getSuffix() {
        return stringTable[10];
    }

    @Deprecated
    private static String appDataPath;

    /**
     * Set in the static block as getSuffix() followed by ReportExporter.fileSpecL.
     */
    private static String userDataPath;

    @Deprecated
    public static String getLegacyAppDataPath() {
        return appDataPath;
    }

    public static String getUserAppDataPath() {
        return userDataPath;
    }

    public static LicenseFileType getRuntime() {
        return ReportExporter.fileSpecM;
    }

    private static final String homeFolderName;
    private static final String lookupKey;

    private ItemCatalog settings = null;
    private Session session;
    private List<ItemOption> plugins;
    /**
     * Filled once by the static block with 23 entries; most texts this class logs, runs or
     * resolves are read from it by index.
     */
    private static final String[] stringTable;

    public Session getSession() {
        return session;
    }

    public String getSessionName() {
        return getSession().getName();
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /** The id of this program that licence requests name: its module code. */
    public String getAppId() {
        return getModuleCode();
    }

    public String getApplicationName() {
        return getDisplayName();
    }

    /** The settings a session is loaded with. */
    public ItemCatalog getOptions() {
        return getSettings();
    }

    /**
     * In portable mode the folder sits beside the launched file and is named by entry 21. For a
     * launch path /opt/app/run.jar this gives /opt/app/, then entry 21, then a separator.
     * Otherwise entry 16 is appended directly to the base directory. Both forms end with
     * File.separator.
     */
    public String getDirectory() {
        return Env.isPortable()
                ? (new File(getLaunchPath())).getParent() + File.separator + stringTable[21] + File.separator
                : getBaseDirectory() + stringTable[16] + File.separator;
    }

    public Path getCacheFile() {
        return getConfigDirectory().resolve(stringTable[11]);
    }

    public ItemCatalog getSettings() {
        return settings;
    }

    public void setSettings(ItemCatalog settings) {
        this.settings = settings;
    }

    /**
     * Joins the formatted active or inactive text, the anchor, the status text and, only when
     * verbose, the session id. The id is placed between entries 2 and 1.
     */
    public String buildDescription(boolean verbose) {
        Anchor anchor = App2.current().getAnchor();
        String session = "";
        // The id is read only when a session and its identity both exist, so a missing session
        // never reaches getId.
        if (getSession() != null && getSession().getIdentity() != null && verbose) {
            String sessionId = getSession().getIdentity().getId();
            session = stringTable[2] + sessionId + stringTable[1];
        }
        String description = Messages.format(AppRegistry.getInstance().isActive() ? stringTable[9] : stringTable[18]);
        description += stringTable[6] + formatAnchor(anchor) + stringTable[7] + getStatusText() + session;
        // Verbose output with SafeMode enabled also gets a formatted note after entry 5.
        if (verbose && FeatureFlag.SafeMode.isEnabled()) {
            description += stringTable[5] + Messages.format(stringTable[15]) + "";
        }
        return description;
    }

    /**
     * Commands run only where ProcessCheck reports support; elsewhere the fallback answers false.
     */
    public static boolean isProcessListed(String expectedSubstring) {
        return ProcessCheck.isSupported()
                ? searchProcessOutput(expectedSubstring)
                : searchFallback(expectedSubstring);
    }

    /**
     * Runs each of two commands, each prefixed by entry 19, and reads its standard output line by
     * line until a match. Any exception, including a failed exec, gives false and is logged at
     * debug level.
     */
    private static boolean searchProcessOutput(String expectedSubstring) {
        boolean result = false;
        try {
            String[] commands = {stringTable[17], stringTable[4]};
            for (String command : commands) {
                command = stringTable[19] + command + "";
                Process p = Runtime.getRuntime().exec(command);
                BufferedReader procOut = new BufferedReader(new InputStreamReader(
                        p.getInputStream()));

                String line = ("");
                while ((line = procOut.readLine()) != null) {
                    line = line.trim();
                    // Blank lines are skipped so they can never match.
                    if (line.equals(("")))
                        continue;
                    // A line that holds the marker text of entry 20 is cut at the marker, and the
                    // rest must start with the expected text. For marker m, the line "a m b"
                    // becomes "m b", which matches an expected "m" but not "b". Lines without the
                    // marker match if they contain the text anywhere.
                    int startIndex = line.indexOf(stringTable[20]);
                    if (startIndex > -1) {
                        line = line.substring(startIndex);
                        if ((result = line.startsWith(expectedSubstring)))
                            break;
                    } else if ((result = line.contains(expectedSubstring)))
                        break;
                }

                // A match from the first command skips the second.
                if (result)
                    break;
            }
        } catch (Exception ex) {
            result = false;
            Log2.logger.debug(Log2.format(ex));
        }
        return result;
    }

    private static boolean searchFallback(String expectedSubstring) {
        return false;
    }

    /**
     * Checks for the installer's file in the resource directory through Installer.exists.
     */
    public boolean isInstalled() {
        return Installer.getInstance().exists(getResourceDirectory().resolve(Installer.FILE_NAME).toFile());
    }

    /**
     * Rebuilds the list in a fixed order: the built-in option, then the standard one, then those
     * read from the user plugin list. Index 0 matters because refreshPlugins releases only a
     * BuiltInItemOption found there.
     */
    public void loadPlugins() {
        verifyPluginList();
        plugins.clear();
        int[] flags = Bits.getFlags();
        plugins.add(new BuiltInItemOption());
        plugins.add(new StandardItemOption());
        List<ItemOption> userPlugins = ItemOption.load(getPluginListPath());
        // An empty user list is logged as an error; without flags the method returns here, leaving
        // just the two built-in options.
        if (CollectionChecks.isEmpty(userPlugins)) {
            Log2.error(stringTable[3]);
            if (flags == null)
                return;
        }
        plugins.addAll(userPlugins);
    }

    public Path getPluginListPath() {
        return getConfigDirectory().resolve(stringTable[14]);
    }

    /**
     * Compares the shipped list in the resource directory (entry 22) with the user copy in the
     * config directory, logs entry 0 at info level when the copy is not up to date, and returns
     * the result.
     */
    public boolean verifyPluginList() {
        Path resourcePath = getResourceDirectory().resolve(stringTable[22]);
        boolean upToDate = FileUtil.isUpToDate(resourcePath, getPluginListPath());
        if (!upToDate) {
            Log2.info(stringTable[0]);
        }
        return upToDate;
    }

    public List<ItemOption> getPlugins() {
        return plugins;
    }

    /**
     * Releases the built-in option at the head of a non-empty list before delegating to the parent
     * refresh.
     */
    @Override
    public boolean refreshPlugins() {
        if (!CollectionChecks.isEmpty(plugins)) {
            ItemOption firstPlugin = plugins.get(0);
            if (firstPlugin instanceof BuiltInItemOption) {
                ((BuiltInItemOption) firstPlugin).release();
            }
        }
        return super.refreshPlugins();
    }

    static {
        // Both passes append their chunks in order, so the first pass fills the lower indices and
        // the second continues after it.
        String[] strings = new String[23];
        int stringsCount = 0;
        // Shared by both passes: character i of a chunk is XORed with the pass constant and mask[i
        // % 7], so the key restarts with each chunk.
        final int[] mask = {96, 32, 79, 32, 90, 62, 118};
        {
            String raw = "";
            // each further chunk is preceded by a char holding its length
            int chunkLength = 'J';
            int pos = 0;
            while (true) {
                char[] chars = raw.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= 112 ^ mask[index % 7];
                    index++;
                } while (index < chars.length);
                strings[stringsCount++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= raw.length())
                    break;
                // The length is the char value itself, so a chunk can hold up to 65535 characters.
                chunkLength = raw.charAt(pos);
                pos++;
            }
        }
        {
            String raw = "";
            int chunkLength = '\b';
            int pos = 0;
            while (true) {
                char[] chars = raw.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= 46 ^ mask[index % 7];
                    index++;
                } while (index < chars.length);
                strings[stringsCount++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= raw.length())
                    break;
                chunkLength = raw.charAt(pos);
                pos++;
            }
        }
        // Set before the paths below, because getPrefix and getSuffix index this table.
        stringTable = strings;
        homeFolderName = strings[13];
        dataFileName = strings[22];
        lookupKey = strings[8];
        instance = new AppConfig2();
        appDataPath = getPrefix() + ReportExporter.fileSpecL;
        userDataPath = getSuffix() + ReportExporter.fileSpecL;
    }

    /**
     * Kept non-null by setDisplayMode, so save can always store it.
     */
    private String displayMode = "";

    /** The mode the path dialogs show their tree in. */
    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(final String mode) {
        // Null becomes an empty string, because Properties.setProperty throws on a null value.
        displayMode = mode == null ? "" : mode;
    }

    /** The folder the data of the anchor lie in. */
    public Path getBasePath(final Anchor anchor) {
        return getFolder(anchor);
    }

    /** Stores the display mode in the settings folder of the anchor. */
    public void save(final Anchor anchor) {
        // Creates the folder if needed and overwrites display.properties with the single
        // displayMode key. An I/O failure is logged as a warning and not thrown.
        final Path dir = getPath(anchor);
        final java.util.Properties p = new java.util.Properties();
        p.setProperty("displayMode", displayMode);
        try {
            java.nio.file.Files.createDirectories(dir);
            try (java.io.Writer w = java.nio.file.Files.newBufferedWriter(dir.resolve("display.properties"))) {
                p.store(w, null);
            }
        } catch (final java.io.IOException e) {
            Log.logger.warn("cannot write the display settings in {}: {}", dir, e.toString());
        }
    }

    private Path lastFolder;

    /** The folder last read from; the folder of the data while none was. */
    public Path getLastFolder() {
        // Falls back to the data folder until setLastFolder stores a non-null path; passing null
        // restores the fallback.
        return lastFolder != null ? lastFolder : getFolder();
    }

    public void setLastFolder(final Path folder) {
        lastFolder = folder;
    }
}
