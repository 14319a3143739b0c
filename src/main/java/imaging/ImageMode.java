package imaging;

/** How the values of a depth image are turned into grey: as they are, spread over the range, or inverted. */
public enum ImageMode {
	UNDEFINED, LINEAR, NORMALIZED, INVERTED
}
