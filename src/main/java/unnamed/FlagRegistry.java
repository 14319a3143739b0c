package unnamed;

/** A program-wide run mark that some steps record (unset, null, until recorded). */
public final class FlagRegistry {

    private static volatile Object flags;

    private FlagRegistry() {
    }

    public static void setFlags(final Object value) {
        flags = value;
    }
}
