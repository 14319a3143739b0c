package unnamed;

/** Which display rows a property panel shows, and in what state; the statics are display settings of the program. */
public class DisplayOptions {
    /** whether plans are drawn flat */
    public static boolean planeMode;
    /** the level of detail drawn */
    public static int level;

    public final Visibility display;
    public final Visibility color;
    public final Visibility drawn;
    public final Visibility drawnInMap;
    public final Visibility drawnIn3d;
    public final Visibility localize;

    public DisplayOptions(final Visibility display, final Visibility color, final Visibility drawn, final Visibility drawnInMap,
            final Visibility drawnIn3d, final Visibility localize) {
        this.display = display;
        this.color = color;
        this.drawn = drawn;
        this.drawnInMap = drawnInMap;
        this.drawnIn3d = drawnIn3d;
        this.localize = localize;
    }
}
