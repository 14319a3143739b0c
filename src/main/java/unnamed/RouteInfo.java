package unnamed;

/** What the route table shows of a route: its name and the number of its waypoints. */
public record RouteInfo(String name, int waypointCount) {
}
