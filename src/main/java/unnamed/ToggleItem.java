package unnamed;

import java.util.function.Consumer;
import java.util.function.Predicate;

/** A menu entry that shows and switches an on/off setting; its label tells the state. */
public class ToggleItem extends MenuEntry {
    private final Messages onLabel;
    private final Messages offLabel;
    private final Predicate<ToggleItem> state;
    private ItemStyle style = ItemStyle.DEFAULT;

    private ToggleItem(final Messages onLabel, final Messages offLabel, final Predicate<ToggleItem> state, final Consumer<Boolean> setter) {
        super(onLabel);
        this.onLabel = onLabel;
        this.offLabel = offLabel;
        this.state = state;
        this.checkable = true;
        this.action = () -> setter.accept(!state.test(this));
    }

    public static ToggleItem create(final Messages onLabel, final Messages offLabel, final Predicate<ToggleItem> state,
            final Consumer<Boolean> setter) {
        return new ToggleItem(onLabel, offLabel, state, setter);
    }

    public ToggleItem withStyle(final ItemStyle style) {
        this.style = style;
        return this;
    }

    public ItemStyle getStyle() {
        return style;
    }

    @Override
    public boolean isSelected() {
        return state.test(this);
    }

    @Override
    public String getText() {
        final Messages m = isSelected() ? onLabel : offLabel;
        return m == null ? "" : m.toString();
    }

    /** a toggle is shown after the other entries */
    @Override
    public boolean isDeferred() {
        return true;
    }
}
