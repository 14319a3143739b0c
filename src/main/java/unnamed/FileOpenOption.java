package unnamed;

/** How a zip archive is opened as a file system: mounted at once, and made when it does not exist. */
public enum FileOpenOption {
	AUTO_MOUNT, CREATE
}
