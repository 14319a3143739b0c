package unnamed;

/** Image qualities of a scan that a view can offer. */
public enum ScanQuality {
	SCAN, UHD, SCANUHD
}
