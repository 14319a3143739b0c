package unnamed;

/** The sizes of the pages (images) a view offers: the scan's own, ultra-HD, and both. */
public enum PageSize {
	SCAN, UHD, SCANUHD
}
