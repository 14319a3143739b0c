package unnamed;

/** The flow marks that list fillers test: unset (null) until a step records them. */
final class FlowTokens {

	private static volatile String[] tokens;

	private FlowTokens() {
	}

	static String[] current() {
		return tokens;
	}
}
