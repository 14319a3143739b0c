package unnamed;

/** The properties every scan shows: its kind, file, level, position, north angle, locator, colour and picked pixel. */
public enum BasicProperty implements Target {
	TYPE, PATH, FILENAME, EXTENSION, LEVEL, X, Y, Z, NORTH_ANGLE, LINKED_LOCATOR, COLOR, HANDPICKED, PIXEL_X, PIXEL_Y
}
