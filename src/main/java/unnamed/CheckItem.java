package unnamed;

import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** A row whose value is switched with the buttons the factory describes; rows can be matched against each other. */
public class CheckItem extends PropertyItem {
    private final ButtonFactory buttons;
    private boolean matched;

    public CheckItem(final Messages label, final Object key, final Entity entity, final ButtonFactory buttons, final Description caption) {
        super(label, key, entity, caption);
        this.buttons = buttons;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(final boolean matched) {
        this.matched = matched;
    }

    /** true when the other row stands for the same key with the same value */
    public boolean matches(final CheckItem other) {
        return other != null && Objects.equals(key, other.key) && Objects.equals(getValueText(), other.getValueText());
    }

    @Override
    protected JComponent createEditor() {
        if (buttons == null) {
            return super.createEditor();
        }
        final AbstractButton b = buttons.build();
        b.setSelected(Boolean.parseBoolean(getValueText()));
        return b;
    }
}
