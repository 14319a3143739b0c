package unnamed;

/** What a check of a scan's image folder can find wrong; index() is the slot of the error in the result. */
public enum Err {
	LocFileNotFound, LocFileEmpty, IMGFolderNotFound, MissingImages, EmptyImages, NoColoredImages;

	public int index() {
		return ordinal();
	}
}
