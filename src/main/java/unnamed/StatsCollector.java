package unnamed;

/** Follows the index builder's job: the files it reads and writes now (see {@link ProgressLogger}). */
public class StatsCollector extends ProgressLogger {

	public String getPrimaryFile() {
		return getInputStatus();
	}

	public String getSecondaryFile() {
		return getOutputStatus();
	}
}
