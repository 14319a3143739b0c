package unnamed;

/** Settings of the views. */
public final class ViewSettings {
    /** the number of wheel steps from the smallest to the largest zoom */
    public static int zoomSteps = 20;

    private ViewSettings() {
    }
}
