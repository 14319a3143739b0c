/*
 * Writes a diagnostic report to the application log, covering build and timing details, JVM
 * memory, system properties, the catalog entry's file and the session settings. dumpDiagnostics
 * may first open a log file under the catalog entry found for the context's name, then calls
 * logDiagnostics, which runs logEnvironment, logFileInfo and logSessionInfo in that order, with
 * the fileName line logged between sections. Every label and property key comes from the strings
 * table that the static initializer fills once, and fileName and defaultName are copied from that
 * table. captureProcessOutput runs an external command that writes a file, then copies selected
 * sections of that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class DiagnosticsReporter {
    /**
     * Set in the static initializer from strings[43], after the table has been filled.
     */
    public static final String defaultName;
    /**
     * Logged on its own between report sections; it is copied from strings[83] once the table is
     * filled.
     */
    private static final String fileName;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private DiagnosticsReporter() {
    }

    /**
     * Returns the path opened by Log.openLogFile when the catalog has an entry for the context
     * name, else AppPaths.defaultPath; any exception is logged and the path held at that moment is
     * returned, so a failure after the log file opened still returns the opened path.
     */
    public static Path dumpDiagnostics(EntryCatalog catalog, AppContext context, AppSettings3 settings, Level level) {
        Path defaultPath;
        defaultPath = AppPaths.defaultPath;
        try {
            InstanceEntry entry = catalog.findEntry(context.getName(), settings);
            if (entry != null) {
                // The log file's name under the entry's location comes from the strings table.
                final Path logPath = entry.getLocation().resolve(strings[60]);
                defaultPath = Log.openLogFile(logPath, level);
            }
            // Runs even when no entry was found, so the report then goes to whatever log is
            // already configured.
            logDiagnostics(catalog, context, settings);
        } catch (Exception e) {
            Log.logger.error(Log.formatThrowable(e));
        }
        return defaultPath;
    }

    /**
     * Sections are written in a fixed order: environment, then the catalog file, then the session
     * settings, with closing lines after them.
     */
    public static void logDiagnostics(EntryCatalog catalog, AppContext appContext, AppSettings3 settings) {
        logEnvironment(appContext);
        logFileInfo(catalog, appContext, settings);
        Log.logger.info(fileName);
        logSessionInfo(settings);
        Log.logger.info(fileName);
        Log.logger.info(strings[54]);
    }

    /**
     * Logs build identity, the current date, the busy-indicator start and last times, memory
     * figures, and pairs of a label with a system property or environment value.
     */
    public static void logEnvironment(AppContext appContext) {
        String buildIdent = BuildInfo.getSummary();
        String buildTime = BuildInfo.getBuildDate();
        String branch = BuildInfo.getPrefix();

        Date d = new Date();
        // The current date is formatted with a pattern taken from the strings table.
        String dformat = new SimpleDateFormat(strings[32]).format(d).replace("", "").replace("", "");
        Log.logger.info(strings[40]);
        boolean platform = EntitlementLoader.loadStates() != null;
        Log.logger.info(strings[81] + dformat);
        Log.logger.info(strings[84] + buildIdent + strings[89] + buildTime);
        Log.logger.info(strings[44] + branch);
        Log.logger.info(fileName);
        Log.logger.info(strings[70]);
        // BusyIndicator.format turns the recorded start time into text for the log line.
        String instant = BusyIndicator.format(BusyIndicator.startTime());
        Log.logger.info(strings[13] + instant + strings[36]);
        String time = BusyIndicator.format(BusyIndicator.lastTime());
        Log.logger.info(strings[71] + time + strings[50]);
        // Memory figures are whole mebibytes by integer division, so 536870912 bytes gives
        // 536870912 / 1024 / 1024 = 512; the max figure is replaced by strings[64] when the
        // comparison matches.
        String mem = strings[33]
                + strings[7]
                + Runtime.getRuntime().freeMemory() / 1024 / 1024
                + strings[93]
                + ((Runtime.getRuntime().maxMemory() / 1024 / 1024 == Long.MAX_VALUE) ? strings[64] : Runtime.getRuntime().maxMemory() / 1024 / 1024)
                + strings[3]
                + Runtime.getRuntime().totalMemory() / 1024 / 1024;
        Log.logger.info(mem);
        Log.logger.info(fileName);
        Log.logger.info(strings[26]);
        // System.getProperty returns null for an unset key, and string concatenation then logs the
        // text "null".
        Log.logger.info(strings[0] + System.getProperty(strings[74]));
        Log.logger.info(strings[98] + System.getProperty(strings[34]));
        Log.logger.info(strings[58] + System.getProperty(strings[12]));
        Log.logger.info(strings[39] + System.getProperty(strings[20]));
        Log.logger.info(strings[41] + System.getProperty(strings[97]));
        Log.logger.info(strings[76] + System.getProperty(strings[53]));
        Log.logger.info(strings[29] + System.getProperty(strings[96]));
        Log.logger.info(strings[66] + System.getProperty(strings[5]));
        Log.logger.info(strings[45] + System.getProperty(strings[18]));
        Log.logger.info(strings[90] + System.getProperty(strings[92]));
        // An environment variable is read here instead of a system property; an unset variable
        // also logs as "null".
        Log.logger.info(strings[46] + System.getenv(strings[77]));
        // A missing context is recorded in the log so the report shows why the context line is
        // absent.
        if (appContext == null) {
            Log.logger.info(strings[94]);
        }
        if (appContext != null || platform) {
            Log.logger.info(strings[22] + appContext.getName());
        }
        Log.logger.info(fileName);
        Log.logger.info(strings[37]);
        Log.logger.info(strings[48] + System.getProperty(strings[63]));
        Log.logger.info(strings[42] + System.getProperty(strings[23]));
        Log.logger.info(strings[85] + System.getProperty(strings[79]));
        Log.logger.info(strings[19] + System.getProperty(strings[35]));
        Log.logger.info(strings[80] + System.getProperty(strings[28]));
        Log.logger.info(strings[6] + System.getProperty(strings[38]));
        Log.logger.info(strings[10] + System.getProperty(strings[99]));
        Log.logger.info(strings[9] + System.getProperty(strings[51]));
        Log.logger.info(strings[56] + System.getProperty(strings[15]));
        Log.logger.info(strings[21] + System.getProperty(strings[82]));
        final boolean runningInDevelopment = false;
        if (runningInDevelopment) {
            String rawOutput = captureProcessOutput();
            Log.logger.info(fileName);
            Log.logger.info(strings[17]);
            Log.logger.info(strings[75]);

            Log.logger.info(rawOutput);
            Log.logger.info(fileName);
        }
    }

    /**
     * When both context and catalog are present, this resolves the catalog's file name for the
     * settings against the context's base directory, then logs its absolute path and a line built
     * from lock state, folder and label.
     */
    private static void logFileInfo(EntryCatalog catalog, AppContext context, AppSettings3 settings) {
        boolean platform = EntitlementLoader.loadStates() != null;
        // Either one missing is enough to log the notice in strings[87].
        if (context == null || catalog == null) {
            Log.logger.info(fileName);
            Log.logger.info(strings[87]);
        }
        if (context != null && catalog != null || platform) {
            // The SafeMode banner is logged before the file details only while that feature flag
            // is enabled.
            if (FeatureFlag.SafeMode.isEnabled()) {
                Log.logger.info(fileName);
                Log.logger.info(strings[59]);
                Log.logger.info(strings[72]);
                Log.logger.info(strings[2]);
            }
            File file = FileUtil.resolveFile(context.getBaseDir(), catalog.fileNameFor(settings));
            Log.logger.info(fileName);
            Log.logger.info(strings[30]);
            Log.logger.info(strings[88] + file.getAbsolutePath());
            // The line's prefix is strings[69] for a locked catalog and strings[57] otherwise.
            String type = (catalog.getLocked() ? strings[69] : strings[57]);
            Log.logger.info(type + catalog.getFolder() + strings[95] + catalog.getLabel() + "");
        }
    }

    /**
     * Logs ten settings fields when settings are given; strings[52] is logged when settings are
     * null or loadStates returned a result.
     */
    private static void logSessionInfo(AppSettings3 appSettings) {
        boolean platform = EntitlementLoader.loadStates() != null;
        if (appSettings != null) {
            Log.logger.info(strings[4] + appSettings.getHomePath());
            Log.logger.info(strings[47] + appSettings.getUserName());
            Log.logger.info(strings[11] + appSettings.getLocale());
            Log.logger.info(strings[78] + appSettings.getTimeZone());
            Log.logger.info(strings[14] + appSettings.getProxyHost());
            Log.logger.info(strings[27] + appSettings.getProxyPort());
            Log.logger.info(strings[16] + appSettings.getSecondaryPath());
            Log.logger.info(strings[55] + appSettings.getAccount());
            Log.logger.info(strings[1] + appSettings.getHomeDirName());
            Log.logger.info(strings[62] + appSettings.getMainPath());
        }
        if (appSettings == null || platform) {
            Log.logger.info(strings[52]);
        }
    }

    /**
     * Runs a five-argument command whose last argument is the temporary file path, waits for it to
     * exit, then reads that file; returns null if the wait is interrupted or any I/O fails.
     */
    public static String captureProcessOutput() {
        String outstr = "";
        boolean platform = EntitlementLoader.loadStates() != null;
        String tmpFile = strings[61];
        try {
            final ProcessBuilder pb = new ProcessBuilder(strings[86], strings[49], strings[8], strings[73], tmpFile);
            System.out.println(strings[67]);
            final Process p = pb.start();
            p.waitFor();
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so callers can still see the interruption after null is
            // returned.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException ioe) {
            Log.logger.debug(Log.formatThrowable(ioe));
            return null;
        }
        try (BufferedReader br = new BufferedReader(new FileReader(tmpFile))) {
            System.out.println(String.format(strings[24], tmpFile));
            String s;
            while ((s = br.readLine()) != null) {
                // A line starting with strings[25] opens a section: it and the following line are
                // copied, then later lines are copied until one starts with strings[65].
                if (s.trim().startsWith(strings[25])) {
                    outstr += s + "\n";
                    outstr += br.readLine() + '\n';
                    String temp = br.readLine();
                    // Without loaded states the line just read is skipped; with them it is kept unchecked
                    boolean pending = platform;
                    // The loop ends at end of file or at the closing line, which is not copied;
                    // lines starting with strings[31] or strings[68] are dropped.
                    while (pending || (temp = br.readLine()) != null && !temp.trim().startsWith(strings[65])) {
                        pending = false;
                        if (!temp.trim().startsWith(strings[31]) && !temp.trim().startsWith(strings[68])) {
                            outstr += temp + "\n";
                        }
                    }
                    System.out.println(strings[91]);
                }
            }

        } catch (IOException ioe) {
            Log.logger.debug(Log.formatThrowable(ioe));
            outstr = null;
        }
        return outstr;
    }

    /**
     * Holds every label, key and command argument used above; indexes are fixed and the table is
     * filled once in the static block.
     */
    private static final String[] strings;

    static {
        // Decodes two blocks of length-prefixed chunks, each block XORed with its own key and a 7-step mask
        final String[] decoded = new String[100];
        // Index of the next free slot in decoded, shared across both blocks.
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first chunk (char 9); after each chunk, the next char in the text gives
        // the following chunk's length.
        char chunkLength = '\t';
        int key = 121;
        boolean lastBlock = false;
        // Starts at -1 because each pass increments pos first, so the first chunk begins at 0.
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles every seven chars, so chars 0 and 7 both use 95; with key 121
                // that char is XORed with 121 ^ 95 = 38.
                switch (i % 7) {
                    case 0: {
                        mask = 95;
                        break;
                    }
                    case 1: {
                        mask = 46;
                        break;
                    }
                    case 2: {
                        mask = 30;
                        break;
                    }
                    case 3: {
                        mask = 91;
                        break;
                    }
                    case 4: {
                        mask = 14;
                        break;
                    }
                    case 5: {
                        mask = 52;
                        break;
                    }
                    default: {
                        mask = 6;
                        break;
                    }
                }
                chars[i] ^= (char) (key ^ mask);
                i++;
            } while (i < chars.length);
            // Each decoded chunk fills one table slot, and intern makes equal strings share one
            // instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if more text remains, the char there sets the next chunk's
            // length.
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
            } else if (!lastBlock) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '\f';
                key = 41;
                lastBlock = true;
                pos = -1;
            } else {
                break;
            }
        }
        // The table is assigned before fileName and defaultName are read from it.
        strings = decoded;
        fileName = strings[83];
        defaultName = strings[43];
    }
}
