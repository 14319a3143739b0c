package unnamed;

/** How a placed item is handled further: split at its sides, grouped into a run, and repeated along its axis. */
public class PlacementFlags {

	public final boolean split;
	public final boolean group;
	public final boolean repeat;

	public PlacementFlags(final boolean split, final boolean group, final boolean repeat) {
		this.split = split;
		this.group = group;
		this.repeat = repeat;
	}
}
