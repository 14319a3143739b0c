package unnamed;

/**
 * The choices that go with the editing tool in use ({@link ActiveTool}): which of the three axes its edits keep to,
 * and whether shapes are drawn simplified while they are edited.
 */
public final class FilterState {

    private static final FilterState instance = new FilterState();

    public volatile boolean simplified;
    /** Hides the icons of the features while a preview is drawn. */
    public volatile boolean iconsHidden;
    private final CompletionCallback dragRecord = new CompletionCallback();
    private volatile boolean first;
    private volatile boolean second;
    private volatile boolean third;

    private FilterState() {
    }

    public static FilterState current() {
        return instance;
    }

    /** The values a drag keeps from press to release (the frames it started from). */
    public CompletionCallback getDragRecord() {
        return dragRecord;
    }

    /** The item the tool in use works on, or null. */
    public Object target() {
        return ActiveTool.current().getTarget();
    }

    /** The values of the tool in use, with whether its drags snap. */
    public ActiveTool.Settings options() {
        return ActiveTool.current().getSettings();
    }

    /** Whether no move or turn is under way (the axis choices then do not apply). */
    public boolean isEmpty() {
        return ActiveTool.getMode() == ToolMode.DEFAULT;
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
