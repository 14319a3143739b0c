package unnamed;

/** A switch that lambdas can set; the shared NONE (off) and PRELOAD (on) are options of image loading. */
public class Flag {
    public static final Flag NONE = new Flag(false);
    public static final Flag PRELOAD = new Flag(true);

    private boolean value;

    public Flag(final boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(final boolean value) {
        this.value = value;
    }
}
