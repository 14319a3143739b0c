package unnamed;

/** The directions of the axes of a region's fitted frame and its sizes, as properties. */
public enum FrameProperty implements OptionItem {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, WIDTH, DEPTH, HEIGHT
}
