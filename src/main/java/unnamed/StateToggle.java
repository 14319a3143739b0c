package unnamed;

/** A state that the forms switch on and off. */
public final class StateToggle {
    private static boolean active;

    private StateToggle() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(final boolean value) {
        active = value;
    }
}
