package unnamed;

import annotations.Nullable;

/**
 * A progress tracker that measures a share of a larger one (its parent range), in steps or in stages: each stage
 * is a range of its own, and {@link #setMessage} moves on to the next.
 */
public class ProgressSpec extends BoundedProgressTracker {

    @Nullable
    private final ProgressRange node;
    private final ProgressRange[] ranges;

    /** A tracker that measures the parent range in the given stages. */
    public ProgressSpec(@Nullable final ProgressRange parent, final ProgressRange[] ranges) {
        super(Math.max(1, ranges.length));
        this.node = parent;
        this.ranges = ranges.clone();
        for (final ProgressRange range : this.ranges) {
            range.setOwner(this);
        }
        if (parent != null) {
            parent.setTracker(this);
        }
    }

    ProgressSpec(final ProgressRange node, final int steps) {
        super(Math.max(1, steps));
        this.node = node;
        this.ranges = new ProgressRange[0];
    }

    @Override
    public ParentNode getParentNode() {
        return node;
    }

    /** The number of steps; below one it stays one. */
    public void setTotal(final int total) {
        this.total = Math.max(1, total);
    }

    /** One step (or stage) done; the message tells what comes next. */
    public boolean setMessage(@Nullable final Messages message) {
        return next(message);
    }

    /** The stage being worked on; null when the tracker has no stages or all are done. */
    @Nullable
    public ProgressRange getRange() {
        return getCurrent() < ranges.length ? ranges[getCurrent()] : null;
    }

    @Override
    public float getPercent() {
        final ProgressRange range = getRange();
        if (range == null) {
            return ranges.length == 0 ? super.getPercent() : 100.0F;
        }
        return range.map(range.getTracker().getPercent());
    }

    @Override
    public boolean advanceTo(final int i, @Nullable final Messages message) {
        if (!super.advanceTo(i, message)) {
            return false;
        }
        if (getParent() instanceof ProgressSpec parent) {
            parent.childChanged(message);
        }
        return true;
    }

    private void childChanged(@Nullable final Messages message) {
        if (getListener() != null) {
            getListener().accept(getPercent(), message);
        }
        if (getParent() instanceof ProgressSpec parent) {
            parent.childChanged(message);
        }
    }
}
