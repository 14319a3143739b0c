package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Attitude;
import geometry.Vector3;

/**
 * A point of a dataset's path: its number and name, its place, its heading (radians) and attitude, a rotation, how
 * long it is held (milliseconds) and a note.
 */
public class Element4 {
	/** The attitudes an entry can be given, by name. */
	private static final String[] ATTITUDE_NAMES = { "x", "y", "z" };

	private int index;
	private String name;
	private final Vector3 position;
	private float heading;
	private Attitude attitude;
	private Vector3 rotation;
	private long duration;
	private String note;

	public Element4(final int index, final String name, final Tuple3d position, final float heading,
			final Attitude attitude, final Tuple3d rotation, final long duration, final String note) {
		this.index = index;
		this.name = name;
		this.position = new Vector3(position);
		this.heading = heading;
		this.attitude = attitude;
		this.rotation = rotation != null ? new Vector3(rotation) : null;
		this.duration = duration;
		this.note = note;
	}

	/** The unit axis of the attitude of the given name ("x", "y" or "z"), or null for another name. */
	public static Attitude parseAttitude(final String name) {
		for (int i = 0; i < ATTITUDE_NAMES.length; i++) {
			if (ATTITUDE_NAMES[i].equalsIgnoreCase(name)) {
				return new Attitude(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
			}
		}
		return null;
	}

	/** The name of an attitude given by {@link #parseAttitude}, or "" for none. */
	public static String attitudeName(final Attitude attitude) {
		if (attitude != null) {
			for (int i = 0; i < ATTITUDE_NAMES.length; i++) {
				if (attitude.equals(parseAttitude(ATTITUDE_NAMES[i]))) {
					return ATTITUDE_NAMES[i];
				}
			}
		}
		return "";
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public int getKey() {
		return index;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Vector3 getPosition() {
		return position;
	}

	/** The heading in radians. */
	public float getHeading() {
		return heading;
	}

	public float getLength() {
		return heading;
	}

	public float getRotation() {
		return heading;
	}

	public Attitude getAttitude() {
		return attitude;
	}

	public String getAttitudeName() {
		return attitudeName(attitude);
	}

	/** The rotation about the three axes, or null. */
	public Vector3 getRotationVector() {
		return rotation;
	}

	/** How long the point is held, in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public void setDuration(final long duration) {
		this.duration = duration;
	}

	public String getNote() {
		return note;
	}

	public String getNotes() {
		return note;
	}

	public String getComment() {
		return note;
	}
}
