package unnamed;

/** The properties of the place of a scan: its id and its status. */
public enum LocationProperty implements Target {
	LOC_ID, LOC_STATUS
}
