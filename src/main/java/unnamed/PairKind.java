package unnamed;

/** How a pair of points was found: picked by the user or detected by matching features. */
public enum PairKind {
	MANUAL, DETECTED
}
