package unnamed;

/**
 * How a converter job encodes its output: whether points are resampled, how many packets (scans) it holds, whether
 * existing output is overwritten, whether the data is distributed over several files, and the code of the format.
 */
public record EncodingOptions(boolean resample, short packetCount, boolean overwrite, boolean distributed, byte format) {

	public static EncodingOptions of(final boolean resample, final short packetCount, final boolean overwrite,
			final byte format) {
		return new EncodingOptions(resample, packetCount, overwrite, false, format);
	}

	public static EncodingOptions ofDistributed(final boolean resample, final short packetCount, final boolean overwrite,
			final boolean distributed, final byte format) {
		return new EncodingOptions(resample, packetCount, overwrite, distributed, format);
	}
}
