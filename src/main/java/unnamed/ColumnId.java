package unnamed;

/** The columns of the file table under the names that the scan import window uses; see {@link Column}. */
public enum ColumnId {
    FILETYPE(Column.FILETYPE),
    FILEPATH(Column.FILEPATH),
    FILENAME(Column.FILENAME),
    FILEEXT(Column.FILEEXT),
    ID(Column.ID),
    OUTPUTNAME(Column.OUTPUTNAME),
    POSITION(Column.POSITION),
    STATUS(Column.STATUS),
    STATE(Column.STATE),
    COMMENT(Column.COMMENT);

    private final Column column;

    ColumnId(final Column column) {
        this.column = column;
    }

    public int getIndex() {
        return column.index();
    }
}
