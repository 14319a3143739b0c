package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

/**
 * Imports a list of files in the background, one after the other (see {@link ImportTask2}): it tells the progress
 * (percent and file name) as it goes and shows it in its progress window, and runs the finishing step at the end.
 */
public class ImportWorker extends SwingWorker<Void, Void> {

    private final Object owner;
    private final Window dialog;
    private final BiConsumer<Float, String> progress;
    private final Runnable finished;
    private final List<ImportContext> entries = new ArrayList<>();
    private JsWindow progressWindow;
    private final List<Context> results = new ArrayList<>();
    private ProgressListener2 sink;

    public ImportWorker(final Object owner, final Window dialog, final BiConsumer<Float, String> progress,
            final Runnable finished) {
        this.owner = owner;
        this.dialog = dialog;
        this.progress = progress;
        this.finished = finished;
    }

    /** The files to import; filled before the worker runs. */
    public List<ImportContext> getEntries() {
        return entries;
    }

    /** The files of an import dialog to import, each in the context of its options and report. */
    public List<Context> getResults() {
        return results;
    }

    /** The listener told of the run's messages, or null. */
    public ProgressListener2 getSink() {
        return sink;
    }

    public void setSink(final ProgressListener2 sink) {
        this.sink = sink;
    }

    public JsWindow getProgressWindow() {
        return progressWindow;
    }

    public void setProgressWindow(final JsWindow window) {
        this.progressWindow = window;
    }

    @Override
    protected Void doInBackground() {
        final int count = entries.size();
        for (int i = 0; i < count && !isCancelled(); i++) {
            final ImportContext entry = entries.get(i);
            final String name = entry.getFile().getName();
            final float percent = 100f * i / count;
            progress.accept(percent, name);
            if (progressWindow != null) {
                progressWindow.setStatus(name);
                progressWindow.setProgress(percent);
            }
            try {
                if (ImportTask2.runImport(entry) == null) {
                    entry.getLog().add(MessageLevel.ERROR, name);
                }
            } catch (final RuntimeException e) {
                entry.getLog().add(MessageLevel.ERROR, name + ": " + e.getMessage());
                Log.logger.error(Log.stackTrace(e));
            }
        }
        for (int i = 0; i < results.size() && !isCancelled(); i++) {
            final Context result = results.get(i);
            final String name = result.getFile().getName();
            progress.accept(100f * i / results.size(), name);
            if (sink != null) {
                sink.setStatus(name);
            }
            try {
                final ImportContext entry = new ImportContext(AppContext.getInstance(), result.getFile());
                if (ImportTask2.runImport(entry) == null) {
                    result.getReport().add(MessageLevel.ERROR.getValue(), name);
                }
            } catch (final RuntimeException e) {
                result.getReport().add(MessageLevel.ERROR.getValue(), name + ": " + e.getMessage());
                Log.logger.error(Log.stackTrace(e));
            }
        }
        return null;
    }

    @Override
    protected void done() {
        progress.accept(100f, "");
        if (progressWindow != null) {
            progressWindow.dispose();
        }
        if (finished != null) {
            finished.run();
        }
    }

    public Object getOwner() {
        return owner;
    }

    public Window getDialog() {
        return dialog;
    }
}
