package unnamed;

/** The editions of the program that a licence can be for. */
public enum Edition {
	STANDARD, PREMIUM, DISTRIB
}
