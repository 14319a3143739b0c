package unnamed;

/** Logs how long a step took and how much memory the program holds after it. */
public final class GcHelper {
	private GcHelper() {
	}

	public static void logDuration(final String step, final long startMs) {
		final Runtime rt = Runtime.getRuntime();
		final long usedMb = (rt.totalMemory() - rt.freeMemory()) >> 20;
		Log.logger.info("{}: {} ms, {} MB in use", step, System.currentTimeMillis() - startMs, usedMb);
	}
}
