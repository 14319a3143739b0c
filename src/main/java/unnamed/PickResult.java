package unnamed;

/** What a pick in the 3D view hit: the kind of part and its index, -1 when none. */
public class PickResult {

	public final PickKind kind;
	public final int index;

	public PickResult(final PickKind kind, final int index) {
		this.kind = kind;
		this.index = index;
	}
}
