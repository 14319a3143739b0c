package unnamed;

/** Where a chosen folder lies: in the application, in the project or anywhere. */
public enum PathType {
	APPLICATION, PROJECT, CUSTOM
}
