package unnamed;

/** How shapes are combined into one. */
public enum Operation {
	UNION, INTERSECTION
}
