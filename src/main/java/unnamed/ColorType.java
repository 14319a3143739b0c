package unnamed;

/** The colour model of an image's pixels. */
public enum ColorType {
	GRAY, RGB, RGBA, INDEXED
}
