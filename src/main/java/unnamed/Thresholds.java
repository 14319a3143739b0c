package unnamed;

/** Limits above which the program warns or refuses, and the ratio between them. */
public final class Thresholds {
    public static int warnLimit = 1000;
    public static int errorLimit = 5000;
    public static double ratio = 0.5;

    private Thresholds() {
    }
}
