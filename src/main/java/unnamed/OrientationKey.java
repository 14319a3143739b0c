package unnamed;

/** The properties of a planar shape that give its axes (x, y, z by their components) and its sizes. */
public enum OrientationKey implements Target {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, WIDTH, DEPTH, HEIGHT
}
