package unnamed;

/** Image qualities of a scan that a selection panel can offer. */
public enum ScanType {
	SCAN, UHD, SCANUHD
}
