package unnamed;

/** An amount in a unit (a length or an angle) as a slider edits it. */
public class UnitValue extends Number {

    private static final long serialVersionUID = 1L;

    private final Quantity<? extends Enum<?>> amount;

    public UnitValue(final Enum<?> unit, final double value) {
        this.amount = new Quantity<>(unit, value);
    }

    private UnitValue(final Quantity<? extends Enum<?>> amount) {
        this.amount = amount;
    }

    /** This value in another unit of the same kind. */
    public UnitValue convertTo(final Enum<?> unit) {
        return new UnitValue(amount.convertTo(unit));
    }

    public Quantity<? extends Enum<?>> getAmount() {
        return amount;
    }

    public Enum<?> getUnit() {
        return amount.getUnit();
    }

    @Override
    public int intValue() {
        return amount.intValue();
    }

    @Override
    public long longValue() {
        return amount.longValue();
    }

    @Override
    public float floatValue() {
        return amount.floatValue();
    }

    @Override
    public double doubleValue() {
        return amount.doubleValue();
    }

    @Override
    public String toString() {
        return amount.format();
    }
}
