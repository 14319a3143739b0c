package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A row of the scan import table: one scan of a scan file, with the name that its output gets. */
public class LocalResourceItem extends FileEntry {

    private final String scanName;
    private final String entryName;
    private final boolean withTime;

    /**
     * The scan of the file; entryName is the name that the outputs start from, withTime adds the file's time to
     * the output name when it names by date.
     */
    public LocalResourceItem(final ResultTable2 table, final File file, final String scanName, final String entryName,
            final int index, final boolean withTime) {
        super(table, file, EntryValue.E57RGBBW, String.valueOf(index), Status.READY.code(), 0, "");
        this.scanName = scanName == null ? "" : scanName;
        this.entryName = entryName == null ? "" : entryName;
        this.withTime = withTime;
        setName(this.scanName.isEmpty() ? this.entryName : this.scanName);
        setIndex(index);
        setPosition(String.valueOf(index));
    }

    @Override
    public String getScanName() {
        return scanName;
    }

    public void setNumber(final int number) {
        setIndex(number);
    }

    /**
     * The output name of the scan: the parts asked for (the file's name, the scan's name, the folder's name, the
     * file's date), joined by '_'; with order the number (after the prefix) goes before (below 0) or after
     * (above 0) them.
     */
    public String buildOutputName(final int number, final boolean fileName, final boolean scan, final boolean folder,
            final boolean date, final int order, final String prefix) {
        final List<String> parts = new ArrayList<>();
        if (fileName) {
            parts.add(entryName);
        }
        if (scan && !scanName.isEmpty()) {
            parts.add(scanName);
        }
        if (folder && getFile() != null && getFile().getParentFile() != null) {
            parts.add(getFile().getParentFile().getName());
        }
        if (date && getFile() != null) {
            parts.add(new SimpleDateFormat(withTime ? "yyyyMMdd_HHmmss" : "yyyyMMdd")
                    .format(new Date(getFile().lastModified())));
        }
        String name = parts.isEmpty() ? getName() : String.join("_", parts);
        final String numbered = (prefix == null ? "" : prefix) + number;
        if (order < 0) {
            name = numbered + "_" + name;
        } else if (order > 0) {
            name = name + "_" + numbered;
        }
        return name;
    }
}
