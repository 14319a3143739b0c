/*
 * Builds a text report about the environment and a reporter event. It then archives that reporter,
 * or writes bytes supplied up front, into a folder named after the source file, copies extra files
 * in, packs the folder into one file beside the source and deletes the folder. send() builds the
 * report on the calling thread, runs the write step through CompletableFuture.supplyAsync, blocks
 * on it and passes the outcome to statusListener. The report is a string of key/value lines kept
 * up to date by setProperty, and setReport reruns the log filter whenever a reporter is set. Keys,
 * separators and messages all come from the literals table, which the static initializer fills
 * once; workDir is derived from that table.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import error.ErrorInfo;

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

public class ReportBundle {
    public PathResolver pathResolver;
    @NonNull
    public File sourceFile;
    /**
     * Saves the attachment here if defined
     */
    @Nullable
    public File outputDir;
    @Nullable
    public String title;
    public Event reporter;
    /**
     * Passed to Archiver.archive through getCompress; it stays false unless the full constructor
     * or setCompress sets it.
     */
    private boolean compress;
    /**
     * When non-null before writeBundle runs, these bytes are written out unchanged instead of
     * archiving the reporter; otherwise writeBundle fills this field with the archiver's result.
     */
    private byte[] data;
    public String buildId;
    public CoordinateConverter settings;
    /**
     * If this is still null when writeBundle runs, it is replaced by statusListener, so
     * ProgressListener2 must be assignable to this BiConsumer type.
     */
    @Deprecated
    public BiConsumer<Float, String> progressListener;
    /**
     * The no-arg constructor supplies a default from Factory, but the setter accepts null, which
     * is why every use is null-checked.
     */
    @NonNull
    public ProgressListener2 statusListener;
    public boolean includeLogs;
    public String user;
    public String description;
    public Date date;
    public String appName;
    @Nullable
    public ErrorInfo lastError;
    /**
     * Stored prior to zipping
     */
    private String report;
    /**
     * Maps a source path to a target relative path inside the bundle folder; only the target's
     * parent directory is used, and the copy keeps the source file's name.
     */
    private Map<Path, Path> pathMap;
    /**
     * Assigned at the end of the static initializer, after literals exists, because it is built
     * from one of its entries.
     */
    public static final Path workDir;
    public boolean quiet;
    /**
     * True by default
     */
    private boolean applyCopies;
    /**
     * Forwarded to collect on the reporter's nodes; set to true by the no-arg constructor.
     */
    private boolean recursive;

    /**
     * The other constructors call this first, so pathMap and statusListener are never null after
     * construction, and the Fingerprint buildId is later overwritten by the passed value, even a
     * null one.
     */
    public ReportBundle() {
        this.quiet = false;
        this.buildId = Fingerprint.create();
        this.pathMap = new HashMap<>();
        this.statusListener = (ProgressListener2) Factory.create(null, literals[18], -1.0F);
        this.applyCopies = true;
        this.recursive = true;
    }

    public ReportBundle(Event reporter,
                        PathResolver pathResolver,
                        File sourceFile,
                        File outputDir,
                        CoordinateConverter settings,
                        BiConsumer<Float, String> progressListener,
                        boolean includeLogs,
                        String title,
                        String buildId,
                        String description,
                        String user,
                        Date date,
                        String appName,
                        boolean compress,
                        ErrorInfo lastError) {
        this();
        this.reporter = reporter;
        this.pathResolver = pathResolver;
        // A null source file throws NullPointerException here, because every later step derives
        // its folder and names from it.
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = outputDir;
        this.settings = settings;
        this.progressListener = progressListener;
        this.includeLogs = includeLogs;
        this.title = title;
        this.buildId = buildId;
        this.description = description;
        this.user = user;
        this.date = date;
        this.appName = appName;
        this.setCompress(compress);
        this.lastError = lastError;
    }

    public void setStatusListener(ProgressListener2 statusListener) {
        this.statusListener = statusListener;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Unlike the other constructor, this one takes no description and no compress flag, so
     * compress keeps its false default and the preset data skips archiving.
     */
    public ReportBundle(Event reporter,
                        byte[] data,
                        PathResolver pathResolver,
                        File sourceFile,
                        File outputDir,
                        CoordinateConverter settings,
                        BiConsumer<Float, String> progressListener,
                        boolean includeLogs,
                        String title,
                        String buildId,
                        String user,
                        Date date,
                        String appName,
                        ErrorInfo lastError) {
        this();
        this.reporter = reporter;
        this.data = data;
        this.pathResolver = pathResolver;
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = outputDir;
        this.settings = settings;
        this.progressListener = progressListener;
        this.includeLogs = includeLogs;
        this.title = title;
        this.buildId = buildId;
        this.user = user;
        this.date = date;
        this.appName = appName;
        this.lastError = lastError;
    }

    /**
     * A second mapping for the same fromRel replaces the first; once any mapping exists,
     * writeBundle copies only these and skips the reporter's own collection.
     */
    public void addMapping(@NonNull Path fromRel, Path toRel) {
        pathMap.put(fromRel, toRel);
    }

    /**
     * Runs a quiet scan on drawable reporters, builds or refreshes the report, then blocks until
     * the asynchronous write finishes. It returns false when the write fails, is interrupted or
     * throws. A null reporter fails earlier, because describeEnvironment reads its title without a
     * check.
     */
    public boolean send() {
        if (reporter instanceof DrawableNode) {
            ((DrawableNode) reporter).quietScanAsync(new AtomicLong(0L), 1);
        }
        // The report must be ready before writing, since replaceFile packs getReport() into the
        // final archive.
        ensureReport();
        var future = submitAsync();
        boolean done = false;
        try {
            done = future.get();
            if (statusListener != null) {
                if (done) {
                    statusListener.onMessage(literals[7]);
                } else {
                    statusListener.onMessage(literals[10]);
                }
            }
        } catch (InterruptedException e) {
            var trace = Arrays.toString(e.getStackTrace());
            if (statusListener != null) {
                statusListener.onError(trace);
            }
            // Restores the interrupt flag that future.get() cleared, so callers further up can
            // still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (statusListener != null) {
                statusListener.onError(Log.stackTraceOf(e));
            }
        }
        return done;
    }

    /**
     * The first call builds the report and appends error lines; later calls only refilter an
     * existing report, so the errors are not appended twice.
     */
    private void ensureReport() {
        if (report == null) {
            report = buildReport();
            appendErrors();
        } else {
            report = applyLogFilter(report, reporter);
        }
    }

    /**
     * Scans the reporter, or each of its nodes, for a BlueprintNode, and the Flag stops further
     * checks once one is found. The result is written under the literals[28] key through
     * setProperty, so repeated calls replace that line instead of adding new ones.
     */
    public static String applyLogFilter(@NonNull String report, Event reporter) {
        Flag noBlueprint = new Flag(false);
        if (reporter instanceof DrawableNode) {
            ((DrawableNode) reporter).forEachNode(node -> {
                if (noBlueprint.get()) {
                    return;
                }
                if (node instanceof BlueprintNode) {
                    noBlueprint.set(true);
                }
            });
        } else if (reporter instanceof BlueprintNode) {
            noBlueprint.set(true);
        }
        return setProperty(report, literals[28], noBlueprint.get() ? "" : "");
    }

    public void appendErrors() {
        // The transform obtained with false is treated as an error description and appended only
        // when present.
        var error = settings != null ? settings.getTransform(false) : null;
        if (error != null) {
            var rad = AngleMath.describe(error);
            // Each appendReport call goes through setReport, so the log filter runs again after
            // every appended line.
            appendReport(literals[2] + rad + literals[38]);
        }
        if (lastError != null) {
            var rad = AngleMath.describe(lastError);
            appendReport(literals[1] + rad + literals[38]);
        }
    }

    @NonNull
    private String buildReport() {
        // Fills pathResolver lazily, because describeEnvironment reads home and root from it.
        if (pathResolver == null) {
            pathResolver = PathResolver.instance();
        }
        return applyLogFilter(describeEnvironment(), reporter);
    }

    protected String describeEnvironment() {
        // On desktop the root line repeats the home path instead of asking the resolver.
        final String ho = pathResolver.getHome(), ro = Environment.isDesktop() ? ho : pathResolver.getRoot();
        // A missing date falls back to the current time, so the started line is always present.
        Date date = this.date == null ? new Date() : this.date;
        String startedStr = DateTimeUtil.formatDateWith(date, literals[14]);
        StringBuilder out = new StringBuilder();
        // Every line ends with literals[38], the same separator setProperty splits on, which keeps
        // these lines editable by key later.
        out.append(literals[0]).append(Environment.isDesktop() ? describeUser() : appName).append(literals[11]).append(Fingerprint.get()).append(literals[38]);

        out.append(literals[20]).append(EditionNotifier.instance().describe()).append(literals[38]);
        out.append(literals[9]).append(ho).append(literals[38]);
        out.append(literals[21]).append(Environment.isDesktop() ? ho : user).append(literals[38]);

        out.append(literals[23]).append(ro).append(literals[38]);

        out.append(literals[13]).append(startedStr).append(literals[38]);

        if(settings != null) {
            out.append(literals[36]).append(settings.getName()).append(literals[38]);
            out.append(literals[19]).append(AngleMath.describe(settings.getTransform(true))).append(literals[38]);
        }

        out.append(literals[27]).append(reporter.getTitle()).append(literals[38]);
        out.append(literals[4]).append(reporter.getDescription()).append(literals[38]);

        Date now = new Date();
        Date startDate = reporter.getStartDate();
        // Missing start and end dates both fall back to the same now, so such a report shows equal
        // start and end epoch-millisecond values.
        if(startDate == null) {
            startDate = now;
        }
        out.append(literals[29]).append(startDate.getTime()).append(literals[38]);
        Date endDate = reporter.getEndDate() == null
                ? now
                : reporter.getEndDate();
        out.append(literals[31]).append(endDate.getTime()).append(literals[38]);

        out.append(literals[16]).append(FeatureFlag.Sharing2All.value()).append(literals[38]);

        // A null title is replaced by the literals[35] default so the line is never empty.
        out.append(literals[30]).append(title != null ? title : literals[35]).append(literals[38]);
        out.append(literals[3]).append(buildId).append(literals[38]);
        String text = out.toString();
        return text;
    }

    private String describeUser() {
        return literals[15].concat(Environment.getPrefix());
    }

    private CompletableFuture<Boolean> submitAsync() {
        // supplyAsync without an executor runs writeBundle on the common ForkJoinPool, not on the
        // caller's thread.
        return CompletableFuture.supplyAsync(() -> writeBundle());
    }

    private boolean writeBundle() {
        if(reporter == null) {
            return false;
        }
        AppContext2 appContext = AppContext2.current();
        // This fallback is stored in the field, so it persists for later sends.
        if(progressListener == null) {
            progressListener = statusListener;
        }

        FileNameFilter nameFilter = Config.defaultNameFilter;
        String fileName = FilenameUtils.getBaseName(sourceFile.getName());
        if(CollectionUtils.isEmpty(FilenameUtils.getExtension(sourceFile.getName()))) {
            Config.defaultExtension.reset();
        }
        // The bundle folder is saveDir plus the source's base name: for a source /a/b/report.zip
        // with no outputDir it is /a/b/report. A non-empty outputDir overrides only the parent
        // part.
        File saveDir = sourceFile.getParentFile();
        if(outputDir != null && !outputDir.getAbsolutePath().equals("")) {
            saveDir = outputDir;
        }
        File zipRoot = new File(saveDir, fileName);
        AppPaths.prepare(zipRoot.toPath(), false);
        // Archive the reporter unless the data was provided up front, which is written out as is
        if(data == null) {
            boolean isNode = reporter instanceof NodeEvent;
            data = Archiver.archive(reporter,
                    true,
                    isNode,
                    appContext != null ? appContext.getLocaleName() : "",
                    zipRoot.toPath(),
                    fileName,
                    nameFilter,
                    buildId,
                    description,
                    appContext,
                    includeLogs,
                    progressListener,
                    quiet,
                    getCompress(), false);
            // When archiving yields no bytes, the write stops with false before any copying or
            // packing.
            if(data == null) {
                if(statusListener != null) {
                    statusListener.onError(literals[24]);
                }
                Log.logger.error(literals[33]);
                return false;
            }
        } else {
            // Write failures below are reported and logged but do not return, so copying and
            // packing still run on whatever the folder holds.
            File file = new File(zipRoot, nameFilter.apply(fileName, false));

            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (FileNotFoundException e) {
                if(statusListener != null) {
                    statusListener.onError(literals[32]);
                }
                Log.logger.error(Log.stackTraceOf(e));
            } catch (IOException e) {
                if(statusListener != null) {
                    statusListener.onError(literals[37]);
                }
                Log.logger.error(Log.stackTraceOf(e));
            }
        }

        try {
            // Explicit mappings take priority; without any, the reporter or each of its nodes
            // collects its own files into the folder.
            if(applyCopies) {
                if(pathMap.size() > 0) {
                    for(Map.Entry<Path, Path> entry : pathMap.entrySet()) {
                        Path source = entry.getKey();
                        // For a mapping a/x.txt to docs/y.txt, the copy lands at
                        // zipRoot/docs/x.txt; a target with no parent copies into zipRoot itself.
                        Path targetBase = entry.getValue().getParent();
                        copyFileInto(source, zipRoot.toPath(), targetBase);
                    }
                } else {
                    collectCopies(reporter, sourceFile, zipRoot, recursive);
                }
            }
            // Runs after all copies so that the finishing step sees the complete folder content.
            Archiver.finish(reporter, zipRoot);
        } catch (Exception e) {
            if(statusListener != null) {
                statusListener.onError(literals[5]);
            }
            Log.logger.error(Log.stackTraceOf(e));
            return false;
        }
        // Packing and moving the archive are the last steps, and their result becomes the result
        // of the whole write.
        return replaceFile(sourceFile, getReport(), zipRoot, statusListener);
    }

    /**
     * Returns the copy's path relative to targetRoot, or null when the source does not exist. Copy
     * failures are logged only, so a returned path does not prove the file was written.
     */
    public static Path copyFileInto(final @NonNull Path srcR, final @NonNull Path targetRoot, final Path tgtRel) {
        Path tgtBase = null;
        final File src = srcR.toFile();
        if(src.exists()) {
            final String name = src.getName();
            tgtBase = tgtRel != null ? tgtRel.resolve(name) : Paths.get(name);
            Path targetD = tgtRel != null ? targetRoot.resolve(tgtRel) : targetRoot;
            final Path tgtAbs = targetRoot.resolve(tgtBase);
            try {
                AppPaths.createDirs(targetD);
                FileUtils.copyFile(src, tgtAbs.toFile());
            } catch (Exception e) {
                Log.logger.error(literals[34] + srcR + literals[12] + tgtAbs);
            }
        }
        return tgtBase;
    }

    private static Map<Path, Path> collectCopies(@NonNull Event c,
                                                 @NonNull File zipSrc,
                                                 @NonNull File zipDest,
                                                 boolean recursive) {
        Map<Path, Path> map = new HashMap<>();
        // Only NodeEvent and DrawableNode reporters contribute files; for any other reporter the
        // returned map is empty.
        if(c instanceof NodeEvent) {
            ((NodeEvent) c).collect(map, zipSrc, zipDest.toPath(), workDir, recursive);
        } else if(c instanceof DrawableNode) {
            ((DrawableNode) c).forEachNode(o -> o.collect(map, zipSrc, zipDest.toPath(), workDir, recursive));
        }
        return map;
    }

    // Verifies the folder, removes it and moves the built archive next to the source file
    public static boolean replaceFile(@NonNull File src,
                                      String report,
                                      @NonNull File targetRoot,
                                      ProgressListener2 statusIO) {
        boolean result = true;
        // The extension comes from the source file's name and falls back to
        // Config.defaultExtension when it is unset.
        var ext = new ExtensionFilter(FilenameUtils.getExtension(src.getName()));
        if(CollectionUtils.isUnset(ext)) {
            ext = Config.defaultExtension;
        }
        File destParent = src.getParentFile();
        // The folder is packed first and then cleared whenever it exists, so it is removed even
        // when packing reports failure.
        Boolean done = Archiver.pack(targetRoot.toPath().toAbsolutePath(), report, ext, statusIO != null);
        if(targetRoot.exists()) {
            AppPaths.clear(targetRoot.toPath(), true);
        }
        if(!done) {
            if(statusIO != null) {
                statusIO.onError(literals[6] + targetRoot);
            }
            return false;
        }
        // The packed file is expected at the folder path plus the extension, for example
        // /a/b/report plus the extension, and is then moved into the source's parent, replacing
        // any existing file there.
        targetRoot = new File(targetRoot.getAbsolutePath() + ext);
        // If no packed file is found at that path, nothing is moved and the result stays true.
        if(targetRoot.exists()) {
            File newFileName = new File(destParent, targetRoot.getName());
            try {
                Files.move(targetRoot.toPath(), newFileName.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                result = false;
                if(statusIO != null) {
                    statusIO.onError(literals[8] + newFileName.toPath());
                }
                Log.logger.error(Log.stackTraceOf(e));
            }
        }
        return result;
    }

    public boolean getCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public String getReport() {
        return report;
    }

    /**
     * The filter is applied only when a reporter is set; without one the text is stored as given.
     */
    public void setReport(String report) {
        this.report = report;
        if(reporter != null) {
            this.report = applyLogFilter(this.report, reporter);
        }
    }

    /**
     * Splits the target into lines on literals[38]. A line counts as a match only if splitting it
     * on literals[11] gives exactly two parts and the trimmed first part equals the key; every
     * matching line is replaced by the new key/value line, and all other lines are kept. If
     * nothing matched, the new line is appended. An empty target returns just the new line.
     */
    public static String setProperty(String target, @NonNull String key, @NonNull String value) {
        var dot = literals[38];
        var kv = key + literals[17] + value + dot;
        if(CollectionUtils.isEmpty(target)) {
            return kv;
        }
        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces, so a trailing separator does not produce an extra blank line.
        var lines = target.split(dot);

        if(lines == null || lines.length == 0) {
            return target + kv;
        }
        var over = "";
        boolean add = true;
        for(var line : lines) {
            String[] tokens = line.split(literals[11]);
            // A value that itself contains the literals[11] separator splits into more than two
            // parts, so that line is never treated as a match and is kept.
            if(!key.equals(tokens != null && tokens.length == 2 ? tokens[0].trim() : null)) {
                over += line + dot;
            } else {
                over += kv;
                add = false;
            }
        }
        if(add) {
            over += kv;
        }
        return over;
    }

    /**
     * Returns the value from the first line whose trimmed key equals key, or null when either
     * input is null or no line matches.
     */
    public static String getProperty(String target, String key) {
        if(target == null || key == null) {
            return null;
        }
        var lines = target.split(literals[26]);
        if(CollectionUtils.isEmpty(lines)) {
            return null;
        }
        for(var line : lines) {
            var tokens = line.split(literals[22]);
            if(CollectionUtils.isEmpty(tokens) || !key.equals(tokens[0].trim())) {
                continue;
            }
            String data = tokens[1].trim();
            // Parts after the second are joined back with literals[11], so a value containing the
            // separator comes back whole, without trimming.
            for(int i = 2; i < tokens.length; i++) {
                data += literals[11] + tokens[i];
            }
            return data;
        }
        return null;
    }

    public void appendReport(String msg) {
        setReport(getReport() + msg);
    }

    private static final String[] literals;

    static {
        // Decodes the string table from two packed blocks
        String[] decoded = new String[39];
        // Builds the 39-entry literals table at class load; every key and message used above is
        // read from it by index.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 20;
        boolean lastBlock = false;
        while (true) {
            // Each entry is read as chunkLength characters starting just after pos; the character
            // after each chunk gives the length of the next one.
            char[] chars = packed.substring(++pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                // The mask cycles through seven values by index modulo 7 and is combined with the
                // block key by XOR before being applied to each character.
                int mask = index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 99 : 92) : 124) : 72) : 121) : 72) : 61;
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first block is used up, the loop switches to the second block with its own
            // key and starting length, and it stops after the second block is done.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '(';
            pos = -1;
            key = 114;
            lastBlock = true;
        }
        literals = decoded;
        // workDir can only be set here, after literals exists, since it is built from entry 25.
        workDir = Paths.get(literals[25]);
    }
}
