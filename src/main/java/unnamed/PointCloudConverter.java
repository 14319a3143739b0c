/*
 * Drives a point-cloud conversion in two stages and publishes progress along the way. convertFile
 * checks the input exists, maps the format to a ParseState, fills ConversionSettings and calls
 * runConversion, turning its checked exceptions into a false result. runConversion starts an
 * asynchronous IndexBuilder and polls it once a second for the first 80% of progress. It then runs
 * a ConversionJob through a JobRunner for the last 20% and finishes the job's converter.
 * Converters built for the job get their writers from prepareOutput, which names each output file
 * from a per-instance counter divided by the part size.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.logging.log4j.Logger;

public class PointCloudConverter extends PointConverterBase {

    private final ConversionSettings settings;
    /**
     * Counts prepareOutput calls on this instance; atomic so concurrent calls each see a distinct
     * count.
     */
    private final AtomicInteger counter;
    private static final String[] strings;

    static {
        // Eight slots; the second segment starts writing at the index the first segment returns.
        String[] decoded = new String[8];
        int count = decodeSegment(decoded, 0, "", '\u001c', 104);
        decodeSegment(decoded, count, "", ' ', 5);
        strings = decoded;
    }

    /**
     * Copies source name, parse state and a newly created output from the settings before loading;
     * a load failure is only logged, so construction still succeeds.
     */
    public PointCloudConverter(Bounds2 inputBounds, ConversionSettings s) {
        super(PointWriter.createDefault());
        sourceName = s.sourceName;
        settings = s;
        counter = new AtomicInteger(0);
        output = s.options.create();
        parseState = s.parseState;
        try {
            load(inputBounds);
        } catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
        }
    }

    /**
     * Unlike the other constructor, this sets neither output, sourceName nor parseState and loads
     * nothing.
     */
    public PointCloudConverter() {
        super(PointWriter.createDefault());
        settings = new ConversionSettings();
        counter = new AtomicInteger(0);
    }

    @Override
    public PointWriter prepareOutput(Bounds2 bounds) {
        StringPool.acquire();
        PointWriter pointWriter = (PointWriter) super.prepareOutput(bounds);
        Path outputDir = settings.outputDir;
        // Example: with partSize 4, counts 1 to 3 give part 0 and counts 4 to 7 give part 1; a
        // partSize of 0 throws ArithmeticException.
        int fileCount = counter.incrementAndGet();
        int partIndex = fileCount / settings.partSize;
        // The file name is a fixed prefix from strings followed by the part index.
        String fileName = strings[7] + partIndex;
        Path outputPath = outputDir.resolve(fileName);
        pointWriter.setOutputPath(outputPath);
        if (FlowGuard.isActive()) {
            StringPool.replace(new String[4]);
        }
        return pointWriter;
    }

    public void writeDetails(StringBuilder sb,
                             String title,
                             int depth,
                             int currentIndex,
                             Detail detail,
                             int totalCount,
                             HashMap<String, Set<Transform>> containerMap,
                             String inputFile) throws IOException {
        // Any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public static boolean convertFile(Path inputFile, CloudFormat format, Path outputDir, Path cacheDir, Shape2 bounds, Task parentComponent, int progressScale, Category store) {
        String[] flags = StringPool.acquire();
        // A missing input returns false before any settings are built or anything is logged.
        if (!inputFile.toFile().exists()) {
            return false;
        }
        ConversionSettings settings = ConversionSettings.defaults();
        // XYZ, PTS and PTX share the PTS parser; unlisted formats keep the parse state the
        // defaults give and are rejected below when it is UNDEFINED.
        switch (format) {
            case XYZ:
            case PTS:
            case PTX:
                settings.parseState = ParseState.PTS;
                break;
            case E57:
                settings.parseState = ParseState.E57;
                // E57 opens the input here and stores it as the single-entry input file list.
                settings.inputFiles = CollectionUtils.toList(InputFile.open(inputFile, false));
                if (flags != null) {
                    settings.parseState = ParseState.PTS;
                }
                break;
            default:
                break;
        }
        // Rejection logs, reports an error and zero progress to the store and returns false; store
        // must be non-null on this path, whereas runConversion checks it for null.
        if (settings.parseState == ParseState.UNDEFINED) {
            Log.logger.error(strings[6] + format);
            store.error(format.getLabel() + strings[0]);
            store.report(0.0f);
            return false;
        }
        settings.inputPath = inputFile;
        settings.tolerance = 0.001f;
        settings.strict = false;
        settings.outputDir = outputDir;
        settings.setBounds(bounds);
        boolean result = false;
        try {
            result = runConversion(settings, cacheDir, parentComponent, progressScale, store);
        } catch (InterruptedException e1) {
            Log.logger.error(strings[1]);
            Log.logger.error(Log.stackTraceOf(e1));
            // Re-sets the interrupt flag so callers can still see the interruption after false is
            // returned.
            Thread.currentThread().interrupt();
        } catch (ExecutionException | IOException e) {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTraceOf(e));
        }
        return result;
    }

    public static boolean runConversion(
            ConversionSettings s, Path cacheDir,
            Task parentComponent, int progressScale, Category store
    ) throws InterruptedException, ExecutionException, IOException {

        Path outputDir = s.outputDir;
        String[] flags = StringPool.acquire();
        IndexBuilder builder = new IndexBuilder(s);

        Consumer<String> stringConsumer = (val) -> System.out.print(val + "\r");

        StageWeights weights = new StageWeights();

        // Progress is mapped onto the span from the parent's current progress up to progressScale.
        final int originProgress = (parentComponent != null) ? parentComponent.getProgress() : 0;
        float range = progressScale - originProgress;

        Consumer<Float> progressUpdater = (progress) -> {
            // Only the read and write stage weights drive this value; the progress argument is
            // ignored. Example: origin 10 and scale 110 give range 100; weights of 0.5 each give
            // 10 + 0.4 * 1.0 * 100 = 50, and weights of 1 each reach 80% of the range.
            float readWriteProgress =  originProgress + (0.8f / 2.0f) * (weights.getReadWeight() + weights.getWriteWeight()) * range;
            if (parentComponent != null) parentComponent.setProgress((int) readWriteProgress);
            if (store != null) store.report(readWriteProgress);
        };

        CompletableFuture<Exception> future =
                builder.buildAsync(weights, (stringConsumer)).<Exception>exceptionally((e) -> {
                    Log.logger.error("");
                    Log.logger.error(Log.stackTraceOf(e));
                    return new Exception(e);
                });

        boolean sleepFirst = false;
        if (flags != null) {
            FlowGuard.setActive(!FlowGuard.isActive());
            sleepFirst = true;
        }
        Exception term = null;
        // sleepFirst forces one sleep and progress update even when the build has already
        // finished.
        while (sleepFirst || !future.isDone()) {
            sleepFirst = false;
            try {
                Thread.sleep(1000L);
                // Polls once per second; the averaged value passed in is not used by the updater.
                progressUpdater.accept(0.5f * (builder.getProgress() + builder.getProgressRate()));
            } catch (InterruptedException e1) {
                // Interruption cancels the build, re-sets the interrupt flag and leaves with term
                // set, so the blocking future.get below is skipped.
                term = new InterruptedException(strings[5]);
                future.cancel(true);
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (term == null)
            term = future.get();
        if (term == null) {
            // Second stage: the job creates PointCloudConverter instances that write into
            // outputDir, and runner progress fills the remaining 20% of the range.
            ConversionJob job = new ConversionJob<>(PointCloudConverter.class, outputDir);
            job.begin();
            JobRunner runner = new JobRunner(job, cacheDir);
            runner.run((progress) -> {
                // Example: range 100, origin 10 and progress 0.5 give (0.8 + 0.1) * 100 + 10 =
                // 100.
                float readWriteProgress = (0.8f + 0.2f * progress) * range;
                readWriteProgress += originProgress;
                if (parentComponent != null) parentComponent.setProgress((int)readWriteProgress);
                if (store != null) store.report(readWriteProgress);
            }, stringConsumer);

            // The cast relies on the job having built its converter from the class passed to it.
            PointCloudConverter converter = (PointCloudConverter)job.getConverter();
            converter.finish();
            return true;
        }
        // Failure path: logs the stack trace, then builds a message from the exception's text,
        // registers it with the store and shows it.
        Logger logger = Log.logger;
        String stackTrace = Log.stackTraceOf(term);
        logger.error(strings[3] + stackTrace);
        UserMessage msg = AppContext.getInstance().getErrorReport();
        String formatted = Messages.format(strings[4], term.getMessage());

        MessageItem element = msg.create(formatted);
        msg.register(store, element);
        msg.show(element);

        return false;
    }

    // Splits a packed segment into length-prefixed chunks and decodes each one.
    private static int decodeSegment(String[] target, int count, String data, int firstLength, int key) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            target[count++] = decode(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Same XOR scheme as in OctreeLegacyFormat, with its own seven-entry mask; the result is
     * interned.
     */
    private static String decode(String chunk, int key) {
        int[] mask = {54, 66, 81, 101, 30, 42, 18};
        char[] chars = chunk.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        }
        return new String(chars).intern();
    }

}
