package unnamed;

/** The run switches the converter window tests: fast mode (on unless cleared) and strict mode (a run mark of its own that no step of this program records, so off). */
final class FlagHelper2 {

	private FlagHelper2() {
	}

	static boolean isFastMode() {
		return StateFlag.isSet();
	}

	static boolean isStrictMode() {
		return false;
	}
}
