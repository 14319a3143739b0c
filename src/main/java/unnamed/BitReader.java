package unnamed;

import java.nio.BufferUnderflowException;
import java.util.function.Supplier;

/**
 * The values of a bit-packed field in one data packet: each value takes width bits, least significant first, across
 * words of wordBits bits; the bits left over in the packet's last word carry on into the next packet's reader. A value
 * is raw * scale + bias.
 */
class BitReader extends LazyBuffer {

	/** Bits read from the words but not yet taken. */
	int pendingBits;
	private long pending;
	private final int width;
	private final int wordBits;
	private final Supplier<?> words;
	private final double bias;
	private final double scale;

	BitReader(final int width, final Supplier<?> words, final int valueCount, final int wordBits,
			final BitReader previous, final double bias, final double scale) {
		super(null, valueCount);
		this.width = width;
		this.words = words;
		this.wordBits = wordBits;
		this.bias = bias;
		this.scale = scale;
		if (previous != null) {
			pending = previous.pending;
			pendingBits = previous.pendingBits;
		}
	}

	private long nextWord() {
		final long w = ((Number) words.get()).longValue();
		return wordBits == 64 ? w : w & (-1L >>> (64 - wordBits));
	}

	@Override
	boolean hasNext() {
		if (taken >= capacity) {
			return false;
		}
		if (pendingBits >= width) {
			return true;
		}
		try {
			final long w = nextWord();
			// keep the new word's bits above the pending ones; those beyond 64 bits are read again below
			takeWord(w);
			return true;
		} catch (final BufferUnderflowException e) {
			return false;
		}
	}

	private long spill;
	private int spillBits;

	private void takeWord(final long w) {
		pending |= w << pendingBits;
		final int room = 64 - pendingBits;
		if (wordBits > room) {
			spill = w >>> room;
			spillBits = wordBits - room;
			pendingBits = 64;
		} else {
			pendingBits += wordBits;
		}
	}

	@Override
	Number next() {
		if (!hasNext()) {
			throw new BufferUnderflowException();
		}
		taken++;
		final long raw = width == 64 ? pending : pending & ((1L << width) - 1);
		pending = width == 64 ? 0 : pending >>> width;
		pendingBits -= width;
		if (spillBits > 0) {
			pending |= spill << pendingBits;
			pendingBits += spillBits;
			spillBits = 0;
		}
		return raw * scale + bias;
	}
}
