package unnamed;

import geometry.Point32;
import geometry.Reference;
import geometry.Vector3;

/** A point of a route: where the camera goes, its heading, the axis it refers to and the time to get there. */
public class Waypoint {
	private final int id;
	private final Vector3 position;
	private final double heading;
	private final Reference reference;
	private final Point32 memory;
	private final long time;
	private final String note;

	public Waypoint(final int id, final Vector3 position, final double heading, final Reference reference,
			final Point32 memory, final long time, final String note) {
		this.id = id;
		this.position = position;
		this.heading = heading;
		this.reference = reference;
		this.memory = memory;
		this.time = time;
		this.note = note;
	}

	/** @return the axis a reference name (x, y or z) stands for; the vertical axis for any other name */
	public static Reference referenceOf(final String name) {
		if ("x".equalsIgnoreCase(name)) {
			return new Reference(1, 0, 0);
		}
		if ("y".equalsIgnoreCase(name)) {
			return new Reference(0, 1, 0);
		}
		return new Reference(0, 0, 1);
	}

	public int getId() {
		return id;
	}

	public Vector3 getPosition() {
		return position;
	}

	public double getHeading() {
		return heading;
	}

	public double getYaw() {
		return heading;
	}

	public long getTime() {
		return time;
	}

	public long getTransitionTime() {
		return time;
	}

	public String getNote() {
		return note;
	}

	public String getDescription() {
		return note;
	}

	/** @return the name of the reference axis: x, y or z */
	public String getName() {
		return reference.x != 0 ? "x" : reference.y != 0 ? "y" : "z";
	}
}
