package unnamed;

/** How an entry of an archive is written: made anew (emptied if it exists), or added to. */
public enum WriteMode {
	CREATE_OR_TRUNCATE, APPEND
}
