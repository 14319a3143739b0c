package unnamed;

/** Packs unit normals into one int, as point samples store them. */
public final class Normals {

	private Normals() {
	}

	/** The normal (x, y, z in -1..1) with each coordinate quantized to bits bits, x in the highest bits. */
	public static int encode(final double x, final double y, final double z, final int bits) {
		final int max = (1 << bits) - 1;
		return quantize(x, max) << (2 * bits) | quantize(y, max) << bits | quantize(z, max);
	}

	private static int quantize(final double c, final int max) {
		return (int) Math.round((Math.max(-1.0, Math.min(1.0, c)) + 1.0) * 0.5 * max);
	}
}
