package patch;

/** How a shape of a stage is drawn: with the others, or alone with the rest of the scene dimmed. */
public enum RenderMode {
	DEFAULT, ISOLATE
}
