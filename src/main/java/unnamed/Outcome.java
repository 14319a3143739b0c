package unnamed;

/** How a command-line run ended: it did its work, its input was invalid, or the user stopped it. */
public enum Outcome {
	OK, INVALID, ABORTED
}
