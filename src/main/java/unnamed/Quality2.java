package unnamed;

/** The render quality of the views, with the projection each quality draws in. */
public enum Quality2 {
    NONE(ProjectionType.ORIG, ProjectionType.ORIG),
    MEDIUM(ProjectionType.ORIG, ProjectionType.Z),
    HIGH(ProjectionType.Z, ProjectionType.Z);

    private final ProjectionType view;
    private final ProjectionType altView;

    Quality2(final ProjectionType view, final ProjectionType altView) {
        this.view = view;
        this.altView = altView;
    }

    public boolean is(final Quality2 other) {
        return this == other;
    }

    public ProjectionType view() {
        return view;
    }

    /** the projection when the alternative view is on */
    public ProjectionType altView() {
        return altView;
    }
}
