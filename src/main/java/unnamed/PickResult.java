package unnamed;

/** What a pick in the 3D view hit: the kind of part and its index, -1 when none. */
public class PickResult {

	public final PickKind kind;
	public final int index;
	/** The point hit, when the pick found one. */
	public final PickPoint point;

	public PickResult(final PickKind kind, final int index) {
		this.kind = kind;
		this.index = index;
		this.point = null;
	}

	public PickResult(final PickPoint point) {
		this.kind = PickKind.NONE;
		this.index = -1;
		this.point = point;
	}

	/** The point hit, or null when the pick found none. */
	public PickPoint getHit() {
		return point;
	}
}
