package unnamed;

/** The run mark that the cache settings window tests as it takes the cache's values. No step of this program sets it, so it stays off. */
final class FileVisitor {

	private FileVisitor() {
	}

	static boolean isActive() {
		return false;
	}
}
