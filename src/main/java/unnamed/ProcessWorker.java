package unnamed;

import java.io.File;

/**
 * Checks the rows of a file table in the background before they are processed: a row whose file cannot be read
 * is marked aborted, a waiting one ready; the progress goes to the listeners.
 */
public class ProcessWorker extends Task {

    private final ResultTable2 table;

    public ProcessWorker(final Settings settings, final ResultTable2 table, final ProgressBar progressBar) {
        super(progressBar);
        this.table = table;
    }

    protected ProcessWorker(final ResultTable2 table) {
        this.table = table;
    }

    @Override
    protected Integer doInBackground() {
        final int n = table.size();
        for (int i = 0; i < n && !isCancelled(); i++) {
            final FileEntry entry = table.getEntry(i);
            final File file = entry.getFile();
            if (file == null || !file.canRead()) {
                entry.setStatus(Status.ABORT.code());
            } else if (entry.getStatusCode() == Status.PENDING.code()) {
                entry.setStatus(Status.READY.code());
            }
            setProgress(100 * (i + 1) / n);
        }
        return n;
    }
}
