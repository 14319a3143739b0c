package unnamed;

/** Options of the running program: debug mode, and whether the information panels are shown. */
public class RuntimeOptions {

	public static final RuntimeOptions current = new RuntimeOptions();

	private boolean debug = Boolean.getBoolean("debug");
	private boolean enabled = true;

	public static RuntimeOptions getCurrent() {
		return current;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
