package unnamed;

/** The outcome of adding or removing something that is saved: done, failed, or nothing to do. */
public enum SyncResult {
	SUCCESS, FAIL, SKIP
}
