package unnamed;

/** The run switches the converter window tests: fast mode (on unless cleared) and strict mode (off unless set). */
final class FlagHelper2 {

	private FlagHelper2() {
	}

	static boolean isFastMode() {
		return StateFlag.isSet();
	}

	static boolean isStrictMode() {
		return RuntimeFlags.isFlagSet();
	}
}
