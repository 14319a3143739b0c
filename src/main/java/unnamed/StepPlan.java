package unnamed;

import annotations.Nullable;

/**
 * A progress step that measures a share of a larger one (its parent node), in steps or in stages: each stage is a
 * node of its own, and {@link #post} moves on to the next.
 */
public class StepPlan extends FixedProgressStep {

    @Nullable
    private final StepNode parent;
    private final StepNode[] nodes;

    /** A step that measures the parent node in the given stages. */
    public StepPlan(@Nullable final StepNode parent, final StepNode[] nodes) {
        super(Math.max(1, nodes.length));
        this.parent = parent;
        this.nodes = nodes.clone();
        for (final StepNode node : this.nodes) {
            node.setOwner(this);
        }
        if (parent != null) {
            parent.setStep(this);
        }
    }

    StepPlan(final StepNode parent, final int steps) {
        super(Math.max(1, steps));
        this.parent = parent;
        this.nodes = new StepNode[0];
    }

    /** The stage being worked on; null when the step has no stages or all are done. */
    @Override
    @Nullable
    public StepNode getNode() {
        return getPosition() < nodes.length ? nodes[getPosition()] : null;
    }

    @Nullable
    public StepNode getActiveNode() {
        return getNode();
    }

    /** The number of steps; below one it stays one. */
    public void setTotal(final int total) {
        this.total = Math.max(1, total);
    }

    /** One stage done; the message tells what comes next. */
    public boolean post(@Nullable final Messages message) {
        return advance(message);
    }

    @Override
    public float getPercent() {
        final StepNode node = getNode();
        if (node == null) {
            return nodes.length == 0 ? super.getPercent() : 100.0F;
        }
        return node.map(node.getStep().getPercent());
    }

    @Override
    public boolean advanceTo(final int newPosition, @Nullable final Messages message) {
        if (!super.advanceTo(newPosition, message)) {
            return false;
        }
        if (parent != null && parent.getOwner() != null) {
            parent.getOwner().childChanged(message);
        }
        return true;
    }

    private void childChanged(@Nullable final Messages message) {
        if (getProgressListener() != null) {
            getProgressListener().accept(getPercent(), message);
        }
        if (parent != null && parent.getOwner() != null) {
            parent.getOwner().childChanged(message);
        }
    }
}
