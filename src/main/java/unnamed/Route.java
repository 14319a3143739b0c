package unnamed;

/** A route of the project under the name the object windows use. */
public class Route extends GroupLayer {

	public Route(final String uid, final String name) {
		super(uid, name);
	}
}
