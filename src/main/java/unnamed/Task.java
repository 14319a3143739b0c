package unnamed;

import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A step of work that runs in the background ({@link #doInBackground()}), shows its progress (0 to 100) on a
 * progress bar and tells its listeners when it starts, ends or fails. The events carry the task under the
 * property {@link #TASK}.
 */
public abstract class Task {

    public static final String TASK = "task";

    private static volatile Object marks;

    protected ProgressBar progressBar;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final PropertyMap properties = new PropertyMap();
    private volatile int progress;
    private volatile boolean started, done, cancelled;
    private Runnable errorHandler;
    private String taskKey;
    private String title = getClass().getSimpleName();
    private String stageName = "";
    private SwingWorker<Integer, Void> worker;
    private ProgressListener2 listener;
    private CellPanel cellPanel;
    private ProgressSpec progressSpec;
    private int baseProgress;
    private final java.beans.PropertyChangeSupport changes = new java.beans.PropertyChangeSupport(this);
    private Runnable onDone;

    protected Task() {
    }

    protected Task(final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** The work; runs on a background thread. */
    protected abstract Integer doInBackground() throws Exception;

    /** Starts the work on a background thread, once. */
    public synchronized void execute() {
        if (started) {
            return;
        }
        started = true;
        fire(false);
        worker = new SwingWorker<>() {
            @Override
            protected Integer doInBackground() throws Exception {
                return Task.this.doInBackground();
            }

            @Override
            protected void done() {
                finish();
            }
        };
        worker.execute();
    }

    private void finish() {
        boolean failed = false;
        try {
            worker.get();
        } catch (final java.util.concurrent.CancellationException e) {
            cancelled = true;
        } catch (final Exception e) {
            failed = true;
            Log.logger.error("{} failed: {}", title, Log.stackTrace(e));
            if (errorHandler != null) {
                errorHandler.run();
            }
        }
        done = true;
        done();
        fire(!failed);
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Runs on the event thread after the work has ended. */
    public void setOnDone(final Runnable onDone) {
        this.onDone = onDone;
    }

    /** Receives the "progress" changes (0 to 100) of the task. */
    public void addPropertyChangeListener(final java.beans.PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /** Called on the event thread when the work has ended (also when it failed or was cancelled). */
    public void done() {
    }

    private void fire(final boolean success) {
        final PropertyMap map = new PropertyMap();
        map.put(TASK, this);
        final TaskEvent event = new TaskEvent(this, map);
        for (final EventListener l : listeners) {
            if (l instanceof TaskListener t) {
                if (!done) {
                    t.onTaskStarted(event);
                } else if (cancelled) {
                    t.onTaskCancelled(event);
                } else if (success) {
                    t.onTaskDone(event);
                } else {
                    t.onTaskFailed(event);
                }
            }
        }
    }

    public boolean cancel() {
        return cancel(true);
    }

    public boolean cancel(final boolean interrupt) {
        cancelled = true;
        return worker == null || worker.cancel(interrupt);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isCancelled() {
        return cancelled || progressBar != null && progressBar.isCancelled();
    }

    public void addTaskListener(final EventListener listener) {
        listeners.add(listener);
    }

    public void removeTaskListener(final EventListener listener) {
        listeners.remove(listener);
    }

    public void setErrorHandler(final Runnable handler) {
        this.errorHandler = handler;
    }

    // ---- progress

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, 0 to 100, and shows it on the progress bar. */
    public void setProgress(final int value) {
        final int old = progress;
        progress = Math.max(0, Math.min(100, value));
        changes.firePropertyChange("progress", old, progress);
        if (progressBar != null) {
            final int p = progress;
            SwingUtilities.invokeLater(() -> progressBar.getProgressBar().setValue(p));
        }
    }

    public void setProgress(final float value) {
        setProgress(Math.round(value));
    }

    /** The progress at which this task's share begins, when it is one step of a longer run. */
    public int getBaseProgress() {
        return baseProgress;
    }

    public void setBaseProgress(final int baseProgress) {
        this.baseProgress = baseProgress;
    }

    public ProgressSpec getProgressSpec() {
        return progressSpec;
    }

    public void setProgressSpec(final ProgressSpec spec) {
        this.progressSpec = spec;
    }

    /** Where the task shows its messages. */
    public ProgressListener2 getListener() {
        return listener;
    }

    public void setListener(final ProgressListener2 listener) {
        this.listener = listener;
    }

    /** The panel (a cell of a task list) that shows the task. */
    public CellPanel getCellPanel() {
        return cellPanel;
    }

    public CellPanel getPanel() {
        return cellPanel;
    }

    public void setCellPanel(final CellPanel panel) {
        this.cellPanel = panel;
    }

    // ---- names

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(final String key) {
        this.taskKey = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(final String stageName) {
        this.stageName = stageName;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** A run mark: unset (null) until a step records one. */
    @SuppressWarnings("unchecked")
    public static <T> T getCurrent() {
        return (T) marks;
    }

    public static void setCurrent(final Object value) {
        marks = value;
    }
}
