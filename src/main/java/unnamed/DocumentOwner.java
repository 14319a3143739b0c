package unnamed;

/** Where the exchange of a project file stands. */
public enum DocumentOwner {
	PENDING, ERROR
}
