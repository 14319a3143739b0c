package unnamed;

/** Flow guard of the build: no texts while the program runs normally. */
public final class Messages3 {

    private static String[] texts;

    private Messages3() {
    }

    public static String[] load() {
        return texts;
    }

    public static void save(final String[] value) {
        texts = value;
    }
}
