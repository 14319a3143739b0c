package unnamed;

/** Checks the rows of a file table, under the name that the scan import window uses; see {@link ProcessWorker}. */
public class BatchWorker extends ProcessWorker {

    public BatchWorker(final SettingsModel settings, final ResultTable2 table, final ProgressPanel panel) {
        super(table);
    }
}
