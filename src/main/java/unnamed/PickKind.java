package unnamed;

/** What part of a shape a pick hit. */
public enum PickKind {
	NONE, VERTEX, EDGE, FACE
}
