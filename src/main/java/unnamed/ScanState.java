package unnamed;

/** Where a scan stands: not yet converted, raw in place, published, patched, exported; or how its processing ended. */
public enum ScanState {
	UNCONVERTED, LOC_RAW, PUBLISHED, PATCH, DE, DONE_SUCCESS, DONE_FAIL
}
