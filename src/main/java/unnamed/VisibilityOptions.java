package unnamed;

/** The state of the propagation and transparency rows of a property panel. */
public class VisibilityOptions {
    public final Visibility propagate;
    public final Visibility transparency;

    public VisibilityOptions(final Visibility propagate, final Visibility transparency) {
        this.propagate = propagate;
        this.transparency = transparency;
    }
}
