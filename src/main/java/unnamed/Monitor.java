package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** A unit that values of settings and spinners are measured in; see {@link Quantity.Scale}. */
public interface Monitor extends Quantity.Scale {

	/** The unit values are given in while none is chosen: plain numbers. */
	static Monitor getInstance() {
		return Base.SCALAR;
	}

	/** @return the name of the unit (units are enum constants) */
	String name();

	/** The units of plain numbers and of angles in radians. */
	enum Base implements Monitor {
		SCALAR(null, ""), RADIAN(Quantity.Kind.ANGLE, "rad");

		private final Quantity.Kind kind;
		private final String symbol;

		Base(final Quantity.Kind kind, final String symbol) {
			this.kind = kind;
			this.symbol = symbol;
		}

		@Override
		public double factor() {
			return 1.0;
		}

		@Override
		public Quantity.Kind kind() {
			return kind;
		}

		@Override
		public String symbol() {
			return symbol;
		}
	}

	/** A number with at most maxDecimals and at least minDecimals decimals, in the locale's notation. */
	static String formatNumber(final Number n, final int maxDecimals, final int minDecimals, final Locale locale) {
		final NumberFormat f = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
		f.setMaximumFractionDigits(maxDecimals);
		f.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
		return f.format(n);
	}
}
