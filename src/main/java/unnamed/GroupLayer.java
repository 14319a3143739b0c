package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import geometry.Point32;
import geometry.Reference;
import geometry.Vector3;

/** A route of a project: a named layer of waypoints the camera passes one after another. */
public class GroupLayer {
	private final String uid;
	private String name;
	private final List<Waypoint> waypoints = new ArrayList<>();
	private boolean modified;

	public GroupLayer(final String name) {
		this(UUID.randomUUID().toString(), name);
	}

	public GroupLayer(final String uid, final String name) {
		this.uid = uid;
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
		modified = true;
	}

	public List<Waypoint> getWaypoints() {
		return waypoints;
	}

	public void addWaypoint(final int id, final Vector3 position, final float heading, final Reference reference,
			final Point32 memory, final long time, final String note) {
		waypoints.add(new Waypoint(id, position, heading, reference, memory, time, note));
		modified = true;
	}

	/** Takes the changes as kept. */
	public void save() {
		modified = false;
	}

	public boolean isModified() {
		return modified;
	}

	@Override
	public String toString() {
		return name;
	}
}
