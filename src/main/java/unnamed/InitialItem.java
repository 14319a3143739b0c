package unnamed;

/** The entry a picker dialog opens on, named by its path. */
public class InitialItem {

	private final String path;

	public InitialItem(final String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
