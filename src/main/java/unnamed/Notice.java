package unnamed;

/** A notice that a task started or finished. */
public class Notice {

	private final String task;

	public Notice(final String task) {
		this.task = task;
	}

	public String getTask() {
		return task;
	}
}
