package unnamed;

/** The access tokens recorded for the current run; null until a step records them. */
public final class TokenStore {

	private static volatile AccessToken[] tokens;

	private TokenStore() {
	}

	public static AccessToken[] getTokens() {
		return tokens;
	}

	public static void setTokens(final AccessToken[] value) {
		tokens = value;
	}
}
