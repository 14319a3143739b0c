package unnamed;

/** The access tokens recorded for the current run; none (an empty array) until a step records them. */
public final class TokenStore {

	private static volatile AccessToken[] tokens = new AccessToken[0];

	private TokenStore() {
	}

	public static AccessToken[] getTokens() {
		return tokens;
	}

	public static void setTokens(final AccessToken[] value) {
		tokens = value;
	}
}
