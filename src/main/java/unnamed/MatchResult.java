package unnamed;

/** How adding an entry went: added, skipped because it was there already, or failed. */
public enum MatchResult {
	SUCCESS, SKIP, FAIL
}
