package unnamed;

/**
 * How a long job reports its progress: {@link #DEFAULT} writes to the program's log, {@link #SILENT} says nothing;
 * {@link #REFRESH} also asks the receiver to refresh what it shows.
 */
public class CopyMode implements CacheStore {

	public static final CopyMode DEFAULT = new CopyMode("default", true, false);
	public static final CopyMode STANDARD = DEFAULT;
	public static final CopyMode SILENT = new CopyMode("silent", false, false);
	public static final CopyMode REFRESH = new CopyMode("refresh", true, true);
	public static final ProgressListener2 DEFAULT_LISTENER = new ProgressLogger();

	private final String name;
	private final boolean logging;
	private final boolean refresh;

	protected CopyMode(final String name, final boolean logging, final boolean refresh) {
		this.name = name;
		this.logging = logging;
		this.refresh = refresh;
	}

	public boolean isRefresh() {
		return refresh;
	}

	/** Logs the message; the percent is not shown. */
	@Override
	public void accept(final Float percent, final String message) {
		if (message != null) {
			info(message);
		}
	}

	@Override
	public void info(final String message) {
		if (logging) {
			Log.logger.info(message);
		}
	}

	@Override
	public void warn(final String message) {
		if (logging) {
			Log.logger.warn(message);
		}
	}

	@Override
	public void error(final String message) {
		if (logging) {
			Log.logger.error(message);
		}
	}

	/** Tells that the job ended. */
	@Override
	public void done() {
		info(name + " done");
	}

	public void finish() {
		done();
	}

	@Override
	public String toString() {
		return name;
	}
}
