package unnamed;

/**
 * The entitlement marks of the running program: an array that stays unset (null) until a step records one with
 * {@link #setStates(Object)}; callers branch on whether it is set. Each caller reads it as the array type it keeps.
 */
public final class EntitlementLoader {

    private static volatile Object states;

    private EntitlementLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T load() {
        return (T) states;
    }

    public static <T> T loadStates() { return load(); }
    public static <T> T getStates() { return load(); }
    public static <T> T check() { return load(); }

    public static void setStates(final Object value) {
        states = value;
    }
}
