package unnamed;

/** How points are sampled for a view: by the box of its projection, from the eye, or all of them. */
public enum SamplingMode {
	ALL, EYE_BASED, PROJECT_BB, PROJECT_BB_BERNARD
}
