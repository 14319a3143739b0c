package unnamed;

/** The part of the report of a load a message goes to. */
public enum MessageCategory {
	/** the counts and totals the load ends with */
	SUMMARY
}
