package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/** How a value is entered: label, tooltip, state, the kind of field, its width in columns and whether it can be edited. */
public class InputSpec {
    /** the handler of fields that do nothing when confirmed */
    public static final ActionListener DEFAULT_HANDLER = e -> {
    };

    private final Messages label;
    private final Messages tooltip;
    private final Visibility state;
    private final Class<? extends JComponent> type;
    private final int columns;
    private final boolean editable;

    public InputSpec(final Messages label, final Messages tooltip, final Visibility state, final Class<? extends JComponent> type,
            final int columns, final boolean editable) {
        this.label = label;
        this.tooltip = tooltip;
        this.state = state;
        this.type = type;
        this.columns = columns;
        this.editable = editable;
    }

    /** a read-only field of the default width */
    public InputSpec(final Messages label, final Messages tooltip, final Visibility state, final Class<? extends JComponent> type) {
        this(label, tooltip, state, type, 0, false);
    }

    public Messages getLabel() {
        return label;
    }

    public Messages getTooltip() {
        return tooltip;
    }

    public Visibility getState() {
        return state;
    }

    public Class<? extends JComponent> getType() {
        return type;
    }

    public int getColumns() {
        return columns;
    }

    public boolean isEditable() {
        return editable && state != Visibility.READ_ONLY;
    }
}
