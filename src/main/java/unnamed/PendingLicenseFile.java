package unnamed;

import java.io.File;

/** A row of the scan import table, under the name that the scan import window uses; see {@link LocalResourceItem}. */
public class PendingLicenseFile extends LocalResourceItem {

    public PendingLicenseFile(final ResultTable2 table, final File file, final String scanName, final String entryName,
            final int index, final boolean withTime) {
        super(table, file, scanName, entryName, index, withTime);
    }
}
