package unnamed;

/** The flow mark that list fillers test: unset (null) until a step records one. */
final class FlowKey {

	private static volatile String key;

	private FlowKey() {
	}

	static String current() {
		return key;
	}
}
