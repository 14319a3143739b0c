package unnamed;

/** An offset of an account's element: the kind of change it makes, when, by how much and with what note. */
public class Position extends Member {
	private final ChangeType type;
	private final long time;
	private final double x;
	private final double y;
	private final double z;
	private final boolean relative;
	private final String note;
	private final boolean visible;

	public Position(final ChangeType type, final String name, final long time, final double x, final double y,
			final double z, final boolean relative, final String note, final boolean visible) {
		super(name, name);
		this.type = type;
		this.time = time;
		this.x = x;
		this.y = y;
		this.z = z;
		this.relative = relative;
		this.note = note;
		this.visible = visible;
	}

	public ChangeType getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public boolean isRelative() {
		return relative;
	}

	public String getNote() {
		return note;
	}

	public boolean isVisible() {
		return visible;
	}
}
