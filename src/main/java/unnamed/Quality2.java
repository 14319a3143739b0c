package unnamed;

/** The render quality of the views, with the view mode each quality draws in. */
public enum Quality2 {
    NONE(ViewMode.ORIG, ViewMode.ORIG),
    MEDIUM(ViewMode.ORIG, ViewMode.Z),
    HIGH(ViewMode.Z, ViewMode.Z);

    private final ViewMode view;
    private final ViewMode altView;

    Quality2(final ViewMode view, final ViewMode altView) {
        this.view = view;
        this.altView = altView;
    }

    public boolean is(final Quality2 other) {
        return this == other;
    }

    public ViewMode view() {
        return view;
    }

    /** the view mode when the alternative view is on */
    public ViewMode altView() {
        return altView;
    }
}
