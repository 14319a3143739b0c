package unnamed;

/**
 * The state of the edit tools: the transform under way (none, a move or a turn), which of the three axes the
 * transform keeps to, and whether shapes are drawn simplified while they are edited.
 */
public final class FilterState {

    private static final FilterState instance = new FilterState();

    public volatile UnitType transformMode = UnitType.DEFAULT;
    public volatile boolean simplified;
    private volatile boolean first;
    private volatile boolean second;
    private volatile boolean third;

    private FilterState() {
    }

    public static FilterState getInstance() {
        return instance;
    }

    public static FilterState current() {
        return instance;
    }

    /** Whether no transform is under way (the axis choices then do not apply). */
    public boolean isEmpty() {
        return transformMode == UnitType.DEFAULT;
    }

    /** The axes the transform keeps to: first, second and third. */
    public boolean[] getOptions() {
        return new boolean[] {first, second, third};
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(final boolean first) {
        this.first = first;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond(final boolean second) {
        this.second = second;
    }

    public boolean isThird() {
        return third;
    }

    public void setThird(final boolean third) {
        this.third = third;
    }
}
