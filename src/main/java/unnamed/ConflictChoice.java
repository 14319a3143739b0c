package unnamed;

/** What to do with an imported item whose id the project holds already: nothing chosen yet, replace, skip, or stop. */
public enum ConflictChoice {
	NOTHING, REPLACE, REPLACEALL, SKIP, SKIPALL, CANCEL
}
