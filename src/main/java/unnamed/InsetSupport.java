package unnamed;

/** The run mark that the bevel labels test while they paint; it is set, so the labels take their plain path. */
final class InsetSupport {

	private static final String[] STATES = new String[0];

	private InsetSupport() {
	}

	static String[] states() {
		return STATES;
	}
}
