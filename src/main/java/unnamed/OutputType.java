package unnamed;

/** The images the photo converter writes for a scan. */
public enum OutputType {
	DEPTH, PHOTO
}
