package unnamed;

/** What a controller does with a document after reading it. */
public enum DocumentFlags {
	RELOAD, RESET, CLEAR, REFRESH, REDRAW, UPDATE
}
