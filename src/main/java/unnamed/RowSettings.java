package unnamed;

/** The state of a check row of an amount form: enabled, extra flag and three values. */
public class RowSettings {
	public String name;
	public boolean enabled;
	public boolean extra;
	public float value1;
	public float value2;
	public float value3;

	public void update(final String name, final boolean enabled, final boolean extra, final float value1,
			final float value2, final float value3) {
		this.name = name;
		this.enabled = enabled;
		this.extra = extra;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
	}
}
