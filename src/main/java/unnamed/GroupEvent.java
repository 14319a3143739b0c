package unnamed;

import java.util.List;

import geometry.Matrix4;

/** A group of the model changed: removed, or moved by a matrix (reported at the begin, during and at the end). */
public class GroupEvent {
    /** When in a change the event is sent. */
    public enum Phase {
        BEGIN,
        UPDATE,
        END
    }

    private final ChangeType type;
    private final Phase phase;
    private final GroupNode group;
    private final Matrix4 matrix;
    private final List<?> items;
    private final List<?> childItems;

    public GroupEvent(final ChangeType type, final Phase phase, final GroupNode group, final Matrix4 matrix, final List<?> items,
            final List<?> childItems) {
        this.type = type;
        this.phase = phase;
        this.group = group;
        this.matrix = matrix;
        this.items = items;
        this.childItems = childItems;
    }

    public ChangeType getType() {
        return type;
    }

    public Phase getPhase() {
        return phase;
    }

    public GroupNode getGroup() {
        return group;
    }

    public boolean hasMatrix() {
        return matrix != null;
    }

    public Matrix4 getMatrix() {
        return matrix;
    }

    /** the items of the groups removed */
    public List<?> getItems() {
        return items;
    }

    /** the items under those */
    public List<?> getChildItems() {
        return childItems;
    }
}
