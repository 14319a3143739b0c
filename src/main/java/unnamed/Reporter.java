package unnamed;

/** Receives the notices of a load or an export (a file skipped, an image missing) and passes them on. */
public class Reporter {
	/** Writes each notice to the console. */
	public static final Reporter DEFAULT = new Reporter();

	/** Reports the notice made of the format and its arguments. */
	public void report(final String format, final Object... args) {
		Log.console.log(format, args);
	}
}
