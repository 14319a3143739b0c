package unnamed;

/** The labels recorded for the current run; null until a step records them. */
public final class LabelStore {

	private static volatile String[] labels;

	private LabelStore() {
	}

	public static String[] getLabels() {
		return labels;
	}

	public static void setLabels(final String[] value) {
		labels = value;
	}
}
