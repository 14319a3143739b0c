/*
 * Base for reports on one job, holding its status, mode, an optional threshold, a payload and a
 * label. Each subclass supplies the report text through format and a kind number through getKind.
 */
package unnamed;

/**
 * Base class for reports about a job's status and mode.
 */
public abstract class Report {
	protected Status status;
	protected Mode mode;
	/**
	 * Negative by default; SummaryReport prints the threshold only once it is set above zero.
	 */
	protected double threshold = -1.0;
	protected Object payload; // optional payload
	protected Job job;
	protected String label;

	public Job getJob() {
		return job;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public abstract String format(boolean extensive);

	public abstract int getKind();

	public Report(Job job) {
		this.job = job;
	}

}
