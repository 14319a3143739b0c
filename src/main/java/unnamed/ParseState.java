package unnamed;

/** How a point cloud converter reads its input: as lines of text (PTS, XYZ, PTX), as a paged scan file (E57), or not yet known. */
public enum ParseState {
	UNDEFINED, PTS, E57
}
