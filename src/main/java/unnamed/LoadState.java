package unnamed;

import java.util.UUID;

/**
 * Where a file stands in its publishing: not yet converted, raw in place, published. The loading states of an
 * entry (loading, done, failed) are those of {@link Flags2}.
 */
public enum LoadState {
	UNCONVERTED, LOC_RAW, PUBLISHED;

	public static final Flags2 LOADING = Flags2.LOADING, OK = Flags2.OK, ERROR = Flags2.ERROR;

	/** A new token that tells one load from another, after the prefix given. */
	public static String token(final String... prefix) {
		return String.join("", prefix) + UUID.randomUUID();
	}
}
