package unnamed;

/**
 * The run marks of the configuration that the windows and nodes read as they start: an array of configurations (see
 * {@link RuntimeFlags}) and a text of its own, each null until a step records one.
 */
public final class ConfigStore {

	private static volatile String mark;

	private ConfigStore() {
	}

	public static Config[] getAll() {
		return RuntimeFlags.get();
	}

	public static Config[] getConfigs() {
		return RuntimeFlags.get();
	}

	public static Config[] loadConfigs() {
		return RuntimeFlags.get();
	}

	public static String current() {
		return mark;
	}

	public static void update(final String value) {
		mark = value;
	}
}
