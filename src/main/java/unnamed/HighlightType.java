package unnamed;

/** What part of a shape the cursor is over: a vertex, an edge or a face. */
public enum HighlightType {
	VERTEX, EDGE, FACE
}
