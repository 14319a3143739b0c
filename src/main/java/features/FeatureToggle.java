package features;

/** Features of the model viewer that the user turns on and off. */
public enum FeatureToggle {
	/** The demolition view: parts marked for removal are shown apart. */
	DEMOLITION;

	private volatile boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
