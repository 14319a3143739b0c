package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** A value together with its unit; converts between units of one kind through their factors to the base unit. */
public class Quantity<U> extends Number {

	/** What a quantity measures. */
	public enum Kind {
		LENGTH, SURFACE, VOLUME, ANGLE, TIME;

		public String getKey() {
			return name().toLowerCase(Locale.ROOT);
		}

		public String key() {
			return getKey();
		}
	}

	/** A unit that knows its kind and its size in the base unit of that kind. */
	public interface Scale {
		double factor();

		Kind kind();

		String symbol();
	}

	public static final Kind LENGTH = Kind.LENGTH;
	public static final Kind SURFACE = Kind.SURFACE;
	public static final Kind VOLUME = Kind.VOLUME;
	public static final Kind ANGLE = Kind.ANGLE;
	public static final Kind TIME = Kind.TIME;

	private final U unit;
	private final double value;

	public Quantity(final U unit, final Number value) {
		this.unit = unit;
		this.value = value.doubleValue();
	}

	public Quantity(final U unit, final double value) {
		this.unit = unit;
		this.value = value;
	}

	/** The quantity as an amount to show: a number with its unit (the quantity itself). */
	public Quantity<U> getAmount() {
		return this;
	}

	public Quantity<U> getMagnitude() {
		return this;
	}

	/** The value with three decimals, followed by the unit's symbol. */
	public String text() {
		return format();
	}

	public U getUnit() {
		return unit;
	}

	public Kind getKind() {
		return unit instanceof Scale s ? s.kind() : null;
	}

	/** Whether the quantity measures that kind. */
	public boolean isKind(final QuantityKind kind) {
		return kind != null && has(kind.getKind());
	}

	public boolean has(final Kind kind) {
		return getKind() == kind;
	}

	/** This quantity in another unit of the same kind. */
	public <V> Quantity<V> convertTo(final V target) {
		if (unit instanceof Scale from && target instanceof Scale to) {
			if (from.kind() != to.kind()) {
				throw new IllegalArgumentException(from + " -> " + to);
			}
			return new Quantity<>(target, value * from.factor() / to.factor());
		}
		if (target == unit) {
			return new Quantity<>(target, value);
		}
		throw new IllegalArgumentException(unit + " -> " + target);
	}

	public <V> Quantity<V> to(final V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> toUnit(final V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> convert(final V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> in(final V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> get(final V target) {
		return convertTo(target);
	}

	/** The value rounded to the given number of decimals. */
	public double round(final int decimals) {
		final double f = Math.pow(10, decimals);
		return Math.round(value * f) / f;
	}

	public double scaled(final int decimals) {
		return round(decimals);
	}

	/** The value with three decimals, followed by the unit's symbol. */
	public String format() {
		return format(3);
	}

	public String format(final int decimals) {
		return format(decimals, Locale.getDefault());
	}

	/** The value with at most the given decimals, followed by the unit's symbol. */
	public String format(final int decimals, final Locale locale) {
		final NumberFormat f = NumberFormat.getNumberInstance(locale);
		f.setMaximumFractionDigits(decimals);
		f.setMinimumFractionDigits(decimals);
		final String symbol = unit instanceof Scale s ? s.symbol() : String.valueOf(unit);
		return f.format(value) + " " + symbol;
	}

	/** A number for a setting: a quantity in the domain's unit, a number as is, or text parsed. */
	public static Number toNumber(final Object value, final Object domain) {
		if (value instanceof Quantity<?> q) {
			return domain instanceof Scale ? q.convertTo(domain) : q;
		}
		if (value instanceof Number n) {
			return n;
		}
		return value == null ? Double.valueOf(0.0) : Double.valueOf(String.valueOf(value).trim());
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public String toString() {
		return format(3);
	}
}
