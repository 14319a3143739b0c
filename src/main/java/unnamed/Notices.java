package unnamed;

/** The application states noted so far; none unless noted. */
public final class Notices {
    private static AppState[] states;

    private Notices() {
    }

    public static AppState[] current() {
        return states;
    }

    public static void set(final AppState[] value) {
        states = value;
    }
}
