package unnamed;

/**
 * What a check of a file or document found: whether it needs an update, is fine or failed; how a document
 * dialog ended; where a document stands in validation, on the way in or out.
 */
public enum CheckResult {
	NONE, OK, NEEDUPDATE, ERROR,
	FILEOK, CANCELED, REMOVED,
	INPENDING, INREFUSED, INVALIDATED, OUTPENDING, OUTREFUSED, OUTVALIDATED
}
