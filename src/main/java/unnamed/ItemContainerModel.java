package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The content items a source offers (see {@link ItemDescriptor}). */
public class ItemContainerModel {

    private final List<ItemDescriptor> items = new CopyOnWriteArrayList<>();

    public List<ItemDescriptor> getItems() {
        return items;
    }

    public void add(final ItemDescriptor item) {
        items.add(item);
    }
}
