package unnamed;

/** The two scale values the main window's tool bar sets (each from 1 up), kept for the program's run. */
public final class ScaleState {

    private static double primaryValue = 1.0;
    private static double secondaryValue = 1.0;

    private ScaleState() {
    }

    public static double getPrimaryValue() {
        return primaryValue;
    }

    public static void setPrimaryValue(final double value) {
        primaryValue = Math.max(1.0, value);
    }

    public static double getSecondaryValue() {
        return secondaryValue;
    }

    public static void setSecondaryValue(final double value) {
        secondaryValue = Math.max(1.0, value);
    }
}
