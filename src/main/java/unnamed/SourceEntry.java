package unnamed;

/** The entry from which a path dialog is opened; its document is selected first. */
public class SourceEntry {

	private final String name;

	public SourceEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
