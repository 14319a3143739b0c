package unnamed;

import java.util.UUID;

/** Where a file stands in its loading and publishing: not yet converted, raw in place, published; or loading, loaded, failed. */
public enum LoadState {
	UNCONVERTED, LOC_RAW, PUBLISHED, LOADING, OK, ERROR;

	/** A new token that tells one load from another. */
	public static String token() {
		return UUID.randomUUID().toString();
	}
}
