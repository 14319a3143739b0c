package unnamed;

/**
 * A row of an annotation page. The interface also keeps the program-wide run mark that some steps record and
 * others test for (unset, null, until recorded).
 */
public interface ConfigEntry {

	/** Holds the run mark. */
	Object[][] MARK = new Object[1][];

	static Object[] current() {
		return MARK[0];
	}

	static Object[] getCurrent() {
		return MARK[0];
	}

	/** Records the run mark. */
	static void run(final Object[] mark) {
		MARK[0] = mark;
	}
}
