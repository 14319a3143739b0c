package unnamed;

/** The keys of the values of features, under the names the features use ({@link TextureKey}). */
public final class EpisodeInfo {

	private EpisodeInfo() {
	}

	/** See {@link TextureKey#buildKey}. */
	public static String key(final String name, final int variant, final int index, final boolean shadow,
			final boolean mirror, final boolean back, final boolean overlay, final boolean backface) {
		return TextureKey.buildKey(name, variant, index, shadow, mirror, back, overlay, backface);
	}

	/** See {@link TextureKey#toKeyName}. */
	public static String lookup(final String name) {
		return TextureKey.toKeyName(name);
	}
}
