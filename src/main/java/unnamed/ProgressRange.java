package unnamed;

/**
 * A share (from..to percent) of the progress of the tracker it belongs to, measured by a tracker of its own
 * ({@link #getTracker()}) whose percent maps into that share.
 */
public class ProgressRange implements ParentNode {

    private final float from;
    private final float to;
    private ProgressSpec owner;
    private ProgressSpec tracker;

    public ProgressRange(final float from, final float to) {
        this(from, to, 1);
    }

    /** A share measured in the given number of steps. */
    public ProgressRange(final float from, final float to, final int steps) {
        this.from = from;
        this.to = to;
        this.tracker = new ProgressSpec(this, steps);
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    /** The tracker that measures this share. */
    public ProgressSpec getTracker() {
        return tracker;
    }

    public ProgressSpec getSubProgress() {
        return tracker;
    }

    void setTracker(final ProgressSpec tracker) {
        this.tracker = tracker;
    }

    void setOwner(final ProgressSpec owner) {
        this.owner = owner;
    }

    @Override
    public ProgressTracker getParent() {
        return owner;
    }

    /** The owner's percent while this share's tracker stands at percent. */
    public float map(final float percent) {
        return from + (to - from) * percent / 100.0F;
    }
}
