package unnamed;

/** An item of the model was changed (moved, deleted ...). */
public class ItemChangeEvent {
    private final ChangeType type;
    private final Item item;

    public ItemChangeEvent(final ChangeType type, final Item item) {
        this.type = type;
        this.item = item;
    }

    public ChangeType getType() {
        return type;
    }

    public Item getItem() {
        return item;
    }
}
