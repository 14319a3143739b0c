package unnamed;

/** The editions of the program that a licence can be for. */
public enum Edition {
	STANDARD, PREMIUM, DISTRIB;

	private static volatile Edition current = STANDARD;

	/** The edition the licence in force is for; the standard one until a licence says otherwise. */
	public static Edition current() {
		return current;
	}

	public static void setCurrent(final Edition edition) {
		current = edition == null ? STANDARD : edition;
	}

	public static boolean isBasic() {
		return current == STANDARD;
	}

	public static boolean isExtended() {
		return current != STANDARD;
	}

	public static boolean isFull() {
		return current == DISTRIB;
	}
}
