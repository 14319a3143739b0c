package unnamed;

/** How a shape is drawn among the others: as usual, or alone with the rest of the scene hidden. */
public enum RenderMode {
	DEFAULT, ISOLATE
}
