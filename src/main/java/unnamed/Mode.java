package unnamed;

/** The stage of a detection job that a report tells of: finding the first shape, following it, texturing it. */
public enum Mode {
	DETECT, PROPAG, TEXTURING
}
