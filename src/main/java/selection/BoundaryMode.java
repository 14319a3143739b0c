package selection;

/** What a rule does with the points inside its shape: keeps only them, or leaves them out. */
public enum BoundaryMode {
	ISOLATE, EXCLUDE
}
