package unnamed;

/** The columns of the file table, in their order in its model, with their headers and the type of their values. */
public enum Column {
    FILETYPE("Type", EntryValue.class),
    FILEPATH("Path", String.class),
    FILENAME("Name", String.class),
    FILEEXT("Extension", String.class),
    ID("ID", String.class),
    OUTPUTNAME("Output name", String.class),
    POSITION("Position", String.class),
    STATUS("Status", EntryStatus.class),
    STATE("State", Integer.class),
    COMMENT("Comment", String.class);

    private final String label;
    private final Class<?> type;

    Column(final String label, final Class<?> type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public Class<?> getType() {
        return type;
    }

    /** The index of the column in the table model. */
    public int index() {
        return ordinal();
    }
}
