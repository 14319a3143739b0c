package unnamed;

/** How a file dialog ended, and the exchange states a file's status text can name. */
public enum DialogOutcome {
	FILEOK, CANCELED, REMOVED, INPENDING, INREFUSED, INVALIDATED, OUTPENDING, OUTREFUSED, OUTVALIDATED
}
