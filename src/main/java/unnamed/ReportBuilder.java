/*
 * Builds a report made of key-value lines that describe an event source and its session. It
 * exports that source into a working folder named after the input file and copies related files
 * into that folder. It then packs the folder together with the report into an archive placed
 * beside the input file. execute drives the whole run: ensureReportPath builds the header (only
 * when no report text is set yet) and appends the transform sections, then exportFile runs on a
 * CompletableFuture while execute blocks for its boolean result. The report text lives in
 * reportPath, and each write through setReportPath re-runs decorate when a source is set.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import config.Transform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ReportBuilder {
    /**
     * Assigned once in the static initializer from a string-table entry, and passed to every
     * collect call as the root for gathered files.
     */
    public static final Path rootPath;
    public AppDirs session;
    public Event source;
    /**
     * When still null at export time, exportFile assigns logger to this field, so the NoticeItem
     * logger also serves as the progress receiver.
     */
    @Deprecated
    public BiConsumer<Float, String> progressListener;
    public CoordinateConverter options;
    /**
     * Written as the last header line and passed to Archiver.archive.
     */
    public String sessionId = ConfigDefaults.getKeyGamma();
    public String category;
    public String hostName;
    public Date date;
    public String platformName;
    @Nullable
    public Transform extraInfo;
    public boolean enabled;
    /**
     * When null, or when its absolute path is empty, exportFile uses the input file's parent
     * folder instead.
     */
    @Nullable
    public File outputDir;
    @NonNull
    public File inputFile;
    public boolean strict = false;
    @Nullable
    public String title;
    @NonNull
    public NoticeItem logger;
    /**
     * The no-arg constructor sets this flag and copyAssets to true, and every constructor calls
     * it; no other shown code changes them.
     */
    private boolean relocate;
    private boolean copyAssets;
    /**
     * Maps a file to copy to a destination path. Only the destination's parent folder is used, so
     * the copy keeps the original file name.
     */
    private Map<Path, Path> relocations = new HashMap<>();
    /**
     * Despite its name, this holds the report text itself: lines of key, separator and value, each
     * ending with the table's line separator.
     */
    private String reportPath;
    /**
     * Prebuilt archive bytes. When set, exportFile writes them out instead of calling
     * Archiver.archive; when null, the bytes are filled from that call.
     */
    private byte[] content;
    private boolean preserveStructure;

    /** What the load reported on read: the type of its file, the name and option of its header, and whether the file held its folder directly. */
    public String format;
    public String headerName;
    public String headerOption;
    public boolean directFormat;

    /** The builder of the report of a load from the file: the origin of its entries is its category, the date now. */
    public static ReportBuilder build(@NonNull Path file, EntryOrigin origin, AppContext2 context) {
        ReportBuilder report = new ReportBuilder();
        report.inputFile = file.toFile();
        report.category = origin == null ? null : origin.name();
        report.date = new Date();
        return report;
    }

    public void setLogger(NoticeItem logger) {
        this.logger = logger;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void addRelocation(@NonNull Path source, Path dest) {
        relocations.put(source, dest);
    }

    public ReportBuilder() {
        // Each builder gets its own NoticeItem logger, created from a string-table entry.
        logger = (NoticeItem) Controller3.create(null, strings[27], -1.0F);
        relocate = true;
        copyAssets = true;
    }

    public ReportBuilder(
            Event source,
            AppDirs session,
            File inputFile,
            File outputDir,
            CoordinateConverter options,
            BiConsumer<Float, String> progressListener,
            boolean enabled,
            String title,
            String sessionId,
            String category,
            String hostName,
            Date date,
            String platformName,
            boolean preserveStructure,
            Transform extraInfo
    ) {
        // Calls this() first, so the logger and the two copy flags are set before the fields below
        // are assigned.
        this();
        this.source = source;
        this.session = session;
        this.inputFile = Objects.requireNonNull(inputFile);
        this.outputDir = outputDir;
        this.options = options;
        this.progressListener = progressListener;
        this.enabled = enabled;
        this.title = title;
        this.sessionId = sessionId;
        this.category = category;
        this.hostName = hostName;
        this.date = date;
        this.platformName = platformName;
        this.setPreserveStructure(preserveStructure);
        this.extraInfo = extraInfo;
    }

    /**
     * Unlike the other full constructor, this one takes ready content and no category or structure
     * flag, so category stays null and preserveStructure stays false.
     */
    public ReportBuilder(
            Event source,
            byte[] content,
            AppDirs session,
            File inputFile,
            File outputDir,
            CoordinateConverter options,
            BiConsumer<Float, String> progressListener,
            boolean enabled,
            String title,
            String sessionId,
            String hostName,
            Date date,
            String platformName,
            Transform extraInfo
    ) {
        this();
        this.source = source;
        this.content = content;
        this.session = session;
        this.inputFile = Objects.requireNonNull(inputFile);
        this.outputDir = outputDir;
        this.options = options;
        this.progressListener = progressListener;
        this.enabled = enabled;
        this.title = title;
        this.sessionId = sessionId;
        this.hostName = hostName;
        this.date = date;
        this.platformName = platformName;
        this.extraInfo = extraInfo;
    }

    /**
     * Returns false when the export reports failure, throws, or the wait is interrupted. A
     * DrawableNode source is scanned first so its nodes are ready before the report and the export
     * read them.
     */
    public boolean execute() {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        if (source instanceof DrawableNode cn) {
            cn.quietScanAsync(new AtomicLong(0), 1);
        }
        ensureReportPath();
        CompletableFuture<Boolean> s = startAsync();
        boolean valid = false;
        try {
            // Blocks until exportFile finishes. Any exception it throws arrives wrapped in
            // ExecutionException and is logged below.
            valid = s.get();
            if (logger != null) {
                if (valid) logger.info(strings[18]);
                else logger.info(strings[0]);
            }
        } catch (InterruptedException e) {
            if (logger != null) logger.error(Arrays.toString(e.getStackTrace()));
            // Catching InterruptedException clears the thread's interrupt status, so it is set
            // again here for callers to see.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (logger != null) logger.error(Log.describe(e));
        }
        return valid;
    }

    private void ensureReportPath() {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        // A header is built only when no text was set beforehand, for example through
        // setReportPath. Otherwise the existing text is kept and only decorated.
        if (reportPath == null) {
            reportPath = buildReport();
            appendSections();
        }
        // decorate may have run already inside buildReport and setReportPath. Repeating it is
        // harmless, because updateProperty replaces the line with the same key rather than adding
        // a second one.
        reportPath = decorate(reportPath, source);
    }

    /**
     * Sets the line under table key 14 through updateProperty. Before that it checks whether the
     * source, or any node of a DrawableNode source, is a BlueprintNode.
     */
    public static String decorate(@NonNull String reportPath, Event source) {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        Flag preserve = new Flag(false);
        if (source instanceof DrawableNode cn) {
            cn.forEachNode(e -> {
                // Stops checking the remaining nodes once a BlueprintNode has been seen.
                if (preserve.get()) return;
                if (e instanceof BlueprintNode) preserve.set(true);
            });
        }
        if (source instanceof BlueprintNode) preserve.set(true);
        reportPath = updateProperty(reportPath, strings[14], preserve.get() ? "" : "");
        return reportPath;
    }

    /**
     * Each section is a prefix, the transform as text and a line separator. Because each one goes
     * through setReportPath, decorate runs again after every append.
     */
    public void appendSections() {
        var tr = options != null ? options.getTransform(false) : null;
        if (tr != null) {
            String text = Clipboard2.toText(tr);
            extendReportPath(strings[24] + text + strings[16]);
        }
        if (extraInfo != null) {
            String text = Clipboard2.toText(extraInfo);
            extendReportPath(strings[35] + text + strings[16]);
        }
    }

    @NonNull
    private String buildReport() {
        // Falls back to the AppDirs singleton because buildHeader calls session.getPath() and
        // would fail on a null session.
        if (session == null) session = AppDirs.getInstance();
        return decorate(buildHeader(), source);
    }

    /**
     * Each line is a table label, a value and the line separator. The source must be non-null
     * because its title and description are read. In local mode the session path stands in for the
     * host name and the base path, and platformTag replaces platformName.
     */
    protected String buildHeader() {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        StringBuilder p = new StringBuilder();
        String path = session.getPath();
        String basePath = Capabilities.isLocal() ? path : session.getBasePath();
        Date d = date != null ? date : new Date();
        String formattedDate = DateFormatter.format(d, strings[15]);

        p.append(strings[2]).append(Capabilities.isLocal() ? platformTag() : platformName).append(strings[20]).append(ConfigDefaults.getKeyBeta()).append(strings[16]);
        p.append(strings[36]).append(EditionNotifier.getInstance().getEdition()).append(strings[16]);
        p.append(strings[25]).append(path).append(strings[16]);
        p.append(strings[34]).append(Capabilities.isLocal() ? path : hostName).append(strings[16]);
        p.append(strings[21]).append(basePath).append(strings[16]);
        p.append(strings[1]).append(formattedDate).append(strings[16]);
        if (options != null) {
            p.append(strings[32]).append(options.getName()).append(strings[16]);
            p.append(strings[13]).append(AngleMath.describe(options.getTransform(true))).append(strings[16]);
        }
        p.append(strings[10]).append(source.getTitle()).append(strings[16]);
        p.append(strings[17]).append(source.getDescription()).append(strings[16]);
        Date defaultDate = new Date();
        Date start = source.getStartDate();
        // Start and end are written as epoch milliseconds. Missing dates share one defaultDate, so
        // with both absent the two lines carry the same number.
        p.append(strings[22]).append(start != null ? start.getTime() : defaultDate.getTime()).append(strings[16]);
        Date end = source.getEndDate();
        p.append(strings[30]).append(end != null ? end.getTime() : defaultDate.getTime()).append(strings[16]);
        p.append(strings[33]).append(DetectionFlag.Sharing2All.getValue()).append(strings[16]);
        // A missing title is replaced by a default entry from the table.
        p.append(strings[31]).append(title != null ? title : strings[4]).append(strings[16]);
        p.append(strings[23]).append(sessionId).append(strings[16]);
        String builtReportPath = p.toString();
        if (AccessToken.current() != null) {
            ArchiveUtil.setTokens(new AccessToken[3]);
        }
        return builtReportPath;
    }

    /**
     * Joins a table prefix with the platform name that Capabilities reports.
     */
    private String platformTag() {
        return strings[28].concat(Capabilities.getPlatformName());
    }

    private CompletableFuture<Boolean> startAsync() {
        // supplyAsync without an executor runs exportFile on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(() -> exportFile());
    }

    /**
     * The working folder is outputs/basename. For example, input /data/a.x with no outputDir gives
     * /data/a. The method fills or writes the content there, copies the related files, lets
     * Archiver finish, and then packs everything with finalizeOutput.
     */
    private boolean exportFile() {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        // With no source, it returns false before any folder is created.
        if (source == null) return false;
        NodeEvent model = source instanceof NodeEvent dm ? dm : null;

        Workspace ws = Workspace.getInstance();
        if (progressListener == null) progressListener = logger;
        FileNameFilter fs = Config.defaultNameFilter;
        String basename = FilenameUtils.getBaseName(inputFile.getName());
        String ext = FilenameUtils.getExtension(inputFile.getName());
        if (CollectionUtils.isEmpty(ext)) Config.defaultExtension.getExtension();
        File outputs = inputFile.getParentFile();
        if (outputDir != null && !outputDir.getAbsolutePath().equals("")) {
            outputs = outputDir;
        }
        File output = new File(outputs, basename);
        AppPaths.prepareDirectory(output.toPath(), false);
        if (content == null) {
            content = Archiver.archive(source, true, model != null, ws != null ? ws.getName() : "", output.toPath(), basename, fs, sessionId, category, Workspace.getCurrent(), enabled, progressListener, strict, getPreserveStructure(), false);
            // A null result from the archiver stops the export. The error goes to both the
            // builder's logger and the global log.
            if (content == null) {
                if (logger != null) logger.error(strings[7]);
                Log.logger.error(strings[11]);
                return false;
            }
        } else {
            // Content was supplied up front, so it is written out directly
            File outputFile = new File(output, fs.apply(basename, false));
            // A write failure is only logged. The method then continues on to the relocation and
            // packing steps.
            try (FileOutputStream str = new FileOutputStream(outputFile)) {
                str.write(content);
            } catch (FileNotFoundException fe) {
                if (logger != null) logger.error(strings[12]);
                Log.logger.error(Log.describe(fe));
            } catch (IOException ie) {
                if (logger != null) {
                    logger.error(strings[26]);
                }
                Log.logger.error(Log.describe(ie));
            }
        }
        try {
            if (relocate) {
                // Registered relocations take precedence. Files are collected from the source only
                // when none were added.
                if (relocations.size() > 0) {
                    for (Map.Entry<Path, Path> entry : relocations.entrySet()) {
                        // This local variable shadows the field, which is why the calls below use
                        // this.source.
                        Path source = entry.getKey();
                        // Example: source /tmp/img.png with destination assets/x/b.png is copied
                        // to output/assets/x/img.png.
                        Path target = entry.getValue().getParent();
                        copyToDirectory(source, output.toPath(), target);
                    }
                } else collectRelocations(this.source, this.inputFile, output, copyAssets);
            }
            Archiver.finish(this.source, output);
        } catch (Exception e) {
            if (logger != null) logger.error(strings[19]);
            Log.logger.error(Log.describe(e));
            return false;
        }
        return finalizeOutput(inputFile, getReportPath(), output, logger);
    }

    /**
     * Returns the copy's path relative to root, or null when the source file does not exist. A
     * failed copy is logged, and the relative path is still returned. A null subPath puts the file
     * directly under root.
     */
    public static Path copyToDirectory(
            @NonNull Path path,
            @NonNull Path root,
            Path subPath
    ) {
        Path rel = null;
        File source = path.toFile();
        if (!source.exists()) return rel;
        String name = source.getName();
        if (subPath != null) {
            rel = subPath.resolve(name);
        } else {
            rel = Paths.get(name);
        }
        Path targetDirectory = subPath != null ? root.resolve(subPath) : root;
        Path destination = root.resolve(rel);
        try {
            AppPaths.createDirectories(targetDirectory);
            FileUtils.copyFile(source, destination.toFile());
        } catch (Exception e) {
            Log.logger.error(strings[38] + path + strings[5] + destination);
        }
        return rel;
    }

    /**
     * A NodeEvent collects for itself and the method returns at once. Only other DrawableNode
     * sources have each of their nodes collect into the shared new map.
     */
    private static Map<Path, Path> collectRelocations(
            @NonNull Event s,
            @NonNull File inputFile,
            @NonNull File workingDir,
            boolean copyAssets
    ) {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        Map<Path, Path> m = new HashMap<>();
        if (s instanceof NodeEvent model) {
            model.collect(m, inputFile, workingDir.toPath(), rootPath, copyAssets);
            return m;
        }
        if (s instanceof DrawableNode cn) {
            cn.forEachNode(e -> {
                e.collect(m, inputFile, workingDir.toPath(), rootPath, copyAssets);
            });
        }
        return m;
    }

    /**
     * Packs the working folder with the report text, using the input file's extension or the
     * default one. The file named by the folder path plus the extension filter's string form is
     * then moved into the input file's folder.
     */
    public static boolean finalizeOutput(@NonNull File inputFile, String reportPath, @NonNull File output, NoticeItem logger) {
        boolean success = true;
        ExtensionFilter ext = new ExtensionFilter(FilenameUtils.getExtension(inputFile.getName()));
        if (CollectionUtils.isBlank(ext)) ext = Config.defaultExtension;
        File archiveOutput = inputFile.getParentFile();
        Boolean verified = Archiver.pack(output.toPath().toAbsolutePath(), reportPath, ext, logger != null);
        // The working folder is deleted before the result is checked, so it is removed on failure
        // as well.
        if (output.exists()) {
            AppPaths.delete(output.toPath(), true);
        }
        if (!verified) {
            if (logger != null)
                logger.error(strings[6] + output);
            return false;
        }
        File logs = new File(output.getAbsolutePath() + ext);
        if (logs.exists()) {
            File dest = new File(archiveOutput, logs.getName());
            try {
                // An existing file with the same name in the input's folder is replaced. If the
                // move fails, the result is false.
                Files.move(logs.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                if (logger != null)
                    logger.error(strings[9] + dest.toPath());
                success = false;
                Log.logger.error(Log.describe(e));
            }
        }
        return success;
    }

    public boolean getPreserveStructure() {
        return preserveStructure;
    }

    public void setPreserveStructure(boolean preserveStructure) {
        this.preserveStructure = preserveStructure;
    }

    public String getReportPath() {
        return reportPath;
    }

    /**
     * Text set before a source is assigned is stored as given, without decoration.
     */
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
        if (source != null) {
            this.reportPath = decorate(this.reportPath, source);
        }
    }

    /**
     * Splits the text on the line separator (a regex, as String.split uses) and each line on the
     * table's key separator. A line matches only when it has exactly two parts whose first part,
     * trimmed, equals key. Every matching line is replaced with the new line, and the other lines
     * keep their separator. Example: with three lines and key matching the second, you get three
     * lines with the second replaced; with no match, the new line is appended as a fourth. Empty
     * text returns the new line alone.
     */
    public static String updateProperty(String reportPath, @NonNull String key, @NonNull String value) {
        String sep = strings[16];
        AccessToken[] tokens = ArchiveUtil.getTokens();
        String newLine = key + strings[8] + value + sep;
        if (CollectionUtils.isEmpty(reportPath))
            return newLine;
        String[] lines = reportPath.split(sep);
        if (lines == null || lines.length == 0)
            return reportPath + newLine;
        String result = "";
        boolean newComp = true;
        for (String entry : lines) {
            String[] parts = entry.split(strings[20]);
            if (key.equals(parts != null && parts.length == 2 ? parts[0].trim() : null)) {
                result += newLine;
                newComp = false;
            } else {
                result += entry + sep;
            }
        }
        if (newComp) result += newLine;
        return result;
    }

    /**
     * Returns the trimmed value of the first line whose trimmed key equals key, or null. Parts
     * after the second are joined back with the separator, so a value that contained it is
     * restored. Example: parts [k, v1, v2] give v1, separator, v2.
     */
    public static String findProperty(String reportPath, String key) {
        AccessToken[] tokens = ArchiveUtil.getTokens();
        if (reportPath == null || key == null)
            return null;
        String[] lines = reportPath.split(strings[3]);
        if (CollectionUtils.isEmpty(lines))
            return null;
        for (String entry : lines) {
            String[] tmpValue = entry.split(strings[37]);
            if (CollectionUtils.isEmpty(tmpValue))
                continue;
            if (key.equals(tmpValue[0].trim())) {
                String val = tmpValue[1].trim();
                for (int i = 2; i < tmpValue.length; i++) {
                    String s = tmpValue[i];
                    val += strings[20] + s;
                }
                return val;
            }
        }
        return null;
    }

    public void extendReportPath(String addition) {
        // Appends to the current text and lets setReportPath decorate the result again.
        setReportPath(getReportPath() + addition);
    }

    /**
     * Holds the 39 labels, separators and messages used above. It is filled once in the static
     * initializer and never reassigned.
     */
    private static final String[] strings;

    // Decodes the string table from its encoded blocks
    static {
        String[] table = new String[39];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 14;
        int offset = -1;
        int key = 85;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                // Each character is XORed with the key combined with one of seven masks, chosen by
                // the character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                // The character right after a block gives the length of the next block.
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first data run is used up, the loop switches once to a second run with its
            // own key and starting length, and stops after that.
            lastBlock = true;
            data = "";
            dataLength = "".length();
            partLength = 2;
            offset = -1;
            key = 26;
        }
        // rootPath reads from the table, so it can only be set after the table has been fully
        // filled.
        strings = table;
        rootPath = Paths.get(strings[29]);
    }
}
