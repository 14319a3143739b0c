package unnamed;

/** Packs a unit normal into one int: each component quantised to the given number of bits (at most 10). */
public final class NormalCodec {

	private NormalCodec() {
	}

	public static int encode(final double x, final double y, final double z, final int bits) {
		final double length = Math.sqrt(x * x + y * y + z * z);
		if (length == 0.0) {
			return 0;
		}
		final int max = (1 << bits) - 1;
		final int qx = (int) Math.round((x / length + 1.0) / 2.0 * max);
		final int qy = (int) Math.round((y / length + 1.0) / 2.0 * max);
		final int qz = (int) Math.round((z / length + 1.0) / 2.0 * max);
		return (qx << (2 * bits)) | (qy << bits) | qz;
	}
}
