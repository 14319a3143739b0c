package unnamed;

/** The properties of a solid planar shape: its centre, its sides and its axes (x, y, z by their components). */
public enum GeometryProperty implements Option {
	CENTER_X, CENTER_Y, CENTER_Z, LENGTH_U, LENGTH_V, DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X,
	DIR_Z_Y, DIR_Z_Z
}
