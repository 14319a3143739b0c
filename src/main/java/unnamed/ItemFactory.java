package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A setting of a settings page made from functions: its kind and label, how its value is read from and written to
 * the page, and the state it is shown in. A menu entry may carry the setting it changes.
 */
public class ItemFactory implements SettingItem, ItemType {
    private final ItemKind kind;
    private final String label;
    private final Function<Object, Object> getter;
    private final BiConsumer<Object, Object> setter;
    private final Function<Object, ItemState2> state;

    @SuppressWarnings("unchecked")
    private ItemFactory(final ItemKind kind, final String label, final Function<?, ?> getter, final BiConsumer<?, ?> setter,
            final Function<?, ItemState2> state) {
        this.kind = kind;
        this.label = label;
        this.getter = (Function<Object, Object>) getter;
        this.setter = (BiConsumer<Object, Object>) setter;
        this.state = (Function<Object, ItemState2>) state;
    }

    public static <T, V> ItemFactory create(final ItemKind kind, final String label, final Function<T, V> getter,
            final BiConsumer<T, V> setter, final Function<T, ItemState2> state) {
        return new ItemFactory(kind, label, getter, setter, state);
    }

    @Override
    public String name() {
        return label;
    }

    public ItemKind getKind() {
        return kind;
    }

    /** the value of the setting on the page */
    public Object getValue(final Object page) {
        return getter.apply(page);
    }

    public void setValue(final Object page, final Object value) {
        setter.accept(page, value);
    }

    public ItemState2 getState(final Object page) {
        return state.apply(page);
    }
}
