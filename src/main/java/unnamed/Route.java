package unnamed;

/** A route of the project under the name the object windows use. */
public class Route extends GroupLayer {

	public Route(final String uid, final String name) {
		super(uid, name);
	}

	/** The name of the route's first waypoint, or null when it has none. */
	public String getOrigin() {
		return getWaypoints().isEmpty() ? null : getWaypoints().get(0).getName();
	}

	/** The name of the route's last waypoint, or null when it has none. */
	public String getDestination() {
		return getWaypoints().isEmpty() ? null : getWaypoints().get(getWaypoints().size() - 1).getName();
	}
}
