package unnamed;

/** How an import changes what is there: replacing, keeping ids, notifying, recalculating, stamping times. */
public class ChangeOptions {
	private boolean replaceExisting = true;
	private boolean keepIds;
	private boolean notify = true;
	private boolean recalculate;
	private boolean updateTimestamps;

	public void setReplaceExisting(final boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	public void setKeepIds(final boolean keepIds) {
		this.keepIds = keepIds;
	}

	public void setNotify(final boolean notify) {
		this.notify = notify;
	}

	public void setRecalculate(final boolean recalculate) {
		this.recalculate = recalculate;
	}

	public void setUpdateTimestamps(final boolean updateTimestamps) {
		this.updateTimestamps = updateTimestamps;
	}
}
