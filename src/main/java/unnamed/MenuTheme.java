package unnamed;

/** Whether menus are drawn in the program's own colours. */
public final class MenuTheme {
    private static volatile boolean enabled = true;

    private MenuTheme() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }
}
