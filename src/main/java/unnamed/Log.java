package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractOutputStreamAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AbstractConfiguration;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The program's logger: one log4j logger (under several field names), log files, stack-trace texts and
 * duration formats. Log2 and AppLog are the same logger under other names.
 */
public class Log {

    public static final Logger logger = LogManager.getLogger("unnamed");
    public static final Logger LOGGER = logger;
    public static final Logger LOG = logger;
    public static final Logger log = logger;
    public static final Logger MAIN = logger;
    public static final Logger v = logger;
    public static final Logger verbose = logger;
    public static final Level traceLevel = Level.TRACE;
    public static final Console console = new Console();

    /** Start of the program (or of the step that a caller measures), in milliseconds. */
    public static long startTime = System.currentTimeMillis();
    /** Folder of the log files. */
    public static Path logDirectory = Paths.get(System.getProperty("user.home"), ".scan-desktop", "logs");
    public static Path logDir = logDirectory;

    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";
    private static final AtomicInteger ids = new AtomicInteger();
    private static String mainAppender;

    protected Log() {
    }

    /** Writes lines in the form of a message with {} placeholders at level INFO. */
    public static final class Console {
        public void log(final String format, final Object... args) {
            logger.info(format, args);
        }
    }

    // ---- log files

    /** Opens the main log file: a file named name.log in folder place (or place itself when it names a file). */
    public static Path setup(final Path place, final String name, final Level level) {
        final Path file = logFile(place, name);
        final Appender old = mainAppender == null ? null : config().getAppender(mainAppender);
        mainAppender = attach(file, Level.ALL);
        if (old != null && !old.getName().equals(mainAppender)) {
            detach(old);
        }
        Configurator.setRootLevel(level);
        logDirectory = logDir = file.toAbsolutePath().getParent();
        return file;
    }

    public static Path setup(final Path place) {
        return setup(place, "app", Level.DEBUG);
    }

    /** The main log file (see setup); null before it is opened. */
    public static Path getLogFile() {
        return mainAppender == null ? null : Paths.get(mainAppender);
    }

    public static Path setup(final String name) {
        return setup(null, name, Level.DEBUG);
    }

    public static Path init(final Path place) {
        return setup(place);
    }

    public static Path init(final String name) {
        return setup(name);
    }

    public static Path init(final Path place, final String name) {
        return setup(place, name, Level.DEBUG);
    }

    public static Path configure(final Path place, final String name) {
        return init(place, name);
    }

    public static Path configure(final String name) {
        return setup(name);
    }

    public static Path open(final Path place) {
        return setup(place);
    }

    public static void setLogDirectory(final Path dir) {
        setup(dir);
    }

    public static void setLogFile(final Path file) {
        setup(file);
    }

    /** Writes the log to one more file, beside the main one. */
    public static Path addFile(final Path place) {
        final Path file = logFile(place, "app");
        attach(file, Level.ALL);
        return file;
    }

    /** Writes the log at the given level to one more file (a report); returns that file. */
    public static Path createLogFile(final Path place, final Level level) {
        final Path file = logFile(place, "report");
        attach(file, level);
        return file;
    }

    public static Path openLogFile(final Path place, final Level level) {
        return createLogFile(place, level);
    }

    /** The newest count log files of a folder, newest first. */
    public static File[] findLogFiles(final Path dir, final int count) {
        final File[] files = dir == null ? null : dir.toFile().listFiles((d, n) -> n.endsWith(".log"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return Arrays.copyOf(files, Math.min(Math.max(count, 0), files.length));
    }

    public static File[] listFiles(final Path dir, final int count) {
        return findLogFiles(dir, count);
    }

    public static void flush() {
        for (final Appender a : config().getAppenders().values()) {
            if (a instanceof AbstractOutputStreamAppender<?> o) {
                o.getManager().flush();
            }
        }
    }

    public static void shutdown() {
        LogManager.shutdown();
    }

    private static Path logFile(final Path place, final String name) {
        Path file = place == null ? logDirectory.resolve(name + ".log") : place;
        if (Files.isDirectory(file) || !file.getFileName().toString().contains(".")) {
            file = file.resolve(name + ".log");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (final IOException e) {
            logger.warn("cannot create log folder of {}: {}", file, e.toString());
        }
        return file;
    }

    private static Configuration config() {
        return ((LoggerContext) LogManager.getContext(false)).getConfiguration();
    }

    private static String attach(final Path file, final Level level) {
        final LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        final Configuration cfg = ctx.getConfiguration();
        final String name = file.toAbsolutePath().toString();
        if (cfg.getAppender(name) == null) {
            final FileAppender appender = FileAppender.newBuilder().setName(name).withFileName(name)
                    .setLayout(PatternLayout.newBuilder().withConfiguration(cfg).withPattern(PATTERN).build())
                    .setConfiguration(cfg).build();
            appender.start();
            cfg.addAppender(appender);
            cfg.getRootLogger().addAppender(appender, level, null);
            ctx.updateLoggers();
        }
        return name;
    }

    private static void detach(final Appender appender) {
        final LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        ctx.getConfiguration().getRootLogger().removeAppender(appender.getName());
        if (ctx.getConfiguration() instanceof AbstractConfiguration ac) {
            ac.removeAppender(appender.getName());
        } else {
            appender.stop();
        }
        ctx.updateLoggers();
    }

    // ---- messages ({} placeholders)

    public static void error(final String format, final Object... args) {
        logger.error(format, args);
    }

    public static void warn(final String format, final Object... args) {
        logger.warn(format, args);
    }

    public static void warn(final Throwable t, final String format, final Object... args) {
        logger.atWarn().withThrowable(t).log(format, args);
    }

    public static void info(final String format, final Object... args) {
        logger.info(format, args);
    }

    public static void debug(final String format, final Object... args) {
        logger.debug(format, args);
    }

    public static void trace(final String format, final Object... args) {
        logger.trace(format, args);
    }

    public static void note(final String format, final Object... args) {
        info(format, args);
    }

    public static void i(final String format, final Object... args) {
        info(format, args);
    }

    public static void e(final String message) {
        logger.error(message);
    }

    public static void log(final String message) {
        logger.info(message);
    }

    public static void print(final String message) {
        logger.info(message);
    }

    public static void logWithPath(final String message, final Path path) {
        logger.info("{}{}", message, path);
    }

    public static void logError(final Throwable t, final String message) {
        logger.error(message, t);
    }

    public static void logWarning(final Throwable t, final String message) {
        logger.warn(message, t);
    }

    // ---- throwables as text

    /** The stack trace of t, with its causes. */
    public static String stackTrace(final Throwable t) {
        final StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String stackTraceOf(final Throwable t) { return stackTrace(t); }
    public static String getStackTrace(final Throwable t) { return stackTrace(t); }
    public static String formatStackTrace(final Throwable t) { return stackTrace(t); }
    public static String stackTraceToString(final Throwable t) { return stackTrace(t); }
    public static String formatThrowable(final Throwable t) { return stackTrace(t); }
    public static String formatException(final Throwable t) { return stackTrace(t); }
    public static String formatError(final Throwable t) { return stackTrace(t); }
    public static String format(final Throwable t) { return stackTrace(t); }
    public static String toText(final Throwable t) { return stackTrace(t); }
    public static String a(final Throwable t) { return stackTrace(t); }

    /** One line: t and each of its causes, class and message. */
    public static String describe(final Throwable t) {
        final StringBuilder b = new StringBuilder(String.valueOf(t));
        for (Throwable c = t == null ? null : t.getCause(); c != null && c != c.getCause(); c = c.getCause()) {
            b.append(" / caused by ").append(c);
        }
        return b.toString();
    }

    /** A message followed by the description of t. */
    public static String describe(final Throwable t, final String message) {
        return message + describe(t);
    }

    // ---- time

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long startTimer() {
        return now();
    }

    public static float toSeconds(final long millis) {
        return millis / 1000f;
    }

    /** A duration in milliseconds as text: 850 ms, 12.345 s, 3:04.567 or 1:02:03. */
    public static String formatDuration(final long millis) {
        if (millis < 1000) {
            return millis + " ms";
        }
        if (millis < 60_000) {
            return String.format("%.3f s", millis / 1000d);
        }
        final long s = millis / 1000;
        if (s < 3600) {
            return String.format("%d:%02d.%03d", s / 60, s % 60, millis % 1000);
        }
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static String format(final long millis) {
        return formatDuration(millis);
    }

    /** The time since start (milliseconds of {@link #now()}) as text. */
    public static String elapsed(final long start) {
        return formatDuration(now() - start);
    }

    public static String formatElapsedSince(final long start) {
        return elapsed(start);
    }

    public static String elapsed(final String label, final long start) {
        return label + elapsed(start);
    }

    public static void logElapsed(final String label, final long start) {
        logger.info(elapsed(label, start));
    }

    // ---- ids

    public static int nextId() {
        return ids.incrementAndGet();
    }

    public static int nextIndex() {
        return nextId();
    }

    public static int id() {
        return nextId();
    }
}
