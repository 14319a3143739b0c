package unnamed;

/** Holds the arguments that the recording tools are given for the current run. */
public final class ArgumentStore {

	private static String[] arguments;

	private ArgumentStore() {
	}

	public static String[] getArguments() {
		return arguments;
	}

	public static void setArguments(String[] newArguments) {
		arguments = newArguments;
	}
}
