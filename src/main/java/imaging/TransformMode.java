package imaging;

/** How the image a converter makes is turned before it is kept: NONE leaves it as it is. */
public enum TransformMode {
	NONE
}
