package unnamed;

import java.util.function.BiConsumer;

/**
 * A background task that reports its progress on a progress panel (or nowhere) and publishes steps to it;
 * its subclasses do their work in {@link #doInBackground()} after calling this one.
 */
public class Holder extends Task implements BiConsumer<Float, String> {

    /** Takes the errors of a step. */
    public interface ErrorHandler {
        void handle(Exception e);
    }

    /** Set when the user asks the task to stop; the work checks it. */
    protected volatile boolean cancelRequested;
    private volatile Exception error;

    private ProgressPanel progressPanel;
    private CompletionCallback callback = new CompletionCallback();
    private StepPlan plan;

    public Holder() {
    }

    public Holder(final ProgressPanel panel) {
        this.progressPanel = panel;
    }

    /** Starts the work: progress 0. */
    @Override
    public Integer doInBackground() {
        setProgress(0);
        return 0;
    }

    public ProgressPanel getProgressPanel() {
        return progressPanel;
    }

    /** Publishes steps of progress: each value is the progress so far. */
    protected void publish(final Integer... values) {
        for (final Integer v : values) {
            setProgress(v);
        }
    }

    public void reportProgress(final int value) {
        setProgress(value);
    }

    /** Sets the progress from a percentage (when given) and a status text (when given). */
    @Override
    public void accept(final Float percent, final String status) {
        if (percent != null) {
            setProgress(Math.round(percent));
        }
        if (status != null) {
            setStageName(status);
        }
    }

    /** Asks the work to stop. */
    public void cancelTask() {
        cancelRequested = true;
        cancel(false);
    }

    @Override
    public void done() {
        afterDone();
    }

    /** Called when the work has ended. */
    public void afterDone() {
    }

    /** Logs an error of the work and keeps the first one. */
    public ErrorHandler getErrorHandler() {
        return e -> {
            Log.logger.error(Log.stackTrace(e));
            if (error == null) {
                error = e;
            }
        };
    }

    public Exception getError() {
        return error;
    }

    /** The steps this task works through, and their share of the progress. */
    public StepPlan getPlan() {
        return plan;
    }

    public void setPlan(final StepPlan plan) {
        this.plan = plan;
    }

    public CompletionCallback getCallback() {
        return callback;
    }

    public void setCallback(final CompletionCallback callback) {
        this.callback = callback;
    }
}
