package unnamed;

/** The column of a record table that shows each record's value, under its key. */
public class ValueColumn extends NameColumn {

    public ValueColumn(final RecordTableModel model, final String key) {
        super(model, key);
    }
}
