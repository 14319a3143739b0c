package unnamed;

/** The run mark that the timer settings window tests as it takes the timer's values, a mark of its own: set, so a revert stays silent. */
final class PropertiesManager {

	private PropertiesManager() {
	}

	static boolean isSilentRevert() {
		return true;
	}
}
