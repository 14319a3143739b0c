package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

/**
 * Follows a long step: its progress (0 to 100) with a message, and what it logs (lines, pairs, errors), timed
 * from its start. {@link ProgressLogger} writes it to the log and the console.
 */
public interface ProgressListener2 extends BiConsumer<Float, String> {

    void logMessage(String message);
    void logPair(String primary, String secondary);
    void logLine(String line);
    int getLevel();
    void reset();
    void setTag(String tag);
    String getTag();
    void setVerbosity(int level);
    void setFilters(String[] filters);
    void setOptions(String[] options);
    void setPrefix(String prefix);
    List<String> getLabels();
    ConfigSource getSink();
    Component createView(ComponentSpec spec);
    AbstractButton createButton();
    void printReport();
    void flushLog();
    boolean setProgress(Float progress);
    float getProgress();
    ActionInfo getLogger();
    long getStartTime();
    long getElapsedTime();
    ProgressBar getSettings();
    void resetTimer();

    /** Whether a report of the logged actions is kept. */
    default boolean isReportEnabled() {
        return getLogger() != null;
    }

    /** Sets the progress and logs the message, if any. */
    @Override
    default void accept(final Float progress, final String message) {
        setProgress(progress);
        if (message != null) {
            logMessage(message);
        }
    }

    /** Sets the progress from the share of the points read, 0 to 1; ratio is the share written, 0 to 1. */
    default void accept(final float progress, final float ratio) {
        setProgress(progress * 100);
    }

    default boolean isActive() {
        return getProgress() < 100;
    }

    default void info(final String message) { logMessage(message); }
    default void message(final String message) { logMessage(message); }
    default void setMessage(final String message) { logMessage(message); }
    default void setStatus(final String message) { logMessage(message); }
    default void onMessage(final String message) { logMessage(message); }
    default void chunkStarted(final String name) { logMessage(name); }

    default void warn(final String message) {
        Log.logger.warn(message);
    }

    default void error(final String message) {
        Log.logger.error(message);
    }

    default void onError(final String message) { error(message); }
    default void fail(final String message) { error(message); }

    default void reportError(final String message) {
        error(message);
    }

    default void report(final String message) {
        error(message);
    }

    /** A step failed: the message, then what caused it. */
    default void reportFailure(final String message, final Throwable cause) {
        error(cause == null ? message : message + "\n" + Log.describe(cause));
    }

    default void reportException(final Exception e) {
        error(Log.describe(e));
    }

    default void finish() {
        setProgress(100f);
    }

    /** Closing the view of the progress writes out what is logged. */
    default void setOpen(final boolean open) {
        if (!open) {
            flushLog();
        }
    }

    /** The state of the input side: the tag of the step. */
    default String getInputStatus() {
        return getTag();
    }

    /** The state of the output side: the progress in percent. */
    default String getOutputStatus() {
        return Math.round(getProgress()) + "%";
    }

    /** Shows a message with a title: as a pair in the log. */
    default void showMessage(final String title, final Message message) {
        logPair(title, String.valueOf(message));
    }

    default void showMessage(final Message message) {
        logMessage(String.valueOf(message));
    }
}
