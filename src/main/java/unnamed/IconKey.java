package unnamed;

/** The key an action or label is shown under: the text of its name, which also names its icon. */
public class IconKey {

	private final String key;

	public IconKey(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
