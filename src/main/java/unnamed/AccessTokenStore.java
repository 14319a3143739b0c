package unnamed;

/** The access tokens the running program holds; none (null) while it holds none. */
public final class AccessTokenStore {
	private static volatile AccessToken[] tokens;

	private AccessTokenStore() {
	}

	public static AccessToken[] get() {
		return tokens;
	}

	public static void set(final AccessToken[] value) {
		tokens = value;
	}
}
