package unnamed;

/** The executors of the disk work of index builder jobs (see {@link ExecutorFactory}). */
public final class DiskExecutors extends ExecutorFactory {

	private DiskExecutors() {
	}

	public static int getPoolSize() {
		return reservedThreads();
	}
}
