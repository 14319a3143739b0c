package unnamed;

import java.util.UUID;

/**
 * The diagnostic mode of a run, switched on by the system property {@code diagnostics}: more logging, checks and
 * details (the full user name in reports), and an id that tells the reports of this run apart.
 */
public final class Diagnostics {

	private static final boolean enabled = Boolean.getBoolean("diagnostics");
	private static final String id = UUID.randomUUID().toString();

	private Diagnostics() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isActive() {
		return enabled;
	}

	/** Whether matches that went well are logged too. */
	public static boolean isDebugEnabled() {
		return enabled;
	}

	public static String getId() {
		return id;
	}
}
