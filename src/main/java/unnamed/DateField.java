package unnamed;

/** Fields of a group or node that hold times and where they come from. */
public enum DateField {
	LAST_WRITE, ORIGIN, TIMESTAMP, SEED
}
