package unnamed;

/** A value with its unit, as limits and measures carry it; see {@link Quantity}. */
public class Threshold<U> extends Quantity<U> {

    public Threshold(final U unit, final Number value) {
        super(unit, value);
    }

    public Threshold(final U unit, final double value) {
        super(unit, value);
    }

    /** This value in another unit of the same kind. */
    @Override
    public <V> Threshold<V> convertTo(final V target) {
        final Quantity<V> q = super.convertTo(target);
        return new Threshold<>(q.getUnit(), q.doubleValue());
    }

    @Override
    public <V> Threshold<V> to(final V target) {
        return convertTo(target);
    }

    public <V> Threshold<V> inUnit(final V target) {
        return convertTo(target);
    }

    public <V> Threshold<V> toAngle(final V angleUnit) {
        return convertTo(angleUnit);
    }

    public <V> Threshold<V> toLength(final V lengthUnit) {
        return convertTo(lengthUnit);
    }

    /** This value in the unit the user prefers for its kind (lengths), else as it is. */
    public Threshold<?> toPreferredUnit() {
        return getUnit() instanceof LengthUnit ? convertTo(LengthUnit.preferred()) : this;
    }

    /** Whether the value measures that kind of quantity. */
    public boolean hasQuantity(final Quantity.Kind kind) {
        return getKind() == kind;
    }

    public String format() {
        return format(3);
    }
}
