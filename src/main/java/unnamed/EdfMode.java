package unnamed;

/** The edition a form or project is made for. */
public enum EdfMode {
	UNDEFINED,
	EDFSTANDARD,
	EDFAVANCEE,
	DISTRIB;

	/** The key of the edition's name among the messages. */
	public String getMessageKey() {
		return "EdfMode." + name();
	}
}
