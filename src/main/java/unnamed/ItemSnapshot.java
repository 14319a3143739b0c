package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix42;

/** The item records as they are saved: a version line, then a line per record and per row. */
public class ItemSnapshot {
    private final int version;
    private final List<ItemRecord> records;

    public ItemSnapshot(final int version, final List<ItemRecord> records) {
        this.version = version;
        this.records = records;
    }

    public int getVersion() {
        return version;
    }

    public List<ItemRecord> getRecords() {
        return records;
    }

    public List<String> toLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("version=" + version);
        for (ItemRecord r : records) {
            lines.add("record=" + (r.getOwner() == null ? "" : r.getOwner().getName()) + ";" + r.getRowCount());
            for (int i = 0; i < r.getRowCount(); i++) {
                final ItemRow row = r.getRow(i);
                final Matrix42 m = row.getMatrix();
                lines.add("row=" + r.getRowName(i) + ";" + row.isEnabled() + ";" + (m == null ? "" : m.toString().replace('\n', ' ')));
            }
        }
        return lines;
    }
}
