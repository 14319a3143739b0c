package unnamed;

/** An object of the view as the mode bars see it: the creation mode it was made in. */
public class Copyable {

    /** Whether objects may be copied (a setting of the program). */
    public static boolean enabled = true;

    private final int modeId;

    public Copyable(final int modeId) {
        this.modeId = modeId;
    }

    public int getModeId() {
        return modeId;
    }
}
