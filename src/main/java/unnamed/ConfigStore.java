package unnamed;

/**
 * The run marks of the configuration that the windows and nodes read as they start: an array of configurations and
 * a text, each null until a step records one (see {@link RuntimeFlags}).
 */
public final class ConfigStore {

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
		return RuntimeFlags.current();
	}

	public static void update(final String mark) {
		RuntimeFlags.mark(mark);
	}
}
