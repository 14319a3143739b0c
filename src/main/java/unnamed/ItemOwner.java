package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/** Keeps the items of an entity that a filter lets through, for one tab of an object list, and shows them. */
public class ItemOwner {
    private final AppRegistry session;
    private final Component owner;
    private final Predicate<Item2> filter;
    private final List<Item2> items = new CopyOnWriteArrayList<>();
    private final ItemsPanel panel = new ItemsPanel();
    private Entity entity;

    /** Shows one item's description, or the labels of several. */
    public static class ItemsPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private final JTextArea text = new JTextArea(12, 40);

        ItemsPanel() {
            super(new MigLayout("insets 0", "[grow,fill]", "[grow,fill]"));
            text.setEditable(false);
            add(new JScrollPane(text));
        }

        public void show(final Item2 item) {
            text.setText(item.describe());
        }

        public void show(final List<Item2> list) {
            final StringBuilder sb = new StringBuilder();
            for (Item2 i : list) {
                sb.append(i.getLabel()).append('\n');
            }
            text.setText(sb.toString());
        }
    }

    public ItemOwner(final AppRegistry session, final Component owner, final Predicate<Item2> filter) {
        this.session = session;
        this.owner = owner;
        this.filter = filter;
    }

    /** An item of a settings page of a kind the pages show, read and written by the functions. */
    public static <T, V> ItemFactory createItem(final ValueType type, final String label, final java.util.function.Function<T, V> getter,
            final java.util.function.BiConsumer<T, V> setter, final java.util.function.Function<T, ItemState2> state) {
        return ItemFactory.create(ItemKind.valueOf(type.name()), label, getter, setter, state);
    }

    public AppRegistry getSession() {
        return session;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(final Entity entity) {
        this.entity = entity;
    }

    /** adds the item when the filter lets it through */
    public boolean add(final Item2 item) {
        if (filter != null && !filter.test(item)) {
            return false;
        }
        return items.add(item);
    }

    public void remove(final Item2 item) {
        items.remove(item);
    }

    public List<Item2> getItems() {
        return new ArrayList<>(items);
    }

    public void visitItems(final Consumer<Item2> visitor) {
        items.forEach(visitor);
    }

    /** the label of the window the items are listed in */
    public String getOwnerLabel() {
        return owner == null ? "" : owner.getName();
    }

    public ItemsPanel getPanel() {
        return panel;
    }
}
