package unnamed;

import javax.swing.JComponent;

/**
 * A slider for an amount of a kind (a length or an angle) in a unit: its field is shown in the panel, and its value
 * is the field's amount in the unit.
 */
public class UnitSlider {

    /** The amount the slider reaches, in multiples of the amount it was made with. */
    static final int RANGE = 10;

    private final ItemKind kind;
    private final Enum<?> unit;
    private final String name;
    private final SliderField field;

    public UnitSlider(final ItemKind kind, final Enum<?> unit, final float amount, final String name) {
        this.kind = kind;
        this.unit = unit;
        this.name = name;
        this.field = new SliderField(amount, Math.max(1.0, amount) * RANGE);
        field.setName(name);
    }

    public UnitValue getValue() {
        return new UnitValue(unit, field.getValue());
    }

    public ItemKind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    /** The field that edits the amount. */
    public JComponent getEditor() {
        return field;
    }

    /** The component shown in the panel: the field. */
    public JComponent getView() {
        return field;
    }
}
