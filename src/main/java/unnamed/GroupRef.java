package unnamed;

/** The group a shape belongs to, by its key. */
public class GroupRef {

	private final String key;

	public GroupRef(final String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
