package unnamed;

/** What picking in a 3D view may do now: whether it is on, and whether a pick may select what it hits. */
public class PickInfo {

	public final boolean active;
	public final boolean selectable;

	public PickInfo(final boolean active, final boolean selectable) {
		this.active = active;
		this.selectable = selectable;
	}
}
