package unnamed;

/** Hears of changes of items and of groups of the model. */
public interface ModelChangeListener {
    void onItemChanged(ItemChangeEvent event);

    void onGroupChanged(GroupEvent event);
}
