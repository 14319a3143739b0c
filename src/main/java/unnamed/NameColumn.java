package unnamed;

/** The column of a record table that shows each record's name, under its key. */
public class NameColumn implements SettingItem {

    private final RecordTableModel model;
    private final String key;

    public NameColumn(final RecordTableModel model, final String key) {
        this.model = model;
        this.key = key;
    }

    public RecordTableModel getModel() {
        return model;
    }

    @Override
    public String name() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
