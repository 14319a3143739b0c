package unnamed;

/** The variants of an image written for a scan: the original size, or scaled down. */
public enum Variant {
	ORIG, SMALL
}
