package unnamed;

/** The part of a shape that a pick found. */
public enum ElementKind {
	EDGE
}
