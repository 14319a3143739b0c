package unnamed;

/** The run marks that the reports test while they build their texts; null until a step records some. */
public final class Env2 {

	private Env2() {
	}

	public static String[] getFlags() {
		return RuntimeFlags.get();
	}

	public static String[] loadStrings() {
		return RuntimeFlags.get();
	}
}
