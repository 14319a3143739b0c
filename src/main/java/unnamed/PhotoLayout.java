package unnamed;

/** How the photos of the scans lie in the folder the photo converter reads. */
public enum PhotoLayout {
	/** All photos in the folder itself. */
	FLAT,
	/** A subfolder a scan. */
	FOLDERS,
	/** The scan folders of a project. */
	PROJECT
}
