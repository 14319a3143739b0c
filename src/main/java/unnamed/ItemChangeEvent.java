package unnamed;

/** Something of the model changed (an item moved or deleted, its data modified ...); a listener may consume it. */
public class ItemChangeEvent {
    private final ChangeType type;
    private final Object target;
    private boolean consumed;
    private EditPhase phase;
    private geometry.Transform matrix;
    private java.util.List<? extends Node3> added = java.util.List.of();
    private java.util.List<? extends Node3> removed = java.util.List.of();

    public ItemChangeEvent(final ChangeType type, final Object target) {
        this.type = type;
        this.target = target;
    }

    /** A change of the target's placement in a phase of its edit, to the matrix (null when it has none yet). */
    public ItemChangeEvent(final ChangeType type, final Object target, final EditPhase phase,
            final geometry.Transform matrix) {
        this(type, target);
        this.phase = phase;
        this.matrix = matrix;
    }

    /** A change of the groups of the target: the nodes it added and those it removed. */
    public ItemChangeEvent(final ChangeType type, final Object target, final java.util.List<? extends Node3> added,
            final java.util.List<? extends Node3> removed) {
        this(type, target);
        this.added = added;
        this.removed = removed;
    }

    /** The record of the group changed: the target when it is one, or the target group's; else null. */
    public CacheRecord getRecord() {
        if (target instanceof CacheRecord r) {
            return r;
        }
        return target instanceof ChangeNotifier n ? n.getRecord() : null;
    }

    /** The phase of the edit that made the change, or null when it came from no edit. */
    public EditPhase getPhase() {
        return phase;
    }

    public boolean hasMatrix() {
        return matrix != null;
    }

    /** The placement the target was given, or null. */
    public geometry.Transform getMatrix() {
        return matrix;
    }

    public java.util.List<? extends Node3> getAdded() {
        return added;
    }

    public java.util.List<? extends Node3> getRemoved() {
        return removed;
    }

    public ChangeType getType() {
        return type;
    }

    /** the kind of change (the same as its type) */
    public ChangeType getKind() {
        return type;
    }

    public Object getTarget() {
        return target;
    }

    /** whether the change added its item */
    public boolean isAdded() {
        return type == ChangeType.ITEM_ADDED;
    }

    /** the item changed, or null when the change is of something else */
    public Item getItem() {
        return target instanceof Item ? (Item) target : null;
    }

    /** the branch changed, or null when the change is of something else */
    public BranchItem getBranch() {
        return target instanceof BranchItem ? (BranchItem) target : null;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        consumed = true;
    }
}
