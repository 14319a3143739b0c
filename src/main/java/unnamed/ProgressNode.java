package unnamed;

/** A progress tracker in stages, under the name that the page tiler uses; see {@link ProgressSpec}. */
public class ProgressNode extends ProgressSpec {

    public ProgressNode(final ProgressRange parent, final ProgressRange[] ranges) {
        super(parent, ranges);
    }
}
