package unnamed;

/** Answers to the question whether an existing entry is replaced. */
public enum ReplaceChoice {
	NOTHING, SKIP, REPLACE, SKIPALL, REPLACEALL, CANCEL
}
