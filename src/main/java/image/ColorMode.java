package image;

/** How the points of an index are coloured: by their own colour, by intensity, or not at all. */
public enum ColorMode {
	DEFAULT, INTENSITY, NONE
}
