package unnamed;

/** The tags that nodes can be given from their popup menu. */
public final class TagConfig {
    public static String[] tags = new String[0];

    private TagConfig() {
    }
}
