package unnamed;

/** Shows how far a long task is: a status text and a share done; dismissed when the task ends. */
public interface ProgressSink {

    void setStatus(String status);

    /** @param amount the share done, from 0 to 1 */
    void setProgress(double amount);

    void dismiss();

    default void info(final String text) {
        setStatus(text);
    }

    default void warn(final String text) {
        Log.logger.warn(text);
        setStatus(text);
    }

    default void error(final String text) {
        Log.logger.error(text);
        setStatus(text);
    }

    /** Tells of the error and ends the task. */
    default void fail(final String text) {
        error(text);
        dismiss();
    }

    /** @param percent the share done, from 0 to 100; text (if not null) the status */
    default void accept(final float percent, final String text) {
        setProgress(percent / 100.0);
        if (text != null) {
            setStatus(text);
        }
    }

    default void finish() {
        dismiss();
    }
}
