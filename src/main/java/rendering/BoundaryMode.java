package rendering;

/** What a region does with the points of a render pass inside it: keeps only them, or leaves them out. */
public enum BoundaryMode {
	ISOLATE, EXCLUDE;

	public selection.BoundaryMode toSelection() {
		return selection.BoundaryMode.valueOf(name());
	}
}
