package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** A row that shows the value in a field as the input spec says, with the buttons of the factory beside it. */
public class ButtonItem extends PropertyItem {
    private final ActionKind kind;
    private final InputSpec input;
    private final ButtonFactory buttons;

    public ButtonItem(final Messages label, final Object key, final ActionKind kind, final Entity entity, final Description caption,
            final InputSpec input, final ButtonFactory buttons) {
        super(label, key, entity, caption);
        this.kind = kind;
        this.input = input;
        this.buttons = buttons;
    }

    public ButtonItem(final Messages label, final Object key, final Entity entity, final InputSpec input, final Description caption) {
        this(label, key, null, entity, caption, input, null);
    }

    public ActionKind getKind() {
        return kind;
    }

    @Override
    protected JComponent createEditor() {
        final JTextField field = new JTextField(getValueText(), input != null && input.getColumns() > 0 ? input.getColumns() : 12);
        field.setEditable(input != null && input.isEditable());
        if (buttons == null) {
            return field;
        }
        final JPanel p = new JPanel(new MigLayout("insets 0", "[grow,fill][]"));
        p.add(field);
        p.add(buttons.build());
        return p;
    }
}
