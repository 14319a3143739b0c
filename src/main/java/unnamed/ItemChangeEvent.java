package unnamed;

/** Something of the model changed (an item moved or deleted, its data modified ...); a listener may consume it. */
public class ItemChangeEvent {
    private final ChangeType type;
    private final Object target;
    private boolean consumed;

    public ItemChangeEvent(final ChangeType type, final Object target) {
        this.type = type;
        this.target = target;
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
