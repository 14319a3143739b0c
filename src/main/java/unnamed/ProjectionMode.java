package unnamed;

/** Projections of a 3D view or of a rendering filter. */
public enum ProjectionMode {
	PERSPECTIVE, ORTHOGRAPHIC, EYE_BASED, PROJECT_BB_BERNARD
}
