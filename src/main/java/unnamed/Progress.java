package unnamed;

/** The progress of a piece of work: its report, and whether it was asked to stop. */
public class Progress {

	public Details details = new Details();
	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	/** Whether the work was asked to stop; none is never stopped. */
	public static boolean isCancelled(final Progress progress) {
		return progress != null && progress.isCancelled();
	}
}
