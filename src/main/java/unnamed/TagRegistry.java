package unnamed;

/** Holds the tags that the model readers are given for the current run. */
public final class TagRegistry {

	private static String[] tags;

	private TagRegistry() {
	}

	public static String[] getTags() {
		return tags;
	}

	public static void register(String[] newTags) {
		tags = newTags;
	}
}
