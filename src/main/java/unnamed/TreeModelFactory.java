package unnamed;

/** Makes the option and value maps of an object table: one entry per column. */
public final class TreeModelFactory {
	private TreeModelFactory() {
	}

	/** @return for each column whether it is shown: all are */
	public static CompletionCallback createOptions(final String[] columns) {
		final CompletionCallback options = new CompletionCallback();
		for (final String c : columns) {
			options.put(c, Boolean.TRUE);
		}
		return options;
	}

	/** @return for each column its value: none yet */
	public static CompletionCallback createValues(final String[] columns) {
		final CompletionCallback values = new CompletionCallback();
		for (final String c : columns) {
			values.put(c, "");
		}
		return values;
	}
}
