package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * The values of an E57 integer field packed with a width of bits that is not a whole word: the words of the buffer
 * are joined bit by bit (least significant first) and cut into values of the width; each value v gives
 * (bias + v) * scale. The bits of the last word that the series leaves go on into the series of the next buffer.
 */
class SizedSeries extends LazySupplier {

	/** The bits read from the buffer and not used yet. */
	int leftoverBits;
	private BigInteger leftover = BigInteger.ZERO;
	private final int bitWidth;
	private final Supplier<Number> words;
	private final int wordBits;
	private final double bias;
	private final double scale;

	SizedSeries(final int bitWidth, final Supplier<Number> words, final int count, final int wordBits,
			final SizedSeries previous, final double bias, final double scale) {
		super(null, count);
		this.bitWidth = bitWidth;
		this.words = words;
		this.wordBits = wordBits;
		this.bias = bias;
		this.scale = scale;
		if (previous != null) {
			leftover = previous.leftover;
			leftoverBits = previous.leftoverBits;
		}
	}

	@Override
	protected Number read() {
		final BigInteger wordMask = BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE);
		while (leftoverBits < bitWidth) {
			final Number w = words.get();
			final BigInteger word = (w instanceof BigInteger b ? b : BigInteger.valueOf(w.longValue())).and(wordMask);
			leftover = leftover.or(word.shiftLeft(leftoverBits));
			leftoverBits += wordBits;
		}
		final long value = leftover.and(BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE)).longValue();
		leftover = leftover.shiftRight(bitWidth);
		leftoverBits -= bitWidth;
		return (bias + value) * scale;
	}
}
