package unnamed;

/** The flow mark that list fillers test: set, so they check for a next item before taking it. */
final class FlowKey {

	private static volatile String key = "";

	private FlowKey() {
	}

	static String current() {
		return key;
	}
}
