package unnamed;

/** Where a file stands in the validation of its content; a file outside validation has no status (null). */
public enum EntryStatus {
	PENDING, REFUSED, VALIDATED, ERROR
}
