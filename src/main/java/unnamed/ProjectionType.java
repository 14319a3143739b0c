package unnamed;

/** The projections of a view or a rendering: the original, the z-buffered, the eye-based and the others. */
public enum ProjectionType {
	ORIG, Z, EYE_BASED, PROJECT_BB_BERNARD, ORTHOGRAPHIC
}
