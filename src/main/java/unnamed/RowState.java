package unnamed;

/** Whether the record of a project file agrees with the file. */
public enum RowState {
	UP_TO_DATE, MODIFIED
}
